/*
 * Shows a grid of group categories built from a local code table, keeping only the entries whose
 * codes appear in the comma-separated category_code argument. init fills mListData and binds the
 * adapter at once, and each entry's label follows the device language. Tapping a cell opens
 * GroupSearchActivity with that cell's label as the tag. After init, FR_43402 posts a request
 * through CommonAsyncTask with the same list and mHandler. The handler's code 100 refreshes the
 * adapter, and codes 9000 and 9999 reset the spinner state.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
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
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.GroupSearchActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.CategoryAdapter;
import kr.bralevex.ucanet.beans.CategoryBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a grid of group categories.
 */
public class GroupTag1Fragment extends Fragment {
    /***
     * @brief View encapsulate the layout for this Fragment
     ***/
    private View view;
    /***
     * @brief UI
     ***/
    private GridView mList;
    /**
     * Created once in init over mListData; handler code 100 calls notifyDataSetChanged on it, so
     * init must already have run.
     */
    private CategoryAdapter mAdapter;
    /**
     * Filled locally in init and also handed to the FR_43402 request, so both write into the same
     * list object bound to the grid.
     */
    private ArrayList<CategoryBean> mListData;
    private ProgressBar mProgressBar;
    private TextView mEmpty;
    private RelativeLayout mProgressLayout;

    /***
     * @brief ETC Value
     ***/
    private Timer mTimer;
    private boolean isTouchFlag = false;

    /***
     * @brief argument Value
     ***/
    private String category_code;

    /**
     * Sets the global StaticValue.SCROLLFLAG true on a drag scroll and false when idle; a fling
     * leaves it unchanged.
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

    /***
     * @brief Handler
     ***/
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The overlay is hidden for every code; the null check covers messages that arrive
            // after onDestroyView.
            if (mProgressLayout != null) {
                mProgressLayout.setVisibility(View.GONE);
            }

            switch (msg.what) {
                // Unlocks, hides the spinner if the fragment is attached, and redraws the grid
                // from the current contents of mListData.
                case 100: {
                    isTouchFlag = false;
                    if (getActivity() != null) {
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }

                        // Only a redraw: the adapter keeps the same list object, so any rows added
                        // to mListData show up here.
                        mAdapter.notifyDataSetChanged();
                    }

                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
                case 9000:
                // Clears the lock, stops the pending spinner timer and hides the spinner, without
                // touching the grid's data.
                case 9999: {
                    isTouchFlag = false;
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * category_code is a comma-separated list of codes; onCreate reads it back from the arguments
     * bundle.
     */
    public static GroupTag1Fragment newInstance(String category_code) {
        GroupTag1Fragment fragment = new GroupTag1Fragment();
        Bundle args = new Bundle();
        args.putString("category_code", category_code);

        fragment.setArguments(args);
        return fragment;
    }

    public GroupTag1Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps category_code across configuration changes; views and list
        // data are rebuilt in onCreateView.
        setRetainInstance(true);

        // Must be non-null, because init splits it without a check.
        category_code = getArguments().getString("category_code");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_one_gridview, container, false);

        init();
        // Runs after init, because FR_43402 uses mProgressLayout and passes along the mListData
        // that init has just created.
        FR_43402();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the drawables before nulling the references, and cancels any pending spinner
        // task.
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
     * Depth-first pass that clears background callbacks and then empties every non-adapter
     * container.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup) {
            // AdapterView.removeAllViews throws UnsupportedOperationException, so the grid is
            // skipped.
            if (view instanceof AdapterView) {
                // AdapterView don't has child View
            }
            else {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * Binds the views, builds the filtered category list from the local code table, and sets the
     * empty text from that local result.
     */
    private void init() {
        mList = (GridView) view.findViewById(R.id.listView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mEmpty = (TextView) view.findViewById(R.id.empty_txt);
        mProgressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);

        mList.setVerticalScrollBarEnabled(false);
        mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);
        mList.setOnScrollListener(OSL);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag sent is the displayed label, so its language follows the one chosen in
                // init.
                Intent mIntent = new Intent(getActivity(), GroupSearchActivity.class);
                mIntent.putExtra("fromTag", true);
                mIntent.putExtra("tag", mListData.get(position).getTxt());
                getActivity().startActivityForResult(mIntent, 6);
            }
        });

        // Split on bare commas with no trimming: for "10,30" the tokens are "10" and "30", but
        // "10, 30" gives " 30", which matches no code.
        String[] temp = category_code.split(",");
        mListData = new ArrayList<CategoryBean>();

        final Configuration config = getResources().getConfiguration();
        Locale locale;
        // API 24 and later expose a locale list, and its first entry is used; older versions read
        // the single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = config.getLocales().get(0);
        }
        else {
            locale = config.locale;
        }

        // keep only the categories whose code is listed in category_code
        JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("\uce74\ud14c\uace0\ub9ac");
        // The outer loop runs over the table, so entries keep the table's order, not the order of
        // the codes in category_code.
        for (int i = 0; i < obj.length(); i++) {
            for (int j = 0; j < temp.length; j++) {
                try {
                    // A missing key throws here; the exception is caught per pair, so that entry
                    // is skipped and the scan goes on.
                    if (temp[j].equals(obj.getJSONObject(i).getString("code"))) {
                        CategoryBean mBean = new CategoryBean();
                        mBean.setMain_img(obj.getJSONObject(i).getString("img"));
                        mBean.setCode(obj.getJSONObject(i).getString("code"));
                        // Only the language part is compared, so Korean with any region gets
                        // "code_name" and every other language gets "other1".
                        if (locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
                            mBean.setTxt(obj.getJSONObject(i).getString("code_name"));
                        }
                        else {
                            mBean.setTxt(obj.getJSONObject(i).getString("other1"));
                        }

                        mListData.add(mBean);
                        // Stops at the first matching code, so a code repeated in category_code
                        // adds a table entry only once.
                        break;
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The third argument is passed as true; the adapter shares mListData instead of holding
        // its own list.
        mAdapter = new CategoryAdapter(getActivity(), mListData, true);
        mList.setAdapter(mAdapter);

        // The spinner is hidden and the empty text set straight from the local data, before the
        // server request is posted.
        mProgressBar.setVisibility(View.GONE);
        if (mListData.isEmpty()) {
            mEmpty.setVisibility(View.VISIBLE);
        }
        else {
            mEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Locks, shows the overlay, arms the one-second spinner timer, and posts a request with an
     * empty data object.
     */
    private void FR_43402() {
        isTouchFlag = true;
        mProgressLayout.setVisibility(View.VISIBLE);

        // At most one timer exists; if a reply comes within one second, the handler cancels it and
        // the spinner never shows.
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

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_43402);

            // Sent empty; the request is {"url": ..., "params": {"data": {}}}.
            JSONObject data = new JSONObject();

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // mListData, which init has already filled, goes with the request, and mHandler receives
        // the resulting codes.
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_43402(json, mListData);
    }
}
