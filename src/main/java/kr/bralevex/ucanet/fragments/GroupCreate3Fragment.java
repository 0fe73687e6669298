/*
 * Runs the third step of group creation, where the user picks up to three hashtags either by
 * typing them or by tapping server-supplied suggestions. On first display it starts a background
 * load and locks input behind a progress dialog; the handler's message 101 ends that lock and
 * builds the suggestion chips. Adding or removing a tag changes the fixed tag array and then
 * redraws the chosen-tag list, its count state and the suggestions. The next button or the menu
 * item copies the tags, without "#", into application data and swaps in the fourth step.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Pattern;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.GroupCreateActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.view.FlowLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupCreate3Fragment extends Fragment {
	private View view;
	private ProgressDialog mProgressDialog;
	private Button next;
	
	private EditText tag_input;
	private TextView add_tag;
	private FlowLayout tag_list;
	private FlowLayout tag_suggest;
	/**
	 * Three slots holding chosen tags with their leading "#"; filled slots are packed at the front
	 * and unused ones hold "".
	 */
	private String[] tag;
	/**
	 * Number of filled slots in tag, from 0 to 3; it is also the index where the next tag is
	 * written.
	 */
	private int tag_count;

	/**
	 * Suggestion words without "#"; a non-null value on view creation means the retained instance
	 * is being rebuilt.
	 */
	private ArrayList<String> mListData;
	/**
	 * True while the suggestion load runs; clicks and menu actions are ignored until message 101
	 * clears it.
	 */
	private boolean isTouchFlag = false;
	/**
	 * Set before an add so that tagCount gives focus back to the input; cleared once it is used or
	 * when the add is refused.
	 */
	private boolean addFlag = false;
	
	private ApplicationData appData;

	public static GroupCreate3Fragment newInstance() {        
		GroupCreate3Fragment fragment = new GroupCreate3Fragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps tags, suggestions and flags across a configuration change,
		// which the restore branch of onCreateView relies on.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_group_create3, container, false);
		appData = (ApplicationData) getActivity().getApplicationContext();

		boolean restore = (mListData != null);
		init();
		if (restore) {
			// If the load is still running, the dialog dismissed in onDestroyView is shown again,
			// and the later message 101 closes it.
			if (isTouchFlag)
				mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);
			else
				initSuggest();
			initTag();
		} else {
			FR_11110();
		}
		
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbindDrawables(view);
		
		tag_suggest = null;
		tag_list = null;
		tag_input = null;
		add_tag = null;
		next = null;
		if(mProgressDialog != null)
			mProgressDialog.dismiss();
		
		view = null;
	}

	/**
	 * Recursively detaches background drawables and empties groups; AdapterView is skipped because
	 * its removeAllViews throws UnsupportedOperationException.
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
		((GroupCreateActivity)getActivity()).getSupportActionBar().setTitle(getResources().getText(R.string.group_create3));
		tag_suggest = (FlowLayout) view.findViewById(R.id.tag_suggest);
		tag_list = (FlowLayout) view.findViewById(R.id.tag_list);
		tag_input = (EditText) view.findViewById(R.id.tag_input);
		add_tag = (TextView) view.findViewById(R.id.add_tag);
		// Tag state is reset only on first creation, so tags survive view recreation.
		if (mListData == null) {
			mListData = new ArrayList<String>();
			
			tag_count = 0;
			tag = new String[3];
			tag[0] = "";
			tag[1] = "";
			tag[2] = "";
		}
		
		tag_input.addTextChangedListener(new TextWatcher() {				
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				inputCheck();
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// Returning "" drops the whole inserted chunk when any character falls outside the allowed
		// set, while null keeps it. A deletion has an empty source that fails the pattern, but
		// replacing it with "" still deletes.
		InputFilter tagFilter = new InputFilter() {
	        @Override
	        public CharSequence filter(CharSequence source, int start, int end,
	                                   Spanned dest, int dstart, int dend) {

	                Pattern p = Pattern.compile("^[a-zA-Z0-9\uac00-\ud7a3\u3131-\u314e\u314f-\u3163\u318d\u119e\u11a2\u2022\u2025a\u00b7\ufe55]+$"); 
	                if (!p.matcher(source).matches())
	                	return "";

	            return null;
	        }
	    };
		// The length filter caps the typed text at 10 characters, so a tag is at most 11
		// characters with its "#".
		tag_input.setFilters(new InputFilter[] { tagFilter, new InputFilter.LengthFilter(10)});
		tag_input.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Only Enter on key-up adds, so one press is not handled twice.
				if ((event != null) 
							&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) 
							&& (event.getAction() == KeyEvent.ACTION_UP)) {
					
					addFlag = true;
					addTag(add_tag.getText().toString());
					handled = true;
				}
			    return handled;
			}
		});
		
		add_tag.setOnClickListener(OCL);
		
		next = (Button) view.findViewById(R.id.next);
		next.setOnClickListener(OCL);
	}
	
	/**
	 * Swaps between the suggestion panel and the add preview on every text change; the preview in
	 * add_tag is the string that addTag later receives.
	 */
	private void inputCheck() {
		TextView tag_title = (TextView) view.findViewById(R.id.tag_title);
		TextView input_sharp = (TextView) view.findViewById(R.id.input_sharp);
		ScrollView lyt_tag_suggest = (ScrollView) view.findViewById(R.id.lyt_tag_suggest);
		LinearLayout lyt_add_tag  =(LinearLayout) view.findViewById(R.id.lyt_add_tag);
		
		if(tag_input.getText().toString().equals("")) {
			tag_title.setText(getResources().getString(R.string.join_tag_title1));
			input_sharp.setText("");
			add_tag.setText("");
			lyt_tag_suggest.setVisibility(View.VISIBLE);
			lyt_add_tag.setVisibility(View.GONE);
		}
		else {
			tag_title.setText(getResources().getString(R.string.join_tag_title2));
			input_sharp.setText(getResources().getString(R.string.join_tag_input_sharp));
			lyt_tag_suggest.setVisibility(View.GONE);
			lyt_add_tag.setVisibility(View.VISIBLE);
			
			// The "#" prefix added here is what addTag and the duplicate check expect.
			add_tag.setText("#"+tag_input.getText().toString());
		}
	}
	
	/**
	 * Rebuilds the chosen-tag chips from the first tag_count slots; each delete icon carries its
	 * slot index as a string tag.
	 */
	private void initTag() {
		LinearLayout lyt_tag_list = (LinearLayout) view.findViewById(R.id.lyt_tag_list);
		tag_list.removeAllViews();
		
		if(tag_count > 0) {
			lyt_tag_list.setVisibility(View.VISIBLE);
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
	        for (int i = 0; i < tag_count; i++) {
				View child = inflater.inflate(R.layout.addview_tag, null);
				TextView tag_txt = (TextView) child.findViewById(R.id.tag_txt);
				tag_txt.setText(tag[i]);
				
				ImageView tag_del = (ImageView) child.findViewById(R.id.tag_del);
				tag_del.setTag(""+i);
				tag_del.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						int i = Integer.valueOf(v.getTag().toString());

						// Deleting shifts later slots left. For example, with [#a, #b, #c] and
						// index 0 removed, this gives [#b, #c, ""] and a count of 2; initSuggest
						// then shows #a again.
						tag_count = tag_count - 1;
						for(int j=i; j<tag_count; j++) {
							tag[j] = tag[j+1]; 
						}
						tag[tag_count] = "";
						
						initTag();
						initSuggest();
					}
				});
				
				tag_list.addView(child, (new FlowLayout.LayoutParams(CommonUtil.getDip(10, getActivity()), CommonUtil.getDip(10, getActivity()))));
			}
		}
		else{
			lyt_tag_list.setVisibility(View.GONE);
		}
		
		tagCount();
	}
	
	/**
	 * At three tags the input is disabled and the suggestions are cleared. Otherwise input is
	 * enabled again, and focus returns only after an add.
	 */
	private void tagCount() {
		TextView tag_title =  (TextView) view.findViewById(R.id.tag_title);

		if(tag_count == 3) {
			tag_input.setEnabled(false);
			tag_input.setBackgroundResource(R.drawable.input_bg2);
			tag_input.setPadding(CommonUtil.getDip(20, getActivity()), CommonUtil.getDip(10, getActivity()), CommonUtil.getDip(10, getActivity()), CommonUtil.getDip(10, getActivity()));
			tag_title.setText(getResources().getText(R.string.join_tag_full));
			tag_suggest.removeAllViews();
		}
		else {
			tag_input.setEnabled(true);
			tag_input.setBackgroundResource(R.drawable.input_bg);
			tag_input.setPadding(CommonUtil.getDip(20, getActivity()), CommonUtil.getDip(10, getActivity()), CommonUtil.getDip(10, getActivity()), CommonUtil.getDip(10, getActivity()));
			if(addFlag) {
				tag_input.requestFocus();
				addFlag = false;
			}
			tag_title.setText(getResources().getText(R.string.join_tag_title1));
		}
	}
	
	/**
	 * Chooses one outcome from three checks, and a later check overrides an earlier one: a short
	 * input beats a duplicate, which beats a category match. An input that clears all three checks
	 * is stored in the next slot.
	 */
	private void addTag(String tempTag) {
		int tagCheck = 0;
		
		// Sets 1 when the text without "#" occurs inside any category's code_name or other1 value;
		// an entry that cannot be parsed is skipped.
		JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("카테고리");
		for(int i=0; obj.length()>i; i++) {
			try {
				if(obj.getJSONObject(i).getString("code_name").contains(tempTag.replace("#", "")) 
						|| obj.getJSONObject(i).getString("other1").contains(tempTag.replace("#", "")))
					tagCheck = 1;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		for(int i=0; i<tag.length; i++) {
			if(tempTag.equals(tag[i]))
				tagCheck = 2;
		}
		
		// The length counts the "#", so "#ab" (3) passes and "#a" (2) is refused.
		if(tempTag.length() < 3)
			tagCheck = 3;
			
		switch(tagCheck) {
			case 1 : 
				Toast.makeText(getActivity(), getResources().getText(R.string.join_tag_repeat), Toast.LENGTH_SHORT).show();
				tag_input.requestFocus();
				addFlag = false;
			break;
			
			// A duplicate is silently discarded: the input is cleared and the count state
			// refreshed.
			case 2 : 	
				tag_input.setText("");
				tagCount();
			break;
			
			case 3 : 
				Toast.makeText(getActivity(), getResources().getText(R.string.join_tag_more), Toast.LENGTH_SHORT).show();
				tag_input.requestFocus();
				addFlag = false;
			break;
			
			default :
				LinearLayout lyt_tag_list = (LinearLayout) view.findViewById(R.id.lyt_tag_list);
				lyt_tag_list.setVisibility(View.VISIBLE);
					
				tag_input.setText("");				
				
				// No bounds check is made here; it relies on tagCount having disabled the input
				// and cleared the suggestions once tag_count reaches 3.
				tag[tag_count] = tempTag;
				tag_count = tag_count + 1;
				
				initTag();
			break;
		}
	}
	
	/**
	 * Each chip removes itself after being tapped, whether or not addTag accepted it.
	 */
	private void initSuggest(){
		tag_suggest.removeAllViews();
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        for (int i = 0; i < mListData.size(); i++) {				
				final View child = inflater.inflate(R.layout.addview_tag2, null);
				TextView tag_txt = (TextView) child.findViewById(R.id.tag_txt);
				tag_txt.setText("#"+mListData.get(i));
				tag_txt.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						addFlag = true;
						addTag(((TextView) v).getText().toString());
						tag_suggest.removeView(child);
					}
				});
				
				// Suggestions matching a chosen tag (compared without "#") are left out.
				if(!mListData.get(i).equals(tag[0].replace("#", "")) && !mListData.get(i).equals(tag[1].replace("#", "")) && !mListData.get(i).equals(tag[2].replace("#", "")))
					tag_suggest.addView(child, (new FlowLayout.LayoutParams(CommonUtil.getDip(10, getActivity()), CommonUtil.getDip(10, getActivity()))));
		}
	}
	
	/**
	 * Shared by the add button and the next button; the keyboard is hidden before acting.
	 */
	View.OnClickListener OCL = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!isTouchFlag) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								  
				switch (v.getId()) {
					case R.id.add_tag :
						addFlag = true;
						addTag(add_tag.getText().toString());
					break;
					case R.id.next :
						// Empty slots give empty strings, so fewer than three tags still set all
						// three values.
						appData.setTag1(tag[0].replace("#", ""));
						appData.setTag2(tag[1].replace("#", ""));
						appData.setTag3(tag[2].replace("#", ""));
						
						getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, GroupCreate4Fragment.newInstance(),"tag4").commit();
					break;
				}
			}
		}
	};
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.next_menu, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false without acting while loading; otherwise it returns the superclass result
		// after any navigation.
		boolean isDone = false;

		if (!isTouchFlag) {
			switch (item.getItemId()) {
				case R.id.next_step:
					appData.setTag1(tag[0].replace("#", ""));
					appData.setTag2(tag[1].replace("#", ""));
					appData.setTag3(tag[2].replace("#", ""));
					
					getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, GroupCreate4Fragment.newInstance(),"tag4").commit();
				break;
			}
			isDone = super.onOptionsItemSelected(item);
		}

		return isDone;
	}
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
	            case 101 :
					
					if(mProgressDialog != null)
						mProgressDialog.dismiss();

					isTouchFlag = false;
					
					initSuggest();
					tagCount();
					
            	break;
            }
        }
	};
	
	/**
	 * Locks the screen, builds a request whose params hold an empty data object, and hands it with
	 * mListData and mHandler to the shared async task.
	 */
	private void FR_11110(){
		isTouchFlag = true;
		mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);
		
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_11110);
			
			JSONObject data = new JSONObject();
			JSONObject jsonO = new JSONObject();			
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The task gets the same list instance that initSuggest later reads.
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_11110(json, mListData);
	}
}
