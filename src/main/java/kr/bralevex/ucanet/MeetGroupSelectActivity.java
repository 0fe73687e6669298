package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.MyGroupAdapter;
import kr.bralevex.ucanet.beans.GroupBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of my groups in which I may create a meet (owner or manager). A row opens the meet
 * creation screen for that group.
 */
public class MeetGroupSelectActivity extends AppCompatActivity {

	private ActionBar actionBar;
	private ListView mList;
	private MyGroupAdapter mAdapter;
	private ApplicationData appData;
	private ArrayList<GroupBean> mListData;
	private RelativeLayout mProgressLayout;
	private ProgressBar mProgressBar;
	private TextView mEmpty;
	private TextView loading_txt;
	private Timer mTimer;

	private boolean isTouchFlag = false;
	private boolean isLastFlag = false;
	private boolean isLoading = false;
	private int page = 1;
	private int totalpage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meet_group_select);
		appData = (ApplicationData) getApplicationContext();
		mListData = new ArrayList<GroupBean>();
		init();
		loadGroups();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the lock set by a row tap, so rows work again after returning. A load still
		// running keeps it set, so no second request can start.
		isTouchFlag = isLoading;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.layout));
		actionBar = null;
		mList = null;
		mProgressLayout = null;
		mProgressBar = null;
		mEmpty = null;
		loading_txt = null;
		if (mTimer != null) {
			mTimer.cancel();
		}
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
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setTitle(getResources().getText(R.string.meet_group_select_title));

		mList = (ListView) findViewById(R.id.listView);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mProgressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
		mEmpty = (TextView) findViewById(R.id.empty_txt);
		loading_txt = (TextView) findViewById(R.id.loading_txt);

		mList.setHorizontalFadingEdgeEnabled(false);
		mList.setVerticalFadingEdgeEnabled(false);
		mList.setOnScrollListener(scrollListener);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isTouchFlag) {
					isTouchFlag = true;
					// The meet screens read the group character from ApplicationData, as they do
					// when opened from the group's own meet list.
					appData.setGroup_character(mListData.get(position).getCharacter());
					Intent mIntent = new Intent(MeetGroupSelectActivity.this, GroupMeetCreateActivity.class);
					mIntent.putExtra("g_idx", mListData.get(position).getG_idx());
					mIntent.putExtra("character", mListData.get(position).getCharacter());
					startActivityForResult(mIntent, 6);
				}
			}
		});

		ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.line));
		mList.setDivider(sage);
		mList.setDividerHeight(1);
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The next page is asked for only when the list rests at its end and no
					// request runs; page is stepped back when it would pass totalpage.
					if (!isTouchFlag && isLastFlag) {
						page++;
						if (page > totalpage) {
							page--;
						} else {
							loadGroups();
						}
					}
					StaticValue.SCROLLFLAG = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					StaticValue.SCROLLFLAG = true;
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			isLastFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (isTouchFlag) {
			return false;
		} else {
			switch (item.getItemId()) {
				case android.R.id.home:
					finish();
					return true;
				default:
					return super.onOptionsItemSelected(item);
			}
		}
	}

	private void loadGroups() {
		isTouchFlag = true;
		isLoading = true;
		// The first page covers the screen, with the spinner after one second; later pages only
		// slide in the loading text under the rows already shown.
		if (page <= 1) {
			mProgressLayout.setVisibility(View.VISIBLE);
			if (mTimer == null) {
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mProgressBar != null) {
									mProgressBar.setVisibility(View.VISIBLE);
								}
							}
						});
					}
				}, 1000);
			}
			mList.setEnabled(false);
		} else {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
			loading_txt.startAnimation(anim);
			loading_txt.setVisibility(View.VISIBLE);
		}
		mEmpty.setVisibility(View.GONE);

		RbPreference pref = new RbPreference(this);
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_51302);
			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("page", page);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(this, mHandler).FR_51302(json, mListData, page);
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isLoading = false;
			if (mProgressLayout != null) {
				mProgressLayout.setVisibility(View.GONE);
			}
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
			switch (msg.what) {
				case 1:
					isTouchFlag = false;
					totalpage = msg.arg1;
					page = msg.arg2;
					if (page > 1) {
						mAdapter.notifyDataSetChanged();
						Animation anim = AnimationUtils.loadAnimation(MeetGroupSelectActivity.this, R.anim.slide_out_bottom);
						if (loading_txt != null) {
							loading_txt.startAnimation(anim);
							loading_txt.setVisibility(View.GONE);
						}
					} else {
						mAdapter = new MyGroupAdapter(MeetGroupSelectActivity.this, mListData, mHandler, 0);
						if (mList != null) {
							mList.setAdapter(mAdapter);
							mList.setEnabled(true);
						}
					}
					if (mEmpty != null) {
						if (mListData.isEmpty()) {
							mEmpty.setVisibility(View.VISIBLE);
						} else {
							mEmpty.setVisibility(View.GONE);
						}
					}
					break;
				case 9000:
				case 9999:
					isTouchFlag = false;
					if (page > 1) {
						page--;
						if (loading_txt != null) {
							loading_txt.setVisibility(View.GONE);
						}
					}
					if (mList != null) {
						mList.setEnabled(true);
					}
					break;
			}
		}
	};

	/**
	 * Request 6 comes from the meet creation screen: any non-cancel result passes code_type, code
	 * and tab on and closes this screen.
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
