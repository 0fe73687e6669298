/*
 * Runs the first sign-up step, where the user enters an email address and the app sends it to the
 * server as the "tel" field. onCreateView inflates the layout, init wires the email field and next
 * button, and setPrevData refills the email saved in preferences. The next button validates the
 * address, stores it under "email" and calls FR_11114, which posts a JSON request through
 * CommonAsyncTask with mHandler as the callback. mHandler then reacts to result codes: it moves on
 * to Join3Fragment, shows a server message, or shows the duplicate-account popups, which can lead
 * to FR_21104. The isTouchFlag field blocks new taps while a request or popup is open.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.GuideActivity;
import kr.bralevex.ucanet.JoinActivity;
import kr.bralevex.ucanet.LoginActivity;
import kr.bralevex.ucanet.MainActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.PopupListBean;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 회원가입 1단계_1 [이메일 입력]
 */
public class Join1Fragment extends Fragment {

    /***************************************************************************************/

    private ProgressDialog mProgressDialog;
    /**
     * Application object; handler case 1 reads its intro-activity list so it can finish those
     * activities after a successful login.
     */
    private ApplicationData appData;

    /**
     * Account found by the duplicate check: handler case 5 fills these from the result bundle, the
     * two popups show the name and thumbnail, and FR_21104 sends the idx.
     */
    private int m_idx;
    private String m_name, profile_img_thumb;
    private View view;
    private ArrayList<PopupListBean> mPopupListData;

    private TextView next_btn, country_number;
    private EditText tel, email;
    private boolean isTelFlag;

    /***************************************************************************************/

    public static Join1Fragment newInstance() {
        Join1Fragment fragment = new Join1Fragment();
        return fragment;
    }

    public Join1Fragment() {}

    /**
     * isTouchFlag is true while a validated request or a popup is in progress, and OCL ignores
     * taps until a failure, a dismiss or a handler error case sets it back to false.
     */
    private boolean isTouchFlag = false, isPopupFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance across configuration changes, so fields such as m_idx survive while
        // onCreateView builds new views.
        setRetainInstance(true);    // 기존 Fragment 재활용
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_join1, container, false);
        appData = (ApplicationData) (getActivity().getApplicationContext());

        ((JoinActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.join_title) + ": " + getResources().getString(R.string.join_new_title1_2));

        init();

        // Must run after init, because setText on the email field fires the TextWatcher, which
        // needs next_btn to be assigned already.
        setPrevData();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches drawable callbacks and empties the view tree so the destroyed views can be
        // released.
        unbindDrawables(view);

        country_number = null;
        tel = null;
        email = null;
        view = null;
    }

    /**
     * Walks the tree depth first: it clears each background's callback and then removes the
     * children of each ViewGroup, skipping AdapterView because its removeAllViews throws
     * UnsupportedOperationException.
     */
    private void unbindDrawables(View view) {
        if(view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if(view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    private void init() {
        email = (EditText) view.findViewById(R.id.email);

        next_btn = (TextView) view.findViewById(R.id.next_btn);
        // setOnClickListener makes the view clickable, so the NextBtnCheck call that comes later
        // through setPrevData is what applies the disabled state when the field is empty.
        next_btn.setOnClickListener(OCL);
        email.addTextChangedListener(TW);

        Window window = getActivity().getWindow();
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(getResources().getColor(R.color.main_color_dark1));
        }

        ((JoinActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.join_title) + ": " + getResources().getString(R.string.join_new_title1_2));

    }

    private void setPrevData() {
        Log.d(StaticValue.TAG, "setPrevData()");

        RbPreference pref = new RbPreference(getActivity());

        /* email 입력폼 설정 */
        if (email != null) {
            // Prefills the last email that passed isCheck, so a recreated fragment shows the
            // address the user already entered.
            email.setText(pref.getValue("email", ""));
            email.setSelection(email.length());
        }

        NextBtnCheck();
    }

    View.OnClickListener OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops taps while a request or popup is active, so a double tap cannot send FR_11114
            // twice.
            if(!isTouchFlag) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                switch (v.getId()) {
                    // Opens LoginActivity and finishes the host activity, so the back button does
                    // not return to sign-up.
                    case R.id.login_btn:
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();

                        break;

                    case R.id.next_btn:
                        // isCheck both validates and saves the email, and FR_11114 reads the saved
                        // preference value, so this order is required.
                        if(isCheck()) {
                            FR_11114();
                        }

                        break;
                }
            }
        }
    };

    private TextWatcher TW = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            NextBtnCheck();
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Only changes the button's look and clickability based on isCheck2: a non-blank field turns
     * on the active background and black text. Format checking is left to isCheck when the button
     * is pressed.
     */
    private void NextBtnCheck() {
        if(isCheck2()) {
            next_btn.setClickable(true);
            next_btn.setFocusable(true);

            next_btn.setBackgroundResource(R.drawable.bg_btn_join_on);
            next_btn.setTextColor(getResources().getColor(R.color.black));
        } else {
            next_btn.setClickable(false);
            next_btn.setFocusable(false);

            next_btn.setBackgroundResource(R.drawable.bg_btn_join);
            next_btn.setTextColor(getResources().getColor(R.color.white_alpha_2));
        }
    }

    /**
     * Sets isTouchFlag first and clears it only on failure, so a valid address keeps taps blocked
     * until the request returns. For example, "a@b" is refused if CommonUtil.isValidEmail rejects
     * it, and "   " is refused because its trimmed text is empty.
     */
    private boolean isCheck() {
        boolean isFlag = true;
        isTouchFlag = true;

        RbPreference pref = new RbPreference(getActivity());

        // email
        if(email.getText().toString().trim().equals("")
                || !CommonUtil.isValidEmail(email.getText().toString())
                ) {
            Toast.makeText(getActivity(), getResources().getText(R.string.join_new_check1_2), Toast.LENGTH_SHORT).show();
            email.requestFocus();
            isTouchFlag = false;
            isFlag = false;
        } else {
            // The untrimmed text is saved, and FR_11114 sends this exact value.
            pref.put("email", email.getText().toString()); // 전화번호(email)값 저장
        }

        return isFlag;
    }

    /**
     * Only checks that the trimmed email is not empty; it is the gate for the button's enabled
     * look.
     */
    private boolean isCheck2() {
        boolean isFlag = true;

        if(email.getText().toString().trim().equals("")) {
            isFlag = false;
        }

        return isFlag;
    }

    /***************************************************************************************/

    // 번호 중복 알림 팝업 - ACT: Join1Fragment
    private void DupPopupWindow(View view) {
        // Duplicate-account popup: it shows the found account's photo and name and offers either
        // to log in to it (FR_21104) or to continue, which opens OverPopupWindow.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_dup, null);

        AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
        aBuilder.setView(layout);
        final AlertDialog dialog = aBuilder.create();
        // Any close, including a button click, unblocks taps through isTouchFlag.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                dialog.dismiss();
            }
        });

        ImageView img = (ImageView) layout.findViewById(R.id.img);
        // A null or empty thumbnail loads the default profile drawable. Otherwise Picasso loads
        // the URL and shows the same drawable while loading or on error.
        if(profile_img_thumb == null || profile_img_thumb.equals("")) {
            Picasso.with(getActivity()).load(R.drawable.noimg_profile)
                    .fit().centerCrop().into(img);
        } else {
            Picasso.with(getActivity()).load(profile_img_thumb).fit().centerCrop()
                    .placeholder(R.drawable.noimg_profile)
                    .error(R.drawable.noimg_profile).into(img);
        }

        TextView name = (TextView) layout.findViewById(R.id.name);
        name.setText(m_name);

        LinearLayout login = (LinearLayout) layout.findViewById(R.id.login);
        // Logs in to the existing account by sending FR_21104 with the idx stored by handler case
        // 5.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FR_21104();
            }
        });

        LinearLayout over = (LinearLayout) layout.findViewById(R.id.over);
        // Continues to the confirmation popup, passing the fragment's root view rather than this
        // listener's view.
        over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                OverPopupWindow(Join1Fragment.this.view);
            }
        });

        dialog.show();
    }

    // 번호 중복 알림 팝업 - ACT: Join1Fragment
    private void OverPopupWindow(View view) {
        // Confirmation popup for continuing despite the duplicate: OK sends code 2 to mHandler,
        // which opens Join3Fragment, and Cancel only closes the dialog.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_over, null);

        ImageView img = (ImageView) layout.findViewById(R.id.img);
        if(profile_img_thumb == null || profile_img_thumb.equals("")) {
            Picasso.with(getActivity()).load(R.drawable.noimg_profile)
                    .fit().centerCrop().into(img);
        } else {
            Picasso.with(getActivity()).load(profile_img_thumb).fit().centerCrop()
                    .placeholder(R.drawable.noimg_profile)
                    .error(R.drawable.noimg_profile).into(img);
        }

        TextView name = (TextView) layout.findViewById(R.id.name);
        name.setText(m_name);

        AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
        aBuilder.setView(layout);
        aBuilder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reuses the handler's success path instead of sending another request, so code 2
                // is the only way to Join3Fragment shown here.
                mHandler.sendEmptyMessage(2);

                dialog.dismiss();
            }
        });
        aBuilder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = aBuilder.create();
        // Resets isTouchFlag on OK, on Cancel and on a back-press dismissal.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void FR_11114() {
        isTouchFlag = true;
        // Indeterminate loading dialog, closed by handler cases 2, 4, 5, 9000 and 9999.
        mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);

        RbPreference pref = new RbPreference(getActivity());

        JSONObject json = new JSONObject();
        JSONObject data, jsonO;

        try {
            // Request shape: {"url": FR_11114, "params": {"data": {"tel": saved email,
            // "join_path": saved join path}}}; missing preferences are sent as "".
            json.put("url", StaticValue.FR_11114);

            data = new JSONObject();
            data.put("tel", pref.getValue("email", ""));
            data.put("join_path", pref.getValue("join_path", ""));

            jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {

            // On a JSONException the trace is printed and the partly built object is still sent
            // below.
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_11114(json);
    }

    private void FR_21104() {
        isTouchFlag = true;

        RbPreference pref = new RbPreference(getActivity());

        JSONObject json = new JSONObject();
        JSONObject data, jsonO;

        try {
            json.put("url", StaticValue.FR_21104);

            data = new JSONObject();
            // m_idx is 0 until handler case 5 sets it; sns_id and join_path come from preferences,
            // defaulting to "".
            data.put("idx", m_idx);
            data.put("sns_id", pref.getValue("sns_id", ""));
            data.put("join_path", pref.getValue("join_path", ""));

            jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_21104(json);
    }


    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Result codes: 1 finishes sign-up and opens the next screen, 2 advances to the
                // password step, 4 shows a server message, 5 reports an existing account, and 9000
                // and 9999 only unblock taps and close the loading dialog.
                case 1:
                    /* 인트로 액티비티도 종료 */
                    ((JoinActivity) getActivity()).isJoinCancel = false;
                    RbPreference pref = new RbPreference(getActivity());

                    Intent mIntent = new Intent();
                    // show_guide defaults to false, so a device that never stored it goes to
                    // GuideActivity and one that stored true goes to MainActivity.
                    if(!pref.getValue("show_guide", false)) {
                        mIntent.setClass(getActivity(), GuideActivity.class);
                    } else {
                        mIntent.setClass(getActivity(), MainActivity.class);
                    }

                    startActivity(mIntent);

                    // Finishes every activity registered in the application's intro list and then
                    // clears it, so those activities are not kept in the list once sign-up ends.
                    for (int i = 0; i < appData.getActIntroList().size(); i++) {
                        appData.getActIntroList().get(i).finish();
                    }
                    appData.getActIntroList().clear();
                    getActivity().finish();

                    break;

                case 2:
                    if(mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    // Swaps in the password step under tag "tag3"; isTouchFlag stays true because
                    // this fragment's views go away.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, Join3Fragment.newInstance(), "tag3").commit();

                    break;

                // Shows the bundle's "message" in a one-button popup. Closing it replaces the
                // container with a new Join1Fragment, which prefills the email that isCheck saved.
                case 4:
                    isTouchFlag = false;
                    if(mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(R.layout.popup_ok, null);

                    TextView txt = (TextView) layout.findViewById(R.id.txt);
                    txt.setText(msg.getData().getString("message"));

                    AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
                    aBuilder.setView(layout);
                    aBuilder.setPositiveButton(getResources().getString(R.string.ok_btn), null);
                    AlertDialog dialog = aBuilder.create();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialog.dismiss();
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, Join1Fragment.newInstance(), "tag1").commit();
                        }
                    });

                    dialog.show();

                    break;

                // Bundle getters return 0 or null for absent keys, so a missing thumbnail leads to
                // the default image in the popups.
                case 5:
                    isTouchFlag = false;
                    if(mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    m_idx = msg.getData().getInt("idx");
                    m_name = msg.getData().getString("name");
                    profile_img_thumb = msg.getData().getString("profile_img_thumb");
                    Log.d(StaticValue.TAG, "name: " + m_name + "\nprofile_img: " + profile_img_thumb);

                    DupPopupWindow(null);

                    break;

                // Error codes clean up the same way and show nothing, so the user can simply tap
                // next again.
                case 9000:
                    isTouchFlag = false;
                    if(mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    break;

                case 9999:
                    isTouchFlag = false;
                    if(mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    break;
            }
        }
    };

}
