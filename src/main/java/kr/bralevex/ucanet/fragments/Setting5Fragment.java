/*
 * Push-service settings screen made of seven check icons that all share one click listener. Each
 * tap flips the tapped icon's selected flag and swaps its background between the on and off
 * drawables. isCheck records the state that was just set. The shown code stores no choice anywhere
 * else, so each icon's state lives only on the views of the current layout.
 */
package kr.bralevex.ucanet.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import kr.bralevex.ucanet.R;

/**
 * 푸시 서비스Fragment
 */
public class Setting5Fragment extends Fragment {	
	/**
	 * Root of the inflated layout; walked by unbindDrawables and set to null when the view is
	 * destroyed.
	 */
	private View view;			
	/** Flag 생성 **/
	private boolean isCheck = false;	
	
	/**
     * 생성자
     */
	public static Setting5Fragment newInstance() {
		// No arguments are set, since the screen needs no input.
		Setting5Fragment fragment = new Setting5Fragment();
		return fragment;
	}

	/**
     * Fragment를 생성
     * @param savedInstanceState 
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps isCheck across configuration changes, but the icons and
		// their selected flags are inflated anew in onCreateView.
		setRetainInstance(true);

	}

	/**
     * Fragment 인플레이션 처리
     * @param inflater, container, savedInstanceState 
     */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_setting5, container, false);

		init();

		return view;
	}

	/**
     * onDestroyView, Fragment가 종료상태
     */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Frees the background callbacks of the whole layout tree before the root reference is
		// dropped.
		unbindDrawables(view);
		view = null;
	}

	/**
     * Memory 해제
     * @param view 
     */
	private void unbindDrawables(View view) {
		// Recursively detaches drawable callbacks and removes children from each ViewGroup;
		// AdapterView is excluded because it rejects removeAllViews with
		// UnsupportedOperationException.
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
		// The icons are held only as locals; after init, the shared listener is their only link to
		// this fragment.
		ImageView check1 = (ImageView) view.findViewById(R.id.check1);
		ImageView check2 = (ImageView) view.findViewById(R.id.check2);
		ImageView check3 = (ImageView) view.findViewById(R.id.check3);
		ImageView check4 = (ImageView) view.findViewById(R.id.check4);
		ImageView check5 = (ImageView) view.findViewById(R.id.check5);
		ImageView check6 = (ImageView) view.findViewById(R.id.check6);
		ImageView check7 = (ImageView) view.findViewById(R.id.check7);
		check1.setOnClickListener(OCL);
		check2.setOnClickListener(OCL);
		check3.setOnClickListener(OCL);
		check4.setOnClickListener(OCL);
		check5.setOnClickListener(OCL);
		check6.setOnClickListener(OCL);
		check7.setOnClickListener(OCL);
	}
	
	/**
     * 버튼 Click 이벤트
     */
	private View.OnClickListener OCL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// All seven cases run the same toggle on the tapped view. For example, an unselected
			// icon becomes selected and shows setting_ico_check_on, and a second tap returns it to
			// setting_ico_check.
			switch(v.getId()){
			 case R.id.check1: // 앱전체 푸시 서비스
				 // Each checkbox keeps its own on/off state in its selected flag; isCheck holds
				 // the state of the icon tapped last.
				 isCheck = !v.isSelected();
				 // The selected flag is written before the drawable changes, so the next tap reads
				 // the state shown now.
				 v.setSelected(isCheck);
				 if(isCheck){
					 ((ImageView)v).setBackgroundResource(R.drawable.setting_ico_check_on);
				 }else{
					 ((ImageView)v).setBackgroundResource(R.drawable.setting_ico_check);
				 }
				 break;			 
			 // Same toggle as check1; adding an icon needs its own case here plus a
			 // setOnClickListener call in init.
			 case R.id.check2:
				 isCheck = !v.isSelected();
				 v.setSelected(isCheck);
				 if(isCheck){
					 ((ImageView)v).setBackgroundResource(R.drawable.setting_ico_check_on);
				 }else{
					 ((ImageView)v).setBackgroundResource(R.drawable.setting_ico_check);
				 }
				 break;
			 case R.id.check3:
				 isCheck = !v.isSelected();
				 v.setSelected(isCheck);
				 if(isCheck){
					 ((ImageView)v).setBackgroundResource(R.drawable.setting_ico_check_on);
				 }else{
					 ((ImageView)v).setBackgroundResource(R.drawable.setting_ico_check);
				 }
				 break;
			 case R.id.check4:
				 isCheck = !v.isSelected();
				 v.setSelected(isCheck);
				 if(isCheck){
					 ((ImageView)v).setBackgroundResource(R.drawable.setting_ico_check_on);
				 }else{
					 ((ImageView)v).setBackgroundResource(R.drawable.setting_ico_check);
				 }
				 break;
			 case R.id.check5:
				 isCheck = !v.isSelected();
				 v.setSelected(isCheck);
				 if(isCheck){
					 ((ImageView)v).setBackgroundResource(R.drawable.setting_ico_check_on);
				 }else{
					 ((ImageView)v).setBackgroundResource(R.drawable.setting_ico_check);
				 }
				 break;
			 case R.id.check6:
				 isCheck = !v.isSelected();
				 v.setSelected(isCheck);
				 if(isCheck){
					 ((ImageView)v).setBackgroundResource(R.drawable.setting_ico_check_on);
				 }else{
					 ((ImageView)v).setBackgroundResource(R.drawable.setting_ico_check);
				 }
				 break;
			 case R.id.check7:
				 isCheck = !v.isSelected();
				 v.setSelected(isCheck);
				 if(isCheck){
					 ((ImageView)v).setBackgroundResource(R.drawable.setting_ico_check_on);
				 }else{
					 ((ImageView)v).setBackgroundResource(R.drawable.setting_ico_check);
				 }
				 break;
			}			
		}
	};

}
