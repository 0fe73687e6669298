/*
 * Lists the participants of one meet. The host sees each participant's phone with call and cancel
 * controls (MeetMemberAdapter); cancelling a participant asks first and then reloads the list.
 * Requests are built as {url, params: {data: {...}}} and handed to CommonAsyncTask with mHandler.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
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
import kr.bralevex.ucanet.adapters.MeetMemberAdapter;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMeetDetailJoinActivity extends AppCompatActivity {
	private ActionBar actionBar;
	private ListView mList;
	private ProgressBar mProgressBar;
	private RelativeLayout mProgressLayout;
	private TextView mEmpty;
	/**
	 * True while a load or cancel request is in flight. It blocks the home button, avatar taps and
	 * the dialog's confirm, and is cleared by replies 1, 200, 9000 and 9999.
	 */
	private boolean isTouchFlag = false;
	/**
	 * True while the cancel dialog is open, so another cancel tap (message 30) does not stack a
	 * second dialog; the dismiss listener resets it.
	 */
	private boolean isPopupFlag = false;
	/**
	 * isHost shows the phone, call and cancel controls in each row; end_date hides the cancel
	 * control once the meet is over (both read by MeetMemberAdapter).
	 */
	private boolean isHost;
	private String end_date;
	/**
	 * Both come from the intent and default to 0 when missing. gm_idx alone keys the participant
	 * load; the cancel request sends both together with the member id.
	 */
	private int g_idx, gm_idx;
	/**
	 * Delays the spinner by one second. It is null when no delay is pending, and replies cancel
	 * and clear it.
	 */
	private Timer mTimer;
	private MeetMemberAdapter mAdapter;
	private ArrayList<MemberBean> mListData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_meet_detail_join);
		init();
		// init must run first: the load reads gm_idx and shows the progress views that init looks
		// up.
		loadJoinMembers();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.layout));
		actionBar = null;
		// The views are nulled so that a reply arriving after destroy skips them, since the
		// handler checks each for null.
		mList = null;
		mProgressLayout = null;
		mProgressBar = null;
		mEmpty = null;
		// Cancelling stops a pending spinner task from touching views after the screen is gone.
		if (mTimer != null) {
			mTimer.cancel();
    	}
	}
	
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// AdapterView is skipped because it does not support removeAllViews; its children are left
		// as they are.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	private void init() {
		Intent i = getIntent();
		g_idx = i.getIntExtra("g_idx", 0);
		gm_idx = i.getIntExtra("gm_idx", 0);
		isHost = i.getBooleanExtra("isHost", false);
		end_date = i.getStringExtra("end_date");
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setTitle(i.getStringExtra("title"));
		mList = (ListView)findViewById(R.id.listView);
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
		mEmpty = (TextView)findViewById(R.id.empty_txt);
		mProgressLayout = (RelativeLayout)findViewById(R.id.progressLayout);
		mList.setHorizontalFadingEdgeEnabled(false);
		mList.setVerticalFadingEdgeEnabled(false);
		mList.setOnScrollListener(scrollListener);
		ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.line));
		mList.setDivider(sage);
		mList.setDividerHeight(1);
	}
	
	/**
	 * Keeps the shared StaticValue.SCROLLFLAG true while the finger drags the list and false once
	 * it is idle; a fling changes nothing.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch(scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE : 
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
		// While a request runs, home is ignored and false is returned, so the screen stays open.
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
		// A profile screen's result (request 6) is passed on as this screen's result and the
		// screen closes; a cancelled one leaves the user here.
		if(resultCode != RESULT_CANCELED) {
			switch(requestCode) {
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
	
	/**
	 * Asks the host to confirm cancelling the participation of member m_idx; "ABC" in the text is
	 * replaced by the member's name.
	 */
	@SuppressLint("InflateParams")
	public void CancelPopupWidow(final int m_idx, String name) {
		// The flag is set before the dialog shows, so a repeated message 30 is dropped until the
		// dialog is dismissed.
		isPopupFlag = true;
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_cno, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A confirm tapped during another request does nothing and leaves the dialog open.
				if(!isTouchFlag) {
					cancelJoinMember(m_idx);
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();
		
		TextView txt = (TextView)layout.findViewById(R.id.txt);
		// The text is filled after show; the layout is already the dialog's content, so the change
		// appears in place.
		txt.setText(getString(R.string.meet_join_cancel_txt).replace("ABC", name));
	}
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message hides the overlay, including row taps (20, 30) that the adapter sends.
			if(mProgressLayout != null) {
				mProgressLayout.setVisibility(View.GONE);
			}
			switch (msg.what) {
				case 1 :
					isTouchFlag = false;
					// A new adapter is built for each load, over the list the task just filled,
					// with the host flag and end date.
					mAdapter = new MeetMemberAdapter(GroupMeetDetailJoinActivity.this, mListData, isHost, mHandler, end_date);
					if(mList != null) {
						mList.setAdapter(mAdapter);	
					}
					// The reply arrived, so a spinner that has not appeared yet never will;
					// nulling lets the next showProgress schedule a new timer.
					if(mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					if(mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					if(mEmpty != null) {
						// With zero participants the empty text replaces the list.
						if(mListData.isEmpty()) {
							mEmpty.setVisibility(View.VISIBLE);
						}else {
							mEmpty.setVisibility(View.GONE);
						}
					}
				break;
				// A row's avatar: arg1 is the member id; the member's own id opens nothing.
				case 20 :
					if(!isTouchFlag) {
						RbPreference pref = new RbPreference(GroupMeetDetailJoinActivity.this);
						// The stored own id defaults to 0, so before sign-in no row counts as the
						// member's own.
						if(msg.arg1 != pref.getValue("idx", 0)) {
							Intent mIntent = new Intent(GroupMeetDetailJoinActivity.this, PeopleActivity.class);
							mIntent.putExtra("m_idx", msg.arg1);
							// Request 6 sends the profile's result back through onActivityResult.
							startActivityForResult(mIntent, 6);
						}
					}
				break;
				// A row's cancel control (host only): arg1 is the member id, "name" the name.
				case 30 :
					// A cancel tap needs both no request in flight and no dialog already open.
					if(!isTouchFlag && !isPopupFlag) {
						CancelPopupWidow(msg.arg1, msg.getData().getString("name"));
					}
				break;
				// The participation was cancelled; the list is loaded again.
				case 200 :
					isTouchFlag = false;
					loadJoinMembers();
				break;
				case 9000 :
				// These replies only end the wait. The list keeps its last content, and the empty
				// text follows whatever mListData holds.
				case 9999 :
					isTouchFlag = false;
					if(mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					if(mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					if(mEmpty != null && mListData != null) {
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
	
	/**
	 * The spinner appears only if the request takes longer than one second.
	 */
	private void showProgress() {
		// The overlay shows at once, and the bar only after 1000 ms. For example, a reply at 400
		// ms cancels the timer, so the bar never shows. While a timer is pending, no second one is
		// made.
		mProgressLayout.setVisibility(View.VISIBLE);
		if(mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so the view change is posted to
					// the UI thread.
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
	}
	
	//서버에서 데이터 가져오기
	private void loadJoinMembers() {
		// The flag is set before the request goes out, so taps made during the load are ignored.
		isTouchFlag = true;
		showProgress();
		// A fresh list for every load; case 1 binds a new adapter to it.
		mListData = new ArrayList<MemberBean>();
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42218);
			JSONObject data = new JSONObject();
			data.put("gm_idx", gm_idx);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The task fills mListData and then sends message 1, or 9000/9999, to mHandler.
		CommonAsyncTask.getInstance(this, mHandler).FR_42218(json, mListData);
	}
	
	/**
	 * Cancels member m_idx's participation in the meet (host action).
	 */
	private void cancelJoinMember(int m_idx) {
		// The member list stays as shown until reply 200 reloads it.
		isTouchFlag = true;
		showProgress();
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42232);
			JSONObject data = new JSONObject();
			data.put("m_idx", m_idx);
			data.put("g_idx", g_idx);
			data.put("gm_idx", gm_idx);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On success the reply is message 200, which reloads the participants.
		CommonAsyncTask.getInstance(this, mHandler).FR_42232(json);
	}
}
