/*
 * Runs the first screen of a password reset. The user enters an ID or phone number, and
 * searchMember sends it to CommonAsyncTask. mHandler then shows either the found account (step 1)
 * or a not-found panel (step 10). In step 1 the user types a code, which verifyCode sends with the
 * found member's m_idx, and reply 120000 replaces this fragment with PasswordReset2Fragment,
 * passing the same MemberBean. mStep records the current screen so a recreated view can restore
 * it. The fragment is also the activity's back-key listener, so back first returns to the search
 * screen before leaving.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.ContryCodeHeadNumber;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.PasswordResetActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordReset1Fragment extends Fragment implements PasswordResetActivity.onKeyBackPressedListener {
    private View view;
    private boolean isTouchFlag = false;
    private EditText search_id;
    private ImageButton search_btn;
    private LinearLayout no_found;
    private LinearLayout my_account;
    /**
     * Replaced by a new MemberBean on each search and passed to the request; goToStep(1) and
     * verifyCode read it afterwards, so both rely on a finished search.
     */
    private MemberBean mData;
    private ProgressDialog mProgressDialog;
    private EditText code;
    private Button next_btn;

    private int mStep = 0; // 0: default, 1: user info, 10: no found 검색결과 없음

    public static PasswordReset1Fragment newInstance() {
        PasswordReset1Fragment fragment = new PasswordReset1Fragment();
        return fragment;
    }

    public PasswordReset1Fragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so mStep and mData survive recreation; onCreateView then reapplies the saved
        // step to the new views.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view  = inflater.inflate(R.layout.fragment_password_reset1, container, false);
        init();
        // Reapplies a saved result screen; step 0 keeps the layout as inflated.
        if(mStep != 0){
            goToStep(mStep);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // code is cleared as well because goToStep(1) looks it up again in the new view.
        unbindDrawables(view);
        search_id = null;
        code = null;
        search_btn = null;
        no_found = null;
        my_account = null;
        next_btn = null;
        view = null;
    }

    /**
     * Recursive teardown: clears each background drawable's callback, then processes and removes
     * the children of every ViewGroup that is not an AdapterView.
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

    /**
     * Sets the title and registers this fragment as the back listener; the casts assume the host
     * activity is a PasswordResetActivity.
     */
    private void init(){
        ((PasswordResetActivity)getActivity()).getSupportActionBar().setTitle(getResources().getText(R.string.reset_title1));
        ((PasswordResetActivity)getActivity()).setOnKeyBackPressedListener(this);

        search_id = (EditText) view.findViewById(R.id.search_id);
        search_btn = (ImageButton) view.findViewById(R.id.search_btn);
        search_btn.setOnClickListener(OCL);

        no_found = (LinearLayout) view.findViewById(R.id.no_found);
        my_account = (LinearLayout) view.findViewById(R.id.my_account);
        next_btn = (Button) view.findViewById(R.id.next_btn);
        next_btn.setOnClickListener(OCL);
    }

    View.OnClickListener OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden on every click, before the button is identified.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            switch (v.getId()) {
                case R.id.next_btn:
                    if(isCheckCode()){
                        verifyCode();
                    }
                    break;
                case R.id.search_btn:
                    // search_id is disabled in step 1, so another search is blocked until the user
                    // returns to step 0.
                    if(search_id.isEnabled() && isCheck()){
                        searchMember();
                    }
                    break;
            }
        }
    };

    /**
     * Restores the step-0 look: both result panels are hidden and the ID field is editable with
     * its normal background. The padding is set again after the background change.
     */
    private void clearStep(){
        no_found.setVisibility(View.GONE);
        my_account.setVisibility(View.GONE);
        search_id.setEnabled(true);
        search_id.setBackgroundResource(R.drawable.input_bg);
        search_id.setPadding(CommonUtil.getDip(10,getActivity()),0,0,0);
    }

    /**
     * Records the step, clears the screen, then applies the step's changes; a value with no case,
     * such as 0, leaves just the cleared screen.
     */
    private void goToStep(int i){
        mStep = i;
        clearStep();
        switch (i){
            case 1:
                search_id.setEnabled(false);
                search_id.setBackgroundResource(R.drawable.input_bg2);
                search_id.setPadding(CommonUtil.getDip(10,getActivity()),0,0,0);

                my_account.setVisibility(View.VISIBLE);
                ImageView img = (ImageView) view.findViewById(R.id.img);
                TextView name = (TextView) view.findViewById(R.id.name);
                // code is bound only here, so isCheckCode and verifyCode depend on step 1 having
                // been shown.
                code = (EditText) view.findViewById(R.id.code);

                // A null or empty thumbnail URL loads the placeholder image directly; otherwise
                // Picasso shows the placeholder while loading and on error.
                if(mData.getProfile_img_thumb() != null && !mData.getProfile_img_thumb().equals("")) {
                    Picasso.with(getActivity()).load(mData.getProfile_img_thumb()).fit().centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(img);
                }else{
                    Picasso.with(getActivity()).load(R.drawable.noimg_profile).fit().into(img);
                }
                name.setText(mData.getName());
                break;
            case 10:
                no_found.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Returns false and focuses the field when the trimmed input is empty; for example, "   "
     * shows the join_check11 toast.
     */
    private boolean isCheck(){
        boolean flag = false;
        if(search_id.getText().toString().trim().equals("")){
            Toast.makeText(getActivity(), getResources().getText(R.string.join_check11), Toast.LENGTH_SHORT).show();
            search_id.requestFocus();
        }else{
            flag = true;
        }

        return flag;
    }

    /**
     * Same empty check for the verification code, with the reset_txt_code toast.
     */
    private boolean isCheckCode(){
        boolean flag = false;
        if(code.getText().toString().trim().equals("")){
            Toast.makeText(getActivity(), getResources().getText(R.string.reset_txt_code), Toast.LENGTH_SHORT).show();
            code.requestFocus();
        }else{
            flag = true;
        }

        return flag;
    }

    private void searchMember(){
        isTouchFlag = true;
        mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), false);
        mData = new MemberBean();

        JSONObject json = new JSONObject();
        try{
            json.put("url",StaticValue.FR_21108);
            JSONObject data = new JSONObject();

            // Input accepted by CommonUtil.isNumeric is sent as a phone number with flag 1. The id
            // becomes "+", the dialing code looked up from the SIM country, a space, then the
            // formatted number without its first character. Other input is sent as typed with flag
            // 0.
            if(CommonUtil.isNumeric(search_id.getText().toString())){
                ContryCodeHeadNumber cchn = new ContryCodeHeadNumber();
                TelephonyManager tm = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                String country = "+" + cchn.getContryPhoneNumber(tm.getSimCountryIso().toUpperCase());
                data.put("flag",1);
                data.put("id",country + " " + PhoneNumberUtils.formatNumber(search_id.getText().toString()).substring(1));
            }else{
                data.put("flag",0);
                data.put("id",search_id.getText().toString());
            }
            data.put("join_path","tel");

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        }catch (JSONException e){
            e.printStackTrace();
        }

        Log.d("TEST", "send : " + json.toString());
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_21108(json, mData);
    }

    /**
     * Sends the typed code with the member index from the search; this progress dialog is
     * indeterminate, unlike the search dialog.
     */
    private void verifyCode(){
        isTouchFlag = true;
        mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);
        Log.d("FR_1112======= ", mData.getTel() + " m_idx== " + mData.getM_idx());
        JSONObject json = new JSONObject();
        try{
            json.put("url",StaticValue.FR_11112);
            JSONObject data = new JSONObject();
            data.put("idx", mData.getM_idx());
            data.put("code", code.getText().toString());

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        }catch (JSONException e){
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_11112(json);
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 로그인 검색결과
                    isTouchFlag = false;
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    goToStep(1);
                    break;
                case 10:
                    isTouchFlag = false;
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    goToStep(10);
                    break;
                case 129999:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    CodeUtil.getInstance(getActivity()).ErrorDialog(getString(R.string.reset_txt5));
                    break;
                case 9000:
                case 9999:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    isTouchFlag = false;
                    break;
                case 120000: // 다음 단계 화면으로 이동
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    ((PasswordResetActivity)getActivity()).setOnKeyBackPressedListener(null);
                    getActivity()
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container, PasswordReset2Fragment.newInstance(mData), "tag2")
                            .commit();
                    break;
            }

        }
    };

    //선언한 뒤로가기 인터페이스
    @Override
    public void onBack() {
        // From step 1 or 10, back returns to the search screen; from step 0 the fragment
        // unregisters itself and then asks the activity to go back.
        if(mStep != 0){
            goToStep(0);
        }else{
            ((PasswordResetActivity) getActivity())
                    .setOnKeyBackPressedListener(null);
            getActivity().onBackPressed();
        }
    }
}
