package kr.bralevex.ucanet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import kr.bralevex.ucanet.adapters.GroupTagTabPagerAdapter;

/**
 * A group's categories and tags in two pages, built from the "category" and "tag" extras; the
 * "tab" extra picks the first page shown. Choosing a category or tag opens the group search.
 */
public class GroupTagActivity extends AppCompatActivity {

	private ActionBar actionBar;
	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_tag);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		actionBar = null;
		mPager = null;
	}

	private void init() {
		String category = getIntent().getStringExtra("category");
		String[] tag = getIntent().getStringArrayExtra("tag");
		int tab = getIntent().getIntExtra("tab", 0);

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getText(R.string.group_tag_title));

		findViewById(R.id.tab1).setOnClickListener(tabClickListener);
		findViewById(R.id.tab2).setOnClickListener(tabClickListener);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new GroupTagTabPagerAdapter(getSupportFragmentManager(), category, tag));
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTab(position);
			}
		});
		mPager.setCurrentItem(tab);
		setTab(tab);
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
		TextView[] tabs = {(TextView) findViewById(R.id.tab1), (TextView) findViewById(R.id.tab2)};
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
	 * Request 6 comes from the group search opened by a category or tag: any non-cancel result
	 * passes code_type, code and tab on and closes this screen.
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
