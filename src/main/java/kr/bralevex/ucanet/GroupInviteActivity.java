/*
 * Shows the groups that can be invited into the item identified by the "p_idx" extra and sends one
 * chosen group as an invite. onCreate builds the views and calls loadInviteList, which posts a
 * request whose answer arrives on mHandler as message 1 and is bound to the list. A row click
 * checks that row alone and reveals the add menu item, whose handler calls sendInvites; message
 * 100 then shows a toast and closes the screen. isTouchFlag and mTimer are shared by both
 * requests: the flag blocks menu actions while a request is pending, and the timer shows the
 * spinner only if a reply takes longer than a second.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.GroupInviteAdapter;
import kr.bralevex.ucanet.beans.GroupBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInviteActivity extends AppCompatActivity {

    /**
     * Read once from the launching intent (0 when the extra is absent) and sent as "p_idx" in both
     * the list request and the invite request.
     */
    private int p_idx;

    private ActionBar actionBar;
    private ListView mList;
    private ArrayList<GroupBean> mListData;
    private GroupInviteAdapter mAdapter;
    private RelativeLayout mProgressLayout;
    private ProgressBar mProgressBar;
    private TextView mEmpty;

    /**
     * Non-null only while a request is pending; each handler case except 100 cancels it and sets
     * it to null, so the next request can schedule a fresh one.
     */
    private Timer mTimer;

    /**
     * True from the moment a request starts until mHandler handles message 1, 9999 or 9000; while
     * it is true onOptionsItemSelected ignores every item, including home.
     */
    private boolean isTouchFlag = false;

    /**
     * Set in onCreateOptionsMenu and made visible by the first row click; the click listener uses
     * it directly, so the options menu must already be created by then.
     */
    private MenuItem mItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_one_listview);

        init();

        loadInviteList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes apart the view tree under R.id.layout so drawables stop holding callbacks into
        // views of this activity once it is gone.
        unbindDrawables(findViewById(R.id.layout));
        actionBar = null;
        mList = null;
        mProgressLayout = null;
        mProgressBar = null;
        mEmpty = null;

        // A timer still pending here would otherwise post to runOnUiThread after destruction; the
        // null checks in the runnable cover the views cleared above.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Works recursively: clears the background callback of each view, recurses into children, then
     * empties the group once its children are done.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView subclasses such as ListView are skipped because they throw
        // UnsupportedOperationException on removeAllViews.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    private void init() {
        p_idx = getIntent().getIntExtra("p_idx", 0);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        // Transparent drawables keep the home area of the action bar present without showing any
        // visible logo or icon.
        actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setTitle(getResources().getText(R.string.group_invite_title));

        mList = (ListView) findViewById(R.id.listView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mEmpty = (TextView) findViewById(R.id.empty_txt);
        mProgressLayout = (RelativeLayout) findViewById(R.id.progressLayout);

        mEmpty.setText(getResources().getText(R.string.list_empty5));

        mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);

        // Keeps StaticValue.SCROLLFLAG in step with the list's scroll state.
        mList.setOnScrollListener(mOnScrollListener);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Rows whose invite flag is set cannot be selected. Otherwise every row is
                // unchecked and only the tapped one checked, so at most one group is ever checked
                // at a time.
                if (!mListData.get(position).isInviteFlag()) {
                    for (int i = 0; i < mListData.size(); i++) {
                        mListData.get(i).setCheck(false);
                    }
                    mListData.get(position).setCheck(true);

                    mItem.setVisible(true);

                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        ((RelativeLayout) findViewById(R.id.layout)).setBackgroundResource(R.color.white);

        ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.line));
        mList.setDivider(sage);
        mList.setDividerHeight(1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_invite_menu, menu);
        // Hidden at first, so nothing can be sent until a row has been picked.
        mItem = menu.findItem(R.id.add);
        mItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false here also blocks home, so the screen cannot be closed from the action
        // bar during a request.
        if (isTouchFlag) {
            return false;
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                case R.id.add:
                    // Counts checked rows; with none checked the press is consumed and nothing is
                    // sent.
                    int index = 0;
                    for (int i = 0; i < mListData.size(); i++) {
                        if (mListData.get(i).isCheck()) {
                            index++;
                        }
                    }
                    if (index == 0) {
                        return true;
                    }

                    // Setting the flag before sendInvites starts means a second tap arriving
                    // before the reply is turned away at the top of this method.
                    if (isTouchFlag) {
                        return true;
                    } else {
                        isTouchFlag = true;
                        sendInvites();
                    }
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }

    private void loadInviteList() {
        // Blocks menu actions until mHandler handles the reply.
        isTouchFlag = true;

        // The overlay is shown at once, but the spinner inside it waits one second via the timer,
        // so quick replies never flash a spinner.
        mProgressLayout.setVisibility(View.VISIBLE);
        // Schedules only when no timer is pending, so two overlapping requests never stack two
        // timers.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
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

        // A fresh list is made for every load; this is the instance the handler later wraps in the
        // adapter for message 1.
        mListData = new ArrayList<>();

        RbPreference pref = new RbPreference(this);

        // Request shape: {"url": StaticValue.FR_31212, "params": {"data": {"m_idx": stored "idx",
        // "p_idx": p_idx}}}. A JSONException is only printed, and the request is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_31212);

            JSONObject data = new JSONObject();
            // The member index comes from RbPreference key "idx", with 0 when it is not stored.
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("p_idx", p_idx);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // mListData and mHandler are handed to CommonAsyncTask; mHandler's message 1 then binds
        // this same list to a new GroupInviteAdapter.
        CommonAsyncTask.getInstance(this, mHandler).FR_31212(json, mListData);
    }

    private void sendInvites() {
        // Set here again so the flag also holds if sendInvites is ever called from somewhere other
        // than the add item.
        isTouchFlag = true;

        mProgressLayout.setVisibility(View.VISIBLE);
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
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

        RbPreference pref = new RbPreference(this);

        JSONObject json = new JSONObject();
        try {
            // Same envelope as loadInviteList, with FR_31214 as url and an extra "subdata" array
            // inside "data".
            json.put("url", StaticValue.FR_31214);

            JSONObject data = new JSONObject();
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("p_idx", p_idx);

            // One {"g_idx": ...} object per checked row. Because a click checks only one row, the
            // array holds a single entry, e.g. [{"g_idx": 7}].
            JSONArray group = new JSONArray();
            for (int i = 0; i < mListData.size(); i++) {
                if (mListData.get(i).isCheck()) {
                    JSONObject obj = new JSONObject();
                    obj.put("g_idx", mListData.get(i).getG_idx());
                    group.put(obj);
                }
            }
            data.put("subdata", group);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_31214(json);
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 0 is AbsListView.SCROLL_STATE_IDLE and 1 is SCROLL_STATE_TOUCH_SCROLL; a fling (2)
            // leaves SCROLLFLAG as it was.
            switch (scrollState) {
                case 0:
                    StaticValue.SCROLLFLAG = false;
                    break;
                case 1:
                    StaticValue.SCROLLFLAG = true;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The overlay is hidden for every message code, including codes no case below handles.
            if (mProgressLayout != null) {
                mProgressLayout.setVisibility(View.GONE);
            }

            switch (msg.what) {
                // Success path of sendInvites: it finishes the activity without clearing the
                // timer, flag or spinner, and onDestroy cancels the timer.
                case 100:
                    Toast.makeText(GroupInviteActivity.this, getResources().getString(R.string.invite_complete_txt), Toast.LENGTH_SHORT).show();

                    finish();
                    break;
                // Reply to loadInviteList: stops the delayed spinner, allows menu actions again
                // and shows the empty text only when no groups came back.
                case 1:
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    isTouchFlag = false;

                    // The adapter is rebuilt on each message 1 rather than notified, so it always
                    // wraps the list created by the latest loadInviteList.
                    mAdapter = new GroupInviteAdapter(GroupInviteActivity.this, mListData);
                    if (mList != null) {
                        mList.setAdapter(mAdapter);
                    }

                    if (mEmpty != null) {
                        if (mListData.isEmpty()) {
                            mEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mEmpty.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Both codes only stop the timer, hide the spinner and allow menu actions again;
                // the list and selection stay as they were.
                case 9999:
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    isTouchFlag = false;
                    break;
                case 9000:
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    isTouchFlag = false;
                    break;
            }
        }
    };
}
