/*
 * Renders a home screen for the signed-in member: cover image, profile photo, name, comment and
 * follower count from RbPreference, then up to three joined groups, a list of meets, up to six
 * album pictures and up to three saved categories. Loading runs in two stages through mHandler.
 * onResume asks CommonAsyncTask for meets and pictures; the first message 1 starts the group
 * request; the second message 1 draws everything with setData; message 100 ends the load with
 * setCategory. MainActivity.isTouchFlag acts as a shared touch lock: it is set before each request
 * and cleared by the handler's finishing cases and by dialog dismissals. Cover and profile photos
 * are changed through popups that lead to the camera, an album screen or a permission request, and
 * a camera result is uploaded before FR_31104 or FR_31106 records the new file name.
 */
package kr.bralevex.ucanet.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.AlbumActivity;
import kr.bralevex.ucanet.GroupActivity;
import kr.bralevex.ucanet.GroupMeetDetailActivity;
import kr.bralevex.ucanet.GroupSearchActivity;
import kr.bralevex.ucanet.JoinGroupActivity;
import kr.bralevex.ucanet.MainActivity;
import kr.bralevex.ucanet.MemberAlbumSelect;
import kr.bralevex.ucanet.MemberPanActivity;
import kr.bralevex.ucanet.MemberPictureStoryActivity;
import kr.bralevex.ucanet.MemberProfileActivity;
import kr.bralevex.ucanet.MemberProfileDetailActivity;
import kr.bralevex.ucanet.MemberRankActivity;
import kr.bralevex.ucanet.MemberTagActivity;
import kr.bralevex.ucanet.PictureDetailActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.SettingActivity;
import kr.bralevex.ucanet.adapters.PopupListAdapter;
import kr.bralevex.ucanet.beans.AlbumImageBean;
import kr.bralevex.ucanet.beans.CategoryBean;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.beans.HomeBean;
import kr.bralevex.ucanet.beans.PictureBean;
import kr.bralevex.ucanet.beans.PopupListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate retains instances across configuration changes, so every field below outlives the view
 * it was built for. onDestroyView nulls the view references to match, and the handler checks each
 * of them for null before use.
 */
public class HomeFragment extends Fragment {
    // Permission
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_1 = 102;
    /**
     * Passed to requestPermissions for the profile-photo camera. onRequestPermissionsResult maps
     * this code back to a capture launched with activity request code 1.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_2 = 103;

    // View
    private View view;
    /**
     * Root content container. init hides it, and it becomes visible again only when setCategory
     * runs or the handler's 9999 or 9000 case runs, so the screen is not shown half filled.
     */
    private View mLayout;
    /**
     * Made visible only by the one-second timer scheduled in FR_31102, so a load that finishes
     * within a second never shows the spinner.
     */
    private ProgressBar mProgressBar;
    /**
     * Overlay shown at the start of each FR_31102 and hidden by the handler's 100, 9999 and 9000
     * cases.
     */
    private RelativeLayout mProgressLayout;

    // Local
    private ArrayList<CategoryBean> mCategoryData;
    /**
     * Filled through FR_51202 in the second load stage. setData draws at most its first three
     * entries.
     */
    private ArrayList<GroupBean> mGroupData;
    /**
     * Cleared at the start of each FR_31102 and passed to that request. setData builds one meet
     * row per entry.
     */
    private ArrayList<HomeBean> mMeetData;
    /**
     * Cleared and filled alongside mMeetData. setData shows at most its first six entries in the
     * album grid.
     */
    private ArrayList<PictureBean> mPictureData;
    /**
     * Set when any of the three popups opens and cleared in their dismiss listeners. OCL checks it
     * before opening a popup, so a second tap cannot stack another dialog.
     */
    private boolean isPopupFlag = false;
    private boolean isLastFlag = false;
    /**
     * Switch for the two-stage load. While false, the next message 1 is treated as the meets
     * response and starts the group request; while true, it is treated as the group response and
     * triggers drawing. Cases 100, 9999 and 9000 reset it to false, so the next onResume starts
     * over from stage one.
     */
    private boolean isFirstLoad = false;
    /**
     * Set in onActivityResult: true for a capture returned under request code 0 (cover image) and
     * false for code 1 (profile photo). Message 4000 reads it to choose between FR_31104 and
     * FR_31106.
     */
    private boolean uploadFlag = false;
    /**
     * Shared by the upload flow and the comment flow. Whichever dialog was shown last is the one
     * the finishing handler cases dismiss.
     */
    private ProgressDialog mProgressDialog;
    /**
     * UUID-based name given to the camera image in onActivityResult. FR_31104 and FR_31106 send it
     * with an "img_" prefix when the upload list is empty.
     */
    private String filename;

    // Timer
    private Timer mTimer;

    // Image
    private Uri mUri;

    // Util
    private ApplicationData appData;

    /**
     * Takes no arguments. All data comes from RbPreference and the server requests, so nothing is
     * put into a bundle.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the lists, flags, timer and mUri in place across a
        // configuration change. This keeps mUri available when the camera result arrives after a
        // rotation.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);

        // The application object carries state shared between screens. This fragment uses its
        // camera flag, its home-reload flag and the upload list that FR_31104 and FR_31106
        // inspect.
        appData = (ApplicationData) getActivity().getApplicationContext();
        // The camera flag is set true only just before a capture is launched. Here it is reset for
        // a freshly created view.
        appData.setCamera(false);

        // The request methods pass these same instances to CommonAsyncTask, and setData and
        // setCategory later read them. They must therefore stay the same objects for the length of
        // a load.
        mCategoryData = new ArrayList<>();
        mGroupData = new ArrayList<>();
        mMeetData = new ArrayList<>();
        mPictureData = new ArrayList<>();

        mLayout = view.findViewById(R.id.layout);

        // Must run after view and mLayout are assigned, because init looks up children of view and
        // hides mLayout.
        init();

        return view;
    }

    @Override
    public void onResume() {
        // Everything is skipped while detached, since the MainActivity cast, the preference reads
        // and the requests all need an activity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).isTouchFlag = false;

            // Logs the shared camera flag before it is reset below, which helps trace a return
            // from the camera.
            Log.d(StaticValue.TAG, "" + appData.isCamera());

            super.onResume();

            // Each resume reloads from the server, including a return from the camera, album,
            // group or meet screens, so edits made there appear here.
            FR_31102();

            // Both shared flags are cleared once the reload has been queued. The camera flag stays
            // false until the next capture is launched.
            appData.setHomeReload(false);
            appData.setCamera(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drawable callbacks and child views are released while view is still set, before the
        // references below are nulled.
        unbindDrawables(view);

        // With these null, the handler's null checks skip view work if a response arrives after
        // the view is gone.
        mProgressLayout = null;
        mProgressBar = null;
        mLayout = null;

        view = null;

        // Cancelling stops a pending task from touching the destroyed progress bar. Nulling lets
        // the next FR_31102 schedule a fresh timer, because it creates one only when mTimer is
        // null.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Walks the tree depth first, detaching each background drawable's callback so the drawable no
     * longer refers back to its view, then removes the children of each group. AdapterView is
     * excluded because its removeAllViews throws UnsupportedOperationException, so its children
     * are neither visited nor removed.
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
     * Styles MainActivity's status bar and toolbar, keeps the progress views, and attaches the
     * shared OCL listener to five header views. The content stays hidden until the load completes.
     */
    private void init() {
        ((MainActivity) getActivity()).setStatusBarColor(R.color.main_color_dark1);
        ((MainActivity) getActivity()).toolbar.setBackgroundResource(R.drawable.top_gradient);
        ((MainActivity) getActivity()).setDummy(false);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mProgressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);

        ImageView home_main_img = (ImageView) view.findViewById(R.id.home_main_img);
        ImageView home_profile_img = (ImageView) view.findViewById(R.id.home_profile_img);
        TextView home_profile_name = (TextView) view.findViewById(R.id.home_profile_name);
        TextView home_profile_comment = (TextView) view.findViewById(R.id.home_profile_comment);
        TextView profile_pan = (TextView) view.findViewById(R.id.profile_pan);

        // OCL is attached to these five views only within this class. Its other cases run only for
        // a view that carries one of their ids and has this listener set.
        home_main_img.setOnClickListener(OCL);
        home_profile_img.setOnClickListener(OCL);
        home_profile_name.setOnClickListener(OCL);
        home_profile_comment.setOnClickListener(OCL);
        profile_pan.setOnClickListener(OCL);

        // Hidden here so that nothing is shown before setCategory or a failure case makes it
        // visible.
        if (mLayout != null) {
            mLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Redraws the header and the group, meet and album sections from preferences and the three
     * lists, and does nothing when view is null. The group and meet sections remove their previous
     * children first, so calls from messages 1 and 4001 replace rows rather than append them.
     */
    private void setData() {
        if (view != null) {
            ImageView home_main_img = (ImageView) view.findViewById(R.id.home_main_img);
            ImageView home_profile_img = (ImageView) view.findViewById(R.id.home_profile_img);
            TextView home_profile_name = (TextView) view.findViewById(R.id.home_profile_name);
            TextView home_profile_comment = (TextView) view.findViewById(R.id.home_profile_comment);
            TextView profile_pan = (TextView) view.findViewById(R.id.profile_pan);

            // The member's stored profile is read here on each redraw, so changes saved by
            // FR_31104, FR_31106 or FR_31108 appear once setData runs again.
            RbPreference pref = new RbPreference(getActivity());

            // An empty stored URL falls back to the local placeholder drawable rather than a
            // network load.
            if (!pref.getValue("main_img_middle", "").equals("") && pref.getValue("main_img_middle", "") != null) {
                Picasso.with(getActivity())
                        .load(pref.getValue("main_img_middle", ""))
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.bg_noimg)
                        .error(R.drawable.bg_noimg)
                        .into(home_main_img);
            } else {
                Picasso.with(getActivity())
                        .load(R.drawable.bg_noimg)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.bg_noimg)
                        .error(R.drawable.bg_noimg)
                        .into(home_main_img);
            }
            // Same pattern for the profile thumbnail, with a different placeholder image.
            if (!pref.getValue("profile_img_thumb", "").equals("") && pref.getValue("profile_img_thumb", "") != null) {
                Picasso.with(getActivity())
                        .load(pref.getValue("profile_img_thumb", ""))
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.noimg_profile)
                        .error(R.drawable.noimg_profile)
                        .into(home_profile_img);
            } else {
                Picasso.with(getActivity())
                        .load(R.drawable.noimg_profile)
                        .fit()
                        .centerCrop()
                        .into(home_profile_img);
            }
            home_profile_name.setText(pref.getValue("name", ""));
            // With an empty comment the view is GONE, and a GONE view receives no taps, so
            // CommentPopupWidow cannot be opened from here in that state.
            if (!pref.getValue("comment", "").equals("")) {
                home_profile_comment.setVisibility(View.VISIBLE);
                home_profile_comment.setText(pref.getValue("comment", ""));
            } else {
                home_profile_comment.setVisibility(View.GONE);
            }
            // NumberFormat.getInstance groups digits by the default locale: a stored 12345 shows
            // as "12,345 followers" in an English locale.
            profile_pan.setText(NumberFormat.getInstance().format(pref.getValue("pan_num", 0)) + " followers");

            TextView txtCategoryTitle = (TextView) view.findViewById(R.id.txt_category_title);
            TextView txtGroupTitle = (TextView) view.findViewById(R.id.txt_group_title);
            TextView txtMeetTitle = (TextView) view.findViewById(R.id.txt_meet_title);
            TextView txtAlbumTitle = (TextView) view.findViewById(R.id.txt_album_title);
            // Section titles are the member's name followed by a string resource. The meet title
            // is the only one without the name.
            txtCategoryTitle.setText(pref.getValue("name", "") + getString(R.string.txt_new_home_category));
            txtGroupTitle.setText(pref.getValue("name", "") + getString(R.string.txt_new_home_group));
            txtMeetTitle.setText(getString(R.string.txt_new_home_meet_1));
            txtAlbumTitle.setText(pref.getValue("name", "") + getString(R.string.txt_new_home_album));

            // Opens the category tag screen through the activity's startActivityForResult, so
            // result code 6 goes to MainActivity's onActivityResult, not to this fragment's.
            View btnCategory = view.findViewById(R.id.btn_category);
            btnCategory.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), MemberTagActivity.class);
                    mIntent.putExtra("tab", 0);
                    getActivity().startActivityForResult(mIntent, 6);
                }
            });

            View btnGroup = view.findViewById(R.id.btn_group);
            // Button next to the group section. Its visibility is set below depending on whether
            // any group rows exist.
            btnGroup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RbPreference pref = new RbPreference(getActivity());

                    Intent mIntent = new Intent(getActivity(), JoinGroupActivity.class);
                    mIntent.putExtra("m_idx", pref.getValue("idx", 0));
                    // Uses the fragment's own startActivityForResult, so the result comes back to
                    // this fragment's onActivityResult, whose switch ignores request code 6.
                    startActivityForResult(mIntent, 6);
                }
            });

            // The inflater is shared by the group and meet row loops below.
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout lytGroup = (LinearLayout) view.findViewById(R.id.lyt_group);
            // Cleared first so that redraws do not append a second copy of the rows.
            lytGroup.removeAllViews();
            int groupLength;
            // Caps the rows at three: with 5 groups, groupLength is 3; with 2 groups, it is 2.
            if (mGroupData.size() < 3)
                groupLength = mGroupData.size();
            else
                groupLength = 3;
            // With no groups, the more button is hidden and a divider plus a centred "not joined"
            // message fill the section instead.
            if (groupLength == 0) {
                btnGroup.setVisibility(View.GONE);

                View line = new View(getActivity());
                // A full-width view 1 pixel tall serves as the divider line.
                line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
                line.setBackgroundColor(getResources().getColor(R.color.line));
                lytGroup.addView(line);

                // Converts 20dip to pixels, used as padding on all four sides of the message.
                int p = CommonUtil.getDip(20, getActivity());
                TextView txt = new TextView(getActivity());
                txt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                txt.setPadding(p, p, p, p);
                txt.setText(getString(R.string.not_join_group));
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                txt.setTextColor(Color.BLACK);
                txt.setGravity(Gravity.CENTER);
                lytGroup.addView(txt);
            } else
                btnGroup.setVisibility(View.VISIBLE);

            for (int i = 0; i < groupLength; i++) {
                final GroupBean item = mGroupData.get(i);

                // Inflated with a null parent and then added to lytGroup, so each loop pass
                // creates a separate row view.
                View layout = inflater.inflate(R.layout.list_row_people, null);
                ImageView img = (ImageView) layout.findViewById(R.id.img);
                TextView people = (TextView) layout.findViewById(R.id.people);
                TextView title = (TextView) layout.findViewById(R.id.title);
                TextView tag = (TextView) layout.findViewById(R.id.tag);

                View admin_img = layout.findViewById(R.id.admin_img);
                View manager_img = layout.findViewById(R.id.manager_img);

                // Empty icon URLs fall back to the local placeholder without a network request.
                if (!item.getIcon_img().equals("") && item.getIcon_img() != null) {
                    Picasso.with(getActivity())
                            .load(item.getIcon_img())
                            .fit()
                            .centerCrop()
                            .placeholder(R.drawable.bg_noimg)
                            .error(R.drawable.bg_noimg)
                            .into(img);
                } else {
                    Picasso.with(getActivity())
                            .load(R.drawable.bg_noimg)
                            .fit()
                            .centerCrop()
                            .into(img);
                }

                // The level code is trimmed before comparison: "0" shows the admin badge, "1" the
                // manager badge, and any other value hides both.
                if (item.getGroup_level_code().trim().equals("0")) {
                    admin_img.setVisibility(View.VISIBLE);
                    manager_img.setVisibility(View.GONE);
                } else if (item.getGroup_level_code().trim().equals("1")) {
                    admin_img.setVisibility(View.GONE);
                    manager_img.setVisibility(View.VISIBLE);
                } else {
                    admin_img.setVisibility(View.GONE);
                    manager_img.setVisibility(View.GONE);
                }

                people.setText(item.getMember_count() + " members");
                title.setText(item.getTitle());

                // The category field is a comma-separated list of codes, each turned into a label
                // below.
                String temp[] = item.getCategory().split(",");
                String temp2 = "";

                // API 24 and later expose a locale list, and its first entry is taken; older
                // versions use the single config.locale.
                Configuration config = getResources().getConfiguration();
                Locale locale;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = config.getLocales().get(0);
                } else {
                    locale = config.locale;
                }

                // Code table looked up by its query key. Each entry supplies "code", the Korean
                // "code_name" and the alternative label "other1".
                JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("카테고리");
                // For each saved code the whole table is scanned, and a match appends "#label"
                // separated by spaces. With codes "3,7" both found, temp2 becomes "#label3
                // #label7"; a code with no table match adds nothing, and a JSON error on one entry
                // is logged and the scan continues.
                for (int j = 0; j < temp.length; j++) {
                    for (int k = 0; k < obj.length(); k++) {
                        try {
                            if (temp[j].equals(obj.getJSONObject(k).getString("code"))) {
                                if (locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
                                    temp[j] = obj.getJSONObject(k).getString("code_name");
                                } else {
                                    temp[j] = obj.getJSONObject(k).getString("other1");
                                }
                                if (temp2.equals(""))
                                    temp2 = "#" + temp[j];
                                else
                                    temp2 += " #" + temp[j];
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The category hashtags are combined with the group's three free tags by
                // CommonUtil.getMergeTags into the single tag line.
                tag.setText(CommonUtil.getMergeTags(temp2, item.getTag1(), item.getTag2(), item.getTag3()));

                // The group id is stored as a string tag and parsed back with Integer.valueOf when
                // the row is tapped.
                layout.setTag(item.getG_idx() + "");
                layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            // Takes the touch lock before opening GroupActivity, so a fast double
                            // tap cannot open two screens. The lock is released on the next
                            // onResume.
                            if (!((MainActivity) getActivity()).isTouchFlag) {
                                ((MainActivity) getActivity()).isTouchFlag = true;
                                Intent mIntent = new Intent(getActivity(), GroupActivity.class);
                                mIntent.putExtra("g_idx", Integer.valueOf(v.getTag().toString()));
                                startActivityForResult(mIntent, 6);
                            }
                        }
                    }
                });
                lytGroup.addView(layout);
            }

            // The whole meet section is hidden when there are no meets, and shown otherwise.
            View meetLayout = view.findViewById(R.id.meet_layout);
            LinearLayout lytMeet = (LinearLayout) view.findViewById(R.id.lyt_meet);
            lytMeet.removeAllViews();
            if (mMeetData.size() == 0) {
                meetLayout.setVisibility(View.GONE);
            } else {
                meetLayout.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < mMeetData.size(); i++) {
                final HomeBean item = mMeetData.get(i);

                View layout = inflater.inflate(R.layout.list_row_home, null);
                ImageView img = (ImageView) layout.findViewById(R.id.img);
                TextView end = (TextView) layout.findViewById(R.id.end);

                TextView list_people_num = (TextView) layout.findViewById(R.id.home_list_people_num);
                TextView title = (TextView) layout.findViewById(R.id.title);
                TextView group_title = (TextView) layout.findViewById(R.id.group_title);

                TextView meet_money = (TextView) layout.findViewById(R.id.meet_money);
                TextView meet_date = (TextView) layout.findViewById(R.id.meet_date);
                TextView meet_location = (TextView) layout.findViewById(R.id.meet_location);

                // An empty thumbnail URL loads a local drawable. Note that the load-error image
                // here differs from the placeholder.
                if (!item.getMain_img_thumb().equals("") && item.getMain_img_thumb() != null) {
                    Picasso.with(getActivity())
                            .load(item.getMain_img_thumb())
                            .fit()
                            .centerCrop()
                            .placeholder(R.drawable.bg_noimg)
                            .error(R.drawable.intro_bg4)
                            .into(img);
                } else {
                    Picasso.with(getActivity())
                            .load(R.drawable.intro_bg4)
                            .fit()
                            .centerCrop()
                            .into(img);
                }
                list_people_num.setText(item.getGroup_member_count() + " members");
                title.setText(item.getTitle());
                group_title.setText(item.getGroup_title());

                // Codes 0, 2 and 3 show fixed strings; code 1 shows the formatted amount followed
                // by the currency suffix. Any other code leaves the text as it is in the layout.
                if (item.getMoney_code() == 0) {
                    meet_money.setText(getString(R.string.money_select_txt1));
                } else if (item.getMoney_code() == 1) {
                    meet_money.setText(CommonUtil.getNumFormat(item.getMeet_money()) + getString(R.string.won_txt));
                } else if (item.getMoney_code() == 2) {
                    meet_money.setText(getString(R.string.money_select_txt3));
                } else if (item.getMoney_code() == 3) {
                    meet_money.setText(getString(R.string.money_select_txt4));
                }

                // The "a" marker is parsed with the default locale, so the stored AM/PM text must
                // match that locale's markers or parse throws.
                DateFormat dtd = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");
                try {
                    // If either date fails to parse, the date text is left as in the layout and
                    // the error is logged.
                    Date temp_meet = dtd.parse(item.getMeet_date());
                    Date temp_end = dtd.parse(item.getEnd_date());

                    // Both dates are truncated to midnight so that only the calendar day is
                    // compared. AM_PM, HOUR and HOUR_OF_DAY are all reset so no afternoon offset
                    // is left. SECOND is reset as well, so differing seconds do not matter.
                    Calendar cal1 = Calendar.getInstance();
                    cal1.setTime(temp_meet);
                    cal1.set(Calendar.AM_PM, Calendar.AM);
                    cal1.set(Calendar.HOUR, 0);
                    cal1.set(Calendar.HOUR_OF_DAY, 0);
                    cal1.set(Calendar.MINUTE, 0);
                    cal1.set(Calendar.SECOND, 0);
                    cal1.set(Calendar.MILLISECOND, 0);

                    Calendar cal2 = Calendar.getInstance();
                    cal2.setTime(temp_end);
                    cal2.set(Calendar.AM_PM, Calendar.AM);
                    cal2.set(Calendar.HOUR, 0);
                    cal2.set(Calendar.HOUR_OF_DAY, 0);
                    cal2.set(Calendar.MINUTE, 0);
                    cal2.set(Calendar.SECOND, 0);
                    cal2.set(Calendar.MILLISECOND, 0);

                    // A meet starting and ending on the same day prints one date with its start
                    // time. Otherwise both dates are printed as a range. For a meet from 03-05 to
                    // 03-07, the text begins "03/05(…)~03/07(…)" and the time that follows comes
                    // from the start date.
                    if (cal1.getTimeInMillis() == cal2.getTimeInMillis()) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(temp_meet);

                        // Calendar.HOUR is 0 to 11; 0 is printed as 12, without padding. Month is
                        // 0-based, so 1 is added. Month, day and minute go through addZero.
                        String msg = String.format("%s/%s(%s) %s %s:%s", CommonUtil.addZero(cal.get(Calendar.MONTH) + 1), CommonUtil.addZero(cal.get(Calendar.DAY_OF_MONTH)), CommonUtil.getDayOfWeek(cal.get(Calendar.DAY_OF_WEEK), getActivity()),
                                CommonUtil.getAmOfPm(cal.get(Calendar.AM_PM), getActivity()), CommonUtil.getHour12(cal.get(Calendar.HOUR)) + "", CommonUtil.addZero(cal.get(Calendar.MINUTE)));

                        meet_date.setText(msg);
                    } else {
                        // A fresh calendar on temp_meet is needed because cal1 had its time fields
                        // reset to midnight, while the printed time must be the real start time.
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(temp_meet);

                        String msg = String.format("%s/%s(%s)~%s/%s(%s) %s %s:%s", CommonUtil.addZero(cal1.get(Calendar.MONTH) + 1), CommonUtil.addZero(cal1.get(Calendar.DAY_OF_MONTH)),
                                CommonUtil.getDayOfWeek(cal1.get(Calendar.DAY_OF_WEEK), getActivity()), CommonUtil.addZero(cal2.get(Calendar.MONTH) + 1), CommonUtil.addZero(cal2.get(Calendar.DAY_OF_MONTH)),
                                CommonUtil.getDayOfWeek(cal2.get(Calendar.DAY_OF_WEEK), getActivity()), CommonUtil.getAmOfPm(cal.get(Calendar.AM_PM), getActivity()), CommonUtil.getHour12(cal.get(Calendar.HOUR)) + "", CommonUtil.addZero(cal.get(Calendar.MINUTE)));

                        meet_date.setText(msg);
                    }
                } catch (ParseException e) {
                    // A parse failure in the date block does not stop the row: location and status
                    // are still filled.
                    e.printStackTrace();
                }

                meet_location.setText(item.getMeet_place());

                // Parses the end and deadline dates with the same pattern as the date block above.
                DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");
                // The stored birth value is split on "-", and its first piece is taken as the
                // year.
                String temp[] = pref.getValue("birth", "").split("-");

                Calendar cal = Calendar.getInstance();
                // Age counts the current year minus the birth year, plus one. For example, birth
                // "1990-05-01" in 2020 gives 31. An empty "birth" value gives age 0; otherwise it
                // must begin with a numeric year before the first "-".
                int age = CommonUtil.getAge(temp[0], cal.get(Calendar.YEAR));

                // Decides the row's status badge. The first matching check wins, in this order:
                // end date past, stat 1, stat 2, meet full, age rule, sex quotas, deadline.
                try {
                    Date tempDate = sdFormat.parse(item.getEnd_date());

                    // "Now" is compared with the end date, so an ended meet shows this badge
                    // whatever its stat or headcount.
                    if (cal.getTimeInMillis() > tempDate.getTime()) {
                        // 모든 모임에 대해서 모임 마감 여부 확인
                        end.setVisibility(View.VISIBLE);
                        end.setText(R.string.group_meet_end_thumb4);
                    } else if (item.getStat() == 1) {
                        end.setVisibility(View.VISIBLE);
                        end.setText(R.string.group_meet_end_thumb1);
                    } else if (item.getStat() == 2) {
                        end.setVisibility(View.VISIBLE);
                        end.setText(R.string.group_meet_end_thumb2);
                    } else {
                        // 인원이 다 참
                        if (item.getMeet_people() <= (item.getMan_num() + item.getWoman_num())) {
                            // Full means meet_people is no larger than men plus women. For
                            // example, a limit of 10 with 6 men and 4 women shows the full badge
                            // before any age or sex rule is checked.
                            end.setVisibility(View.VISIBLE);
                            end.setText(R.string.group_meet_end_thumb2);
                        } else {
                            // The age rule applies only when isAge_yon is false. With a range of
                            // 20 to 29 and a computed age of 31, the row shows the age badge
                            // unless the member created the meet or has joined it.
                            if (!item.isAge_yon() && ((item.getAge_str() > age || item.getAge_end() < age))) {
                                if (item.getM_idx() == pref.getValue("idx", 0) || item.isJoin_flag()) {
                                    end.setVisibility(View.GONE);
                                } else {
                                    end.setVisibility(View.VISIBLE);
                                    end.setText(R.string.group_meet_end_thumb3);
                                }
                            } else {
                                // When isJoin_sex_code is false, separate quotas for men and women
                                // apply. The deadline date is parsed here for the checks below.
                                if (!item.isJoin_sex_code()) {
                                    tempDate = sdFormat.parse(item.getDeadline_date());

                                    // A stored sex of 0 or 1 selects a quota. The default of 2 for
                                    // an unset value leads to the thumb5 badge.
                                    if (pref.getValue("sex", 2) == 0) {
                                        // 남성
                                        if (item.getMax_man_num() <= item.getMan_num()) {
                                            // When the quota for the member's sex is full, the
                                            // creator and joined members see no badge; everyone
                                            // else sees the full badge.
                                            if (item.getM_idx() == pref.getValue("idx", 0) || item.isJoin_flag()) {
                                                end.setVisibility(View.GONE);
                                            } else {
                                                // fail
                                                end.setVisibility(View.VISIBLE);
                                                end.setText(R.string.group_meet_end_thumb2);
                                            }
                                        } else {
                                            // With room in the quota, only the deadline remains:
                                            // after it the full badge shows, before it no badge.
                                            if (cal.getTimeInMillis() > tempDate.getTime()) {
                                                // fail
                                                end.setVisibility(View.VISIBLE);
                                                end.setText(R.string.group_meet_end_thumb2);
                                            } else {
                                                // success
                                                end.setVisibility(View.GONE);
                                            }
                                        }
                                    } else if (pref.getValue("sex", 2) == 1) {
                                        // 여성
                                        if (item.getMax_woman_num() <= item.getWoman_num()) {
                                            if (item.getM_idx() == pref.getValue("idx", 0) || item.isJoin_flag()) {
                                                end.setVisibility(View.GONE);
                                            } else {
                                                // fail
                                                end.setVisibility(View.VISIBLE);
                                                end.setText(R.string.group_meet_end_thumb2);
                                            }
                                        } else {
                                            if (cal.getTimeInMillis() > tempDate.getTime()) {
                                                // fail
                                                end.setVisibility(View.VISIBLE);
                                                end.setText(R.string.group_meet_end_thumb2);
                                            } else {
                                                // success
                                                end.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        end.setVisibility(View.VISIBLE);
                                        end.setText(R.string.group_meet_end_thumb5);
                                    }
                                } else {
                                    // Without sex quotas, only the deadline decides between the
                                    // full badge and no badge.
                                    tempDate = sdFormat.parse(item.getDeadline_date());
                                    if (cal.getTimeInMillis() > tempDate.getTime()) {
                                        // fail
                                        end.setVisibility(View.VISIBLE);
                                        end.setText(R.string.group_meet_end_thumb2);
                                    } else {
                                        // success
                                        end.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                } catch (ParseException e1) {
                    // If the end or deadline date fails to parse, the badge keeps whatever
                    // visibility the inflated layout gave it.
                    e1.printStackTrace();
                }
                // The tag holds the row's position in mMeetData, not an id. The click uses the
                // bean captured when the row was drawn.
                layout.setTag(i + "");
                layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The ids come from the bean captured for this row, so later changes to
                        // mMeetData do not affect an existing row's click.
                        Intent mIntent = new Intent(getActivity(), GroupMeetDetailActivity.class);
                        mIntent.putExtra("g_idx", item.getG_idx());
                        mIntent.putExtra("gm_idx", item.getGm_idx());
                        mIntent.putExtra("isAlarm", true);
                        // Launched through the activity, so result code 6 is delivered to
                        // MainActivity rather than to this fragment.
                        getActivity().startActivityForResult(mIntent, 6);
                    }
                });
                lytMeet.addView(layout);
            }

            // Holds the picture grid; the empty-state text is shown in its place when there are no
            // pictures.
            View lytAlbum = view.findViewById(R.id.lyt_album);
            View txtAlbumEmpty = view.findViewById(R.id.txt_album_empty);

            View btnAlbum = view.findViewById(R.id.btn_album);
            btnAlbum.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the profile screen on tab 1 with plain startActivity, so no result
                    // comes back.
                    Intent intent = new Intent(getActivity(), MemberProfileActivity.class);
                    intent.putExtra("tab", 1);
                    startActivity(intent);
                }
            });


            // No pictures hides the grid and shows the empty text. Otherwise the grid is shown and
            // filled below.
            if (mPictureData.size() == 0) {
                lytAlbum.setVisibility(View.GONE);
                txtAlbumEmpty.setVisibility(View.VISIBLE);
            } else {
                lytAlbum.setVisibility(View.VISIBLE);
                txtAlbumEmpty.setVisibility(View.GONE);

                // Finds the six slots by resource names "img1" to "img6", so the layout must
                // define all six ids or findViewById returns null.
                ImageView[] albumImg = new ImageView[6];
                for (int i = 0; i < 6; i++) {
                    albumImg[i] = (ImageView) view.findViewById(getResources().getIdentifier("img" + (i + 1), "id", getActivity().getPackageName()));
                }

                // The first row of three slots is shown whenever at least one picture exists.
                albumImg[0].setVisibility(View.VISIBLE);
                albumImg[1].setVisibility(View.VISIBLE);
                albumImg[2].setVisibility(View.VISIBLE);

                // The second row appears only with more than three pictures. The loop below loads
                // only indices smaller than the list size, so with 5 pictures slots 0 to 4 are
                // loaded and slot 5 gets no load or listener in this pass.
                if (mPictureData.size() > 3) {
                    albumImg[3].setVisibility(View.VISIBLE);
                    albumImg[4].setVisibility(View.VISIBLE);
                    albumImg[5].setVisibility(View.VISIBLE);
                } else {
                    albumImg[3].setVisibility(View.GONE);
                    albumImg[4].setVisibility(View.GONE);
                    albumImg[5].setVisibility(View.GONE);
                }

                for (int i = 0; i < albumImg.length; i++) {
                    if (i < mPictureData.size()) {
                        // Slot 0 loads the middle-size image and the other slots load thumbnails,
                        // each falling back to a transparent drawable.
                        if (i == 0) {
                            if (!mPictureData.get(i).getImg_middle().equals("") && mPictureData.get(i).getImg_middle() != null) {
                                Picasso.with(getActivity())
                                        .load(mPictureData.get(i).getImg_middle())
                                        .fit()
                                        .centerCrop()
                                        .placeholder(R.drawable.alpha0)
                                        .error(R.drawable.alpha0)
                                        .into(albumImg[i]);
                            } else {
                                Picasso.with(getActivity())
                                        .load(R.drawable.alpha0)
                                        .fit()
                                        .centerCrop()
                                        .into(albumImg[i]);
                            }
                        } else {
                            if (!mPictureData.get(i).getImg_thumb().equals("") && mPictureData.get(i).getImg_thumb() != null) {
                                Picasso.with(getActivity())
                                        .load(mPictureData.get(i).getImg_thumb())
                                        .fit()
                                        .centerCrop()
                                        .placeholder(R.drawable.alpha0)
                                        .error(R.drawable.alpha0)
                                        .into(albumImg[i]);
                            } else {
                                Picasso.with(getActivity())
                                        .load(R.drawable.alpha0)
                                        .fit()
                                        .centerCrop()
                                        .into(albumImg[i]);
                            }
                        }

                        // The picture idx is kept as a string tag and sent as "ma_idx" to the
                        // story screen when the slot is tapped.
                        albumImg[i].setTag(String.valueOf(mPictureData.get(i).getIdx()));
                        albumImg[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), MemberPictureStoryActivity.class);
                                intent.putExtra("ma_idx", Integer.valueOf(v.getTag().toString()));
                                startActivity(intent);
                            }
                        });

                    }
                }
            }
        }
    }

    /**
     * Builds mCategoryData from the comma-separated "category" preference and the code table,
     * fills up to three tiles, then shows mLayout. The outer loop walks the table and the inner
     * loop the saved codes, breaking on a match, so tiles follow table order and each table row is
     * added at most once. For example, saved "7,3" with a table listing 3 before 7 gives tiles 3
     * then 7.
     */
    private void setCategory() {
        if (view != null) {
            RbPreference pref = new RbPreference(getActivity());
            String temp[] = pref.getValue("category", "").split(",");

            // Cleared so that a repeated call does not add the same categories twice.
            mCategoryData.clear();

            Configuration config = getResources().getConfiguration();
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = config.getLocales().get(0);
            } else {
                locale = config.locale;
            }

            JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("카테고리");
            for (int i = 0; i < obj.length(); i++) {
                for (int j = 0; j < temp.length; j++) {
                    try {
                        if (temp[j].equals(obj.getJSONObject(i).getString("code"))) {
                            CategoryBean bean = new CategoryBean();
                            bean.setMain_img(obj.getJSONObject(i).getString("img"));
                            bean.setCode(obj.getJSONObject(i).getString("code"));
                            if (locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
                                bean.setTxt(obj.getJSONObject(i).getString("code_name"));
                            } else {
                                bean.setTxt(obj.getJSONObject(i).getString("other1"));
                            }
                            mCategoryData.add(bean);
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Three fixed tiles; a tile with no matching category is hidden.
            View category[] = new View[3];
            category[0] = view.findViewById(R.id.category1);
            category[1] = view.findViewById(R.id.category2);
            category[2] = view.findViewById(R.id.category3);

            for (int i = 0; i < category.length; i++) {
                if (i < mCategoryData.size()) {
                    CategoryBean item = mCategoryData.get(i);

                    // The display text doubles as the search tag passed to GroupSearchActivity
                    // when the tile is tapped.
                    category[i].setTag(item.getTxt());
                    category[i].setVisibility(View.VISIBLE);

                    ImageView img = (ImageView) category[i].findViewById(R.id.img);
                    View people_layout = category[i].findViewById(R.id.people_layout);
                    TextView title = (TextView) category[i].findViewById(R.id.title);

                    // Stored image names are relative and are prefixed with
                    // StaticValue.CATEGORY_URL before loading.
                    if (!item.getMain_img().equals("") && item.getMain_img() != null) {
                        Picasso.with(getActivity())
                                .load(StaticValue.CATEGORY_URL + item.getMain_img())
                                .fit()
                                .centerCrop()
                                .placeholder(R.drawable.bg_noimg)
                                .error(R.drawable.bg_noimg)
                                .into(img);
                    } else {
                        Picasso.with(getActivity())
                                .load(R.drawable.bg_noimg)
                                .fit()
                                .centerCrop()
                                .into(img);
                    }

                    // The tile layout includes a member-count row that is not used for categories.
                    people_layout.setVisibility(View.GONE);

                    title.setText(item.getTxt());
                    category[i].setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null) {
                                // This check reads the touch lock but does not take it, so it only
                                // blocks taps while a load or another action holds it.
                                if (!((MainActivity) getActivity()).isTouchFlag) {
                                    Intent mIntent = new Intent(getActivity(), GroupSearchActivity.class);
                                    mIntent.putExtra("fromTag", true);
                                    mIntent.putExtra("tag", v.getTag().toString());
                                    getActivity().startActivityForResult(mIntent, 6);
                                }
                            }
                        }
                    });
                } else {
                    category[i].setVisibility(View.GONE);
                }
            }

            // The last step of a successful two-stage load: the content becomes visible only here
            // or in the failure cases.
            if (mLayout != null) {
                mLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One listener serves the header views. It dispatches on view id and does nothing once
     * detached or while MainActivity.isTouchFlag is set.
     */
    private View.OnClickListener OCL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                if (!((MainActivity) getActivity()).isTouchFlag) {
                    switch (v.getId()) {
                        case R.id.home_main_img:
                            // The isPopupFlag guard keeps a second cover-image popup from opening
                            // while one is showing.
                            if (!isPopupFlag)
                                CameraPopupWidow(v);
                            break;
                        case R.id.home_profile_img:
                            RbPreference pref1 = new RbPreference(getActivity());
                            // With no stored profile thumbnail, the tap offers ways to set one;
                            // otherwise it opens the profile detail screen.
                            if (pref1.getValue("profile_img_thumb", "").equals("")) {
                                if (!isPopupFlag)
                                    CameraPopupWidow2(v);
                            } else {
                                Intent mIntent = new Intent(getActivity(), MemberProfileDetailActivity.class);
                                startActivity(mIntent);
                            }
                            break;
                        case R.id.home_setting_img:
                            // mIntent is declared in this case. A switch body is a single scope,
                            // so the later cases reuse the name, each assigning it before use.
                            Intent mIntent = new Intent(getActivity(), SettingActivity.class);
                            mIntent.putExtra("title", getResources().getText(R.string.setting_txt0));
                            mIntent.putExtra("type", 11);
                            startActivity(mIntent);
                            break;
                        case R.id.home_profile_comment:
                            // The comment editor is prefilled with the text currently shown.
                            if (!isPopupFlag)
                                CommentPopupWidow(v, ((TextView) v).getText().toString());
                            break;
                        case R.id.profile_pan:
                            RbPreference pref = new RbPreference(getActivity());

                            mIntent = new Intent(getActivity(), MemberPanActivity.class);
                            mIntent.putExtra("m_idx", pref.getValue("idx", 0));

                            // Opens the follower list for the stored member idx through the
                            // activity's startActivityForResult.
                            getActivity().startActivityForResult(mIntent, 6);
                            break;
                        case R.id.link_blog:
                            RbPreference pref2 = new RbPreference(getActivity());
                            if (pref2.getValue("link_blog", "").replace("http://", "").replace("https://", "").trim().equals("")) {
                                Toast.makeText(getActivity(), getResources().getText(R.string.group_link_empty), Toast.LENGTH_SHORT).show();
                            } else {
                                if (CommonUtil.isValidUrl(pref2.getValue("link_blog", ""))) {
                                    Intent mIntent1 = new Intent(Intent.ACTION_VIEW);
                                    mIntent1.setData(Uri.parse("http://" + pref2.getValue("link_blog", "")
                                            .replace("http://", "").replace("https://", "")));
                                    startActivity(mIntent1);
                                } else {
                                    Toast.makeText(getActivity(), getResources().getText(R.string.group_link_disabled), Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        case R.id.link_site:
                            RbPreference pref3 = new RbPreference(getActivity());
                            if (pref3.getValue("link_site", "").replace("http://", "").replace("https://", "").trim().equals("")) {
                                Toast.makeText(getActivity(), getResources().getText(R.string.group_link_empty), Toast.LENGTH_SHORT).show();
                            } else {
                                if (CommonUtil.isValidUrl(pref3.getValue("link_site", ""))) {
                                    Intent mIntent1 = new Intent(Intent.ACTION_VIEW);
                                    mIntent1.setData(Uri.parse("http://" + pref3.getValue("link_site", "")
                                            .replace("http://", "").replace("https://", "")));
                                    startActivity(mIntent1);
                                } else {
                                    Toast.makeText(getActivity(), getResources().getText(R.string.group_link_disabled), Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        case R.id.link_fb:
                            RbPreference pref4 = new RbPreference(getActivity());
                            if (pref4.getValue("link_fb", "").replace("http://", "").replace("https://", "").trim().equals("")) {
                                Toast.makeText(getActivity(), getResources().getText(R.string.group_link_empty), Toast.LENGTH_SHORT).show();
                            } else {
                                if (CommonUtil.isValidUrl(pref4.getValue("link_fb", ""))) {
                                    Intent mIntent1 = new Intent(Intent.ACTION_VIEW);
                                    mIntent1.setData(Uri.parse("http://" + pref4.getValue("link_fb", "")
                                            .replace("http://", "").replace("https://", "")));
                                    startActivity(mIntent1);
                                } else {
                                    Toast.makeText(getActivity(), getResources().getText(R.string.group_link_disabled), Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;

                        // Opens the profile screen on tab 0 through the activity, with result code
                        // 6.
                        case R.id.profile_ico_layout:
                            mIntent = new Intent(getActivity(), MemberProfileActivity.class);
                            mIntent.putExtra("tab", 0);
                            getActivity().startActivityForResult(mIntent, 6);
                            break;

                        case R.id.profile_kind_layout:
                            mIntent = new Intent(getActivity(), MemberTagActivity.class);
                            mIntent.putExtra("tab", 0);
                            getActivity().startActivityForResult(mIntent, 6);
                            break;

                        // Opens the rank screen with the stored rank number, defaulting to 0.
                        case R.id.profile_rank_layout:
                            RbPreference pref5 = new RbPreference(getActivity());

                            mIntent = new Intent(getActivity(), MemberRankActivity.class);
                            mIntent.putExtra("rank", pref5.getValue("rank_num", 0));
                            getActivity().startActivityForResult(mIntent, 6);
                            break;

                        // Drawer tabs delegate to MainActivity without starting any activity here.
                        case R.id.main_tab1:
                            ((MainActivity) getActivity()).toMyDrawer();
                            break;

                        case R.id.main_tab2:
                            ((MainActivity) getActivity()).toHomeDrawer();
                            break;
                    }
                }
            }
        }
    };

    /**
     * Popup for the cover image. The options come from CAMERA_TXT4, and the switch below handles
     * positions 0 to 3, so its cases depend on the order of that array.
     */
    public void CameraPopupWidow(View view) {
        isPopupFlag = true;

        View layout = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_select_list, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);

        final AlertDialog dialog = builder.create();
        // Runs for every way the dialog closes: an item choice, back, or an outside tap. It
        // releases both the touch lock and isPopupFlag.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).isTouchFlag = false;
                    isPopupFlag = false;
                    dialog.dismiss();
                }
            }
        });
        // The dialog is shown first, and its list is then filled and wired below.
        dialog.show();

        ArrayList<PopupListBean> mPopupListData = new ArrayList<>();
        String camera_txt4[] = getResources().getStringArray(R.array.CAMERA_TXT4);
        for (int i = 0; i < camera_txt4.length; i++) {
            PopupListBean mBean = new PopupListBean();
            mBean.setName(camera_txt4[i]);
            mPopupListData.add(mBean);
        }

        ListView mList = (ListView) layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(getActivity(), mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
                switch (position) {
                    case 0:
                        // 카메라
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            // The upload list is reset before a capture. FR_31104 later sends the
                            // camera file name only when that list prints as "[]".
                            appData.initUploadData();
                            appData.setCamera(true);

                            Intent intent = new Intent();
                            intent.setAction(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                            // The camera writes to a UUID-named "_temp.jpg" file in a folder under
                            // external storage, created if missing.
                            String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                            File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
                            File mFile = new File(tempPath, filename_temp);
                            if (!tempPath.exists())
                                tempPath.mkdirs();

                            // Kept in a field because onActivityResult uploads the file from this
                            // Uri. The returned intent is not read.
                            mUri = Uri.fromFile(mFile);

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                            // The fragment's own startActivityForResult is used, so request code 0
                            // returns to this fragment's onActivityResult.
                            startActivityForResult(intent, 0);
                        } else {
                            requestPermission(false);
                        }
                        break;
                    // Viewtype 1 marks the cover image; the profile popup passes 2 for the same
                    // screens.
                    case 1:
                        // 타임라인(앨범)
                        appData.initUploadData();
                        appData.setCamera(false);

                        Intent mIntent = new Intent(getActivity(), AlbumActivity.class);
                        mIntent.putExtra("type", 1);
                        mIntent.putExtra("viewtype", 1);
                        startActivity(mIntent);
                        break;
                    case 2:
                        // 기본앨범
                        mIntent = new Intent(getActivity(), MemberAlbumSelect.class);
                        mIntent.putExtra("viewtype", 1);
                        startActivity(mIntent);
                        break;
                    // Shows the full-size cover image when one is stored, otherwise a toast.
                    case 3:
                        // 원본보기
                        RbPreference pref = new RbPreference(getActivity());
                        if (!pref.getValue("main_img", "").equals("")) {
                            mIntent = new Intent(getActivity(), PictureDetailActivity.class);
                            mIntent.putExtra("path", pref.getValue("main_img", ""));
                            startActivity(mIntent);
                        } else {
                            Toast.makeText(getActivity(), getResources().getText(R.string.img_empty), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                // Every choice closes the dialog, which also runs the dismiss listener above.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).isTouchFlag = false;
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Profile-photo variant of the cover popup. It reads CAMERA_TXT2 and handles three options,
     * captures with request code 1, requests permission with true, passes viewtype 2, and offers
     * no full-size view.
     */
    public void CameraPopupWidow2(View view) {
        isPopupFlag = true;

        View layout = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_select_list, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);

        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).isTouchFlag = false;
                    isPopupFlag = false;
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

        ArrayList<PopupListBean> mPopupListData = new ArrayList<>();
        String camera_txt2[] = getResources().getStringArray(R.array.CAMERA_TXT2);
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
            public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
                switch (position) {
                    case 0:
                        // 카메라
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            appData.initUploadData();
                            appData.setCamera(true);

                            Intent intent = new Intent();
                            intent.setAction(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                            String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                            File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
                            File mFile = new File(tempPath, filename_temp);
                            if (!tempPath.exists())
                                tempPath.mkdirs();

                            mUri = Uri.fromFile(mFile);

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                            // Request code 1 is what later makes onActivityResult clear
                            // uploadFlag, so message 4000 calls FR_31106.
                            startActivityForResult(intent, 1);
                        } else {
                            requestPermission(true);
                        }

                        break;
                    case 1:
                        // 타임라인(앨범)
                        appData.initUploadData();
                        appData.setCamera(false);

                        Intent mIntent = new Intent(getActivity(), AlbumActivity.class);
                        mIntent.putExtra("type", 1);
                        mIntent.putExtra("viewtype", 2);
                        startActivity(mIntent);
                        break;
                    case 2:
                        // 기본앨범
                        mIntent = new Intent(getActivity(), MemberAlbumSelect.class);
                        mIntent.putExtra("viewtype", 2);
                        startActivity(mIntent);
                        break;
                }
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).isTouchFlag = false;
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Comment editor. OK sends FR_31108 only while the touch lock is free; Cancel releases the
     * lock; any close resets isPopupFlag.
     */
    public void CommentPopupWidow(View view, String prevComment) {
        isPopupFlag = true;

        View layout = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_comment, null);
        final EditText comment = (EditText) layout.findViewById(R.id.comment);
        comment.setText(prevComment);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() != null) {
                    if (!((MainActivity) getActivity()).isTouchFlag) {
                        // FR_31108 takes the touch lock and shows the progress dialog before the
                        // request.
                        FR_31108(comment.getText().toString());
                        dialog.dismiss();
                    }
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).isTouchFlag = false;
                    dialog.dismiss();
                }
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).isTouchFlag = false;
                    isPopupFlag = false;
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Handles only request codes 0 and 1. Any result other than RESULT_CANCELED starts an upload
     * of the file at mUri under a new UUID name, behind a modal progress dialog, and uploadFlag
     * records which image was captured for message 4000.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 0:
                    uploadFlag = true;
                    // 카메라로부터 이미지 가져옴
                    mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);

                    // For example, a UUID "abc" gives "abc.jpg", which FR_31104 or FR_31106 later
                    // sends as "img_abc.jpg".
                    filename = CommonUtil.getUuid() + ".jpg";
                    // The upload reports back through mHandler.
                    CommonUtil.FtpUriUpload(getActivity(), mHandler, mUri, filename);
                    break;
                case 1:
                    uploadFlag = false;
                    // 카메라로부터 이미지 가져옴
                    mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);

                    filename = CommonUtil.getUuid() + ".jpg";
                    CommonUtil.FtpUriUpload(getActivity(), mHandler, mUri, filename);
                    break;
            }
        }
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE. If it is missing and a rationale is due, an explanation is
     * shown and the request is made when that dialog closes in any way. If it is missing
     * otherwise, the request is made at once. If it is already held, the capture starts
     * immediately. isProfile selects permission code 103 and capture code 1, otherwise 102 and 0.
     */
    private void requestPermission(final boolean isProfile) {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                View layout = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_ok, null);

                TextView txt = (TextView) layout.findViewById(R.id.txt);
                txt.setText(getString(R.string.permission_save));

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(layout);
                builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                final AlertDialog dialog = builder.create();
                // The request is made in onDismiss, so it happens however the explanation is
                // closed, not only through the OK button.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        int reqCode = REQUEST_WRITE_EXTERNAL_STORAGE_1;
                        if (isProfile) {
                            reqCode = REQUEST_WRITE_EXTERNAL_STORAGE_2;
                        }
                        // Fragment.requestPermissions is used, so the answer arrives in this
                        // fragment's onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, reqCode);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                int reqCode = REQUEST_WRITE_EXTERNAL_STORAGE_1;
                if (isProfile) {
                    reqCode = REQUEST_WRITE_EXTERNAL_STORAGE_2;
                }
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, reqCode);
            }
        } else {
            // The permission is already held, so the capture steps run directly, matching the
            // pre-API-23 path in the popups.
            if (!isProfile) {
                appData.initUploadData();
                appData.setCamera(true);

                Intent intent = new Intent();
                intent.setAction(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
                File mFile = new File(tempPath, filename_temp);
                if (!tempPath.exists())
                    tempPath.mkdirs();

                mUri = Uri.fromFile(mFile);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                startActivityForResult(intent, 0);
            } else {
                appData.initUploadData();
                appData.setCamera(true);

                Intent intent = new Intent();
                intent.setAction(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
                File mFile = new File(tempPath, filename_temp);
                if (!tempPath.exists())
                    tempPath.mkdirs();

                mUri = Uri.fromFile(mFile);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // On grant, open the camera; otherwise show the denial notice
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_1) {
            // Only a single granted result counts. An empty result array, as after an interrupted
            // request, is handled as a denial.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                appData.initUploadData();
                appData.setCamera(true);

                Intent intent = new Intent();
                intent.setAction(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
                File mFile = new File(tempPath, filename_temp);
                if (!tempPath.exists())
                    tempPath.mkdirs();

                mUri = Uri.fromFile(mFile);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                startActivityForResult(intent, 0);
            } else {
                // On denial, a one-button notice is shown and no capture is started.
                View layout = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_ok, null);

                TextView txt = (TextView) layout.findViewById(R.id.txt);
                txt.setText(getString(R.string.permission_deny_1));

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(layout);
                builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                final AlertDialog dialog = builder.create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        } else if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_2) {
            // Same handling for the profile photo, capturing with request code 1 so uploadFlag
            // ends up false.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                appData.initUploadData();
                appData.setCamera(true);

                Intent intent = new Intent();
                intent.setAction(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
                File mFile = new File(tempPath, filename_temp);
                if (!tempPath.exists())
                    tempPath.mkdirs();

                mUri = Uri.fromFile(mFile);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                startActivityForResult(intent, 1);
            } else {
                View layout = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_ok, null);

                TextView txt = (TextView) layout.findViewById(R.id.txt);
                txt.setText(getString(R.string.permission_deny_1));

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(layout);
                builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                final AlertDialog dialog = builder.create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        } else {
            // Codes this fragment did not issue are passed to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Sends a request with an empty data object and hands mCategoryData to CommonAsyncTask. The
     * touch lock is taken first.
     */
    private void FR_11108() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).isTouchFlag = true;

            // Every request method builds the same envelope: {"url": endpoint, "params": {"data":
            // {...}}}. A JSONException is only logged, and the request is still sent.
            JSONObject json = new JSONObject();
            try {
                json.put("url", StaticValue.FR_11108);

                JSONObject data = new JSONObject();

                JSONObject jsonO = new JSONObject();
                jsonO.put("data", data);

                json.put("params", jsonO);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CommonAsyncTask.getInstance(getActivity(), mHandler).FR_11108(json, mCategoryData);
        }
    }

    /**
     * First stage of the home load: takes the touch lock, clears the meet and picture lists, shows
     * the overlay, and requests page 1 for the stored member idx.
     */
    private void FR_31102() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).isTouchFlag = true;

            // Cleared before the request so that results from this load do not pile on top of an
            // earlier one.
            mMeetData.clear();
            mPictureData.clear();

            if (mProgressLayout != null) {
                mProgressLayout.setVisibility(View.VISIBLE);
            }

            // A timer is scheduled only when none exists. It delays the spinner by 1000 ms, and
            // the finishing handler cases cancel it, so a faster load never shows the spinner.
            if (mTimer == null) {
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // TimerTask runs on a background thread, so the visibility change is
                        // posted to the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressBar != null) {
                                    mProgressBar.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }, 1000);
            }

            RbPreference pref = new RbPreference(getActivity());

            JSONObject json = new JSONObject();
            try {
                json.put("url", StaticValue.FR_31102);

                JSONObject data = new JSONObject();
                // The member idx defaults to 0 when none is stored.
                data.put("m_idx", pref.getValue("idx", 0));
                data.put("page", 1);

                JSONObject jsonO = new JSONObject();
                jsonO.put("data", data);

                json.put("params", jsonO);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CommonAsyncTask.getInstance(getActivity(), mHandler).FR_31102(json, mMeetData, mPictureData);
        }
    }

    /**
     * Saves the new cover image on the server for the stored member idx, under the touch lock.
     */
    private void FR_31104() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).isTouchFlag = true;

            RbPreference pref = new RbPreference(getActivity());

            JSONObject json = new JSONObject();
            try {
                json.put("url", StaticValue.FR_31104);

                JSONObject data = new JSONObject();
                data.put("idx", pref.getValue("idx", 0));
                // An empty upload list prints as "[]"; in that case the camera file name with the
                // "img_" prefix is sent. Otherwise the first AlbumImageBean's uploaded name is
                // sent.
                if (appData.getUploadData().toString().equals("[]")) {
                    data.put("main_img", "img_" + filename);
                } else {
                    data.put("main_img", ((AlbumImageBean) appData.getUploadData().get(0)).getUpload_filename());
                }

                JSONObject jsonO = new JSONObject();
                jsonO.put("data", data);

                json.put("params", jsonO);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CommonAsyncTask.getInstance(getActivity(), mHandler).FR_31104(json);
        }
    }

    /**
     * Same as FR_31104, but for the profile photo, under the key "profile_img".
     */
    private void FR_31106() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).isTouchFlag = true;

            RbPreference pref = new RbPreference(getActivity());

            JSONObject json = new JSONObject();
            try {
                json.put("url", StaticValue.FR_31106);

                JSONObject data = new JSONObject();
                data.put("idx", pref.getValue("idx", 0));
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

            CommonAsyncTask.getInstance(getActivity(), mHandler).FR_31106(json);
        }
    }

    /**
     * Saves the edited comment for the stored member idx, behind a modal progress dialog and the
     * touch lock.
     */
    private void FR_31108(String comment) {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).isTouchFlag = true;

            mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);

            RbPreference pref = new RbPreference(getActivity());

            JSONObject json = new JSONObject();
            try {
                json.put("url", StaticValue.FR_31108);

                JSONObject data = new JSONObject();
                data.put("idx", pref.getValue("idx", 0));
                data.put("comment", comment);

                JSONObject jsonO = new JSONObject();
                jsonO.put("data", data);

                json.put("params", jsonO);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CommonAsyncTask.getInstance(getActivity(), mHandler).FR_31108(json);
        }
    }

    /**
     * Second stage of the home load: clears mGroupData and requests the first page of the member's
     * groups.
     */
    private void FR_51202() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).isTouchFlag = true;

            mGroupData.clear();

            RbPreference pref = new RbPreference(getActivity());

            JSONObject json = new JSONObject();
            try {
                json.put("url", StaticValue.FR_51202);

                JSONObject data = new JSONObject();
                data.put("m_idx", pref.getValue("idx", 0));
                data.put("page", 1);

                JSONObject jsonO = new JSONObject();
                jsonO.put("data", data);

                json.put("params", jsonO);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CommonAsyncTask.getInstance(getActivity(), mHandler).FR_51202(json, mGroupData, 1);
        }
    }

    /**
     * Receives request and upload results. The no-argument Handler is bound to the looper of the
     * thread that creates the fragment, and the view work below relies on that being the UI
     * thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The first message 1 after a reset starts the group request. The next message 1
                // draws the screen and queues message 100.
                case 1:
                    if (isFirstLoad) {
                        setData();
                        // Queued rather than called directly, so the final step runs in a later
                        // message after setData has returned.
                        mHandler.sendEmptyMessage(100);
                    } else {
                        isFirstLoad = true;
                        FR_51202();
                    }
                    break;
                // Cases 2 and 3 only forward navigation to MainActivity and leave the load state
                // untouched.
                case 2:
                    ((MainActivity) getActivity()).toListDrawer("", 2);
                    break;
                // 이벤트 이동
                case 3:
                    ((MainActivity) getActivity()).toEventDrawer();
                    break;
                // Stores the uploaded image. uploadFlag from onActivityResult selects the cover
                // image (FR_31104) or the profile photo (FR_31106).
                case 4000:
                    if (uploadFlag) {
                        FR_31104();
                    } else {
                        FR_31106();
                    }
                    break;
                case 9999:
                    // 9999 and 9000 do the same cleanup: close the dialog, release the touch lock,
                    // stop the timer, hide the spinner and overlay, show the layout and reset the
                    // two-stage flag.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).isTouchFlag = false;
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        if (mProgressLayout != null) {
                            mProgressLayout.setVisibility(View.GONE);
                        }
                        if (mLayout != null) {
                            mLayout.setVisibility(View.VISIBLE);
                        }
                        isFirstLoad = false;
                    }
                    break;
                case 9000:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).isTouchFlag = false;
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        if (mProgressLayout != null) {
                            mProgressLayout.setVisibility(View.GONE);
                        }
                        if (mLayout != null) {
                            mLayout.setVisibility(View.VISIBLE);
                        }
                        isFirstLoad = false;
                    }
                    break;
                // Releases the lock, closes the progress dialog and redraws with setData. It does
                // not change the overlay, the timer or isFirstLoad.
                case 4001:
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).isTouchFlag = false;
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }

                        setData();
                    }
                    break;
                // Final step of a successful load: releases the lock, stops the timer, hides the
                // overlay, closes any dialog, resets the two-stage flag, and lets setCategory
                // reveal the content.
                case 100:
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).isTouchFlag = false;
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        if (mProgressLayout != null) {
                            mProgressLayout.setVisibility(View.GONE);
                        }
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }

                        isFirstLoad = false;
                        setCategory();
                    }
                    break;
            }
        }
    };
}
