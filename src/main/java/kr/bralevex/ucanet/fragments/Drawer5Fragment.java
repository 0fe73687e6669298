/*
 * Shows a horizontal strip of group categories above a paged list of groups, and reloads the list
 * whenever the category, location or page changes. initFilter builds the category entries from a
 * CodeUtil query, and initCategory turns them into clickable views. loadGroupList sends the
 * checked category, the page number, the member index and the stored location to
 * CommonAsyncTask.FR_41702. That task answers through mHandler with what 1 (arg1 total pages, arg2
 * page) or with 9000/9999. isTouchFlag is the shared busy flag: requests set it, and replies or
 * onPause clear it, and while it is set clicks, item taps, swipes and paging are ignored.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.GroupActivity;
import kr.bralevex.ucanet.GroupCreateActivity;
import kr.bralevex.ucanet.MainActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.GroupNormalAdapter;
import kr.bralevex.ucanet.adapters.PopupListAdapter;
import kr.bralevex.ucanet.beans.CategoryBean;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.beans.PopupListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A retained fragment, so mType and mCode are read once in onCreate and survive configuration
 * changes, while views are rebuilt in each onCreateView.
 */
public class Drawer5Fragment extends Fragment {
    /**
     * Entries of the category strip; whichever entry is checked supplies the category code for
     * requests and for drawer switches.
     */
    private ArrayList<CategoryBean> mCategoryListData;
    /**
     * Holds the list rows. The same list is handed to FR_41702, to GroupNormalAdapter and to the
     * item click handler, so a row position indexes it directly.
     */
    private ArrayList<GroupBean> mListData;
    private ProgressDialog mProgressDialog;
    /* UI */
    private HorizontalScrollView mCategoryScroll;
    private LinearLayout mLayoutCategory;
    private ListView mList;
    private GroupNormalAdapter mAdapter;
    private RelativeLayout mProgressLayout;
    private ProgressBar mProgressBar;
    private TextView mEmpty;
    private View mGroupHeader;
    private TextView location_txt;
    private ImageView add;
    private TextView loading_txt;
    /**
     * Backs the location popup; its item positions index this list.
     */
    private ArrayList<PopupListBean> mLocationListData;
    /**
     * Delays the progress bar on first-page loads; it is non-null only while such a load is
     * pending, and every reply or view teardown cancels it and sets it back to null.
     */
    private Timer mTimer;

    private View view;
    /**
     * Five-character category group prefix compared against the first five characters of each
     * code; "CAT00" means all groups.
     */
    private String mType;
    /**
     * Category code to preselect, either a full code or the suffix appended to mType; cleared to
     * "" when nothing matches.
     */
    private String mCode;
    /**
     * Horizontal offset in pixels that the category strip scrolls to so the checked entry is in
     * view.
     */
    private int move_px;

    /* Flags */
    private boolean isTouchFlag = false;
    /**
     * True when the last list row is visible; set in onScroll and read when scrolling stops to
     * trigger the next page.
     */
    private boolean isLastFlag = false;
    /**
     * Set while the location popup is open so a second one is not opened.
     */
    private boolean isPopupFlag = false;

    /**
     * Starts at 1 for every fresh load; each later page adds one.
     */
    private int page = 1; // 페이지
    private int totalpage = 0; // 전체 페이지

    /**
     * Raw touch anchor of the current swipe; 0 means unset, and both reset on ACTION_UP.
     */
    private int dX = 0;
    private int dY = 0;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public Drawer5Fragment() {
    }

    /**
     * Passes the category prefix and code through the arguments bundle so they are restored when
     * the system recreates the fragment.
     */
    public static Drawer5Fragment newInstance(String type, String code) {
        Drawer5Fragment fragment = new Drawer5Fragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("code", code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so onCreate and the argument reads run
        // only once per instance.
        setRetainInstance(true);
        mType = getArguments().getString("type");
        mCode = getArguments().getString("code");

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Order matters: init finds the views and inflates mGroupHeader, initFilter needs
        // mLayoutCategory, and loadGroupList needs mCategoryListData and mListData in place.
        view = inflater.inflate(R.layout.fragment_drawer5, container, false);
        init();
        initFilter();

        mListData = new ArrayList<GroupBean>();
        page = 1;

        // 리스트 헤더 - 지역 탭
        TextView tab2 = (TextView) mGroupHeader.findViewById(R.id.tab2);
        // Marks the second header tab as selected with the header text color and the right-hand
        // tab background.
        tab2.setTextColor(getResources().getColor(R.color.header_txt));
        tab2.setBackgroundResource(R.drawable.location_tab_right);

        // 그룹 리스트 가져오기
        loadGroupList();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the busy flag on leaving, so after returning from a launched activity or a drawer
        // switch, taps and swipes work again.
        isTouchFlag = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching drawable callbacks and children lets drawables release this view tree; the
        // fields below are nulled so that late handler replies and delayed runnables see null and
        // skip their view work.
        unbindDrawables(view);
        mLayoutCategory = null;
        mCategoryScroll = null;
        mList = null;
        mProgressLayout = null;
        mProgressBar = null;
        mEmpty = null;
        mGroupHeader = null;
        location_txt = null;
        add = null;
        loading_txt = null;
        view = null;
        // Stops a pending spinner task so it does not touch views after teardown.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Clears each background's callback depth-first and empties every ViewGroup. AdapterViews are
     * skipped because they do not support removeAllViews and throw on it.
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
     * Looks up the tab, strip and list views, and wires one shared click listener to the five tabs
     * and the add button.
     */
    private void init() {
        // 탭 버튼
        TextView main_tab1 = (TextView) view.findViewById(R.id.main_tab1);
        TextView main_tab2 = (TextView) view.findViewById(R.id.main_tab2);
        TextView main_tab3 = (TextView) view.findViewById(R.id.main_tab3);
        TextView main_tab4 = (TextView) view.findViewById(R.id.main_tab4);
        TextView main_tab5 = (TextView) view.findViewById(R.id.main_tab5);

        main_tab1.setOnClickListener(clickListener);
        main_tab2.setOnClickListener(clickListener);
        main_tab3.setOnClickListener(clickListener);
        main_tab4.setOnClickListener(clickListener);
        main_tab5.setOnClickListener(clickListener);

        // filter
        mLayoutCategory = (LinearLayout) view.findViewById(R.id.layout_category);
        mCategoryScroll = (HorizontalScrollView) view.findViewById(R.id.category_scroll);

        // list
        mList = (ListView) view.findViewById(R.id.listView); // 그룹 리스트
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar); // loading
        mProgressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);
        mEmpty = (TextView) view.findViewById(R.id.empty_txt);
        add = (ImageView) view.findViewById(R.id.add); // + 버튼
        loading_txt = (TextView) view.findViewById(R.id.loading_txt); // 로딩 텍스트
        mGroupHeader = getActivity().getLayoutInflater().inflate(
                R.layout.list_header_group_tab, null);

        // The strip stays invisible until initCategory's first delayed scroll, so it does not
        // visibly jump to the checked entry.
        mLayoutCategory.setVisibility(View.INVISIBLE);

        add.setOnClickListener(clickListener);

        mList.setVerticalScrollBarEnabled(false);
        mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);
        mList.setOnScrollListener(scrollListener);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignored while a request is running or an activity launch or swipe is pending;
                // otherwise opens the tapped group with request code 6.
                if (!isTouchFlag) {
                    Intent mIntent = new Intent(getActivity(), GroupActivity.class);
                    mIntent.putExtra("g_idx", mListData.get(position).getG_idx());
                    getActivity().startActivityForResult(mIntent, 6);
                }
            }
        });
        mList.setOnTouchListener(touchListener);
        mEmpty.setOnTouchListener(touchListener);
    }

    // 리스너
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // A touch-drag raises the global SCROLLFLAG. When scrolling stops, the flag is lowered
        // and, if the last row is showing and nothing is loading, the next page is requested.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_TOUCH_SCROLL:
                    StaticValue.SCROLLFLAG = true;
                    break;

                case SCROLL_STATE_IDLE:
                    // 스크롤을 멈출 때, 마지막 스크롤일 경우 다음 페이지를 로딩
                    if (!isTouchFlag && isLastFlag) {
                        // Example: page 3 of totalpage 3 becomes 4, which is past the end, so it
                        // drops back to 3 and nothing is loaded.
                        page += 1;
                        Log.d(StaticValue.TAG, "page: " + page + ", totalpage: " + totalpage);
                        if (page > totalpage) {
                            page -= 1;
                        } else {
                            loadGroupList();
                        }
                    }
                    StaticValue.SCROLLFLAG = false;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int first, int visible, int total) {
            // Example: first 10 plus visible 5 against total 15 gives true; an empty list (total
            // 0) never counts as last.
            isLastFlag = total > 0 && ((first + visible) >= total);
        }
    };

    /**
     * Handles the add button, the location label and the five main tabs, but only when not busy.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isTouchFlag) {
                String category = "";
                // Takes the code of the last checked entry, or "" if none is checked; the list
                // tabs pass it on so the next drawer opens on the same category.
                for (int i = 0; i < mCategoryListData.size(); i++) {
                    if (mCategoryListData.get(i).isCheck())
                        category = mCategoryListData.get(i).getCode();
                }
                // 현재 스크롤뷰 위치 저장
                int toScroll = mCategoryScroll.getScrollX();
                // The scroll position is only logged.
                Log.d("TEST", "scroll: " + toScroll);

                switch (v.getId()) {
                    case R.id.add:
                        // Set before launching so repeated taps do not start a second create
                        // screen; onPause clears it again.
                        isTouchFlag = true;

                        Intent mIntent = new Intent(getActivity(), GroupCreateActivity.class);
                        getActivity().startActivityForResult(mIntent, 6);
                        break;

                    case R.id.location:
                        if (!isPopupFlag)
                            LocationPopupWidow(v);
                        break;

                    // 메인 탭 버튼
                    case R.id.main_tab1:
                        ((MainActivity) getActivity()).toMyDrawer();
                        break;

                    case R.id.main_tab2:
                        ((MainActivity) getActivity()).toHomeDrawer();
                        break;

                    // Tabs 3 and 5 both open the list drawer with the current category, using
                    // modes 2 and 3.
                    case R.id.main_tab3:
                        ((MainActivity) getActivity()).toListDrawer(category, 2);
                        break;

                    case R.id.main_tab4:
                        ((MainActivity) getActivity()).toEventDrawer();
                        break;

                    case R.id.main_tab5:
                        ((MainActivity) getActivity()).toListDrawer(category, 3);
                        break;
                }
            }
        }
    };

    /**
     * Detects a horizontal swipe on the list or the empty text. The gesture must cover more than
     * 120 dip sideways while staying within 60 dip vertically of the anchor. A left-to-right swipe
     * switches to the list drawer in mode 2; a right-to-left swipe is only logged.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Thresholds are converted from dip on every event, so they scale with screen density.
            int SWIPE_MIN_X = CommonUtil.getDip(120, getActivity());
            int SWIPE_MAX_Y = CommonUtil.getDip(60, getActivity());

            int X = (int) event.getRawX();
            int Y = (int) event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The anchor is taken from the first MOVE, not from DOWN, because DOWN is
                    // ignored. Example: anchor x 100 and now x 460 px with 120 dip equal to 360 px
                    // gives 360, which is not more than 360, so no swipe yet.
                    if (dX == 0)
                        dX = X;
                    if (dY == 0)
                        dY = Y;
                    Log.i("swipe", "SWIPE_MIN_X: " + SWIPE_MIN_X
                            + " / SWIPE_MAX_Y: " + SWIPE_MAX_Y);
                    Log.i("swipe", "X: " + X + ", dX: " + dX + " / Y: " + Y
                            + ", dY: " + dY);

                    // Y축 이동 검사
                    if (Math.abs(dY - Y) > SWIPE_MAX_Y) {
                        // Too much vertical travel cancels swipe handling for this event, but the
                        // anchor is kept.
                        break;
                    }

                    // 왼쪽으로 스와이프
                    if ((dX - X) > SWIPE_MIN_X) {

                        Log.i("swipe", "Right to Left");

                        // 오른쪽으로 스와이프
                    } else if ((X - dX) > SWIPE_MIN_X) {
                        Log.i("swipe", "Left to Right");

                        // Consumes the event while busy so a second swipe cannot switch drawers
                        // again.
                        if (isTouchFlag)
                            return true;

                        // Y축 이동 검사
                        if (Math.abs(dY - Y) > SWIPE_MAX_Y) {
                            break;
                        }

                        String category = "";
                        for (int i = 0; i < mCategoryListData.size(); i++) {
                            if (mCategoryListData.get(i).isCheck())
                                category = mCategoryListData.get(i).getCode();
                        }
                        // Marks busy before switching so further moves of the same drag do not
                        // call toListDrawer repeatedly.
                        isTouchFlag = true;

                        ((MainActivity) getActivity()).toListDrawer(category, 2);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Resets the anchor so the next gesture starts fresh.
                    dX = 0;
                    dY = 0;
                    break;
            }

            // Returns false so the list still scrolls and receives item clicks.
            return false;
        }
    };

    /**
     * Resets both header tabs to the plain text color and a transparent background.
     */
    private void ClearTabs() {
        TextView tab1 = (TextView) mGroupHeader.findViewById(R.id.tab1);
        TextView tab2 = (TextView) mGroupHeader.findViewById(R.id.tab2);
        tab1.setTextColor(getResources().getColor(R.color.txt));
        tab1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        tab2.setTextColor(getResources().getColor(R.color.txt));
        tab2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Category scroll view 세팅
     */
    private void initFilter() {
        // Stays true until an entry matches mCode; if none does, the first entry is checked and
        // mCode is cleared. It needs at least one entry to exist.
        boolean catFlag = true;

        /* List data mapping */
        mCategoryListData = new ArrayList<CategoryBean>();

        // From Android N on, the first configured locale is used; older versions read
        // config.locale. A Korean UI shows code_name, and any other UI shows other1.
        Configuration config = getResources().getConfiguration();
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }
        // Every code must have at least five characters, because of the substring calls below;
        // characters from index 5 onward form the suffix, and a suffix of "000" marks a group's
        // "all" row.
        JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("카테고리");
        // 전체일 때 코드값에 현재 카테고리 코드 자동 체크
        if (mType.equals("CAT00")) {
            // For the all-groups prefix, a synthetic "all" entry with an empty code comes first,
            // followed by every code whose suffix is not "000".
            CategoryBean mBean = new CategoryBean();
            mBean.setMain_img("");
            mBean.setCode("");
            mBean.setTxt(getString(R.string.drawer_2_0));
            Log.d("TEST", "code: " + mCode);
            // An empty or "000" code selects the "all" entry.
            if (mCode.equals("") || mCode.equals("000"))
                mBean.setCheck(true);
            else
                mBean.setCheck(false);
            mCategoryListData.add(mBean);
            for (int i = 0; i < obj.length(); i++) {
                try {
                    CategoryBean mBean1 = new CategoryBean();
                    mBean1.setMain_img(obj.getJSONObject(i).getString("img"));
                    mBean1.setCode(obj.getJSONObject(i).getString("code"));
                    if (locale.getLanguage().equals(Locale.KOREAN.getLanguage()))
                        mBean1.setTxt(obj.getJSONObject(i).getString("code_name"));
                    else
                        mBean1.setTxt(obj.getJSONObject(i).getString("other1"));
                    // 코드값이 000이 아닌 항목만
                    if (!mBean1.getCode().substring(5).equals("000")) {
                        // A match is either the exact code or the prefix plus the code. Example:
                        // mType "CAT00" with mCode "CAT01003" matches code "CAT01003".
                        if (mBean1.getCode().equals(mCode) || mBean1.getCode().equals(mType + mCode)) {
                            mBean1.setCheck(true);
                            catFlag = false;
                        } else
                            mBean1.setCheck(false);
                        mCategoryListData.add(mBean1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // For a specific prefix, only codes starting with mType are kept; the "000" code
            // becomes the "all" entry with the shared label.
            for (int i = 0; i < obj.length(); i++) {
                try {
                    CategoryBean mBean = new CategoryBean();
                    mBean.setMain_img(obj.getJSONObject(i).getString("img"));
                    mBean.setCode(obj.getJSONObject(i).getString("code"));

                    // 코드값이 000인 항목 - 전체 카테고리
                    if (mBean.getCode().substring(5).equals("000")) {
                        mBean.setTxt(getString(R.string.drawer_2_0));
                        if (mCode.equals("") || mCode.equals("000"))
                            mBean.setCheck(true);
                        else
                            mBean.setCheck(false);

                        // 000이 아닌 항목
                    } else {
                        if (locale.getLanguage().equals(Locale.KOREAN.getLanguage()))
                            mBean.setTxt(obj.getJSONObject(i).getString("code_name"));
                        else
                            mBean.setTxt(obj.getJSONObject(i).getString("other1"));

                        // Example: mType "CAT01" with mCode "003" matches code "CAT01003" through
                        // mType + mCode.
                        if (mBean.getCode().equals(mCode) || mBean.getCode().equals(mType + mCode)) {
                            mBean.setCheck(true);
                            // A match is counted only when its prefix is mType, since only those
                            // codes are added to the strip below.
                            if (mBean.getCode().substring(0, 5).equals(mType)) {
                                catFlag = false;
                            }
                        } else
                            mBean.setCheck(false);
                    }
                    if (mBean.getCode().substring(0, 5).equals(mType)) {
                        mCategoryListData.add(mBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // 해당하는 카테고리가 없는 경우 전체 카테고리로 세팅
        if (catFlag) {
            // Falls back to the first entry, which is the "all" entry when it comes first, so the
            // request sends an empty category.
            mCategoryListData.get(0).setCheck(true);
            mCode = "";
        }

        initCategory();
    }

    private void initCategory() {
        // Rebuilds every strip child from mCategoryListData on each call, so check marks and the
        // scroll target always follow the data.
        move_px = 0;
        mLayoutCategory.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < mCategoryListData.size(); i++) {
            View child = inflater.inflate(R.layout.addview_category_list, null);

            ImageView img = (ImageView) child.findViewById(R.id.img);
            TextView title = (TextView) child.findViewById(R.id.title);
            ImageView check = (ImageView) child.findViewById(R.id.check);

            // An entry is recognized as "all" by its label, not its code, and gets the built-in
            // icon; an entry with no image name gets the no-image drawable; any other image is
            // loaded from CATEGORY_URL.
            if (mCategoryListData.get(i).getTxt().equals(getString(R.string.drawer_2_0))) {
                img.setImageResource(R.drawable.ico_category_all);
            } else {
                if (mCategoryListData.get(i).getMain_img().equals("")
                        || mCategoryListData.get(i).getMain_img() == null) {
                    Picasso.with(getActivity()).load(R.drawable.bg_noimg).fit().centerCrop()
                            .into(img);
                } else {
                    Picasso.with(getActivity())
                            .load(StaticValue.CATEGORY_URL + mCategoryListData.get(i).getMain_img())
                            .fit().centerCrop().placeholder(R.drawable.bg_noimg)
                            .error(R.drawable.bg_noimg).into(img);
                }
            }

            // Only the checked entry shows its mark. From index 2 on it sets the scroll offset as
            // (i - 1) * 95 - 35 dip. Example: i = 3 gives 155 dip; indexes 0 and 1 leave the
            // offset at 0.
            if (mCategoryListData.get(i).isCheck()) {
                check.setVisibility(View.VISIBLE);
                if (i > 1) {
                    move_px = CommonUtil.getDip((i - 1) * 95 - 35, getActivity());
                }
            } else
                check.setVisibility(View.INVISIBLE);
            title.setText(mCategoryListData.get(i).getTxt());

            // The index is stored as a string tag so the shared click code below can find its
            // entry.
            child.setTag("" + i);
            child.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Checks only the tapped entry, reports its code to MainActivity, reloads from
                    // page 1, and redraws the strip with the new mark.
                    int i = Integer.valueOf(v.getTag().toString());

                    for (int j = 0; j < mCategoryListData.size(); j++) {
                        mCategoryListData.get(j).setCheck(false);
                    }
                    mCategoryListData.get(i).setCheck(true);
                    // Static 값에 현재 선택된 카테고리 코드 입력
                    ((MainActivity) getActivity()).setCategoryCode(mCategoryListData.get(i)
                            .getCode());

                    page = 1;
                    // 그룹 리스트 가져오기
                    loadGroupList();

                    initCategory();
                }
            });

            mLayoutCategory.addView(child);
        }

        // On the first build the scroll is posted 100 ms later so it runs after the strip has been
        // laid out, and the strip is shown then. Later builds scroll at once.
        if (mLayoutCategory.getVisibility() == View.INVISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view may have been destroyed during the delay, so both fields are
                    // checked before use.
                    if (mCategoryScroll != null)
                        mCategoryScroll.scrollTo(move_px, 0);
                    if (mLayoutCategory != null)
                        mLayoutCategory.setVisibility(View.VISIBLE);
                }
            }, 100);
        } else {
            mCategoryScroll.scrollTo(move_px, 0);
        }
    }

    /**
     * Opens a dialog listing mLocationListData. Choosing an entry updates the location label and
     * reloads from page 1.
     */
    public void LocationPopupWidow(View view) {
        // isPopupFlag keeps a second popup from opening while one is shown. Dismissing clears it;
        // isTouchFlag is left to the list request's reply.
        isPopupFlag = true;

        View layout = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_select_list, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);

        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isPopupFlag = false;
                dialog.dismiss();
            }
        });
        dialog.show();

        ListView mList = (ListView) layout.findViewById(R.id.listView);

        PopupListAdapter mAdapter = new PopupListAdapter(getActivity(), mLocationListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isTouchFlag) {
                    // Position 0 restores the default location label; any other position shows
                    // that entry's name, and the tag carries its code.
                    if (position == 0)
                        location_txt.setText(getString(R.string.group_location));
                    else
                        location_txt.setText(mLocationListData.get(position).getName());
                    location_txt.setTag(mLocationListData.get(position).getCode());
                    dialog.dismiss();

                    page = 1;
                    // 그룹 리스트 가져오기
                    loadGroupList();
                }
            }
        });
    }

    /**
     * Marks the screen busy and shows the loading state, then builds the request. The request is
     * {url, params: {data: {m_idx, page, search, category, location}}}. The reply arrives on
     * mHandler.
     */
    private void loadGroupList() {
        isTouchFlag = true;
        // A first page covers the list with the progress layout and disables it. A later page
        // slides in the loading text and leaves the current rows usable.
        if (page <= 1) {
            mProgressLayout.setVisibility(View.VISIBLE);

            // The spinner shows only if no reply arrives within 1000 ms; a timer already pending
            // is reused rather than stacked.
            if(mTimer == null) {
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs off the main thread, so the view change is posted to the
                        // UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressBar != null)
                                    mProgressBar.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }, 1000);
            }
            mList.setEnabled(false);
        } else {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
            loading_txt.startAnimation(anim);
            loading_txt.setVisibility(View.VISIBLE);
        }
        // The empty text is hidden during loading; the success reply decides it again.
        mEmpty.setVisibility(View.GONE);

        RbPreference pref = new RbPreference(getActivity());
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_41702);
            JSONObject data = new JSONObject();
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("page", page);
            data.put("search", "");
            String category = "";
            // Same rule as elsewhere: the last checked entry's code is used, or "" if none is
            // checked.
            for (int i = 0; i < mCategoryListData.size(); i++) {
                if (mCategoryListData.get(i).isCheck())
                    category = mCategoryListData.get(i).getCode();
            }
            data.put("category", category);
            // Location comes from the stored preference, defaulting to "".
            data.put("location", pref.getValue("search_location", ""));

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same mListData instance and page are passed so the reply handler can show whatever
        // the list then holds.
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_41702(json, mListData, page);
    }

    /**
     * Runs on the thread that created the fragment and may fire after the views are gone, which is
     * why view fields are null-checked here.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 프로그래스바 지우기

            if (mProgressLayout != null)
                mProgressLayout.setVisibility(View.GONE);

            // Every reply first hides the progress layout.
            switch (msg.what) {
                case 1: // 그룹 리스트 가져왔을 때
                    isTouchFlag = false;
                    // The server decides the paging: arg1 becomes the total page count and arg2
                    // the current page.
                    totalpage = msg.arg1;
                    page = msg.arg2;

                    if (getActivity() != null) {
                        // Later pages only refresh the existing adapter. A first page builds a new
                        // adapter over mListData and re-enables the list that loadGroupList
                        // disabled.
                        if (page > 1) {
                            mAdapter.notifyDataSetChanged();
                            Animation anim = AnimationUtils.loadAnimation(getActivity(),
                                    R.anim.slide_out_bottom);

                            if (loading_txt != null) {
                                loading_txt.startAnimation(anim);
                                loading_txt.setVisibility(View.GONE);
                            }
                        } else {
                            mAdapter = new GroupNormalAdapter(getActivity(), mHandler, mListData);
                            if (mList != null) {
                                mList.setAdapter(mAdapter);
                                mList.setEnabled(true);
                            }
                        }
                        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                        // The empty text is shown only when the list has no rows after the reply.
                        if (mEmpty != null) {
                            if (mListData.isEmpty())
                                mEmpty.setVisibility(View.VISIBLE);
                            else
                                mEmpty.setVisibility(View.GONE);
                        }

                        RbPreference mRb = new RbPreference(getActivity());
                    }

                    // Cancels the delayed spinner so it cannot appear after the reply has been
                    // handled.
                    if(mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    break;
                // The 9000 and 9999 replies clear the busy state and the spinner and make the list
                // usable again. The list keeps whatever it showed before, and a failed later page
                // is stepped back so it is requested again.
                case 9000:
                    if (mProgressDialog != null) mProgressDialog.dismiss();

                    isTouchFlag = false;
                    if (page > 1) {
                        page -= 1;
                        if (loading_txt != null) loading_txt.setVisibility(View.GONE);
                    } else if (mList != null) {
                        mList.setEnabled(true);
                    }
                    if(mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if(mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                    break;
                case 9999:
                    if (mProgressDialog != null) mProgressDialog.dismiss();

                    isTouchFlag = false;
                    if (page > 1) {
                        page -= 1;
                        if (loading_txt != null) loading_txt.setVisibility(View.GONE);
                    } else if (mList != null) {
                        mList.setEnabled(true);
                    }
                    if(mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if(mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
