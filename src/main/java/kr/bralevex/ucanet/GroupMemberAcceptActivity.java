/*
 * Lists the pending join requests of one group, opens an applicant's profile on tap, and runs
 * accept or refuse requests through confirmation dialogs. Each request method sets the busy flag,
 * shows the progress overlay, starts a one-second spinner timer, wraps its fields in a url plus
 * params.data JSON object and hands it to CommonAsyncTask together with mHandler. Every reply
 * comes back to mHandler, whose what code picks the next step: fill the list, open a profile,
 * prompt, or show a result dialog whose OK reloads the list. isTouchFlag and isPopupFlag are
 * shared by the handler, the dialogs and the input callbacks.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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
import kr.bralevex.ucanet.adapters.GroupMemberAcceptAdapter;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberAcceptActivity extends AppCompatActivity {
	/**
	 * Read from the "g_idx" intent extra, 0 when absent, and sent with every request.
	 */
	private int g_idx;
	private ActionBar actionBar;
	private ListView mList;
	private ArrayList<MemberBean> mListData;
	private GroupMemberAcceptAdapter mAdapter;
	private ProgressBar mProgressBar;
	private TextView mEmpty;
	private RelativeLayout mProgressLayout;
	/**
	 * At most one pending timer: the request methods create it only when null, and the handler
	 * cancels it and sets it back to null.
	 */
	private Timer mTimer;
	/**
	 * isPopupFlag stops the handler from stacking a second prompt while a dialog is open; each
	 * dialog's dismiss listener clears it.
	 */
	private boolean isTouchFlag = false, isPopupFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_one_listview);

		// init must run first, because loadMemberList uses mProgressLayout and g_idx, which init
		// assigns.
		init();
		loadMemberList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A request in flight keeps the lock until its handler message arrives.
		if (mProgressLayout == null || mProgressLayout.getVisibility() != View.VISIBLE) {
			isTouchFlag = false;
		}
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
		// Cancelling stops a still-pending spinner task from posting to the UI after the screen is
		// gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * Walks the tree depth first, dropping each background drawable's callback and then removing
	 * the children. AdapterView is not descended into because its removeAllViews throws
	 * UnsupportedOperationException.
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
		// 그룹IDX
		g_idx = getIntent().getIntExtra("g_idx", 0);

		// actionBar 초기화 이벤트
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setTitle(getResources().getText(R.string.group_accept_title));
		mList = (ListView) findViewById(R.id.listView);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mEmpty = (TextView) findViewById(R.id.empty_txt);
		mProgressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
		mList.setHorizontalFadingEdgeEnabled(false);
		mList.setVerticalFadingEdgeEnabled(false);
		mList.setOnScrollListener(scrollListener);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isTouchFlag) {
					return;
				} else {
					RbPreference pref = new RbPreference(GroupMemberAcceptActivity.this);
					// Compares the row's member with the signed-in member stored under "idx"
					// (default 0). Tapping your own row does nothing and does not take the lock.
					if (pref.getValue("idx", 0) != mListData.get(position).getM_idx()) {
						isTouchFlag = true;
						Intent mIntent = new Intent(GroupMemberAcceptActivity.this, PeopleActivity.class);
						mIntent.putExtra("m_idx", mListData.get(position).getM_idx());
						// Request code 6 is the one onActivityResult forwards.
						startActivityForResult(mIntent, 6);
					}
				}
			}
		});
        ColorDrawable sage = new ColorDrawable(this.getResources().getColor(R.color.line));
		mList.setDivider(sage);
		mList.setDividerHeight(1);
	}

	/**
	 * actionBar Event
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While a request is running, returning false leaves the event unhandled, so the home
		// button does not close the screen.
		if (isTouchFlag) {
			return false;
		} else {
			switch (item.getItemId()) {
				case android.R.id.home: {
					finish();
					break;
				}
				default: {
					return super.onOptionsItemSelected(item);
				}
			}
			return true;
		}
	}

	/**
	 * Builds the accept prompt for one applicant. OK starts acceptMember only when no request is
	 * running, and the dialog closes either way.
	 */
	public void AcceptPopupWidow(View view, final int m_idx, String name) {
		this.isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_cno, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (!isTouchFlag) {
							acceptMember(m_idx);
							dialog.dismiss();
						}
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		// Any dismissal, whether OK, cancel or back, clears the popup flag so the screen accepts
		// prompts again. The busy flag is left to the handler's reply.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();

		TextView txt = (TextView) layout.findViewById(R.id.txt);
		// String.replace swaps every literal "name" in the template for the applicant's name.
		txt.setText(getString(R.string.group_setting_member_join).replace("name", name));
	}

	/**
	 * Result dialog with a single OK button. Its click handling is replaced after show so that OK
	 * can reload the list.
	 */
	public void JoinComfirmPopupWidow(View view) {
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_ok, null);
		TextView txt = (TextView) layout.findViewById(R.id.txt);
		txt.setText(getResources().getText(R.string.group_join_confirm1));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.show();
		// Attached after show, but it still runs, because dismissal only happens later.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		// getButton returns the button only after show. This listener replaces the builder's
		// auto-dismissing one, so a press made while busy is ignored and the dialog stays open.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (!isTouchFlag) {
							loadMemberList();
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * Same flow as AcceptPopupWidow, but OK calls refuseMember and the text comes from a different
	 * template.
	 */
	public void RefusalPopupWidow(View view, final int m_idx, String name) {
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_cno, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (!isTouchFlag) {
							refuseMember(m_idx);
							dialog.dismiss();
						}
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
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

		TextView txt = (TextView) layout.findViewById(R.id.txt);
		txt.setText(getString(R.string.group_setting_member_join2).replace("name", name));
	}

	/**
	 * Same flow as JoinComfirmPopupWidow, with the refusal message.
	 */
	public void RefusalComfirmPopupWidow(View view) {
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_ok, null);
		TextView txt = (TextView) layout.findViewById(R.id.txt);
		txt.setText(getResources().getText(R.string.group_join_confirm3));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		// The button is created here; what it does on click is set at the getButton call below.
		builder.setPositiveButton(getResources().getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (!isTouchFlag) {
							loadMemberList();
							dialog.dismiss();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is RESULT_CANCELED. Any other result from the profile screen copies code_type, code
		// and tab (default 1) into this screen's own result and closes it.
		if (resultCode != 0) {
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

	/**
	 * Keeps the shared StaticValue.SCROLLFLAG true while a finger drags the list and false once
	 * scrolling stops. Fling state changes leave it as it is.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView v, int s) {
			switch (s) {
				case SCROLL_STATE_TOUCH_SCROLL: {
					StaticValue.SCROLLFLAG = true;
					break;
				}
				case SCROLL_STATE_IDLE: {
					StaticValue.SCROLLFLAG = false;
					break;
				}
			}
		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		}
	};

	/**
	 * Handles the messages from CommonAsyncTask and from the adapter. Every message, including
	 * unknown codes, hides the progress overlay first.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mProgressLayout != null) {
				mProgressLayout.setVisibility(View.GONE);
			}
			switch (msg.what) {
				// The task has filled mListData by now. The adapter is built from that same list
				// and also gets mHandler, so it can post into this switch.
				case 1: {
					isTouchFlag = false;
					mAdapter = new GroupMemberAcceptAdapter(GroupMemberAcceptActivity.this, mListData, mHandler);
					if (mList != null) {
						mList.setAdapter(mAdapter);
					}
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					if (mEmpty != null) {
						// The empty text shows only when the reply produced zero rows.
						if (mListData.isEmpty()) {
							mEmpty.setVisibility(View.VISIBLE);
						} else {
							mEmpty.setVisibility(View.GONE);
						}
					}
				}
				break;
				// Opens the profile for arg1 unless it is the signed-in member. The lock is left
				// untouched here.
				case 20: {
					RbPreference pref = new RbPreference(GroupMemberAcceptActivity.this);
					if (msg.arg1 != pref.getValue("idx", 0)) {
						Intent mIntent = new Intent(GroupMemberAcceptActivity.this, PeopleActivity.class);
						mIntent.putExtra("m_idx", msg.arg1);
						startActivityForResult(mIntent, 6);
					}
				}
				break;
				// Reads m_idx and name from the message bundle, then releases the lock so the
				// prompt's OK can act. No prompt appears while another dialog is open.
				case 40: {
					isTouchFlag = false;
					if (!isPopupFlag) {
						AcceptPopupWidow(mProgressBar, msg.getData().getInt("m_idx"), msg.getData().getString("name"));
					}
				}
				break;
				// The refusal counterpart of code 40.
				case 50: {
					isTouchFlag = false;
					if (!isPopupFlag) {
						RefusalPopupWidow(mProgressBar, msg.getData().getInt("m_idx"), msg.getData().getString("name"));
					}
				}
				break;
				// Stops the spinner and shows the join confirmation, whose OK reloads the list.
				case 100: {
					isTouchFlag = false;
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					if (!isPopupFlag) {
						JoinComfirmPopupWidow(mProgressBar);
					}
				}
				break;
				// Same as code 100, but with the refusal confirmation.
				case 110: {
					isTouchFlag = false;
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					if (!isPopupFlag) {
						RefusalComfirmPopupWidow(mProgressBar);
					}
				}
				break;
				// Codes 9000 and 9999 only stop the timer and spinner and release the lock. No
				// message is shown to the user.
				case 9000: {
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					isTouchFlag = false;
				}
				break;
				case 9999: {
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					isTouchFlag = false;
				}
				break;
			}
		}
	};

	/**
	 * 그룹 가입 신청자 리스트 조회
	 *
	 */
	private void loadMemberList() {
		// isTouchFlag blocks list taps, the home button and dialog OK presses until the handler
		// clears it. Every handled reply code except 20 resets it, and onPause only once none is in flight.
		isTouchFlag = true;
		// The overlay appears at once, but the spinner only after 1000 ms, so a reply that arrives
		// sooner never shows it. The task runs on the Timer's own thread, which is why it goes
		// through runOnUiThread. An existing timer is reused, not rescheduled.
		mProgressLayout.setVisibility(View.VISIBLE);
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							if (mProgressBar != null) {
								mProgressBar.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}, 1000L);
		}
		// Each load starts from a new empty list for the task to fill. An adapter built earlier
		// keeps its old list until code 1 replaces it.
		mListData = new ArrayList<>();
		// Builds, for example, {"url": FR_43105, "params": {"data": {"g_idx": 12}}}. A
		// JSONException is only printed, and the partly built object is still sent.
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_43105);
			// 실제 데이터에 들어갈 내용 (key:value)
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(this, mHandler).FR_43105(json, mListData);
	}

	/**
	 * 그룹 가입 신청 수락
	 *
	 */
	private void acceptMember(int m_idx) {
		isTouchFlag = true;
		mProgressLayout.setVisibility(View.VISIBLE);
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							if (mProgressBar != null) {
								mProgressBar.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}, 1000L);
		}
		// Same shape with the applicant added, for example {"url": FR_43107, "params": {"data":
		// {"g_idx": 12, "m_idx": 37}}}.
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_43107);
			// 실제 데이터에 들어갈 내용 (key:value)
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			data.put("m_idx", m_idx);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(this, mHandler).FR_43107(json);
	}

	/**
	 * 그룹 가입 신청 거절
	 *
	 */
	private void refuseMember(int m_idx) {
		// Mirrors acceptMember step for step, differing only in the FR_43109 url and task call.
		isTouchFlag = true;
		mProgressLayout.setVisibility(View.VISIBLE);
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							if (mProgressBar != null) {
								mProgressBar.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}, 1000L);
		}
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_43109);
			// 실제 데이터에 들어갈 내용 (key:value)
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			data.put("m_idx", m_idx);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(this, mHandler).FR_43109(json);
	}
}
