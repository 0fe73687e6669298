/*
 * Shows one category type's groups as an endlessly paged list, with five type tabs and a
 * horizontal strip of sub-categories above it. onCreate reads the type, sub-category code and sort
 * from the arguments. onCreateView then builds the widgets, derives the strip from the code table,
 * marks the selected entry and requests page 1. loadGroups posts a JSON request through
 * CommonAsyncTask with mHandler, whose cases store page counts, create or refresh the adapter and
 * hide progress views. MainActivity.isTouchFlag works as a shared busy lock: it is set before a
 * request or tab switch, and cleared on a reply, on a failure or when the fragment pauses.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.ActionBar;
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
import android.view.animation.Transformation;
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
 * Tab clicks, swipes, popup picks, group opens and scroll paging each check
 * MainActivity.isTouchFlag first and do nothing while it is true, so only one load or tab switch
 * runs at a time.
 */
public class Drawer2Fragment extends Fragment {

    private View view;
    private ListView mList;
    private GroupNormalAdapter mAdapter;
    /**
     * mType is a five-character type prefix from CAT00 to CAT04. mCode is the selected
     * sub-category and may hold a whole code or only the part after the type prefix; initFilter
     * clears it to an empty string when no entry matches.
     */
    private String mType, mCode;
    /**
     * Passed through unchanged as the sort field of every list request.
     */
    private int mSort;
    private RelativeLayout mProgressLayout;
    private ProgressBar mProgressBar;
    private TextView mEmpty, location_txt, loading_txt;
    private ImageView add;
    private LinearLayout mLayoutCategory;
    private HorizontalScrollView mCategoryScroll;
    private ProgressDialog mProgressDialog;
    /**
     * Delays the page-1 spinner by one second. It is created only for page-1 loads and is
     * cancelled by the handler's result and failure cases and by onDestroyView.
     */
    private Timer mTimer;
    /**
     * isLastFlag is true while the last row is on screen, which lets an idle scroll fetch the next
     * page. isPopupFlag keeps a second location dialog from opening while one is shown.
     */
    private boolean isLastFlag = false, isPopupFlag = false;
    /**
     * page is the 1-based page last requested and is stepped back when it overshoots totalpage or
     * a later page fails; totalpage stays 0 until the first reply. dX and dY hold the raw start of
     * a swipe, with 0 meaning unset. move_px is the strip's scroll offset for the checked entry.
     */
    private int page = 1, totalpage = 0, dX = 0, dY = 0, move_px;
    private ArrayList<PopupListBean> mLocationListData;
    /**
     * Handed to the list request together with the page number. A new adapter wraps it when page 1
     * arrives, and later pages only refresh that adapter.
     */
    private ArrayList<GroupBean> mListData;
    private ArrayList<CategoryBean> mCategoryListData;

    /**
     * The framework recreates fragments through this no-argument constructor, so all state must
     * come in through the arguments set by newInstance.
     */
    public Drawer2Fragment() {

    }

    // fragment를 생성하면서 argument를 넘겨줌
    public static Drawer2Fragment newInstance(String type, String code, int sort) {
        Drawer2Fragment fragment = new Drawer2Fragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate. A fragment built without
        // newInstance has no arguments, so onCreate would fail on getArguments().
        args.putString("type", type);
        args.putString("code", code);
        args.putInt("sort", sort);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so fields such as page and mCategoryListData
        // survive. onCreateView still rebuilds the views and resets mListData and page.
        setRetainInstance(true);

        // 액티비티가 생성될 때 argument를 받아옴
        mType = getArguments().getString("type");
        mCode = getArguments().getString("code");
        mSort = getArguments().getInt("sort");

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_drawer2, container, false);

        // Order matters here: init finds the widgets that initFilter and initCategory fill, and
        // initFilter must mark a checked category before loadGroups reads it for the request.
        init();
        initFilter();

        // 그룹 리스트 뿌림
        mListData = new ArrayList<>();
        // Because the instance is retained, page and the old list would otherwise survive a
        // recreated view. Starting over with an empty list keeps the new adapter and page 1 in
        // step.
        page = 1;
        loadGroups();

        return view;
    }

    @Override
    public void onResume() {
        if (getActivity() != null) {
            // A first-page load in flight keeps the lock until its handler message arrives.
            if (mProgressLayout == null || mProgressLayout.getVisibility() != View.VISIBLE) {
                ((MainActivity) getActivity()).isTouchFlag = false;
            }

            super.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen always releases the lock. This includes the case where the create
        // check opened GroupCreateActivity without clearing it.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).isTouchFlag = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // setCallback(null) breaks each background drawable's reference back to its view, and the
        // view trees are emptied so the destroyed hierarchy is not kept alive through those
        // callbacks.
        unbindDrawables(view);
        unbindDrawables(mLayoutCategory);

        // The handler, the 100 ms strip reveal and the timer task may still fire after the view is
        // gone. Nulling the widget fields lets them see null and skip their updates.
        mLayoutCategory = null;
        mCategoryScroll = null;
        mList = null;
        mProgressLayout = null;
        mProgressBar = null;
        mEmpty = null;
        location_txt = null;
        add = null;
        loading_txt = null;
        view = null;
        // Cancelling here stops a pending spinner reveal from running against a destroyed view.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Walks the tree depth-first: it clears each background's callback, then empties every
     * ViewGroup once its children are done.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException;
        // its rows are managed by its adapter.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }


    /**
     * init : init widget method
     */
    private void init() {
        ((MainActivity) getActivity()).setStatusBarColor(R.color.main_color_dark4);
        ((MainActivity) getActivity()).toolbar.setBackgroundResource(R.drawable.ab_solid4);
        ((MainActivity) getActivity()).setDummy(true);

        // All five tabs share OCL, which maps each tab id to one type from CAT00 to CAT04.
        TextView main_tab1 = (TextView) view.findViewById(R.id.main_tab1);
        TextView main_tab2 = (TextView) view.findViewById(R.id.main_tab2);
        TextView main_tab3 = (TextView) view.findViewById(R.id.main_tab3);
        TextView main_tab4 = (TextView) view.findViewById(R.id.main_tab4);
        TextView main_tab5 = (TextView) view.findViewById(R.id.main_tab5);
        main_tab1.setOnClickListener(OCL);
        main_tab2.setOnClickListener(OCL);
        main_tab3.setOnClickListener(OCL);
        main_tab4.setOnClickListener(OCL);
        main_tab5.setOnClickListener(OCL);

        mLayoutCategory = (LinearLayout) view.findViewById(R.id.layout_category);
        mCategoryScroll = (HorizontalScrollView) view.findViewById(R.id.category_scroll);
        mList = (ListView) view.findViewById(R.id.listView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mProgressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);
        mEmpty = (TextView) view.findViewById(R.id.empty_txt);
        add = (ImageView) view.findViewById(R.id.add);
        loading_txt = (TextView) view.findViewById(R.id.loading_txt);

        // Kept hidden until initCategory has scrolled the strip to the checked entry, so the user
        // never sees the strip jump.
        mLayoutCategory.setVisibility(View.INVISIBLE);

        add.setOnClickListener(OCL);

        mList.setVerticalScrollBarEnabled(false);
        mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);

        // OSL drives paging: stopping with the last row visible triggers the next page.
        mList.setOnScrollListener(OSL);

        // Highlights the tab for the current type; any other mType leaves every tab unhighlighted.
        if (mType.equals("CAT00")) {
            main_tab1.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
            main_tab1.setBackgroundResource(R.drawable.tab_on_bg);
        } else if (mType.equals("CAT01")) {
            main_tab2.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
            main_tab2.setBackgroundResource(R.drawable.tab_on_bg);
        } else if (mType.equals("CAT02")) {
            main_tab3.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
            main_tab3.setBackgroundResource(R.drawable.tab_on_bg);
        } else if (mType.equals("CAT03")) {
            main_tab4.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
            main_tab4.setBackgroundResource(R.drawable.tab_on_bg);
        } else if (mType.equals("CAT04")) {
            main_tab5.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
            main_tab5.setBackgroundResource(R.drawable.tab_on_bg);
        }

        // 탭 전환을 위한 스와이프 리스너
        mList.setOnTouchListener(OTL);
        // The empty-state text also gets the swipe handler, so switching types still works when
        // the list has no rows.
        mEmpty.setOnTouchListener(OTL);
    }

    /*
 * category list scroll open/close animation
 */
    private void categoryScroll(boolean flag) {
        // Expanding measures the strip's wrapped height, starts it at 1 pixel so it is laid out
        // but nearly invisible, and grows it frame by frame. Collapsing shrinks it from the
        // current measured height and hides it at the end.
        if (flag) {
            mCategoryScroll.measure(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.WRAP_CONTENT);
            final int targetHeight = mCategoryScroll.getMeasuredHeight();

            mCategoryScroll.getLayoutParams().height = 1;
            mCategoryScroll.setVisibility(View.VISIBLE);

            Animation anim = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // On the final frame the height returns to WRAP_CONTENT instead of the fixed
                    // target, so later content changes can still resize the strip.
                    mCategoryScroll.getLayoutParams().height = interpolatedTime == 1
                            ? ActionBar.LayoutParams.WRAP_CONTENT
                            : (int) (targetHeight * interpolatedTime);
                    mCategoryScroll.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            // The duration is one millisecond per density-independent pixel of height: 150 px at
            // density 1.5 gives 100 ms.
            anim.setDuration((int) (targetHeight / getResources().getDisplayMetrics().density));
            mCategoryScroll.startAnimation(anim);
        } else {
            final int initialHeight = mCategoryScroll.getMeasuredHeight();

            Animation anim = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // The last frame sets GONE rather than a zero height, so the strip leaves the
                    // layout entirely.
                    if (interpolatedTime == 1) {
                        mCategoryScroll.setVisibility(View.GONE);
                    } else {
                        mCategoryScroll.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                        mCategoryScroll.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            anim.setDuration((int) (initialHeight / getResources().getDisplayMetrics().density));
            mCategoryScroll.startAnimation(anim);
        }
    }

    /*
     * category filter fill
     */
    private void initFilter() {
        // Stays true until an entry that belongs to this type matches mCode. If it is still true
        // after the loop, the first entry is checked and mCode is cleared.
        boolean catFlag = true;
        mCategoryListData = new ArrayList<>();

        // 다국어 처리
        Locale locale;
        // From API 24 the configuration holds a locale list instead of a single locale; its first
        // entry is the user's primary language.
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   // Build.VERSION_CODES.N = 24
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }

        // Each entry of the returned table carries img, code, code_name and other1. A code is a
        // five-character type prefix followed by a suffix, and the suffix 000 marks a type's
        // all-entry.
        JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("카테고리");

        // For CAT00 the strip starts with a synthetic entry that has an empty code. It then lists
        // sub-categories from every type, leaving out each type's 000 entry.
        if (mType.equals("CAT00")) {
            CategoryBean mBean = new CategoryBean();
            mBean.setMain_img("");
            mBean.setCode("");
            mBean.setTxt(getString(R.string.drawer_2_0));
            Log.d("TEST", "code: " + mCode);
            // Both an empty code and the bare suffix 000 select the all-entry.
            if (!mCode.equals("")
                    && !mCode.equals("000")) {
                mBean.setCheck(false);
            } else {
                mBean.setCheck(true);
            }
            mCategoryListData.add(mBean);

            for (int i = 0; i < obj.length(); i++) {
                try {
                    CategoryBean mBean1 = new CategoryBean();
                    mBean1.setMain_img(obj.getJSONObject(i).getString("img"));
                    mBean1.setCode(obj.getJSONObject(i).getString("code"));

                    // Korean devices show code_name; every other language shows other1.
                    if (locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
                        mBean1.setTxt(obj.getJSONObject(i).getString("code_name"));
                    } else {
                        mBean1.setTxt(obj.getJSONObject(i).getString("other1"));
                    }

                    if (!mBean1.getCode().substring(5).equals("000")) {
                        // Under CAT00, an entry from another type matches only when mCode holds
                        // its full code, because mType + mCode would carry the CAT00 prefix.
                        if (mBean1.getCode().equals(mCode) || mBean1.getCode().equals(mType + mCode)) {
                            mBean1.setCheck(true);
                            catFlag = false;
                        } else {
                            mBean1.setCheck(false);
                        }

                        mCategoryListData.add(mBean1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // For a specific type, only entries whose first five characters equal mType are kept.
            // The type's own 000 entry becomes the all-entry, with the same label as the CAT00
            // one.
            for (int i = 0; i < obj.length(); i++) {
                try {
                    CategoryBean mBean = new CategoryBean();
                    mBean.setMain_img(obj.getJSONObject(i).getString("img"));
                    mBean.setCode(obj.getJSONObject(i).getString("code"));

                    if (mBean.getCode().substring(5).equals("000")) {
                        mBean.setTxt(getString(R.string.drawer_2_0));
                        if (!mCode.equals("")
                                && !mCode.equals("000")) {
                            mBean.setCheck(false);
                        } else {
                            mBean.setCheck(true);
                        }
                    } else {
                        if (locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
                            mBean.setTxt(obj.getJSONObject(i).getString("code_name"));
                        } else {
                            mBean.setTxt(obj.getJSONObject(i).getString("other1"));
                        }

                        // A match on either form selects the entry. With mType CAT01 and mCode
                        // 003, the code CAT01003 matches through mType + mCode; with mCode
                        // CAT01003 it matches directly.
                        if (mBean.getCode().equals(mCode) || mBean.getCode().equals(mType + mCode)) {
                            mBean.setCheck(true);
                            // A matching code from another type is still marked checked, but the
                            // prefix filter below drops it, so catFlag stays set.
                            if (mBean.getCode().substring(0, 5).equals(mType)) {
                                catFlag = false;
                            }
                        } else {
                            mBean.setCheck(false);
                        }
                    }

                    if (mBean.getCode().substring(0, 5).equals(mType)) {
                        mCategoryListData.add(mBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Falls back to checking the first strip entry and clears mCode. If several entries end up
        // checked, loadGroups uses the last one.
        if (catFlag) {
            mCategoryListData.get(0).setCheck(true);
            mCode = "";
        }

        initCategory();
    }

    /*
 * category list view fill
 */
    private void initCategory() {
        // move_px is recomputed on every rebuild and stays 0 unless the checked entry sits at
        // index 2 or later.
        move_px = 0;
        // Rebuilds the whole strip from mCategoryListData each time, so a click only has to change
        // check flags and call this method again.
        mLayoutCategory.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < mCategoryListData.size(); i++) {
            View child = inflater.inflate(R.layout.addview_category_list, null);
            ImageView img = (ImageView) child.findViewById(R.id.img);
            TextView title = (TextView) child.findViewById(R.id.title);
            ImageView check = (ImageView) child.findViewById(R.id.check);

            // The all-entry is recognised by its label text, not by its code, and always gets the
            // built-in all icon.
            if (mCategoryListData.get(i).getTxt().equals(getString(R.string.drawer_2_0))) {
                img.setImageResource(R.drawable.ico_category_all);
            } else {
                // 파일 이미지가 존재할 때만 처리
                if (!mCategoryListData.get(i).getMain_img().equals("")
                        && mCategoryListData.get(i).getMain_img() != null) {

                    // load별로 구분하고, scale 방식을 어떻게 할지 구분한다. 기본은 center crop
                    Picasso.with(getActivity())
                            .load(StaticValue.CATEGORY_URL + mCategoryListData.get(i).getMain_img())
                            .fit()
                            .centerCrop()
                            .placeholder(R.drawable.bg_noimg)
                            .error(R.drawable.bg_noimg)
                            .into(img);
                }
                // 이미지가 없는 경우 처리
                else {
                    Picasso.with(getActivity())
                            .load(R.drawable.bg_noimg)
                            .fit()
                            .centerCrop()
                            .into(img);
                }
            }

            if (mCategoryListData.get(i).isCheck()) {
                check.setVisibility(View.VISIBLE);
                if (i > 1) {
                    // The offset in dp grows by 95 per index: index 3 gives (3 − 1) × 95 − 35 =
                    // 155 dp, converted to pixels. Indices 0 and 1 leave the strip at its start.
                    move_px = CommonUtil.getDip((i - 1) * 95 - 35, getActivity());
                }
            } else {
                check.setVisibility(View.INVISIBLE);
            }

            title.setText(mCategoryListData.get(i).getTxt());
            // The row index is stored as a text tag and parsed back in onClick to find the entry.
            child.setTag("" + i);
            child.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int i = Integer.valueOf(v.getTag().toString());

                    // After a click exactly one entry is checked. MainActivity.categoryCode
                    // receives its code, the list restarts at page 1, and the strip is redrawn to
                    // move the check mark.
                    for (int j = 0; j < mCategoryListData.size(); j++) {
                        mCategoryListData.get(j).setCheck(false);
                    }

                    mCategoryListData.get(i).setCheck(true);
                    ((MainActivity) getActivity()).categoryCode = mCategoryListData.get(i).getCode();
                    page = 1;
                    loadGroups();

                    initCategory();
                }
            });

            mLayoutCategory.addView(child);
        }

        // On the first build the strip is still INVISIBLE from init. The scroll waits 100 ms
        // because HorizontalScrollView clamps scrollTo to its content width, which is unknown
        // until the new children are laid out. The null checks cover a view destroyed within that
        // delay.
        if (mLayoutCategory.getVisibility() == View.INVISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCategoryScroll != null) {
                        mCategoryScroll.scrollTo(move_px, 0);
                    }
                    if (mLayoutCategory != null) {
                        mLayoutCategory.setVisibility(View.VISIBLE);
                    }
                }
            }, 100);
        } else {
            mCategoryScroll.scrollTo(move_px, 0);
        }
    }

    /**
     * Shows mLocationListData in a dialog. A pick relabels location_txt, stores the chosen code as
     * its tag, closes the dialog and reloads from page 1. isPopupFlag is raised here and cleared
     * on dismiss, and OCL checks it so dialogs do not stack.
     */
    public void LocationPopupWidow(View view) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_select_list, null);
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (getActivity() != null) {
                    isPopupFlag = false;
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

        // This local list and adapter shadow the fragment's fields and exist only for this dialog.
        ListView mList = (ListView) layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(getActivity(), mLocationListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long arg3) {
                if (getActivity() != null) {
                    if (!((MainActivity) getActivity()).isTouchFlag) {
                        // Row 0 shows the generic location label instead of its own name, but its
                        // code is still stored as the tag.
                        if (position == 0) {
                            location_txt.setText(getString(R.string.group_location));
                        } else {
                            location_txt.setText(mLocationListData.get(position).getName());
                        }

                        location_txt.setTag(mLocationListData.get(position).getCode());

                        dialog.dismiss();

                        page = 1;
                        loadGroups();
                    }
                }
            }
        });
    }

    /**
     * list scroll listen
     */
    private AbsListView.OnScrollListener OSL = new AbsListView.OnScrollListener() {

        private int mScrollDirection = 0;
        private int mVisibleItem;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // After scrolling
                    if (getActivity() != null) {
                        // Paging waits until the list stops with the last row visible and no
                        // request running. page is advanced first and stepped back if it passes
                        // totalpage: with totalpage 3, page 3 becomes 4 and returns to 3 without a
                        // request.
                        if (!((MainActivity) getActivity()).isTouchFlag
                                && isLastFlag) {
                            page++;
                            // after scroll
                            Log.d(StaticValue.TAG, "page: " + page + ", totalpage: " + totalpage);
                            if (page > totalpage) {
                                page--;
                            } else {
                                loadGroups();
                            }
                        }
                        // StaticValue.SCROLLFLAG is a shared static that is true only while a
                        // finger drags the list; a fling leaves it unchanged until the list goes
                        // idle.
                        StaticValue.SCROLLFLAG = false;
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    StaticValue.SCROLLFLAG = true;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
            }
        }

        // Runs on every scroll change. The totalItemCount > 0 check keeps an empty list from
        // counting as scrolled to the end.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // About to scroll
            isLastFlag = (totalItemCount > 0)
                    && ((firstVisibleItem + visibleItemCount >= totalItemCount));
        }
    };

    /**
     * click listen
     */
    private View.OnClickListener OCL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                if (!((MainActivity) getActivity()).isTouchFlag) {
                    // toScroll is read only for the log line.
                    int toScroll = mCategoryScroll.getScrollX();
                    Log.d("TEST", "scroll: " + toScroll);
                    switch (v.getId()) {
                        // Tab clicks store the new type on MainActivity and call toListDrawer with
                        // an empty code and 2, the same call the swipe handler makes.
                        case R.id.main_tab1:
                            ((MainActivity) getActivity()).categoryType = "CAT00";
                            ((MainActivity) getActivity()).toListDrawer("", 2);
                            break;
                        case R.id.main_tab2:
                            ((MainActivity) getActivity()).categoryType = "CAT01";
                            ((MainActivity) getActivity()).toListDrawer("", 2);
                            break;
                        case R.id.main_tab3:
                            ((MainActivity) getActivity()).categoryType = "CAT02";
                            ((MainActivity) getActivity()).toListDrawer("", 2);
                            break;
                        case R.id.main_tab4:
                            ((MainActivity) getActivity()).categoryType = "CAT03";
                            ((MainActivity) getActivity()).toListDrawer("", 2);
                            break;
                        case R.id.main_tab5:
                            ((MainActivity) getActivity()).categoryType = "CAT04";
                            ((MainActivity) getActivity()).toListDrawer("", 2);
                            break;
                        case R.id.location:
                            if (!isPopupFlag) {
                                LocationPopupWidow(v);
                            }
                            break;
                        // The add button does not open the create screen directly. FR_71502 sends
                        // a check request, and case 800 of mHandler opens the screen only when
                        // arg1 is 0.
                        case R.id.add:
                            // 그룹 생성 가능한지 여부 판단하고 이동
                            FR_71502();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    private View.OnTouchListener OTL = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Thresholds are recomputed on each event. A horizontal travel over 120 dp counts as a
            // swipe, but only if the vertical drift from the start stays within 25 dp.
            final int SWIPE_MIN_X = CommonUtil.getDip(120, getActivity());
            final int SWIPE_MAX_Y = CommonUtil.getDip(25, getActivity());

            int X = (int) event.getRawX();
            int Y = (int) event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The first MOVE of a gesture records the start point, since 0 means unset;
                    // ACTION_DOWN records nothing.
                    if (dX == 0) {
                        dX = X;
                    }
                    if (dY == 0) {
                        dY = Y;
                    }

                    Log.i("swipe", "SWIPE_MIN_X: " + SWIPE_MIN_X + " / SWIPE_MAX_Y: " + SWIPE_MAX_Y);
                    Log.i("swipe", "X: " + X + ", dX: " + dX + " / Y: " + Y + ", dY: " + dY);

                    // Right-to-left moves to the next type, from CAT00 to CAT01 and so on. From
                    // CAT04 nothing changes and the lock is released again.
                    if ((dX - X) > SWIPE_MIN_X) {
                        Log.i("swipe", "Right to Left");

                        if (getActivity() == null) {
                            return false;
                        }

                        // While locked, the event is consumed so the list does not scroll under a
                        // switch in progress. After a switch, this also swallows the rest of the
                        // gesture.
                        if (((MainActivity) getActivity()).isTouchFlag) {
                            return true;
                        }

                        // Too much vertical travel means a scroll, so the event goes back to the
                        // list unhandled.
                        if (Math.abs(dY - Y) > SWIPE_MAX_Y) {
                            return false;
                        }

                        if (getActivity() == null) {
                            return false;
                        }

                        ((MainActivity) getActivity()).isTouchFlag = true;

                        if (mType.equals("CAT00")) {
                            ((MainActivity) getActivity()).categoryType = "CAT01";
                            ((MainActivity) getActivity()).toListDrawer("", 2);
                        } else if (mType.equals("CAT01")) {
                            ((MainActivity) getActivity()).categoryType = "CAT02";
                            ((MainActivity) getActivity()).toListDrawer("", 2);
                        } else if (mType.equals("CAT02")) {
                            ((MainActivity) getActivity()).categoryType = "CAT03";
                            ((MainActivity) getActivity()).toListDrawer("", 2);
                        } else if (mType.equals("CAT03")) {
                            ((MainActivity) getActivity()).categoryType = "CAT04";
                            ((MainActivity) getActivity()).toListDrawer("", 2);
                        } else {
                            if (getActivity() == null)
                                return false;

                            ((MainActivity) getActivity()).isTouchFlag = false;
                        }
                    } else if ((X - dX) > SWIPE_MIN_X) {
                        // Left-to-right mirrors this toward the previous type. CAT00 has no
                        // predecessor, so from there the lock is released.
                        Log.i("swipe", "Left to Right");

                        if (getActivity() == null) {
                            return false;
                        }

                        if (((MainActivity) getActivity()).isTouchFlag) {
                            return true;
                        }

                        if (Math.abs(dY - Y) > SWIPE_MAX_Y) {
                            return false;
                        }

                        if (getActivity() == null) {
                            return false;
                        }

                        ((MainActivity) getActivity()).isTouchFlag = true;
                        if (mType.equals("CAT01")) {
                            ((MainActivity) getActivity()).categoryType = "CAT00";
                            ((MainActivity) getActivity()).toListDrawer("", 2);
                        } else if (mType.equals("CAT02")) {
                            ((MainActivity) getActivity()).categoryType = "CAT01";
                            ((MainActivity) getActivity()).toListDrawer("", 2);
                        } else if (mType.equals("CAT03")) {
                            ((MainActivity) getActivity()).categoryType = "CAT02";
                            ((MainActivity) getActivity()).toListDrawer("", 2);
                        } else if (mType.equals("CAT04")) {
                            ((MainActivity) getActivity()).categoryType = "CAT03";
                            ((MainActivity) getActivity()).toListDrawer("", 2);
                        } else {
                            if (getActivity() == null)
                                return false;

                            ((MainActivity) getActivity()).isTouchFlag = false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The start point is reset when a gesture ends, so each gesture measures from its own
                    // first move.
                    dX = 0;
                    dY = 0;
                    break;
            }
            // Returning false lets the ListView keep handling the touch, so ordinary scrolling
            // continues while a swipe has not triggered.
            return false;
        }
    };

    /*
    * handler
    */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message hides the page-1 overlay first, whatever its kind.
            if (mProgressLayout != null) {
                mProgressLayout.setVisibility(View.GONE);
            }

            switch (msg.what) {
                case 1:
                    /* group list load result process */
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).isTouchFlag = false;

                        // arg1 carries the total page count and arg2 the page this reply belongs
                        // to, which overwrites page.
                        totalpage = msg.arg1;
                        page = msg.arg2;

                        if (getActivity() != null) {
                            // For a later page, the existing adapter was built over mListData, so
                            // a refresh is enough. Page 1 gets a fresh adapter, also given
                            // mHandler, and re-enables the list that loadGroups disabled.
                            if (page > 1) {
                                mAdapter.notifyDataSetChanged();

                                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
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

                            if (mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }

                            // The empty text is shown only when the list holds nothing after the
                            // reply.
                            if (mEmpty != null) {
                                if (mListData.isEmpty()) {
                                    mEmpty.setVisibility(View.VISIBLE);
                                } else {
                                    mEmpty.setVisibility(View.GONE);
                                }
                            }
                        }

                        // Stops a spinner reveal that has not fired yet, so a reply within one
                        // second never shows the spinner.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                    }
                    break;
                case 20:
                    if (getActivity() != null) {
                        if (!((MainActivity) getActivity()).isTouchFlag) {
                            // Ignored while locked. Opens the group whose id is in arg1. Because
                            // the activity's startActivityForResult is used, the result with
                            // request code 6 goes to MainActivity, not to this fragment.
                            Intent mIntent = new Intent(getActivity(), GroupActivity.class);
                            mIntent.putExtra("g_idx", msg.arg1);
                            getActivity().startActivityForResult(mIntent, 6);
                        }
                    }
                    break;
                case 800:
                    // An arg1 of 0 allows creation; any other value releases the lock and shows
                    // the error. The allowed branch keeps the lock, and onPause releases it once
                    // the new screen covers this one.
                    if(msg.arg1 == 0) {
                        if (getActivity() != null) {
                            Intent mIntent = new Intent(getActivity(), GroupCreateActivity.class);
                            getActivity().startActivityForResult(mIntent, 6);
                        }
                    } else {
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).isTouchFlag = false;
                            CodeUtil.getInstance(getActivity()).ErrorDialog(getString(R.string.group_create_error));
                        }
                    }
                    break;
                // 9000 and 9999 tear down progress state and release the touch lock. A failed list
                // load (9999) also re-enables the list and steps a failed later page back.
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
                    }
                    break;
                case 9999:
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
                        if (mList != null) {
                            mList.setEnabled(true);
                        }
                        // A visible loading text marks a failed later-page load. Stepping page
                        // back lets the next scroll to the bottom ask for the same page again.
                        if (loading_txt != null && loading_txt.getVisibility() == View.VISIBLE) {
                            page--;
                            loading_txt.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * load groups
     */
    private void loadGroups() {
        // Every call takes the lock. It stays held until mHandler handles a result or failure
        // case, or the fragment pauses.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).isTouchFlag = true;

            // Page 1 covers the list with the overlay and disables it. A later page only slides in
            // the loading text, so the current rows stay usable.
            if (page <= 1) {
                mProgressLayout.setVisibility(View.VISIBLE);

                // The guard stops a second timer from starting while a first-page spinner reveal
                // is already pending.
                if (mTimer == null) {
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            // A TimerTask runs on the Timer's own thread, so the view change is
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
                    }, 1000L);
                }

                mList.setEnabled(false);
            } else {
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
                loading_txt.startAnimation(anim);
                loading_txt.setVisibility(View.VISIBLE);
            }

            // Hidden at the start of every load; the result handler decides again whether to show
            // it.
            mEmpty.setVisibility(View.GONE);

            RbPreference pref = new RbPreference(getActivity());
            JSONObject json = new JSONObject();
            try {
                // The request holds url plus params.data. The data object carries the member id,
                // page, an empty search, the checked category code, country and location from
                // preferences, and the sort.
                json.put("url", StaticValue.FR_41202);

                JSONObject data = new JSONObject();
                data.put("m_idx", pref.getValue("idx", 0));
                data.put("page", page);
                data.put("search", "");

                String category = "";
                // Scans every entry, so the last checked one wins. The CAT00 all-entry contributes
                // an empty code.
                for (int i = 0; i < mCategoryListData.size(); i++) {
                    if (mCategoryListData.get(i).isCheck()) {
                        category = mCategoryListData.get(i).getCode();
                    }
                }
                data.put("category", category);

                data.put("country", pref.getValue("search_country", ""));
                data.put("location", pref.getValue("search_location", ""));
                data.put("sort", mSort);

                JSONObject jsonO = new JSONObject();
                jsonO.put("data", data);
                json.put("params", jsonO);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // mListData and page are passed along with the request, and mHandler is given to the
            // task for the outcome.
            CommonAsyncTask.getInstance(getActivity(), mHandler).FR_41202(json, mListData, page);
        }
    }

    /*
     * group make check
     */
    private void FR_71502() {
        // Takes the lock before the check request. Case 800 or a failure case in mHandler releases
        // it, or onPause does.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).isTouchFlag = true;

            RbPreference pref = new RbPreference(getActivity());
            JSONObject json = new JSONObject();
            try {
                json.put("url", StaticValue.FR_71502);

                JSONObject data = new JSONObject();
                data.put("m_idx", pref.getValue("idx", 0));

                JSONObject jsonO = new JSONObject();
                jsonO.put("data", data);
                json.put("params", jsonO);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CommonAsyncTask.getInstance(getActivity(), mHandler).FR_71502(json);
        }
    }
}
