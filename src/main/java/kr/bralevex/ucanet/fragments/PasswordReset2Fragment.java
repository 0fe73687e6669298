/*
 * Second step of a password reset: the user types a new password twice, and the fragment sends it
 * to the server through CommonAsyncTask. It takes the member's index, phone and email as its
 * input. Edits in either field re-run CreateBtnCheck to style the next button, a click runs
 * isCheck and then FR_21114, and the reply arrives as a message to mHandler. On code 1 the handler
 * opens MainActivity and closes the intro activities, while code 2 starts a member lookup.
 * isTouchFlag blocks further clicks from validation until a reply arrives or the fragment pauses,
 * and mProgressDialog outlasts view rebuilds because the fragment instance is retained.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.MainActivity;
import kr.bralevex.ucanet.PasswordResetActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 비밀번호찾기2 Fragment
 */
public class PasswordReset2Fragment extends Fragment implements PasswordResetActivity.onKeyBackPressedListener {
	/**
	 * Root of the inflated layout; set in onCreateView, walked by unbindDrawables and set to null
	 * in onDestroyView.
	 */
	private View view;
	private ApplicationData appData;
	/** 프로그레스 다이얼로그 **/
    private ProgressDialog mProgressDialog;
    /** Handler Flag **/
    private boolean isTouchFlag = false;
	/** 변수생성 **/
	private MemberBean mData;
	/**
	 * Both fields feed TW; before a submit their texts must match and each must be at least 4
	 * characters long.
	 */
	private EditText password, password_ok;
	private TextView next_btn;	

	/**
     * 생성자
     * @param data 
     */	
	public static PasswordReset2Fragment newInstance(MemberBean data) {
		// Only m_idx, tel and email go into the arguments, so any other field of data is dropped;
		// onCreate rebuilds mData from these three keys.
		PasswordReset2Fragment fragment = new PasswordReset2Fragment();
		Bundle args = new Bundle();
		args.putInt("m_idx", data.getM_idx());
		args.putString("tel", data.getTel());
		args.putString("email", data.getEmail());
		fragment.setArguments(args);
		return fragment;
	}

	/**
     * Fragment를 생성
     * @param savedInstanceState 
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance does not run onCreate again on a configuration change, so mData and
		// mProgressDialog outlive the rebuilt view.
		setRetainInstance(true);
		mData = new MemberBean();
		mData.setM_idx(getArguments().getInt("m_idx"));
		mData.setTel(getArguments().getString("tel"));
		mData.setEmail(getArguments().getString("email"));

	}

	/**
     * Fragment 인플레이션 처리
     * @param inflater, container, savedInstanceState 
     */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_password_reset2, container, false);

		// The cast needs the application class to be ApplicationData; mHandler later uses it to
		// close the intro activities.
		appData = (ApplicationData) getActivity().getApplicationContext();
		
		init();

		// A request still pending after the view was rebuilt gets its progress dialog back on the new activity.
		if (mProgressDialog != null) {
			mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);
		}

		return view;
	}
	
	/**
     * onResume, Fragment가 화면에 보일때
     */
	@Override
	public void onResume() {
		super.onResume();

	}
	
	/**
     * onPause, Fragment가 Background 상태가 될때
     */
	@Override
	public void onPause() {
		super.onPause();
		// Clears the click guard so that a tap after returning to this screen is accepted again.
		isTouchFlag = false;
	}

	/**
     * onDestroyView, Fragment가 종료상태
     */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		unbindDrawables(view);

		// The dialog belongs to the current activity; a showing one is dismissed here and kept as a marker for onCreateView.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		} else {
			mProgressDialog = null;
		}

		password = null;
		password_ok = null;
		next_btn = null;
		view = null;
	}

	/**
     * Memory 해제
     * @param view 
     */
	private void unbindDrawables(View view) {
		// Detaches each background drawable's callback and empties every ViewGroup depth-first;
		// AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				this.unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
	
	/**
     * init 메서드
     */
	private void init() {
		((PasswordResetActivity) getActivity()).getSupportActionBar().setTitle(getResources().getText(R.string.reset_title2));
		((PasswordResetActivity) getActivity()).setOnKeyBackPressedListener(this);

		password = (EditText) view.findViewById(R.id.password);
		password_ok = (EditText) view.findViewById(R.id.password_ok);
		// Both fields share one watcher, so a change in either one re-evaluates the button.
		password.addTextChangedListener(TW);
		password_ok.addTextChangedListener(TW);

		next_btn = (TextView) view.findViewById(R.id.next_btn);
		next_btn.setOnClickListener(OCL);
 
	}
	
	/**
     * 입력 상태에 따라 버튼 활성화
     */
	private void CreateBtnCheck() {
		// Only styles the button: any non-blank pair turns it on. For example, "abc" and "abd"
		// turn it on, yet isCheck will still reject them on length.
		if (isCheck2()) {
			next_btn.setClickable(true);
			next_btn.setFocusable(true);
			next_btn.setBackgroundResource(R.drawable.bt_write_bg);
		} else {
			next_btn.setClickable(false);
			next_btn.setFocusable(false);
			next_btn.setBackgroundResource(R.drawable.bt_write_bg_off);
		}
	}
	
	/**
     * 버튼 Click 이벤트
     */
	View.OnClickListener OCL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 핸들러가 작동하고 있지 않을때만, 클릭 가능
			if (!isTouchFlag) {
				// 키보드 내리기
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
				// The keyboard is hidden on every accepted click, before any validation runs.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				switch (v.getId()) {
				case R.id.next_btn: // 다음 버튼 클릭
					// isCheck raises isTouchFlag and leaves it raised only when every check
					// passes, so FR_21114 starts with the guard already set.
					if(isCheck()){
						FR_21114();
					}
					break;
				}
			}
		}
	};
	
	/**
     * 텍스트 Change 이벤트
     */
	private TextWatcher TW = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			CreateBtnCheck();
		}
	};
	
	/**
	 * Checks run in order and stop at the first failure: password length, then confirmation
	 * length, then exact equality of the untrimmed texts. For example, "1234" and "1235" pass both
	 * length checks and fail on the match with join_check2_1.
	 */
	private boolean isCheck() {
		isTouchFlag = true;
		if (password.getText().length() < 4) {
			Toast.makeText(getActivity(), getResources().getText(R.string.join_check2), Toast.LENGTH_SHORT).show();
			password.requestFocus();
			isTouchFlag = false;
			return false;
		} else if (password_ok.getText().length() < 4) {
			Toast.makeText(getActivity(), getResources().getText(R.string.join_check2), Toast.LENGTH_SHORT).show();
			password_ok.requestFocus();
			isTouchFlag = false;
			return false;
		} else if (!password.getText().toString().equals(password_ok.getText().toString())) {
			Toast.makeText(getActivity(), getResources().getText(R.string.join_check2_1), Toast.LENGTH_SHORT).show(); // 비밀번호가 일치하지 않습니다.
			password_ok.requestFocus();
			isTouchFlag = false;
			return false;
		}

		return true;
	}
	
	private boolean isCheck2() {
		// Tests for trimmed emptiness, unlike isCheck's raw length. Four spaces leave the button
		// off here, yet they would pass isCheck's length checks.
		if (password.getText().toString().trim().equals("") || password_ok.getText().toString().trim().equals("")) {
			return false;
		}
		return true;
	}
	
	/***********************************
     * 서버 데이터 수신
     ***********************************/
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 1, 2, 9000 and 9999 each drop the guard and dismiss any dialog; any other code
			// is ignored and leaves both unchanged.
			switch (msg.what) {
				case 1:
					isTouchFlag = false;
					if(mProgressDialog != null) mProgressDialog.dismiss();	
					// MainActivity is started before the intro activities and this one are
					// finished, and the shared list is then cleared so it no longer holds finished
					// activities.
					Intent mIntent = new Intent(getActivity(), MainActivity.class);
					startActivity(mIntent);
					for (int i=0; i<appData.getActIntroList().size(); i++) {
						((Activity) appData.getActIntroList().get(i)).finish();
					}
					appData.getActIntroList().clear();
					getActivity().finish();
					break;				
				case 2:
					isTouchFlag = false;
					if(mProgressDialog != null) mProgressDialog.dismiss();	
					// Code 2 requests the member's data next. FR_21104 shows no dialog but raises
					// the guard again, and its reply comes back through this same handler.
					FR_21104();
					break;	
				case 9000: case 9999:
					if(mProgressDialog != null) mProgressDialog.dismiss();	
					isTouchFlag = false;
					break;	
			}
		}
	};
	
	/***********************************
     * 서버 데이터 전송
     ***********************************/
	/** 비밀번호 변경 **/
	private void FR_21114() {
		isTouchFlag = true;
		// 프로그래스바 작동시작
		mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);		
		// Request shape: {"url": FR_21114, "params": {"data": {"idx": member index, "pass": typed
		// password}}}. A JSONException is only printed, and the partly built object is still sent.
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_21114);
			JSONObject data = new JSONObject();
			data.put("idx", mData.getM_idx());
			data.put("pass", password.getText().toString());
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_21114(json);
	}
	
	/** 회원정보 조회 **/
	private void FR_21104() {
		isTouchFlag = true;
		// Same envelope as FR_21114, with only idx inside data and no dialog shown.
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_21104);
			JSONObject data = new JSONObject();
			data.put("idx", mData.getM_idx());
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_21104(json);
	}
	
	
	/*****************************************
	 * 뒤로가기
	 ****************************************/
	@Override
	public void onBack() {		
		((PasswordResetActivity) getActivity()).setOnKeyBackPressedListener(null);
		((PasswordResetActivity) getActivity()).onBackPressed();
	}
}
