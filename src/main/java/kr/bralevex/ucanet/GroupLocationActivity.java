/*
 * Lets the user pick a country and then one of its regions, and returns the choice to the caller
 * as a RESULT_OK intent. init fills the country list from CodeUtil, with the RbPreference keys
 * "search_country" and "search_location" deciding which rows start checked. If a country is
 * already saved, init also fills its region list. Both GroupLocationAdapter instances receive
 * mHandler. Message 51 selects a country and rebuilds the region list, or finishes at once for the
 * blank "all" country. Message 50 finishes with the chosen region together with the country held
 * in mCountryCode and mCountryName. Typing in the search field filters only the country list.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.ucanet.adapters.GroupLocationAdapter;
import kr.bralevex.ucanet.beans.PopupListBean;

import org.json.JSONArray;
import org.json.JSONException;

public class GroupLocationActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private ListView mListCountry;
    private ListView mListLocation;
    private EditText mSearchTxt;

    private ArrayList<PopupListBean> mCountryListData;
    private ArrayList<PopupListBean> mLocationListData;

    private GroupLocationAdapter mCountryAdapter;
    private GroupLocationAdapter mLocationAdapter;

    /**
     * Never set true in this class; onResume clears it, so onOptionsItemSelected acts on items
     * normally.
     */
    private boolean isTouchFlag = false;
    /**
     * Set when message 51 arrives; the code here never reads it.
     */
    private boolean mCountrySelect = false;
    /**
     * Holds the saved country from init or the country picked through message 51; message 50
     * returns both fields as "country_code" and "country".
     */
    private String mCountryCode;
    private String mCountryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_location);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isTouchFlag = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears drawable callbacks and removes child views under R.id.layout before the view
        // references are dropped.
        unbindDrawables(findViewById(R.id.layout));

        toolbar = null;
        mSearchTxt = null;
        mListCountry = null;
        mListLocation = null;
    }

    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterViews are skipped because removeAllViews is unsupported on them.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Both branches do the same thing, so every device from API 21 up gets the dark status bar
        // color, and older ones keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.main_color_dark4));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.main_color_dark4));
        }

        mSearchTxt = (EditText) findViewById(R.id.search_txt);
        mListCountry = (ListView) findViewById(R.id.listView1);
        mListLocation = (ListView) findViewById(R.id.listView2);

        mListCountry.setHorizontalFadingEdgeEnabled(false);
        mListCountry.setVerticalFadingEdgeEnabled(false);

        mListLocation.setHorizontalFadingEdgeEnabled(false);
        mListLocation.setVerticalFadingEdgeEnabled(false);

        mCountryListData = new ArrayList<>();
        mLocationListData = new ArrayList<>();

        RbPreference pref = new RbPreference(this);

        // The first row has code "" and stands for every country; it starts checked only when no
        // "search_country" is saved.
        PopupListBean bean = new PopupListBean();
        bean.setCode("");
        bean.setName(getString(R.string.drawer_2_0));
        bean.setCheck(pref.getValue("search_country", "").equals(""));
        mCountryListData.add(bean);

        // Each JSON row is read for "code" and "code_name"; a row missing either is printed and
        // skipped while the rest still load.
        JSONArray obj = CodeUtil.getInstance(this).getQuery("\uad6d\uac00");
        for (int i = 0; i < obj.length(); i++) {
            try {
                PopupListBean bean1 = new PopupListBean();
                bean1.setCode(obj.getJSONObject(i).getString("code"));
                bean1.setName(obj.getJSONObject(i).getString("code_name"));
                // A row starts checked when its code equals the saved "search_country" value.
                bean1.setCheck(pref.getValue("search_country", "").equals(obj.getJSONObject(i).getString("code")));
                mCountryListData.add(bean1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The region list is filled at startup only when a country is saved. Otherwise it stays
        // empty until a country is picked through message 51.
        if (!pref.getValue("search_country", "").equals("")) {
            mCountryCode = pref.getValue("search_country", "");
            try {
                // Takes the first match's "code_name". If the lookup returns no rows,
                // getJSONObject(0) throws JSONException, which is printed, and mCountryName stays
                // null.
                mCountryName = CodeUtil.getInstance(this).getQuery("\uad6d\uac00_\uc120\ud0dd", mCountryCode).getJSONObject(0).getString("code_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            bean = new PopupListBean();
            bean.setCode("");
            bean.setName(getString(R.string.drawer_2_0));
            // The blank region row is checked when no "search_location" is saved.
            bean.setCheck(pref.getValue("search_location", "").equals(""));
            mLocationListData.add(bean);

            obj = CodeUtil.getInstance(this).getQuery("\uc9c0\uc5ed", mCountryCode);
            for (int i = 0; i < obj.length(); i++) {
                try {
                    PopupListBean bean1 = new PopupListBean();
                    bean1.setCode(obj.getJSONObject(i).getString("code"));
                    bean1.setName(obj.getJSONObject(i).getString("code_name"));
                    bean1.setCheck(pref.getValue("search_location", "").equals(obj.getJSONObject(i).getString("code")));
                    mLocationListData.add(bean1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The country adapter gets false and key "search_country", and the region adapter gets
        // true and key "search_location"; both send their picks back through mHandler.
        mCountryAdapter = new GroupLocationAdapter(this, mCountryListData, mHandler, false, "search_country");
        mLocationAdapter = new GroupLocationAdapter(this, mLocationListData, mHandler, true, "search_location");

        mListCountry.setAdapter(mCountryAdapter);
        mListLocation.setAdapter(mLocationAdapter);

        mCountryAdapter.notifyDataSetChanged();
        mLocationAdapter.notifyDataSetChanged();

        mSearchTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mCountryAdapter != null) {
                    // Only the country list is filtered, with the text lowercased; region rows
                    // stay as they are while the user types.
                    mCountryAdapter.getFilter().filter(s.toString().toLowerCase());
                }
            }
        });

        mSearchTxt.requestFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Because isTouchFlag stays false here, home always finishes without a result unless a
        // message already set one.
        if (isTouchFlag) {
            return false;
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 50:
                    // An empty "location" means the blank region row was picked, so the string
                    // resource R.string.group_location is returned as the label instead.
                    String location = msg.getData().getString("location");
                    if (location.equals("")) {
                        location = getString(R.string.group_location);
                    }

                    Intent intent = new Intent();
                    intent.putExtra("country_code", mCountryCode);
                    intent.putExtra("country", mCountryName);
                    // The country fields come from this activity's state, not from the message, so
                    // a region pick returns whichever country is current.
                    intent.putExtra("location_code", msg.getData().getString("location_code"));
                    intent.putExtra("location", location);
                    setResult(RESULT_OK, intent);

                    finish();
                    break;
                case 51:
                    // Checks only the country row whose code matches the message's "country_code";
                    // every other row is unchecked.
                    mCountrySelect = true;

                    for (int i = 0; i < mCountryListData.size(); i++) {
                        mCountryListData.get(i).setCheck(mCountryListData.get(i).getCode().equals(msg.getData().getString("country_code")));
                    }
                    mCountryAdapter.notifyDataSetChanged();

                    String country = msg.getData().getString("country");
                    // Picking the blank country ends the screen at once with empty codes, an empty
                    // location and R.string.group_location as the country label.
                    if (country.equals("")) {
                        intent = new Intent();
                        intent.putExtra("country_code", "");
                        intent.putExtra("country", getString(R.string.group_location));
                        intent.putExtra("location_code", "");
                        intent.putExtra("location", "");
                        setResult(RESULT_OK, intent);

                        finish();
                    } else {
                        mCountryCode = msg.getData().getString("country_code");
                        mCountryName = country;

                        // The region list is cleared and refilled in place so mLocationAdapter,
                        // which holds the same list object, shows the new rows after the notify
                        // below.
                        mLocationListData.clear();

                        RbPreference pref = new RbPreference(GroupLocationActivity.this);

                        PopupListBean bean = new PopupListBean();
                        bean.setCode("");
                        bean.setName(getString(R.string.drawer_2_0));
                        // Unlike init, saved region checks apply only when the saved country
                        // equals the newly chosen one. For example, with saved country "A" and
                        // region "" the blank row is checked after picking A, but not after
                        // picking another country.
                        bean.setCheck(pref.getValue("search_location", "").equals("") && pref.getValue("search_country", "").equals(mCountryCode));
                        mLocationListData.add(bean);

                        JSONArray obj = CodeUtil.getInstance(GroupLocationActivity.this).getQuery("\uc9c0\uc5ed", mCountryCode);
                        for (int i = 0; i < obj.length(); i++) {
                            try {
                                PopupListBean bean1 = new PopupListBean();
                                bean1.setCode(obj.getJSONObject(i).getString("code"));
                                bean1.setName(obj.getJSONObject(i).getString("code_name"));
                                bean1.setCheck(pref.getValue("search_location", "").equals(obj.getJSONObject(i).getString("code")) && pref.getValue("search_country", "").equals(mCountryCode));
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
}
