/*
 * Lists three language choices (device language, Korean and English) and stores the tapped one's
 * code under the "language" preference. It then applies the matching locale to the app's resources
 * and restarts MainActivity. init builds the rows and checks the one matching the stored code. The
 * click handler moves the check mark, maps the code to a locale, falls back to English for any
 * locale other than Korean or English, and relaunches.
 */
package kr.bralevex.ucanet.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.MainActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.PopupListAdapter;
import kr.bralevex.ucanet.beans.PopupListBean;

public class LanguageFragment extends Fragment {
    private View view;

    private ListView mList;
    private ArrayList<PopupListBean> mListData;
    private PopupListAdapter mAdapter;
    private ApplicationData appData;

    /**
     * The fragment takes no arguments, so nothing is placed in a Bundle.
     */
    public static LanguageFragment newInstance() {
        LanguageFragment fragment = new LanguageFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_one_listview, container, false);
        appData = (ApplicationData) getActivity().getApplicationContext();
        mListData = new ArrayList<>();

        init();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops drawable callbacks and empties the view tree before the reference is cleared.
        unbindDrawables(view);

        mList = null;
        view = null;
    }

    /**
     * The same recursive teardown as in JoinGroupFragment: AdapterView children are left in place
     * because AdapterView does not support removeAllViews.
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
     * The host is cast to MainActivity without a check, so this fragment must be attached to that
     * activity or the cast throws.
     */
    private void init(){
        ((MainActivity) getActivity()).setStatusBarColor(R.color.main_color_dark1);
        ((MainActivity) getActivity()).toolbar.setBackgroundResource(R.drawable.ab_solid1);
        ((MainActivity) getActivity()).setDummy(true);

        view.findViewById(R.id.layout).setBackgroundColor(Color.WHITE);

        mList = (ListView) view.findViewById(R.id.listView);
        mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every row first, so only the tapped row ends up checked.
                for(int i=0;i<mListData.size();i++){
                    mListData.get(i).setCheck(false);
                }
                mListData.get(position).setCheck(true);

                RbPreference pref = new RbPreference(getActivity());
                pref.put("language", mListData.get(position).getCode());

                // Mapping: "ko" gives Korean, "en" gives English, and the empty code of the device
                // row gives the device locale from ApplicationData. For example, a French device
                // locale reaches the fallback below and becomes English.
                Locale locale = null;
                if(pref.getValue("language","").equals("ko")){
                    locale = Locale.KOREAN;
                } else if(pref.getValue("language","").equals("en")){
                    locale = Locale.ENGLISH;
                } else {
                    locale = appData.getDeviceLocale();
                }
                Log.d(StaticValue.TAG,"pref_language: "+pref.getValue("language","")+" / "+locale.getLanguage() + " / "+appData.getDeviceLocale().getLanguage());

                // Only Korean and English are supported, so any other language resolves to
                // English.
                if (!(locale.getLanguage().equals(Locale.KOREAN.getLanguage())||locale.getLanguage().equals(Locale.ENGLISH.getLanguage()))){
                    locale = Locale.ENGLISH;
                }
                {
                    // Updating the shared resource configuration makes strings loaded afterwards
                    // use the new locale. Screens that are already built keep their text, which is
                    // why the activity is restarted.
                    Configuration config = getResources().getConfiguration();
                    config.locale = locale;
                    getResources().updateConfiguration(config,
                            getResources().getDisplayMetrics());
                }

                Log.d(StaticValue.TAG,"language: "+locale.getLanguage());

                mAdapter.notifyDataSetChanged();
                // Finishes the current activity and starts a new MainActivity with the "language"
                // extra set to true. overridePendingTransition(0, 0) suppresses the transition
                // animation so the relaunch is not visible.
                getActivity().finish();

                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("language",true);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        });

        // Draws a one-pixel divider in the line color between rows.
        ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.line));
        mList.setDivider(sage);
        mList.setDividerHeight(1);

        RbPreference pref = new RbPreference(getActivity());

        // The empty code stands for "follow the device". Each row is checked only if its code
        // equals the stored preference, so an unrecognized stored value leaves every row
        // unchecked.
        PopupListBean bean = new PopupListBean();
        bean.setCode("");
        bean.setName("Device Language");
        if(pref.getValue("language","").equals("")){
            bean.setCheck(true);
        }
        mListData.add(bean);

        PopupListBean bean2 = new PopupListBean();
        bean2.setCode("ko");
        bean2.setName("한국어");
        if(pref.getValue("language","").equals("ko")){
            bean2.setCheck(true);
        }
        mListData.add(bean2);

        PopupListBean bean3 = new PopupListBean();
        bean3.setCode("en");
        bean3.setName("English");
        if(pref.getValue("language","").equals("en")){
            bean3.setCheck(true);
        }
        mListData.add(bean3);

        mAdapter = new PopupListAdapter(getActivity(), mListData,true);
        mList.setAdapter(mAdapter);
    }
}
