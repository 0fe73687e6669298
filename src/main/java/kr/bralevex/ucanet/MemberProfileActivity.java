package kr.bralevex.ucanet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import kr.bralevex.lib.RbPreference;
import kr.bralevex.ucanet.adapters.MemberProfileTabPagerAdapter;

/**
 * A member's profile in two pages: the profile (MemberProfile1Fragment) and the picture album
 * (MemberProfile2Fragment). Without extras it shows the logged-in user (type 0); PeopleActivity
 * passes type 1 with the member's m_idx and name as title. The "tab" extra picks the first page.
 */
public class MemberProfileActivity extends AppCompatActivity {

	private ActionBar actionBar;
	private ViewPager mPager;
	private TextView[] tabs;

	private int type, m_idx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_profile);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		actionBar = null;
		mPager = null;
		tabs = null;
	}

	private void init() {
		RbPreference pref = new RbPreference(this);
		type = getIntent().getIntExtra("type", 0);
		m_idx = getIntent().getIntExtra("m_idx", pref.getValue("idx", 0));
		String title = getIntent().getStringExtra("title");
		if (title == null) title = pref.getValue("name", "");

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(title);

		tabs = new TextView[] {(TextView) findViewById(R.id.tab1), (TextView) findViewById(R.id.tab2)};
		tabs[0].setText(getResources().getText(R.string.join_new_title4));
		tabs[1].setText(getResources().getText(R.string.home_profile_tab_2));
		tabs[0].setOnClickListener(tabClickListener);
		tabs[1].setOnClickListener(tabClickListener);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new MemberProfileTabPagerAdapter(getSupportFragmentManager(), type, m_idx));
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTab(position);
			}
		});
		mPager.setCurrentItem(getIntent().getIntExtra("tab", 0));
		setTab(mPager.getCurrentItem());
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tab1:
					mPager.setCurrentItem(0);
					break;
				case R.id.tab2:
					mPager.setCurrentItem(1);
					break;
			}
		}
	};

	/**
	 * Repaints the tab row so that only the tab of the given page looks selected.
	 */
	private void setTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			if (i == position) {
				tabs[i].setTextColor(getResources().getColor(R.color.group_tab_on_txt));
				tabs[i].setBackgroundResource(R.drawable.tab_on_bg);
			} else {
				tabs[i].setTextColor(getResources().getColor(R.color.group_tab_txt2));
				tabs[i].setBackgroundColor(getResources().getColor(android.R.color.transparent));
			}
		}
	}

	/**
	 * Called by the pages to show their total in their tab, e.g. "Album 12".
	 */
	public void setPageTitle(int position, String title) {
		tabs[position].setText(title);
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
	 * Request 6 comes from the screens the pages open: any non-cancel result passes code_type,
	 * code and tab on and closes this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
