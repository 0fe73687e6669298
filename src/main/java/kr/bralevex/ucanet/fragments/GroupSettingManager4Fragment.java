/*
 * Shows a group's members in a list and lets the current user grant or revoke manager status for
 * another member. onResume calls loadMembers, which sends an FR_42608 request through
 * CommonAsyncTask with mListData as the list to fill, and replies arrive on mHandler. Message
 * codes 1, 9000 and 9999 end a request: they clear the busy flag, hide progress and refresh the
 * list or the empty text. A what 10 message opens a confirm dialog whose OK calls setManagerState,
 * and its 200 reply reloads the list. A one-second Timer delays the spinner, so a reply that comes
 * sooner never shows it.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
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

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.PeopleActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.GroupMemberManagerAdapter;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSettingManager4Fragment extends Fragment
{
	private ApplicationData appData;
	/**
	 * Stores the group index in the arguments bundle so onCreate can read it back, including when
	 * the system re-creates the fragment.
	 */
	public static GroupSettingManager4Fragment newInstance(int g_idx)
	{
		GroupSettingManager4Fragment f = new GroupSettingManager4Fragment();
		Bundle args = new Bundle();
		args.putInt("g_idx", g_idx);
		f.setArguments(args);
		return f;
	}

	private int g_idx;
	private GroupMemberManagerAdapter mAdapter;
	private ListView mList;
	private RelativeLayout mProgressLayout;
	/**
	 * Replaced with a new list on each loadMembers and filled by the async task; the adapter is
	 * built over it only when what 1 arrives.
	 */
	private ArrayList<MemberBean> mListData;
	private ProgressBar mProgressBar;
	private TextView mEmpty;
	private View view;
	/**
	 * Non-null while a delayed spinner is pending. Both request methods schedule one only if none
	 * is pending, and what 1, 9000 and 9999 cancel it.
	 */
	private Timer mTimer;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps this instance, with g_idx and mListData, across configuration changes, while
		// onCreateView rebuilds the view each time.
		setRetainInstance(true);
		g_idx = getArguments().getInt("g_idx");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_one_listview, container, false);
		// The cast requires the application class to be ApplicationData, or it throws
		// ClassCastException.
		appData = (ApplicationData) getActivity().getApplicationContext();
		init();
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so the list is reloaded after returning from PeopleActivity.
		loadMembers();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// PeopleActivity sets the busy lock when opened; clearing it here lets rows respond again
		// once the user comes back.
		isTouchFlag = false;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Backgrounds are detached and the tree emptied before the references are dropped, because
		// the retained instance would otherwise keep the old views alive. The null fields make the
		// handler skip UI updates.
		unbindDrawables(view);
		mList = null;
		mProgressLayout = null;
		mProgressBar = null;
		mEmpty = null;
		view = null;
		if(mTimer!=null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	/**
	 * Walks the tree depth first, clearing each background's callback. AdapterView is skipped for
	 * child removal because its removeAllViews throws UnsupportedOperationException.
	 */
	private void unbindDrawables(View view)
	{
		if (view.getBackground() != null)
		{
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView))
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * isTouchFlag is the busy lock. It is set while a request is in flight or PeopleActivity is
	 * open, and it blocks row clicks and the dialog's OK button. It is cleared by the handler
	 * results or onPause.
	 */
	private boolean isTouchFlag = false;
	/**
	 * True while the confirm dialog is open; what 10 messages are ignored then, so only one dialog
	 * exists at a time.
	 */
	private boolean isPopupFlag = false;
	private void init()
	{
		mList = (ListView) view.findViewById(R.id.listView);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		mEmpty = (TextView) view.findViewById(R.id.empty_txt);
		mProgressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);

		mList.setHorizontalFadingEdgeEnabled(false);
		mList.setVerticalFadingEdgeEnabled(false);
		mList.setOnScrollListener(scrollListener);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The size check ignores clicks on positions past the loaded data.
				if(!isTouchFlag && position < mListData.size()) {
					// Clicking one's own row does nothing: the stored "idx" (0 if unset) is
					// compared with the row's m_idx.
					if(new RbPreference(getActivity()).getValue("idx", 0) != mListData.get(position).getM_idx()) {
						isTouchFlag = true;
						Intent mIntent = new Intent(getActivity(), PeopleActivity.class);
						mIntent.putExtra("m_idx", mListData.get(position).getM_idx());
						getActivity().startActivityForResult(mIntent, 6);
					}
				}
			}
		});

		ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.line));
		mList.setDivider(sage);
		mList.setDividerHeight(1);
	}
	/**
	 * flag selects which of two prompt strings is shown and is passed unchanged to
	 * setManagerState; the literal word "name" in the string is replaced by the member's name.
	 */
	public void ManagerPopupWidow(View v, final int m_idx, final String name, final boolean flag)
	{
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_cno, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if(!isTouchFlag) {
					setManagerState(m_idx, flag);
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// Every way of closing the dialog, OK, cancel or back, releases the popup lock.
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();
		// Replacing the positive button's listener after show() means a tap while busy leaves the
		// dialog open, whereas the builder's listener is followed by an automatic dismiss.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!isTouchFlag) {
					setManagerState(m_idx, flag);
					dialog.dismiss();
				}
			}
		});

		TextView txt = (TextView) layout.findViewById(R.id.txt);
		if(flag)
			txt.setText(getString(R.string.group_setting_manager_txt).replace("name",name));
		else
			txt.setText(getString(R.string.group_setting_manager_txt2).replace("name",name));
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// StaticValue.SCROLLFLAG is static state shared beyond this fragment: it is true
			// during touch scrolling and false when idle, and a fling leaves it unchanged.
			switch (scrollState)
			{
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				StaticValue.SCROLLFLAG = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				StaticValue.SCROLLFLAG = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3)
		{
		}
	};
	private void loadMembers() {
		isTouchFlag = true;
		mProgressLayout.setVisibility(View.VISIBLE);
		if(mTimer==null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// getActivity() returns null once the fragment is detached. The timer is
					// cancelled in onDestroyView, but a task already running can still reach this
					// call, so it is read once and checked.
					Activity activity = getActivity();
					if(activity != null) activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(mProgressBar!=null) {
								mProgressBar.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}, 1000);
		}
		// A fresh list keeps new rows from mixing with old ones, while the current adapter still
		// shows the previous list until what 1 arrives.
		mListData = new ArrayList<MemberBean>();
		RbPreference pref = new RbPreference(getActivity());
		JSONObject json = new JSONObject();
		try {
			json.put("url",StaticValue.FR_42608);
			JSONObject data = new JSONObject();
			data.put("g_idx",g_idx);
			// Sends the current user's stored idx, 0 if none is stored.
			data.put("m_idx",pref.getValue("idx",0));
			JSONObject jsonO = new JSONObject();
			jsonO.put("data",data);
			json.put("params",jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(getActivity(),mHandler).FR_42608(json,mListData);
	}

	private void setManagerState(int m_idx,boolean flag) {
		isTouchFlag = true;
		mProgressLayout.setVisibility(View.VISIBLE);
		if(mTimer==null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Activity activity = getActivity();
					if(activity != null) activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(mProgressBar!=null) {
								mProgressBar.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}, 1000);
		}
		RbPreference pref = new RbPreference(getActivity());
		JSONObject json = new JSONObject();
		try {
			json.put("url",StaticValue.FR_42610);
			JSONObject data = new JSONObject();
			data.put("g_idx",g_idx);
			data.put("m_idx",m_idx);
			// m_idx is the target member and sm_idx the current user, so the server receives both
			// sides of the change along with the new flag.
			data.put("sm_idx",pref.getValue("idx",0));
			data.put("flag",flag);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data",data);
			json.put("params",jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(getActivity(),mHandler).FR_42610(json);
	}
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The overlay is hidden for every message, including 10 and 200. For 200, loadMembers
			// shows it again straight away.
			if(mProgressLayout!=null) {
				mProgressLayout.setVisibility(View.GONE);
			}

			switch (msg.what) {
			case 1:
				isTouchFlag = false;
				if (getActivity() != null) {
					// msg.arg1 from the reply is passed through to the adapter unchanged.
					mAdapter = new GroupMemberManagerAdapter(getActivity(), mListData, mHandler, msg.arg1);
					// mList is null-checked like the other views, since a reply can arrive
					// after onDestroyView while the activity still exists.
					if (mList != null) {
						mList.setAdapter(mAdapter);
					}
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					if (mEmpty != null) {
						if (mListData.isEmpty()) {
							mEmpty.setVisibility(View.VISIBLE);
						} else {
							mEmpty.setVisibility(View.GONE);
						}
					}
				}
				if(mTimer!=null) {
					mTimer.cancel();
					mTimer = null;
				}
				break;
			// Unlike case 1, the adapter is left as it was, but the empty text is judged against
			// the new mListData.
			case 9000:
				isTouchFlag = false;
				if(mTimer!=null) {
					mTimer.cancel();
					mTimer = null;
				}

				if(mProgressBar!=null) {
					mProgressBar.setVisibility(View.GONE);
				}
				if(mEmpty!=null) {
					if(mListData.isEmpty()) {
						mEmpty.setVisibility(View.VISIBLE);
					} else {
						mEmpty.setVisibility(View.GONE);
					}
				}
				break;
			case 9999:
				isTouchFlag = false;
				if(mTimer!=null) {
					mTimer.cancel();
					mTimer = null;
				}

				if(mProgressBar!=null) {
					mProgressBar.setVisibility(View.GONE);
				}
				if(mEmpty!=null) {
					if(mListData.isEmpty()) {
						mEmpty.setVisibility(View.VISIBLE);
					} else {
						mEmpty.setVisibility(View.GONE);
					}
				}
				break;
			// Case 200 is a successful manager change, and it reloads the member list to show it
			// while the view exists; otherwise onResume reloads it.
			case 200:
				if(mProgressLayout != null) {
					loadMembers();
				}
				break;
			case 10:
				if(!isPopupFlag) {
					// arg1 carries the member index, and the bundle carries the name and the flag
					// that picks grant or revoke wording.
					int m_idx = msg.arg1;
					String name = msg.getData().getString("name");
					boolean flag = msg.getData().getBoolean("flag");
					ManagerPopupWidow(view,m_idx,name,flag);
				}
				break;
			}
		}
	};
}
