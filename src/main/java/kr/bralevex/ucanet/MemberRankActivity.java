/*
 * Hosts a single ranking fragment under an action bar with an up arrow, and builds the fragment's
 * arguments from the intent, with a stored fallback.
 */
package kr.bralevex.ucanet;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import kr.bralevex.lib.RbPreference;
import kr.bralevex.ucanet.fragments.MemberRankFragment;

/**
 * The member ranking of MemberRankFragment for the "rank" and "location" extras; without a location
 * the logged-in user's region is used.
 */
public class MemberRankActivity extends AppCompatActivity {

	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_rank_host);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		actionBar = null;
	}

	private void init() {
		RbPreference pref = new RbPreference(this);
		String location = getIntent().getStringExtra("location");
		// Only a missing extra falls back; an empty string in the extra is passed on to the
		// fragment unchanged.
		if (location == null) location = pref.getValue("location_code", "");

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getText(R.string.member_rank_title));

		// The "rank" extra defaults to 0. Because onCreate runs init again after recreation,
		// replace swaps any restored copy of the fragment for a new one.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, MemberRankFragment.newInstance(getIntent().getIntExtra("rank", 0), location)).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
