/*
 * Shows a paged list of one group's members and reloads or extends it as the user scrolls.
 * onCreateView builds the views and calls loadMembers, which sends the group index, page and the
 * host activity's sort order to CommonAsyncTask along with the shared mListData list. The reply
 * comes back through mHandler, which records total and current page and either builds a new
 * adapter (page 1) or refreshes the existing one. The scroll listener asks for the next page when
 * scrolling stops at the bottom. isTouchFlag is the shared gate: it blocks clicks and paging while
 * a request is running or after a profile was opened. The host activity must be a
 * GroupVitalActivity, because the sort order is read through a cast.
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

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.GroupVitalActivity;
import kr.bralevex.ucanet.PeopleActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.GroupMemberAdapter;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberFragment extends Fragment {

	private ListView mList;
	private ApplicationData appData;
	private GroupMemberAdapter mAdapter;
	//데이터 담을 ArrayList
	private ArrayList<MemberBean> mListData;
	private ProgressBar mProgressBar;
	private TextView mEmpty;
	private RelativeLayout mProgressLayout;
	/**
	 * Set by loadMembers and by opening a profile; cleared by every handler reply and by onPause.
	 */
	private boolean isTouchFlag = false;
	private boolean isLastFlag = false; //리스트 바닥까지 다 불러왔을때 체크
	/**
	 * One-based. It is reset to 1 by onCreateView and reload, and overwritten with the server's
	 * page in the success reply.
	 */
	private int page = 1; //리스트 관련 페이지
	/**
	 * Stays 0 until the first reply; scroll paging compares the incremented page against it.
	 */
	private int totalpage = 0; //총페이지
	private int g_idx;

	/**
	 * Delays showing the first-page spinner by one second. It is cancelled by any reply and by
	 * onDestroyView, so quick replies never show the spinner.
	 */
	private Timer mTimer;
	private View view;
	private TextView loading_txt;
	
	private TextView membet_count;

	/**
	 * Stores g_idx in the arguments bundle so it survives re-creation; onCreate reads it back.
	 */
	public static GroupMemberFragment newInstance(int g_idx) {
		GroupMemberFragment fragment = new GroupMemberFragment();
		Bundle args = new Bundle();
		args.putInt("g_idx", g_idx);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fields survive a configuration change, but onCreateView still resets the list and page,
		// so a recreated view always reloads from page 1.
		setRetainInstance(true);
		
		g_idx = getArguments().getInt("g_idx");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_group_member, container, false);
		appData = ((ApplicationData) getActivity().getApplicationContext());

		mListData = new ArrayList<MemberBean>();
		page = 1;
		
		init();
		loadMembers();
		return view;
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		// Clearing the gate here lets rows be tapped again after returning from a profile screen.
		isTouchFlag = false;
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		unbindDrawables(view);
		
		// Nulling the views lets late handler or timer callbacks see null and skip their UI
		// updates.
		membet_count = null;
		mList = null;
		mProgressBar = null;
		mEmpty = null;
		loading_txt = null;
		
		view = null;
		
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	/**
	 * Walks the tree recursively, detaching background drawable callbacks and removing children.
	 * AdapterViews are skipped because they throw on removeAllViews.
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
	
	private void init(){
		membet_count = (TextView)view.findViewById(R.id.membet_count);
		mList = (ListView) view.findViewById(R.id.listView);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		mEmpty = (TextView) view.findViewById(R.id.empty_txt);
		loading_txt = (TextView)view.findViewById(R.id.loading_txt);
		mProgressLayout = (RelativeLayout)view.findViewById(R.id.progressLayout);
				
		mList.setHorizontalFadingEdgeEnabled(false);
		mList.setVerticalFadingEdgeEnabled(false);
		
		mList.setOnScrollListener(OSL);
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!isTouchFlag){
					// Taps are ignored while the gate is set. A tap on the user's own entry,
					// matched against the stored "idx" preference (default 0), opens nothing.
					// Opening a profile sets the gate until onPause clears it.
					if(new RbPreference(getActivity()).getValue("idx", 0) != mListData.get(position).getM_idx()){
						isTouchFlag = true;
						Intent mIntent = new Intent(getActivity(), PeopleActivity.class);
						mIntent.putExtra("m_idx", mListData.get(position).getM_idx());
						startActivity(mIntent);
					}
				}
 				
            }
        });
		
		// Draws a 1-pixel divider in the line color.
		ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.line));
		mList.setDivider(sage);
		mList.setDividerHeight(1);
	}
	
	private AbsListView.OnScrollListener OSL = new AbsListView.OnScrollListener(){
		@Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	        switch( scrollState )
	        {
 	           case AbsListView.OnScrollListener.SCROLL_STATE_IDLE :
	        		   if(!isTouchFlag){
	        			   // Example: totalpage 3 and page 3 at the bottom: page becomes 4, which
	        			   // is past 3, so it returns to 3 and nothing loads.
	        			   if (isLastFlag) {
	            		   	page ++;
	            		   	if(page > totalpage){
	            		   		page --;
							}else{
								loadMembers();
							}
						}
	            	   }
	        		// StaticValue.SCROLLFLAG is true only while the finger drags the list.
	        		StaticValue.SCROLLFLAG = false;
	        	   break;
	           case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL :
	        	   StaticValue.SCROLLFLAG = true;
	        	   break;
	        }
	    }
		@Override
	    public void onScroll(AbsListView view, int first_item, int visible_item, int total_item) {
			// 스크롤의 시작점과 끝점을 알기 위함.
	        isLastFlag = ((total_item > 0) && (first_item + visible_item >= total_item));
	    }
	};
	
	/**
	 * Because page returns to 1, the reply builds a fresh adapter over the cleared list.
	 */
	public void reload(){
		mListData.clear();
		page = 1;
		loadMembers();
	}
	
	/**
	 * Sets the gate before anything else. Page 1 covers the screen with the progress layout and
	 * disables the list, and only creates a timer if none is pending. Later pages only slide in
	 * the footer loading text.
	 */
	private void loadMembers(){
		isTouchFlag = true;
		if(page<=1){
			mProgressLayout.setVisibility(View.VISIBLE);
			
			if(mTimer == null){
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if(mProgressBar != null){
									mProgressBar.setVisibility(View.VISIBLE);
								}
							}
						});
						
					}
				}, 1000);
			}
		
			mList.setEnabled(false);
		}else{
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
			loading_txt.startAnimation(anim);
			loading_txt.setVisibility(View.VISIBLE);
			
		}
		mEmpty.setVisibility(View.GONE);
		
		JSONObject json = new JSONObject();
		
		try {
			json.put("url", StaticValue.FR_43102);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			data.put("page", page);
			// The cast requires the host to be GroupVitalActivity.
			data.put("sort", ((GroupVitalActivity) getActivity()).mMemberSortNum);
			
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_43102(json, mListData, page);
	}
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hidden for every reply code, not only success.
			if(mProgressLayout != null){mProgressLayout.setVisibility(View.GONE);}
			switch (msg.what) {
			case 1: {
				// A reply that comes after the screen was left has no activity to read the sort from.
				if(getActivity() == null) break;
				isTouchFlag = false;
				totalpage = msg.arg1; //총페이지
				page = msg.arg2; //현재페이지
				
				// Later pages keep the existing adapter. Page 1 builds a new one with the current
				// sort order.
				if (page > 1) {
					mAdapter.notifyDataSetChanged();
					Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
					if(loading_txt != null){
						loading_txt.startAnimation(anim);
	            		loading_txt.setVisibility(View.GONE);
					}
					
				}else{
					mAdapter = new GroupMemberAdapter(getActivity(), mListData, ((GroupVitalActivity) getActivity()).mMemberSortNum);
					if(mList != null){
						mList.setAdapter(mAdapter);
						mList.setEnabled(true);
					}
				}
				
				if(mProgressBar != null){mProgressBar.setVisibility(View.GONE);}
				if(mEmpty != null){
					if (mListData.isEmpty()) {
						mEmpty.setVisibility(View.VISIBLE);
					}else{
						mEmpty.setVisibility(View.GONE);
					}
				}
				
				// Cancelling here stops a still-pending timer from showing the spinner after the
				// data has arrived.
				if(mTimer != null){
					mTimer.cancel();
					mTimer = null;
				}
				
				if(membet_count != null){
					// The total count comes from the message's data bundle, not from the list
					// size.
					membet_count.setText(CommonUtil.getNumFormat(msg.getData().getInt("totalcount")) + " members");
				}
			}
				break;
			// 9000 and 9999 are failure replies; they stop the timer and spinner and unlock input.
			// A failed list load (9999) also re-enables the list and steps a failed later page back.
			case 9000:
			{
				if(mTimer != null){
					mTimer.cancel();
					mTimer = null;
				}
				if(mProgressBar != null){mProgressBar.setVisibility(View.GONE);}
				isTouchFlag = false;
			}
				break;
			case 9999: {
				if(mTimer != null){
					mTimer.cancel();
					mTimer = null;
				}
				if(mProgressBar != null){
					mProgressBar.setVisibility(View.GONE);
				}
				if(mList != null){
					mList.setEnabled(true);
				}
				if(loading_txt != null && loading_txt.getVisibility() == View.VISIBLE){
					// Example: page 2 fails, so page goes back to 1, and the next idle stop at the
					// bottom asks for page 2 again.
					page--;
					loading_txt.setVisibility(View.GONE);
				}
				isTouchFlag = false;
			}
				break;
			}
		}
	};
}
