/*
 * Shows a paged grid of the groups belonging to the member whose index arrives in the fragment
 * arguments, fetching pages from the server and appending more as the user scrolls to the bottom.
 * loadGroups, setBookmark and requestGroupCreate each build a JSON envelope with a "url" and
 * "params.data", then hand it to CommonAsyncTask together with mHandler. The handler's message
 * codes then update the grid, the invite badge, the empty text and the spinners. isTouchFlag is
 * raised while a request is pending and blocks taps, scroll paging and the add button until a
 * reply clears it. mTimer delays the progress bar by one second, and the list, bookmark and error
 * replies cancel it.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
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

public class JoinGroupFragment extends Fragment {
    private View view;
    /**
     * Index of the member whose groups are listed. It is compared with the logged-in "idx"
     * preference to choose the owner view: the add button is shown and the request flag is false.
     */
    private int m_idx;
    private ApplicationData appData;
    /**
     * True from the start of any request until the handler receives code 1, 9000 or 9999, or code
     * 800 with a nonzero arg1. onResume also clears it. While it is true, item clicks,
     * bottom-reached paging and the add button do nothing.
     */
    private boolean isTouchFlag = false;
    private boolean isPopupFlag = false;

    private ArrayList<GroupBean> mListData;
    private MyGroupAdapter mAdapter;

    private ProgressDialog mProgressDialog;
    private Timer mTimer;
    private ProgressBar mProgressBar;
    private ExGridView mList;
    private TextView mEmpty;
    /**
     * The page count is 1-based. totalpage stays 0 until the first list reply sets it from
     * msg.arg1.
     */
    private int page = 1;            // 페이지번호
    private int totalpage = 0;        // 전체 페이지
    private RelativeLayout mProgressLayout;
    private TextView badge;
    private ImageView add;
    private TextView loading_txt;

    private int mPosition = 0;
    private int dX=0;
    private int dY=0;

    /**
     * The member index is stored in the arguments Bundle so it survives fragment re-creation;
     * onCreate reads it back under the same "m_idx" key.
     */
    public static JoinGroupFragment newInstance(int ms_idx) {
        JoinGroupFragment fragment = new JoinGroupFragment();
        Bundle args = new Bundle();
        args.putInt("m_idx", ms_idx);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this object across configuration changes. onCreateView
        // still runs for each new view, and it resets the list and the page.
        setRetainInstance(true);
        m_idx = getArguments().getInt("m_idx");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_join_group, container, false);
        // Each new view starts from an empty list and page 1, so the first reply goes through the
        // page-1 branch of the handler and builds a fresh adapter.
        mListData = new ArrayList<>();
        page = 1;

        appData = (ApplicationData) getActivity().getApplicationContext();
        // Clears the edit flag that case 800 sets when it opens the group-create screen, so a
        // stale flag does not trigger an extra reload in onResume.
        appData.setGroupEdit(false);
        init();
        loadGroups();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        isTouchFlag = false;

        // The flag is set by case 800 before the create screen opens. Coming back from that screen
        // reloads the list from page 1.
        if(appData.isGroupEdit()){
            appData.setGroupEdit(false);
            page = 1;
            loadGroups();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears drawable callbacks and removes child views so the detached tree can be released.
        // The widget fields are nulled so that replies arriving later skip the null-checked
        // updates in the handler.
        unbindDrawables(view);

        mList = null;
        mProgressLayout = null;
        mProgressBar = null;
        mEmpty = null;
        badge = null;
        add = null;
        loading_txt = null;
        view = null;

        // Stops any delayed spinner task that is still pending. Its run also checks mProgressBar
        // for null, which covers a task that is already running.
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Recursive walk over the tree: it drops the background drawable callback of every view, then
     * descends into ViewGroups and empties them. AdapterView is skipped because it does not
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

    private void init() {

        // The exact class comparison means toolbar styling is applied only when the host is
        // MainActivity itself, not a subclass.
        if(getActivity().getClass() == MainActivity.class) {
            ((MainActivity) getActivity()).setStatusBarColor(R.color.main_color_dark1);
            ((MainActivity) getActivity()).toolbar.setBackgroundResource(R.drawable.ab_solid1);
            ((MainActivity) getActivity()).setDummy(true);
        }

        final RbPreference pref = new RbPreference(getActivity());

        mList = (ExGridView) view.findViewById(R.id.listView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mEmpty = (TextView) view.findViewById(R.id.empty_txt);
        mProgressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);

        mList.setVerticalScrollBarEnabled(false);
        mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mListData, which is the same list that backs the grid's
                // adapter.
                if(isTouchFlag){return;}

                Intent mIntent = new Intent(getActivity(), GroupActivity.class);
                mIntent.putExtra("g_idx", mListData.get(position).getG_idx());
                startActivityForResult(mIntent,6);
            }
        });

        InteractiveScrollView scrollView = (InteractiveScrollView) view.findViewById(R.id.scroll_view);
        scrollView.setOnBottomReachedListener(
                new InteractiveScrollView.OnBottomReachedListener() {
                    @Override
                    public void onBottomReached() {
                        if(isTouchFlag){return;}

                        // For example, page 2 with totalpage 3 becomes page 3 and loads. Page 3
                        // with totalpage 3 becomes 4, which exceeds the total, so it steps back to
                        // 3 and nothing is requested.
                        page++;
                        if(page>totalpage){
                            page--;
                        } else {
                            loadGroups();
                        }
                    }
                }
        );

        badge = (TextView) view.findViewById(R.id.badge);
        add = (ImageView) view.findViewById(R.id.add);
        loading_txt = (TextView) view.findViewById(R.id.loading_txt);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isTouchFlag){return;}
                requestGroupCreate();
            }
        });

        // The create button is shown only when viewing one's own groups. A missing "idx"
        // preference reads as 0.
        if(pref.getValue("idx",0) == m_idx) {
            add.setVisibility(View.VISIBLE);
        } else {
            add.setVisibility(View.GONE);
        }
    }

    /**
     * Page 1 shows the full-screen progress layout, disables the grid and arms the delayed
     * spinner. Later pages show only the sliding loading text, whose visibility case 9999 later
     * uses to tell the two apart.
     */
    private void loadGroups(){
        isTouchFlag = true;

        if(page<=1) {
            mProgressLayout.setVisibility(View.VISIBLE);

            // At most one timer is armed at a time. If one is already pending, it is left to fire
            // instead of being rescheduled.
            if (mTimer == null) {
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own thread, so the view change is posted
                        // to the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                if (mProgressBar != null) {
                                    mProgressBar.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }, 1000);
            }

            mList.setEnabled(false);
        } else {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
            loading_txt.startAnimation(anim);
            loading_txt.setVisibility(View.VISIBLE);
        }
        mEmpty.setVisibility(View.GONE);

        RbPreference pref = new RbPreference(getActivity());

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_51202); // URL

            JSONObject data = new JSONObject();
            data.put("m_idx", m_idx);
            // The flag is true when viewing another member's groups and false for one's own, the
            // inverse of the add-button test in init.
            data.put("flag", pref.getValue("idx", 0) == m_idx ? false : true);
            data.put("page", page);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // mListData and page go to the task. The handler's case 1 later reads the total pages from
        // arg1 and the page from arg2; codes 9000 and 9999 end a failed attempt.
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_51202(json, mListData, page);
    }

    /**
     * Sends the logged-in member and the group index. Case 300 shows a toast built from the
     * reply's "bookmark" boolean and reloads the list from page 1.
     */
    private void setBookmark(int g_idx){
        isTouchFlag = true;

        mProgressLayout.setVisibility(View.VISIBLE);

        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (mProgressBar != null) {
                                mProgressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }, 1000);
        }

        RbPreference pref = new RbPreference(getActivity());

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_51404); // URL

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

    /**
     * Asks the server about creating a group for the logged-in member. Case 800 opens the create
     * screen when arg1 is 0 and otherwise shows an error dialog.
     */
    private void requestGroupCreate(){
        isTouchFlag = true;

        RbPreference pref = new RbPreference(getActivity());
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_71502); // URL
            JSONObject data = new JSONObject();
            data.put("m_idx", pref.getValue("idx",0));

            JSONObject jsonO = new JSONObject();
            jsonO.put("data",data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_71502(json);
    }

    /*all handler*/
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler(){
        // Every message first hides the progress layout, whatever its code. The null check covers
        // replies that arrive after onDestroyView.
        public void handleMessage(Message msg){


            if(mProgressLayout != null) {
                mProgressLayout.setVisibility(View.GONE);
            }

            switch(msg.what){
                case 1:

                    isTouchFlag = false;

                    // The server's values overwrite the local counters. For example, a reply with
                    // arg1 4 and arg2 2 leaves totalpage 4 and page 2.
                    totalpage = msg.arg1;
                    page = msg.arg2;
                    if(JoinGroupFragment.this != null) {

                        // For later pages, the new rows were added to the same mListData the
                        // adapter already holds, so a notify is enough. Page 1 builds a new
                        // adapter, which also picks up a list replaced in case 300.
                        if(page>1){
                            mAdapter.notifyDataSetChanged();

                            // loading 텍스트 애니메이션
                            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
                            if(loading_txt != null) {
                                loading_txt.startAnimation(anim);
                                loading_txt.setVisibility(View.GONE);
                            }
                        } else {
                            mAdapter = new MyGroupAdapter(getActivity(), mListData, mHandler,mPosition);
                            if(mList != null) {
                                mList.setAdapter(mAdapter);
                                mList.setEnabled(true);
                            }
                        }

                        if(mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }

                        if(badge != null) {
                            // The badge shows the "invitecount" value from the reply and is hidden
                            // when that value is 0 or absent.
                            if(msg.getData().getInt("invitecount") > 0) {
                                badge.setText("" + msg.getData().getInt("invitecount"));
                                badge.setVisibility(View.VISIBLE);
                            } else {
                                badge.setVisibility(View.GONE);
                            }
                        }

                        if(mEmpty != null) {
                            // Checked after every list reply, so the empty text reflects the whole
                            // accumulated list rather than only the last page.
                            if(mListData.isEmpty()){
                                mEmpty.setVisibility(View.VISIBLE);
                            } else {
                                mEmpty.setVisibility(View.GONE);
                            }
                        }
                    }

                    if(mTimer != null){
                        mTimer.cancel();
                        mTimer = null;
                    }

                    break;
                case 300:

                    if(mTimer != null){
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if(mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    if(msg.getData().getBoolean("bookmark")){
                        Toast.makeText(getActivity(), getResources().getString(R.string.group_bookmark_on), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(),getResources().getString(R.string.group_bookmark_off),Toast.LENGTH_SHORT).show();
                    }

                    // A fresh list replaces the old one before reloading page 1. The grid keeps
                    // showing the old adapter until the case 1 reply wraps the new list.
                    mListData = new ArrayList<>();
                    page = 1;
                    loadGroups();

                    break;
                case 800:
                    if(msg.arg1 == 0) {
                        // isTouchFlag stays raised here. onResume clears it when the user returns
                        // from the create screen, and the edit flag makes onResume reload page 1.
                        appData.setGroupEdit(true);
                        Intent mIntent = new Intent(getActivity(), GroupCreateActivity.class);
                        startActivityForResult(mIntent,6);

                    } else {
                        isTouchFlag=false;

                        CodeUtil.getInstance(getActivity()).ErrorDialog(getString(R.string.group_create_error));
                    }

                    break;
                // 9000 and 9999 end the pending state, unblocking input and hiding the spinner. A
                // failed list load (9999) also re-enables the grid and steps a failed later page
                // back.
                case 9000:
                    if(mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    isTouchFlag = false;

                    if(mTimer != null){
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if(mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    break;
                case 9999:
                    if(mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    isTouchFlag = false;

                    if(mList != null) {
                        mList.setEnabled(true);
                    }

                    // loadGroups shows the loading text only for pages after the first, so a
                    // visible text means a later page failed. Decrementing page undoes the
                    // increment from onBottomReached, so the next bottom reach retries the same
                    // page.
                    if(loading_txt != null && loading_txt.getVisibility() == View.VISIBLE) {
                        page--;
                        loading_txt.setVisibility(View.GONE);
                    }

                    if(mTimer != null){
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if(mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    break;
            }
        }
    };
}
