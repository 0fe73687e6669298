/*
 * Notice menu with four rows, each of which opens Setting6SubActivity. A row click builds an
 * Intent that carries a title from a string resource and a type number from 1 to 4. One sub
 * activity therefore serves notices, QNA, FAQ and update history, told apart by type. Apart from
 * its root view, the fragment keeps no state.
 */
package kr.bralevex.ucanet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.Setting6SubActivity;

/**
 * 공지사항
 */
public class Setting6Fragment extends Fragment {	
	private View view;		
	
	/**
     * 생성자
     */
	public static Setting6Fragment newInstance() {
		Setting6Fragment fragment = new Setting6Fragment();
		return fragment;
	}

	/**
     * Fragment를 생성
     * @param savedInstanceState 
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is kept across configuration changes; only the view is rebuilt.
		setRetainInstance(true);
	}

	/**
     * Fragment 인플레이션 처리
     * @param inflater, container, savedInstanceState 
     */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_setting6, container, false);

		init();

		return view;
	}

	/**
     * onDestroyView, Fragment가 종료상태
     */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Frees the background callbacks of the layout tree before the root reference is dropped.
		unbindDrawables(view);
		view = null;
	}

	/**
     * Memory 해제
     * @param view 
     */
	private void unbindDrawables(View view) {
		// Clears each background's callback and empties nested ViewGroups depth-first; AdapterView
		// is skipped because its removeAllViews throws UnsupportedOperationException.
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
	
	/**
     * init 메서드
     */
	private void init(){		
		// Rows are found by id and all share OCL, which tells them apart with v.getId().
		RelativeLayout setting1 = (RelativeLayout) view.findViewById(R.id.setting1);
		RelativeLayout setting2 = (RelativeLayout) view.findViewById(R.id.setting2);
		RelativeLayout setting3 = (RelativeLayout) view.findViewById(R.id.setting3);
		RelativeLayout setting4 = (RelativeLayout) view.findViewById(R.id.setting4);
		setting1.setOnClickListener(OCL);	
		setting2.setOnClickListener(OCL);	
		setting3.setOnClickListener(OCL);	
		setting4.setOnClickListener(OCL);		
	}
	
	/**
     * 버튼 Click 이벤트
     */
	private View.OnClickListener OCL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			 case R.id.setting1: // 공지상세	
				Intent mIntent = new Intent(getActivity(), Setting6SubActivity.class);
				// getText returns a CharSequence, so the title goes in through the CharSequence
				// overload of putExtra.
				mIntent.putExtra("title", getResources().getText(R.string.setting6_txt1));
				// The type value is what sets this row apart in Setting6SubActivity. 1 here, then
				// 2, 3 and 4 for the rows labelled QNA, FAQ and update history in the case
				// comments.
				mIntent.putExtra("type", 1);
				startActivity(mIntent);
				 break;
				
			 case R.id.setting2: // QNA	
				Intent mIntent2 = new Intent(getActivity(), Setting6SubActivity.class);
				mIntent2.putExtra("title", getResources().getText(R.string.setting6_txt2));
				mIntent2.putExtra("type", 2);
				startActivity(mIntent2);
				break;
			 case R.id.setting3: // FAQ
				Intent mIntent3 = new Intent(getActivity(), Setting6SubActivity.class);
				mIntent3.putExtra("title", getResources().getText(R.string.setting6_txt3));
				mIntent3.putExtra("type", 3);
				startActivity(mIntent3);
				break;
				
			 case R.id.setting4: //업데이트 내역	
				Intent mIntent4 = new Intent(getActivity(), Setting6SubActivity.class);
				mIntent4.putExtra("title", getResources().getText(R.string.setting6_txt4));
				mIntent4.putExtra("type", 4);
				startActivity(mIntent4);
				break;
			}			
		}
	};

}
