/*
 * Shows a string array of tags as tappable views inside a flow layout, each of which opens a group
 * search for that tag. The array arrives through newInstance's arguments and is read once in
 * onCreate. onCreateView inflates the layout and init fills it. onDestroyView then detaches
 * drawables and drops every view reference. Each tap goes through the hosting activity's
 * startActivityForResult, so the result is delivered there.
 */
package kr.bralevex.ucanet.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.bralevex.lib.CommonUtil;
import kr.bralevex.ucanet.GroupSearchActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.view.FlowLayout;

public class GroupTag2Fragment extends Fragment {

	/**
	 * Entries equal to "" are skipped when counting and showing tags; init reads every element, so
	 * the array and its elements must be non-null.
	 */
	private String[] tag;
	private View view;//레이아웃뷰
	private FlowLayout mLayout;// 태그 레이아웃
	private ProgressBar mProgressBar;// 로딩 프로그래스
	private TextView mEmpty;//EMPTY TEXT
	private int tag_count;

	public GroupTag2Fragment() {	}
	
	public static GroupTag2Fragment newInstance(String[] tag) {
		GroupTag2Fragment fragment = new GroupTag2Fragment();
		Bundle args = new Bundle();
		args.putStringArray("tag", tag);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance does not get onCreate again after a configuration change, so tag is
		// read from the arguments once.
		setRetainInstance(true);
		tag = getArguments().getStringArray("tag");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_one_flowlayout, container, false);

		init();
		
		return view;
	}
	
	@Override
    public void onDestroyView() {
    	super.onDestroyView();
    	
    	unbindDrawables(view);
    	
    	mLayout = null;
    	mProgressBar = null;
    	mEmpty = null;
    	view = null;
    }
	
	/**
	 * Walks the tree depth-first, clearing each background's callback and emptying every ViewGroup
	 * except AdapterView subclasses, whose removeAllViews throws UnsupportedOperationException.
	 */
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
		mLayout = (FlowLayout) view.findViewById(R.id.flowLayout);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		mEmpty = (TextView) view.findViewById(R.id.empty_txt);
		// count non-empty tags
		tag_count = 0;
		for (int i=0;i<tag.length;i++) {
			if(!tag[i].equals("")) tag_count++;
		}
		
		mLayout.removeAllViews();
		if(tag_count > 0) {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService( Activity.LAYOUT_INFLATER_SERVICE);
				
			// Only the non-empty entries of tag are shown, so tag_count views are added.
			// With {"#a", "#b", ""} it shows two views.
			for (int i=0;i<tag.length;i++) {
				if(tag[i].equals("")) continue;
				View child = inflater.inflate(R.layout.addview_tag2, null);
				TextView tag_txt = (TextView)child.findViewById(R.id.tag_txt);
				tag_txt.setText(tag[i]);
				// The first character is dropped before searching, so "#a" is sent as "a"; entries
				// here are non-empty, so substring(1) cannot fail.
				child.setTag(tag[i].substring(1));
				child.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(getActivity(), GroupSearchActivity.class);
						mIntent.putExtra("fromTag", true);
						mIntent.putExtra("tag", v.getTag().toString());
						// Started from the activity rather than the fragment, so request code 6
						// returns to the activity's onActivityResult.
						getActivity().startActivityForResult(mIntent, 6);
					}
				});
				
				mLayout.addView(child, new FlowLayout.LayoutParams(CommonUtil.getDip(10, getActivity()), CommonUtil.getDip(10, getActivity())));
			}
			
		} else mEmpty.setVisibility(View.VISIBLE);
		
		// Hidden whether tags were added or the empty text was shown.
		mProgressBar.setVisibility(View.GONE);
	}
}
