/*
 * Shows one member's picture from an image address passed in the intent, scaled to fit inside the
 * view, with the member's name as the title.
 */
package kr.bralevex.ucanet;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * A member's profile picture full screen: "path" extra, titled with the "name" extra.
 */
public class PeopleProfileDetailActivity extends AppCompatActivity {

	private ActionBar actionBar;
	private ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_profile_detail);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		actionBar = null;
		img = null;
	}

	private void init() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getIntent().getStringExtra("name"));

		img = (ImageView) findViewById(R.id.img);
		// fit() waits until the view has been measured, and centerInside keeps the whole image
		// visible. The no-image drawable shows while loading and on failure. A missing "path"
		// extra gives null, which also shows the placeholder.
		Picasso.with(this).load(getIntent().getStringExtra("path")).fit().centerInside().placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(img);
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
