/*
 * Shows the signed-in member's groups in a grid that loads more pages as the user scrolls to the
 * bottom, with tab switches, a left-to-right swipe to the home drawer and a button that starts
 * group creation. Each request is a JSON object of the form {url, params: {data: {...}}} passed to
 * CommonAsyncTask together with mHandler, and the handler's branch on msg.what updates the views.
 * The activity's isTouchFlag works as a shared lock: every request method here sets it, and the
 * handler clears it after a loaded list, after codes 9999 and 9000, and after a refused creation.
 * While it is set, taps, tab clicks and scroll paging are ignored. Paging state lives in page and
 * totalpage, which the handler overwrites from the reply's arg1 and arg2.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.GroupActivity;
import kr.bralevex.ucanet.GroupCreateActivity;
import kr.bralevex.ucanet.MainActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.MyGroupAdapter;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.view.ExGridView;
import kr.bralevex.ucanet.view.InteractiveScrollView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up once per onCreateView and nulled in onDestroyView, so handler and timer code
 * checks each view for null before touching it.
 */
public class Drawer1Fragment extends Fragment {

    private View view;
    /**
     * Grid of groups; its adapter is rebuilt when page 1 arrives and only notified for later
     * pages.
     */
    private ExGridView mList;

    private MyGroupAdapter mAdapter;
    /**
     * Groups shown in the grid; this same instance is passed to FR_51202 with the page number and
     * is the list the adapter is built on.
     */
    private ArrayList<GroupBean> mListData;
    private RelativeLayout mProgressLayout;
    private ProgressBar mProgressBar;
    private TextView mEmpty;
    /**
     * Shows the invite count from a list reply and is hidden when that count is zero.
     */
    private TextView badge;
    private ImageView add;
    /**
     * Footer text shown only while a later page loads; code 9999 uses its visibility to tell a
     * failed later page from a failed first page.
     */
    private TextView loading_txt;
    private ProgressDialog mProgressDialog;
    private ApplicationData appData;
    /**
     * Delays the spinner by one second so quick replies never show it; at most one is pending, and
     * it is cancelled when a reply ends the load and in onDestroyView.
     */
    private Timer mTimer;

    private boolean isPopupFlag = false;
    /**
     * 1-based page to request next; full reloads reset it to 1.
     */
    private int page = 1;
    /**
     * Page count from the last reply; it is 0 before any reply, so reaching the bottom then loads
     * nothing.
     */
    private int totalpage = 0;

    /**
     * Passed to the adapter; initMyGroup sets it to 0 and nothing else here changes it.
     */
    private int mPosition = 0;

    /**
     * Screen coordinates where the current drag started, 0 meaning not yet recorded; set on the
     * first ACTION_MOVE and cleared on ACTION_UP.
     */
    private int dX = 0;
    private int dY = 0;

    public static Drawer1Fragment newInstance() {
        Drawer1Fragment fragment = new Drawer1Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance is retained across configuration changes, so fields such as totalpage
        // survive while the view is rebuilt. onCreateView starts a new list from page 1.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_drawer1, container, false);

        // A new list and page 1 on every view build, since the retained instance may still hold
        // the previous list.
        mListData = new ArrayList<GroupBean>();
        page = 1;
        appData = (ApplicationData) getActivity().getApplicationContext();
        // Cleared so onResume, which runs right after, does not start a second reload on top of
        // this one.
        appData.setGroupEdit(false);

        // init must run first because loadGroups uses the views it looks up.
        init();
        initMyGroup();
        loadGroups();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            // A first-page load or group request in flight keeps the lock until its handler message
            // arrives.
            if (mProgressLayout == null || mProgressLayout.getVisibility() != View.VISIBLE) {
                ((MainActivity) getActivity()).isTouchFlag = false;
            }

            if (appData.isGroupEdit()) { // 그룹 상세 설정 후 재갱신 원할 경우
                appData.setGroupEdit(false);
                // The current list instance is passed again with page 1 for the full reload.
                page = 1;

                loadGroups();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbindDrawables(view);
        mList = null;
        mProgressLayout = null;
        mProgressBar = null;
        mEmpty = null;
        badge = null;
        add = null;
        loading_txt = null;

        view = null;

        // Cancelled so its pending task does not run after the view is torn down.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Walks the view tree depth first, detaching each background's callback and then emptying each
     * container; AdapterView is not emptied because it does not support removeAllViews.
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
     * Recolors the activity's status bar and toolbar for this drawer, then wires the tabs, the add
     * button, scroll paging and the swipe listener.
     */
    private void init() {
        ((MainActivity) getActivity()).setStatusBarColor(R.color.main_color_dark1);
        ((MainActivity) getActivity()).toolbar.setBackgroundResource(R.drawable.ab_solid1);
        ((MainActivity) getActivity()).setDummy(true);

        TextView main_tab1 = (TextView) view.findViewById(R.id.main_tab1);
        TextView main_tab2 = (TextView) view.findViewById(R.id.main_tab2);
        main_tab1.setOnClickListener(clickListener);
        main_tab2.setOnClickListener(clickListener);

        mList = (ExGridView) view.findViewById(R.id.listView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mEmpty = (TextView) view.findViewById(R.id.empty_txt);
        mProgressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);

        mList.setVerticalScrollBarEnabled(false);
        mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);

        InteractiveScrollView scrollView = (InteractiveScrollView) view.findViewById(R.id.scroll_view);
        scrollView.setOnBottomReachedListener(new InteractiveScrollView.OnBottomReachedListener() {

            @Override
            public void onBottomReached() {
                if (getActivity() != null) {
                    if (!((MainActivity) getActivity()).isTouchFlag) {
                        // Example with totalpage 3: from page 2 it becomes 3 and page 3 is loaded;
                        // from page 3 it becomes 4, exceeds 3 and is put back, so nothing loads.
                        // Skipped while a request holds the lock so the same page is not asked for
                        // twice.
                        page++;

                        if (page > totalpage)
                            page--;
                        else
                            loadGroups();
                    }
                }
            }
        });

        badge = (TextView) view.findViewById(R.id.badge);
        add = (ImageView) view.findViewById(R.id.add);
        loading_txt = (TextView) view.findViewById(R.id.loading_txt);

        add.setOnClickListener(clickListener);
        // One swipe listener on three views, so a swipe is caught whether it starts on the grid,
        // the empty text or the scroll area.
        mList.setOnTouchListener(touchListener);
        mEmpty.setOnTouchListener(touchListener);
        scrollView.setOnTouchListener(touchListener);
    }

    /**
     * Opens the tapped group in GroupActivity by its g_idx, started through the activity with
     * request code 6, the same code used for group creation.
     */
    private void initMyGroup() {
        mPosition = 0;

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() != null) {
                    if (!((MainActivity) getActivity()).isTouchFlag) { // 세션 이동 동기화 처리

                        Intent mIntent = new Intent(getActivity(), GroupActivity.class);
                        // position indexes mListData, so it must be the list the current adapter
                        // shows.
                        mIntent.putExtra("g_idx", mListData.get(position).getG_idx());
                        getActivity().startActivityForResult(mIntent, 6);
                    }
                }
            }
        });
    }

    /**
     * Requests page `page` of the member's groups. A first page covers the screen with the
     * progress layout, disables the grid and arms the spinner timer; a later page only slides in
     * the footer text. The handler's code 1 branch then stores totalpage and page from arg1 and
     * arg2 and releases the lock.
     */
    private void loadGroups() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).isTouchFlag = true;

            if (page <= 1) {
                mProgressLayout.setVisibility(View.VISIBLE);

                // If a timer is already pending it is reused and keeps its original deadline.
                if (mTimer == null) {
                    mTimer = new Timer();
                    // The task runs on the timer's own thread, so the spinner change is posted to
                    // the UI thread.
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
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

                // Disabled so no item can be tapped while the first page is being replaced.
                mList.setEnabled(false);
            } else {
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
                loading_txt.startAnimation(anim);
                loading_txt.setVisibility(View.VISIBLE);
            }
            // Hidden for now; the handler shows it again if the list is still empty after the
            // reply.
            mEmpty.setVisibility(View.GONE);

            RbPreference pref = new RbPreference(getActivity());

            // Request shape: {url, params: {data: {m_idx, page}}}, with m_idx read from
            // preferences using 0 as the fallback argument.
            JSONObject json = new JSONObject();
            try {
                json.put("url", StaticValue.FR_51202);

                JSONObject data = new JSONObject();
                data.put("m_idx", pref.getValue("idx", 0));
                data.put("page", page);

                JSONObject jsonO = new JSONObject();
                jsonO.put("data", data);
                json.put("params", jsonO);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The reply is delivered to mHandler, which must handle it on the UI thread to touch
            // views.
            CommonAsyncTask.getInstance(getActivity(), mHandler).FR_51202(json, mListData, page);
        }
    }

    /**
     * Requests one group's details by g_idx with the same lock, overlay and one-second spinner
     * timer as a first-page load; the body is {m_idx, g_idx}.
     */
    private void requestGroupInfo(final int g_idx) {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).isTouchFlag = true;

            mProgressLayout.setVisibility(View.VISIBLE);

            if (mTimer == null) {
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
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

            RbPreference pref = new RbPreference(getActivity());
            JSONObject json = new JSONObject();
            try {
                json.put("url", StaticValue.FR_51404);

                JSONObject data = new JSONObject();
                data.put("m_idx", pref.getValue("idx", 0));
                data.put("g_idx", g_idx);

                JSONObject jsonO = new JSONObject();
                jsonO.put("data", data);
                json.put("params", jsonO);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CommonAsyncTask.getInstance(getActivity(), mHandler).FR_51404(json);
        }
    }

    /**
     * Ignores clicks while a request holds the lock. The add button does not open the create
     * screen directly: it first sends FR_71502, and the handler's code 800 branch decides.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                if (!((MainActivity) getActivity()).isTouchFlag) { // 세션 이동 동기화 처리
                    switch (v.getId()) {
                        case R.id.add:

                            checkCreateGroup();

                            break;
                        case R.id.main_tab1:

                            ((MainActivity) getActivity()).toMyDrawer();

                            break;
                        case R.id.main_tab2:

                            ((MainActivity) getActivity()).toHomeDrawer();

                            break;
                    }
                }
            }
        }
    };

    /**
     * Detects a left-to-right drag of more than SWIPE_MIN_X with vertical drift of at most
     * SWIPE_MAX_Y and then switches to the home drawer; every path except the locked one returns
     * false so the views still scroll and take taps.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int SWIPE_MIN_X = CommonUtil.getDip(120, getActivity());
            int SWIPE_MAX_Y = CommonUtil.getDip(60, getActivity());

            // Screen coordinates keep dX and dY comparable whichever of the three views delivers
            // the event.
            int X = (int) event.getRawX();
            int Y = (int) event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    dX = 0;
                    dY = 0;

                    return false;
                case MotionEvent.ACTION_MOVE:
                    // The first move event records the start point; ACTION_DOWN is not used for
                    // this.
                    if (dX == 0) dX = X;
                    if (dY == 0) dY = Y;

                    Log.i("swipe", "SWIPE_MIN_X: " + SWIPE_MIN_X + " / SWIPE_MAX_Y: " + SWIPE_MAX_Y);
                    Log.i("swipe", "X: " + X + ", dX: " + dX + " / Y: " + Y + ", dY: " + dY);

                    // Example with SWIPE_MIN_X 360 and SWIPE_MAX_Y 180 pixels: a drag from x 100
                    // to x 500 with 50 pixels of vertical drift switches drawers, while the same
                    // drag with 200 pixels of drift does not.
                    if (dX - X > SWIPE_MIN_X) {
                        Log.i("swipe", "Right to Left");
                        return false;
                    } else if (X - dX > SWIPE_MIN_X) {
                        Log.i("swipe", "Left to Right");

                        if (getActivity() == null)
                            return false;
                        else {
                            // While a request holds the lock the move is consumed, so the view
                            // underneath does not act on it.
                            if (((MainActivity) getActivity()).isTouchFlag) // 세션 이동 동기화 처리
                                return true;
                            else if (Math.abs(dY - Y) > SWIPE_MAX_Y)
                                return false;
                            else {
                                if (getActivity() == null)
                                    return false;

                                ((MainActivity) getActivity()).isTouchFlag = true;
                                ((MainActivity) getActivity()).toHomeDrawer();

                                return false;
                            }
                        }
                    }

                    return false;
                default:
                    return false;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The overlay is hidden for every code, including 300 and 800.
            if (mProgressLayout != null)
                mProgressLayout.setVisibility(View.GONE);

            switch (msg.what) {
                case 1: // 내 그룹 정보 갱신 완료
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).isTouchFlag = false;
                        // arg1 carries the total page count and arg2 the page just loaded; both
                        // replace the local values.
                        totalpage = msg.arg1;
                        page = msg.arg2;

                        if (getActivity() != null) {
                            // Later pages notify the existing adapter; page 1 builds a new adapter
                            // over the current mListData, which also picks up a list replaced by
                            // code 300.
                            if (page > 1) {
                                mAdapter.notifyDataSetChanged();

                                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);

                                if (loading_txt != null) {
                                    loading_txt.startAnimation(anim);
                                    loading_txt.setVisibility(View.GONE);
                                }
                            } else {
                                mAdapter = new MyGroupAdapter(getActivity(), mListData, mHandler, mPosition);

                                if (mList != null) {
                                    mList.setAdapter(mAdapter);
                                    mList.setEnabled(true);
                                }
                            }

                            if (mProgressBar != null)
                                mProgressBar.setVisibility(View.GONE);

                            if (badge != null) {
                                // A missing invitecount reads as 0 from the bundle and hides the
                                // badge.
                                if (msg.getData().getInt("invitecount") > 0) {
                                    badge.setText("" + msg.getData().getInt("invitecount"));
                                    badge.setVisibility(View.VISIBLE);
                                } else
                                    badge.setVisibility(View.GONE);
                            }

                            if (mEmpty != null) {
                                if (mListData.isEmpty())
                                    mEmpty.setVisibility(View.VISIBLE);
                                else
                                    mEmpty.setVisibility(View.GONE);
                            }
                        }

                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                    }

                    break;
                case 300: // bookmark on-off success
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (mProgressBar != null)
                        mProgressBar.setVisibility(View.GONE);

                    if (getActivity() != null) {
                        if (msg.getData().getBoolean("bookmark"))
                            Toast.makeText(getActivity(), getResources().getString(R.string.group_bookmark_on), Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getActivity(), getResources().getString(R.string.group_bookmark_off), Toast.LENGTH_SHORT).show();
                    }

                    // The list is replaced and paging reset so the reload starts over; loadGroups
                    // takes the lock again.
                    mListData = new ArrayList<>();
                    page = 1;

                    loadGroups();

                    break;
                // Codes 9999 and 9000 end a request without data. Releasing isTouchFlag here is
                // what lets taps, swipes and paging work again after a failure. A failed later
                // page (9999) is stepped back so the next scroll asks for it again.
                case 9999:
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();

                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).isTouchFlag = false;

                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        if (mProgressBar != null)
                            mProgressBar.setVisibility(View.GONE);
                        if (mList != null)
                            mList.setEnabled(true);
                        if (loading_txt != null && loading_txt.getVisibility() == View.VISIBLE) {
                            page--;
                            loading_txt.setVisibility(View.GONE);
                        }
                    }

                    break;
                case 9000:
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();

                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).isTouchFlag = false;

                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        if (mProgressBar != null)
                            mProgressBar.setVisibility(View.GONE);
                        if (mList != null)
                            mList.setEnabled(true);
                        // Unlike 9999, page is not stepped back here.
                        if (loading_txt != null)
                            loading_txt.setVisibility(View.GONE);
                    }

                    break;
                case 800: // 그룹 생성 시 필요한 데이터 확보 후 이동
                    if (msg.arg1 == 0) { // 등록 가능
                        // Marks group data as changed so onResume reloads from page 1 when this
                        // fragment resumes after the create screen; the lock stays set until then.
                        appData.setGroupEdit(true);

                        if (getActivity() != null) {
                            Intent mIntent = new Intent(getActivity(), GroupCreateActivity.class);
                            getActivity().startActivityForResult(mIntent, 6);
                        }
                    } else { // 등록 불가
                        // Refused: the lock is released and an error dialog is shown instead of
                        // the create screen.
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).isTouchFlag = false;

                            CodeUtil.getInstance(getActivity()).ErrorDialog(getString(R.string.group_create_error));
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Takes the lock and sends {url, params: {data: {m_idx}}}; the handler's code 800 branch
     * treats arg1 0 as permission to create a group.
     */
    private void checkCreateGroup() {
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
