/*
 * Edits five external links of one group. onCreateView resets the application's upload data,
 * builds the fields and calls loadGroupSettings. That method shows a blocking progress dialog and
 * asks CommonAsyncTask to fill a fresh GroupBean. The reply reaches mHandler, and code 1 copies
 * the title and links into the action bar and the fields. The save menu item hides the keyboard,
 * runs isCheck over the fields in order and, if all pass, saveGroupSettings sends the normalized
 * links. Code 100 then opens a confirmation popup whose OK button finishes the activity.
 * isTouchFlag keeps a load, a validation and a save from overlapping, and isPopupFlag keeps a
 * second popup from opening. The host must be a GroupSettingManagerActivity, because setData casts
 * to it.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.GroupSettingManagerActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.GroupBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSettingManager3Fragment extends Fragment {
	
	private int g_idx; //커뮤니티 번호
	private View view;
	
	/**
	 * Set when a load, validation or save begins. Cleared by every handler reply, a failed
	 * validation or the popup closing. A passing validation leaves it set for the save that
	 * follows.
	 */
	private boolean isTouchFlag = false;
	/**
	 * True from the moment the popup is built until it is dismissed; code 100 checks it.
	 */
	private boolean isPopupFlag = false;
	
	private ApplicationData appData;
		
	private ProgressDialog mProgressDialog;
	
	/**
	 * Recreated on each load and passed to CommonAsyncTask; setData reads it after the code 1
	 * reply.
	 */
	private GroupBean mData;	
	
	private EditText link_site, link_fb, link_blog, link_kakao, link_band;
					
	public static GroupSettingManager3Fragment newInstance(int g_idx) {
		GroupSettingManager3Fragment fragment = new GroupSettingManager3Fragment();
		Bundle args = new Bundle();
		args.putInt("g_idx", g_idx);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	 	setRetainInstance(true);
	 	// Needed for onCreateOptionsMenu to be called and the save item to appear.
	 	setHasOptionsMenu(true);
	 	g_idx = getArguments().getInt("g_idx");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_group_setting_manager3, container, false);
		appData = ((ApplicationData) getActivity().getApplicationContext());
		appData.initUploadData();
		
		init();
		loadGroupSettings();
		return view;
	}
		
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		unbindDrawables(view);
		
		link_site = null;
		link_fb = null;
		link_blog = null;
		link_kakao = null;
		link_band = null;
		
		view = null;
		
		// Dismissing here keeps the dialog from outliving the destroyed view.
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	/**
	 * Same recursive cleanup as the view teardown: it detaches background callbacks and removes
	 * children, skipping AdapterViews because they throw on removeAllViews.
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
		link_site = (EditText)view.findViewById(R.id.link_site);
		link_fb = (EditText)view.findViewById(R.id.link_fb);
		link_blog = (EditText)view.findViewById(R.id.link_blog);
		link_kakao = (EditText)view.findViewById(R.id.link_kakao);
		link_band = (EditText)view.findViewById(R.id.link_band);
	}
	
	/**
	 * Sets both the action bar title and the application's stored group title. A field is filled
	 * only when its stored link is non-empty and the field still exists; otherwise the layout's
	 * own text stays. Each link getter must return non-null, because equals is called on it.
	 */
	private void setData(){ 
		((GroupSettingManagerActivity)getActivity()).getSupportActionBar().setTitle(mData.getTitle());
		appData.setGroup_title(mData.getTitle());
		
		if(!mData.getLink_site().equals("") && link_site != null){
			link_site.setText(mData.getLink_site());
		}
		
		if(!mData.getLink_fb().equals("") && link_fb != null){
			link_fb.setText(mData.getLink_fb());
		}
		
		if(!mData.getLink_blog().equals("") && link_blog != null){
			link_blog.setText(mData.getLink_blog());
		}
		
		if(!mData.getLink_kakao().equals("") && link_kakao != null){
			link_kakao.setText(mData.getLink_kakao());
		}
		
		if(!mData.getLink_band().equals("") && link_band != null){
			link_band.setText(mData.getLink_band());
		}
	}
		
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
 		inflater.inflate(R.menu.save_menu, menu);
		// The shared save menu is reused with its label replaced by another string resource.
		menu.findItem(R.id.save).setTitle(R.string.member_pass_mod_btn);
 	}
			
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		 
		// While busy the press is ignored and false is returned. Otherwise the keyboard is hidden
		// from all five fields before the item is handled.
		if(!isTouchFlag){
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(link_site.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(link_fb.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(link_blog.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(link_kakao.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(link_band.getWindowToken(), 0);
			
		    switch (item.getItemId()) {
		    	case R.id.save:
		    		// The save request is sent only when every field passes isCheck.
		    		if(isCheck()){saveGroupSettings();}
		    		break;
		    }
		    result = super.onOptionsItemSelected(item);
		 }
		 
		 return result;
	}
	
	private boolean isCheck(){
		boolean result = false;
		isTouchFlag = true;
						
		if(!CommonUtil.isValidUrl(link_site.getText().toString()) && !link_site.getText().toString().replace("http://", "").replace("https://", "").trim().equals("")){
			link_site.requestFocus();
			Toast.makeText(getActivity(), getResources().getText(R.string.group_link_input), Toast.LENGTH_SHORT).show();
			isTouchFlag = false;
		}else if(!CommonUtil.isValidUrl(link_fb.getText().toString()) && !link_fb.getText().toString().replace("http://", "").replace("https://", "").trim().equals("")){
			link_fb.requestFocus();
			Toast.makeText(getActivity(), getResources().getText(R.string.group_link_input), Toast.LENGTH_SHORT).show();
			isTouchFlag = false;
		}else if(!CommonUtil.isValidUrl(link_blog.getText().toString()) && !link_blog.getText().toString().replace("http://", "").replace("https://", "").trim().equals("")){
			link_blog.requestFocus();
			Toast.makeText(getActivity(), getResources().getText(R.string.group_link_input), Toast.LENGTH_SHORT).show();
			isTouchFlag = false;
		}else if(!CommonUtil.isValidUrl(link_kakao.getText().toString()) && !link_kakao.getText().toString().replace("http://", "").replace("https://", "").trim().equals("")){
			link_kakao.requestFocus();
			Toast.makeText(getActivity(), getResources().getText(R.string.group_link_input), Toast.LENGTH_SHORT).show();
			isTouchFlag = false;
		}else if(!CommonUtil.isValidUrl(link_band.getText().toString()) && !link_band.getText().toString().replace("http://", "").replace("https://", "").trim().equals("")){
			link_band.requestFocus();
			Toast.makeText(getActivity(), getResources().getText(R.string.group_link_input), Toast.LENGTH_SHORT).show();
			isTouchFlag = false;
		}else{
			result = true;
		}
		return result;
	}
	
	/**
	 * Builds the popup from the popup_ok layout. The view argument is not read.
	 */
	public void ComfirmPopupWidow( View view ) {
		
		isPopupFlag = true;
		
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_ok, null);
		
		TextView txt = (TextView)layout.findViewById(R.id.txt);
		txt.setText(getResources().getText(R.string.group_link_ok));

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		
		// An empty listener is set so the positive button is created. Its real click handling is
		// attached after show(), because the button only exists once the dialog is shown.
		builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
																		
        final AlertDialog dialog = builder.create();
 
		dialog.show();
		
		// However the popup closes, both flags are cleared so the menu works again.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				isPopupFlag = false;
				
				dialog.dismiss();
			}
		});
		
		// Replacing the click listener stops the automatic dismiss. Instead the press finishes the
		// host activity and then dismisses the dialog.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isTouchFlag = false;
				getActivity().finish();
				dialog.dismiss();
			}
		});
	}
	
	private void loadGroupSettings(){
		isTouchFlag = true;
		// The indeterminate dialog stays up until code 1, 9000 or 9999 dismisses it.
		mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);
		
		mData = new GroupBean();
		
		JSONObject json = new JSONObject();
		
		try {
			json.put("url", StaticValue.FR_42626);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Only the request and the empty bean are passed; the result arrives as a message on
		// mHandler.
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42626(json, mData);
	}
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			{
				isTouchFlag = false;
				if(mProgressDialog != null){mProgressDialog.dismiss();}
				
				setData();
			}
				break;
			// Opens the confirmation popup unless one is already showing. Nothing here dismisses
			// mProgressDialog.
			case 100:
			{
				isTouchFlag = false;
				if(!isPopupFlag){ComfirmPopupWidow(link_fb);}
			}
				break;
			// Codes 9000 and 9999 are handled the same way: dismiss the dialog and unlock input.
			case 9000:
			{
				if(mProgressDialog != null){mProgressDialog.dismiss();}
				isTouchFlag = false;
			}
				break;
			case 9999: 
			{
				if(mProgressDialog != null){mProgressDialog.dismiss();}
				isTouchFlag = false;
			}
				break;
			}
		}
	};
		
	private void saveGroupSettings(){
		isTouchFlag = true;
		
		JSONObject json = new JSONObject();
		
		try {
			json.put("url", StaticValue.FR_42628);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
						
			if(link_site.getText().toString().replace("http://", "").replace("https://", "").trim().equals("")){
				data.put("link_site", "");
			}else{
				data.put("link_site", (link_site.getText().toString().trim().startsWith("https://") ? "https://" : "http://") + link_site.getText().toString().replace("http://", "").replace("https://", ""));
			}
			if(link_fb.getText().toString().replace("http://", "").replace("https://", "").trim().equals("")){
				data.put("link_fb", "");
			}else{
				data.put("link_fb", (link_fb.getText().toString().trim().startsWith("https://") ? "https://" : "http://") + link_fb.getText().toString().replace("http://", "").replace("https://", ""));
			}
			if(link_blog.getText().toString().replace("http://", "").replace("https://", "").trim().equals("")){
				data.put("link_blog", "");
			}else{
				data.put("link_blog", (link_blog.getText().toString().trim().startsWith("https://") ? "https://" : "http://") + link_blog.getText().toString().replace("http://", "").replace("https://", ""));
			}
			if(link_kakao.getText().toString().replace("http://", "").replace("https://", "").trim().equals("")){
				data.put("link_kakao", "");
			}else{
				data.put("link_kakao", (link_kakao.getText().toString().trim().startsWith("https://") ? "https://" : "http://") + link_kakao.getText().toString().replace("http://", "").replace("https://", ""));
			}
			if(link_band.getText().toString().replace("http://", "").replace("https://", "").trim().equals("")){
				data.put("link_band", "");
			}else{
				data.put("link_band", (link_band.getText().toString().trim().startsWith("https://") ? "https://" : "http://") + link_band.getText().toString().replace("http://", "").replace("https://", ""));
			}
			
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// No progress dialog is shown for the save; the reply comes through mHandler.
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42628(json);
	}
}
