/*
 * Runs one sign-up step in which the user sets a profile picture, a name, a birth date, a gender,
 * a country and a region, then moves on to Join5Fragment. Field values are kept in RbPreference:
 * setPrevData reads them when the view is built, and isCheck writes them once every check passes.
 * The picture path is kept under the temp_img key. Every click goes through the OCL listener, and
 * the isTouchFlag and isPopupFlag fields block clicks while a check runs or a list popup is open.
 * A picture can come from the camera, from the album screen or, when an sns_id is stored, from a
 * background download whose result reaches mHandler.
 */
package kr.bralevex.ucanet.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kakao.usermgmt.response.model.UserProfile;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.ImageUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.AlbumActivity;
import kr.bralevex.ucanet.JoinActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.PopupListAdapter;
import kr.bralevex.ucanet.beans.AlbumImageBean;
import kr.bralevex.ucanet.beans.PopupListBean;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 회원가입
 */
public class Join4Fragment extends Fragment {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 102;

    /**
     * Application object. It holds the upload data filled by the album screen and the camera flag,
     * and it serves as the Context in mHandler, which does not depend on the fragment being
     * attached.
     */
    private ApplicationData appData;

    private ImageView profile_img;
    private EditText name;
    private TextView birth;
    private TextView country_txt;
    private TextView location_txt;
    private TextView next_btn;

    /**
     * Date the birth picker opens on, with a zero-based month as in Calendar. init starts it
     * twenty years before today's year, keeping today's month and day, and each date picked later
     * replaces it.
     */
    private int member_year;
    private int member_month;
    private int member_day;

    /**
     * 0 for man, 1 for woman. It counts only once genderSelect is true, and isCheck stores it as
     * "sex".
     */
    private int sexNum;

    /**
     * While true, OCL ignores every click. isCheck sets it; it is cleared by a failed check, by a
     * list item pick and by any popup dismiss.
     */
    private boolean isTouchFlag = false;
    /**
     * True while a list popup is open, so the profile, country and region views cannot open a
     * second popup on top of it.
     */
    private boolean isPopupFlag = false;
    private boolean genderSelect = false;

    /**
     * Rows of the open country or region popup. The item click listener reads this field, not a
     * local list, so each of those popups replaces it when it opens.
     */
    private ArrayList<PopupListBean> mPopupListData;
    private UserProfile userProfile;

    /**
     * Root of the inflated layout; setSexColor looks up the gender labels in it, and onDestroyView
     * unbinds it.
     */
    private View view;
    /**
     * Uri of the camera output file or of the downloaded picture. It is kept in a field because
     * the result arrives later, in onActivityResult or onPostExecute.
     */
    private Uri mUri;

    /**
     * No arguments are set; everything the step shows comes from preferences.
     */
    public static Join4Fragment newInstance() {
        Join4Fragment fragment = new Join4Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as mUri and the picker date across
        // configuration changes, while the view is still rebuilt in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_join4, container, false);
        appData = (ApplicationData) getActivity().getApplicationContext();
        ((JoinActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.join_title) + ": " + getResources().getString(R.string.join_new_title4));
        // init must run before setPrevData. It binds the views and attaches the name TextWatcher,
        // and setting the saved name fires NextBtnCheck, which needs next_btn to be bound already.
        init();
        setPrevData();
        // Runs last, so a downloaded picture, which arrives later through mHandler, takes the
        // place of the one restored from temp_img.
        setSnsImg();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops drawable callbacks and detaches children before the view references are cleared.
        // mHandler checks profile_img for null because a download can finish after this point.
        unbindDrawables(view);

        profile_img = null;
        name = null;
        birth = null;
        country_txt = null;
        location_txt = null;
        next_btn = null;

        view = null;
    }

    /**
     * Walks the view tree depth first, clearing each background's callback so the drawable no
     * longer refers to its view.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException,
        // so its children are left in place.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Binds every view, routes all clicks to OCL, sets the picker's start date and the name input
     * rules, and underlines the two service links.
     */
    private void init() {
        Window window = getActivity().getWindow();
        // setStatusBarColor exists only from API 21, so older devices keep their status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // change the status bar color
            window.setStatusBarColor(getResources().getColor(R.color.main_color_dark1));
        }

        ((JoinActivity) getActivity()).toolbar.setBackgroundColor(getResources().getColor(R.color.main_color1));

        GregorianCalendar calendar = new GregorianCalendar();
        member_year = calendar.get ( Calendar.YEAR ) - 20;
        member_month = calendar.get ( Calendar.MONTH );
        member_day = calendar.get ( Calendar.DAY_OF_MONTH );

        profile_img = (ImageView) view.findViewById(R.id.profile_img);
        name = (EditText) view.findViewById(R.id.name);

        InputFilter filter = new InputFilter() {
            // The whole source sequence must match the character class, one character or more. If
            // any character fails, the insertion is replaced by an empty string; returning null
            // keeps it as typed. A deletion passes an empty source, which fails the pattern and
            // returns "", the same as what is being deleted, so deleting still works.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //영어, 한글, 숫자, 자음, 모음, 특수문자만 사용하도록 정규식 설정
                Pattern p = Pattern.compile("^[a-zA-Z0-9\uac00-\ud7a3\u3131-\u314e\u314f-\u3163\u318d\u119e\u11a2\u2022\u2025a\u00b7\ufe55]+$");
                Matcher m = p.matcher(source);
                if(!m.matches()) return "";
                return null;
            }
        };
        // The character filter runs before the length filter, which caps the name at 7 characters.
        name.setFilters(new InputFilter[]{filter,new InputFilter.LengthFilter(7)});

        name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluates the next button on every edit, including the setText made by
                // setPrevData.
                NextBtnCheck();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }});

        birth = (TextView) view.findViewById(R.id.birth);
        profile_img.setOnClickListener(OCL);
        birth.setOnClickListener(OCL);

        country_txt = (TextView) view.findViewById(R.id.country_txt);
        country_txt.setOnClickListener(OCL);

        location_txt = (TextView) view.findViewById(R.id.location_txt);
        location_txt.setOnClickListener(OCL);

        next_btn = (TextView) view.findViewById(R.id.next_btn);
        next_btn.setOnClickListener(OCL);

        TextView service1 = (TextView) view.findViewById(R.id.service1);
        TextView service2 = (TextView) view.findViewById(R.id.service2);

        service1.setOnClickListener(OCL);
        service2.setOnClickListener(OCL);

        SpannableString content = new SpannableString(getResources().getText(R.string.join_service_txt2));
        // Underlines the whole text of the link label.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        service1.setText(content);

        SpannableString content1 = new SpannableString(getResources().getText(R.string.join_service_txt5));
        content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
        service2.setText(content1);

        TextView man = (TextView) view.findViewById(R.id.man);
        TextView woman = (TextView) view.findViewById(R.id.woman);
        man.setOnClickListener(OCL);
        woman.setOnClickListener(OCL);
    }

    /**
     * Restores the values saved by an earlier pass through isCheck. Each key defaults to "" when
     * absent, so a first visit shows empty fields.
     */
    private void setPrevData() {
        //데이터 셋팅
        RbPreference pref = new RbPreference(getActivity());

        if(!pref.getValue("temp_img", "").equals("") && pref.getValue("temp_img", "") != null){
            Picasso.with(getActivity()) // Context
                    .load("file://"+pref.getValue("temp_img", "")) // URL or file
                    .fit().centerCrop()
                    .placeholder(R.drawable.noimg_profile) // Default Image
                    .error(R.drawable.noimg_profile)      // Empty Image
                    .into(profile_img);  // ImageView
        }

        name.setText(pref.getValue("name", ""));
        birth.setText(pref.getValue("birth", ""));
        country_txt.setText(pref.getValue("country", ""));
        // The code goes into the view's tag next to the shown name. isCheck saves the tag, and
        // LocationPopupWidow queries regions by the country tag.
        country_txt.setTag(pref.getValue("country_code", ""));
        location_txt.setText(pref.getValue("location", ""));
        location_txt.setTag(pref.getValue("location_code", ""));

        // Puts the cursor after the restored name.
        name.setSelection(name.length());
    }

    /**
     * Fetches a profile picture for accounts that joined through a social login. The result
     * arrives asynchronously through DownloadImageTask and mHandler.
     */
    private void setSnsImg() {
        RbPreference pref = new RbPreference(getActivity());
        // Cached Kakao profile. It may be null, so it is only logged, and used for the picture,
        // when present.
        userProfile = UserProfile.loadFromCache();

        if (userProfile != null) {
            Log.d(StaticValue.TAG, userProfile.toString());
            Log.d(StaticValue.TAG, "getId : " + userProfile.getId());
            Log.d(StaticValue.TAG, "getNickname : " + userProfile.getNickname());
            Log.d(StaticValue.TAG, "getProfileImage : " + userProfile.getProfileImagePath());
            Log.d(StaticValue.TAG, "getEmail : " + userProfile.getEmail());
        }

        Log.d(StaticValue.TAG, "join_path : " + pref.getValue("join_path", ""));

        // Only accounts with a stored sns_id get a picture. For join_path "facebook" the URL is
        // built from sns_id; for "kakao" the cached profile image path is used when non-empty; any
        // other join_path does nothing. MalformedURLException is an IOException, so a bad URL is
        // logged and skipped.
        if(!pref.getValue("sns_id", "").equals("")) {
            if (pref.getValue("join_path", "").equals("facebook")) {
                try {
                    URL url = new URL("https://graph.facebook.com/" + pref.getValue("sns_id", "") + "/picture?type=large");
                    // The download runs off the main thread; onPostExecute passes the result to
                    // mHandler.
                    new DownloadImageTask().execute(url);
                } catch (IOException e) {
                    Log.e(StaticValue.TAG, "Error: " + e);
                }
             }else if (pref.getValue("join_path", "").equals("kakao")){
                 if (userProfile != null && userProfile.getProfileImagePath() != null && !userProfile.getProfileImagePath().equals("")) {
                     try {
                         URL url = new URL(userProfile.getProfileImagePath());
                         new DownloadImageTask().execute(url);
                     } catch (IOException e) {
                         Log.e(StaticValue.TAG, "Error: " + e);
                     }
                 }
            }
        }
    }

    /**
     * Dims both labels, then brightens the chosen one: sexNum 1 brightens woman, and any other
     * value brightens man.
     */
    private void setSexColor(){
        TextView woman = (TextView) view.findViewById(R.id.woman);
        TextView man = (TextView) view.findViewById(R.id.man);

        man.setTextColor(getResources().getColor(R.color.white_alpha_2));
        woman.setTextColor(getResources().getColor(R.color.white_alpha_2));

        if ( sexNum == 1 ) {
            woman.setTextColor(getResources().getColor(R.color.white));
        }else {
            man.setTextColor(getResources().getColor(R.color.white));
        }

        NextBtnCheck();
    }

    /**
     * Only changes the next button's look and clickability, based on isCheck2. The real gate is
     * isCheck, which runs when the button is clicked.
     */
    private void NextBtnCheck(){
        if (isCheck2()) {
            next_btn.setClickable(true);
            next_btn.setFocusable(true);
            next_btn.setBackgroundResource(R.drawable.bg_btn_join_on);
            next_btn.setTextColor(getResources().getColor(R.color.black));
        }else {
            next_btn.setClickable(false);
            next_btn.setFocusable(false);
            next_btn.setBackgroundResource(R.drawable.bg_btn_join);
            next_btn.setTextColor(getResources().getColor(R.color.white_alpha_2));
        }
    }

    /**
     * Checks the fields in a fixed order and reports only the first gap: name, birth, country,
     * region, picture, gender. Values are written to preferences, and true is returned, only when
     * all pass. isTouchFlag is set first so that clicks arriving meanwhile are ignored; it stays
     * true on success, where the step is replaced.
     */
    private boolean isCheck(){
        boolean result = false;

        isTouchFlag = true;

        RbPreference pref = new RbPreference(getActivity());

        if(name.getText().toString().trim().equals("")){
            Toast.makeText(getActivity(), getResources().getText(R.string.join_check3), Toast.LENGTH_SHORT).show();
            name.requestFocus();
            isTouchFlag = false;
        }else if(birth.getText().toString().trim().equals("")){
            Toast.makeText(getActivity(), getResources().getText(R.string.join_check4), Toast.LENGTH_SHORT).show();
            birth.requestFocus();
            isTouchFlag = false;
        }else if(country_txt.getText().toString().equals("")){
            Toast.makeText(getActivity(), getResources().getText(R.string.join_check15), Toast.LENGTH_SHORT).show();
            isTouchFlag = false;
        }else if(location_txt.getText().toString().equals("")){
            Toast.makeText(getActivity(), getResources().getText(R.string.join_check9), Toast.LENGTH_SHORT).show();
            isTouchFlag = false;
        }else if((pref.getValue("temp_img", "").equals(""))) {
            Toast.makeText(getActivity(), getResources().getText(R.string.join_check12), Toast.LENGTH_SHORT).show();
            isTouchFlag = false;
        }else if(!genderSelect){
            Toast.makeText(getActivity(), getResources().getText(R.string.join_check13), Toast.LENGTH_SHORT).show();
            isTouchFlag = false;
        }else {
            // The country and region tags hold codes set by setPrevData or by the popups, and they
            // are saved next to the shown names.
            pref.put("name", name.getText().toString());
            pref.put("birth", birth.getText().toString());
            pref.put("sex", sexNum);
            pref.put("country", country_txt.getText().toString());
            pref.put("country_code", country_txt.getTag().toString());
            pref.put("location", location_txt.getText().toString());
            pref.put("location_code", location_txt.getTag().toString());

            result = true;
        }

        return result;
    }

    /**
     * Same field rules as isCheck, but without the picture and without side effects: name, birth,
     * country and region must be non-blank after trimming, and a gender must be picked.
     */
    private boolean isCheck2(){
        boolean result = false;

        if(!name.getText().toString().trim().equals("") && !birth.getText().toString().trim().equals("") &&  !country_txt.getText().toString().trim().equals("") && !location_txt.getText().toString().trim().equals("") && genderSelect){
            result = true;
        }

        return result;
    }

    /**
     * One listener for every clickable view in the layout, dispatching on the view id. Nothing
     * runs while isTouchFlag is set. The keyboard is hidden first so it does not cover the popups
     * or the date dialog.
     */
    View.OnClickListener OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!isTouchFlag) {
                // 키보드 내리기
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                switch (v.getId()) {
                    case R.id.profile_img:
                        if(!isPopupFlag)
                            CameraPopupWidow(v);
                        break;
                    case R.id.country_txt:
                        if(!isPopupFlag)
                            CountryPopupWidow(v);
                        break;
                    case R.id.location_txt:
                        if(!isPopupFlag) {
                            // Regions are queried by country code, so a country must be chosen
                            // first.
                            if(country_txt.getText().toString().trim().equals("")){
                                Toast.makeText(getActivity(), getString(R.string.join_check15), Toast.LENGTH_SHORT).show();
                            }else {
                                LocationPopupWidow(v);
                            }
                        }
                        break;
                    case R.id.birth:
                        OpenDateDialog();
                        break;
                    case R.id.man:
                        {
                        // genderSelect records that a choice was made at all, since sexNum's
                        // default 0 alone would read as man.
                        genderSelect = true;
                        sexNum = 0;
                        setSexColor();
                        }
                        break;
                    case R.id.woman:
                        genderSelect = true;
                        sexNum = 1;
                        setSexColor();
                        break;
                    case R.id.service1:
                        Intent mIntent = new Intent(Intent.ACTION_VIEW);
                        // Opens the address in StaticValue with whatever app handles ACTION_VIEW.
                        mIntent.setData(Uri.parse(StaticValue.CLAUSE_URL));
                        startActivity(mIntent);
                        break;
                    case R.id.service2:
                        mIntent = new Intent(Intent.ACTION_VIEW);
                        mIntent.setData(Uri.parse(StaticValue.PRIVATE_URL));
                        startActivity(mIntent);
                        break;
                    case R.id.next_btn:
                        if(isCheck()) {
                            // Moves to the next step under tag "tag5". The values are already
                            // saved by isCheck, so setPrevData can restore them if this step is
                            // built again.
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, Join5Fragment.newInstance(), "tag5").commit();
                        }
                        break;
                }
            }
        }
    };

    //생일
    private DatePickerDialog.OnDateSetListener DateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        // monthOfYear is zero-based, so it is raised by one before formatting: picking January
        // passes 0, and 1 goes to addZero. The picked values also become the date the dialog opens
        // on next time.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            member_year = year;
            member_month = monthOfYear;
            member_day = dayOfMonth;

            String msg = String.format("%s-%s-%s", year + "", CommonUtil.addZero(monthOfYear+1), CommonUtil.addZero(dayOfMonth));
            birth.setText(msg);

            NextBtnCheck();
        }
    };

    /**
     * Shows a spinner-style date dialog that opens on the stored member date.
     */
    private void OpenDateDialog(){
        // Up to API 23 (M) the dialog is wrapped in the Holo light dialog theme; above that, the
        // activity's own context and theme are used.
        Context context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        if (Build.VERSION.SDK_INT >  Build.VERSION_CODES.M) {
            context = (getActivity());
        }

        Calendar cal = Calendar.getInstance();

        DatePickerDialog dpd = new DatePickerDialog(context, DateSetListener, member_year, member_month, member_day);
        // The latest selectable date is now, so future birth dates cannot be picked.
        dpd.getDatePicker().setMaxDate(cal.getTimeInMillis());

        dpd.getDatePicker().setCalendarViewShown(false);

        dpd.getDatePicker().setSpinnersShown(true);
        dpd.show();
    }


    /**
     * Opens the country list. isPopupFlag is set at once, and the dialog's dismiss listener resets
     * both flags however it closes. The rows come from CodeUtil's query, and picking one stores
     * its name and code in country_txt.
     */
    public void CountryPopupWidow(View view) {
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 원하는 레이아웃 설정하기.
        View layout = inflater.inflate(R.layout.popup_select_list, null);

        android.app.AlertDialog.Builder builder =
                new android.app.AlertDialog.Builder(getActivity());
        builder.setView(layout);

        final android.app.AlertDialog dialog = builder.create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });

        dialog.show();

        mPopupListData = new ArrayList<>();

        // Each row must have "code" and "code_name". A row missing either throws JSONException in
        // getString before it is added, so it is skipped while the rest still load.
        JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("\uad6d\uac00");

        for(int i=0; i< obj.length(); i++) {
            try {
                PopupListBean mBean = new PopupListBean();
                mBean.setCode(obj.getJSONObject(i).getString("code"));
                mBean.setName(obj.getJSONObject(i).getString("code_name"));

                mPopupListData.add(mBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        ListView mList = (ListView) layout.findViewById(R.id.listView);

        PopupListAdapter mAdapter = new PopupListAdapter(getActivity(), mPopupListData);

        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                country_txt.setText(mPopupListData.get(position).getName());
                country_txt.setTag(mPopupListData.get(position).getCode());

                // Clears the region, since the region list depends on the country code and an old
                // region may not belong to the new country.
                location_txt.setText("");
                location_txt.setTag("");

                isTouchFlag = false;
                dialog.dismiss();

                NextBtnCheck();
            }
        });
    }

    /**
     * Opens the region list for the chosen country, following the same flag and dismiss pattern as
     * CountryPopupWidow.
     */
    public void LocationPopupWidow(View view) {
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 원하는 레이아웃 설정하기.
        View layout = inflater.inflate(R.layout.popup_select_list, null);

        android.app.AlertDialog.Builder builder =
                new android.app.AlertDialog.Builder(getActivity());
        builder.setView(layout);

        final android.app.AlertDialog dialog = builder.create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });

        dialog.show();

        mPopupListData = new ArrayList<>();

        // The country tag holds the code set by the country popup or restored from preferences.
        JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("\uc9c0\uc5ed", country_txt.getTag().toString());

        for(int i=0; i< obj.length(); i++) {
            try {
                PopupListBean mBean = new PopupListBean();
                mBean.setCode(obj.getJSONObject(i).getString("code"));
                mBean.setName(obj.getJSONObject(i).getString("code_name"));

                mPopupListData.add(mBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        ListView mList = (ListView) layout.findViewById(R.id.listView);

        PopupListAdapter mAdapter = new PopupListAdapter(getActivity(), mPopupListData);

        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                location_txt.setText(mPopupListData.get(position).getName());
                location_txt.setTag(mPopupListData.get(position).getCode());

                isTouchFlag = false;
                dialog.dismiss();

                NextBtnCheck();
            }
        });
    }

    /**
     * Opens the picture source menu, following the same flag and dismiss pattern as the other
     * popups. It keeps its own local row list, so the shared mPopupListData field is left alone.
     */
    public void CameraPopupWidow(View view) {
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 원하는 레이아웃 설정하기.
        View layout = inflater.inflate(R.layout.popup_select_list, null);

        android.app.AlertDialog.Builder builder =
                new android.app.AlertDialog.Builder(getActivity());
        builder.setView(layout);

        final android.app.AlertDialog dialog = builder.create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });

        dialog.show();

        RbPreference pref = new RbPreference(getActivity());
        ArrayList<PopupListBean> mPopupListData = new ArrayList<>();

        String[] album_txt;

        // ALBUM_TXT is used when no picture is stored, ALBUM_TXT2 otherwise. The switch below acts
        // on position only, so in both arrays index 0 is camera, index 1 gallery and index 2
        // removal.
        if(pref.getValue("temp_img", "").equals("")){
            album_txt = getResources().getStringArray(R.array.ALBUM_TXT);
            for (int i = 0; i < album_txt.length; i++) {
                PopupListBean mBean = new PopupListBean();
                mBean.setName(album_txt[i]);
                mPopupListData.add(mBean);
            }
        }else {
            album_txt = getResources().getStringArray(R.array.ALBUM_TXT2);
            for (int i = 0; i < album_txt.length; i++) {
                PopupListBean mBean = new PopupListBean();
                mBean.setName(album_txt[i]);
                mPopupListData.add(mBean);
            }
        }

        ListView mList = (ListView) layout.findViewById(R.id.listView);

        PopupListAdapter mAdapter = new PopupListAdapter(getActivity(), mPopupListData);

        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {
                    // Below API 23 there are no runtime permissions, so capture starts at once.
                    // From 23 on, requestPermission checks the external storage write permission
                    // first.
                    case 0:
                        //카메라
                        if (Build.VERSION.SDK_INT < 23) {
                            // Resets the upload data and flags a camera pick before the capture
                            // starts.
                            appData.initUploadData();
                            appData.setCamera(true);

                            Intent intent = new Intent();
                            intent.setAction("android.media.action.IMAGE_CAPTURE");
                            String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                            // The output file gets a random name under teampl on external storage;
                            // mkdirs creates the folder when it is missing.
                            File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
                            File mFile = new File(tempPath, filename_temp);

                            if(!tempPath.exists()) {
                                tempPath.mkdirs();
                            }

                            // mUri is kept so that onActivityResult case 0 can read the file the
                            // camera wrote.
                            mUri = Uri.fromFile(mFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                            // Request codes 0 (camera) and 2 (album) are started on the activity
                            // and match the cases in onActivityResult.
                            getActivity().startActivityForResult(intent, 0);
                        } else {
                            requestPermission();
                        }
                        break;

                    case 1:
                        //갤러리
                        appData.initUploadData();
                        // Flags a gallery pick; the album screen fills appData's upload data,
                        // which case 2 of onActivityResult reads.
                        appData.setCamera(false);

                        Intent mIntent = new Intent(getActivity(), AlbumActivity.class);
                        mIntent.putExtra("type", 1);
                        getActivity().startActivityForResult(mIntent, 2);
                        break;
                    case 2:
                        // Clears the image and the stored path, so isCheck asks for a picture
                        // again and the next menu uses ALBUM_TXT.
                        profile_img.setImageDrawable(null);
                        RbPreference pref = new RbPreference(getActivity());
                        pref.put("temp_img", "");
                        break;
                }

                isTouchFlag = false;
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(StaticValue.TAG, resultCode +"");

        // 0 is Activity.RESULT_CANCELED, so a cancelled capture or album pick leaves the picture
        // and temp_img as they were.
        if ( resultCode == 0 )
            return;

        Log.d(StaticValue.TAG, requestCode + "");

        switch (requestCode) {
            case 0:
                //카메라
                Log.d(StaticValue.TAG, mUri.getPath());
                String imgPath = mUri.getPath();

                float rWidth = 0;
                float rHeight = 0;

                // decodeFile returns null for a file it cannot decode. The picture is then not
                // shown, but the path is still stored below.
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                
                if (bitmap != null) {
                    float oWidth = bitmap.getWidth();
                    float oHeight = bitmap.getHeight();

                    Log.d(StaticValue.TAG, "oWidth: " + oWidth);
                    Log.d(StaticValue.TAG, "oHeight: " + oHeight);

                    rWidth = oWidth;
                    rHeight = oHeight;

                    // Caps the longer side at 2560 and keeps the ratio. For example, 4000x3000
                    // becomes 2560x1920 (3000/4000*2560), and 3000x4000 becomes 1920x2560;
                    // pictures within 2560 keep their size.
                    if (oWidth > 2560.0F || oHeight > 2560.0F) {
                        if (oWidth >= oHeight) {
                            rHeight = (oHeight / oWidth) * 2560.0F;
                            rWidth = 2560.0F;
                        } else {
                            rWidth = (oWidth / oHeight) * 2560.0F;
                            rHeight = 2560.0F;
                        }
                    }

                    Log.d(StaticValue.TAG, "rWidth: " + rWidth);
                    Log.d(StaticValue.TAG, "rHeight: " + rHeight);

                    Bitmap resized = Bitmap.createScaledBitmap(bitmap, (int) rWidth, (int) rHeight, true);
                    // ImageUtil.Rotate receives the file path along with the scaled bitmap.
                    profile_img.setImageBitmap(ImageUtil.Rotate(resized, imgPath));
                }
                RbPreference pref = new RbPreference(getActivity());
                pref.put("temp_img", mUri.getPath());
                break;
            // Each upload entry is decoded and shown in turn, and temp_img is overwritten each
            // time, so the last entry is the one that remains.
            case 2:
                //갤러리
                if(appData.getUploadData() != null) {
                    for (int i = 0; i < appData.getUploadData().size(); i++) {
                        String path = ((AlbumImageBean) appData.getUploadData().get(i)).getData();
                        Log.d(StaticValue.TAG, path);
                        Bitmap bitmap1 = BitmapFactory.decodeFile(path);
                        profile_img.setImageBitmap(ImageUtil.Rotate(bitmap1, path));

                        pref = new RbPreference(getActivity());
                        pref.put("temp_img", path);
                    }
                }
                break;
        }
    }

    private void requestPermission() {
        // Starts the capture when write permission is already granted. Otherwise it asks for the
        // permission, and the capture starts from onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Shown only when the system says an explanation is due, that is, after an earlier
                // denial.
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.popup_ok, null);
                TextView txt = (TextView)layout.findViewById(R.id.txt);
                txt.setText(getString(R.string.permission_save));

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                builder.setView(layout);
                builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                android.app.AlertDialog dialog = builder.create();

                // The request is made in the dismiss listener, so pressing OK and closing the
                // dialog any other way both lead to the system prompt.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
                        dialog.dismiss();
                    }
                });

                dialog.show();
            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        } else {
            // Same capture start as the one in the picture menu, used when the permission was
            // already granted.
            appData.initUploadData();
            appData.setCamera(true);

            Intent intent = new Intent();
            intent.setAction("android.media.action.IMAGE_CAPTURE");
            String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
            File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
            File mFile = new File(tempPath, filename_temp);

            if(!tempPath.exists()){
                tempPath.mkdirs();
            }

            mUri = Uri.fromFile(mFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            getActivity().startActivityForResult(intent, 0);
        }
    }

    /**
     * Receives the answer to requestPermissions from this fragment. Only one permission is asked,
     * so one grant result is expected. Granted starts the capture; anything else shows the
     * permission_deny_1 notice and does nothing more.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                appData.initUploadData();
                appData.setCamera(true);

                Intent intent = new Intent();
                intent.setAction("android.media.action.IMAGE_CAPTURE");
                String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
                File mFile = new File(tempPath, filename_temp);

                if(!tempPath.exists()){
                    tempPath.mkdirs();
                }

                mUri = Uri.fromFile(mFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                getActivity().startActivityForResult(intent, 0);
            }else{
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.popup_ok, null);
                TextView txt = (TextView)layout.findViewById(R.id.txt);
                txt.setText(getString(R.string.permission_deny_1));


                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                builder.setView(layout);
                builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                android.app.AlertDialog dialog = builder.create();

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        }else {
            // Other request codes are left to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Receives message 1 from DownloadImageTask.onPostExecute on the thread whose Looper it was
     * built with.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    String path = "";
                    // mUri is null after a failed download, so path stays "". temp_img is then
                    // overwritten with "" while the shown picture stays as it was.
                    if(mUri != null){
                        path = mUri.getPath();
                    }

                    Log.d(StaticValue.TAG, "path: " + path);

                    // The download may end after this step was left: the path is still kept, and
                    // the picture is shown only while the view exists.
                    RbPreference pref = new RbPreference(appData);

                    // profile_img is null once onDestroyView has run, so the picture is only
                    // loaded into a live view.
                    if(!path.equals("") && profile_img != null) {
                        Picasso.with(appData) // Context
                                .load("file://" + path) // URL or file
                                .fit().centerCrop()
                                .placeholder(R.drawable.alpha0) // Default Image
                                .error(R.drawable.alpha0)      // Empty Image
                                .into(profile_img);  // ImageView
                    }

                    pref.put("temp_img", path);

                    break;
            }
        }
    };

    /**
     * Copies the picture at the given URL to a random file under teampl/temp on external storage.
     * It returns that file's Uri, or null on any IOException; only the first URL is used.
     */
    private class DownloadImageTask extends AsyncTask<URL, Void, Uri> {

        protected Uri doInBackground(URL... params) {
            try {
                String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/temp/");
                File mFile = new File(tempPath, filename_temp);

                if(!tempPath.exists()){
                    tempPath.mkdirs();
                }

                InputStream is = params[0].openStream();
                OutputStream os = new FileOutputStream(mFile);

                byte[] buffer = new byte[2048];
                int length = 0;

                // read returns -1 at end of stream; each chunk of up to 2048 bytes is written as
                // it is read.
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }

                is.close();
                os.close();

                return Uri.fromFile(mFile);

            } catch (IOException e) {
                // Log exception

                Log.d(StaticValue.TAG, "Error: " + e);
            }
            return null;
        }

        protected void onPostExecute(Uri result) {
            // Runs on the main thread. mUri becomes the download result or null, so a failed
            // download also drops any camera Uri held before.
            mUri = null;

            if(result != null){
                mUri = result;
            }

            // Passes control to mHandler, whose message 1 shows and stores the path.
            mHandler.sendEmptyMessage(1);
        }
    }
}
