/*
 * Lets the user search groups by keyword, filtered by a country and region kept in RbPreference,
 * or pick a category, and hands the choice back to the caller through setResult. onCreate runs
 * init and then FR_43402. init builds the category grid and the country and region lists from
 * CodeUtil queries and wires the keyword and location boxes, which switch between a waiting
 * screen, the result list and the location panel. The requests pass mHandler to CommonAsyncTask,
 * and its message codes drive the screen: dismissing the dialog, clearing the isTouchFlag busy
 * state and refreshing the lists. Scrolling to the end asks for the next page, and a group picked
 * from the list opens GroupActivity, whose result is passed back up.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.CategorySelectAdapter;
import kr.bralevex.ucanet.adapters.GroupLocationAdapter;
import kr.bralevex.ucanet.adapters.SearchAdapter;
import kr.bralevex.ucanet.beans.CategoryBean;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.beans.PopupListBean;
import kr.bralevex.ucanet.view.ExGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The keyword search is paged: page is the last page shown and totalpage the count from the last
 * reply. Results go into mListData, which a new search replaces with a fresh list.
 */
public class GroupSearchActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private EditText editKeyword, editLocation;
    private ScrollView mSearchWait;
    private ExGridView mGrid;
    private View mLayoutLocation;
    private ListView mCountryList, mLocationList, mList;
    private ProgressDialog mProgressDialog;
    private GroupLocationAdapter mCountryAdapter, mLocationAdapter;
    private ArrayList<PopupListBean> mCountryListData, mLocationListData;
    private ArrayList<CategoryBean> mGridData;
    private CategorySelectAdapter mGridAdapter;
    private ArrayList<GroupBean> mListData;
    private SearchAdapter mSearchAdapter;
    private Timer mTimer;
    private TextView mEmpty;

    /**
     * isTouchFlag is the busy flag: it is set when a request starts and cleared by the handler.
     * While it is set, paging and the options menu do nothing. submitTag is true when the screen
     * was opened with a tag to search for.
     */
    private boolean isTouchFlag = false, isPopupFlag = false, isLastFlag = false, mCountrySelect = false, submitTag;
    /**
     * Page numbers start at 1. A totalpage of 0 means no result yet, so no further page can be
     * asked for.
     */
    private int page = 1, totalpage = 0;
    private String searchTxt;
    private MenuItem searchMenuItem;
    private TextView loading_txt;

    /**
     * The handler is an anonymous inner class, so it holds the activity. That is why onDestroy
     * nulls the views and the code checks several of them for null before use.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Each message, whatever its code, first closes any progress dialog, because the
            // request methods open one before handing off.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            switch (msg.what) {
                // On either of these codes the busy state is cleared and any timer is stopped, so
                // paging and the menu work again. The list data is left untouched; 9999 also
                // hides the loading text of a failed later page.
                case 9000:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    isTouchFlag = false;
                    if (mList != null) {
                        mList.setEnabled(true);
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    break;
                case 9999:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    isTouchFlag = false;
                    if (mList != null) {
                        mList.setEnabled(true);
                    }
                    if (loading_txt != null) {
                        loading_txt.setVisibility(View.GONE);
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    break;
                // A page of search results arrived. arg1 is the total page count and arg2 the page
                // now loaded, which also undoes the temporary page bump made by the scroll
                // listener.
                case 1:
                    isTouchFlag = false;
                    totalpage = msg.arg1;
                    page = msg.arg2;
                    // Pages after the first only refresh the current adapter and hide the loading
                    // text at the bottom. Page 1 needs a new adapter, because a new search has
                    // replaced mListData with a fresh ArrayList, and the old adapter would still
                    // show the previous list.
                    if (page > 1) {
                        mSearchAdapter.notifyDataSetChanged();
                        Animation anim = AnimationUtils.loadAnimation(GroupSearchActivity.this, R.anim.slide_out_bottom);
                        if (loading_txt != null) {
                            loading_txt.startAnimation(anim);
                            loading_txt.setVisibility(View.GONE);
                        }
                    } else {
                        mSearchAdapter = new SearchAdapter(GroupSearchActivity.this, mHandler, mListData);
                        if (mList != null) {
                            mList.setAdapter(mSearchAdapter);
                            mList.setEnabled(true);
                        }
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (mEmpty != null) {
                        if (mListData.isEmpty()) {
                            mEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mEmpty.setVisibility(View.GONE);
                        }
                    }
                    // For a tag search the keyboard is hidden once, after the first result, and
                    // then the flag is cleared so later searches leave it alone.
                    if (submitTag) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editKeyword.getWindowToken(), 0);
                        submitTag = false;
                    }
                    break;
                // Category data was refreshed, presumably filled into mGridData by FR_43402, so
                // only the grid needs redrawing.
                case 100:
                    mGridAdapter.notifyDataSetChanged();
                    break;
                // Bookmark toggle reply. arg1 is the group id and the "bookmark" extra is its new
                // state. Only the first row with that g_idx is updated, then the loop stops.
                case 300:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    for (int i = 0; i < mListData.size(); i++) {
                        if (mListData.get(i).getG_idx() == msg.arg1) {
                            mListData.get(i).setBookmark(msg.getData().getBoolean("bookmark"));
                            break;
                        }
                    }
                    if (msg.getData().getBoolean("bookmark")) {
                        Toast.makeText(GroupSearchActivity.this, getResources().getString(R.string.group_bookmark_on), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GroupSearchActivity.this, getResources().getString(R.string.group_bookmark_off), Toast.LENGTH_SHORT).show();
                    }
                    mSearchAdapter.notifyDataSetChanged();
                    break;
                case 50: // 그룹 위치 선택
                    // Exactly one region row ends up checked: the one whose code matches
                    // location_code. An empty code checks the all entry.
                    for (int i = 0; i < mLocationListData.size(); i++) {
                        mLocationListData.get(i).setCheck(mLocationListData.get(i).getCode().equals(msg.getData().getString("location_code")));
                    }
                    mLocationAdapter.notifyDataSetChanged();
                    RbPreference pref = new RbPreference(GroupSearchActivity.this);
                    pref.put("search_location", msg.getData().getString("location_code"));
                    String country_name = "";
                    // The country name is looked up from the saved search_country. If the query
                    // returns an empty array, getJSONObject(0) throws and country_name stays "".
                    // The box then shows the region name, else the country name, else nothing.
                    try {
                        country_name = CodeUtil.getInstance(GroupSearchActivity.this).getQuery("국가_선택", pref.getValue("search_country", "")).getJSONObject(0).getString("code_name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!msg.getData().getString("location").equals("")) {
                        editLocation.setText(msg.getData().getString("location"));
                    } else if (!country_name.equals("")) {
                        editLocation.setText(country_name);
                    } else {
                        editLocation.setText("");
                    }
                    // Moving focus to the keyword box takes it off editLocation, whose focus
                    // listener then hides the location panel again.
                    editKeyword.requestFocus();
                    break;
                case 51: // 그룹 국가 선택
                    // A new country resets the region choice. Both the checks and the saved
                    // search_location go back to the all entry with code "", so a region from
                    // another country is never kept.
                    mCountrySelect = true;

                    for (int i = 0; i < mCountryListData.size(); i++) {
                        mCountryListData.get(i).setCheck(mCountryListData.get(i).getCode().equals(msg.getData().getString("country_code")));
                    }
                    for (int i = 0; i < mLocationListData.size(); i++) {
                        mLocationListData.get(i).setCheck(mLocationListData.get(i).getCode().equals(""));
                    }
                    mCountryAdapter.notifyDataSetChanged();
                    mLocationAdapter.notifyDataSetChanged();
                    RbPreference pref1 = new RbPreference(GroupSearchActivity.this);
                    pref1.put("search_country", msg.getData().getString("country_code"));
                    pref1.put("search_location", "");
                    // An empty country name stands for the all entry, so the region list is left
                    // as it is and only the box is cleared. Otherwise the region list is rebuilt:
                    // the all entry comes first and is checked, followed by that country's
                    // regions, none of them checked.
                    if (msg.getData().getString("country").equals("")) {
                        editLocation.setText("");
                        editKeyword.requestFocus();
                    } else {
                        mLocationListData.clear();
                        PopupListBean bean = new PopupListBean();
                        bean.setCode("");
                        bean.setName(getString(R.string.drawer_2_0));
                        bean.setCheck(true);
                        mLocationListData.add(bean);
                        JSONArray obj = CodeUtil.getInstance(GroupSearchActivity.this).getQuery("지역", msg.getData().getString("country_code"));
                        for (int i = 0; i < obj.length(); i++) {
                            try {
                                PopupListBean bean1 = new PopupListBean();
                                bean1.setCode(obj.getJSONObject(i).getString("code"));
                                bean1.setName(obj.getJSONObject(i).getString("code_name"));
                                bean1.setCheck(false);
                                mLocationListData.add(bean1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mLocationAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_search);

        init();

        FR_43402();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the busy flag on return from another screen so the menu and paging respond again,
        // even if a reply never cleared it.
        isTouchFlag = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches background drawables and empties the view tree before dropping the references.
        // The timer is cancelled because the handler could otherwise still run against the nulled
        // views.
        unbindDrawables(findViewById(R.id.layout));
        toolbar = null;
        editKeyword = null;
        editLocation = null;
        mSearchWait = null;
        mGrid = null;
        mLayoutLocation = null;
        mCountryList = null;
        mLocationList = null;
        mList = null;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        mEmpty = null;
        loading_txt = null;
        if (mTimer != null) {
            mTimer.cancel();
        }

    }


    /**
     * Walks the tree depth first, clearing each background's callback. Children are removed from
     * plain ViewGroups only, because AdapterView does not support removeAllViews and throws
     * UnsupportedOperationException.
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

    private void init() {
        Intent getI = getIntent();
        // "fromTag" and "tag" come from the caller. When set, the keyword is pre-filled and the
        // keyboard is hidden after the first results.
        submitTag = getI.getBooleanExtra("fromTag", false);
        searchTxt = "";

        // From API 23 the getColor overload that takes a theme is used. On API 21 to 22 the older
        // one is used, and below 21 the status bar colour is left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.main_color_dark4, null));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.main_color_dark4));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);

        editKeyword = (EditText) findViewById(R.id.edit_keyword);
        editLocation = (EditText) findViewById(R.id.edit_location);

        editKeyword.addTextChangedListener(new TextWatcher() { // 입력값이 비면 검색 대기 화면으로 돌아간다
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the keyword returns to the waiting screen with the category grid. The
                // last results stay in mListData until the next search.
                if (s.toString().equals("")) {
                    mSearchWait.setVisibility(View.VISIBLE);
                    mList.setVisibility(View.GONE);
                    mLayoutLocation.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A search needs at least two characters, otherwise an error dialog is shown
                    // and nothing is sent. The search action is consumed either way, and other
                    // actions are passed on.
                    if (v.getText().length() < 2) {
                        CodeUtil.getInstance(GroupSearchActivity.this).ErrorDialog(getString(R.string.search_keyword_length));
                    } else {
                        mSearchWait.setVisibility(View.GONE);
                        mList.setVisibility(View.VISIBLE);
                        mLayoutLocation.setVisibility(View.GONE);
                        searchTxt = v.getText().toString();
                        // Each new search restarts at page 1 with an empty list, so FR_41902 shows
                        // the blocking dialog and case 1 builds a new adapter.
                        page = 1;
                        mListData = new ArrayList<GroupBean>();
                        FR_41902();
                    }
                    flag = true;
                }
                return flag;
            }
        });

        editKeyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing keyword focus opens the location panel. Gaining it with text already
                // typed reruns the search from page 1, so a changed country or region takes
                // effect.
                if (!hasFocus) {
                    mSearchWait.setVisibility(View.GONE);
                    mList.setVisibility(View.GONE);
                    mLayoutLocation.setVisibility(View.VISIBLE);
                    mEmpty.setVisibility(View.GONE);
                } else {
                    if (((EditText) v).getText().toString().equals("")) {
                        editLocation.clearFocus();
                        mSearchWait.setVisibility(View.VISIBLE);
                        mList.setVisibility(View.GONE);
                        mLayoutLocation.setVisibility(View.GONE);
                    } else {
                        editLocation.clearFocus();
                        mSearchWait.setVisibility(View.GONE);
                        mList.setVisibility(View.VISIBLE);
                        mLayoutLocation.setVisibility(View.GONE);
                        searchTxt = editKeyword.getText().toString();

                        page = 1;
                        mListData = new ArrayList<GroupBean>();
                        FR_41902();
                    }
                }
            }
        });

        mSearchWait = (ScrollView) findViewById(R.id.search_wait);
        mGrid = (ExGridView) findViewById(R.id.gridView);
        mList = (ListView) findViewById(R.id.search_result);
        mEmpty = (TextView) findViewById(R.id.empty_txt);
        loading_txt = (TextView) findViewById(R.id.loading_txt);

        mGridData = new ArrayList<CategoryBean>();

        // API 24 and up reads the first locale of the list, and older versions the single locale
        // field. It decides whether category names come from code_name (Korean) or other1.
        final Configuration config = getResources().getConfiguration();
        final Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }
        JSONArray obj = CodeUtil.getInstance(this).getQuery("카테고리");
        for (int i = 0; i < obj.length(); i++) {
            try {
                CategoryBean mBean = new CategoryBean();
                mBean.setMain_img(obj.getJSONObject(i).getString("img"));
                mBean.setCode(obj.getJSONObject(i).getString("code"));
                if (locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
                    mBean.setTxt(obj.getJSONObject(i).getString("code_name"));
                } else {
                    mBean.setTxt(obj.getJSONObject(i).getString("other1"));
                }
                // Codes are expected to be at least five characters long, or substring throws.
                // Entries whose part after the first five characters is "000" are left out of the
                // grid.
                if (!mBean.getCode().substring(5).equals("000")) {
                    mGridData.add(mBean);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code is split at index 5 and the fifth character is parsed as the type
                // number. For a made-up "abcd3010" the type is "abcd3", code_type is 3 and code is
                // "010". A non-digit there would throw NumberFormatException.
                String type = mGridData.get(position).getCode().substring(0, 5);
                String code = mGridData.get(position).getCode().substring(5);

                Intent mIntent = new Intent();
                mIntent.putExtra("code_type", Integer.valueOf(type.substring(4)));
                mIntent.putExtra("code", code);

                // Picking a category ends the screen and returns the choice to the caller instead
                // of searching.
                setResult(RESULT_OK, mIntent);

                finish();
            }
        });

        mGridAdapter = new CategorySelectAdapter(this, mGridData, true);
        mGrid.setAdapter(mGridAdapter);

        mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);

        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Paging runs only when the list stops at its last row and no request is
                        // busy. page is raised just to send the request and then lowered again,
                        // and case 1 sets it from arg2. Example: page 2 of 3 sends page 3 and
                        // drops back to 2 until the reply sets it to 3. Page 3 of 3 tries 4, which
                        // is above totalpage, and sends nothing.
                        if (!isTouchFlag) {
                            if (isLastFlag) {
                                page++;
                                if (page > totalpage) {
                                    page--;
                                } else {
                                    FR_41902();
                                    page--;
                                }
                            }
                        }
                        // A shared static flag records whether the user is touch-scrolling. It is
                        // set while the finger drags and cleared at idle.
                        StaticValue.SCROLLFLAG = false;
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        StaticValue.SCROLLFLAG = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True only for a non-empty list whose last row is on screen. For example, rows 15
                // to 19 visible out of 20 gives 15 + 5 >= 20.
                isLastFlag = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(GroupSearchActivity.this, GroupActivity.class);
                mIntent.putExtra("g_idx", mListData.get(position).getG_idx());
                // Request code 6 is matched in onActivityResult, which passes GroupActivity's
                // result on.
                startActivityForResult(mIntent, 6);
            }
        });

        if (submitTag) {
            // This setText fires the keyword watcher. When the tag is non-empty, the watcher does
            // nothing.
            editKeyword.setText(getI.getStringExtra("tag"));
            editKeyword.setSelection(editKeyword.getText().length());
        }

        mLayoutLocation = findViewById(R.id.layout_location);
        mCountryList = (ListView) findViewById(R.id.country_list);
        mLocationList = (ListView) findViewById(R.id.location_list);

        RbPreference pref = new RbPreference(this);
        mCountryListData = new ArrayList<PopupListBean>();
        mLocationListData = new ArrayList<PopupListBean>();

        mLocationList.setHorizontalFadingEdgeEnabled(false);
        mLocationList.setVerticalFadingEdgeEnabled(false);

        // The first country entry is the all choice with code "". It is checked when no country is
        // saved, and otherwise the saved code checks the matching country.
        PopupListBean bean = new PopupListBean();
        bean.setCode("");
        bean.setName(getString(R.string.drawer_2_0));
        bean.setCheck(pref.getValue("search_country", "").equals(""));
        mCountryListData.add(bean);

        obj = CodeUtil.getInstance(this).getQuery("국가");
        for (int i = 0; i < obj.length(); i++) {
            try {
                PopupListBean bean1 = new PopupListBean();
                bean1.setCode(obj.getJSONObject(i).getString("code"));
                bean1.setName(obj.getJSONObject(i).getString("code_name"));
                bean1.setCheck(pref.getValue("search_country", "").equals(obj.getJSONObject(i).getString("code")));
                mCountryListData.add(bean1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Regions are listed only for a saved country. With none saved, the region list starts
        // empty until case 51 fills it.
        if (!pref.getValue("search_country", "").equals("")) {
            PopupListBean bean1 = new PopupListBean();
            bean1.setCode("");
            bean1.setName(getString(R.string.drawer_2_0));
            bean1.setCheck(pref.getValue("search_location", "").equals(""));
            mLocationListData.add(bean1);
            obj = CodeUtil.getInstance(this).getQuery("지역", pref.getValue("search_country", ""));
            for (int i = 0; i < obj.length(); i++) {
                try {
                    PopupListBean bean2 = new PopupListBean();
                    bean2.setCode(obj.getJSONObject(i).getString("code"));
                    bean2.setName(obj.getJSONObject(i).getString("code_name"));
                    bean2.setCheck(pref.getValue("search_location", "").equals(obj.getJSONObject(i).getString("code")));
                    mLocationListData.add(bean2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Both adapters get mHandler: case 51 handles country picks and case 50 handles region
        // picks. The last argument names the preference key each one works with.
        mCountryAdapter = new GroupLocationAdapter(this, mCountryListData, mHandler, false, "search_country");
        mLocationAdapter = new GroupLocationAdapter(this, mLocationListData, mHandler, true, "search_location");

        mCountryList.setAdapter(mCountryAdapter);
        mLocationList.setAdapter(mLocationAdapter);

        mCountryAdapter.notifyDataSetChanged();
        mLocationAdapter.notifyDataSetChanged();

        editLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(mCountryAdapter != null) {
                    // Typing in the location box filters the country list on the lower-cased text.
                    // The region list is not filtered.
                    mCountryAdapter.getFilter().filter(s.toString().toLowerCase());
                }
            }
        });
        editLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus on the location box opens the panel and takes focus from the keyword box.
                // Losing it goes back to the waiting screen, not to earlier results.
                if (hasFocus) {
                    editKeyword.clearFocus();
                    mSearchWait.setVisibility(View.GONE);
                    mList.setVisibility(View.GONE);
                    mLayoutLocation.setVisibility(View.VISIBLE);
                } else {
                    mSearchWait.setVisibility(View.VISIBLE);
                    mList.setVisibility(View.GONE);
                    mLayoutLocation.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.GONE);
                }
            }
        });
        editLocation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action on the location box is consumed, so the enter key does
                // nothing there.
                return true;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;
        // While a request is busy every item, Up included, returns false, so the screen cannot be
        // left mid-request from the toolbar.
        if (!isTouchFlag) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    retValue = true;
                    break;
                default:
                    retValue = super.onOptionsItemSelected(item);
            }
        }
        return retValue;
    }

    /**
     * Sends the keyword search for the current page. Page 1 or lower opens a blocking dialog and
     * disables the list. Later pages only slide in the loading text, so earlier results stay
     * visible.
     */
    private void FR_41902() {
        isTouchFlag = true;
        if (page <= 1) {
            mProgressDialog = ProgressDialog.show(this, "", getResources().getText(R.string.loading), true);
            mList.setEnabled(false);
        } else {
            Animation anim = AnimationUtils.loadAnimation(GroupSearchActivity.this, R.anim.slide_in_bottom);
            loading_txt.startAnimation(anim);
            loading_txt.setVisibility(View.VISIBLE);
        }

        RbPreference pref = new RbPreference(this);

        // The body is nested as url plus params.data. The data holds the member idx (0 if none is
        // saved), the page, the keyword, and the saved country and region, "" when none is chosen,
        // so the location choice filters every page.
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_41902);

            JSONObject data = new JSONObject();
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("page", page);
            data.put("search", searchTxt);
            data.put("country", pref.getValue("search_country", ""));
            data.put("location", pref.getValue("search_location", ""));
            
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // mListData and page go to the task along with mHandler. Case 1 reads the page count and
        // page back from the reply message.
        CommonAsyncTask.getInstance(GroupSearchActivity.this, mHandler).FR_41902(json, mListData, page);
    }

    /**
     * Sends a bookmark change for group g_idx, with flag as the requested state, under a blocking
     * dialog. The reply is handled by case 300.
     */
    private void FR_42112(int g_idx, boolean flag) {
        isTouchFlag = true;
        mProgressDialog = ProgressDialog.show(this, "", getResources().getText(R.string.loading), true);
        RbPreference pref = new RbPreference(this);

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42112);

            JSONObject data = new JSONObject();
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("g_idx", g_idx);
            data.put("flag", flag);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(GroupSearchActivity.this, mHandler).FR_42112(json);
    }

    /**
     * Asks for the category list with an empty data object, passing mGridData. Case 100 redraws
     * the grid afterwards.
     */
    private void FR_43402() {
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_43402);

            JSONObject data = new JSONObject();

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(GroupSearchActivity.this, mHandler).FR_43402(json, mGridData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled GroupActivity leaves this screen open. Any other result closes it and
        // forwards code_type (default 0), code and tab (default 1) as this screen's OK result.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 6:
                    Intent mIntent = new Intent();
                    mIntent.putExtra("code_type", data.getIntExtra("code_type", 0));
                    mIntent.putExtra("code", data.getStringExtra("code"));
                    mIntent.putExtra("tab", data.getIntExtra("tab", 1));
                    setResult(RESULT_OK, mIntent);
                    finish();
                    break;
            }
        }
    }
}
