/*
 * Shows the members of one group in a list, lets the user open another member's profile, and
 * confirms and sends a request to take a member out of the group. Each time the fragment resumes,
 * FR_42608 posts a member-list request to CommonAsyncTask, which is given mHandler and a fresh
 * mListData. The handler then rebuilds the adapter from that list, or resets the progress state on
 * codes 9000 and 9999. The adapter also gets mHandler, so a message with code 10 opens the
 * confirmation popup, whose OK button calls FR_42612. The flags isTouchFlag and isPopupFlag,
 * together with mTimer, are shared across these steps to block repeated taps and to delay the
 * spinner.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.PeopleActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.GroupMemberLeaveAdapter;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a list of group members.
 */
public class GroupSettingManager6Fragment extends Fragment {
    /***
     * @brief View encapsulate the layout for this Fragment
     ***/
    private View view;
    /***
     * @brief UI
     ***/
    private ListView mList;
    /**
     * Recreated on every message with code 1, so it always wraps the list object that the latest
     * FR_42608 call handed to the request.
     */
    private GroupMemberLeaveAdapter mAdapter;
    /**
     * Replaced by a new empty list at the start of each FR_42608 call; the handler reads it only
     * to choose between the list and the empty text.
     */
    private ArrayList<MemberBean> mListData;
    private ProgressBar mProgressBar;
    private TextView mEmpty;
    private RelativeLayout mProgressLayout;

    /***
     * @brief ETC value
     ***/
    private Timer mTimer;
    /**
     * True while a request is pending or after a profile has been opened; it blocks item taps and
     * the popup's OK button. Handler codes 1, 9000 and 9999, onPause, and closing the popup
     * without confirming clear it.
     */
    private boolean isTouchFlag = false;
    /**
     * Set while the leave popup is showing, so a second code-10 message cannot stack another
     * dialog; the popup's dismiss listener clears it.
     */
    private boolean isPopupFlag = false;

    /***
     * @brief argument value
     ***/
    private int g_idx;

    /**
     * Writes the global StaticValue.SCROLLFLAG: true when a finger-drag scroll starts and false
     * when scrolling stops. A fling matches neither case, so the flag keeps its last value.
     */
    private AbsListView.OnScrollListener OSL = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    StaticValue.SCROLLFLAG = true;
                    break;
                case OnScrollListener.SCROLL_STATE_IDLE:
                    StaticValue.SCROLLFLAG = false;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Runs on the thread that created the fragment and receives the codes that CommonAsyncTask and
     * the adapter post to mHandler.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The overlay is hidden first for every code, code 10 included; the null check covers
            // messages that arrive after onDestroyView has cleared the views.
            if (mProgressLayout != null) {
                mProgressLayout.setVisibility(View.GONE);
            }

            switch (msg.what) {
                // Unlocks taps and, only if the fragment is still attached, binds a new adapter
                // over mListData and shows the empty text when the list has no members.
                case 1: {
                    isTouchFlag = false;
                    if (getActivity() != null) {
                        mAdapter = new GroupMemberLeaveAdapter(getActivity(), mListData, mHandler);
                        if (mList != null) {
                            mList.setAdapter(mAdapter);
                        }
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        if (mEmpty != null) {
                            if (mListData.isEmpty()) {
                                mEmpty.setVisibility(View.VISIBLE);
                            }
                            else {
                                mEmpty.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Timer.cancel drops the pending spinner task. If the reply comes after 400
                    // ms, the spinner never appears; if it comes after 1500 ms, the spinner shows
                    // from 1000 ms until this point.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
                break;

                // arg1 holds the member index, and the bundle holds "name" and "flag"; these are
                // passed straight into the popup unless a popup is already open.
                case 10:
                    if (!isPopupFlag) {
                        int m_idx = msg.arg1;
                        String name_txt = msg.getData().getString("name");
                        boolean flag = msg.getData().getBoolean("flag");

                        Delete1PopupWidow(view, m_idx, name_txt, flag);
                    }
                    break;

                // Reloads the list only while the view exists, because FR_42608 dereferences
                // mProgressLayout without a null check.
                case 200:
                    if (mProgressLayout != null) {
                        FR_42608();
                    }
                    break;

                case 9000:
                // Both codes undo the loading state as code 1 does, but keep the current adapter
                // and list contents instead of rebinding them.
                case 9999: {
                    isTouchFlag = false;
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    if (mEmpty != null) {
                        if (mListData.isEmpty()) {
                            mEmpty.setVisibility(View.VISIBLE);
                        }
                        else {
                            mEmpty.setVisibility(View.GONE);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * The group index has to arrive through the arguments bundle, because onCreate reads it back
     * from there.
     */
    public static GroupSettingManager6Fragment newInstance(int g_idx) {
        GroupSettingManager6Fragment fragment = new GroupSettingManager6Fragment();
        Bundle args = new Bundle();
        args.putInt("g_idx", g_idx);
        fragment.setArguments(args);
        return fragment;
    }

    public GroupSettingManager6Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so g_idx, mListData and the flags persist
        // while the views are rebuilt in onCreateView.
        setRetainInstance(true);

        // Requires arguments set by newInstance; the no-argument constructor alone leaves
        // getArguments() null.
        g_idx = getArguments().getInt("g_idx");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_one_listview, container, false);

        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, including each return from PeopleActivity, and replaces
        // mListData each time.
        FR_42608();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the tap lock so a tap made before leaving the screen does not keep the list
        // blocked after returning.
        isTouchFlag = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drawables are detached before the view references are nulled; the timer is cancelled as
        // well so its task cannot touch the view after this point.
        unbindDrawables(view);

        mList = null;
        mProgressLayout = null;
        mProgressBar = null;
        mEmpty = null;
        view = null;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Walks the view tree depth first, breaking each background's callback link back to its view,
     * then empties every non-adapter ViewGroup.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup) {
            // AdapterView.removeAllViews throws UnsupportedOperationException, so the list itself
            // and its rows are neither recursed into nor removed.
            if (view instanceof AdapterView) {
                // AdapterView don't has child View
            }
            else {
                // All children are visited before removeAllViews, because the count and indices
                // are read from the live group.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * Must run after the layout is inflated into view, because every lookup here reads from it.
     */
    private void init() {
        mList = (ListView) view.findViewById(R.id.listView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mEmpty = (TextView) view.findViewById(R.id.empty_txt);
        mProgressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);

        mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);
        mList.setOnScrollListener(OSL);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Own index comes from preferences key "idx" (0 if unset); the row's member index
                // is compared against it before anything is launched.
                if (!isTouchFlag) {
                    int my_m_idx = new RbPreference(getActivity()).getValue("idx", 0);
                    int m_idx = mListData.get(position).getM_idx();

                    // opening one's own profile is not allowed here
                    if (my_m_idx != m_idx) {
                        isTouchFlag = true;

                        Intent mIntent = new Intent(getActivity(), PeopleActivity.class);
                        mIntent.putExtra("m_idx", mListData.get(position).getM_idx());
                        // Called on the activity, so the result with request code 6 reaches the
                        // activity's onActivityResult rather than this fragment's.
                        getActivity().startActivityForResult(mIntent, 6);
                    }
                }
            }
        });

        // The divider is a solid colour drawable, drawn at 1 pixel high.
        ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.line));
        mList.setDivider(sage);
        mList.setDividerHeight(1);
    }

    /**
     * Builds and shows the leave confirmation for one member; flag picks the message text and is
     * passed unchanged into FR_42612. The view parameter is not read.
     */
    public void Delete1PopupWidow(View view, final int m_idx, String name, final boolean flag) {
        isPopupFlag = true;
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_cno, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        // A one-element array, so the anonymous listeners can change the value while the local
        // variable stays final.
        final boolean[] confirmed = {false};

        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!isTouchFlag) {
                    confirmed[0] = true;
                    // Marked confirmed before the request starts, so that the dismiss listener
                    // leaves the lock set by FR_42612 for the handler to clear.
                    FR_42612(m_idx, flag);
                    dialog.dismiss();
                }
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // The dismiss listener runs for OK, Cancel, back press and an outside touch alike, so
        // every way the dialog closes resets isPopupFlag.
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // isPopupFlag is cleared on every way the dialog closes; isTouchFlag is cleared
                // unless the confirm button started a request, which the handler then unlocks.
                if (!confirmed[0]) {
                    isTouchFlag = false;
                }
                isPopupFlag = false;
                dialog.dismiss();
            }
        });

        dialog.show();

        TextView txt = (TextView) layout.findViewById(R.id.txt);
        // Every occurrence of the literal text "name" in the chosen string resource is replaced
        // with the member's name.
        if (flag) {
            txt.setText(getString(R.string.group_setting_member_leave2).replace("name", name));
        }
        else {
            txt.setText(getString(R.string.group_setting_member_leave).replace("name", name));
        }
    }

    /**
     * Locks taps, shows the overlay, arms the one-second spinner timer, then posts the member-list
     * request for g_idx together with the user's own index.
     */
    private void FR_42608() {
        isTouchFlag = true;
        mProgressLayout.setVisibility(View.VISIBLE);

        // Only one timer is kept, so a call made while one is already pending leaves the existing
        // one-second countdown running.
        if (mTimer == null) {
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
            }, 1000L);
        }

        // A new list, not a cleared one, so the adapter bound earlier keeps its old rows until
        // code 1 rebinds it.
        mListData = new ArrayList<MemberBean>();

        RbPreference pref = new RbPreference(getActivity());
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42608);

            JSONObject data = new JSONObject();
            data.put("g_idx", g_idx);
            // Request shape is {"url": ..., "params": {"data": {"g_idx", "m_idx"}}}; here m_idx is
            // the current user, read from preferences.
            data.put("m_idx", pref.getValue("idx", 0));

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // The handler receives the resulting codes; mListData is passed along with the request
        // object.
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42608(json, mListData);
    }

    /**
     * Sends the leave request for member m_idx in group g_idx, using the same lock, overlay and
     * delayed-spinner steps as FR_42608.
     */
    private void FR_42612(int m_idx, boolean flag) {
        isTouchFlag = true;
        mProgressLayout.setVisibility(View.VISIBLE);

        if (mTimer == null) {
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
            }, 1000L);
        }

        RbPreference pref = new RbPreference(getActivity());
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42612);

            JSONObject data = new JSONObject();
            data.put("g_idx", g_idx);
            data.put("m_idx", m_idx);
            // In this request m_idx is the selected member, and sm_idx carries the current user's
            // own index from preferences.
            data.put("sm_idx", pref.getValue("idx", 0));
            data.put("flag", flag);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42612(json);
    }
}
