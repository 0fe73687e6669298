/*
 * Shows and edits a member profile split into four tab pages inside one Android fragment, filling
 * each page from values stored in RbPreference and sending only the visible page's fields back
 * through CommonAsyncTask. The tab index mPosition is the shared state: tab clicks and dialog
 * callbacks change it through the initTab methods, isCheck validates by it, and saveProfile uses
 * it to pick which fields to send. Pick-list dialogs put a display name in a text view and keep
 * the chosen code in that view's tag. A new photo goes from the camera through
 * CommonUtil.FtpUriUpload to a second request, and every reply arrives on mHandler, which ends the
 * busy state guarded by isTouchFlag.
 */
package kr.bralevex.ucanet.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.AlbumActivity;
import kr.bralevex.ucanet.MainActivity;
import kr.bralevex.ucanet.MemberAlbumSelect;
import kr.bralevex.ucanet.MemberProfileDetailActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.PopupListAdapter;
import kr.bralevex.ucanet.beans.AlbumImageBean;
import kr.bralevex.ucanet.beans.PopupListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
	/**
	 * Busy guard. isCheck, saveProfile and updateProfileImage raise it, and handler replies and
	 * popup dismissals lower it. While it is true the shared click listener ignores every tap and
	 * onOptionsItemSelected returns false, so a second save cannot start on top of a pending one.
	 */
	private boolean isTouchFlag = false;
	/**
	 * True from the moment a popup method builds its dialog until that dialog's dismiss listener
	 * runs. The click listener and handler case 10 test it so that a second popup is not stacked
	 * on one that is already open.
	 */
	private boolean isPopupFlag = false;

    /**
     * Index of the visible tab page, 0 to 3, set by the matching initTab method. isCheck,
     * saveProfile (which sends it plus one), onResume and the confirm popup's dismissal read it
     * back. Because the instance is retained, it also picks the page shown when the view is
     * rebuilt.
     */
    private int mPosition = 0;
    private int dX = 0;
    private int dY = 0;

    private View view;
    private ApplicationData appData;
    private View tab1_layout;
    private View tab2_layout;
    private View tab3_layout;
    private View tab4_layout;
    private TextView gender_txt;
    private ImageView profile_img;
    private EditText name;
    private TextView birth;
    private EditText job;
    private TextView country_txt;
    private TextView location_txt;
    private EditText comment;
    /**
     * Gender code 0, 1 or 2, loaded in initTab1 (2 when nothing is stored), changed by the gender
     * popup and sent as sex. Both places pair the codes with join_txt11, join_txt12 and join_txt14
     * in that order, so the two tables must stay aligned.
     */
    private int sexNum;

    private EditText link_site;
    private EditText link_fb;
    private EditText link_blog;

    private TextView lovenmarry;
    /**
     * Rows of whichever list popup was opened last. Each popup replaces it, and its item-click
     * handler reads the row at the clicked position, so the list must not be rebuilt while its
     * dialog is still showing. The camera popup uses a local list of its own instead.
     */
    private ArrayList<PopupListBean> mPopupListData;

    private TextView groupflag;
    /**
     * Value sent as groupflag from page 1. initTab2 loads it from preferences, and the group-flag
     * popup sets it true only for its first row.
     */
    private boolean mGroupFlag;

    /**
     * Birth date backing the date dialog, with member_month 1-based. initTab1 fills these fields
     * by parsing the stored birth text and the date listener overwrites them after each pick.
     * OpenDateDialog subtracts one from the month before handing it to DatePickerDialog.
     */
    private int member_year;
    private int member_month;
    private int member_day;

    /**
     * Spinner shown during a save or a photo upload. onDestroyView dismisses it. The handler
     * dismisses it in every reply case except 4000, which keeps it up while the follow-up image
     * request runs.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Upload name of the captured photo, a fresh UUID plus .jpg for each capture.
     * updateProfileImage later sends it with an img_ prefix when no album image is held, so it
     * must be set before that handler message arrives.
     */
    private String filename;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult. Any
     * other code goes to the superclass.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 102;
    /**
     * File URI the camera app is told to write the photo to. It is set just before each capture
     * intent and read in onActivityResult to upload that same file, so nothing may reassign it
     * between the two.
     */
    private Uri mUri;

    /**
     * Receives the date picked in the dialog built by OpenDateDialog and writes it both into the
     * member_ fields and into the birth text that saveProfile sends.
     */
    private DatePickerDialog.OnDateSetListener DateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            member_year = year;
            // DatePicker months are 0-based: picking March arrives as monthOfYear 2 and is stored
            // as 3, matching the 1-based numbers that initTab1 parses.
            member_month = monthOfYear + 1;
            member_day = dayOfMonth;

            // Joins year, month and day with hyphens, passing month and day through
            // CommonUtil.addZero. initTab1 splits this same text back into three numbers, so the
            // format must stay three hyphen-separated parts.
            String msg = String.format("%s-%s-%s", year + "", CommonUtil.addZero(monthOfYear + 1), CommonUtil.addZero(dayOfMonth));
            birth.setText(msg);
        }
    };

    private AbsListView.OnScrollListener OSL = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    StaticValue.SCROLLFLAG = false;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    StaticValue.SCROLLFLAG = true;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

    };

    /**
     * Single click handler shared by the four tab headers, the photo and the profile rows,
     * dispatched on the view id. Taps are dropped entirely while isTouchFlag is set.
     */
    private View.OnClickListener OCL = new View.OnClickListener() {
        public void onClick(View v) {
            if (!isTouchFlag) {
                // The keyboard is closed first for every handled tap, so a field being typed into
                // loses its keyboard when a page or popup opens.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                switch (v.getId()) {
			        case R.id.tab1:
	                    initTab1();
	                    break;
			
	                case R.id.tab2:
	                    initTab2();
	                    break;
			
	                case R.id.tab3:
	                    initTab3();
	                    break;
			
                    case R.id.tab4:
                        initTab4();
                        break;
			
			        case R.id.profile_img:
			        	// An empty stored thumbnail opens the photo-source popup. With a thumbnail
			        	// present, the tap opens MemberProfileDetailActivity instead.
			        	RbPreference pref = new RbPreference(getActivity());
				        if(pref.getValue("profile_img_thumb", "").equals("")) {
				        	if(!isPopupFlag){
				        		CameraPopupWidow2(v);
					        }
				        } else {
				        	Intent mIntent = new Intent(getActivity(), MemberProfileDetailActivity.class);
							startActivity(mIntent);
				        }
					break;
			
			        case R.id.gender_txt:
			        	GenderPopupWidow(v);
					break;
			
			        case R.id.birth_txt:
			        	OpenDateDialog();
					break;
			
			        case R.id.country_txt:
			        	if(!isPopupFlag){
				    		CountryPopupWidow(v);
				    	}
			    	break;
					
			        case R.id.location_txt:
			        	if(!isPopupFlag){
			        		// The location list is queried by the country code kept in
			        		// country_txt's tag, so a country must be chosen first. Blank country
			        		// text shows the join_check15 toast instead of opening the popup.
			        		if(country_txt.getText().toString().trim().equals("")) {
			        			Toast.makeText(getActivity(), getString(R.string.join_check15), Toast.LENGTH_SHORT).show();
			        		} else {
			        			LocationPopupWidow(v);
			        		}
			        	}
			    	break;
			
                    case R.id.lovenmarry:
                        if(!isPopupFlag){
                            LovenmarryPopupWidow(v);
                        }
                    break;
			
			        case R.id.groupflag:
			        	if(!isPopupFlag){
			        		GroupFlagPopupWidow(v);
			        	}
			    	break;
				}
            }
        }
    };

    private View.OnTouchListener OTL = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int SWIPE_MIN_X = CommonUtil.getDip(120, getActivity());
            int SWIPE_MAX_Y = CommonUtil.getDip(60, getActivity());

            boolean isReturn = false;
            int X = (int) event.getRawX();
            int Y = (int) event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // 이벤트 진행 중
                    if (dX == 0) {
                        dX = X;
                    }

                    if (dY == 0) {
                        dY = Y;
                    }

                    Log.i("swipe", "SWIPE_MIN_X: " + SWIPE_MIN_X + " / SWIPE_MAX_Y: " + SWIPE_MAX_Y);
                    Log.i("swipe", "X: " + X + ", dX: " + dX + " / Y: " + Y + ", dY: " + dY);
                    if (dX - X > SWIPE_MIN_X) {
                        Log.i("swipe", "Right to Left");
                        if (!isTouchFlag) {

                            if (Math.abs(dY - Y) <= SWIPE_MAX_Y) {
                                switch (mPosition) {
                                    case 0:
                                        initTab2();
                                        break;

                                    case 1:
                                        initTab3();
                                        break;
                                }
                            }
                        } else {
                            isReturn = true;
                        }
                    } else if (X - dX > SWIPE_MIN_X) {
                        Log.i("swipe", "Left to Right");
                        if (!isTouchFlag) {
                            if (Math.abs(dY - Y) <= SWIPE_MAX_Y) {
                                switch (mPosition) {
                                    case 1:
                                        initTab1();
                                        break;

                                    case 2:
                                        initTab2();
                                        break;
                                }
                            }
                        } else {
                            isReturn = true;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // 이벤트 종료
                    dX = 0;
                    dY = 0;
                    break;
            }
            return isReturn;
        }
    };

    /**
     * Passes the starting page through the arguments bundle. onCreate reads getArguments() without
     * a null check, and a fragment built with the plain constructor and no setArguments has null
     * arguments there.
     */
    public static ProfileFragment newInstance(int position) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance survives configuration changes, so fields such as mPosition,
        // sexNum and the member_ date outlive the view, while onDestroyView clears the widget
        // references.
        setRetainInstance(true);

        // Read once per instance. After that the tab methods own mPosition, so a recreated view
        // reopens the last page shown rather than the one passed in.
        mPosition = getArguments().getInt("position");

		// Lets onCreateOptionsMenu add the save menu.
		setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because every helper looks its widgets up from it and the delayed scroll
        // runnables test it for null.
        view = inflater.inflate(R.layout.fragment_profile, container, false);

        appData = (ApplicationData) getActivity().getApplicationContext();

        // init must run first: it binds the widget fields that ClearViews and the initTab methods
        // dereference.
        init();

        ClearViews();

        // ClearViews has already hidden every tab layout. Exactly one of them becomes visible
        // here. A position outside 0 to 3 leaves all four hidden.
        if (mPosition == 0) {
            initTab1();
        } else if (mPosition == 1) {
            initTab2();
        } else if (mPosition == 2) {
            initTab3();
        } else if (mPosition == 3) {
            initTab4();
        }

        return view;
    }

    @Override
	public void onResume() {
		super.onResume();
		
		// Page 0 is refreshed from preferences on resume only when it is current and
		// appData.isHomeReload() is true. Other pages keep what is on screen.
		if(mPosition == 0 && appData.isHomeReload()) {
			initTab1();
		}
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs before the fields are nulled because it needs the root view.
        unbindDrawables(view);

        tab1_layout = null;
        tab2_layout = null;
        tab3_layout = null;
        tab4_layout = null;
        gender_txt = null;
        profile_img = null;
        name = null;
        birth = null;
        job = null;
        country_txt = null;
        location_txt = null;
        comment = null;

        link_site = null;
        link_fb = null;
        link_blog = null;

        lovenmarry = null;
        groupflag = null;

        // Dismissing here stops a spinner from outliving the view when the fragment leaves during
        // a save or upload.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        // With view null, the 300 ms scroll runnables posted from the comment field skip their
        // work if they fire after teardown.
        view = null;
    }

    /**
     * Walks the view tree depth first, detaching each background drawable's callback so the
     * drawable no longer refers to its view, then empties each ViewGroup once its children are
     * done. AdapterView subclasses are not descended into or emptied, because AdapterView throws
     * on removeAllViews, but their own background is still detached.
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
     * Binds every widget field from view and attaches the listeners; it must run once for each
     * created view before any initTab call. Tab 1 is drawn highlighted here, but each initTab
     * method redoes the highlight anyway.
     */
    private void init() {
        TextView tab1 = (TextView) view.findViewById(R.id.tab1);
        TextView tab2 = (TextView) view.findViewById(R.id.tab2);
        TextView tab3 = (TextView) view.findViewById(R.id.tab3);
        TextView tab4 = (TextView) view.findViewById(R.id.tab4);

        tab1.setOnClickListener(OCL);
        tab2.setOnClickListener(OCL);
        tab3.setOnClickListener(OCL);
        tab4.setOnClickListener(OCL);

        tab1_layout = view.findViewById(R.id.tab1_layout);
        tab2_layout = view.findViewById(R.id.tab2_layout);
        tab3_layout = view.findViewById(R.id.tab3_layout);
        tab4_layout = view.findViewById(R.id.tab4_layout);

        tab1.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
        tab1.setBackgroundResource(R.drawable.tab_on_bg);

        profile_img = (ImageView) view.findViewById(R.id.profile_img);
        name = (EditText) view.findViewById(R.id.name);
        birth = (TextView) view.findViewById(R.id.birth_txt);
        job = (EditText) view.findViewById(R.id.job);
        gender_txt = (TextView) view.findViewById(R.id.gender_txt);

        profile_img.setOnClickListener(OCL);

        // Accepts an inserted chunk only if every character of source matches the pattern's class.
        // Returning an empty string drops the whole chunk and returning null keeps it, so a pasted
        // word with one character outside the class is discarded entirely. A deletion has an empty
        // source, which fails the + and returns an empty string; that equals the deletion itself,
        // so backspace still works.
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                Pattern p = Pattern.compile("^[a-zA-Z0-9\uac00-\ud7a3\u3131-\u314e\u314f-\u3163\u318d\u119e\u11a2\u2022\u2025a\u00b7\ufe55]+$");
                if (!p.matcher(source).matches())
                {
                    return "";
                }
                return null;
            }
        };
        // The character filter runs before the 7-character cap, and both also apply when initTab1
        // calls setText with the stored name.
        name.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(7)});

        country_txt = (TextView) view.findViewById(R.id.country_txt);
        location_txt = (TextView) view.findViewById(R.id.location_txt);

        birth.setOnClickListener(OCL);
        gender_txt.setOnClickListener(OCL);
        country_txt.setOnClickListener(OCL);
        location_txt.setOnClickListener(OCL);

        comment = (EditText) view.findViewById(R.id.comment);
        // Keeps the counter beside the comment field, shown as the text length followed by /20, in
        // step with every edit.
        comment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextView comment_length_txt = (TextView) view.findViewById(R.id.comment_length_txt);
                comment_length_txt.setText(comment.getText().toString().length() + "/20");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Scrolls the page-0 scroll view to its bottom 300 ms after a tap. The null test covers
        // the view being destroyed in the meantime.
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            ((ScrollView)view.findViewById(R.id.tab1_scroll)).fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }
                }, 300);
            }
        });
        // Same delayed scroll on every focus change, both when focus is gained and when it is
        // lost, because hasFocus is not checked.
        comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            ((ScrollView)view.findViewById(R.id.tab1_scroll)).fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }
                }, 300);
            }
        });

        link_site = (EditText) view.findViewById(R.id.link_site);
        link_fb = (EditText) view.findViewById(R.id.link_fb);
        link_blog = (EditText) view.findViewById(R.id.link_blog);

        lovenmarry = (TextView) view.findViewById(R.id.lovenmarry_txt);
        groupflag = (TextView) view.findViewById(R.id.groupflag_txt);

        // The clickable rows carry the ids lovenmarry and groupflag, while the text views inside
        // them use the _txt ids. OCL switches on the row ids.
        View lovenmarry_layout = (View) view.findViewById(R.id.lovenmarry);
        View groupflag_layout = (View) view.findViewById(R.id.groupflag);

        lovenmarry_layout.setOnClickListener(OCL);
        groupflag_layout.setOnClickListener(OCL);
    }

    /**
     * Resets all four tab headers to the plain text colour on a transparent background. Callers
     * then restyle the one header they select.
     */
    private void ClearTabs() {
        TextView tab1 = (TextView) view.findViewById(R.id.tab1);
        TextView tab2 = (TextView) view.findViewById(R.id.tab2);
        TextView tab3 = (TextView) view.findViewById(R.id.tab3);
        TextView tab4 = (TextView) view.findViewById(R.id.tab4);

        tab1.setTextColor(getResources().getColor(R.color.group_tab_txt2));
        tab1.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        tab2.setTextColor(getResources().getColor(R.color.group_tab_txt2));
        tab2.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        tab3.setTextColor(getResources().getColor(R.color.group_tab_txt2));
        tab3.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        tab4.setTextColor(getResources().getColor(R.color.group_tab_txt2));
        tab4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Hides all four pages. Each initTab method calls it before showing its own page, so exactly
     * one page is visible after any switch.
     */
    private void ClearViews() {
        tab1_layout.setVisibility(View.GONE);
        tab2_layout.setVisibility(View.GONE);
        tab3_layout.setVisibility(View.GONE);
        tab4_layout.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Save is the single menu entry this fragment adds.
        inflater.inflate(R.menu.save_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning false while busy ignores the tap, so a second save cannot start before
        // mHandler clears isTouchFlag.
        if (isTouchFlag) {
            return false;
        } else {
            switch (item.getItemId()) {
                case R.id.save:
                    // isCheck leaves isTouchFlag true when it passes, and saveProfile keeps it
                    // true until a reply arrives. On failure isCheck has already cleared the flag.
                    if (isCheck()) {
                        saveProfile();
                    }
                    break;
            }
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows the basic-info page and reloads its fields from RbPreference. Unsaved edits here are
     * therefore replaced whenever the page is selected, on resume while isHomeReload holds, and
     * after reply 4001.
     */
    private void initTab1() {
        TextView tab1 = (TextView) view.findViewById(R.id.tab1);
        ClearTabs();
        ClearViews();
        tab1.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
        tab1.setBackgroundResource(R.drawable.tab_on_bg);

        mPosition = 0;
        tab1_layout.setVisibility(View.VISIBLE);

        RbPreference pref = new RbPreference(getActivity());

        // Picasso loads the stored thumbnail into profile_img, fitted and center-cropped, with the
        // alpha0 drawable on error. With no stored thumbnail the image view is left as it is.
        if(!pref.getValue("profile_img_thumb", "").equals("") && pref.getValue("profile_img_thumb", "") != null) {
            Picasso.with(getActivity()).load(pref.getValue("profile_img_thumb", "")).fit().centerCrop().error(R.drawable.alpha0).into(profile_img);

        }

        name.setText(pref.getValue("name", ""));

        birth.setText(pref.getValue("birth", ""));
        // Expects the stored birth value in year-month-day form with three numeric parts:
        // 1990-03-07 gives member_year 1990, member_month 3 and member_day 7. An empty or
        // differently shaped value makes the indexing or Integer.valueOf throw here.
        String[] birthSplt = pref.getValue("birth", "").split("-");
        member_year = Integer.valueOf(birthSplt[0]);
        member_month = Integer.valueOf(birthSplt[1]);
        member_day = Integer.valueOf(birthSplt[2]);

        job.setText(pref.getValue("job", ""));

        // The country's display text goes in the view and its code in the tag. LocationPopupWidow
        // queries with that code and saveProfile sends it as country_code.
        if (!pref.getValue("country", "").equals("")) {
            country_txt.setText(pref.getValue("country", ""));
            country_txt.setTag(pref.getValue("country_code", ""));
        } else {
            location_txt.setText("");
            location_txt.setTag("");
        }

        // Location uses the same text-plus-tag pairing. An empty stored location clears both, so
        // isCheck will demand a new pick.
        if (!pref.getValue("location", "").equals("")) {
            location_txt.setText(pref.getValue("location", ""));
            location_txt.setTag(pref.getValue("location_code", ""));
        } else {
            location_txt.setText("");
            location_txt.setTag("");
        }

        // An empty stored comment leaves whatever text the field already holds.
        if (!pref.getValue("comment", "").equals("")) {
            comment.setText(pref.getValue("comment", ""));
        }

        // Set explicitly because the watcher fires only when the text changes, and the comment may
        // not change here.
        TextView comment_length_txt = (TextView) view.findViewById(R.id.comment_length_txt);
        comment_length_txt.setText(comment.getText().toString().length() + "/20");

        // 2 is used when no sex value is stored. Values outside 0 to 2 leave gender_txt unchanged.
        sexNum = pref.getValue("sex", 2);
        switch (sexNum) {
            case 0:
                gender_txt.setText(getString(R.string.join_txt11));
                break;

            case 1:
                gender_txt.setText(getString(R.string.join_txt12));
                break;

            case 2:
                gender_txt.setText(getString(R.string.join_txt14));
                break;
        }
    }

    /**
     * Shows the visibility page. The stored groupflag (false when absent) chooses between the
     * public_txt and private_txt labels and seeds mGroupFlag, so a popup choice that was not saved
     * is lost on re-entry.
     */
    private void initTab2() {
        TextView tab2 = (TextView) view.findViewById(R.id.tab2);
        ClearTabs();
        ClearViews();
        tab2.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
        tab2.setBackgroundResource(R.drawable.tab_on_bg);

        mPosition = 1;
        tab2_layout.setVisibility(View.VISIBLE);

        RbPreference pref = new RbPreference(getActivity());
        if (pref.getValue("groupflag", false)) {
            groupflag.setText(getResources().getText(R.string.public_txt));
            mGroupFlag = true;
        } else {
            groupflag.setText(getResources().getText(R.string.private_txt));
            mGroupFlag = false;
        }
    }

    /**
     * Shows the links page. A field is filled only when its stored link is non-empty, so an empty
     * stored link leaves the field holding its previous text.
     */
    private void initTab3() {
        TextView tab3 = (TextView) view.findViewById(R.id.tab3);
        ClearTabs();
        ClearViews();
        tab3.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
        tab3.setBackgroundResource(R.drawable.tab_on_bg);

        mPosition = 2;
        tab3_layout.setVisibility(View.VISIBLE);

        RbPreference pref = new RbPreference(getActivity());
        if (!pref.getValue("link_site", "").equals("")) {
            link_site.setText(pref.getValue("link_site", ""));
        }

        if (!pref.getValue("link_fb", "").equals("")) {
            link_fb.setText(pref.getValue("link_fb", ""));
        }

        if (!pref.getValue("link_blog", "").equals("")) {
            link_blog.setText(pref.getValue("link_blog", ""));
        }
    }

    /**
     * Shows the last page. A stored lovenmarry text and code are copied into the view and its tag.
     * An empty stored value leaves both as they were, and saveProfile then sends an empty code if
     * the tag was never set.
     */
    private void initTab4() {
        TextView tab4 = (TextView) view.findViewById(R.id.tab4);
        ClearTabs();
        ClearViews();
        tab4.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
        tab4.setBackgroundResource(R.drawable.tab_on_bg);

        mPosition = 3;
        tab4_layout.setVisibility(View.VISIBLE);

        RbPreference pref = new RbPreference(getActivity());
        if (!pref.getValue("lovenmarry", "").equals("")) {
            lovenmarry.setText(pref.getValue("lovenmarry", ""));
            lovenmarry.setTag(pref.getValue("lovenmarry_code", ""));
        }

    }

    /**
     * Validates only the visible page and reports the first failure with a toast. It raises
     * isTouchFlag at the start and lowers it on each failing path, returning true with the flag
     * still set so that input stays blocked during the save. mPosition 1 and 3 have no checks and
     * always pass.
     */
    private boolean isCheck() {
        isTouchFlag = true;

        if (mPosition == 0) {
            if (name.getText().toString().trim().equals("")) {
                Toast.makeText(getActivity(), getResources().getText(R.string.join_check3), Toast.LENGTH_SHORT).show();
                name.requestFocus();
                isTouchFlag = false;
                return false;
            } else if (location_txt.getText().toString().equals("")) {
                Toast.makeText(getActivity(), getResources().getText(R.string.join_check9), Toast.LENGTH_SHORT).show();
                isTouchFlag = false;
                return false;
            }
        } else if (mPosition == 2) {
            if (!CommonUtil.isValidUrl(link_site.getText().toString()) && !link_site.getText().toString().replace("http://", "").replace("https://", "").trim().equals("")) {
                link_site.requestFocus();
                Toast.makeText(getActivity(), getResources().getText(R.string.group_link_input), Toast.LENGTH_SHORT).show();
                isTouchFlag = false;
                return false;
            }

            if (!CommonUtil.isValidUrl(link_fb.getText().toString()) && !link_fb.getText().toString().replace("http://", "").replace("https://", "").trim().equals("")) {
                link_fb.requestFocus();
                Toast.makeText(getActivity(), getResources().getText(R.string.group_link_input), Toast.LENGTH_SHORT).show();
                isTouchFlag = false;
                return false;
            }

            if (!CommonUtil.isValidUrl(link_blog.getText().toString()) && !link_blog.getText().toString().replace("http://", "").replace("https://", "").trim().equals("")) {
                link_blog.requestFocus();
                Toast.makeText(getActivity(), getResources().getText(R.string.group_link_input), Toast.LENGTH_SHORT).show();
                isTouchFlag = false;
                return false;
            }
        }

        return true;
    }

    /**
     * Receives outcomes from CommonUtil.FtpUriUpload and CommonAsyncTask, which are both given
     * this handler. Every listed case except 4000 dismisses the spinner if there is one and clears
     * isTouchFlag. Codes not listed here are ignored and leave the busy state as it was.
     */
    @SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    isTouchFlag = false;
                    // Starts MainActivity, finishes each activity held in appData's list, and
                    // clears that list only after every entry has been finished. It then finishes
                    // this fragment's own activity.
                    Intent mIntent = new Intent(getActivity(), MainActivity.class);
                    startActivity(mIntent);

                    for (int i = 0; i < appData.getActPartList().size(); i++) {
                        ((Activity) appData.getActPartList().get(i)).finish();
                    }
                    appData.getActPartList().clear();

                    getActivity().finish();
                    break;

                case 10:
                    isTouchFlag = false;
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    // Shows the confirm popup unless another popup is open; that popup's dismissal
                    // reloads the current page from preferences.
                    if (!isPopupFlag) {
                        ComfirmPopupWidow(view);
                    }
                    break;

                case 9999:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    isTouchFlag = false;

                    break;

                case 9000:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    isTouchFlag = false;
                    break;

                // Neither dismisses the spinner nor clears isTouchFlag: updateProfileImage sends a
                // second request through this same handler, and that request's reply ends the busy
                // state.
                case 4000:
                    updateProfileImage();
                    break;

                case 4001:
                    isTouchFlag = false;
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    // When page 0 is current, it is reloaded so profile_img is drawn again from
                    // the stored thumbnail.
                    if (mPosition == 0) {
                        initTab1();
                    }

                    break;
            }
        }
    };

    /**
     * Opens the spinner-style date picker at the member_ date, with the month turned back to
     * 0-based, and sets now as the latest selectable date so future birth dates cannot be picked.
     * Above API 23 the plain activity context is used; at 23 and below it is wrapped in the Holo
     * light dialog theme. The member_ fields must already hold a date, which initTab1 supplies.
     */
    private void OpenDateDialog() {
        // 커스텀 다이얼로그 띄우기
        Context context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        if(Build.VERSION.SDK_INT > 23) {
            context = getActivity();
        }

        final Calendar cal = Calendar.getInstance();
        DatePickerDialog dpd = new DatePickerDialog(context, DateSetListener, member_year, member_month - 1, member_day);

        dpd.getDatePicker().setMaxDate(cal.getTimeInMillis());
        dpd.getDatePicker().setCalendarViewShown(false);
        dpd.getDatePicker().setSpinnersShown(true);

        dpd.show();
    }

    /**
     * Opens a list dialog of rows from CodeUtil's query, copying each entry's code and code_name
     * into a PopupListBean. A pick writes the name to country_txt and the code to its tag, and
     * clears location_txt's text and tag because the old location was chosen for the previous
     * country. Every dismissal, including the one after a pick, clears isPopupFlag and
     * isTouchFlag.
     */
    public void CountryPopupWidow(View view) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_select_list, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });
        dialog.show();

        mPopupListData = new ArrayList<PopupListBean>();
        JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("국가");
        // An entry missing code or code_name throws inside the try and is skipped, so the list
        // holds only complete rows and click positions stay aligned with mPopupListData.
        for (int i = 0; i < obj.length(); i++) {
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
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // 텍스트 설정
                country_txt.setText(mPopupListData.get(position).getName());
                country_txt.setTag(mPopupListData.get(position).getCode());

                location_txt.setText("");
                location_txt.setTag("");
                isTouchFlag = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Same dialog pattern as the country popup, but the query is narrowed by the country code in
     * country_txt's tag; OCL calls this only when the country text is non-blank. A pick sets
     * location_txt's text and tag, which isCheck and saveProfile read.
     */
    public void LocationPopupWidow(View view) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_select_list, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });
        dialog.show();

        mPopupListData = new ArrayList<PopupListBean>();

        JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("지역", country_txt.getTag().toString());

        for (int i = 0; i < obj.length(); i++) {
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
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // 텍스트 설정
                location_txt.setText(mPopupListData.get(position).getName());
                location_txt.setTag(mPopupListData.get(position).getCode());
                isTouchFlag = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Same pattern over another CodeUtil list. A pick fills the lovenmarry text and keeps its code
     * in the tag for saveProfile's lovenmarry_code.
     */
    public void LovenmarryPopupWidow(View view) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_select_list, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });
        dialog.show();

        mPopupListData = new ArrayList<PopupListBean>();
        JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("연애");
        for (int i = 0; i < obj.length(); i++) {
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
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // 텍스트 설정
                lovenmarry.setText(mPopupListData.get(position).getName());
                lovenmarry.setTag(mPopupListData.get(position).getCode());
                isTouchFlag = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Lists the GROUPFLAG_TXT string array as rows that carry names only, with no codes. The first
     * row sets mGroupFlag true and every other row sets it false, so the first array entry must be
     * the label for true, just as initTab2 shows public_txt for true.
     */
    public void GroupFlagPopupWidow(View view) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_select_list, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });
        dialog.show();

        mPopupListData = new ArrayList<PopupListBean>();
        String[] groupflag_txt = getResources().getStringArray(R.array.GROUPFLAG_TXT);

        for (int i = 0; i < groupflag_txt.length; i++) {
            PopupListBean mBean = new PopupListBean();
            mBean.setName(groupflag_txt[i]);
            mPopupListData.add(mBean);
        }

        ListView mList = (ListView) layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(getActivity(), mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // 텍스트 설정
                groupflag.setText(mPopupListData.get(position).getName());
                isTouchFlag = false;

                if (position == 0) {
                    mGroupFlag = true;
                } else {
                    mGroupFlag = false;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Offers three fixed rows whose codes 0, 1 and 2 pair with the labels join_txt11, join_txt12
     * and join_txt14. A pick shows the label and parses the code into sexNum; for example, the
     * second row gives sexNum 1.
     */
    public void GenderPopupWidow(View view) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_select_list, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });
        dialog.show();

        mPopupListData = new ArrayList<PopupListBean>();
        String[] gender_code_arr = {"0", "1", "2"};
        String[] gender_txt_arr = {getString(R.string.join_txt11), getString(R.string.join_txt12), getString(R.string.join_txt14)};

        for (int i = 0; i < gender_txt_arr.length; i++) {
            PopupListBean mBean = new PopupListBean();
            mBean.setCode(gender_code_arr[i]);
            mBean.setName(gender_txt_arr[i]);
            mPopupListData.add(mBean);
        }

        ListView mList = (ListView) layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(getActivity(), mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // 텍스트 설정
                gender_txt.setText(mPopupListData.get(position).getName());
                sexNum = Integer.valueOf(mPopupListData.get(position).getCode());
                isTouchFlag = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the profile_setting_info message with an OK button. Dismissal clears isPopupFlag and
     * isTouchFlag and reruns the initTab method for mPosition, which reloads that page from
     * preferences.
     */
    public void ComfirmPopupWidow(View view) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_ok, null);
        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(getResources().getText(R.string.profile_setting_info));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isPopupFlag = false;

                ClearViews();

                switch (mPosition) {
                    case 0:
                        initTab1();
                        break;

                    case 1:
                        initTab2();
                        break;

                    case 2:
                        initTab3();
                        break;

                    case 3:
                        initTab4();
                        break;
                }

                isTouchFlag = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Offers photo sources from CAMERA_TXT2 by position: 0 captures with the camera, 1 opens
     * AlbumActivity with type 1 and viewtype 2, and 2 opens MemberAlbumSelect with viewtype 2. The
     * list is local, so mPopupListData is untouched. Rows 1 and 2 use startActivity, so they send
     * no result to onActivityResult.
     */
    public void CameraPopupWidow2(View view) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_select_list, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });
        dialog.show();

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
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                switch (position) {
                    case 0:
                        // Runtime permissions start at API 23, so below it capture starts at once;
                        // from 23 up, requestPermission checks storage access first.
                        if(Build.VERSION.SDK_INT < 23) {
                            // The same capture setup appears here, in requestPermission and in
                            // onRequestPermissionsResult: reset appData's upload data, set camera
                            // mode, create the output folder under external storage if needed,
                            // point EXTRA_OUTPUT at a new UUID_temp.jpg file and start the capture
                            // for request code 1. A change to one copy must be made in all three.
                            appData.initUploadData();

                            appData.setCamera(true);
                            Intent intent = new Intent();
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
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
                            requestPermission();
                        }

                        break;

                    case 1:
                        appData.initUploadData();
                        appData.setCamera(false);
                        Intent mIntent = new Intent(getActivity(), AlbumActivity.class);
                        mIntent.putExtra("type", 1);
                        mIntent.putExtra("viewtype", 2);
                        startActivity(mIntent);

                        break;

                    case 2:
                        Intent mIntent2 = new Intent(getActivity(), MemberAlbumSelect.class);
                        mIntent2.putExtra("viewtype", 2);
                        startActivity(mIntent2);
                        break;
                }
                // Clears isTouchFlag for every row; the dismiss that follows also clears
                // isPopupFlag.
                isTouchFlag = false;
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code other than 0, which is Activity.RESULT_CANCELED, is taken as a finished
        // capture.
        if (resultCode != 0) {
            switch (requestCode) {
                case 1:
                    // 카메라 촬영 후 처리
                    mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);

                    // A fresh upload name for each capture, separate from the _temp.jpg name of
                    // the local file. The spinner stays up until a handler reply dismisses it.
                    filename = CommonUtil.getUuid() + ".jpg";
                    CommonUtil.FtpUriUpload(getActivity(), mHandler, mUri, filename);

                    break;
            }
        }
    }

    /**
     * Starts the capture at once if WRITE_EXTERNAL_STORAGE is already granted. Otherwise it
     * requests the permission. When the platform says a rationale is due, it first shows the
     * permission_save message and requests only when that dialog is dismissed, by OK or any other
     * way.
     */
    private void requestPermission(){

        if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.popup_ok, null);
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
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // The fragment's own requestPermissions is used, so the answer is
                        // delivered to this fragment's onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);

                        dialog.dismiss();
                    }
                });
                dialog.show();

            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
            }

        }else{
            appData.initUploadData();

            appData.setCamera(true);
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only REQUEST_WRITE_EXTERNAL_STORAGE. Exactly one granted result starts the same
        // capture as requestPermission. An empty result array, as returned when the request is
        // interrupted, or a denial shows the permission_deny_1 message and nothing more.
        if(requestCode == REQUEST_WRITE_EXTERNAL_STORAGE){
            if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                appData.initUploadData();

                appData.setCamera(true);
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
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
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.popup_ok, null);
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
                    public void onDismiss(DialogInterface dialogInterface) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Sends request FR_31106 with the member idx and the new image name, wrapped as url plus
     * params.data in the same way as saveProfile. When appData's upload list prints as [], the
     * name is img_ plus filename; otherwise the first entry, cast to AlbumImageBean, supplies its
     * upload filename. A JSONException is only printed, and the request is still sent with
     * whatever was added before it.
     */
    private void updateProfileImage() {
        isTouchFlag = true;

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

    /**
     * Shows the spinner and builds url FR_61102 with params.data holding m_idx, the fields of the
     * visible page only, and position. It then sends the request through CommonAsyncTask with
     * mHandler. On the visibility page, for example, data holds m_idx, groupflag and position 2.
     * isTouchFlag stays set until a handler reply clears it.
     */
    private void saveProfile() {
        isTouchFlag = true;

        mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);

        RbPreference pref = new RbPreference(getActivity());

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_61102);
            JSONObject data = new JSONObject();
            // idx is 0 when nothing is stored.
            data.put("m_idx", pref.getValue("idx", 0));

            if (mPosition == 0) {
                data.put("join_path", pref.getValue("join_path", ""));
                data.put("email", pref.getValue("email", ""));
                data.put("name", name.getText().toString());

                data.put("sex", sexNum);
                data.put("birth", birth.getText().toString());
                // A job of only spaces is sent as empty; any other job text is sent untrimmed.
                if (!job.getText().toString().trim().equals("")) {
                    data.put("job", job.getText().toString());
                } else {
                    data.put("job", "");
                }
                data.put("comment", comment.getText().toString());
                // Both codes come from the view tags set by initTab1 or the pick popups, not from
                // the visible text.
                data.put("country_code", country_txt.getTag().toString());
                data.put("location_code", location_txt.getTag().toString());

            } else if (mPosition == 1) {
                data.put("groupflag", mGroupFlag);
            } else if (mPosition == 2) {
                if (!link_site.getText().toString().replace("http://", "").replace("https://", "").trim().equals("")) {
                    data.put("link_site", (link_site.getText().toString().trim().startsWith("https://") ? "https://" : "http://") + link_site.getText().toString().replace("http://", "").replace("https://", ""));
                } else {
                    data.put("link_site", "");
                }

                if (!link_fb.getText().toString().replace("http://", "").replace("https://", "").trim().equals("")) {
                    data.put("link_fb", (link_fb.getText().toString().trim().startsWith("https://") ? "https://" : "http://") + link_fb.getText().toString().replace("http://", "").replace("https://", ""));
                } else {
                    data.put("link_fb", "");
                }

                if (!link_blog.getText().toString().replace("http://", "").replace("https://", "").trim().equals("")) {
                    data.put("link_blog", (link_blog.getText().toString().trim().startsWith("https://") ? "https://" : "http://") + link_blog.getText().toString().replace("http://", "").replace("https://", ""));
                } else {
                    data.put("link_blog", "");
                }
            } else if (mPosition == 3) {
                // The tag is set only by initTab4 from a stored value or by the lovenmarry popup;
                // without one an empty code is sent.
                if(lovenmarry.getTag() != null) {
                    data.put("lovenmarry_code", lovenmarry.getTag().toString());
                } else {
                    data.put("lovenmarry_code", "");
                }
            }

            // Sent 1-based: mPosition 0 goes out as 1 and mPosition 3 as 4.
            data.put("position", mPosition + 1);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_61102(json);
    }
}
