/*
 * Loads a paged list of member vital entries for one group and type, and opens a member's
 * PeopleActivity when a row is tapped. loadVitals builds a JSON request and passes it to
 * CommonAsyncTask.FR_43202 together with the shared mListData and mHandler. The handler then gets
 * code 1 on success, with total pages in arg1 and the current page in arg2, or code 9000 or 9999
 * when the load ends without new rows. An idle scroll with the last row visible asks for the next
 * page. The isTouchFlag and isLoading flags keep taps and paging out while a load is pending.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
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

import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.PeopleActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.GroupMemberVitalAdapter;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupVitalFragment extends Fragment {
	private View view;
	private int g_idx;//GROUP IDX
	private int type;
	/**
	 * Set while a load runs or after a row tap starts PeopleActivity; it blocks further taps and
	 * page requests until the handler or onPause clears it.
	 */
	private boolean isTouchFlag = false;
	private boolean isLastFlag = false;
	private boolean isLoading = false;
	/**
	 * One-based page sent in the request; a successful response overwrites it with msg.arg2.
	 */
	private int page = 1;
	/**
	 * Stays 0 until the first success, so idle-scroll paging cannot advance before then.
	 */
	private int totalpage = 0;
	private ListView mList;
	private GroupMemberVitalAdapter mAdapter;
	/**
	 * Shared by the async task, the adapter and the handler's empty-text check.
	 */
	private ArrayList<MemberBean> mListData;
	private ProgressBar mProgressBar;
	private TextView loading_txt;
	private TextView mEmpty;//EMPTY TEXT
	private RelativeLayout mProgressLayout;//PROGRESS LAYOUT
	
	public GroupVitalFragment() {	}
	
	public static GroupVitalFragment newInstance(int g_idx, int type) {
		GroupVitalFragment fragment = new GroupVitalFragment();
		Bundle args = new Bundle();
		args.putInt("g_idx", g_idx);
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		g_idx = getArguments().getInt("g_idx");
		type = getArguments().getInt("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_one_listview, container, false);
		// A fresh list and page 1 on every view creation, so a recreated view reloads from the
		// first page.
		mListData = new ArrayList<MemberBean>();
		page = 1;
		init();
		loadVitals(type);
		return view;
	}
	
	@Override
    public void onResume() {
    	super.onResume();
    }
	
	@Override
	public void onPause() {
		super.onPause();
		// Releases the tap lock when leaving for PeopleActivity, but not while a load is pending,
		// since the handler clears it then.
		if (!isLoading) isTouchFlag = false;
	}
	
	@Override
    public void onDestroyView() {
    	super.onDestroyView();
    	
    	unbindDrawables(view);
    	
    	mList =null;
    	mProgressLayout =null;
    	mProgressBar = null;
    	mEmpty = null;
    	loading_txt = null;
    	view = null;
    	
    	// Stops the delayed spinner task, which calls getActivity() and would run after the view
    	// is gone.
    	if (mTimer != null) {
    		mTimer.cancel();
    		mTimer = null;
    	}
    }
	
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) view.getBackground().setCallback(null);
	    if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
	    	for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	    		unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        ((ViewGroup) view).removeAllViews();
	    }
	    
	}

	private void init() {
		// Find View
		mList = (ListView) view.findViewById(R.id.listView);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		mEmpty = (TextView) view.findViewById(R.id.empty_txt);
		loading_txt = (TextView) view.findViewById(R.id.loading_txt);
		mProgressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);;

		mList.setHorizontalFadingEdgeEnabled(false);
		mList.setVerticalFadingEdgeEnabled(false);
		mList.setOnScrollListener(scrollListener);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Taps are ignored while locked, and also when the row's m_idx equals the value
				// stored under "idx" in RbPreference (default 0).
				if (!isTouchFlag) {
					RbPreference rb = new RbPreference(getActivity());
					if (rb.getValue("idx", 0) != mListData.get(position)
							.getM_idx()) {
						isTouchFlag = true;

						Intent mIntent = new Intent(getActivity(),
								PeopleActivity.class);
						mIntent.putExtra("m_idx", mListData.get(position)
								.getM_idx());
						getActivity().startActivityForResult(mIntent,
								6);
					}
				}

			}
		});

		// Rows are separated by a 1-pixel line in the line color.
		ColorDrawable sage = new ColorDrawable(getResources().getColor(
				R.color.line));
		mList.setDivider(sage);
		mList.setDividerHeight(1);
	}
	
	private void loadVitals(int type) {
		isTouchFlag = true;
		isLoading = true;
		
		// The first page covers the list with the progress layout and disables it. The spinner
		// appears only if the load lasts over 1000 ms, because the handler cancels the timer.
		// Later pages slide in the loading text instead.
		if (page <= 1) {
			mProgressLayout.setVisibility(View.VISIBLE);
			
			// Only one pending spinner task exists at a time.
			if (mTimer == null) {
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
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
		
		
		// The request is shaped as {"url": FR_43202, "params": {"data": {"g_idx", "type",
		// "page"}}}. A JSONException is only printed, and the request is still sent.
		JSONObject json = new JSONObject();
		try{
			json.put("url", StaticValue.FR_43202);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			data.put("type", type);
			data.put("page", page);
		    JSONObject jsonO = new JSONObject();
		    jsonO.put("data", data); 
		    json.put("params", jsonO);
		}catch(JSONException e){e.printStackTrace();}
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_43202(json, mListData, page, type);
	}
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Next page only when idle at the bottom with no load or tap lock. With page 2 and
				// totalpage 2, page becomes 3, exceeds 2, and goes back to 2 without a request.
				// With page 1 and totalpage 3, page 2 is loaded.
				if (!isTouchFlag && isLastFlag) {
					page++;
					if (page > totalpage) page--;
					else loadVitals(type);
				}
				// SCROLLFLAG is true during a finger scroll and false at idle; fling leaves it
				// unchanged.
				StaticValue.SCROLLFLAG = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				StaticValue.SCROLLFLAG = true;
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// With first 15, visible 5 and total 20, the last row is visible; an empty list never
			// counts.
			isLastFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
		}
	};
	
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg){
			// Every response code hides the overlay and ends isLoading.
			if (mProgressLayout != null) mProgressLayout.setVisibility(View.GONE);
			isLoading = false;
			
    		switch (msg.what) {
			case 1:
				isTouchFlag = false;
				totalpage = msg.arg1;
				page = msg.arg2;
				// A detached fragment skips all UI work, but the timer is still cancelled below.
				if (getActivity() != null){
					// The adapter is created on the page 1 response; later pages reuse it and only
					// notify it of the grown list.
					if (page > 1) {
						mAdapter.notifyDataSetChanged();
						Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
						if (loading_txt != null) {
							loading_txt.startAnimation(anim);
							loading_txt.setVisibility(View.GONE);
						}
					}else{
						mAdapter = new GroupMemberVitalAdapter(getActivity(), mListData, type);
						if (mList != null) {
							mList.setAdapter(mAdapter);
							mList.setEnabled(true);
						}
					}
					
					if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
					
					if (mEmpty != null ) {
						if(mListData.isEmpty()) mEmpty.setVisibility(View.VISIBLE);
						else
							mEmpty.setVisibility(View.GONE);
					}
				}
				//timer remove
				if (mTimer != null) {
					mTimer.cancel();
				    mTimer = null;
				}
				break;
			// Codes 9000 and 9999 end the load without adding rows. They release the touch lock
			// and cancel the timer so the list stays usable; 9999, a failed list load, also hides
			// the loading text and re-enables the list.
			case 9000:
				isTouchFlag = false;
				// Stepping back lets the next idle scroll request the failed page again; if page 3
				// fails, page returns to 2 and the next scroll asks for 3.
				if (page > 1) page--;
				//timer remove
				if (mTimer != null) {
					mTimer.cancel();
				    mTimer = null;
				}
				
				if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
				
				if (mEmpty != null ) {
					if(mListData.isEmpty()) mEmpty.setVisibility(View.VISIBLE);
					else
						mEmpty.setVisibility(View.GONE);
				}
				break;
			case 9999:
				isTouchFlag = false;
				if (page > 1) page--;
				if (loading_txt != null) loading_txt.setVisibility(View.GONE);
				if (mList != null) mList.setEnabled(true);
				//timer remove
				if (mTimer != null) {
					mTimer.cancel();
				    mTimer = null;
				}
				
				if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
				
				if (mEmpty != null ) {
					if(mListData.isEmpty()) mEmpty.setVisibility(View.VISIBLE);
					else
						mEmpty.setVisibility(View.GONE);
				}
				break;
			}
    	}
    };
    
	/**
	 * Set by a first-page load and cleared by the handler or onDestroyView.
	 */
	private Timer mTimer;
}
