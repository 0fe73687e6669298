/*
 * Lets the user pick a country and then a city in it, and returns the choice to the calling
 * activity as a result intent. init fills the country list from the code table. When the
 * "meet_country" preference already holds a code, init also fills the city list for that country.
 * Saved preferences decide which rows start checked. mHandler is passed to both list adapters: a
 * message with what 51 rebuilds the city list for the chosen country, and what 50 sends the result
 * and finishes. Typing in the search field filters only the country list.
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

public class MeetSearchActivity extends AppCompatActivity {

    /**
     * When true, onOptionsItemSelected ignores every menu item; the 9000 and 9999 messages and
     * onResume reset it to false.
     */
    private boolean isTouchFlag = false;

    private Toolbar toolbar;
    private EditText mSearchTxt;
    private ListView mListCountry, mListLocation;

    private ArrayList<PopupListBean> mCountryListData, mLocationListData;
    private GroupLocationAdapter mCountryAdapter, mLocationAdapter;

    /**
     * Hold the country currently behind the city list, so that case 50 can send it with the city.
     * They are set from preferences in init or from a pick in case 51.
     */
    private String mCountryCode, mCountryName;
    private boolean mCountrySelect = false;

    /**
     * Runs on the thread whose Looper was current when the activity was built, so it can change
     * the lists and adapters directly.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // a location was picked from the location list
                case 50:
                    String location = msg.getData().getString("location");
                    // An empty location name is replaced by the group_location string, so the
                    // caller never gets a blank "city" label.
                    if (location.equals("")) location = getString(R.string.group_location);

                    Intent intent = new Intent();
                    intent.putExtra("country_code", mCountryCode);
                    intent.putExtra("country", mCountryName);
                    intent.putExtra("city_code", msg.getData().getString("location_code"));
                    intent.putExtra("city", location);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

                // a country was picked from the country list
                case 51:
                    mCountrySelect = true;
                    // Checks only the row whose code equals the picked country_code and clears
                    // every other row, so duplicate picks leave a single row checked.
                    for (int i = 0; i < mCountryListData.size(); i++)
                        mCountryListData.get(i).setCheck(mCountryListData.get(i).getCode().equals(msg.getData().getString("country_code")));

                    mCountryAdapter.notifyDataSetChanged();

                    String country = msg.getData().getString("country");
                    // An empty country name means the leading empty-code row was picked. The
                    // activity returns at once with empty codes, and the group_location string as
                    // the country label, without offering cities.
                    if (country.equals("")) {
                        intent = new Intent();
                        intent.putExtra("country_code", "");
                        intent.putExtra("country", getString(R.string.group_location));
                        intent.putExtra("city_code", "");
                        intent.putExtra("city", "");
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        mCountryCode = msg.getData().getString("country_code");
                        mCountryName = country;

                        // Old cities are cleared before the new country's rows are added, so rows
                        // from the previous country never mix in.
                        mLocationListData.clear();
                        RbPreference pref = new RbPreference(MeetSearchActivity.this);

                        PopupListBean locationBean = new PopupListBean();
                        locationBean.setCode("");
                        locationBean.setName(getString(R.string.drawer_2_0));
                        // The leading empty-code city row starts checked only if no city is saved
                        // and the saved country is this one. For example, with meet_country "A"
                        // and meet_city "", picking "A" checks it, but picking "B" leaves the
                        // whole list unchecked.
                        locationBean.setCheck((pref.getValue("meet_city", "").equals("") && pref.getValue("meet_country", "").equals(mCountryCode)));
                        mLocationListData.add(locationBean);

                        JSONArray obj = CodeUtil.getInstance(MeetSearchActivity.this).getQuery("지역", mCountryCode);
                        for (int i = 0; i < obj.length(); i++) {
                            try {
                                locationBean = new PopupListBean();
                                locationBean.setCode(obj.getJSONObject(i).getString("code"));
                                locationBean.setName(obj.getJSONObject(i).getString("code_name"));
                                locationBean.setCheck((pref.getValue("meet_city", "").equals(obj.getJSONObject(i).getString("code")) && pref.getValue("meet_country", "").equals(mCountryCode)));
                                mLocationListData.add(locationBean);

                            } catch (JSONException e) {
                                // A row whose JSON lacks "code" or "code_name" is skipped; the
                                // rest of the list is still built.
                                e.printStackTrace();
                            }
                        }

                        mLocationAdapter.notifyDataSetChanged();
                    }
                    break;

                // Both 9000 and 9999 only release the touch lock.
                case 9000:
                    isTouchFlag = false;
                    break;

                case 9999:
                    isTouchFlag = false;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_search);

        init();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Clears the touch lock on each return to the foreground, so menu items respond again.
        isTouchFlag = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy. It detaches drawables and empties view groups under the root
        // layout, then drops the view fields.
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

        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
        // Its own children are therefore not walked.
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

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar
        // colour.
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.main_color_dark3));

        } else if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.main_color_dark3));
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

        PopupListBean countryBean = new PopupListBean();
        countryBean.setCode("");
        countryBean.setName(getString(R.string.drawer_2_0));
        // The leading empty-code country row starts checked when no country is saved.
        countryBean.setCheck(pref.getValue("meet_country", "").equals(""));
        mCountryListData.add(countryBean);

        // Each element of the returned array is read for "code" and "code_name". The list order
        // follows the array.
        JSONArray obj = CodeUtil.getInstance(this).getQuery("국가");
        for (int i = 0; i < obj.length(); i++) {
            try {
                countryBean = new PopupListBean();
                countryBean.setCode(obj.getJSONObject(i).getString("code"));
                countryBean.setName(obj.getJSONObject(i).getString("code_name"));
                countryBean.setCheck(pref.getValue("meet_country", "").equals(obj.getJSONObject(i).getString("code")));
                mCountryListData.add(countryBean);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Cities are loaded only when a country is saved. Otherwise the city list stays empty
        // until a country is picked in case 51.
        if(!pref.getValue("meet_country", "").equals("")) {

            mCountryCode = pref.getValue("meet_country", "");
            try {
                // Takes the name from the first result. An empty result throws JSONException,
                // which is caught, and mCountryName then keeps its earlier value.
                mCountryName = CodeUtil.getInstance(this).getQuery("국가_선택", mCountryCode).getJSONObject(0).getString("code_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            PopupListBean locationBean = new PopupListBean();
            locationBean.setCode("");
            locationBean.setName(getString(R.string.drawer_2_0));
            // Unlike case 51, this check looks only at the saved city. The whole block runs only
            // for the saved country, so the two rules agree here.
            locationBean.setCheck((pref.getValue("meet_city", "").equals("")));
            mLocationListData.add(locationBean);



            JSONArray locationObj = CodeUtil.getInstance(this).getQuery("지역", mCountryCode);
            for (int i = 0; i < locationObj.length(); i++) {
                try {
                    locationBean = new PopupListBean();
                    locationBean.setCode(locationObj.getJSONObject(i).getString("code"));
                    locationBean.setName(locationObj.getJSONObject(i).getString("code_name"));

                    locationBean.setCheck((pref.getValue("meet_city", "").equals(locationObj.getJSONObject(i).getString("code")) && pref.getValue("meet_country", "").equals(mCountryCode)));
                    mLocationListData.add(locationBean);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Both adapters share mHandler and differ only in the boolean flag and the preference key
        // they are given.
        mCountryAdapter = new GroupLocationAdapter(this, mCountryListData, mHandler, false, "meet_country");
        mLocationAdapter = new GroupLocationAdapter(this, mLocationListData, mHandler, true, "meet_city");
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
                // The lowercased text goes to the country adapter's filter alone, so the city list
                // is never narrowed by the search field.
                if(mCountryAdapter != null)
                    mCountryAdapter.getFilter().filter(s.toString().toLowerCase());
            }
        });

        // Puts focus on the search field so typing filters the countries straight away.
        mSearchTxt.requestFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning false while locked means the item is neither handled here nor passed to the
        // superclass.
        if(isTouchFlag) {

            return false;

        } else {

            switch (item.getItemId()) {
                // Up finishes without setResult, so the caller receives RESULT_CANCELED and no
                // location extras.
                case android.R.id.home:
                    finish();
                    return true;
            }

            return super.onOptionsItemSelected(item);
        }
    }
}
