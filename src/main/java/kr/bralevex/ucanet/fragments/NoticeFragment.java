/*
 * Shows a paged list of notices. Each time the view is created it starts at page 1 and calls
 * loadNotices, which sends a JSON request for the current page to CommonAsyncTask together with
 * mListData and mHandler. Replies come back as messages to mHandler. It records the total page
 * count and the loaded page, builds the adapter on the first page or refreshes it on later ones,
 * and hides the loading indicators. The scroll listener asks for the next page when scrolling
 * stops at the end of the list and no request is pending. Failure replies step page back so the
 * same page is requested again.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.MainActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.MainNoticeAdapter;
import kr.bralevex.ucanet.beans.MainNoticeBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeFragment extends Fragment {
    private ListView mList;
    private ArrayList<MainNoticeBean> mListData;
    private View view;
    private ProgressBar mProgressBar;
    private TextView mEmpty;
    private MainNoticeAdapter mAdapter;
    /**
     * Set from the start of loadNotices until mHandler gets any reply code, so a pending request
     * blocks scroll-triggered loads.
     */
    private boolean isTouchFlag = false;
    /**
     * Kept current by onScroll: true when the last row is at least partly visible and the list is
     * not empty.
     */
    private boolean isLastFlag = false;
    /**
     * 1-based page to request; it is advanced before a scroll-triggered load and stepped back on
     * failure replies.
     */
    private int page = 1;
    /**
     * Taken from msg.arg1 of a successful reply. It is 0 until then, so the scroll check puts page
     * straight back and sends nothing before the first page arrives.
     */
    private int totalpage = 0;
    private TextView loading_txt;
    /**
     * Delays the first-page spinner; a reply cancels and clears it, and onDestroyView cancels it.
     */
    private Timer mTimer;
    private RelativeLayout mProgressLayout;


    public static NoticeFragment newInstance() {
        NoticeFragment fragment = new NoticeFragment();
        return fragment;
    }

    public NoticeFragment(){

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance is retained, so fields survive rotation, but onCreateView still builds a
        // fresh empty list and reloads from the first page.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view  = inflater.inflate(R.layout.fragment_one_listview, container, false);
        mListData = new ArrayList<MainNoticeBean>();
        page = 1;
        // init must run first because loadNotices uses mProgressLayout, mList, loading_txt and
        // mEmpty, which init binds.
        init();
        loadNotices();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears drawable callbacks and empties view groups before the view fields are nulled; the
        // handler null-checks those fields, so a late reply skips the views that are gone.
        unbindDrawables(view);
        mList = null;
        mProgressLayout = null;
        mProgressBar = null;
        mEmpty = null;
        loading_txt = null;
        view = null;
        // Stops a pending delayed-spinner task.
        if(mTimer != null) {
            mTimer.cancel();
        }
    }

    private AbsListView.OnScrollListener OSL = new AbsListView.OnScrollListener(){
        public void onScrollStateChanged(AbsListView view, int scrollState){
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 스크롤이 마지막 index 에서 멈추고 요청 중이 아닌 경우 다음 페이지를 불러옴
                    if (isTouchFlag == false && isLastFlag == true){
                        // Example: with totalpage 3 and page 3, page becomes 4, which is above 3,
                        // so it is put back to 3 and no request is sent.
                        page++;
                        if(page > totalpage){
                            page--;
                        }else{
                            loadNotices();
                        }
                    }
                    // Shared static flag: true while the user drags the list, false once it is
                    // idle again; a fling leaves it unchanged.
                    StaticValue.SCROLLFLAG = false;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    StaticValue.SCROLLFLAG = true;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;

            }
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
            //마지막 아이템이 화면에 보이는지 여부
            isLastFlag = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        }
    };

    /**
     * Walks the view tree depth first. It clears each background drawable's callback, then
     * processes and removes the children of every ViewGroup except an AdapterView, which does not
     * support removeAllViews.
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

        // Exact class match, so a subclass of MainActivity does not get this toolbar and
        // status-bar styling.
        if(getActivity().getClass() == MainActivity.class){
            ((MainActivity)getActivity()).setStatusBarColor(R.color.main_color_dark1);
            ((MainActivity)getActivity()).toolbar.setBackgroundResource(R.drawable.ab_solid1);
            ((MainActivity)getActivity()).setDummy(true);
        }

        mList = (ListView) view
                .findViewById(R.id.listView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mEmpty = (TextView) view.findViewById(R.id.empty_txt);
        mProgressLayout = (RelativeLayout)view.findViewById(R.id.progressLayout);
        loading_txt = (TextView) view.findViewById(R.id.loading_txt);

        mList.setHorizontalFadingEdgeEnabled(false); // 가로 투명표시
        mList.setVerticalFadingEdgeEnabled(false); // 세로 투명표시 or 투명이 윗부분에 있는 글씨가 보임.
        mList.setOnScrollListener(OSL);
        ColorDrawable sage = new ColorDrawable(getResources().getColor(android.R.color.transparent));
        mList.setDivider(sage);
        mList.setDividerHeight(CommonUtil.getDip(-10,getActivity()));
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The footer progress layout is hidden for every reply code before the code is
            // examined.
            if(mProgressLayout != null) {
                mProgressLayout.setVisibility(View.GONE);
            }
            switch (msg.what) {
                case 1:
                    isTouchFlag = false;

                    // Reply 1 carries the total page count in arg1 and the page just loaded in
                    // arg2. For example, arg1=3 and arg2=2 means page 2 of 3 arrived, so the
                    // existing adapter is refreshed and the footer text slides out.
                    totalpage = msg.arg1;
                    page = msg.arg2;

                    if (getActivity() != null) {
                        if (page > 1) {
                            mAdapter.notifyDataSetChanged();
                            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
                            if (loading_txt != null) {
                                loading_txt.startAnimation(anim);
                                loading_txt.setVisibility(View.GONE);
                            }
                        } else {
                            // On page 1 a new adapter is built over mListData and attached, and
                            // the list is re-enabled after loadNotices disabled it.
                            mAdapter = new MainNoticeAdapter(getActivity(), mHandler, mListData);
                            if (mList != null) {
                                mList.setAdapter(mAdapter);
                                mList.setEnabled(true);
                            }
                        }

                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }

                        // The empty-state text is shown only when the list still has no items
                        // after the reply.
                        if (mEmpty != null) {
                            if (mListData.isEmpty()) {
                                mEmpty.setVisibility(View.VISIBLE);
                            } else {
                                mEmpty.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Cancelling here stops the 1000 ms spinner task if the reply arrives before
                    // it fires.
                    if(mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    break;
                case 9000:
                    // Error codes 9000 and 9999 both release the request guard and step page back,
                    // so the next end-of-list scroll asks for the same page; page 1 stays at 1.
                    isTouchFlag = false;
                    if (page > 1) {
                        page--;
                    }
                    if(mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;
                case 9999:
                    isTouchFlag = false;
                    if (page > 1) {
                        page--;
                    }
                    if(mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    break;
            }
        }
    };

    /**
     * Marks a request as in flight, shows the loading indicators for the current page, and sends
     * the request.
     */
    private void loadNotices(){
        isTouchFlag = true;
        mProgressLayout.setVisibility(View.VISIBLE);
        // The first page is a first load, so the list is disabled and a spinner is scheduled
        // after 1000 ms; otherwise the footer text slides in.
        if(page == 1) {
            // The timer runs on its own thread and cannot touch views, so its task posts the
            // spinner change to the UI thread.
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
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
            mList.setEnabled(false);
        }else{
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
            loading_txt.startAnimation(anim);
            loading_txt.setVisibility(View.VISIBLE);
        }
        mEmpty.setVisibility(View.GONE);

        // Request shape: {"url": StaticValue.FR_61802, "params": {"data": {"page": page}}}. A
        // JSONException is only printed, and the partly built object is still sent.
        JSONObject json = new JSONObject();
        try{
            json.put("url", StaticValue.FR_61802);
            JSONObject data = new JSONObject();
            data.put("page",page);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        }catch (JSONException e){
            e.printStackTrace();
        }

        // The reply is delivered as a message to mHandler, which then refreshes the adapter over
        // the same mListData.
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_61802(json, mListData, page);
    }

}
