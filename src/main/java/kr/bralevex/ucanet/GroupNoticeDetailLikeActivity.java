/*
 * Loads, in one unpaged request, the members tied to the gb_idx extra and lets a tap open a
 * member's profile. loadLikeMembers shows a progress layout at once, starts a one-second Timer
 * that shows the spinner only if no reply has come yet, and sends the request. mHandler then binds
 * the adapter and stops the timer. When a profile opened with request code 6 returns anything but
 * RESULT_CANCELED, its code_type, code and tab are passed back to this screen's caller, and this
 * screen finishes.
 */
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.NoticeLikeAdapter;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupNoticeDetailLikeActivity extends AppCompatActivity {	
	private ActionBar actionBar;
	private ListView mList;
	private ProgressBar mProgressBar;
	private RelativeLayout mProgressLayout;
	private TextView mEmpty;
	private TextView membet_count;
	/**
	 * Set while the request runs. It gates row taps and the home arrow, and every handled reply
	 * clears it.
	 */
	private boolean isTouchFlag = false;
	private int gb_idx;
	/**
	 * Delays the spinner by 1000 ms; the handler cancels and clears it, and so does onDestroy.
	 */
	private Timer mTimer;
	private NoticeLikeAdapter mAdapter;
	/**
	 * Replaced with a new list on each load, so the adapter and the count read only that request's
	 * rows.
	 */
	private ArrayList<MemberBean> mListData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_notice_like);
		init();
		loadLikeMembers();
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
		membet_count = null;
		// Stops a pending spinner task so it cannot fire after the screen is gone.
		if (mTimer != null) {
			mTimer.cancel();
    	}
	}
	
	/**
	 * Clears background callbacks through the whole tree and empties every group except
	 * AdapterView, which throws on removeAllViews.
	 */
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
		Intent i = getIntent();
		gb_idx = i.getIntExtra("gb_idx", 0);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setTitle(getResources().getText(R.string.notice_like_member));
		membet_count = (TextView)findViewById(R.id.membet_count);
		mList = (ListView)findViewById(R.id.listView);
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
		mEmpty = (TextView)findViewById(R.id.empty_txt);
		mProgressLayout = (RelativeLayout)findViewById(R.id.progressLayout);
		mList.setHorizontalFadingEdgeEnabled(false);
		mList.setVerticalFadingEdgeEnabled(false);
		mList.setOnScrollListener(scrollListener);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RbPreference pref = new RbPreference(GroupNoticeDetailLikeActivity.this);
				//자신이면 안뜨게
				if(mListData.get(position).getM_idx() != pref.getValue("idx", 0) && !isTouchFlag) {
					Intent mIntent = new Intent(GroupNoticeDetailLikeActivity.this, PeopleActivity.class);
					mIntent.putExtra("m_idx", mListData.get(position).getM_idx());
					// onActivityResult matches request code 6 to pass the profile's result on.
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
			//// 스크롤이 끝나는 시점 파악 리스너 
			switch(scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE : 
					// Only the shared StaticValue.SCROLLFLAG is updated here; this list has no
					// paging, so reaching the end loads nothing.
					StaticValue.SCROLLFLAG = false;
				break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL : 
					StaticValue.SCROLLFLAG = true;
				break;
	        } 
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While loading, returning false makes the home arrow do nothing.
		if(isTouchFlag) {
			return false;	
		} else {
			switch(item.getItemId()) {
				case android.R.id.home :
					finish();
					return true;				
				default :
					return super.onOptionsItemSelected(item);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than cancelled is forwarded; missing extras fall back to code_type 0
		// and tab 1.
		if(resultCode != RESULT_CANCELED) {
			switch(requestCode) {
				//친구프로필
				case 6 :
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
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, including codes not listed below, so the progress layout is
			// hidden once any reply arrives.
			if(mProgressLayout != null) {
				mProgressLayout.setVisibility(View.GONE);
			}
			switch (msg.what) {
				case 1 :
					isTouchFlag = false;
					// Each success builds a new adapter over the list created in loadLikeMembers.
					mAdapter = new NoticeLikeAdapter(GroupNoticeDetailLikeActivity.this, mListData);
					if(mList != null) {
						mList.setAdapter(mAdapter);	
					}
					// Cancelling before the delay ends means a fast reply never shows the spinner.
					if(mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					if(mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					if(mEmpty != null) {
						if(mListData.isEmpty()) {
							mEmpty.setVisibility(View.VISIBLE);
						}else {
							mEmpty.setVisibility(View.GONE);
						}
					}
					if(membet_count != null) {
						// The count is the number of rows received, since this request has no
						// paging or separate total.
						membet_count.setText(getResources().getText(R.string.good_btn).toString()+" "+mListData.size()+getString(R.string.count_people));
					}
				break;
				// 9000 and 9999 both unlock and stop the spinner without binding an adapter; the
				// empty text still shows when the fresh list holds no rows.
				case 9000: 
					isTouchFlag = false;
					if(mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					if(mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}			
					if(mEmpty != null) {
						if(mListData.isEmpty()) {
							mEmpty.setVisibility(View.VISIBLE);
						}else {
							mEmpty.setVisibility(View.GONE);
						}
					}
				break;
				case 9999 :
					isTouchFlag = false;
					if(mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					if(mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					if(mEmpty != null) {
						if(mListData.isEmpty()) {
							mEmpty.setVisibility(View.VISIBLE);
						}else {
							mEmpty.setVisibility(View.GONE);
						}
					}
				break;
			}
		}
	};
	
	//서버에서 데이터 가져오기
	private void loadLikeMembers() {
		isTouchFlag = true;
		// The layout appears at once, while the spinner inside it waits for the timer.
		mProgressLayout.setVisibility(View.VISIBLE);
		// The null check keeps a repeated call from starting a second timer while one is pending.
		if(mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's background thread, so the view change is
					// posted to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(mProgressBar != null) {
								mProgressBar.setVisibility(View.VISIBLE);
							}
						}
					});	
				}}, 1000);			
		}
		// Each load gets a fresh list, and the handler reads this same instance when the reply
		// arrives.
		mListData = new ArrayList<MemberBean>();
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42334);
			JSONObject data = new JSONObject();
			data.put("gb_idx", gb_idx);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply arrives as a message to mHandler.
		CommonAsyncTask.getInstance(this, mHandler).FR_42334(json, mListData);
	}
}
