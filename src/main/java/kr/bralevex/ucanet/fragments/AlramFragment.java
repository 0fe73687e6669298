/*
 * Shows the signed-in user's alarm list as a paged ListView, with tab labels carrying alarm,
 * message and invite counts. onResume resets to page 1 and requests the counts and the first page
 * through CommonAsyncTask, and the results come back as messages to mHandler, which refreshes the
 * adapter, the tab labels and the loading indicators. Scrolling to the bottom requests the next
 * page, and tapping an entry first posts a read request and then, on message 100, opens a detail
 * screen chosen by the entry's alarm code. MainActivity.isTouchFlag works as a shared busy lock:
 * requests set it and handler replies clear it, while clicks, paging and swipes are ignored while
 * it is set.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;

import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.GroupActivity;
import kr.bralevex.ucanet.GroupAlbumDetailActivity;
import kr.bralevex.ucanet.GroupMeetDetailActivity;
import kr.bralevex.ucanet.GroupNoticeDetailActivity;
import kr.bralevex.ucanet.MainActivity;
import kr.bralevex.ucanet.MemberPictureStoryActivity;
import kr.bralevex.ucanet.PeopleActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.AlramAdapter;
import kr.bralevex.ucanet.beans.AlramBean;

import org.json.JSONException;
import org.json.JSONObject;

public class AlramFragment extends Fragment {

    public static AlramFragment newInstance() {
        AlramFragment fragment = new AlramFragment();
        return fragment;
    }

    public AlramFragment() {
        // Required empty public constructor
    }

    /**
     * Index of the tapped row, saved on click and read later by goActivity when message 100
     * arrives, so it must still point at the same entry in mListData by then.
     */
    private int mPosition;

    private View view;

    private ListView mList;
    private ProgressBar mProgressBar;
    private TextView mEmpty;
    private TextView loading_txt;

    /**
     * True while the last adapter row is on screen; set in onScroll and read when scrolling goes
     * idle to decide whether to fetch another page.
     */
    private boolean isLastFlag = false;

    private ArrayList<AlramBean> mListData;
    private AlramAdapter mAdapter;

    /**
     * page is the page being requested or last confirmed by the handler, and totalpage comes from
     * the handler's arg1. totalpage starts at 0, so no extra page can be requested before the
     * first reply.
     */
    private int page = 1;
    private int totalpage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the fragment instance and its fields across configuration changes, while the view
        // is still rebuilt through onCreateView.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_alram, container, false);

        // A fresh list for every new view. init builds the adapter over this same object, and the
        // handler's notifyDataSetChanged refers to it.
        mListData = new ArrayList<>();

        init();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each return to the screen starts again from the first page, so loadAlarmList takes the
        // page 1 path with the modal dialog.
        page = 1;

        loadCounts();
        loadAlarmList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears drawable callbacks and child views before the references are dropped, so views of
        // the old layout are not kept alive.
        unbindDrawables(view);

        // Handler replies can arrive after the view is gone, which is why the handler tests these
        // fields for null before touching them.
        mList = null;
        mProgressBar = null;
        mEmpty = null;
        loading_txt = null;

        view = null;
    }

    /**
     * Walks the tree depth first, detaching each background's callback and then emptying each
     * container once its children are done.
     */
    private void unbindDrawables(View view) {

        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView rejects removeAllViews with an UnsupportedOperationException, so list views
        // are skipped and their rows are left to the adapter.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Casts the host to MainActivity, so the fragment works only inside that activity; it also
     * wires the tabs, list listeners and adapter to the views just inflated.
     */
    private void init() {

        ((MainActivity)getActivity()).setStatusBarColor(R.color.main_color_dark1);
        ((MainActivity)getActivity()).toolbar.setBackgroundResource(R.drawable.ab_solid1);
        ((MainActivity)getActivity()).setDummy(true);

        TextView main_tab1 = (TextView)view.findViewById(R.id.main_tab1);
        TextView main_tab2 = (TextView)view.findViewById(R.id.main_tab2);
        TextView main_tab3 = (TextView)view.findViewById(R.id.main_tab3);
        main_tab1.setOnClickListener(OCL);
        main_tab2.setOnClickListener(OCL);
        main_tab3.setOnClickListener(OCL);

        mList = (ListView) view.findViewById(R.id.listView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mEmpty = (TextView) view.findViewById(R.id.empty_txt);
        loading_txt = (TextView) view.findViewById(R.id.loading_txt);

        mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);

        mList.setOnScrollListener(OSL);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Taps are dropped while another request holds the busy flag; setting it here
                // blocks double taps until the handler clears it.
                if(getActivity() != null && !((MainActivity)getActivity()).isTouchFlag) {
                    ((MainActivity)getActivity()).isTouchFlag = true;

                    // Saved because the detail screen opens only later, when the read reply
                    // arrives as message 100.
                    mPosition  = position;

                    readAlarm(mListData.get(mPosition).getIdx());
                }
            }
        });

        // 리스트뷰에 디바이더 설정
        ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.line));
        mList.setDivider(sage);
        mList.setDividerHeight(1);

        // The adapter shares mListData by reference, so later changes to that list appear after
        // notifyDataSetChanged.
        mAdapter = new AlramAdapter(getActivity(), mListData);
        mList.setAdapter(mAdapter);

        // The same swipe listener goes on the empty text, so the gesture still works when the list
        // has no rows and is hidden behind it.
        mList.setOnTouchListener(OTL);
        mEmpty.setOnTouchListener(OTL);
    }

    /**
     * Does nothing once onDestroyView has nulled view, because a counts reply can arrive after the
     * layout is gone.
     */
    private void setCount(int alramCount, int messageCount, int inviteCount) {

        if (view == null) {
            return;
        }

        TextView main_tab1 = (TextView)view.findViewById(R.id.main_tab1);
        TextView main_tab2 = (TextView)view.findViewById(R.id.main_tab2);
        TextView main_tab3 = (TextView)view.findViewById(R.id.main_tab3);

        // NumberFormat uses the default locale, so a count of 1234 shows as "1,234" under an
        // English locale, after the localized title and a space.
        main_tab1.setText(getString(R.string.alram_title) + " " + NumberFormat.getInstance().format(alramCount));
        main_tab2.setText(getString(R.string.message_title) + " " + NumberFormat.getInstance().format(messageCount));
        main_tab3.setText(getString(R.string.invite_group_title) + " " + NumberFormat.getInstance().format(inviteCount));
    }

    /**
     * Built with the no-argument constructor, so messages are handled on the thread that creates
     * the fragment, and UI work here is safe only when that is the main thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Sent after a read request; the busy flag is not cleared on this path.
                case 100:
                    goActivity();
                    break;

                // total page, current page
                case 1:

                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    if(getActivity() != null) {
                        ((MainActivity)getActivity()).isTouchFlag = false;

                        // arg1 carries the total page count and arg2 the page that was served, and
                        // both replace the local values.
                        totalpage = msg.arg1;
                        page = msg.arg2;

                        // Later pages only slide the bottom loading text away, while page 1
                        // re-enables the list that loadAlarmList disabled behind the modal dialog.
                        if(page > 1) {

                            mAdapter.notifyDataSetChanged();

                            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
                            if(loading_txt != null) {
                                loading_txt.startAnimation(anim);
                                loading_txt.setVisibility(View.GONE);
                            }

                        } else {

                            mAdapter.notifyDataSetChanged();

                            if(mList != null) {
                                mList.setEnabled(true);
                            }
                        }

                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }

                        if (mEmpty != null) {
                            // The empty text follows the list contents after each reply, so a
                            // first page with no rows shows it.
                            if (mListData.isEmpty()) {
                                mEmpty.setVisibility(View.VISIBLE);
                            } else {
                                mEmpty.setVisibility(View.GONE);
                            }
                        }
                    }

                    break;

                // set count
                case 900:
                    setCount(msg.getData().getInt("alram_count"), msg.getData().getInt("message_count"), msg.getData().getInt("invite_count"));
                    break;

                // Only releases the dialog and busy lock and leaves the list and loading text as
                // they are.
                case 9000:

                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    if(getActivity() != null) {
                        ((MainActivity)getActivity()).isTouchFlag = false;
                    }

                    break;

                case 9999:

                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    if(getActivity() != null) {
                        ((MainActivity)getActivity()).isTouchFlag = false;
                    }

                    // A visible loading text means a later page was requested, so page is stepped
                    // back; for example, a failed page 3 returns page to 2, and the next idle
                    // scroll at the bottom asks for page 3 again.
                    if(loading_txt != null && loading_txt.getVisibility() == View.VISIBLE) {
                        page--;
                        loading_txt.setVisibility(View.GONE);
                    }

                    if(mList != null) {
                        mList.setEnabled(true);
                    }

                    break;
            }
        }
    };

    /**
     * Tab taps switch MainActivity's drawer content and are ignored while the busy flag is set.
     */
    private View.OnClickListener OCL = new View.OnClickListener() {

        public void onClick(View v) {

            if(getActivity() != null) {
                if(!((MainActivity) getActivity()).isTouchFlag) {

                    switch (v.getId()) {

                        case R.id.main_tab1:

                            ((MainActivity) getActivity()).toAlramDrawer();

                            break;

                        case R.id.main_tab2:

                            ((MainActivity) getActivity()).toMessageDrawer();

                            break;

                        case R.id.main_tab3:

                            ((MainActivity) getActivity()).toInviteGroupDrawer();

                            break;
                    }
                }
            }
        }
    };

    /**
     * Chooses the target screen from the entry's alarm code string and passes that entry's ids as
     * extras; a code not listed here opens nothing.
     */
    private void goActivity() {

        if (mListData.get(mPosition).getAlram_code().equals("2")) { // 공지

            Intent mIntent = new Intent(getActivity(), GroupNoticeDetailActivity.class);
            mIntent.putExtra("g_idx", mListData.get(mPosition).getG_idx());
            mIntent.putExtra("gb_idx", mListData.get(mPosition).getGb_idx());
            mIntent.putExtra("isAlarm", true);
            // Every branch uses request code 6.
            startActivityForResult(mIntent, 6);

        } else if (mListData.get(mPosition).getAlram_code().equals("3")) { // 모임

            Intent mIntent = new Intent(getActivity(), GroupMeetDetailActivity.class);
            mIntent.putExtra("g_idx", mListData.get(mPosition).getG_idx());
            mIntent.putExtra("gm_idx", mListData.get(mPosition).getGm_idx());
            mIntent.putExtra("isAlarm", true);
            startActivityForResult(mIntent, 6);

        } else if (mListData.get(mPosition).getAlram_code().equals("1")) {

            Intent mIntent = new Intent(getActivity(), PeopleActivity.class);
            mIntent.putExtra("m_idx", mListData.get(mPosition).getSm_idx());
            startActivityForResult(mIntent, 6);

        } else if (mListData.get(mPosition).getAlram_code().equals("5")) { // 앨범

            Intent mIntent = new Intent(getActivity(), GroupAlbumDetailActivity.class);
            mIntent.putExtra("g_idx", mListData.get(mPosition).getG_idx());
            mIntent.putExtra("ggp_idx", mListData.get(mPosition).getGgp_idx());
            mIntent.putExtra("isAlarm", true);
            startActivityForResult(mIntent, 6);

        } else if (mListData.get(mPosition).getAlram_code().equals("6") || mListData.get(mPosition).getAlram_code().equals("4")) { // 그룹

            Intent mIntent = new Intent(getActivity(), GroupActivity.class);
            mIntent.putExtra("g_idx", mListData.get(mPosition).getG_idx());
            startActivityForResult(mIntent, 6);

        } else if (mListData.get(mPosition).getAlram_code().equals("7")) {

            Intent mIntent = new Intent(getActivity(), MemberPictureStoryActivity.class);
            mIntent.putExtra("ma_idx", mListData.get(mPosition).getMa_idx());
            startActivityForResult(mIntent, 6);
        }
    }

    private ProgressDialog mProgressDialog;

    /**
     * Marks the fragment busy, shows the matching progress UI for the current page, then posts the
     * request.
     */
    private void loadAlarmList() {

        if (getActivity() != null) {

            ((MainActivity)getActivity()).isTouchFlag = true;

            // Page 1 blocks the screen with a non-cancelable-looking indeterminate dialog and
            // disables the list; later pages only slide in the bottom loading text.
            if (page <= 1) {
                mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);
                mList.setEnabled(false);
            } else {
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
                loading_txt.startAnimation(anim);
                loading_txt.setVisibility(View.VISIBLE);
            }

            RbPreference pref = new RbPreference(getActivity());
            // The request body has the form {"url": ..., "params": {"data": {"idx": user idx,
            // "page": page}}}, with 0 passed as the default when no idx is stored. A JSONException
            // is only printed, and the partly built object is still sent.
            JSONObject json = new JSONObject();
            try {
                json.put("url", StaticValue.FR_71102);

                JSONObject data = new JSONObject();
                data.put("idx", pref.getValue("idx", 0));
                data.put("page", page);

                JSONObject jsonO = new JSONObject();
                jsonO.put("data", data);
                json.put("params", jsonO);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Receives the shared list and the page number, and its reply comes back as message 1
            // or 9999 on mHandler.
            CommonAsyncTask.getInstance(getActivity(), mHandler).FR_71102(json, mListData, page);
        }
    }

    /**
     * Sends the read request for one alarm idx and keeps the busy flag set until a handler reply
     * clears it.
     */
    private void readAlarm(int idx) {

        if (getActivity() != null) {

            ((MainActivity)getActivity()).isTouchFlag = true;

            JSONObject json = new JSONObject();
            try {
                json.put("url", StaticValue.FR_71106);
                JSONObject data = new JSONObject();
                data.put("idx", idx);

                JSONObject jsonO = new JSONObject();
                jsonO.put("data", data);
                json.put("params", jsonO);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CommonAsyncTask.getInstance(getActivity(), mHandler).FR_71106(json);
        }
    }

    /**
     * Requests the three counts for the stored user idx; the reply is expected as message 900
     * carrying alram_count, message_count and invite_count.
     */
    private void loadCounts() {

        RbPreference pref = new RbPreference(getActivity());
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_71602);
            JSONObject data = new JSONObject();
            data.put("m_idx", pref.getValue("idx", 0));

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_71602(json);
    }

    /**
     * Start point of the current drag in raw screen pixels, where 0 means not yet captured; both
     * are reset on ACTION_UP.
     */
    private int dX = 0;
    private int dY = 0;
    private AbsListView.OnScrollListener OSL = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            switch (scrollState) {
                // A global flag marks a finger-driven scroll so other code can tell scrolling from
                // taps, and it is cleared on idle only while the fragment is attached.
                case SCROLL_STATE_TOUCH_SCROLL:
                    StaticValue.SCROLLFLAG = true;
                    break;

                case SCROLL_STATE_IDLE:

                    if(getActivity() != null) {

                        if(!((MainActivity)getActivity()).isTouchFlag) {

                            if(isLastFlag) {

                                // Tentatively advances the page and rolls back when it passes the
                                // last one; with totalpage 3 and page 3, page becomes 4, which is
                                // more than 3, so it returns to 3 and nothing loads.
                                page++;

                                if(page > totalpage) {
                                    page = page - 1;
                                } else {

                                    loadAlarmList();
                                }
                            }
                        }

                        StaticValue.SCROLLFLAG = false;
                    }

                    break;

                case SCROLL_STATE_FLING:

                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

            // Last row visible: for example, rows 15 to 19 on screen (first 15, count 5) with 20
            // items gives 15 + 5 = 20 ≥ 20, so the flag is set.
            if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
                isLastFlag = true;
            } else {
                isLastFlag = false;
            }
        }
    };

    // horizontal swipe from right to left opens the message drawer
    private View.OnTouchListener OTL = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {

            // Stays false unless a swipe is blocked by the busy flag, so normal scrolling and
            // clicks still reach the list.
            boolean result = false;

            // Thresholds are converted from 120 and 60 dip on every event, so the swipe distance
            // stays the same in physical size across screen densities.
            int SWIPE_MIN_X = CommonUtil.getDip(120, getActivity());
            int SWIPE_MAX_Y = CommonUtil.getDip(60, getActivity());

            int X = (int) event.getRawX();
            int Y = (int) event.getRawY();

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    break;
                case MotionEvent.ACTION_UP:

                    dX = 0;
                    dY = 0;

                    break;
                case MotionEvent.ACTION_MOVE:

                    // The first MOVE event captures the origin, since DOWN does nothing; a raw
                    // coordinate of exactly 0 looks uncaptured and is taken again on the next
                    // move.
                    if (dX == 0)
                        dX = X;
                    if (dY == 0)
                        dY = Y;

                    Log.i("swipe", "SWIPE_MIN_X: " + SWIPE_MIN_X
                            + " / SWIPE_MAX_Y: " + SWIPE_MAX_Y);
                    Log.i("swipe", "X: " + X + ", dX: " + dX
                            + " / Y: " + Y + ", dY: " + dY);

                    // Measured from the captured origin; if SWIPE_MIN_X came out as 240 px, a drag
                    // from X 700 to X 400 gives 300, which is over 240, so it counts as right to
                    // left.
                    if ((dX - X) > SWIPE_MIN_X) {

                        // 오른쪽에서 왼쪽으로 drag
                        Log.i("swipe", "Right to Left");

                        if(getActivity() == null) {
                            break;
                        }

                        // While busy the event is consumed and no drawer opens, which also keeps
                        // the list from reacting to the gesture.
                        if (((MainActivity)getActivity()).isTouchFlag) {

                            result = true;

                            break;
                        }

                        ((MainActivity)getActivity()).isTouchFlag = true;

                        ((MainActivity)getActivity()).toMessageDrawer();

                    } else if ((X - dX) > SWIPE_MIN_X) {

                        // 왼쪽에서 오른쪽으로 drag
                        Log.i("swipe", "Left to Right");

                        if(getActivity() == null) {
                            break;
                        }

                        if (((MainActivity)getActivity()).isTouchFlag) {

                            result = true;

                            break;
                        }

                        if(Math.abs(dY - Y) > SWIPE_MAX_Y) {
                            // drag가 아닌 flick의 경우
                            break;
                        }
                    }

                    break;
            } // end of switch

            // Returning false lets the list keep handling the event for scrolling and item clicks.
            return result;
        }

    };
}
