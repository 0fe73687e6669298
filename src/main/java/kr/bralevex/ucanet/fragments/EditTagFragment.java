/*
 * Lets a user edit two profile settings, interest categories and up to three hashtags, on two tabs
 * of one screen, switched by tapping a tab or by a horizontal swipe. Opening a tab rebuilds its
 * data from local preferences and a local code table, then starts a server request through
 * CommonAsyncTask with a progress dialog. Replies come back to mHandler, which renders the
 * category grid or the tag suggestions and clears the busy flag. The save menu item sends the
 * selection of the current tab. isTouchFlag is the shared busy guard: it is set before each
 * request and blocks tab changes, swipes and saves until the handler clears it.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.MainActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.CategoryBean;
import kr.bralevex.ucanet.beans.PopupListBean;
import kr.bralevex.ucanet.view.FlowLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 관심사 / 태그 수정
 */

public class EditTagFragment extends Fragment {

    /**
     * Request code kept with the fragment's other constants.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 102;
    private View view;
    private ApplicationData appData;
    /**
     * Container of the interests tab (tab 2); ClearViews hides it together with tab3_layout so
     * only one panel shows at a time.
     */
    private RelativeLayout tab2_layout;
    /**
     * Container of the hashtag tab (tab 3).
     */
    private LinearLayout tab3_layout;

    private Button category_save;

    // 관심사 변수
    private LinearLayout mLytCategory1;
    private LinearLayout mLytCategory2;
    private LinearLayout mLytCategory3;
    private LinearLayout mLytCategory4;
    /**
     * Interest rows for the grid, rebuilt by each initTab2 call; the check state of each bean is
     * the live selection that isSelectCount counts and FR_61106 sends.
     */
    private ArrayList<CategoryBean> mCategoryData;

    // 태그 변수
    private FlowLayout tag_suggest;
    private FlowLayout tag_list;
    private EditText tag_input;
    private TextView add_tag;
    private Button tag_save;
    private ArrayList<String> mTagData;
    /**
     * Three fixed slots holding tags with their leading "#"; slots from tag_count upward hold ""
     * so they can be sent and compared without null checks.
     */
    private String[] tag;
    /**
     * Number of filled leading slots in tag, from 0 to 3; addTag and the delete handler in initTag
     * keep the filled slots contiguous from index 0.
     */
    private int tag_count;

    /**
     * Busy flag: true while a request is in flight or a save is being prepared; every handler
     * message case except 1 clears it.
     */
    private boolean isTouchFlag = false;
    private boolean isPopupFlag = false;
    private ProgressDialog mProgressDialog;
    /**
     * Set just before an add so that tagCount puts focus back on the input once, then clears it.
     */
    private boolean addFlag = false;

    /**
     * 1 means the interests tab is showing, 2 the hashtag tab; it picks the save action and which
     * swipe direction switches tabs.
     */
    private int mPosition = 1;

    private ArrayList<PopupListBean> mPopupListData;

    /**
     * Raw screen coordinates of the first MOVE event of the current gesture; 0 means not yet
     * captured, and ACTION_UP resets both.
     */
    private int dX = 0;
    private int dY = 0;
    /**
     * Tracks whether a list is being dragged by the finger: the shared StaticValue.SCROLLFLAG is
     * true during a touch scroll and false once scrolling is idle; a fling leaves it unchanged.
     */
    private AbsListView.OnScrollListener OSL = new AbsListView.OnScrollListener(){
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch(scrollState){
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    StaticValue.SCROLLFLAG = false;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    StaticValue.SCROLLFLAG = true;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

    };

    /**
     * Tab tap handler: ignored while busy; otherwise the soft keyboard is hidden before the tab is
     * switched, so it does not stay open over the new panel.
     */
    private View.OnClickListener OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!isTouchFlag){
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                switch (v.getId()){
                    case R.id.tab2:
                        initTab2();
                        break;
                    case R.id.tab3:
                        initTab3();
                        break;
                }
            }
        }
    };

    /**
     * Swipe detector: a horizontal move longer than 120dp with no more than 60dp of vertical drift
     * switches tabs. For example, starting at x=700 and moving to x=500 on a screen where 120dp is
     * 360px does nothing, but moving to x=300 (400px left) on tab 1 opens tab 3.
     */
    private View.OnTouchListener OTL = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean mFlag = false;
            final int SWIPE_MIN_X = CommonUtil.getDip(120, getActivity());
            final int SWIPE_MAX_Y = CommonUtil.getDip(60, getActivity());

            int X = (int)event.getRawX();
            int Y = (int)event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The first MOVE, not DOWN, fixes the start point, so the distance is measured
                    // from where dragging began.
                    if(dX == 0){
                        dX = X;
                    }
                    if(dY == 0){
                        dY = Y;
                    }


                    Log.i("swipe", "SWIPE_MIN_X: "+SWIPE_MIN_X+" / SWIPE_MAX_Y: "+SWIPE_MAX_Y);
                    Log.i("swipe", "X: "+X+", dX: "+dX+" / Y: "+Y+", dY: "+dY);

                   // dX - X grows as the finger moves left, so a positive difference past the
                   // threshold is a right-to-left swipe, which only has an effect on tab 1.
                   if ((dX - X) > SWIPE_MIN_X) {
                        //X축 드래그
                        Log.i("swipe", "Right to Left");
                        if(!isTouchFlag){
                            if(Math.abs(dY - Y) <= SWIPE_MAX_Y){
                                switch (mPosition){
                                    case 1:
                                        initTab3();
                                        break;
                                }
                            }
                        }else{
                            // While busy, a full-length swipe is consumed (returns true) instead
                            // of switching tabs.
                            mFlag = true;
                        }
                    }  else if ((X - dX) > SWIPE_MIN_X) {
                        //X축 드래그
                        Log.i("swipe", "Left to Right");
                        if(!isTouchFlag){
                            if(Math.abs(dY - Y) <= SWIPE_MAX_Y){
                                switch (mPosition){
                                    case 2:
                                        initTab2();
                                        break;
                                }
                            }
                        }else{
                            mFlag = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    dX = 0;
                    dY = 0;
                    break;
            }
            return mFlag;
        }
    };

    /**
     * Position 1 opens on the interests tab and 2 on the hashtag tab; onCreate reads the value
     * back from the arguments, so the fragment must be created here.
     */
    public static EditTagFragment newInstance(int position) {
        EditTagFragment fragment = new EditTagFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance and its fields survive configuration changes; onCreateView rebuilds the
        // views and reopens the tab stored in mPosition.
        setRetainInstance(true);

        Bundle args = getArguments();
        // getArguments() is null when the fragment was not built by newInstance, so this line
        // requires that path.
        mPosition = args.getInt("position");
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_edit_tag, container, false);
        appData = (ApplicationData) getActivity().getApplicationContext();
        // init must run first: it looks up the tab layouts that ClearViews hides.
        init();
        ClearViews();
        // Opening a tab also starts its server request, so each new view triggers a fresh load for
        // the current tab.
        if(mPosition == 1){
            initTab2();
        }else if(mPosition == 2){
            initTab3();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds drawables and then drops every view reference, since a retained instance
        // outlives its views.
        unbindDrawables(view);
        tab2_layout = null;
        tab3_layout = null;
        mLytCategory1 = null;
        mLytCategory2 = null;
        mLytCategory3 = null;
        mLytCategory4 = null;

        category_save = null;

        tag_suggest = null;
        tag_list = null;
        tag_input = null;
        add_tag = null;
        tag_save = null;

        // A dialog still showing would leak its window once the view is gone, so it is dismissed
        // here as well as in the handler.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        view = null;
    }

    /**
     * Walks the view tree depth first, detaching background drawable callbacks and removing
     * children. AdapterView is skipped because it throws UnsupportedOperationException on
     * removeAllViews.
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
     * Wires both tab labels and both save buttons to OCL and marks tab 2 as selected by default;
     * the tag widgets are looked up later in initTab3.
     */
    private void init(){
        TextView tab2 = (TextView) view.findViewById(R.id.tab2);
        TextView tab3 = (TextView) view.findViewById(R.id.tab3);
        tab2.setOnClickListener(OCL);
        tab3.setOnClickListener(OCL);

        tab2_layout = (RelativeLayout) view.findViewById(R.id.tab2_layout);
        tab3_layout = (LinearLayout) view.findViewById(R.id.tab3_layout);

        tab2.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
        tab2.setBackgroundResource(R.drawable.tab_on_bg);

        mLytCategory1 = (LinearLayout) view.findViewById(R.id.lyt_category_1);
        mLytCategory2 = (LinearLayout) view.findViewById(R.id.lyt_category_2);
        mLytCategory3 = (LinearLayout) view.findViewById(R.id.lyt_category_3);
        mLytCategory4= (LinearLayout) view.findViewById(R.id.lyt_category_4);
        category_save = (Button) view.findViewById(R.id.category_save);
        category_save.setOnClickListener(OCL);

        //태그 초기화
        tag_save = (Button) view.findViewById(R.id.tag_save);
        tag_save.setOnClickListener(OCL);
    }

    /**
     * Resets both tab labels to the unselected look; the initTab methods call it before
     * highlighting their own tab.
     */
    private void ClearTabs() {
        TextView tab2 = (TextView) view.findViewById(R.id.tab2);
        TextView tab3 = (TextView) view.findViewById(R.id.tab3);
        tab2.setTextColor(getResources().getColor(R.color.group_tab_txt2));
        tab2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        tab3.setTextColor(getResources().getColor(R.color.group_tab_txt2));
        tab3.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    private void ClearViews() {
        tab2_layout.setVisibility(View.GONE);
        tab3_layout.setVisibility(View.GONE);
    }

    /* MENU */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While busy the menu item is ignored and false is returned, so a second tap cannot start
        // a second save.
        if(!isTouchFlag) {
            switch (item.getItemId()) {
                case R.id.save:
                    switch(mPosition){
                        case 1:
                            // The flag is raised before the selection check and lowered again if
                            // nothing is selected, so the toast path leaves the fragment usable.
                            isTouchFlag = true;
                            if(isSelectCount() >= 1) {
                                FR_61106();
                            }else{
                                Toast.makeText(getActivity(), getResources().getText(R.string.join_category_select), Toast.LENGTH_SHORT).show();
                                isTouchFlag = false;
                            }
                            break;
                        case 2:
                            // Tags are saved even when none are set; FR_61110 then sends three
                            // empty strings.
                            FR_61110();
                            break;
                    }
                    break;
            }
            return super.onOptionsItemSelected(item);
        }else{
            return false;
        }
    }

    /* 관심사 */
    private void initTab2(){
        TextView tab2 = (TextView) view.findViewById(R.id.tab2);
        ClearTabs();
        ClearViews();
        tab2.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
        tab2.setBackgroundResource(R.drawable.tab_on_bg);
        mPosition = 1;
        tab2_layout.setVisibility(View.VISIBLE);

        // Saved selection is a comma-separated code string; with no saved value the split gives
        // one empty string, which matches no code.
        String[] temp = new RbPreference(getActivity()).getValue("category", "").split(",");

        mCategoryData = new ArrayList<CategoryBean>();
        Configuration config = getResources().getConfiguration();
        Locale locale;
        // From API 24 the primary locale comes from the locale list; older versions use the
        // deprecated single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = config.getLocales().get(0);
        } else {
            //noinspection deprecation
            locale = config.locale;
        }

        // Categories come from the local code table; the Korean name is used for Korean locales
        // and other1 for every other language.
        JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("카테고리");
        for (int i=0; i<obj.length(); i++) {
            try {
                CategoryBean mBean = new CategoryBean();
                mBean.setMain_img(obj.getJSONObject(i).getString("img"));
                mBean.setCode(obj.getJSONObject(i).getString("code"));
                if(locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
                    mBean.setTxt(obj.getJSONObject(i).getString("code_name"));
                }else{
                    mBean.setTxt(obj.getJSONObject(i).getString("other1"));
                }
                mBean.setCheck(false);
                // substring(5) takes the characters after the five-character prefix, so a code
                // such as CAT01000 is left out of the grid while CAT01003 is kept; a code shorter
                // than five characters would throw here.
                if(!mBean.getCode().substring(5).equals("000")) {
                    mCategoryData.add(mBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Marks the saved selection; trim lets entries like " CAT02001" after a comma and space
        // still match.
        for(int i=0; i<mCategoryData.size(); i++){
            for(int j=0; j<temp.length; j++) {
                if (mCategoryData.get(i).getCode().equals(temp[j].trim())) {
                    mCategoryData.get(i).setCheck(true);
                    break;
                }
            }
        }

        // The grid is drawn only after the request returns, through handler message 100, which
        // calls initCategory.
        FR_11108();
    }

    /**
     * Counts checked beans by a full scan; used for the one-item minimum on save and the
     * StaticValue.CATEGORY_MAXCOUNT limit on selection.
     */
    private int isSelectCount(){
        int count = 0;
        for(int i=0; i<mCategoryData.size(); i++){
            if(mCategoryData.get(i).isCheck()){
                count++;
            }
        }
        return count;
    }

    /**
     * Rebuilds the four category rows from mCategoryData, placing each item by its five-character
     * prefix CAT01 to CAT04; items with any other prefix are inflated but not shown.
     */
    private void initCategory(){

        mLytCategory1.removeAllViews();
        mLytCategory2.removeAllViews();
        mLytCategory3.removeAllViews();
        mLytCategory4.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < mCategoryData.size(); i++) {

            View child = inflater.inflate(R.layout.addview_category_select, null);
            ImageView img = (ImageView) child.findViewById(R.id.img);
            ImageView check = (ImageView) child.findViewById(R.id.check);
            ImageView people_ico = (ImageView) child.findViewById(R.id.people_ico);
            TextView people = (TextView) child.findViewById(R.id.people);
            TextView title = (TextView) child.findViewById(R.id.title);
            CategoryBean item = mCategoryData.get(i);

            if(item.getMain_img().equals("") || item.getMain_img() == null){
                Picasso.with(getActivity()).load(R.drawable.bg_noimg).fit().centerCrop().into(img);
            }else {
                Picasso.with(getActivity()).load(StaticValue.CATEGORY_URL+item.getMain_img()).fit().centerCrop()
                        .placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(img);
            }
            if(item.isCheck()){
                check.setVisibility(View.VISIBLE);
                title.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
            }else {
                check.setVisibility(View.GONE);
                title.setBackgroundColor(getActivity().getResources().getColor(R.color.black_alpha));
            }
            people_ico.setBackgroundResource(R.drawable.list_ico_people);
            people.setText(item.getCnt()+getString(R.string.count_people));
            title.setText(item.getTxt());
            // The list index is stored as a string tag so the shared click logic can find its
            // bean; it stays valid only until mCategoryData is rebuilt.
            child.setTag(""+i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.valueOf(v.getTag().toString());
                    ImageView check = (ImageView) v.findViewById(R.id.check);
                    TextView title = (TextView) v.findViewById(R.id.title);

                    // Tapping toggles the selection; a new check is refused once the count has
                    // reached the maximum, while unchecking is always allowed.
                    if(mCategoryData.get(position).isCheck()){
                        mCategoryData.get(position).setCheck(false);
                        check.setVisibility(View.GONE);
                        title.setBackgroundColor(getActivity().getResources().getColor(R.color.black_alpha));
                    }else{
                        if(isSelectCount() >= StaticValue.CATEGORY_MAXCOUNT ){
                            Toast.makeText(getActivity(), getResources().getText(R.string.category_error2), Toast.LENGTH_SHORT).show();
                        }else {
                            mCategoryData.get(position).setCheck(true);
                            check.setVisibility(View.VISIBLE);
                            // 0 is a fully transparent color, the same look as the checked state
                            // in the build loop above.
                            title.setBackgroundColor(0);
                        }
                    }
                }
            });

            if(item.getCode().substring(0, 5).equals("CAT01")){
                mLytCategory1.addView(child);
            }else if(item.getCode().substring(0, 5).equals("CAT02")) {
                mLytCategory2.addView(child);
            }else if(item.getCode().substring(0, 5).equals("CAT03")) {
                mLytCategory3.addView(child);
            }else if(item.getCode().substring(0, 5).equals("CAT04")) {
                mLytCategory4.addView(child);
            }
            // The child was inflated with a null parent, so its layout params are only set by
            // addView above. The cast to LinearLayout.LayoutParams relies on the row being a
            // LinearLayout. For an unmatched prefix they stay null and the margins are skipped.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            if (lp != null) {
                lp.setMargins(0, 0, CommonUtil.getDip(5, getActivity()), 0);
                child.setLayoutParams(lp);
            }
        }
    }

    /* 태그 */
    private void initTab3(){
        // Rebuilds the tag state from preferences on each visit, so tags added but not saved are
        // dropped when switching tabs.
        TextView tab3 = (TextView) view.findViewById(R.id.tab3);
        ClearTabs();
        ClearViews();
        tab3.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
        tab3.setBackgroundResource(R.drawable.tab_on_bg);
        mPosition = 2;
        tab3_layout.setVisibility(View.VISIBLE);

        tag_suggest = (FlowLayout) view.findViewById(R.id.tag_suggest);
        tag_list = (FlowLayout) view.findViewById(R.id.tag_list);
        tag_input = (EditText) view.findViewById(R.id.tag_input);
        add_tag = (TextView) view.findViewById(R.id.add_tag);

        mTagData = new ArrayList<String>();
        tag_count = 0;
        tag = new String[3];
        tag[0] = "";
        tag[1] = "";
        tag[2] = "";

        RbPreference pref = new RbPreference(getActivity());
        // tag2 is read only when tag1 is set, and tag3 only when tag2 is, which keeps the filled
        // slots contiguous.
        if(!pref.getValue("tag1", "").equals("")){
            LinearLayout lyt_tag_list = (LinearLayout) view.findViewById(R.id.lyt_tag_list);
            lyt_tag_list.setVisibility(View.VISIBLE);

            tag_count++;
            tag[0] = "#"+pref.getValue("tag1", "");
            if(!pref.getValue("tag2", "").equals("")){
                tag_count++;
                tag[1] = "#"+pref.getValue("tag2", "");
                if(!pref.getValue("tag3", "").equals("")){
                    tag_count++;
                    tag[2] = "#"+pref.getValue("tag3", "");
                }
            }
            initTag();
        }

        tag_input.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit refreshes the title, the "#" preview and which of the suggestion and
                // add panels is shown.
                inputCheck();
            }
        });

        // Returning "" drops the whole inserted chunk if any character in it is outside the
        // allowed set, and returning null keeps it, so a paste with one disallowed character
        // inserts nothing.
        InputFilter tagFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern p = Pattern.compile("^[a-zA-Z0-9\uac00-\ud7a3\u3131-\u314e\u314f-\u3163\u318d\u119e\u11a2\u2022\u2025a\u00b7\ufe55]+$");
                Matcher m = p.matcher(source);
                if (!m.matches()) {
                    return "";
                }
                return null;
            }
        };
        // Order matters only for rejection: the character check runs before the 10-character
        // length limit is applied.
        tag_input.setFilters(new InputFilter[] { tagFilter, new InputFilter.LengthFilter(10) });

        tag_input.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This fires on the ENTER key-up. It adds the preview text from add_tag, which
                // already carries the "#", rather than the raw input.
                if ((event!=null)&&(event.getKeyCode()== KeyEvent.KEYCODE_ENTER)&&(event.getAction()==KeyEvent.ACTION_UP)) {
                    addFlag = true;
                    addTag(add_tag.getText().toString());
                    return true;
                }else{
                    return false;
                }
            }
        });

        // Tapping the preview adds the same "#" text as the Enter key.
        add_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFlag = true;
                addTag(add_tag.getText().toString());
            }
        });

        // Suggestions appear after this request returns, through handler message 101, which calls
        // initSuggest and tagCount.
        FR_11110();
    }

    /**
     * Switches between the empty state (suggestions visible) and the typing state (an add row
     * showing "#" plus the input); add_tag holds the exact text that addTag later receives.
     */
    private void inputCheck(){
        TextView tag_title = (TextView) view.findViewById(R.id.tag_title);
        TextView input_sharp = (TextView) view.findViewById(R.id.input_sharp);
        ScrollView lyt_tag_suggest = (ScrollView) view.findViewById(R.id.lyt_tag_suggest);
        LinearLayout lyt_add_tag = (LinearLayout) view.findViewById(R.id.lyt_add_tag);
        if(tag_input.getText().toString().equals("")){
            tag_title.setText(getResources().getString(R.string.join_tag_title1));
            input_sharp.setText("");
            add_tag.setText("");
            lyt_tag_suggest.setVisibility(View.VISIBLE);
            lyt_add_tag.setVisibility(View.GONE);
        }else{
            tag_title.setText(getResources().getString(R.string.join_tag_title2));
            input_sharp.setText(getResources().getString(R.string.join_tag_input_sharp));
            lyt_tag_suggest.setVisibility(View.GONE);
            lyt_add_tag.setVisibility(View.VISIBLE);
            add_tag.setText("#"+tag_input.getText().toString());
        }
    }

    /**
     * Redraws one removable chip per filled slot and hides the tag list when none are left, then
     * updates the input state through tagCount.
     */
    private void initTag(){
        LinearLayout lyt_tag_list = (LinearLayout) view.findViewById(R.id.lyt_tag_list);
        tag_list.removeAllViews();

        if(tag_count > 0) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < tag_count; i++) {
                View child = inflater.inflate(R.layout.addview_tag, null);
                TextView tag_txt = (TextView) child.findViewById(R.id.tag_txt);
                tag_txt.setText(tag[i]);
                ImageView tag_del = (ImageView) child.findViewById(R.id.tag_del);
                tag_del.setTag(""+i);
                tag_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the slot index at the time of drawing; this is safe
                        // because initTag redraws all chips after every change.
                        int i = Integer.valueOf(v.getTag().toString());
                        tag_count--;

                        // Shifts later slots left to close the gap. For example, with #a, #b, #c
                        // and index 0 removed, tag_count becomes 2, the slots become #b, #c, ""
                        // and the last slot is cleared below.
                        for(int j=i; j<tag_count; j++){
                            tag[j] = tag[j+1];
                        }
                        tag[tag_count] = "";
                        initTag();
                        // Rebuilding suggestions brings the removed tag back into the suggestion
                        // list, since initSuggest only hides tags still held in a slot.
                        initSuggest();
                    }
                });
                tag_list.addView(child, new FlowLayout.LayoutParams(CommonUtil.getDip(10, getActivity()), CommonUtil.getDip(10, getActivity())));
            }
        }else{
            lyt_tag_list.setVisibility(View.GONE);
        }
        tagCount();
    }

    /**
     * At three tags the input is disabled and suggestions are cleared, so no further add can reach
     * addTag from these widgets; below three it is enabled again.
     */
    private void tagCount(){
        TextView tag_title = (TextView) view.findViewById(R.id.tag_title);
        if(tag_count == 3){
            tag_input.setEnabled(false);
            tag_input.setBackgroundResource(R.drawable.input_bg2);
            // Padding is set again after each background change; setBackgroundResource can replace
            // the padding with the drawable's own.
            tag_input.setPadding(CommonUtil.getDip(20, getActivity()), CommonUtil.getDip(10, getActivity()), CommonUtil.getDip(10, getActivity()), CommonUtil.getDip(10, getActivity()));
            tag_title.setText(getResources().getText(R.string.join_tag_full));
            tag_suggest.removeAllViews();
        }else{
            tag_input.setEnabled(true);
            tag_input.setBackgroundResource(R.drawable.input_bg);
            tag_input.setPadding(CommonUtil.getDip(20, getActivity()), CommonUtil.getDip(10, getActivity()), CommonUtil.getDip(10, getActivity()), CommonUtil.getDip(10, getActivity()));
            if(addFlag) {
                tag_input.requestFocus();
                addFlag = false;
            }
            tag_title.setText(getResources().getText(R.string.join_tag_title1));
        }
    }

    /**
     * Classifies the candidate: 1 if its text after removing "#" appears inside any category name
     * in either language, 2 if it equals a tag already held, 3 if it is shorter than three
     * characters including the "#"; only 0 adds it.
     */
    private void addTag(String temp){
        int tagCheck = 0;
        JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("카테고리");
        for (int i=0; i<obj.length(); i++) {
            try {
                // contains makes this a substring test, so "#ab" is refused when any category name
                // includes "ab".
                if (obj.getJSONObject(i).getString("code_name").contains(temp.replace("#", ""))
                        || obj.getJSONObject(i).getString("other1").contains(temp.replace("#", ""))) {
                    tagCheck = 1;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(tagCheck == 0) {
            for (int i = 0; i < tag.length; i++) {
                if (temp.equals(tag[i])) {
                    tagCheck = 2;
                    break;
                }
            }
        }

        // The length check runs last and overrides the earlier results. For example, "#" alone
        // becomes "" after removal, which every name contains (result 1), but its length of 1
        // turns the result into 3.
        if(temp.length() < 3){
            tagCheck = 3;
        }

        switch(tagCheck){
            case 0:
                LinearLayout lyt_tag_list = (LinearLayout) view.findViewById(R.id.lyt_tag_list);
                lyt_tag_list.setVisibility(View.VISIBLE);
                tag_input.setText("");
                // Writes to slot tag_count, so this relies on tag_count being below 3, which
                // tagCount enforces by disabling the input at three tags.
                tag[tag_count] = temp;
                tag_count++;
                initTag();
                break;
            case 1:
                Toast.makeText(getActivity(), getResources().getText(R.string.join_tag_repeat), Toast.LENGTH_SHORT).show();
                tag_input.requestFocus();
                addFlag = false;
                break;
            case 2:
                // A duplicate is dropped without a message: the input is cleared and the input
                // state refreshed.
                tag_input.setText("");
                tagCount();
                break;
            case 3:
                Toast.makeText(getActivity(), getResources().getText(R.string.join_tag_more), Toast.LENGTH_SHORT).show();
                tag_input.requestFocus();
                addFlag = false;
                break;
        }
    }

    /**
     * Fills the suggestion area from mTagData, leaving out tags already in a slot by comparing
     * without the "#"; each chip passes its "#" text to addTag.
     */
    private void initSuggest(){
        tag_suggest.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < mTagData.size(); i++) {

            final View child = inflater.inflate(R.layout.addview_tag2, null);
            final TextView tag_txt = (TextView) child.findViewById(R.id.tag_txt);
            tag_txt.setText("#"+(String) mTagData.get(i));

            tag_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFlag = true;
                    addTag(( (TextView) v ).getText().toString());
                    // The tapped chip is removed here regardless of the addTag result.
                    tag_suggest.removeView(child);
                }
            });

            if(!mTagData.get(i).equals(tag[0].replace("#", "")) && !mTagData.get(i).equals(tag[1].replace("#", "")) && !mTagData.get(i).equals(tag[2].replace("#", ""))) {
                tag_suggest.addView(child, new FlowLayout.LayoutParams(CommonUtil.getDip(10, getActivity()), CommonUtil.getDip(10, getActivity())));
            }
        }
    }

    /* 핸들러 */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 9000 and 9999 only end the busy state; 30 also closes the activity; 1
            // opens MainActivity and finishes every activity tracked in the application's list;
            // 100 and 101 render loaded data; 20 reloads the interests tab after a save.
            switch (msg.what) {
                case 9000:
                    if (mProgressDialog != null){mProgressDialog.dismiss();}
                    isTouchFlag = false;
                    break;
                case 9999: // ERR
                    if (mProgressDialog != null){mProgressDialog.dismiss();}
                    isTouchFlag = false;
                    break;
                case 30:
                    if (mProgressDialog != null){mProgressDialog.dismiss();}
                    isTouchFlag = false;
                    getActivity().finish();
                    break;
                case 1:
                   if (mProgressDialog != null){mProgressDialog.dismiss();}
                    isTouchFlag = false;
                    Intent mIntent = new Intent(getActivity(), MainActivity.class);
                    startActivity(mIntent);
                    // Finishing the tracked activities and then clearing the list leaves
                    // MainActivity started with this screen's own activity finished last.
                    for(int k=0; k<appData.getActPartList().size(); k++){
                        ((Activity) appData.getActPartList().get(k)).finish();
                    }
                    appData.getActPartList().clear();
                    getActivity().finish();
                    break;
                case 100: // 카테고리분류 초기화 완료
                    initCategory();
                    if (mProgressDialog != null){mProgressDialog.dismiss();}
                    isTouchFlag = false;
                    break;
                case 101: // 태그분류 초기화 완료
                    if (mProgressDialog != null){mProgressDialog.dismiss();}
                    isTouchFlag = false;
                    initSuggest();
                    tagCount();
                    break;
                case 20: // 저장 완료
                    isTouchFlag = false;
                    if (mProgressDialog != null){mProgressDialog.dismiss();}
                    ClearViews();
                    // initTab2 rebuilds the selection from preferences and starts a new category
                    // request, which shows another progress dialog.
                    initTab2();
                    break;
            }
        }
    };

    /* FR_11108 : 카테고리 리스트 얻기 (D) */
    private void FR_11108(){
        // Request envelope shared by the four calls: {"url": endpoint, "params": {"data": {...}}},
        // here with empty data; the task is given the category list and the handler for its reply.
        isTouchFlag = true;
        mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);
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

    /* FR_11110 : 태그 리스트 얻기 (T) */
    private void FR_11110(){
        // Same envelope with empty data; mTagData is passed to the task and read by initSuggest
        // when message 101 arrives.
        isTouchFlag = true;
        mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_11110);
            JSONObject data = new JSONObject();
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_11110(json, mTagData);
    }

    /* FR_61106 : 관심사 저장 */
    private void FR_61106(){
        isTouchFlag = true;
        mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);
        RbPreference pref = new RbPreference(getActivity());
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_61106);
            JSONObject data = new JSONObject();
            // The member index comes from preferences, with 0 when none is stored.
            data.put("m_idx",pref.getValue("idx", 0));

            // Only checked codes are sent, each as its own object. For example, two selected items
            // give "subdata": [{"category":"CAT01001"},{"category":"CAT03002"}].
            JSONArray category = new JSONArray();
            for(int i=0; i<mCategoryData.size(); i++) {
                if(mCategoryData.get(i).isCheck()) {
                    JSONObject obj = new JSONObject();
                    obj.put("category", mCategoryData.get(i).getCode());
                    category.put(obj);
                }
            }
            data.put("subdata", category);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_61106(json);
    }

    /* FR_61110 : 태그 저장 */
    private void FR_61110(){
        isTouchFlag = true;
        mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);
        RbPreference pref = new RbPreference(getActivity());
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_61110);
            JSONObject data = new JSONObject();
            data.put("m_idx",pref.getValue("idx", 0));
            // All three slots are always sent with the "#" removed, so an empty slot goes out as
            // "" and the server receives a full set of three each time.
            data.put("tag1",tag[0].replace("#",""));
            data.put("tag2",tag[1].replace("#",""));
            data.put("tag3",tag[2].replace("#",""));
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_61110(json);
    }
}
