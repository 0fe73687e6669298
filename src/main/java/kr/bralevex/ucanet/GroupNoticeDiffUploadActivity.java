/*
 * Loads a list of groups for the g_idx passed in the intent and lets the user pick one group. Rows
 * flagged as invited cannot be picked. It then sends the intent's gb_idx and the chosen group's
 * g_idx to the server. loadNoticeList and uploadSelectedNotices build JSON requests and hand them
 * to CommonAsyncTask together with mHandler, which reacts to the reply by message code.
 * isTouchFlag is set when either request starts and cleared by codes 1, 9000 and 9999; while it is
 * set, list taps and menu actions are ignored. A Timer shows the progress bar only if a request
 * runs longer than one second.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.GroupInviteAdapter;
import kr.bralevex.ucanet.beans.GroupBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupNoticeDiffUploadActivity extends AppCompatActivity {

	private ActionBar actionBar;
	
	// 로딩뷰
	private RelativeLayout		mProgressLayout;
	
	/** 프로그레스바 **/
	private ProgressBar			mProgressBar;
	
	/** 프로그레스바. 타이머 **/
	private Timer				mTimer;
	
	/** 엠프티텍스트 **/
	private TextView 			mEmpty;
	
	/** 리스트뷰 **/
	private ListView 			mList;
	
	/** 리스트 데이터 **/
	private ArrayList<GroupBean> mListData;
	
	/** 요청 진행 중 여부 **/
	private boolean isTouchFlag = false;
	
	/** 리스트뷰 어댑터 **/
	private GroupInviteAdapter mAdapter;
	
	/**
	 * g_idx selects which list is loaded and gb_idx is sent with the upload; both are 0 when the
	 * intent lacks the extra.
	 */
	private int g_idx = 0;
	private int gb_idx = 0;
	
	/**
	 * Set in onCreateOptionsMenu and kept hidden until a row is selected in the list click
	 * listener.
	 */
	private MenuItem mItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_one_listview);
		
		init();
		// Runs after init because it uses the progress layout and the g_idx read there.
		loadNoticeList();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Views are nulled so that mHandler's null checks skip UI work if a reply arrives after
		// destruction; the pending timer is cancelled so it cannot post to a dead activity.
		unbindDrawables(findViewById(R.id.layout));
		actionBar = null;
		mList = null;
		mProgressLayout	= null;
		mProgressBar	= null;
		mEmpty			= null;
		if (mTimer != null) mTimer.cancel();
	}
	
	/**
	 * View에 있는 Callback등을 해제시켜주어 메모리 릭의 발생을 방지한다.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// AdapterView children are left alone because AdapterView rejects removeAllViews with an
		// UnsupportedOperationException.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup)view).getChildAt(i));
			}
			((ViewGroup)view).removeAllViews();
		}
	}
	
	/**
	 * 화면 초기화
	 */
	private void init() {
		Intent getI = getIntent();
		g_idx = getI.getIntExtra("g_idx", 0);
		gb_idx = getI.getIntExtra("gb_idx", 0);

		/** 타이틀바 */
		actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        
        actionBar.setTitle(getResources().getText(R.string.group_copy_write_title));

		mList = (ListView)findViewById(R.id.listView);
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
        mEmpty		 = (TextView)findViewById(R.id.empty_txt);
        mProgressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
        
        mEmpty.setText(getResources().getText(R.string.list_empty5));

        mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);
        mList.setOnScrollListener(OSL);
        
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while a request is pending, and rows whose invite flag is set
				// cannot be selected.
				if (!isTouchFlag) {
					if (mListData.get(position).isInviteFlag()) return;
					
					// All checks are cleared before the tapped row is checked, so at most one row
					// is ever selected.
					for (int i=0; i<mListData.size(); i++) {
						mListData.get(i).setCheck(false);
					}
					
					mListData.get(position).setCheck(true);
					mItem.setVisible(true);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
        
        ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.line));
		mList.setDivider(sage);
		mList.setDividerHeight(1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.group_write_menu, menu);
		mItem = menu.findItem(R.id.upload);
		mItem.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While a request runs, every item, including home, returns false without acting.
		if (isTouchFlag) return false;
		
		switch (item.getItemId()) {
		case R.id.upload:
			// With single selection the count is 0 or 1; zero means nothing is sent and the menu
			// tap is consumed.
			int count = 0;
			for (int i=0; i<mListData.size(); i++) {
				if (mListData.get(i).isCheck()) {
					count = count + 1;
				}
			}
			
			if (count == 0) {
				return true;
			}
			
			if (isTouchFlag) {
				return true;
			} else {
				// The flag is set before the request goes out, so a second tap on upload is
				// rejected until the handler clears it.
				isTouchFlag = true;
			}
			
			uploadSelectedNotices();
			
			return true;
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/** 그룹 리스트 로딩 **/
	private void loadNoticeList() {
		isTouchFlag = true;
		mProgressLayout.setVisibility(View.VISIBLE);
		// A timer is created only if none exists; the handler cancels and nulls it, so each
		// request gets a fresh one-second delay before the bar appears.
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
						}
					});
				}
			}, 1000);
		}
		
		// A new empty list is passed to FR_42324, and case 1 of the handler later shows this same
		// list.
		mListData = new ArrayList<GroupBean>();
		
		RbPreference pref = new RbPreference(this);
		JSONObject json = new JSONObject(); 
		try {
			json.put("url", StaticValue.FR_42324);
			JSONObject data  = new JSONObject();
			data.put("g_idx",  g_idx);
			// The member index comes from preferences under "idx", with 0 when unset.
			data.put("m_idx", pref.getValue("idx", 0));
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(this, mHandler).FR_42324(json, mListData);
	}
	
	/**
	 * 그룹 업로드
	 */
	private void uploadSelectedNotices() {
		
		isTouchFlag = true;
		mProgressLayout.setVisibility(View.VISIBLE);
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
						}
					});
				}
			}, 1000);
		}
		
		RbPreference pref = new RbPreference(this);
		
		JSONObject json = new JSONObject(); 
		try {
			json.put("url", StaticValue.FR_42326);
			JSONObject data = new JSONObject();
			data.put("gb_idx", gb_idx);
			data.put("m_idx", pref.getValue("idx", 0));
			
			// Each checked row adds one object; for example, if the checked row has g_idx 7,
			// subdata becomes [{"g_idx":7}].
			JSONArray group = new JSONArray();
			for (int i=0; i<mListData.size(); i++) {
				if (mListData.get(i).isCheck()) {
					JSONObject obj = new JSONObject();
					obj.put("g_idx", mListData.get(i).getG_idx());
					group.put(obj);
				}
			}
			
			data.put("subdata", group);
			
			JSONObject jsonO = new JSONObject(); 
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(this, mHandler).FR_42326(json);
	}
	
	/**
	 * Writes the shared static SCROLLFLAG: true during a finger drag, false once scrolling stops;
	 * a fling leaves it unchanged.
	 */
	private AbsListView.OnScrollListener OSL = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					StaticValue.SCROLLFLAG = false;
				break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					StaticValue.SCROLLFLAG = true;
				break;
				default:
				break;
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
	
	/** 핸들러 **/
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply hides the loading overlay first, whatever its code.
			if (mProgressLayout != null) mProgressLayout.setVisibility(View.GONE);
			
			switch (msg.what) {
			// 리스트 데이터 셋팅
			case 1: {
				// Code 1 means the list request finished: input is re-enabled, the list is shown,
				// and the empty text is shown or hidden based on the list size.
				isTouchFlag = false;
				mAdapter = new GroupInviteAdapter(GroupNoticeDiffUploadActivity.this, mListData);
				if (mList != null) mList.setAdapter(mAdapter);
				// The timer is nulled after cancel because a cancelled Timer cannot schedule
				// again; the next request's null check creates a new one.
				if (mTimer != null) { mTimer.cancel(); mTimer = null; }
				if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
				
				if (mEmpty != null) {
					if (mListData.isEmpty()) {
						mEmpty.setVisibility(View.VISIBLE);
					} else {
						mEmpty.setVisibility(View.GONE);
					}
				}
			}
			break;
			// Code 100 shows a toast and closes the screen without clearing the flag, since the
			// activity is ending.
			case 100: {
				Toast.makeText(GroupNoticeDiffUploadActivity.this, getString(R.string.other_group_write_notice_txt), Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
			// Codes 9000 and 9999 are handled the same way: stop the timer, hide the bar and
			// re-enable input, leaving the list and any selection as they were.
			case 9000: {
				if (mTimer != null) { mTimer.cancel(); mTimer = null; }
				if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
				isTouchFlag = false;
			}
			break;
			case 9999: {
				if (mTimer != null) { mTimer.cancel(); mTimer = null; }
				if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
				isTouchFlag = false;
			}
			break;
			default:
			break;
			}
		}
	};
	
	

}
