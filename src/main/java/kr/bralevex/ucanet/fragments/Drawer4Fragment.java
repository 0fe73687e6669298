/*
 * Shows a paged grid of groups that the user filters by category chip and by region, and lets the
 * user open a group or jump to other drawers through the tab bar. onCreateView runs init
 * (listeners, views, region list), then initFilter (category list and chips), then loadGroups,
 * which builds a JSON request and hands it to CommonAsyncTask.FR_41802 along with mListData, page
 * and mHandler. mHandler receives the outcome as message code 1 (success, with total pages and
 * page), 9000 or 9999, and updates the grid, the spinner and the paging state. isTouchFlag is the
 * shared guard: loadGroups sets it, the handler clears it, and while it is set the tab clicks,
 * bottom-reached paging and region picks are ignored. The selected region lives in the tag of
 * location_txt and is written to the "search_location" preference only after a successful load.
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
import android.view.View;
import android.view.ViewGroup;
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
import kr.bralevex.ucanet.MainActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.GroupFacilAdapter;
import kr.bralevex.ucanet.adapters.PopupListAdapter;
import kr.bralevex.ucanet.beans.CategoryBean;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.beans.PopupListBean;
import kr.bralevex.ucanet.view.ExGridView;
import kr.bralevex.ucanet.view.InteractiveScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View references live only between onCreateView and onDestroyView, where they are set to null;
 * the handler and timer code null-check them because results can arrive after the view is gone.
 */
public class Drawer4Fragment extends Fragment {
    private View view;
    /**
     * mType is compared with the first five characters of each category code; mCode is either a
     * full code or the suffix that follows mType.
     */
    private String mType;
    private String mCode;
    /**
     * param1 is stored under "type" and param2 under "code", and onCreate reads them back under
     * those keys.
     */
    public static Drawer4Fragment newInstance(String param1, String param2) {
        Drawer4Fragment fragment = new Drawer4Fragment();
        Bundle args = new Bundle();
        args.putString("type", param1);
        args.putString("code", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True from the start of loadGroups until the handler reports a result. It is also cleared by
     * onPause and by the region dialog's dismiss listener.
     */
    private boolean isTouchFlag;
    /**
     * Keeps a second region dialog from opening while one is already shown.
     */
    private boolean isPopupFlag;
    private LinearLayout mLayoutCategory;
    private HorizontalScrollView mCategoryScroll;
    /**
     * Horizontal offset that initCategory scrolls the chip strip to, so the checked chip is in
     * view.
     */
    private int move_px;

    private ExGridView mList;
    private GroupFacilAdapter mAdapter;
    /**
     * The grid adapter's data and the list passed to FR_41802. A category change replaces it with
     * a new list, so the page-1 result must build a new adapter over the new reference.
     */
    private ArrayList<GroupBean> mListData;
    private InteractiveScrollView mScrollView;
    private RelativeLayout mProgressLayout;
    private ProgressBar mProgressBar;
    private TextView mEmpty;

    private TextView location_txt;
    private ArrayList<CategoryBean> mCategoryListData;
    private ArrayList<PopupListBean> mLocationListData;
    private ProgressDialog mProgressDialog;
    private Timer mTimer;

    /**
     * page is 1-based. totalpage starts at 0, so a bottom-reached event before any result raises
     * page to 2, finds it above 0, and puts it back.
     */
    private int page=1;
    private int totalpage=0;

    public Drawer4Fragment() {
        isTouchFlag=false;
        isPopupFlag=false;
        page=1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as mType, mCode and page across configuration
        // changes, while the view fields are rebuilt in onCreateView.
        setRetainInstance(true);
        // Requires creation through newInstance; without arguments getArguments() returns null and
        // this throws.
        mType = getArguments().getString("type");
        mCode = getArguments().getString("code");
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_drawer4, container, false);
        // The order matters: init must run first, because initFilter draws into mLayoutCategory
        // and loadGroups reads location_txt's tag. initFilter must run before loadGroups, which
        // reads mCategoryListData.
        init();
        initFilter();
        // A recreated view always restarts from an empty list at page 1, even when the instance
        // was retained.
        mListData=new ArrayList<>();
        page=1;
        TextView tab1=(TextView)view.findViewById(R.id.tab1);
        tab1.setTextColor(getResources().getColor(R.color.header_txt));
        tab1.setBackgroundResource(R.drawable.location_tab_left);

        loadGroups();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Clearing the guard here means a load still in flight at pause does not keep blocking
        // input after resume.
        isTouchFlag=false;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches drawable callbacks and empties the tree so the old view hierarchy is not kept
        // alive. The nulled fields then make any late handler message skip its UI work.
        unbindDrawables(view);
        mLayoutCategory=null;
        mCategoryScroll=null;
        mList=null;
        mProgressLayout=null;
        mProgressBar=null;
        mEmpty=null;
        location_txt=null;
        mScrollView=null;
        view=null;
        // Cancels a pending spinner task, which would otherwise still call getActivity() after the
        // view is destroyed.
        if ( mTimer != null ) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Recurses depth-first. AdapterView subclasses are not emptied because removeAllViews throws
     * UnsupportedOperationException on them; only their own background is detached.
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

    private void init(){
        TextView main_tab1=(TextView)view.findViewById(R.id.main_tab1);
        TextView main_tab2=(TextView)view.findViewById(R.id.main_tab2);
        TextView main_tab3=(TextView)view.findViewById(R.id.main_tab3);
        TextView main_tab4=(TextView)view.findViewById(R.id.main_tab4);
        TextView main_tab5=(TextView)view.findViewById(R.id.main_tab5);
        main_tab1.setOnClickListener(onClickListener);
        main_tab2.setOnClickListener(onClickListener);
        main_tab3.setOnClickListener(onClickListener);
        main_tab4.setOnClickListener(onClickListener);
        main_tab5.setOnClickListener(onClickListener);

        mLayoutCategory = (LinearLayout) view.findViewById(R.id.layout_category);
        mCategoryScroll = (HorizontalScrollView) view.findViewById(R.id.category_scroll);
        mList=(ExGridView)view.findViewById(R.id.listView5);
        mProgressBar=(ProgressBar)view.findViewById(R.id.progressBar);
        mProgressLayout=(RelativeLayout)view.findViewById(R.id.progressLayout);
        mEmpty=(TextView)view.findViewById(R.id.empty_txt);
        // The chip strip stays hidden until initCategory has scrolled it to the checked chip, so
        // the user does not see it jump.
        mLayoutCategory.setVisibility(View.INVISIBLE);

        mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);
        TextView tab1=(TextView)view.findViewById(R.id.tab1);
        TextView tab2=(TextView)view.findViewById(R.id.tab2);
        tab1.setOnClickListener(onClickListener);
        tab2.setOnClickListener(onClickListener);
        LinearLayout location=(LinearLayout)view.findViewById(R.id.location);
        location_txt=(TextView)view.findViewById(R.id.location_txt);
        location.setOnClickListener(onClickListener);
        mScrollView =(InteractiveScrollView) view.findViewById(R.id.scroll_view);
        // Loads the next page when the scroll view hits bottom, but only if no load is running.
        // Example: totalpage 3, page 3 becomes 4, which is above 3, so it reverts to 3 and nothing
        // loads.
        mScrollView.setOnBottomReachedListener(
                new InteractiveScrollView.OnBottomReachedListener() {

                    @Override
                    public void onBottomReached() {
                        if (!isTouchFlag) {
                            page++;
                            if (page > totalpage) {
                                page--;
                            } else {
                                loadGroups();
                            }

                        }
                    }
                });
        // position indexes mListData directly. Starting through the activity with request code 6
        // routes the result to the activity's onActivityResult rather than to this fragment.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent mIntent=new Intent(getActivity(), GroupActivity.class);
                mIntent.putExtra("g_idx", mListData.get(position).getG_idx());
                getActivity().startActivityForResult(mIntent,6);

            }
        });

        // The tag of location_txt carries the selected region code, restored from the
        // "search_location" preference (empty means all regions). The label is replaced below only
        // when a code in the table matches it.
        RbPreference pref=new RbPreference(getActivity());
        JSONArray obj=CodeUtil.getInstance(getActivity()).getQuery("지역");
        location_txt.setText("지역");
        location_txt.setTag(pref.getValue("search_location", ""));
        // Index 0 is the synthetic "all locations" entry with an empty code; table entries follow
        // in query order.
        mLocationListData =new ArrayList<PopupListBean>();
        PopupListBean mBean1=new PopupListBean();
        mBean1.setCode("");
        mBean1.setName(getString(R.string.all_location));
        mLocationListData.add(mBean1);

        for (int i = 0; i<obj.length(); i++){
            try {
                if(obj.getJSONObject(i).getString("code").equals(pref.getValue("search_location",""))){
                    location_txt.setText(obj.getJSONObject(i).getString("code_name"));
                }
                PopupListBean mBean=new PopupListBean();
                mBean.setCode(obj.getJSONObject(i).getString("code"));
                mBean.setName(obj.getJSONObject(i).getString("code_name"));
                mLocationListData.add(mBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void ClearTabs(){
        TextView tab1=(TextView)view.findViewById(R.id.tab1);
        TextView tab2=(TextView)view.findViewById(R.id.tab2);
        tab1.setTextColor(getResources().getColor(R.color.txt));
        tab1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        tab2.setTextColor(getResources().getColor(R.color.txt));
        tab2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Shared by the drawer tabs, the list tabs and the region button. Every click is ignored while
     * a load runs.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!isTouchFlag) {
                String category="";
                // If more than one chip were checked, the last checked one wins; the same rule is
                // used in loadGroups.
                for(int i=0; i<mCategoryListData.size(); i++){
                    if(mCategoryListData.get(i).isCheck()){
                        category=mCategoryListData.get(i).getCode();
                    }
                }
                switch(v.getId()){
                    case R.id.main_tab1:
                        ((MainActivity)getActivity()).toMyDrawer();
                        break;
                    case R.id.main_tab2:
                        ((MainActivity)getActivity()).toHomeDrawer();
                        break;
                    case R.id.main_tab3:
                        ((MainActivity)getActivity()).toListDrawer(category, 2);
                        break;
                    case R.id.main_tab4:
                        ((MainActivity)getActivity()).toEventDrawer();
                        break;
                    case R.id.main_tab5:
                        ((MainActivity)getActivity()).toListDrawer(category, 4);
                        break;
                    case R.id.location:
                        // Guards against stacking region dialogs from repeated taps.
                        if(!isPopupFlag)
                            LocationPopupWidow(v);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The full-screen overlay is hidden for every message code, including unknown ones.
            if(mProgressLayout!= null) {
                mProgressLayout.setVisibility(View.GONE);
            }
            switch (msg.what) {
                case 1:
                    isTouchFlag=false;
                    totalpage = msg.arg1;
                    page = msg.arg2;
                    if (getActivity() != null) {
                        // Later pages reuse the bound adapter and only notify it. Page 1 needs a
                        // fresh adapter because mListData may be a new list after a category
                        // change.
                        if (page > 1) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter = new GroupFacilAdapter(getActivity(), mHandler, mListData);
                            if (mList != null) {
                                mList.setAdapter(mAdapter);
                                mList.setEnabled(true);
                            }
                        }
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        if (mEmpty != null) {
                            if (mListData.isEmpty()) {
                                mEmpty.setVisibility(View.VISIBLE);
                            } else {
                                mEmpty.setVisibility(View.GONE);
                            }
                        }
                        // Saving the region only here keeps a failed load from changing the stored
                        // region.
                        RbPreference pref=new RbPreference(getActivity());
                        pref.put("search_location", location_txt.getTag().toString().trim());
                    }
                    if ( mTimer != null ) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    break;
                // 9000 and 9999 are failure paths. They must also clear isTouchFlag, or every
                // later tap and page load would be blocked. A failed list load (9999) also
                // re-enables the grid and steps a failed later page back.
                case 9000:
                    if(mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    if ( mTimer != null ) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    isTouchFlag=false;
                    break;
                case 9999:
                    if(mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    isTouchFlag=false;
                    if (page > 1) {
                        page--;
                    }
                    if (mList != null) {
                        mList.setEnabled(true);
                    }
                    if ( mTimer != null ) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds mCategoryListData from the category code table. A code's first five characters are
     * its group and the rest is the subcode, where "000" marks the group's own entry. Example:
     * with mType "CAT01" and mCode "002", code "CAT01002" equals mType+mCode and is checked, which
     * clears catFlag.
     */
    private void initFilter(){
        mCategoryListData=new ArrayList<CategoryBean>();
        boolean catFlag=true;
        Configuration config = getResources().getConfiguration();
        Locale locale;
        // Android N added getLocales(); older versions only expose the single config.locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            locale = config.getLocales().get(0);
        }else
            locale = config.locale;

        JSONArray obj=CodeUtil.getInstance(getActivity()).getQuery("카테고리");
        // The "CAT00" type lists every group: a synthetic "all" chip with an empty code comes
        // first, then every non-"000" code from all groups.
        if(mType.equals("CAT00")){
            CategoryBean mBean=new CategoryBean();
            mBean.setMain_img("");
            mBean.setCode("");
            mBean.setTxt(getString(R.string.drawer_2_0));
            Log.d("TEST", "code: "+mCode);
            if(mCode.equals("")||mCode.equals("000")){
                mBean.setCheck(true);
            }else{
                mBean.setCheck(false);
            }
            mCategoryListData.add(mBean);

            for (int i = 0; i<obj.length(); i++){
                try {
                    CategoryBean mBean1=new CategoryBean();
                    mBean1.setMain_img(obj.getJSONObject(i).getString("img"));
                    mBean1.setCode(obj.getJSONObject(i).getString("code"));
                    // Korean UI shows code_name; any other language shows the other1 column.
                    if(locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
                        mBean1.setTxt(obj.getJSONObject(i).getString("code_name"));
                    }else{
                        mBean1.setTxt(obj.getJSONObject(i).getString("other1"));
                    }
                    // Assumes every code has at least five characters; a shorter one makes
                    // substring throw StringIndexOutOfBoundsException, which this catch does not
                    // handle.
                    if(!mBean1.getCode().substring(5).equals("000")){
                        if(mBean1.getCode().equals(mCode) || mBean1.getCode().equals(mType+mCode)){
                            mBean1.setCheck(true);
                            catFlag=false;
                        }else{
                            mBean1.setCheck(false);
                        }
                        mCategoryListData.add(mBean1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            // Any other type keeps only the codes whose group prefix equals mType. Its "000" entry
            // becomes the "all" chip, labelled with the drawer_2_0 string and given that full
            // code.
            for (int i = 0; i<obj.length(); i++){
                try {
                    CategoryBean mBean=new CategoryBean();
                    mBean.setMain_img(obj.getJSONObject(i).getString("img"));
                    mBean.setCode(obj.getJSONObject(i).getString("code"));
                    if(mBean.getCode().substring(5).equals("000")){
                        mBean.setTxt(getString(R.string.drawer_2_0));
                        if(mCode.equals("")||mCode.equals("000")){
                            mBean.setCheck(true);
                        }else{
                            mBean.setCheck(false);
                        }
                    }else {
                        if(locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
                            mBean.setTxt(obj.getJSONObject(i).getString("code_name"));
                        }else{
                            mBean.setTxt(obj.getJSONObject(i).getString("other1"));
                        }
                        // A matching code from another group is marked checked, but it does not
                        // clear catFlag and is then dropped below, so it never counts as the
                        // selection.
                        if(mBean.getCode().equals(mCode) || mBean.getCode().equals(mType+mCode)){
                            mBean.setCheck(true);
                            if(mBean.getCode().substring(0,5).equals(mType)){
                                catFlag=false;
                            }
                        }else{
                            mBean.setCheck(false);
                        }
                    }
                    if(mBean.getCode().substring(0,5).equals(mType)) {
                        mCategoryListData.add(mBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // With no visible chip checked, the first chip becomes the selection and mCode is cleared.
        // get(0) needs at least one entry: the CAT00 branch always adds one, while other types
        // need a code with their prefix.
        if(catFlag){
            mCategoryListData.get(0).setCheck(true);
            mCode="";
        }
        initCategory();
    }
    /**
     * Rebuilds the whole chip strip from mCategoryListData on each call, including after every
     * chip tap.
     */
    private void initCategory(){
        move_px=0;
        mLayoutCategory.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < mCategoryListData.size(); i++) {
            View child = inflater.inflate(R.layout.addview_category_list, null);
            ImageView img= (ImageView) child.findViewById(R.id.img);
            TextView title=(TextView)child.findViewById(R.id.title);
            ImageView check=(ImageView)child.findViewById(R.id.check);

            // The "all" chip is recognised by its label text, not by its code.
            if(mCategoryListData.get(i).getTxt().equals(getString(R.string.drawer_2_0))){
                img.setImageResource(R.drawable.ico_category_all);
            }else if(mCategoryListData.get(i).getMain_img().equals("") ||  mCategoryListData.get(i).getMain_img()==null) {
                Picasso.with(getActivity())
                        .load(R.drawable.bg_noimg)
                        .fit()
                        .centerCrop()
                        .into(img);
            }else{
                // The image URL is CATEGORY_URL followed by the stored image name; bg_noimg shows
                // while loading and on error.
                Picasso.with(getActivity())
                        .load(StaticValue.CATEGORY_URL+mCategoryListData.get(i).getMain_img())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.bg_noimg)
                        .error(R.drawable.bg_noimg)
                        .into(img);
            }
            if(mCategoryListData.get(i).isCheck()){
                check.setVisibility(View.VISIBLE);
                // Chips 0 and 1 leave the offset at 0. Example: i = 3 gives (3 - 1) * 95 - 35 =
                // 155, which is passed through CommonUtil.getDip.
                if(i>1) {
                    move_px = CommonUtil.getDip(((i - 1) * 95) - 35, getActivity());
                }
            }else{
                check.setVisibility(View.INVISIBLE);
            }

            title.setText(mCategoryListData.get(i).getTxt());
            // The chip's index is stored as a string tag so the shared click code can tell which
            // chip was tapped.
            child.setTag("" + i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the tabs, chip taps are not guarded by isTouchFlag. The tap makes
                    // this chip the only checked one, tells MainActivity, restarts at page 1 with
                    // a new list, loads, and redraws the chips.
                    int i = Integer.valueOf(v.getTag().toString());
                    for(int j=0; j<mCategoryListData.size(); j++){
                        mCategoryListData.get(j).setCheck(false);
                    }
                    mCategoryListData.get(i).setCheck(true);
                    ((MainActivity)getActivity()).setCategoryCode(mCategoryListData.get(i).getCode());
                    page=1;
                    mListData=new ArrayList<>();
                    loadGroups();
                    initCategory();
                }
            });
            // 레이아웃을 추가한다.
            mLayoutCategory.addView(child);

        }
        // On the first draw, the 100 ms delay lets the new chips be laid out before scrollTo runs,
        // and only then is the strip revealed. Later redraws scroll at once.
        if(mLayoutCategory.getVisibility()==View.INVISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCategoryScroll.scrollTo(move_px, 0);
                    mLayoutCategory.setVisibility(View.VISIBLE);
                }
            },100);
        }else{
            mCategoryScroll.scrollTo(move_px, 0);
        }
    }

    //팝업창(지역 선택)
    public void LocationPopupWidow(View v) {
        // Shows the region list in a dialog; picking an item updates location_txt and reloads from
        // page 1.
        LayoutInflater inflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout=inflater.inflate(R.layout.popup_select_list, null);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        // Runs when the dialog closes without a pick (back key or outside tap) and releases both
        // guards.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag=false;
                isPopupFlag=false;
                dialog.dismiss();
            }
        });
        dialog.show();
        isPopupFlag=true;

        // These locals shadow the grid and adapter fields and refer only to the popup's list.
        ListView mList=(ListView)layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter=new PopupListAdapter(getActivity(), mLocationListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long arg3) {
                // Position 0 is the "all" entry; it shows the group_location label and sets an
                // empty code as the tag.
                if (!isTouchFlag) {
                    if(position==0){
                        location_txt.setText(getString(R.string.group_location));
                    }else {
                        location_txt.setText(mLocationListData.get(position).getName());
                    }
                    location_txt.setTag(mLocationListData.get(position).getCode());
                    dialog.setOnDismissListener(null);
                    isPopupFlag = false;
                    dialog.dismiss();
                    // A region change restarts paging from page 1. loadGroups() sets isTouchFlag,
                    // and the dismiss listener was removed above so it cannot clear it mid-load.
                    page = 1;
                    loadGroups();
                }
            }
        });
    }

    /**
     * Sets the guard, shows loading UI for page 1 only, builds the request from the current page,
     * checked category and region tag, and sends it. The result arrives later as a message to
     * mHandler.
     */
    private void loadGroups(){
        isTouchFlag = true;
        if (page <= 1) {
            mProgressLayout.setVisibility(View.VISIBLE);
            // A timer still pending is reused instead of adding a second one. The handler cancels
            // it, so the spinner appears only if a page-1 load takes longer than 1000 ms.
            if(mTimer == null) {
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own thread, so the view change is posted
                        // to the UI thread.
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
            // The grid stays disabled until a page-1 success or a 9999 result re-enables it.
            mList.setEnabled(false);
        }
        mEmpty.setVisibility(View.GONE);
        RbPreference pref=new RbPreference(getActivity());

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_41802);
            JSONObject data = new JSONObject();
            // The member index comes from the "idx" preference and defaults to 0.
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("page", page);
            data.put("search", "");
            String category="";
            for(int i=0; i<mCategoryListData.size(); i++){
                if(mCategoryListData.get(i).isCheck()){
                    category=mCategoryListData.get(i).getCode();
                }
            }
            data.put("category", category);
            // An empty tag requests all regions.
            data.put("location", location_txt.getTag().toString());

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passes the current mListData and page along with the request, and the result comes back
        // to mHandler.
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_41802(json, mListData, page);
    }
}
