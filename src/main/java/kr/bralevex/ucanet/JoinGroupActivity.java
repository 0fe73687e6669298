package kr.bralevex.ucanet;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import kr.bralevex.lib.RbPreference;
import kr.bralevex.ucanet.fragments.JoinGroupFragment;

/**
 * The groups of the member given by the "m_idx" extra (JoinGroupFragment), titled with the "name"
 * extra; the logged-in user's groups when they are missing.
 */
public class JoinGroupActivity extends AppCompatActivity {

	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_group);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		actionBar = null;
	}

	private void init() {
		RbPreference pref = new RbPreference(this);
		int m_idx = getIntent().getIntExtra("m_idx", pref.getValue("idx", 0));
		CharSequence title = getIntent().getStringExtra("name");
		if (title == null) title = getResources().getText(R.string.drawer_4);

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(title);

		getSupportFragmentManager().beginTransaction().replace(R.id.container, JoinGroupFragment.newInstance(m_idx)).commit();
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
