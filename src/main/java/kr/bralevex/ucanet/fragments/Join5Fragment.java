/*
 * Sign-up step that lets the user pick subcategories, capped at a maximum, before moving on to the
 * next step. On creation it reads category entries from a local code query, keeps only non-main
 * codes, marks those already stored in ApplicationData, and draws each as a tile in one of four
 * rows chosen by code prefix. It then starts CommonAsyncTask.FR_11108 with the same list and
 * mHandler; message 100 redraws the tiles. Tile taps update both the bean and the shared selection
 * in appData. The "next" actions replace the container with Join6Fragment only when at least one
 * tile is checked.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.JoinActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.CategoryBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Join5Fragment extends Fragment {
    private View view;
    private ApplicationData appData;
    /**
     * Set while a request, a transaction or the popup is pending, so repeated taps are ignored. It
     * is cleared by every handled message, by a failed "next" check, and by the popup's dismiss
     * listener.
     */
    private boolean isTouchFlag = false; // 중복 클릭 방지용
    /**
     * One container per code prefix, CAT01 to CAT04. They are nulled in onDestroyView, and
     * initCategory draws nothing until all four are set again.
     */
    private LinearLayout mLytCategory1, mLytCategory2, mLytCategory3, mLytCategory4;
    private ProgressDialog mProgressDialog;

    /**
     * Holds only subcategory beans. A bean's index here is the tag stored on its tile, so tiles
     * and list must stay in the same order.
     */
    private ArrayList<CategoryBean> mListData;

    public static Join5Fragment newInstance() {
        Join5Fragment fragment = new Join5Fragment();
        return fragment;
    }

    public Join5Fragment() {
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives configuration changes, but onCreateView still calls init, which
		// builds a new list. Checked state therefore comes back from appData in setPrevData, not
		// from the retained list.
		setRetainInstance(true);
		// Needed so onCreateOptionsMenu is called and the next_menu item appears.
		setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_join5, container, false);
        // The application object holds the selection shared with other join steps; setPrevData and
        // the tile clicks read and write it.
        appData = (ApplicationData) getActivity().getApplicationContext();

        ((JoinActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.join_title) + ": "
                + getResources().getString(R.string.join_new_title5));

        // Order matters: init binds the containers and fills mListData, setPrevData marks and
        // draws them, and only then does FR_11108 start a request that redraws the same list.
        init();

        setPrevData();
        FR_11108();

        return view;
    }

    // clean up function, called when the fragment's view is destroyed
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears drawable callbacks and empties view groups so the detached hierarchy does not
        // stay referenced through its backgrounds.
        unbindDrawables(view);
        mLytCategory1 = null;
        mLytCategory2 = null;
        mLytCategory3 = null;
        mLytCategory4 = null;
        view = null;
    }

    /**
     * Walks the tree depth-first. AdapterView is skipped for child removal because its
     * removeAllViews throws UnsupportedOperationException.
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
        mLytCategory1 = (LinearLayout) view.findViewById(R.id.lyt_category_1);
        mLytCategory2 = (LinearLayout) view.findViewById(R.id.lyt_category_2);
        mLytCategory3 = (LinearLayout) view.findViewById(R.id.lyt_category_3);
        mLytCategory4 = (LinearLayout) view.findViewById(R.id.lyt_category_4);

        mListData = new ArrayList<>();

        Configuration config = getResources().getConfiguration();
        Locale locale;
        // From API 24 the configuration holds a locale list, and the first entry is the primary
        // one; older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }
        // Each element is read for the keys img, code, code_name and other1.
        JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("카테고리");
        for (int i = 0; i < obj.length(); i++) {
            try {
                CategoryBean mBean = new CategoryBean();
                mBean.setMain_img(obj.getJSONObject(i).getString("img"));
                mBean.setCode(obj.getJSONObject(i).getString("code"));
                // Korean devices show code_name; any other language shows other1.
                if (locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
                    mBean.setTxt(obj.getJSONObject(i).getString("code_name"));
                } else {
                    mBean.setTxt(obj.getJSONObject(i).getString("other1"));
                }

                // 메인 카테고리(코드 끝이 000) 빼고 담기
                if (!mBean.getCode().substring(5).equals("000"))
                    mListData.add(mBean);
            } catch (JSONException e) {
                // A missing key drops only that entry; the loop continues with the rest.
                e.printStackTrace();
            }
        }

    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // After onDestroyView the view is null, so late replies are ignored, including the
            // dialog dismissal.
            if (view != null) {
                switch (msg.what) {
                    case 9000:
                        if (mProgressDialog != null)
                            mProgressDialog.dismiss();

                        isTouchFlag = false;

                        break;

                    case 9999:
                        if (mProgressDialog != null)
                            mProgressDialog.dismiss();

                        isTouchFlag = false;

                        break;

                    case 100:
                        if (mProgressDialog != null)
                            mProgressDialog.dismiss();
                        isTouchFlag = false;

                        // Redraws every tile from mListData, the list handed to the task in
                        // FR_11108.
                        initCategory();
                        break;
                }
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.next_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays false when the tap guard is set, so a blocked tap is not reported as handled.
        boolean result = false;
        if (!isTouchFlag) {
            switch (item.getItemId()) {
                case R.id.next_step:
                    isTouchFlag = true;

                    if (isSelectCount() >= 1) { // 카테고리를 1개이상 선택했는지 체크
                        // The guard stays true after a successful check, so more taps are ignored
                        // while the transaction replaces this fragment.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, Join6Fragment.newInstance(false), "tag6").commit();
                    } else {
                        Toast.makeText(getActivity(), getResources().getText(R.string.join_category_select), Toast.LENGTH_SHORT).show();
                        isTouchFlag = false;
                    }
                    break;
            }
            // Also reached for items other than next_step, which fall through the switch
            // untouched.
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Counts checked beans. It serves both as the minimum-of-one check for "next" and as the cap
     * check on a tile tap.
     */
    private int isSelectCount() {
        int count = 0;
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).isCheck()) {
                count++;
            }
        }
        return count;
    }

    private void setPrevData() {
        for (int i = 0; i < mListData.size(); i++) { // 전체 카테고리 돌리면서
            // Matches on code, so a stored bean counts even if it is a different object. A
            // duplicate code in appData simply sets the same flag again.
            for (int j = 0; j < appData.getSelectCategory().size(); j++) { // 이전에 선택했던값들과 비교
                if (((CategoryBean) appData.getSelectCategory().get(j)).getCode().equals(mListData.get(i).getCode())) { // 같은게 있으면
                    mListData.get(i).setCheck(true); // 체크처리
                }
            }
        }
        // 화면에 붙인다.
        initCategory();
    }

    /**
     * Writes a global flag: true when a touch scroll starts, false when idle. A fling leaves it
     * unchanged.
     */
    private AbsListView.OnScrollListener OSL = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    StaticValue.SCROLLFLAG = false;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    StaticValue.SCROLLFLAG = true;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int first, int visible, int total) {
        }
    };

    /**
     * Button counterpart of the menu item, with the same guard and the same minimum-selection
     * rule.
     */
    View.OnClickListener OCL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!isTouchFlag) {
                switch (v.getId()) {
                    case R.id.join_next:
                        isTouchFlag = true;

                        if (isSelectCount() >= 1) { // 카테고리를 1개이상 선택했는지 체크
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, Join6Fragment.newInstance(false), "tag6").commit();
                        } else {
                            Toast.makeText(getActivity(), getResources().getText(R.string.join_category_select), Toast.LENGTH_SHORT).show();
                            isTouchFlag = false;
                        }
                        break;
                }
            }
        }
    };

    private void initCategory() {
        // All four containers must be bound; after onDestroyView this returns without drawing.
        if (mLytCategory1 != null && mLytCategory2 != null && mLytCategory3 != null && mLytCategory4 != null) {
            // Every redraw rebuilds all tiles from scratch, which keeps each tag index in step
            // with mListData.
            mLytCategory1.removeAllViews();
            mLytCategory2.removeAllViews();
            mLytCategory3.removeAllViews();
            mLytCategory4.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < mListData.size(); i++) {
                // Inflated with a null root, so the tile has no layout params until a parent adds
                // it.
                View child = inflater.inflate(R.layout.addview_category_select, null);
                ImageView img = (ImageView) child.findViewById(R.id.img);
                ImageView check = (ImageView) child.findViewById(R.id.check);
                ImageView people_ico = (ImageView) child.findViewById(R.id.people_ico);
                TextView people = (TextView) child.findViewById(R.id.people);
                TextView title = (TextView) child.findViewById(R.id.title);

                CategoryBean item = mListData.get(i);
                // 이미지
                if (item.getMain_img().equals("") || item.getMain_img() == null) {
                    Picasso.with(getActivity()).load(R.drawable.bg_noimg).fit().centerCrop().into(img);
                } else {
                    Picasso.with(getActivity()).load(StaticValue.CATEGORY_URL + item.getMain_img()).fit().centerCrop().placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(img);

                }

                // 체크 유무
                if (item.isCheck()) {
                    check.setVisibility(View.VISIBLE);
                    title.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
                } else {
                    check.setVisibility(View.GONE);
                    title.setBackgroundColor(getActivity().getResources().getColor(R.color.black_alpha));
                }

                people_ico.setBackgroundResource(R.drawable.list_ico_people);
                // The bean's count followed by the localized people suffix.
                people.setText(item.getCnt() + getString(R.string.count_people));
                title.setText(item.getTxt());

                // Stores the list index as a string; the click handler parses it back to find the
                // bean.
                child.setTag(i + "");
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        int position = Integer.valueOf(v.getTag().toString());

                        // Looks up views inside the tapped tile so only that tile changes, without
                        // a full redraw.
                        ImageView check = (ImageView) v.findViewById(R.id.check);
                        TextView title = (TextView) v.findViewById(R.id.title);

                        if (mListData.get(position).isCheck()) {
                            mListData.get(position).setCheck(false);
                            // Removal goes by code, matching how setPrevData compares entries.
                            appData.removeSelectCategory(mListData.get(position).getCode());

                            check.setVisibility(View.GONE);
                            title.setBackgroundColor(getActivity().getResources().getColor(R.color.black_alpha));

                        } else {
                            // Checked against the current count before adding. Once the count
                            // equals CATEGORY_MAXCOUNT, the next new tap only shows a toast and
                            // changes nothing.
                            if (isSelectCount() >= StaticValue.CATEGORY_MAXCOUNT) {
                                Toast.makeText(getActivity(), getResources().getText(R.string.category_error2), Toast.LENGTH_SHORT).show();
                            } else {
                                mListData.get(position).setCheck(true);
                                appData.addSelectCategory(mListData.get(position));

                                check.setVisibility(View.VISIBLE);
                                title.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                    }
                });

                // The prefix picks the row; for example, "CAT02005" goes into the second
                // container. A tile with any other prefix is built but never attached.
                if (item.getCode().substring(0, 5).equals("CAT01")) {
                    mLytCategory1.addView(child);
                } else if (item.getCode().substring(0, 5).equals("CAT02")) {
                    mLytCategory2.addView(child);
                } else if (item.getCode().substring(0, 5).equals("CAT03")) {
                    mLytCategory3.addView(child);
                } else if (item.getCode().substring(0, 5).equals("CAT04")) {
                    mLytCategory4.addView(child);
                }
                // Layout params are read only after addView, because the child was inflated with a
                // null root and has none until a parent assigns LinearLayout params. For an
                // unmatched prefix they stay null and the margins are skipped.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                if (lp != null) {
                    lp.setMargins(0, 0, CommonUtil.getDip(5,getActivity()), 0);
                    child.setLayoutParams(lp);
                }
            }

        }
    }


    /**
     * Asks a yes/no question in a custom layout. Yes opens Join6Fragment with true, no with false,
     * and either way the dialog closes first.
     */
    public void TypicalPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.popup_meet_join, null);

        TextView txt1 = (TextView) layout.findViewById(R.id.txt1);
        txt1.setText(getResources().getString(R.string.join_new_txt6_1));
        TextView txt2 = (TextView) layout.findViewById(R.id.txt2);
        txt2.setText(getResources().getString(R.string.join_new_txt6_2));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.group_oper_txt_y_2), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, Join6Fragment.newInstance(true), "tag6").commit();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.group_oper_txt_n), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, Join6Fragment.newInstance(false), "tag6").commit();
            }
        });

        AlertDialog dialog = builder.create();

        // Fires after either button and after a cancel, so the tap guard is always released once
        // the popup goes away.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void FR_11108() {
        // Blocks taps until mHandler receives a reply code; a reply that arrives after the view is
        // gone never clears it.
        isTouchFlag = true;
        mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);
        JSONObject json = new JSONObject();
        try {
            // The request is shaped as {"url": FR_11108, "params": {"data": {}}}, with an empty
            // data object.
            json.put("url", StaticValue.FR_11108);

            // parameter 구성
            JSONObject data = new JSONObject();
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list is passed by reference, and the result comes back only through mHandler's
        // message codes.
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_11108(json, mListData);
    }
}
