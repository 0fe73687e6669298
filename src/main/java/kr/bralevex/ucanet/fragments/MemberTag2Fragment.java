/*
 * Shows up to three hashtags for a member as tappable chips in a flow layout, and each chip opens
 * a group search for its tag. onResume picks the source. When type is 0, setData reads the tags
 * from local preferences straight away. Otherwise loadMemberTags sends a request for m_idx with
 * mData and mHandler, and the handler later calls setData2 to read the filled bean. Both paths
 * fill tag and tag_count and then call initTag to rebuild the chips. isTouchFlag blocks chip taps
 * while a request is pending.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.GroupSearchActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.MemberBean;
import kr.bralevex.ucanet.view.FlowLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberTag2Fragment extends Fragment {

    /**
     * Selects the tag source: 0 means local preferences, and any other value means a server
     * request for m_idx.
     */
    private int type;
    private int m_idx;

    private View view;

    private FlowLayout mLayout;
    private ProgressBar mProgressBar;
    private TextView mEmpty;

    /**
     * Holds up to three "#"-prefixed strings; tag_count says how many leading entries are filled,
     * and initTag reads only those.
     */
    private String[] tag;
    private int tag_count;

    /**
     * Filled by the FR_34302 request and read only in setData2, after the handler receives what 1.
     */
    private MemberBean mData;

    /**
     * True from the moment a request is sent until the handler takes any of its messages; chip
     * clicks do nothing while it is set.
     */
    private boolean isTouchFlag = false;

    /**
     * The values go into the arguments Bundle so they survive re-creation of the fragment;
     * onCreate reads them back.
     */
    public static MemberTag2Fragment newInstance(int type, int m_idx) {
        MemberTag2Fragment f = new MemberTag2Fragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("m_idx", m_idx);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment instance, and fields such as type and mData, across configuration
        // changes; the views are still rebuilt in onCreateView.
        setRetainInstance(true);
        type = getArguments().getInt("type");
        m_idx = getArguments().getInt("m_idx");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The last two arguments ensure LayoutParams are inflated
        // properly.
        view = inflater.inflate(R.layout.fragment_one_flowlayout, container, false);
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the tags are reloaded each time the fragment returns to the
        // foreground.
        if(type == 0){
            setData();
        }else{
            loadMemberTags();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are nulled so the handler's null checks drop responses that arrive after
        // the view is gone.
        unbindDrawables(view);
        mLayout = null;
        mProgressBar = null;
        mEmpty = null;
        view = null;
    }

    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because it does not support removeAllViews.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9000:
                    isTouchFlag = false;
                    if(mProgressBar != null)
                        mProgressBar.setVisibility(View.GONE);
                    break;

                case 1:
                    isTouchFlag = false;
                    // setData2 touches mLayout, mEmpty and mProgressBar and needs the activity for
                    // inflation, so the view must still exist.
                    if(mLayout != null && getActivity() != null)
                        setData2();
                    break;
                case 9999:
                    isTouchFlag = false;
                    if(mProgressBar != null)
                        mProgressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * 뷰 초기화
     */
    private void init(){

        mLayout = (FlowLayout) view.findViewById(R.id.flowLayout);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mEmpty = (TextView) view.findViewById(R.id.empty_txt);

    }

    /**
     * Tags must be contiguous. tag2 is read only when tag1 is non-empty, and tag3 only when tag2
     * is. For example, tag1 "a", tag2 "" and tag3 "c" give tag_count 1 and show only "#a".
     */
    private void setData(){
        tag_count = 0;
        // A fresh array on each call keeps tags from an earlier load from lingering.
        tag = new String[3];
        tag[0] = "";tag[1] = "";tag[2] = "";


        RbPreference pref = new RbPreference(getActivity());
        if(!pref.getValue("tag1","").equals("")){
            mEmpty.setVisibility(View.GONE);
            tag_count++;
            tag[0] = ("#"+pref.getValue("tag1",""));
            if(!pref.getValue("tag2","").equals("")){
                tag_count++;
                tag[1] = ("#"+pref.getValue("tag2",""));
                if(!pref.getValue("tag3","").equals("")){
                    tag_count++;
                    tag[2] = ("#"+pref.getValue("tag3",""));
                }
            }
        }

        initTag();

        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Uses the same contiguous rule as setData, but reads mData. getTag1 to getTag3 are expected
     * to return empty strings for absent tags.
     */
    private void setData2(){

        tag_count = 0;
        tag = new String[3];
        tag[0] = "";tag[1] = "";tag[2] = "";


        if(!mData.getTag1().equals("")){
            mEmpty.setVisibility(View.GONE);
            tag_count++;
            tag[0] = ("#"+mData.getTag1());
            if(!mData.getTag2().equals("")){
                tag_count++;
                tag[1] = ("#"+mData.getTag2());
                if(!mData.getTag3().equals("")){
                    tag_count++;
                    tag[2] = ("#"+mData.getTag3());
                }
            }
        }

        initTag();

        mProgressBar.setVisibility(View.GONE);
    }

    private void initTag(){

        // Clearing first keeps repeated resumes from adding duplicate chips.
        mLayout.removeAllViews();

        if (tag_count > 0) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for(int i = 0; i < tag_count; i++){
                View child = inflater.inflate(R.layout.addview_tag2, null);
                TextView tag_txt  = (TextView) child.findViewById(R.id.tag_txt);
                tag_txt.setText(tag[i]);
                // The view tag holds the text without its "#", so "#travel" becomes "travel",
                // which is sent as the "tag" extra.
                child.setTag(tag[i].substring(1));
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTouchFlag) {
                            Intent mIntent = new Intent(getActivity(), GroupSearchActivity.class);
                            mIntent.putExtra("fromTag", true);
                            mIntent.putExtra("tag", v.getTag().toString());
                            // Started through the activity, not the fragment, so the result with
                            // request code 6 goes to the activity.
                            getActivity().startActivityForResult(mIntent, 6);
                        }
                    }
                });
                mLayout.addView(child, new FlowLayout.LayoutParams(CommonUtil.getDip(10, getActivity()), CommonUtil.getDip(10, getActivity())));
            }
        }else{
            // The empty text appears only when no tags were found; a non-empty first tag hides it
            // in setData and setData2.
            mEmpty.setVisibility(View.VISIBLE);
        }


    }

    /**
     * 백그라운드로 맴버 태그 조회
     */
    private void loadMemberTags() {
        // Set before sending so chip taps are ignored until the handler clears it.
        isTouchFlag = true;
        mData = new MemberBean();
        // Builds the request as {"url": FR_34302, "params": {"data": {"m_idx": m_idx}}}.
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_34302);
            JSONObject data = new JSONObject();
            data.put("m_idx", m_idx);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_34302(json, mData);
    }
}
