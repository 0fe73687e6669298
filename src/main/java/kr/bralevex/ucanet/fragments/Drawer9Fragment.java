/*
 * A settings page shown inside MainActivity. Most rows open SettingActivity, two option rows each
 * let the user pick one of three states, and one row leads to logout; a withdrawal dialog is also
 * defined. Rows and toggle buttons share one click listener, which ignores taps while
 * MainActivity.isTouchFlag is set. A toggle tap sets that flag and sends a JSON request through
 * CommonAsyncTask; the reply arrives in mHandler, which clears the flag and then redraws the
 * toggles or logs out. Logout and withdrawal both end in logout(), which wipes stored login
 * fields, reopens IntroActivity and finishes every activity in ApplicationData's list.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.FirebaseMessagingListenerService;
import kr.bralevex.ucanet.IntroActivity;
import kr.bralevex.ucanet.MainActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.SettingActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Drawer9Fragment extends Fragment {
    /**
     * Root of the inflated layout; every findViewById here, including those in selectOption, goes
     * through it, and it is null between onDestroyView and the next onCreateView.
     */
    private View view;
    /**
     * The application object cast to ApplicationData; logout() reads its activity list, and it is
     * set in onCreateView before any row can be tapped.
     */
    private ApplicationData appData;

    /**
     * Row views filled by init; each row's index here equals the "type" extra its tap sends to
     * SettingActivity.
     */
    private RelativeLayout[] setting;

    /**
     * True while the logout or withdrawal dialog is open; it stops another tap on the logout row
     * from stacking a second dialog, and it picks the branch the withdrawal reply takes in
     * mHandler.
     */
    private boolean isPopupFlag = false;

    /**
     * Creates the fragment with no arguments; all its state is built later in onCreateView.
     */
    public static Drawer9Fragment newInstance() {
        Drawer9Fragment fragment = new Drawer9Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes, so fields such as isPopupFlag and
        // mHandler carry over while the view is inflated again and init reruns.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the fragment manager adds it to the container
        // itself.
        view = inflater.inflate(R.layout.fragment_drawer9, container, false);
        appData = (ApplicationData) getActivity().getApplicationContext();
        // init needs both the view and a MainActivity host, since it casts getActivity() to
        // MainActivity.
        init();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drawable callbacks are cleared and children removed before the reference is dropped, so
        // no drawable keeps a link back to this view tree.
        unbindDrawables(view);

        setting = null;
        view = null;
    }

    /**
     * view안의 모든 view 삭제
     */
    private void unbindDrawables(View view) {
        // A background drawable keeps a callback to its view; clearing it breaks that link.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
        // Example: a RelativeLayout holding a TextView and a ListView clears both backgrounds,
        // does not descend into the ListView, then removes both children.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            // Children are visited before removeAllViews, since after removal getChildCount would
            // be zero.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    private void init() {
        ((MainActivity) getActivity()).setStatusBarColor(R.color.main_color_dark1);
        ((MainActivity) getActivity()).toolbar.setBackgroundResource(R.drawable.ab_solid1);
        ((MainActivity) getActivity()).setDummy(true);

        setting = new RelativeLayout[13];

        // Index order matters: OCL sends each row's index as the type extra, so setting[7]
        // (setting_4_1) opens SettingActivity with type 7.
        setting[0] = (RelativeLayout) view.findViewById(R.id.setting_1_1);
        setting[1] = (RelativeLayout) view.findViewById(R.id.setting_1_2);

        setting[2] = (RelativeLayout) view.findViewById(R.id.setting_2_1);
        setting[3] = (RelativeLayout) view.findViewById(R.id.setting_2_2);

        setting[4] = (RelativeLayout) view.findViewById(R.id.setting_3_1);
        setting[5] = (RelativeLayout) view.findViewById(R.id.setting_3_2);
        setting[6] = (RelativeLayout) view.findViewById(R.id.setting_3_3);

        setting[7] = (RelativeLayout) view.findViewById(R.id.setting_4_1);
        setting[8] = (RelativeLayout) view.findViewById(R.id.setting_4_2);
        setting[9] = (RelativeLayout) view.findViewById(R.id.setting_4_3);

        setting[10] = (RelativeLayout) view.findViewById(R.id.setting_5_1);
        setting[11] = (RelativeLayout) view.findViewById(R.id.setting_5_2);

        // Every row the switch in OCL has a case for gets the listener; setting_2_1 has none.
        setting[0].setOnClickListener(OCL);
        setting[1].setOnClickListener(OCL);
        setting[3].setOnClickListener(OCL);
        setting[4].setOnClickListener(OCL);
        setting[5].setOnClickListener(OCL);
        setting[6].setOnClickListener(OCL);
        setting[7].setOnClickListener(OCL);
        setting[8].setOnClickListener(OCL);
        setting[9].setOnClickListener(OCL);
        setting[10].setOnClickListener(OCL);
        setting[11].setOnClickListener(OCL);

        // The preference store is read once here to draw the toggles' starting state.
        RbPreference pref = new RbPreference(getActivity());

        TextView alram1_1 = (TextView) view.findViewById(R.id.alram1_1);
        TextView alram1_2 = (TextView) view.findViewById(R.id.alram1_2);
        TextView alram1_3 = (TextView) view.findViewById(R.id.alram1_3);

        TextView alram2_1 = (TextView) view.findViewById(R.id.alram2_1);
        TextView alram2_2 = (TextView) view.findViewById(R.id.alram2_2);
        TextView alram2_3 = (TextView) view.findViewById(R.id.alram2_3);

        // The six toggle buttons share OCL with the rows; the switch there tells them apart by
        // view id.
        alram1_1.setOnClickListener(OCL);
        alram1_2.setOnClickListener(OCL);
        alram1_3.setOnClickListener(OCL);

        alram2_1.setOnClickListener(OCL);
        alram2_2.setOnClickListener(OCL);
        alram2_3.setOnClickListener(OCL);

        // Group 0 is drawn from "group_invite" and group 1 from "base_alram". Both default to 1,
        // which lights the left button when nothing is stored.
        selectOption(0, pref.getValue("group_invite", 1));
        selectOption(1, pref.getValue("base_alram", 1));
    }

    /**
     * One listener for every row and toggle button, dispatching on the tapped view's id.
     */
    private View.OnClickListener OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While MainActivity.isTouchFlag is set, every tap here is dropped, so only one toggle
            // request is in flight at a time. mHandler clears the flag when a reply of any of its
            // handled kinds arrives.
            if(getActivity() != null && !((MainActivity) getActivity()).isTouchFlag) {
                switch (v.getId()) {
                    // Toggle buttons map to (alram, flag) pairs: the first group sends alram 1 and
                    // the second sends alram 2. The left button sends flag 1, the centre flag 2
                    // and the right flag 0, the same numbering selectOption uses to light a
                    // button. The lock is set before the request so a second tap during the round
                    // trip is ignored.
                    case R.id.alram1_1:
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).isTouchFlag = true;
                            FR_61502(1, 1);
                        }
                        break;
                    case R.id.alram1_2:
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).isTouchFlag = true;
                            FR_61502(1, 2);
                        }
                        break;
                    case R.id.alram1_3:
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).isTouchFlag = true;
                            FR_61502(1, 0);
                        }
                        break;
                    case R.id.alram2_1:
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).isTouchFlag = true;
                            FR_61502(2, 1);
                        }
                        break;
                    case R.id.alram2_2:
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).isTouchFlag = true;
                            FR_61502(2, 2);
                        }
                        break;
                    case R.id.alram2_3:
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).isTouchFlag = true;
                            FR_61502(2, 0);
                        }
                        break;
                    // Each row starts SettingActivity with its label as "title" and its index in
                    // setting as "type". It is started from the activity, so the host activity,
                    // not this fragment, receives the result for StaticValue.SETTING_CODE.
                    case R.id.setting_1_1:
                        Intent mIntent = new Intent(getActivity(), SettingActivity.class);
                        mIntent.putExtra("title", getResources().getText(R.string.setting_1_1));
                        mIntent.putExtra("type", 0);
                        getActivity().startActivityForResult(mIntent, StaticValue.SETTING_CODE);
                        break;
                    case R.id.setting_1_2:
                        mIntent = new Intent(getActivity(), SettingActivity.class);
                        mIntent.putExtra("title", getResources().getText(R.string.setting_1_2));
                        mIntent.putExtra("type", 1);
                        getActivity().startActivityForResult(mIntent, StaticValue.SETTING_CODE);
                        break;
                    case R.id.setting_2_2:
                        mIntent = new Intent(getActivity(), SettingActivity.class);
                        mIntent.putExtra("title", getResources().getText(R.string.setting_2_2));
                        mIntent.putExtra("type", 3);
                        getActivity().startActivityForResult(mIntent, StaticValue.SETTING_CODE);
                        break;
                    case R.id.setting_3_1:
                        mIntent = new Intent(getActivity(), SettingActivity.class);
                        mIntent.putExtra("title", getResources().getText(R.string.setting_3_1));
                        mIntent.putExtra("type", 4);
                        getActivity().startActivityForResult(mIntent, StaticValue.SETTING_CODE);
                        break;
                    case R.id.setting_3_2:
                        mIntent = new Intent(getActivity(), SettingActivity.class);
                        mIntent.putExtra("title", getResources().getText(R.string.setting_3_2));
                        mIntent.putExtra("type", 5);
                        getActivity().startActivityForResult(mIntent, StaticValue.SETTING_CODE);
                        break;
                    case R.id.setting_3_3:
                        mIntent = new Intent(getActivity(), SettingActivity.class);
                        mIntent.putExtra("title", getResources().getText(R.string.setting_3_3));
                        mIntent.putExtra("type", 6);
                        getActivity().startActivityForResult(mIntent, StaticValue.SETTING_CODE);
                        break;
                    case R.id.setting_4_1:
                        mIntent = new Intent(getActivity(), SettingActivity.class);
                        mIntent.putExtra("title", getResources().getText(R.string.setting_4_1));
                        mIntent.putExtra("type", 7);
                        getActivity().startActivityForResult(mIntent, StaticValue.SETTING_CODE);
                        break;
                    case R.id.setting_4_2:
                        mIntent = new Intent(getActivity(), SettingActivity.class);
                        mIntent.putExtra("title", getResources().getText(R.string.setting_4_2));
                        mIntent.putExtra("type", 8);
                        getActivity().startActivityForResult(mIntent, StaticValue.SETTING_CODE);
                        break;
                    case R.id.setting_4_3:
                        mIntent = new Intent(getActivity(), SettingActivity.class);
                        mIntent.putExtra("title", getResources().getText(R.string.setting_4_3));
                        mIntent.putExtra("type", 9);
                        getActivity().startActivityForResult(mIntent, StaticValue.SETTING_CODE);
                        break;
                    case R.id.setting_5_1:
                        mIntent = new Intent(getActivity(), SettingActivity.class);
                        mIntent.putExtra("title", getResources().getText(R.string.setting_5_1));
                        mIntent.putExtra("type", 10);
                        getActivity().startActivityForResult(mIntent, StaticValue.SETTING_CODE);
                        break;
                    case R.id.setting_5_2:
                        // isPopupFlag blocks a second logout dialog while one is still showing;
                        // this tap itself does not set isTouchFlag.
                        if (!isPopupFlag)
                            LogoutPopupWidow(v);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Redraws one three-button toggle: group 0 is the alram1 row and group 1 the alram2 row. All
     * three buttons are first reset to the off look, then the one matching option is turned on.
     * Option 1 is the left button, 2 the centre and 0 the right; any other option leaves all three
     * off, and any other group changes nothing. Example: option 0 for group 1 leaves alram2_1 and
     * alram2_2 off and gives alram2_3 white text on toggle_right_on_1.
     */
    private void selectOption(int group, int option) {
        if (group == 0) {
            TextView alram1_1 = (TextView) view.findViewById(R.id.alram1_1);
            TextView alram1_2 = (TextView) view.findViewById(R.id.alram1_2);
            TextView alram1_3 = (TextView) view.findViewById(R.id.alram1_3);

            // Padding is set again after every background change, because setting a background
            // drawable can replace the view's padding with the drawable's own.
            alram1_1.setTextColor(getResources().getColor(R.color.main_color1));
            alram1_1.setBackgroundResource(R.drawable.toggle_left_off_1);
            alram1_1.setPadding(CommonUtil.getDip(10, getActivity()),
                    CommonUtil.getDip(5, getActivity()),
                    CommonUtil.getDip(10, getActivity()),
                    CommonUtil.getDip(5, getActivity()));

            alram1_2.setTextColor(getResources().getColor(R.color.main_color1));
            alram1_2.setBackgroundResource(R.drawable.toggle_center_off_1);
            alram1_2.setPadding(CommonUtil.getDip(10, getActivity()),
                    CommonUtil.getDip(5, getActivity()),
                    CommonUtil.getDip(10, getActivity()),
                    CommonUtil.getDip(5, getActivity()));

            alram1_3.setTextColor(getResources().getColor(R.color.main_color1));
            alram1_3.setBackgroundResource(R.drawable.toggle_right_off_1);
            alram1_3.setPadding(CommonUtil.getDip(10, getActivity()),
                    CommonUtil.getDip(5, getActivity()),
                    CommonUtil.getDip(10, getActivity()),
                    CommonUtil.getDip(5, getActivity()));

            // Only one branch runs, so for option 0, 1 or 2 exactly one button in the group ends
            // up lit.
            if (option == 0) {
                alram1_3.setTextColor(getResources().getColor(R.color.white));
                alram1_3.setBackgroundResource(R.drawable.toggle_right_on_1);
                alram1_3.setPadding(CommonUtil.getDip(10, getActivity()),
                        CommonUtil.getDip(5, getActivity()),
                        CommonUtil.getDip(10, getActivity()),
                        CommonUtil.getDip(5, getActivity()));
            } else if (option == 1) {
                alram1_1.setTextColor(getResources().getColor(R.color.white));
                alram1_1.setBackgroundResource(R.drawable.toggle_left_on_1);
                alram1_1.setPadding(CommonUtil.getDip(10, getActivity()),
                        CommonUtil.getDip(5, getActivity()),
                        CommonUtil.getDip(10, getActivity()),
                        CommonUtil.getDip(5, getActivity()));
            } else if (option == 2) {
                alram1_2.setTextColor(getResources().getColor(R.color.white));
                alram1_2.setBackgroundResource(R.drawable.toggle_center_on_1);
                alram1_2.setPadding(CommonUtil.getDip(10, getActivity()),
                        CommonUtil.getDip(5, getActivity()),
                        CommonUtil.getDip(10, getActivity()),
                        CommonUtil.getDip(5, getActivity()));
            }
        } else if (group == 1) {
            TextView alram2_1 = (TextView) view.findViewById(R.id.alram2_1);
            TextView alram2_2 = (TextView) view.findViewById(R.id.alram2_2);
            TextView alram2_3 = (TextView) view.findViewById(R.id.alram2_3);

            alram2_1.setTextColor(getResources().getColor(R.color.main_color1));
            alram2_1.setBackgroundResource(R.drawable.toggle_left_off_1);
            alram2_1.setPadding(CommonUtil.getDip(10, getActivity()),
                    CommonUtil.getDip(5, getActivity()),
                    CommonUtil.getDip(10, getActivity()),
                    CommonUtil.getDip(5, getActivity()));

            alram2_2.setTextColor(getResources().getColor(R.color.main_color1));
            alram2_2.setBackgroundResource(R.drawable.toggle_center_off_1);
            alram2_2.setPadding(CommonUtil.getDip(10, getActivity()),
                    CommonUtil.getDip(5, getActivity()),
                    CommonUtil.getDip(10, getActivity()),
                    CommonUtil.getDip(5, getActivity()));

            alram2_3.setTextColor(getResources().getColor(R.color.main_color1));
            alram2_3.setBackgroundResource(R.drawable.toggle_right_off_1);
            alram2_3.setPadding(CommonUtil.getDip(10, getActivity()),
                    CommonUtil.getDip(5, getActivity()),
                    CommonUtil.getDip(10, getActivity()),
                    CommonUtil.getDip(5, getActivity()));

            if (option == 0) {
                alram2_3.setTextColor(getResources().getColor(R.color.white));
                alram2_3.setBackgroundResource(R.drawable.toggle_right_on_1);
                alram2_3.setPadding(CommonUtil.getDip(10, getActivity()),
                        CommonUtil.getDip(5, getActivity()),
                        CommonUtil.getDip(10, getActivity()),
                        CommonUtil.getDip(5, getActivity()));
            } else if (option == 1) {
                alram2_1.setTextColor(getResources().getColor(R.color.white));
                alram2_1.setBackgroundResource(R.drawable.toggle_left_on_1);
                alram2_1.setPadding(CommonUtil.getDip(10, getActivity()),
                        CommonUtil.getDip(5, getActivity()),
                        CommonUtil.getDip(10, getActivity()),
                        CommonUtil.getDip(5, getActivity()));
            } else if (option == 2) {
                alram2_2.setTextColor(getResources().getColor(R.color.white));
                alram2_2.setBackgroundResource(R.drawable.toggle_center_on_1);
                alram2_2.setPadding(CommonUtil.getDip(10, getActivity()),
                        CommonUtil.getDip(5, getActivity()),
                        CommonUtil.getDip(10, getActivity()),
                        CommonUtil.getDip(5, getActivity()));
            }
        }
    }

    /**
     * 로그아웃 확인 Popup
     */
    public void LogoutPopupWidow(View view) {
        // The dialog is marked open before it is built; the dismiss listener resets the mark
        // whichever way the dialog closes.
        isPopupFlag = true;
        // A one-element array lets the anonymous listeners below share a mutable value; it records
        // whether OK actually sent the logout request.
        final boolean[] requestSent = new boolean[1];

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the dialog supplies its own; the layout's txt view is
        // filled after show.
        View layout = layoutInflater.inflate(R.layout.popup_cno, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK is ignored while another request holds isTouchFlag. FR_21112 then sets that
                // flag itself before the dialog is dismissed. The dismiss listener leaves the flag
                // set once the request is sent, so the lock holds until the reply arrives.
                if(getActivity() != null && !((MainActivity) getActivity()).isTouchFlag) {
                    FR_21112();
                    requestSent[0] = true;
                    dialog.dismiss();
                }
            }
        });

        // Cancel only dismisses; the dismiss listener then clears isTouchFlag, since no request
        // was sent.
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        // Runs for OK, Cancel and the back key alike.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (getActivity() != null) {
                    // The lock is released only when nothing was sent; after OK it stays set until
                    // mHandler gets the reply.
                    if (!requestSent[0])
                        ((MainActivity) getActivity()).isTouchFlag = false;

                    isPopupFlag = false;

                    dialog.dismiss();
                }
            }
        });
        dialog.show();

        // The text is set on the inflated layout after show; that layout is the dialog's content,
        // so the change appears in the open dialog.
        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(getResources().getText(R.string.logout_txt));
    }

    /**
     * 회원탈퇴 확인 Popup
     */
    public void WithdrawalPopupWidow(View view) {
        // Follows the same dialog pattern as the logout popup, but with the withdrawal text.
        isPopupFlag = true;

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_cno, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK sends the withdrawal request only when no other request holds isTouchFlag;
                // FR_21116 does not set that flag itself.
                if(getActivity() != null && !((MainActivity) getActivity()).isTouchFlag) {
                    FR_21116();
                    dialog.dismiss();
                }
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel_btn),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).isTouchFlag = false;

                    isPopupFlag = false;

                    dialog.dismiss();
                }
            }
        });
        dialog.show();

        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(getResources().getText(R.string.withdrawal_txt));
        // Aligns the message to the left, unlike the logout dialog, which leaves the layout's
        // default gravity.
        txt.setGravity(Gravity.LEFT);
    }

    /**
     * 로그아웃
     */
    private void FR_21112() {
        // Nothing happens if the fragment is detached; otherwise isTouchFlag is set first so taps
        // stay locked during the request.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).isTouchFlag = true;

            RbPreference pref = new RbPreference(getActivity());
            // Request shape for CommonAsyncTask is {"url": StaticValue.FR_21112, "params":
            // {"data": {"idx": stored idx}}}. Example: a stored idx of 42 gives params
            // {"data":{"idx":42}}; with no stored idx the default 0 is sent.
            JSONObject json = new JSONObject();

            try {
                json.put("url", StaticValue.FR_21112);

                JSONObject data = new JSONObject();
                data.put("idx", pref.getValue("idx",0));

                JSONObject jsonO = new JSONObject();
                jsonO.put("data", data);

                json.put("params", jsonO);
            } catch (JSONException e) {
                // A JSONException is only printed, and whatever had been built before it is still
                // passed on below.
                e.printStackTrace();
            }

            // The reply comes back through mHandler, where what 1 clears the stored login and
            // calls logout().
            CommonAsyncTask.getInstance(getActivity(), mHandler).FR_21112(json);
        }
    }

    /**
     * 회원 탈퇴
     */
    private void FR_21116() {
        // Uses the same request shape as FR_21112, sent to StaticValue.FR_21116; its reply is
        // handled under what 50 in mHandler.
        RbPreference pref = new RbPreference(getActivity());
        JSONObject json = new JSONObject();

        try {
            json.put("url", StaticValue.FR_21116);

            JSONObject data = new JSONObject();
            data.put("idx", pref.getValue("idx",0));

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_21116(json);
    }

    /**
     * 알림설정
     *
     * @param alram
     * @param flag
     */
    private void FR_61502(int alram, int flag) {
        // Sets the tap lock, then sends the member index under "m_idx" (not "idx") along with the
        // chosen alram and flag. Example: tapping alram2_3 builds data {"m_idx": idx, "alram": 2,
        // "flag": 0}.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).isTouchFlag = true;

            RbPreference pref = new RbPreference(getActivity());
            JSONObject json = new JSONObject();

            try {
                json.put("url", StaticValue.FR_61502);

                JSONObject data = new JSONObject();
                data.put("m_idx", pref.getValue("idx",0));
                data.put("alram", alram);
                data.put("flag", flag);

                JSONObject jsonO = new JSONObject();
                jsonO.put("data", data);

                json.put("params", jsonO);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The toggles are not redrawn here; they change only when the what 2 reply in mHandler
            // re-reads the stored values.
            CommonAsyncTask.getInstance(getActivity(), mHandler).FR_61502(json);
        }
    }

    /**
     * Receives CommonAsyncTask replies on the thread that created the fragment, keyed by msg.what.
     * Each handled code releases MainActivity.isTouchFlag, which the request methods set.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:                 // 로그아웃
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).isTouchFlag = false;

                        // The stored login fields are cleared before logout() restarts at
                        // IntroActivity; this branch keeps "language", unlike the withdrawal
                        // branch.
                        RbPreference pref = new RbPreference(getActivity());
                        pref.put("isLogin", false);
                        pref.put("sns_id", "");
                        pref.put("join_path", "");
                        pref.put("email", "");
                        pref.put("name", "");

                        logout();
                    }
                    break;
                case 2:                 // 알림 설정
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).isTouchFlag = false;
                        RbPreference pref = new RbPreference(getActivity());
                        // Redraws both toggles from "group_invite" and "base_alram". This class
                        // never writes those keys, so the buttons move only if the stored values
                        // have changed by the time the reply is handled.
                        selectOption(0, pref.getValue("group_invite", 1));
                        selectOption(1, pref.getValue("base_alram", 1));
                    }
                    break;
                case 50:                 // 회원 탈퇴
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).isTouchFlag = false;
                        // If a confirmation dialog is still marked open, the account fields are
                        // cleared at once. Otherwise a completion message is shown first, and the
                        // same clearing runs when it is dismissed.
                        if(isPopupFlag) {
                            RbPreference pref = new RbPreference(getActivity());
                            pref.put("isLogin", false);
                            pref.put("sns_id", "");
                            pref.put("join_path", "");
                            pref.put("email", "");
                            pref.put("name", "");
                            // Withdrawal also clears "language", which the logout branch keeps.
                            pref.put("language", "");

                            logout();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(getString(R.string.withdrawal_complete_txt));
                            builder.setPositiveButton(R.string.ok_btn, null);

                            AlertDialog dialog = builder.create();
                            // The clearing runs on dismiss, so logout waits until the user closes
                            // the message.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialog) {
                                    RbPreference pref = new RbPreference(getActivity());
                                    pref.put("isLogin", false);
                                    pref.put("sns_id", "");
                                    pref.put("join_path", "");
                                    pref.put("email", "");
                                    pref.put("name", "");
                                    pref.put("language", "");

                                    logout();
                                }
                            });
                            dialog.show();
                        }
                    }
                    break;
                // Codes 9000 and 9999 only release the tap lock; they change no stored value and
                // no view.
                case 9000:
                    if (getActivity() != null)
                        ((MainActivity) getActivity()).isTouchFlag = false;
                    break;
                case 9999:
                    if (getActivity() != null)
                        ((MainActivity) getActivity()).isTouchFlag = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts IntroActivity first, while the fragment is still attached and able to launch it. It
     * then finishes every activity in ApplicationData's list, empties the list and clears
     * FirebaseMessagingListenerService.notiContent. Example: with two activities listed, both are
     * finished and the list ends at size 0.
     */
    private void logout() {
        Intent mIntent = new Intent(getActivity(), IntroActivity.class);
        startActivity(mIntent);

        for (int i=0; i<appData.getActAllList().size(); i++) {
            ((Activity) appData.getActAllList().get(i)).finish();
        }

        appData.getActAllList().clear();
        FirebaseMessagingListenerService.notiContent.clear();
    }
}
