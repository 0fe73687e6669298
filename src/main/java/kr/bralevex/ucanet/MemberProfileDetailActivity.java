/*
 * Opens the logged-in user's stored profile picture in a single image view, with the stored name
 * as the title; both values are read from preferences once, in init.
 */
package kr.bralevex.ucanet;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import kr.bralevex.lib.RbPreference;

/**
 * The logged-in user's profile picture full screen, from the stored "profile_img".
 */
public class MemberProfileDetailActivity extends AppCompatActivity {

	private ActionBar actionBar;
	private ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_profile_detail);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		actionBar = null;
		img = null;
	}

	private void init() {
		RbPreference pref = new RbPreference(this);

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(pref.getValue("name", ""));

		img = (ImageView) findViewById(R.id.img);
		String profileImg = pref.getValue("profile_img", "");
		// Picasso rejects an empty path string, so an empty stored value is turned into null.
		// Picasso then shows the no-image placeholder instead of throwing. The same drawable
		// appears while the image loads and when loading fails.
		Picasso.with(this).load("".equals(profileImg) ? null : profileImg).fit().centerInside().placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(img);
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
