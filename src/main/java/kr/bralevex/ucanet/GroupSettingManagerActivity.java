/*
 * Reads the group and page type from its extras and titles the action bar with the group title
 * kept in ApplicationData. It then places the chosen page in the container. The page goes in
 * without a tag or back-stack entry, so back or home closes the whole activity. Results from
 * member profiles opened by the pages come back here and are forwarded to the caller.
 */
package kr.bralevex.ucanet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.ucanet.fragments.GroupSettingManager1Fragment;
import kr.bralevex.ucanet.fragments.GroupSettingManager2Fragment;
import kr.bralevex.ucanet.fragments.GroupSettingManager3Fragment;
import kr.bralevex.ucanet.fragments.GroupSettingManager4Fragment;
import kr.bralevex.ucanet.fragments.GroupSettingManager5Fragment;
import kr.bralevex.ucanet.fragments.GroupSettingManager6Fragment;

/**
 * Group management page opened from GroupSettingActivity. The "type" extra picks the page: 0 basic
 * info, 1 categories and tags, 2 links, 3 managers, 4 owner transfer, 5 expel members; each is
 * built for the "g_idx" extra and shown in R.id.container.
 */
public class GroupSettingManagerActivity extends AppCompatActivity {

	private ActionBar actionBar;
	private ApplicationData appData;

	private int g_idx;
	/**
	 * Any value other than 1 to 5, including a missing extra, gives the basic-info page.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_setting_manager);

		appData = (ApplicationData) getApplicationContext();

		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the drawable callbacks and child views before the activity is released. The
		// recursion skips AdapterView children, since an AdapterView rejects removeAllViews.
		unbindDrawables(findViewById(R.id.container));
		actionBar = null;
	}

	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	private void init() {
		g_idx = getIntent().getIntExtra("g_idx", 0);
		type = getIntent().getIntExtra("type", 0);

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Pages 0 and 2 put the loaded group title here themselves.
		actionBar.setTitle(appData.getGroup_title());

		Fragment fragment;
		switch (type) {
			case 1:
				fragment = GroupSettingManager2Fragment.newInstance(g_idx);
				break;
			case 2:
				fragment = GroupSettingManager3Fragment.newInstance(g_idx);
				break;
			case 3:
				fragment = GroupSettingManager4Fragment.newInstance(g_idx);
				break;
			case 4:
				fragment = GroupSettingManager5Fragment.newInstance(g_idx);
				break;
			case 5:
				fragment = GroupSettingManager6Fragment.newInstance(g_idx);
				break;
			default:
				fragment = GroupSettingManager1Fragment.newInstance(g_idx);
				break;
		}
		// No back-stack entry is added, so there is no page to step back to inside this activity.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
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

	/**
	 * Request 6 comes from the member profiles opened by pages 3 to 5: any non-cancel result passes
	 * code_type, code and tab on and closes this page.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled profile leaves this page open with nothing passed on.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
				case 6:
					Intent mIntent = new Intent();
					mIntent.putExtra("code_type", data.getIntExtra("code_type", 0));
					mIntent.putExtra("code", data.getStringExtra("code"));
					mIntent.putExtra("tab", data.getIntExtra("tab", 1));
					setResult(RESULT_OK, mIntent);
					finish();
					break;
			}
		}
	}
}
