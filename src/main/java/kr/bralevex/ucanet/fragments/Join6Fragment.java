/*
 * Final sign-up screen: init shows the stored preview picture and name, and the next button starts
 * uploadProfile. That call either sends FR_11102 at once (no picture) or uploads first and waits
 * for message 4000. mHandler is the single callback for the upload and the sign-up request, so the
 * message code picks the path: 1 moves on, 5000 shows an error, and 20, 9000 and 9999 only close
 * the dialog. filename carries the uploaded name from uploadProfile into FR_11102.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.GuideActivity;
import kr.bralevex.ucanet.JoinActivity;
import kr.bralevex.ucanet.MainActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.CategoryBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 회원가입 6단계 [가입 완료]
 * Uploads the profile picture chosen in step 4, then sends the sign-up (FR_11102) with what steps
 * 1 to 5 stored, which logs the new member in.
 */
public class Join6Fragment extends Fragment {

    private View view;
    private ApplicationData appData;
    private ProgressDialog mProgressDialog;
    /**
     * Set on the first tap and cleared only by messages 5000, 20, 9000 and 9999, so a tap while an
     * upload or request is running does nothing; on success it stays set.
     */
    private boolean isTouchFlag = false;

    /** The answer to Join5Fragment's question whether to join the recommended groups. */
    private boolean isRecommend;
    /**
     * Null when no picture was picked, which makes FR_11102 send an empty profile_img.
     */
    private String filename;

    private TextView next_btn;

    /**
     * onCreate reads "recommend" from getArguments(), so a fragment made with the bare constructor
     * instead of this factory would have no arguments there.
     */
    public static Join6Fragment newInstance(boolean recommend) {
        Join6Fragment fragment = new Join6Fragment();
        Bundle args = new Bundle();
        args.putBoolean("recommend", recommend);
        fragment.setArguments(args);
        return fragment;
    }

    public Join6Fragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Because the instance is retained, fields such as isTouchFlag and filename survive a
        // configuration change, while view is inflated again in onCreateView.
        setRetainInstance(true);    // 기존 Fragment 재활용
        isRecommend = getArguments().getBoolean("recommend");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_join6, container, false);
        appData = (ApplicationData) getActivity().getApplicationContext();

        ((JoinActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.join_title));

        init();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbindDrawables(view);

        next_btn = null;
        view = null;
    }

    /**
     * Walks the tree depth first: clears each background's drawable callback, then empties every
     * ViewGroup after its children are handled. AdapterView is skipped because it does not support
     * removeAllViews.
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
        RbPreference pref = new RbPreference(getActivity());

        ImageView img = (ImageView) view.findViewById(R.id.img);
        if(!pref.getValue("temp_img", "").equals("")) {
            Picasso.with(getActivity()).load("file://" + pref.getValue("temp_img", "")).fit().centerCrop()
                    .placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(img);
        }

        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(pref.getValue("name", ""));

        next_btn = (TextView) view.findViewById(R.id.next_btn);
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isTouchFlag) {
                    uploadProfile();
                }
            }
        });
    }

    /**
     * The picture is uploaded as "img_" + a new UUID name; 4000 (uploaded) then sends the sign-up.
     */
    private void uploadProfile() {
        // The lock and the progress dialog are set before either branch, so both paths share the
        // state that mHandler later clears.
        isTouchFlag = true;
        mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);

        RbPreference pref = new RbPreference(getActivity());
        if(pref.getValue("temp_img", "").equals("")) {
            filename = null;
            FR_11102();
            return;
        }
        // Kept in the field because FR_11102 runs later from mHandler and needs the name for
        // profile_img.
        filename = CommonUtil.getUuid() + ".jpg";
        CommonUtil.FtpPathUpload(getActivity(), mHandler, pref.getValue("temp_img", ""), filename);
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4000:
                    FR_11102();
                    break;

                // 1: the new member is stored and logged in. The sign-up data is kept (no cancel
                // clean-up), and every intro-list activity is finished with the sign-up screen.
                case 1:
                    if(mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    ((JoinActivity) getActivity()).isJoinCancel = false;
                    RbPreference pref = new RbPreference(getActivity());

                    Intent mIntent = new Intent();
                    // show_guide defaults to false, so a device that has never stored it goes to
                    // GuideActivity first; only a stored true leads straight to MainActivity.
                    if(!pref.getValue("show_guide", false)) {
                        mIntent.setClass(getActivity(), GuideActivity.class);
                    } else {
                        mIntent.setClass(getActivity(), MainActivity.class);
                    }
                    startActivity(mIntent);

                    for (int i = 0; i < appData.getActIntroList().size(); i++) {
                        ((Activity) appData.getActIntroList().get(i)).finish();
                    }
                    // Cleared after the loop rather than inside it, so the index-based loop sees a
                    // stable size; afterwards the list holds no finished activities.
                    appData.getActIntroList().clear();
                    getActivity().finish();
                    break;

                case 5000:
                    if(mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    isTouchFlag = false;
                    CodeUtil.getInstance(getActivity()).ErrorDialog(getResources().getText(R.string.error).toString());
                    break;

                // These codes show nothing here; they only close the dialog and re-enable the
                // button.
                case 20:
                case 9000:
                case 9999:
                    if(mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    isTouchFlag = false;
                    break;
            }
        }
    };

    /**
     * Builds {"url": ..., "params": {"data": {...}}} from values the earlier steps stored in
     * preferences plus the password and categories held in appData, then hands it to
     * CommonAsyncTask, whose result arrives on mHandler.
     */
    private void FR_11102() {
        RbPreference pref = new RbPreference(getActivity());

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_11102);

            JSONObject data = new JSONObject();
            data.put("email", pref.getValue("email", ""));
            data.put("pass", appData.getJoin_password());
            data.put("sns_id", pref.getValue("sns_id", ""));
            data.put("join_path", pref.getValue("join_path", ""));
            data.put("os_type", pref.getValue("os_type", ""));
            data.put("name", pref.getValue("name", ""));
            data.put("birth", pref.getValue("birth", ""));
            // Read as a number with default 0, while every other preference field here defaults to
            // an empty string.
            data.put("sex", pref.getValue("sex", 0));
            data.put("country_code", pref.getValue("country_code", ""));
            data.put("location_code", pref.getValue("location_code", ""));
            // Example: an upload named "ab12.jpg" is sent as "img_ab12.jpg"; with no picture the
            // key is still sent, as an empty string.
            data.put("profile_img", filename == null ? "" : "img_" + filename);
            data.put("recommend", isRecommend);

            // The categories chosen in step 5, each as an object with a "category" key.
            JSONArray category = new JSONArray();
            for (int i = 0; i < appData.getSelectCategory().size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("category", ((CategoryBean) appData.getSelectCategory().get(i)).getCode());
                category.put(obj);
            }
            data.put("subdata", category);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_11102(json);
    }
}
