/*
 * Shows a ranked list of members for one location plus a highlighted row describing the signed-in
 * user. onCreateView inflates the layout, wires the list in init and sends the FR_32102 request
 * through CommonAsyncTask with mHandler and the freshly created mListData. Message 1 on mHandler
 * then builds a RankAdapter from mListData, toggles the empty text and fills the user's row from
 * counts carried in the message bundle. isTouchFlag is shared by the request, the handler and the
 * item click, so taps are ignored while a request is pending or right after a profile has been
 * opened.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.MainActivity;
import kr.bralevex.ucanet.PeopleActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.RankAdapter;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberRankFragment extends Fragment {
	
	private View view;
	
	private ListView mList;
	private RankAdapter mAdapter;
	private ArrayList<MemberBean> mListData;
	
	private TextView loading_txt;
	private TextView mEmpty;
	
	private ProgressDialog mProgressDialog;
	
	private ApplicationData appData;
	
	/**
	 * Rank argument from newInstance; list rows whose rank equals it are not opened on tap.
	 */
	private int rank;
	private String location;
	
	/**
	 * Set while a request is pending or after a profile has been opened; every handler case and
	 * onResume clear it, so a tap opens only one profile until the user returns.
	 */
	private boolean isTouchFlag = false;
	private boolean isLastFlag = false;
	
	private int page = 1;
	private int totalpage = 0;
	
	/**
	 * Messages 1, 9000 and 9999 each dismiss the dialog and clear isTouchFlag; any other code is
	 * ignored.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				if(mProgressDialog != null) mProgressDialog.dismiss();
				isTouchFlag = false;
				mAdapter = new RankAdapter(getActivity(), mListData);
				
				if(mList != null) mList.setAdapter(mAdapter);
				
				// mEmpty is nulled in onDestroyView along with view, so this check also keeps
				// initMyRank, which looks up views through view, from running after the view is
				// gone.
				if(mEmpty != null ){
					if(mListData.isEmpty()){
						mEmpty.setVisibility(View.VISIBLE);
					}else{
						mEmpty.setVisibility(View.GONE);
					}
					
					// Missing keys read as 0, which initMyRank shows as a dash for the rank and
					// zero for the counts.
					int rank_num = msg.getData().getInt("rank_num", 0);
					int pan_num = msg.getData().getInt("pan_num", 0);
					int meet_create_num = msg.getData().getInt("meet_create_num", 0);
					int meet_join_num = msg.getData().getInt("meet_join_num", 0);
					
					initMyRank(rank_num, pan_num, meet_create_num, meet_join_num);
				}
				break;
			case 9999:
				if(mProgressDialog != null) mProgressDialog.dismiss();
				isTouchFlag = false;
				break;
			case 9000:
				if(mProgressDialog != null) mProgressDialog.dismiss();
				isTouchFlag = false;
				break;
			}
			
		}
	};
	
	public static MemberRankFragment newInstance(int rank, String location) {

		MemberRankFragment fragment = new MemberRankFragment();
		Bundle args = new Bundle();
		args.putInt("rank", rank);
		args.putString("location", location);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives configuration changes, so rank and location read here are kept;
		// onCreateView still runs again and starts a fresh list and request.
		setRetainInstance(true);
		
		rank = getArguments().getInt("rank");
		location = getArguments().getString("location");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_member_rank, container, false);
		mListData = new ArrayList<MemberBean>();
		appData = (ApplicationData) getActivity().getApplicationContext();
		init();
		loadMemberRank();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isTouchFlag = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drawables are unhooked before the view reference is dropped below.
		unbindDrawables(view);
		
		if(mProgressDialog != null) mProgressDialog.dismiss();
		mProgressDialog = null;
		
		mList = null;
		loading_txt = null;
		mEmpty = null;
		view = null;
	}
	/**
	 * Recursively clears each background drawable's callback and empties every ViewGroup, skipping
	 * AdapterView subclasses because their removeAllViews throws UnsupportedOperationException.
	 */
	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	        view.getBackground().setCallback(null);
	    }
	    
	    if( view instanceof ViewGroup && !(view instanceof AdapterView)) {
	        for (int i=0; i<((ViewGroup) view).getChildCount(); i++) {
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        ((ViewGroup) view).removeAllViews();
	    }
	}

	private void init(){
		// Exact class comparison, so a subclass of MainActivity does not get the toolbar styling.
		if(getActivity().getClass() ==  MainActivity.class){
			((MainActivity)getActivity()).setStatusBarColor(R.color.main_color_dark1);
			((MainActivity)getActivity()).toolbar.setBackgroundResource(R.drawable.ab_solid1);
			
			((MainActivity)getActivity()).setDummy(true);
		}
		
		mList = (ListView)view.findViewById(R.id.listView);
		loading_txt = (TextView)view.findViewById(R.id.loading_txt);
		mEmpty = (TextView)view.findViewById(R.id.empty_txt);
		
		mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);
        
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	RbPreference pref = new RbPreference(getActivity());
            	// A row opens PeopleActivity only if it is not the signed-in user (idx stored in
            	// preferences), its rank differs from this fragment's rank argument, and no
            	// request or earlier tap is pending.
            	if(mListData.get(position).getM_idx() != pref.getValue("idx", 0) &&
            			mListData.get(position).getRank() != rank &&
            			!isTouchFlag){
            		isTouchFlag = true;
            		
            		Intent mIntent = new Intent(getActivity(), PeopleActivity.class);
            		mIntent.putExtra("m_idx", mListData.get(position).getM_idx());
            		// Request code 6; the result returns to this fragment's onActivityResult.
            		startActivityForResult(mIntent, 6);
            	}
            }
		});
        
        ColorDrawable sage = new ColorDrawable(this.getResources().getColor(R.color.line)); 
        mList.setDivider(sage);
        // One-pixel divider in the line colour.
        mList.setDividerHeight(1);
	}
	
	/**
	 * Fills the highlighted my_rank row from preferences (name, thumbnail, location) and from the
	 * counts the server message carried.
	 */
	private void initMyRank(int rank_num, int fan, int create, int join){
		RbPreference pref = new RbPreference(getActivity());
		
		View myRank = (View)view.findViewById(R.id.my_rank);
		View myRankLayout = (View)myRank.findViewById(R.id.my_rank_layout);
		TextView rank = (TextView)myRank.findViewById(R.id.rank);
		ImageView img = (ImageView)myRank.findViewById(R.id.img);
		TextView name = (TextView)myRank.findViewById(R.id.name);
		TextView addr_local = (TextView)myRank.findViewById(R.id.addr_local);
		TextView score = (TextView)myRank.findViewById(R.id.score);
		TextView pan_num = (TextView)myRank.findViewById(R.id.pan_num);
		
		myRankLayout.setBackgroundColor(getResources().getColor(R.color.select));
		
		rank.setClickable(false);
		rank.setFocusable(false);
        rank.setText(rank_num+"");
        // Zero means no rank, so a dash is shown instead of 0.
        if(rank_num == 0) rank.setText("-");
        
        // With no stored thumbnail the default profile image is loaded directly; otherwise that
        // image serves as placeholder and error image.
        if(pref.getValue("profile_img_thumb","").equals("") || pref.getValue("profile_img_thumb","") == null){
        	Picasso.with(getActivity()).load(R.drawable.noimg_profile).fit().centerCrop().into(img);
        }else{
        	Picasso.with(getActivity()).load(pref.getValue("profile_img_thumb", ""))
    	    .fit().centerCrop()
    	    .placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile)
    	    .into(img);
        }
        
        name.setText( pref.getValue("name", "") );
        // An empty stored location shows the all-location string.
        if(pref.getValue("location", "").equals("")){
        	addr_local.setText(getString(R.string.all_location));
        }else{
        	addr_local.setText(pref.getValue("location", ""));
        }
        
        // Score is the sum of the three counts, formatted with locale grouping; for example fan
        // 1200, create 30 and join 4 show as 1,234.
        score.setText(NumberFormat.getInstance().format(fan + create + join));
        pan_num.setText(NumberFormat.getInstance().format(fan) + getString(R.string.count_people));
	}
	
	private void loadMemberRank(){
		isTouchFlag = true;
		// Indeterminate dialog; it is dismissed by the handler or by onDestroyView.
		mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);
		
		// 회원 랭킹 목록 요청
		RbPreference pref = new RbPreference(getActivity());
		JSONObject json = new JSONObject();
		try {
			// Payload shape is {url, params: {data: {m_idx, location}}}, with m_idx taken from
			// preferences and defaulting to 0.
			json.put("url", StaticValue.FR_32102);
			
			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("location", location);
			
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.d("TEST", "send : " + json.toString());
		// mListData is the list the handler later wraps in RankAdapter when message 1 arrives.
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_32102(json, mListData);
	}
	
}
