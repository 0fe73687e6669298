/*
 * Shows a grid of category tiles for one member and opens a tag search when a tile is tapped. Each
 * onResume picks the source by type: 0 builds tiles from the category codes saved in preferences,
 * while any other value first requests the member's profile (FR_34302) and builds tiles from its
 * category string when message 1 arrives. Both paths then request the category list (FR_11108)
 * with the same mListData the adapter was built from, and message 100 refreshes the adapter and
 * dismisses the progress dialog. isTouchFlag blocks tile taps while any request is pending.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.GroupSearchActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.CategoryAdapter;
import kr.bralevex.ucanet.beans.CategoryBean;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberTag1Fragment extends Fragment {
	private int type;
	private int m_idx;
	
	private View view;
	
	private MemberBean mData;
	private GridView mList;
	private CategoryAdapter mAdapter;
	private ArrayList<CategoryBean> mListData;
	
	private boolean isTouchFlag = false;
	private TextView mEmpty;
	
	private ProgressDialog mProgressDialog;
	/**
	 * Publishes scroll state to the shared static StaticValue.SCROLLFLAG: idle (0) clears it,
	 * touch scroll (1) sets it, and fling (2) leaves the previous value.
	 */
	private AbsListView.OnScrollListener OSL = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			switch (scrollState) {
			case 0:
				StaticValue.SCROLLFLAG = false;
				break;
			case 1:
				StaticValue.SCROLLFLAG = true;
				break;
			}
		}
		
		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {}
	};
	
	/**
	 * Message 1 follows the member request and 100 the category request; 9000 and 9999 only clear
	 * isTouchFlag and dismiss the dialog.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				isTouchFlag = false;
				// Skipped once the fragment is detached or its view destroyed, since setData2
				// needs the activity, resources and grid.
				if(getActivity() != null && mList != null) setData2();
				break;
			case 100:
				isTouchFlag = false;
				// mAdapter is set by setData or setData2 before any category request is sent, so
				// it exists when 100 arrives.
				if(getActivity() != null) mAdapter.notifyDataSetChanged();
				if(mProgressDialog != null) mProgressDialog.dismiss();
				break;
			case 9999:
				isTouchFlag = false;
				if(mProgressDialog != null) mProgressDialog.dismiss();
				break;
			case 9000:
				isTouchFlag = false;
				if(mProgressDialog != null) mProgressDialog.dismiss();
				break;
			}
		};
	};
	
	public static MemberTag1Fragment newInstance(int type, int m_idx) {
		MemberTag1Fragment fragment = new MemberTag1Fragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("m_idx", m_idx);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes, so type and m_idx persist while onCreateView
		// rebuilds the grid.
		setRetainInstance(true);
		
		type = getArguments().getInt("type");
		m_idx = getArguments().getInt("m_idx");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_one_gridview, container, false);
		
		init();
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// type 값에 따라 json 호출
		if(type == 0){
			// Runs on every resume, including the return from GroupSearchActivity, so the tiles
			// are rebuilt and the requests repeated each time.
			setData();
			loadCategories();
		}else{
			loadMemberData();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbindDrawables(view);
		
		mList = null;
		// Dismissed and dropped with the view. Handler cases null-check it before dismissing.
		if(mProgressDialog != null) mProgressDialog.dismiss();
		mProgressDialog = null;
		mEmpty = null;
		view = null;
	}
	
	/**
	 * Recursive cleanup: background callbacks are cleared and non-AdapterView groups emptied,
	 * since AdapterView rejects removeAllViews.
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
		mList = (GridView)view.findViewById(R.id.listView);
		mEmpty = (TextView)view.findViewById(R.id.empty_txt);

		mList.setVerticalScrollBarEnabled(false);
		mList.setHorizontalFadingEdgeEnabled(false);
		mList.setVerticalFadingEdgeEnabled(false);
		mList.setOnScrollListener(OSL);
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignored while a request is pending; the tapped tile's display text is sent as
				// the tag.
				if(!isTouchFlag){
					Intent mIntent = new Intent(getActivity(), GroupSearchActivity.class);
					mIntent.putExtra("fromTag", true);
					mIntent.putExtra("tag", mListData.get(position).getTxt());
					// Started from the activity, so the result for request code 6 goes to the
					// activity rather than to this fragment.
					getActivity().startActivityForResult(mIntent, 6);
				}
			}
		});
	}
	
	/**
	 * type : 0
	 * [ 저장된 관심사 카테고리로 목록 구성 ] 
	 */
	private void setData(){
		RbPreference pref = new RbPreference(getActivity());
		// Saved codes are stored as one comma-separated string.
		String[] temp = pref.getValue("category", "").split(",");
		
		mListData = new ArrayList<CategoryBean>();
		Configuration config = getResources().getConfiguration();
		Locale locale;
		// From API 24 the primary locale comes from the locale list; earlier versions use the
		// single locale field.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
			locale = config.getLocales().get(0);
		} else{
			locale = config.locale;
		}
		
		// The outer loop walks the code table, so tiles follow table order rather than saved
		// order, and the break adds at most one tile per table row; for example saved "C,A" with
		// table rows A, B, C gives tiles A then C.
		JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("카테고리");
		for(int i = 0; i < obj.length(); i++) {
			for(int j = 0; j < temp.length; j++){
				try {
					if(temp[j].equals(obj.getJSONObject(i).getString("code"))) {
						CategoryBean mBean = new CategoryBean();
						mBean.setMain_img(obj.getJSONObject(i).getString("img"));
						mBean.setCode(obj.getJSONObject(i).getString("code"));
						// A Korean UI shows code_name; any other language shows other1.
						if(locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
							mBean.setTxt(obj.getJSONObject(i).getString("code_name"));
						} else {
							mBean.setTxt(obj.getJSONObject(i).getString("other1"));
						}
						mListData.add(mBean);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		
		mAdapter = new CategoryAdapter(getActivity(), mListData, false);
		mList.setAdapter(mAdapter);
		if(mListData.isEmpty()){
			mEmpty.setVisibility(View.VISIBLE);
		}else{
			mEmpty.setVisibility(View.GONE);
		}
	}
	
	/**
	 * type : 0 이외
	 * [ 회원 정보의 카테고리로 목록 구성 ] 
	 */
	private void setData2(){
		// Same matching as setData, but the codes come from the member profile filled by the
		// FR_34302 request.
		String[] temp = mData.getCategory().split(",");
		
		mListData = new ArrayList<CategoryBean>();
		Configuration config = getResources().getConfiguration();
		Locale locale;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
			locale = config.getLocales().get(0);
		} else{
			locale = config.locale;
		}
		
		JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("카테고리");
		for(int i = 0; i < obj.length(); i++) {
			for(int j = 0; j < temp.length; j++){
				try {
					if(temp[j].equals(obj.getJSONObject(i).getString("code"))) {
						CategoryBean mBean = new CategoryBean();
						mBean.setMain_img(obj.getJSONObject(i).getString("img"));
						mBean.setCode(obj.getJSONObject(i).getString("code"));
						if(locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
							mBean.setTxt(obj.getJSONObject(i).getString("code_name"));
						} else {
							mBean.setTxt(obj.getJSONObject(i).getString("other1"));
						}
						mListData.add(mBean);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		mAdapter = new CategoryAdapter(getActivity(), mListData, false);
		mList.setAdapter(mAdapter);
		if(mListData.isEmpty()){
			mEmpty.setVisibility(View.VISIBLE);
		}else{
			mEmpty.setVisibility(View.GONE);
		}
		
		// 카테고리 목록 정보 갱신 요청
		loadCategories();
	}
	
	private void loadMemberData(){
		// No dialog is shown for this request; only isTouchFlag blocks taps until the handler
		// replies.
		isTouchFlag = true;
		
		// A fresh bean is handed to the request on each call, and the handler's message 1 reads it
		// in setData2.
		mData = new MemberBean();
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_34302);
			
			JSONObject data = new JSONObject();
			data.put("m_idx", m_idx);
			
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_34302(json, mData);
	}

	private void loadCategories(){
		isTouchFlag = true;
		
		// A new dialog is shown on each call after an earlier one is dismissed, so only the latest
		// reference is closed later.
		if(mProgressDialog != null) mProgressDialog.dismiss();
		mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
		
		JSONObject json = new JSONObject();
		try {
			// This request carries an empty data object.
			json.put("url", StaticValue.FR_11108);
			
			JSONObject data = new JSONObject();
			
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// mListData is the same list object just given to CategoryAdapter, and message 100 calls
		// notifyDataSetChanged on that adapter.
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_11108(json, mListData);
	}
}
