/*
 * Shows the signed-in member's message list and opens a group detail screen when an entry is
 * tapped. Each resume empties the list and calls fetchMessageList, which shows a progress dialog
 * and passes a JSON request, mListData and mHandler to CommonAsyncTask. The handler dismisses the
 * dialog and, on code 1, redraws the list and shows or hides the empty label. isTouchFlag is
 * shared as a busy guard across these paths, and a non-cancelled result from the detail screen is
 * passed back to this activity's caller.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.TextView;

import java.util.ArrayList;

import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.MessageAdapter;
import kr.bralevex.ucanet.beans.MessageBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberMessageActivity extends AppCompatActivity {

	private ActionBar actionBar;
	private ProgressDialog mProgressDialog;
	private ListView mList;
	private MessageAdapter mAdapter;
	private ArrayList<MessageBean> mListData;
	private ProgressBar mProgressBar;
	private TextView mEmpty;

	/**
	 * Busy guard shared by the item click listener, the options menu, fetchMessageList, the
	 * handler and onPause; while true, taps are ignored.
	 */
	private boolean isTouchFlag = false;
	private AbsListView.OnScrollListener OSL = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only a finger-driven scroll sets the shared StaticValue.SCROLLFLAG and idle clears
			// it; a fling leaves whatever value the touch scroll set.
			switch (scrollState) {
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
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

		}
	};

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Code 1 is the only case that refreshes the list; 9000 and 9999 only release the
			// dialog and the busy guard.
			switch (msg.what) {
			case 1:

				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				isTouchFlag = false;
				// mListData is the same list instance given to CommonAsyncTask.FR_71202, so the
				// adapter redraws from it here.
				mAdapter.notifyDataSetChanged();
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}

				if (mEmpty != null) {
					// The empty label follows the list contents: zero entries shows it, and three
					// entries hide it.
					if (mListData.isEmpty()) {
						mEmpty.setVisibility(View.VISIBLE);
					} else {
						mEmpty.setVisibility(View.GONE);
					}
				}

				break;
			case 9000:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				isTouchFlag = false;
				break;
			case 9999:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				isTouchFlag = false;
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_one_listview); 	
		init();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The list is emptied and redrawn before each fetch so entries from an earlier resume are
		// not shown next to the new ones.
		mListData.clear();
		mAdapter.notifyDataSetChanged();
		fetchMessageList();
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Clearing the guard here re-enables item taps when returning from GroupDetailActivity,
		// since no handler message follows that navigation.
		isTouchFlag = false;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// Dropping queued messages stops handleMessage from touching the views that are nulled
		// just below.
		mHandler.removeCallbacksAndMessages(null);
		unbindDrawables(findViewById(R.id.layout));

		actionBar = null;
		mList = null;
		mProgressBar = null;
		mEmpty = null;
	}

	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}

		// AdapterView subclasses reject removeAllViews, so they are skipped; other groups are
		// walked child by child before being emptied.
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
		actionBar.setLogo(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		actionBar.setIcon(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		actionBar.setTitle(getResources().getText(R.string.message_title));

		mList = (ListView) findViewById(R.id.listView);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mEmpty = (TextView) findViewById(R.id.empty_txt);

		mList.setHorizontalFadingEdgeEnabled(false);
		mList.setVerticalFadingEdgeEnabled(false);
		mList.setOnScrollListener(OSL);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parant, View src, int pos,
					long id) {

				// The guard is set before startActivityForResult so a second quick tap cannot open
				// the detail screen twice.
				if (!isTouchFlag) {
					isTouchFlag = true;

					Intent mIntent = new Intent(MemberMessageActivity.this,
							GroupDetailActivity.class);
					mIntent.putExtra("g_idx",
							mListData.get(pos).getG_idx());
					mIntent.putExtra("tab", 4);					
					// Request code 6 is the value onActivityResult matches to relay the detail
					// screen's answer.
					startActivityForResult(mIntent, 6);
				}
			}
		});

		ColorDrawable sage = new ColorDrawable(getResources().getColor(
				R.color.line));
		mList.setDivider(sage);
		mList.setDividerHeight(1);

		// The list is created once and later filled in place, so this same instance must stay
		// bound to the adapter and the fetch.
		mListData = new ArrayList<MessageBean>();
		mAdapter = new MessageAdapter(this, mListData);
		mList.setAdapter(mAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (isTouchFlag) {
			return false;
		} else {
			int itemId = item.getItemId();
			switch (itemId) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// 0 is Activity.RESULT_CANCELED, so any other result for request 6 is copied out and
		// returned as RESULT_OK before this screen closes; code_type defaults to 0 and tab
		// defaults to 1.
		if (resultCode != 0) {
			switch (requestCode) {
			case 6:
				Intent mIntent = new Intent();
				mIntent.putExtra("code_type", data.getIntExtra("code_type", 0));
				mIntent.putExtra("code", data.getStringExtra("code"));
				mIntent.putExtra("tab", data.getIntExtra("tab", 1));
				setResult(Activity.RESULT_OK, mIntent);

				finish();
				break;
			}
		}
	}

	private void fetchMessageList() {

		isTouchFlag = true;
		// Any dialog still showing is dismissed first, so repeated resumes do not stack dialogs.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = ProgressDialog.show(MemberMessageActivity.this, "",
				getResources().getText(R.string.loading), true);

		RbPreference pref = new RbPreference(MemberMessageActivity.this);

		JSONObject json = new JSONObject();

		try {

			json.put("url", StaticValue.FR_71202);

			JSONObject data = new JSONObject();
			// The request body is {url, params:{data:{m_idx}}}, and m_idx falls back to 0 when no
			// idx is stored in preferences.
			data.put("m_idx", pref.getValue("idx", 0));

			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);

			json.put("params", jsonO);

		} catch (JSONException e) {
			// A JSON error is only logged, and the request below is still sent with whatever
			// fields were already put.
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(MemberMessageActivity.this, mHandler)
				.FR_71202(json, mListData);
	}

}
