/*
 * Shows the members of one group, picked by the index passed in through newInstance, and lets the
 * current user hand the group over to one of them. Each resume sends a list request that fills
 * mListData. The reply reaches mHandler, which binds a new adapter and switches the empty text.
 * The adapter is given mHandler, and a message with what 10 carrying a member index and name opens
 * a confirmation dialog. OK in that dialog sends the transfer request, and reply 200 updates
 * ApplicationData and finishes the host activity. isTouchFlag, isPopupFlag and mTimer are shared
 * by the click handlers, the requests and the handler, so each request sets them and each reply
 * resets them.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import kr.bralevex.ucanet.adapters.GroupMemberTransferAdapter;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSettingManager5Fragment extends Fragment{
	
	private View view;		
	private ListView mList;
	private GroupMemberTransferAdapter mAdapter;
	private ArrayList<MemberBean> mListData;
	private RelativeLayout mProgressLayout;
	private ProgressBar mProgressBar;
	private TextView mEmpty;
	
	private ApplicationData appData;	
	/**
	 * Delays the spinner for requests; null means no delayed spinner is pending, and both request
	 * methods and every reply branch read or clear it.
	 */
	private Timer mTimer;
	
	private int g_idx;
	
	/**
	 * True while a request is in flight or a profile launch is pending; row taps and the dialog's
	 * OK are ignored while it is set.
	 */
	private boolean isTouchFlag = false;
	/**
	 * True while the transfer dialog is open, so a second what-10 message cannot stack another
	 * dialog.
	 */
	private boolean isPopupFlag = false;
	
	/**
	 * The group index is stored in the arguments bundle rather than a field, so onCreate can read
	 * it back even when the system recreates the fragment.
	 */
	public static GroupSettingManager5Fragment newInstance(int g_idx) {
		GroupSettingManager5Fragment fragment = new GroupSettingManager5Fragment();
        Bundle args = new Bundle();
        args.putInt("g_idx", g_idx);
        fragment.setArguments(args);
        return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The instance is kept across configuration changes, so g_idx and the flags persist while
		// the views are rebuilt in onCreateView.
		setRetainInstance(true);
		g_idx = getArguments().getInt("g_idx");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_one_listview, container, false);
		// Application-wide state that case 200 of the handler writes to after a transfer.
		appData = (ApplicationData)getActivity().getApplicationContext();
	    init();
	    return view;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Reloading on every resume refreshes the list after returning from PeopleActivity.
		loadMemberList();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Clears a flag left set by a profile launch; loadMemberList sets it again on the next
		// resume until its reply arrives.
		isTouchFlag = false;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbindDrawables(view);
		mList = null;
		mProgressLayout = null;
		mProgressBar = null;
		mEmpty = null;
		view = null;
		// The timer is cancelled and nulled, so a later loadMemberList schedules a new spinner
		// timer.
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}		
	}
	
	/**
	 * Recursively detaches background drawables and removes children. AdapterView is skipped
	 * because it does not support removeAllViews.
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
		
		mList = (ListView)view.findViewById(R.id.listView);
    	mProgressBar = (ProgressBar)view.findViewById(R.id.progressBar);
    	mEmpty = (TextView)view.findViewById(R.id.empty_txt);		mProgressLayout = (RelativeLayout)view.findViewById(R.id.progressLayout);
		
		mList.setHorizontalFadingEdgeEnabled(false);
		mList.setVerticalFadingEdgeEnabled(false);
		mList.setOnScrollListener(scrollListener);
		mList.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				
				// Both the current user's own row and any tap while isTouchFlag is set are
				// ignored; the flag stays true until onPause or a Handler reply clears it, so one
				// tap opens at most one profile.
				if(!isTouchFlag && position < mListData.size() && new RbPreference(getActivity()).getValue("idx", 0) != mListData.get(position).getM_idx()){
					isTouchFlag = true;
					Intent mIntent = new Intent(getActivity(), PeopleActivity.class);
					mIntent.putExtra("m_idx", mListData.get(position).getM_idx());										
					getActivity().startActivityForResult(mIntent, 6);
				}																															
			}			
		});
		// Draws a one-pixel divider in the line colour between rows.
		ColorDrawable sage = new ColorDrawable(this.getResources().getColor(R.color.line));
		mList.setDivider(sage);
		mList.setDividerHeight(1);
	}
	
	/**
	 * Sets isPopupFlag, builds a dialog from popup_cno and shows it. The message text is set after
	 * show, on the inflated layout the dialog already holds.
	 */
	public void TransferPopupWidow(View view, final int m_idx, final String name) {
		
		isPopupFlag = true;
		
		LayoutInflater mInflater = (LayoutInflater)getActivity().getSystemService("layout_inflater");
		View layout = mInflater.inflate(R.layout.popup_cno,  null);		
		
		AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
	    builder.setView(layout);
	    builder.setPositiveButton(getResources().getString(R.string.ok_btn), new OnClickListener(){
	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The transfer is only sent when no other request is in flight; transferMember
				// sets isTouchFlag, which the handler's reply clears.
				if(!isTouchFlag){					
					transferMember(m_idx);								
					dialog.dismiss();
				}
			}	    
	    });
	    builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new OnClickListener(){
	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
	    });
	    
	    AlertDialog dialog = builder.create();
	    // Every way the dialog closes (OK, cancel, back) passes through here, so the popup flag is
	    // always reset once it is gone.
	    dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isPopupFlag = false;
				dialog.dismiss();		
			}
	    });
	    dialog.show();
	    
		TextView txt = (TextView)layout.findViewById(R.id.txt);
		// Shows the member's name followed directly by the transfer string resource.
		txt.setText(name + getResources().getText(R.string.group_setting_transfer_txt));	    
	}
	
	private void loadMemberList(){
		// Blocks row taps and the dialog's OK until a handler reply clears the flag.
		isTouchFlag = true;
		mProgressLayout.setVisibility(View.VISIBLE);
		
		// A timer is only scheduled when none is pending. Every reply cancels it, so the spinner
		// appears only when the reply takes longer than 1000 ms; a reply at 400 ms cancels the
		// timer and the spinner never shows.
		if(mTimer == null){
    		mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so the view change is posted to
					// the UI thread, and the null check covers a view already destroyed.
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
		// A fresh list is handed to the request to fill, and case 1 builds the adapter over this
		// same list object.
		mListData = new ArrayList<MemberBean>();
		RbPreference pref = new RbPreference(getActivity());
		
		// Request body shape: {"url": ..., "params": {"data": {"g_idx": group, "m_idx": own
		// idx}}}, where the own idx defaults to 0 when none is stored.
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42608);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);	
			data.put("m_idx", pref.getValue("idx", 0));
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42608(json, mListData);
		
	}
	
	/**
	 * Sends the group index, the chosen member as m_idx and the current user as sm_idx, reusing
	 * the same flag and spinner timer as the list load.
	 */
	private void transferMember(final int m_idx){
		isTouchFlag = true;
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
		
		RbPreference pref = new RbPreference(getActivity());
		
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42614);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			data.put("m_idx", m_idx);
			data.put("sm_idx", pref.getValue("idx", 0));
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// No list is passed here; the reply only reaches mHandler.
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42614(json);
	}
	
	private OnScrollListener scrollListener = new OnScrollListener(){

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Writes a global flag: true while the finger drags the list, false once it settles.
			// Fling leaves it unchanged.
			switch(scrollState){
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE :
					StaticValue.SCROLLFLAG = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL :
				StaticValue.SCROLLFLAG = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING :
				break;
			}			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
	};
	
	/**
	 * Bound to the looper of the thread that constructs the fragment; every reply and adapter
	 * message arrives here.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			// Every message hides the progress layout first, whatever its code.
			if(mProgressLayout != null){
				mProgressLayout.setVisibility(View.GONE);
			}
			
			switch(msg.what){
			
			case 1:
				isTouchFlag = false;
				// The reply can arrive after the fragment is detached; the adapter is only rebuilt
				// while an activity is attached.
				if(getActivity() != null){
					mAdapter = new GroupMemberTransferAdapter(getActivity(), mListData, mHandler);
					mList.setAdapter(mAdapter);
					if(mProgressBar != null){
			    		mProgressBar.setVisibility(View.GONE);
			    	}
			    	if(mEmpty != null){
			    		if(mListData.isEmpty()){
			    			mEmpty.setVisibility(View.VISIBLE);
			    		}else{
			    			mEmpty.setVisibility(View.GONE);
			    		}
			    	}
				}
				
		    	// The timer is cancelled even when detached, so no spinner appears later.
		    	if(mTimer != null){
		    		mTimer.cancel();
		    		mTimer = null;
		    	}			
				break;
				
			// Resets the flag, timer and spinner like case 1 but sets no adapter; the empty text
			// follows whatever mListData currently holds.
			case 9000 :
				isTouchFlag = false;
				if(mTimer != null){
	        		mTimer.cancel();
	        		mTimer = null;
	        	}
	        	if(mProgressBar != null){
	        		mProgressBar.setVisibility(View.GONE);
	        	}
	        	if(mEmpty != null){
	        		if(mListData.isEmpty()){
	        			mEmpty.setVisibility(View.VISIBLE);
	        		}else{
	        			mEmpty.setVisibility(View.GONE);
	        		}
	        	}	
				break;
				
			// Handled the same way as 9000.
			case 9999 :
				isTouchFlag = false;
				if(mTimer != null){
	        		mTimer.cancel();
	        		mTimer = null;
	        	}
	        	if(mProgressBar != null){
	        		mProgressBar.setVisibility(View.GONE);
	        	}
	        	if(mEmpty != null){
	        		if(mListData.isEmpty()){
	        			mEmpty.setVisibility(View.VISIBLE);
	        		}else{
	        			mEmpty.setVisibility(View.GONE);
	        		}
	        	}	
				break;
				
			case 10:	// 방장 위임하기
				// arg1 carries the member index and the bundle key "name" carries the display name
				// shown in the dialog.
				if(!isPopupFlag){				
					final int m_idx = msg.arg1;
					String name_txt = msg.getData().getString("name");					
					TransferPopupWidow(view, m_idx, name_txt);
				}
				break;
				
			// After a successful transfer this user's group level is set to "2" and the group is
			// marked edited, then the host activity closes if the fragment is still attached.
			case 200:	// 방장 위임하기 성공
				appData.setGroup_level_code("2");
				appData.setGroupEdit(true);
				if(getActivity() != null){
					getActivity().finish();
				}
				break;
			}
		}
	};
}
