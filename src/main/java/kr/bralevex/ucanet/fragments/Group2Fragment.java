/*
 * Shows a paged list of meetings for one group, filtered by three tabs (all, open, closed, sent as
 * types 0, 1 and 2), and lets members open, create, edit and delete meetings. Each request is
 * built as nested JSON and handed to CommonAsyncTask together with mHandler, and the handler's
 * message codes then drive paging, reloads, screen launches and error recovery. The static
 * isTouchFlag works as a busy guard: it is set before each request or screen launch and cleared by
 * handler messages or lifecycle calls, so taps and scroll paging are ignored while work is
 * pending. onResume either patches one row from the meet bean and index kept in ApplicationData,
 * or reloads from the first tab, and it registers an SMS receiver that copies a bracketed code
 * into popup_tel_edit.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.GroupMeetCreateActivity;
import kr.bralevex.ucanet.GroupMeetDetailActivity;
import kr.bralevex.ucanet.GroupMeetModActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.GroupMeetAdapter;
import kr.bralevex.ucanet.beans.MeetBean;

import org.json.JSONException;
import org.json.JSONObject;

public class Group2Fragment extends Fragment {
	/**
	 * Static, so the busy state is shared by every instance of this fragment and is read and
	 * written by listeners, dialogs and the handler.
	 */
	public static boolean isTouchFlag = false;
	private View view;
	private ProgressDialog mProgressDialog;
	private EditText popup_tel_edit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes, so page, types and the list data survive; only
		// the view references are rebuilt in onCreateView.
		setRetainInstance(true);
		
		// Requires creation through newInstance, because getArguments() returns null when no
		// arguments were set and this line would then throw.
		g_idx = getArguments().getInt("g_idx");
	}

	public static Group2Fragment newInstance(int g_idx) {
		Group2Fragment fragment = new Group2Fragment();
		Bundle args = new Bundle();
		args.putInt("g_idx", g_idx);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		view = inflater.inflate(R.layout.fragment_group2, container, false);
		
		appData = (ApplicationData)getActivity().getApplicationContext();
		mListData = new ArrayList<MeetBean>();

		init();

		// Resetting the shared index to -1 makes the following onResume take the full-reload
		// branch instead of patching a row.
		appData.setMeetBean(null);
		appData.setMeetIndex(-1);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		isTouchFlag = false;

		// An index left in appData patches only that row: a null bean removes it and a non-null
		// bean replaces it. For example, index 2 with a null bean drops the third meeting without
		// refetching the list.
		if (appData.getMeetIndex() != -1) {
			if (appData.getMeetBean() == null)
				mListData.remove(appData.getMeetIndex());
			else
				mListData.set(appData.getMeetIndex(), appData.getMeetBean());
			mAdapter.notifyDataSetChanged();

			appData.setMeetBean(null);
			appData.setMeetIndex(-1);
		} else {
			// With no row to patch, the tab highlight returns to the first tab and page 1 of all
			// meetings is fetched again, discarding the previous tab and scroll position.
			ClearTabs();
			TextView tab1 = (TextView) view.findViewById(R.id.tab1);
			tab1.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
			tab1.setBackgroundResource(R.drawable.tab_on_bg);
			setAll();

			appData.setMeetBean(null);
			appData.setMeetIndex(-1);
		}
		
		// Only broadcasts from senders holding BROADCAST_SMS reach the receiver; it is paired with
		// the unregister call in onPause.
		getActivity().registerReceiver(mMsgReceiver, filter, "android.permission.BROADCAST_SMS", null);
	}

	@Override
	public void onPause() {
		super.onPause();
		isTouchFlag = false;
		getActivity().unregisterReceiver(mMsgReceiver);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Background callbacks are detached and child views removed, and then the fields are
		// nulled so that late handler messages see null and skip the UI work they guard.
		unbindDrawables(view);
		
		add = null;
		loading_txt = null;
		mList = null;
		mProgressLayout = null;
		mProgressBar = null;
		mEmpty = null;
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		popup_tel_edit = null;
		view = null;

		// Cancelling the timer stops a pending delayed task from showing the progress bar after
		// the view is gone.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	/**
	 * Walks the tree depth first. AdapterView is excluded because its removeAllViews throws
	 * UnsupportedOperationException.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);

		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) { 
	        	unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        
	        ((ViewGroup) view).removeAllViews();
		}
	}
	
	private ApplicationData appData;
	private TextView loading_txt;
	private ImageView add;
	private int g_idx;
	private ListView mList;
	private ArrayList<MeetBean> mListData;
	private GroupMeetAdapter mAdapter;
	private RelativeLayout mProgressLayout;
	private ProgressBar mProgressBar;
	private LinearLayout mEmpty;
	private Timer mTimer;
	/**
	 * isPopupFlag stops a second delete dialog from opening; isLastFlag is set by onScroll when
	 * the last row is on screen.
	 */
	private boolean isPopupFlag = false;
	private boolean isLastFlag = false;

	/**
	 * types picks the server-side filter and also which reload case 900 repeats; page counts from
	 * 1, and totalpage comes from arg1 of a case 1 message.
	 */
	private int types = 0;
	private int page = 1;
	private int totalpage = 0;

	private int dX = 0;
	private int dY = 0;

	private void init() {
		TextView tab1 = (TextView) view.findViewById(R.id.tab1);
		TextView tab2 = (TextView) view.findViewById(R.id.tab2);
		TextView tab3 = (TextView) view.findViewById(R.id.tab3);
		tab1.setOnClickListener(clickListener);
		tab2.setOnClickListener(clickListener);
		tab3.setOnClickListener(clickListener);

		add = (ImageView) view.findViewById(R.id.add);
		loading_txt = (TextView) view.findViewById(R.id.loading_txt);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isTouchFlag) {
					isTouchFlag = true;
					Intent mIntent = new Intent(getActivity(), GroupMeetCreateActivity.class);
					mIntent.putExtra("g_idx", g_idx);
					mIntent.putExtra("character", appData.getGroup_character());
					getActivity().startActivityForResult(mIntent, 6);
				}
			}
		});

		mList = (ListView) view.findViewById(R.id.listView);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		mEmpty = (LinearLayout) view.findViewById(R.id.empty);
		mProgressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);

		mList.setVerticalScrollBarEnabled(false);
		mList.setHorizontalFadingEdgeEnabled(false);
		mList.setVerticalFadingEdgeEnabled(false);
		mList.setOnScrollListener(scrollListener);

		// Level codes "0" and "1" get the add button, and the list gets 80dp of bottom padding so
		// its last row is not hidden under the button.
		if(appData.getGroup_level_code().equals("0") || appData.getGroup_level_code().equals("1")){
			add.setVisibility(View.VISIBLE);
			mList.setPadding(0, 0, 0, CommonUtil.getDip(80, getActivity()));
		} else {
			add.setVisibility(View.GONE);
			mList.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Resets all three tabs to the inactive look; callers then highlight one tab.
	 */
	private void ClearTabs() {
		TextView tab1 = (TextView) view.findViewById(R.id.tab1);
		TextView tab2 = (TextView) view.findViewById(R.id.tab2);
		TextView tab3 = (TextView) view.findViewById(R.id.tab3);

		tab1.setTextColor(getResources().getColor(R.color.group_tab_txt5));
		tab1.setBackgroundColor(getResources().getColor(android.R.color.transparent));

		tab2.setTextColor(getResources().getColor(R.color.group_tab_txt5));
		tab2.setBackgroundColor(getResources().getColor(android.R.color.transparent));

		tab3.setTextColor(getResources().getColor(R.color.group_tab_txt5));
		tab3.setBackgroundColor(getResources().getColor(android.R.color.transparent));
	}

	/**
	 * Each setter restarts at page 1 with its own filter, so switching tabs always refetches from
	 * the first page.
	 */
	private void setAll() {
		page = 1;
		types = 0;

		loadList();
	}

	private void setOpen() {
		page = 1;
		types = 1;

		loadList();
	}

	private void setClose() {
		page = 1;
		types = 2;

		loadList();
	}

	/**
	 * Opened by case 901 of the handler. OK only acts when nothing is busy and marks isDeleting,
	 * so dismissing the dialog leaves the busy guard set until the delete reply clears it.
	 */
	public void DeletePopupWidow(View view, final int gm_idx) {
		isPopupFlag = true;

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_cno, null);

		// One-element array, because the listeners can only capture final locals but must write
		// this value.
		final boolean[] isDeleting = {false};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!isTouchFlag) {
							isDeleting[0] = true;
							deleteMeet(gm_idx);
							dialog.dismiss();
						}
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		// Every way of closing the dialog clears the popup flag, and the busy guard unless a delete
		// was started, so later delete prompts and taps work again.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isDeleting[0])
					isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();

		TextView txt = (TextView) layout.findViewById(R.id.txt);
		txt.setGravity(Gravity.LEFT);
		txt.setText(getResources().getText(R.string.group_meet_delete_txt));
	}

	/**
	 * Page 1 covers the list with the progress overlay and disables it, and the spinner appears
	 * only if loading lasts over 1000 ms. Later pages instead slide a loading text in at the
	 * bottom.
	 */
	private void loadList() {
		isTouchFlag = true;

		if (page <= 1) {
			mProgressLayout.setVisibility(View.VISIBLE);
			// At most one timer is pending; it is cancelled in cases 1, 9000 and 9999. Its task
			// runs off the UI thread, hence runOnUiThread and the null check on a view that may
			// already be destroyed.
			if (mTimer == null) {
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mProgressBar != null)
									mProgressBar.setVisibility(View.VISIBLE);
							}
						});
					}
				}, 1000);
			}
			mList.setEnabled(false);
		} else {
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
			loading_txt.startAnimation(anim);
			loading_txt.setVisibility(View.VISIBLE);
		}

		mEmpty.setVisibility(View.GONE);

		RbPreference pref = new RbPreference(getActivity());

		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42202);

			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			// Member index comes from preferences, with 0 when none is stored.
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("types", types);
			data.put("page", page);

			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// mListData is passed along with page, and case 1 of the handler adds no rows itself; it
		// only redraws the adapter over this list.
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42202(json, mListData, page);
	}

	/**
	 * Shows the same overlay and delayed spinner as a first-page load; case 900 of the handler
	 * reloads the current tab from page 1.
	 */
	private void deleteMeet(int gm_idx) {
		isTouchFlag = true;

		mProgressLayout.setVisibility(View.VISIBLE);
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mProgressBar != null)
								mProgressBar.setVisibility(View.VISIBLE);
						}
					});
				}
			}, 1000);
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42222);

			JSONObject data = new JSONObject();
			data.put("gm_idx", gm_idx);

			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42222(json);
	}

	/**
	 * Sends the member index and a phone number; no overlay is shown, so only a handler message
	 * clears the busy guard.
	 */
	private void updateTel(String tel) {
		isTouchFlag = true;

		RbPreference pref = new RbPreference(getActivity());
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_61112);

			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("tel", tel);

			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_61112(json);
	}

	/**
	 * The modal progress dialog opened here is dismissed in case 3 of the handler, which also
	 * stores the returned auth_code.
	 */
	private void requestAuthCode(String tel) {
		isTouchFlag = true;

		mProgressDialog = ProgressDialog.show(getActivity(), "",
				getResources().getText(R.string.loading), true);

		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_11112);

			JSONObject data = new JSONObject();
			data.put("tel", tel);

			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_11112(json);
	}

	private String auth_code;

	IntentFilter filter = new IntentFilter(
			"android.provider.Telephony.SMS_RECEIVED");
	/**
	 * Scans every PDU, skipping entries that are not byte arrays or do not parse, and considers
	 * only bodies containing the fixed marker. A later matching message overwrites an earlier
	 * code, and when none matches the edit field is cleared.
	 */
	private BroadcastReceiver mMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle == null)
				return;
			Object pdus = bundle.get("pdus");
			if (!(pdus instanceof Object[]))
				return;
			Object[] msg = (Object[]) pdus;
			String num_code = "";

			for (int i = 0; i < msg.length; i++) {
				if (!(msg[i] instanceof byte[]))
					continue;
				SmsMessage smsMsg = SmsMessage.createFromPdu((byte[]) msg[i]);
				if (smsMsg == null)
					continue;
				String msgStr = smsMsg.getMessageBody();
				if (msgStr != null && msgStr.contains("\ud300\ud50c>")) {
					int start = msgStr.lastIndexOf("[") + 1;
					int end = msgStr.lastIndexOf("]");
					// start > 0 means a '[' was found, since -1 + 1 is 0; end >= start rejects a
					// ']' before it. For "x[1234]" start is 2 and end is 6, giving "1234"; for
					// "a]b[" start is 4 and end is 1, so it is rejected.
					if (start > 0 && end >= start)
						num_code = msgStr.substring(start, end);
				}
			}

			if (popup_tel_edit != null)
				popup_tel_edit.setText(num_code);
		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// When scrolling stops at the last row and nothing is busy, the next page is
			// requested. If that passes totalpage the step is undone: with totalpage 3 and page 3,
			// page becomes 4, then 3 again, and no request is sent.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (!isTouchFlag) {
					if (isLastFlag) {
						page++;

						if (page > totalpage)
							page--;
						else
							loadList();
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
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {

			// The count > 0 check keeps an empty list from counting as scrolled to the end.
			isLastFlag = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps are ignored while busy. Each tab highlights itself after ClearTabs and then
			// reloads page 1 with its filter.
			if (!isTouchFlag) {
				switch (v.getId()) {
				case R.id.tab1:
					isTouchFlag = true;

					ClearTabs();
					((TextView) v).setTextColor(getResources().getColor(R.color.group_tab_on_txt));
					((TextView) v).setBackgroundResource(R.drawable.tab_on_bg);

					page = 1;
					setAll();
					break;
				case R.id.tab2:
					isTouchFlag = true;

					ClearTabs();
					((TextView) v).setTextColor(getResources().getColor(R.color.group_tab_on_txt));
					((TextView) v).setBackgroundResource(R.drawable.tab_on_bg);

					page = 1;
					setOpen();
					break;
				case R.id.tab3:
					isTouchFlag = true;

					ClearTabs();
					((TextView) v).setTextColor(getResources().getColor(R.color.group_tab_on_txt));
					((TextView) v).setBackgroundResource(R.drawable.tab_on_bg);

					page = 1;
					setClose();
					break;
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mProgressLayout != null)
				mProgressLayout.setVisibility(View.GONE);

			switch (msg.what) {
			case 5:
				isTouchFlag = false;
				break;
			// Reloads the list from page 1 with the tab filter that is currently selected.
			case 900:
				if (types == 0)
					setAll();
				else if (types == 1)
					setOpen();
				else
					setClose();

				break;
			// Same launch as the add button, with request code 6 like the other screens opened
			// here.
			case 4:
				Intent mIntent = new Intent(getActivity(), GroupMeetCreateActivity.class);
				mIntent.putExtra("g_idx", g_idx);
				mIntent.putExtra("character", appData.getGroup_character());
				getActivity().startActivityForResult(mIntent, 6);
				break;
			case 3:
				isTouchFlag = false;
				if (mProgressDialog != null) 
					mProgressDialog.dismiss();
				
				auth_code = msg.getData().getString("auth_code");
				
				Log.d(StaticValue.TAG, "auth_code: " + auth_code);
				
				break;
			// arg1 is the meeting index to delete; the dialog is skipped while one is already
			// showing.
			case 901:
				isTouchFlag = false;

				if (!isPopupFlag)
					DeletePopupWidow(mProgressBar, msg.arg1);
				break;
			// arg1 is the meeting index, and arg2 equal to 1 asks the detail screen to open with
			// its comment flag.
			case 2:
				Intent mIntent1 = new Intent(getActivity(), GroupMeetDetailActivity.class);
				mIntent1.putExtra("g_idx", g_idx);
				mIntent1.putExtra("gm_idx", msg.arg1);
				mIntent1.putExtra("character", appData.getGroup_character());
				if (msg.arg2 == 1)
					mIntent1.putExtra("isComment", true);
				getActivity().startActivityForResult(mIntent1, 6);
				break;
			case 30:
				Intent mIntent2 = new Intent(getActivity(), GroupMeetModActivity.class);
				mIntent2.putExtra("gm_idx", msg.arg1);
				getActivity().startActivityForResult(mIntent2, 6);
				break;
			// arg1 is the total page count and arg2 the page just loaded. Later pages only refresh
			// the existing adapter, while page 1 builds a new adapter over mListData and enables
			// the list.
			case 1:
				isTouchFlag = false;
				totalpage = msg.arg1;
				page = msg.arg2;

				// A null activity means the fragment is detached, so view updates are skipped but
				// the timer is still cancelled below.
				if(getActivity() != null) {
					if (page > 1) {
						mAdapter.notifyDataSetChanged();

						Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
						if (loading_txt != null) {
							loading_txt.startAnimation(anim);
							loading_txt.setVisibility(View.GONE);
						}
					} else {
						mAdapter = new GroupMeetAdapter(getActivity(), mHandler, mListData, g_idx, appData);
						if (mList != null) {
							mList.setAdapter(mAdapter);
							mList.setEnabled(true);
						}
					}

					if (mProgressBar != null)
						mProgressBar.setVisibility(View.GONE);

					if (mEmpty != null) {
						if (mListData.isEmpty())
							mEmpty.setVisibility(View.VISIBLE);
						else
							mEmpty.setVisibility(View.GONE);
					}
				}
				
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				break;
			// Failure recovery. A visible loading text means a later page was in flight, so page
			// is stepped back: a failed page 2 returns page to 1, and the next scroll to the end
			// retries it.
			case 9000:
				isTouchFlag = false;

				if (loading_txt != null && loading_txt.getVisibility() == View.VISIBLE) {
					page--;
					loading_txt.setVisibility(View.GONE);
				}
				if (mList != null)
					mList.setEnabled(true);

				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}

				if(mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
				break;
			// Handled the same way as 9000: busy cleared, the page step undone for a later-page
			// load, the list enabled and the spinner and timer stopped.
			case 9999:
				isTouchFlag = false;

				if (loading_txt != null && loading_txt.getVisibility() == View.VISIBLE) {
					page--;
					loading_txt.setVisibility(View.GONE);
				}
				if (mList != null)
					mList.setEnabled(true);
				
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				
				if(mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
}
