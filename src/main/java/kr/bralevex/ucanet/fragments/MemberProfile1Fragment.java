/*
 * Shows a member profile, either the signed-in user's from stored preferences (type 0) or another
 * member's fetched by index through an async request (any other type), and lets the owner replace
 * the profile photo. onResume picks the source each time the fragment comes back, and request
 * results and upload outcomes reach mHandler as messages that redraw the views. When type is not
 * 1, tapping the photo opens the detail screen, or, with no stored thumbnail, a chooser whose
 * first entry takes a camera picture, asking for storage permission first on newer platforms. A
 * captured picture is uploaded in onActivityResult; message 4000 then sends the profile image
 * change and 4001 redraws from preferences. isTouchFlag blocks repeated taps and menu actions
 * while any of this is pending.
 */
package kr.bralevex.ucanet.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.AlbumActivity;
import kr.bralevex.ucanet.MemberAlbumSelect;
import kr.bralevex.ucanet.MemberProfileDetailActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.SettingActivity;
import kr.bralevex.ucanet.adapters.PopupListAdapter;
import kr.bralevex.ucanet.beans.AlbumImageBean;
import kr.bralevex.ucanet.beans.MemberBean;
import kr.bralevex.ucanet.beans.PopupListBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retained fragment, so its fields outlive the views it builds; every view reference is rebuilt in
 * init and released in onDestroyView.
 */
public class MemberProfile1Fragment extends Fragment {

    /**
     * Root view from onCreateView; it is null after onDestroyView, which the 4001 handler case
     * checks before redrawing.
     */
    private View view;
    private ApplicationData appData;
    private ImageView profile_img;
    private TextView name, sex, birth, job, tel, location, comment, lovenmarry, groupflag;
    private LinearLayout tel_layout;
    /**
     * isTouchFlag is set while a tap, popup or request is in progress and cleared by onResume,
     * popup dismissal and the handler cases; isPopupFlag keeps a second chooser from opening while
     * one is shown.
     */
    private boolean isTouchFlag = false, isPopupFlag = false;
    /**
     * type 0 draws the user's own stored profile and shows the edit menu item; any other value
     * loads member m_idx, and type 1 also disables the photo tap.
     */
    private int type, m_idx;

    /**
     * Filled by the async FR_34102 request and read by setProfile2 once message 1 arrives.
     */
    private MemberBean mData;
    private ProgressDialog mProgressDialog;
    /**
     * File URI the camera is told to write to; kept in a field so onActivityResult can upload that
     * same file.
     */
    private Uri mUri;
    /**
     * Server-side name generated in onActivityResult; FR_31106 later sends it with an "img_"
     * prefix.
     */
    private String filename;

    /**
     * Request code that onRequestPermissionsResult matches to recognise this fragment's storage
     * request.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 102;

    /**
     * Arguments go into a Bundle rather than fields so onCreate can read them back even when the
     * system recreates the fragment.
     */
    public static MemberProfile1Fragment newInstance(int type, int m_idx) {
        MemberProfile1Fragment mFm = new MemberProfile1Fragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("m_idx", m_idx);
        mFm.setArguments(args);
        return mFm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it mUri, filename and mData, across activity recreation,
        // for example while the camera screen is open.
        setRetainInstance(true);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
        type = getArguments().getInt("type");
        m_idx = getArguments().getInt("m_idx");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_member_profile1, container, false);
        // Application-wide object holding upload state that this fragment and the album screens
        // share.
        appData = (ApplicationData) getActivity().getApplicationContext();

        init();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes edits made on the settings or album screens show up;
        // resetting the flag re-enables taps after returning from those screens.
        isTouchFlag = false;

        if (type == 0) {
            setProfile();
        } else {
            FR_34102();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The instance is retained, so the view tree and every widget field are released here to
        // avoid keeping the old views alive until the next onCreateView.
        unbindDrawables(view);
        profile_img = null;
        name = null;
        sex = null;
        birth = null;
        job = null;
        tel = null;
        location = null;
        comment = null;
        lovenmarry = null;
        groupflag = null;
        tel_layout = null;
        // Dismissing an open progress dialog before the views go keeps its window from outliving
        // the screen.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        view = null;
    }

    /**
     * Recursively detaches background drawable callbacks and empties groups; AdapterView is
     * skipped because it rejects removeAllViews, and its children are managed by its adapter.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            ((ViewGroup) view).removeAllViews();
        }
    }

    private void init() {

        profile_img = (ImageView) view.findViewById(R.id.profile_img);
        name = (TextView) view.findViewById(R.id.name);
        sex = (TextView) view.findViewById(R.id.sex);
        birth = (TextView) view.findViewById(R.id.birth);
        job = (TextView) view.findViewById(R.id.job);
        tel = (TextView) view.findViewById(R.id.tel);
        location = (TextView) view.findViewById(R.id.location);
        comment = (TextView) view.findViewById(R.id.comment);
        lovenmarry = (TextView) view.findViewById(R.id.lovenmarry);
        groupflag = (TextView) view.findViewById(R.id.groupflag);
        tel_layout = (LinearLayout) view.findViewById(R.id.tel_layout);

        // A tap only acts for type other than 1 and when nothing is pending; it then sets
        // isTouchFlag, which onResume or popup dismissal clears again.
        profile_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RbPreference pref = new RbPreference(getActivity());
                if (type != 1) {
                    if (!isTouchFlag) {
                        isTouchFlag = true;

                        // No stored thumbnail means there is no photo to show yet, so the chooser
                        // opens instead of the detail screen.
                        if (pref.getValue("profile_img_thumb", "").equals("")) {
                            if (!isPopupFlag) {
                                CameraPopupWidow2(v);
                            }
                        } else {
                            Intent mIntent = new Intent(getActivity(), MemberProfileDetailActivity.class);
                            startActivity(mIntent);
                        }
                    }
                }
            }
        });
    }

    /**
     * profile image, name, sex, birth, location, job, group_flag 등등
     */
    private void setProfile() {
        // Reads every field from preferences, so it reflects whatever the settings screen or the
        // 4001 path last saved.
        RbPreference pref = new RbPreference(getActivity());
        if (pref.getValue("profile_img_thumb", "") == null ||
                pref.getValue("profile_img_thumb", "").equals("")) {

            Picasso.with(getActivity())
                    .load(R.drawable.noimg_profile)
                    .fit().centerCrop()
                    .into(profile_img);
        } else {
            Picasso.with(getActivity())
                    .load(pref.getValue("profile_img_thumb", ""))
                    .fit().centerCrop()
                    .placeholder(R.drawable.noimg_profile)
                    .error(R.drawable.noimg_profile)
                    .into(profile_img);
        }

        name.setText(pref.getValue("name", ""));

        // Missing sex falls back to 2: stored 0 gives join_txt11, 1 gives join_txt12, and 2 or any
        // other value gives join_txt14.
        if (pref.getValue("sex", 2) == 0) {
            sex.setText(getString(R.string.join_txt11));
        } else if (pref.getValue("sex", 2) == 1) {
            sex.setText(getString(R.string.join_txt12));
        } else {
            sex.setText(getString(R.string.join_txt14));
        }

        String temp_birth = getString(R.string.join_txt15);
        // A stored birth equal to the sentinel value is replaced by the join_txt15 text; an empty
        // stored birth is shown as empty.
        if (!pref.getValue("birth", "").equals("1800-01-01")) {
            temp_birth = pref.getValue("birth", "");
        }
        birth.setText(temp_birth);

        job.setText(pref.getValue("job", ""));
        // The view named tel is given the stored email.
        tel.setText(pref.getValue("email", ""));

        String loc_str = getString(R.string.all_location);
        if (!pref.getValue("location", "").equals("")) {
            loc_str = pref.getValue("location", "");
        }
        // Empty location is replaced by the all_location text, so country "X" with no location
        // shows "X / " followed by that text.
        location.setText(pref.getValue("country", "") + " / " + loc_str);
        comment.setText(pref.getValue("comment", ""));

        lovenmarry.setText(pref.getValue("lovenmarry", ""));

        if (pref.getValue("groupflag", false)) {
            groupflag.setText(getResources().getText(R.string.public_txt));
        } else {
            groupflag.setText(getResources().getText(R.string.private_txt));
        }
    }

    /**
     * profile image, name, sex, birth, location, job, group_flag 등등
     */
    private void setProfile2() {
        // Same layout rules as setProfile, but from mData; getBirth and getLocation must not
        // return null, since equals is called on them.
        if (mData.getProfile_img_thumb() == null || mData.getProfile_img_thumb().equals("")) {
            Picasso.with(getActivity())
                    .load(R.drawable.noimg_profile)
                    .fit().centerCrop()
                    .into(profile_img);
        } else {
            Picasso.with(getActivity())
                    .load(mData.getProfile_img_thumb())
                    .fit().centerCrop()
                    .placeholder(R.drawable.noimg_profile)
                    .error(R.drawable.noimg_profile)
                    .into(profile_img);
        }

        name.setText(mData.getName());
        if (mData.getSex() == 0) {
            sex.setText(getString(R.string.join_txt11));
        } else if (mData.getSex() == 1) {
            sex.setText(getString(R.string.join_txt12));
        } else {
            sex.setText(getString(R.string.join_txt14));
        }

        String temp_birth = getString(R.string.join_txt15);
        if (!mData.getBirth().equals("1800-01-01")) {
            temp_birth = mData.getBirth();
        }
        birth.setText(temp_birth);

        job.setText(mData.getJob());
        tel.setText(mData.getEmail());

        String loc_str = getString(R.string.all_location);
        if (!mData.getLocation().equals("")) {
            loc_str = mData.getLocation();
        }
        location.setText(mData.getCountry() + " / " + loc_str);

        comment.setText(mData.getComment());
        lovenmarry.setText(mData.getLovenmarry());

        if (mData.isGroupflag()) {
            groupflag.setText(getResources().getText(R.string.public_txt));
        } else {
            groupflag.setText(getResources().getText(R.string.private_txt));
        }
    }

    /**
     * Opens the photo-source chooser; its list positions map directly to actions in the item click
     * handler below.
     */
    public void CameraPopupWidow2(View view) {
        isPopupFlag = true;
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_select_list, null);

        //팝업창 생성
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getActivity());
        alert_confirm.setView(layout);
        final AlertDialog dialog = alert_confirm.create();
        // Runs however the dialog closes, including back or an outside touch, so both flags are
        // always released together.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });
        dialog.show();

        // One list row per entry of the CAMERA_TXT2 array, in array order: 0 is the camera, 1 the
        // album, 2 the member album picker.
        ArrayList<PopupListBean> mPopupListData = new ArrayList<PopupListBean>();
        String[] camera_txt2 = getResources().getStringArray(R.array.CAMERA_TXT2);
        for (int i = 0; i < camera_txt2.length; i++) {
            PopupListBean mBean = new PopupListBean();
            mBean.setName(camera_txt2[i]);
            mPopupListData.add(mBean);
        }

        ListView mList = (ListView) layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(getActivity(), mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Below M storage permission is granted at install time, so the camera
                        // starts directly; from M on, requestPermission decides.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            appData.initUploadData();
                            appData.setCamera(true);

                            Intent intent = new Intent();
                            intent.setAction("android.media.action.IMAGE_CAPTURE");

                            // A fresh name per capture keeps earlier temp files from being
                            // overwritten; the folder is created before the camera tries to write
                            // into it.
                            String filename_temp = CommonUtil.getUuid() + "_temp.jpg";

                            File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
                            File mFile = new File(tempPath, filename_temp);
                            if (!tempPath.exists()) {
                                tempPath.mkdirs();
                            }

                            // EXTRA_OUTPUT makes the camera write the full image to mUri, so
                            // onActivityResult uploads from mUri instead of reading the returned
                            // Intent.
                            mUri = Uri.fromFile(mFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                            // Request code 1 is the only case onActivityResult handles.
                            startActivityForResult(intent, 1);
                        } else {
                            requestPermission();
                        }
                        break;
                    case 1:
                        // The album path uses startActivity, so its result is not seen here; the
                        // album screen works on the upload data reset just before.
                        appData.initUploadData();
                        appData.setCamera(false);
                        Intent mIntent = new Intent(getActivity(), AlbumActivity.class);
                        mIntent.putExtra("type", 1);
                        mIntent.putExtra("viewtype", 2);
                        startActivity(mIntent);
                        break;
                    case 2:
                        mIntent = new Intent(getActivity(), MemberAlbumSelect.class);
                        mIntent.putExtra("viewtype", 2);
                        startActivity(mIntent);
                        break;
                }
                // Dismissing the dialog also fires the dismiss listener, which clears isPopupFlag
                // too.
                isTouchFlag = false;
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.edit_menu, menu);
        // Editing is offered only on one's own profile.
        if (type != 0) {
            menu.findItem(R.id.profile_edit).setVisible(false);
        } else {
            menu.findItem(R.id.profile_edit).setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While work is pending the item is ignored and false is returned, so the selection is not
        // handled here.
        if (!isTouchFlag) {
            switch (item.getItemId()) {
                case R.id.profile_edit:
                    Intent mIntent = new Intent(getActivity(), SettingActivity.class);
                    mIntent.putExtra("title", getResources().getText(R.string.setting_txt0));
                    mIntent.putExtra("type", 11);
                    startActivity(mIntent);
                    break;
                default:
                    break;
            }
        } else {
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than 0 (RESULT_CANCELED) continues, so a cancelled camera leaves the
        // profile unchanged.
        if (resultCode != 0) {
            switch (requestCode) {
                case 1:
                    mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);
                    // A new name distinct from the temp file's; it is kept in filename because
                    // FR_31106 builds the profile_img value from it.
                    filename = CommonUtil.getUuid() + ".jpg";
                    // The upload reports back through mHandler, where 9999 dismisses the progress
                    // dialog and 4000 continues to FR_31106.
                    CommonUtil.FtpUriUpload(getActivity(), mHandler, mUri, filename);
                    break;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission() {
        // Three paths: already granted starts the camera, denied before shows an explanation
        // first, otherwise the system request opens directly.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = layoutInflater.inflate(R.layout.popup_ok, null);
                TextView txt = (TextView) layout.findViewById(R.id.txt);
                txt.setText(getString(R.string.permission_save));

                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getActivity());
                alert_confirm.setView(layout);
                alert_confirm.setPositiveButton(getResources().getString(R.string.ok_btn),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        });
                final AlertDialog dialog = alert_confirm.create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        // Requesting from the dismiss listener makes the system prompt follow the
                        // explanation whether it was closed with OK or with back.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_WRITE_EXTERNAL_STORAGE);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        } else {
            appData.initUploadData();
            appData.setCamera(true);

            Intent intent = new Intent();
            intent.setAction("android.media.action.IMAGE_CAPTURE");

            String filename_temp = CommonUtil.getUuid() + "_temp.jpg";

            File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
            File mFile = new File(tempPath, filename_temp);
            if (!tempPath.exists()) {
                tempPath.mkdirs();
            }

            mUri = Uri.fromFile(mFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            // Exactly one permission was requested, so one granted entry is required; an empty
            // array, as when the prompt is interrupted, counts as a denial.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                appData.initUploadData();
                appData.setCamera(true);

                Intent intent = new Intent();
                intent.setAction("android.media.action.IMAGE_CAPTURE");

                String filename_temp = CommonUtil.getUuid() + "_temp.jpg";

                File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
                File mFile = new File(tempPath, filename_temp);
                if (!tempPath.exists()) {
                    tempPath.mkdirs();
                }

                mUri = Uri.fromFile(mFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                startActivityForResult(intent, 1);
            } else {
                // Denial only shows an explanation; the camera is not started, and the user can
                // tap the photo again to retry.
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = layoutInflater.inflate(R.layout.popup_ok, null);
                TextView txt = (TextView) layout.findViewById(R.id.txt);
                txt.setText(getString(R.string.permission_deny_1));

                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getActivity());
                alert_confirm.setView(layout);
                alert_confirm.setPositiveButton(getResources().getString(R.string.ok_btn),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        });
                final AlertDialog dialog = alert_confirm.create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

        } else {
            // Other request codes go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /*
     * 핸들러
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isTouchFlag = false;
                    // A detached fragment has no activity, so the views are left alone;
                    // isTouchFlag is still cleared.
                    if (getActivity() != null) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        setProfile2();
                    }
                    break;
                // Like case 1 this checks getActivity, and also the view, so setProfile is skipped
                // once the fragment or its views are gone.
                case 4001:
                    isTouchFlag = false;
                    if (getActivity() != null) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }
                    // Set even when detached, so the home screen reloads after a photo change
                    // either way.
                    appData.setHomeReload(true);
                    if (getActivity() != null && view != null) {
                        setProfile();
                    }
                    break;
                case 4000:
                    // isTouchFlag stays set and the progress dialog stays up across the second
                    // request, until 4001 or 9999 clears them.
                    if (getActivity() != null) {
                        FR_31106();
                    } else {
                        isTouchFlag = false;
                    }
                    break;
                // A failed upload releases the screen.
                case 9999:
                    isTouchFlag = false;
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * API 처리 (다른사람 프로필 보기)
     * FR_34102 : 유니넷프로필조회
     */
    private void FR_34102() {
        // onResume calls this on every return, so any dialog still showing is dismissed before a
        // new one is shown.
        isTouchFlag = true;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);

        // A new bean per request; the async task fills it before message 1 reaches setProfile2.
        mData = new MemberBean();
        // Request shape is {"url": FR_34102, "params": {"data": {"m_idx": n}}}; m_idx 42, for
        // example, gives data {"m_idx": 42}.
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_34102);
            JSONObject data = new JSONObject();
            data.put("m_idx", m_idx);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            // A JSON error is only logged, and the request is still sent with whatever was put
            // before it.
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_34102(json, mData);
    }

    /**
     * API 처리 (프로필 수정)
     * FR_31106 : (프로필수정)유니넷 변경
     */
    private void FR_31106() {
        // Sends the user's stored idx together with the new image name.
        isTouchFlag = true;
        RbPreference pref = new RbPreference(getActivity());

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_31106);
            JSONObject data = new JSONObject();
            data.put("idx", pref.getValue("idx", 0));
            // An upload list whose string form is "[]" is empty, which marks the camera path:
            // filename "abc.jpg" is sent as "img_abc.jpg"; otherwise the first album item's
            // uploaded name is used.
            if (appData.getUploadData().toString().equals("[]")) {
                data.put("profile_img", "img_" + filename);
            } else {
                data.put("profile_img", ((AlbumImageBean) appData.getUploadData().get(0)).getUpload_filename());
            }
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server's answer arrives at mHandler, where 4001 redraws from preferences and 9999
        // releases the screen.
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_31106(json);
    }
}
