/*
 * Second step of group creation, where the user picks categories for the group. onCreateView
 * builds mListData from the locally stored code list returned by CodeUtil for the "카테고리" query,
 * marks entries already held in appData's selection, and draws them as tiles in four layouts
 * chosen by code prefix. It then starts the FR_43402 request with mHandler, and message 100
 * dismisses the progress dialog and redraws the tiles from mListData. Tapping a tile updates both
 * mListData and appData, up to StaticValue.CATEGORY_MAXCOUNT selections, and the next action opens
 * GroupCreate3Fragment only when at least one category is checked.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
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
import kr.bralevex.ucanet.GroupCreateActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.CategoryBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupCreate2Fragment extends Fragment {
	private View view;
	private ApplicationData appData;

	private ArrayList<CategoryBean> mListData;
	private LinearLayout mLytCategory1;
	private LinearLayout mLytCategory2;
	private LinearLayout mLytCategory3;
	private LinearLayout mLytCategory4;

	/**
	 * Set to true once a move to the next step starts, and set back to false only when the
	 * selection check fails, so after a successful replace further next taps on this instance do
	 * nothing.
	 */
	private boolean isTouchFlag = false;

	private ProgressDialog mProgressDialog;

	public static  GroupCreate2Fragment newInstance() {
		GroupCreate2Fragment fragment = new GroupCreate2Fragment();
		return fragment;
	}

	public GroupCreate2Fragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps mListData, isTouchFlag and mHandler across configuration
		// changes, while the views are inflated again in onCreateView.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_group_create2, container, false);

		// The application context must be an ApplicationData, because the shared category
		// selection lives there and outlives this fragment.
		appData = (ApplicationData) getActivity().getApplicationContext();

		// View 초기화 및 카테고리 불러오기.
		init();

		// 로컬에 저장된 선택한 카테고리 불러오기
		setPrevData();

		// 카테고리 불러오기
		FR_43402();

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbindDrawables(view);

		// Nulling the layouts makes initCategory return early if message 100 arrives after the
		// view is gone.
		mLytCategory1 = null;
		mLytCategory2 = null;
		mLytCategory3 = null;
		mLytCategory4 = null;
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
		view = null;
	}

	/**
	 * Walks the tree depth first, detaching background drawable callbacks and removing children;
	 * AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
	 */
	private void unbindDrawables(View view)	{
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

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 100 is handled; any other what value is ignored.
			switch(msg.what) {
				case 100:
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					initCategory();
					break;
			}
		}
	};

	private void init() {
		// Title Set
		((GroupCreateActivity) getActivity()).getSupportActionBar().setTitle(getResources().getText(R.string.group_create2));

		mLytCategory1 = (LinearLayout) view.findViewById(R.id.lyt_category_1);
		mLytCategory2 = (LinearLayout) view.findViewById(R.id.lyt_category_2);
		mLytCategory3 = (LinearLayout) view.findViewById(R.id.lyt_category_3);
		mLytCategory4 = (LinearLayout) view.findViewById(R.id.lyt_category_4);

		mListData = new ArrayList<CategoryBean>();
		Configuration config = getResources().getConfiguration();
		Locale locale;

		// From API 24 the primary locale comes from the locale list; older releases only expose
		// the single config.locale field.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			locale = config.getLocales().get(0);
		} else{
			locale = config.locale;
		}

		JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("카테고리");
		for (int i = 0; i < obj.length(); i++) {
			try {
				CategoryBean mBean = new CategoryBean();
				mBean.setMain_img(obj.getJSONObject(i).getString("img"));
				mBean.setCode(obj.getJSONObject(i).getString("code"));
				// Korean devices show code_name as the tile label; every other language uses the
				// other1 field.
				if (locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
					mBean.setTxt(obj.getJSONObject(i).getString("code_name"));
				} else {
					mBean.setTxt(obj.getJSONObject(i).getString("other1"));
				}
				// The first five characters of a code are its group prefix; an entry whose
				// remainder is "000", for example "CAT01000", is left out, while "CAT01003" gives
				// "003" and is kept.
				if (!mBean.getCode().substring(5).equals("000")) {
					mListData.add(mBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Counts checked flags in mListData rather than appData, so the limit applies to what this
	 * screen shows.
	 */
	private int isSelectCount() {
		int count = 0;
		for (int i=0; i<mListData.size(); i++) {
			if (mListData.get(i).isCheck()) {
				count++;
			}
		}
		return count;
	}

	private void setPrevData() {
		// Matches by code against every stored selection; a code stored twice only sets the same
		// flag again, and the tiles are drawn at once, before the server request answers.
		for (int i = 0; i < mListData.size(); i++) {
			for (int j = 0; j < appData.getSelectCategory().size(); j++) {
				if (appData.getSelectCategory().get(j).getCode().equals(mListData.get(i).getCode())) {
					mListData.get(i).setCheck(true);
				}
			}
		}

		initCategory();
	}

	private void initCategory() {
		// Returns when any layout is gone; otherwise all four are emptied first so that calling
		// this again from setPrevData and then from mHandler rebuilds the tiles without
		// duplicates.
		if (mLytCategory1 == null || mLytCategory2 == null || mLytCategory3 == null || mLytCategory4 == null) {
			return;
		}
		// Category View Add
		mLytCategory1.removeAllViews();
		mLytCategory2.removeAllViews();
		mLytCategory3.removeAllViews();
		mLytCategory4.removeAllViews();
		final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < mListData.size(); i++) {
			View child = inflater.inflate(R.layout.addview_category_select, null);

			ImageView img = (ImageView) child.findViewById(R.id.img);
			ImageView check = (ImageView) child.findViewById(R.id.check);
			ImageView people_ico = (ImageView) child.findViewById(R.id.people_ico);

			TextView people = (TextView) child.findViewById(R.id.people);
			TextView title = (TextView) child.findViewById(R.id.title);

			final CategoryBean item = mListData.get(i);

			// Thumbnail Img Set
			if (item.getMain_img().equals("") || item.getMain_img() == null) {
				// An empty image name shows the no-image drawable directly; otherwise the name is
				// appended to StaticValue.CATEGORY_URL, with the same drawable used while loading
				// and on error.
				Picasso.with(getActivity())
						.load(R.drawable.bg_noimg)
						.fit()
						.centerCrop()
						.into(img);
			} else {
				Picasso.with(getActivity())
						.load(StaticValue.CATEGORY_URL + item.getMain_img())
						.fit()
						.centerCrop()
						.placeholder(R.drawable.bg_noimg)
						.error(R.drawable.bg_noimg)
						.into(img);
			}

			// Select Check
			if (item.isCheck()) {
				// Checked tiles show the check mark over a transparent title; unchecked tiles hide
				// it and darken the title with black_alpha, matching what onClick sets when
				// toggling.
				check.setVisibility(View.VISIBLE);
				title.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
			} else {
				check.setVisibility(View.GONE);
				title.setBackgroundColor(getActivity().getResources().getColor(R.color.black_alpha));
			}

			// Count People
			people_ico.setBackgroundResource(R.drawable.list_ico_group);
			people.setText( item.getCnt() + getString(R.string.count_group) );
			title.setText(item.getTxt());

			// The list index is stored as a string tag and parsed back in onClick, which stays
			// valid because mListData is not reordered while these tiles are shown.
			child.setTag(i + "");
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = Integer.valueOf(v.getTag().toString());
					ImageView check = (ImageView) v.findViewById(R.id.check);
					TextView title = (TextView) v.findViewById(R.id.title);

					// Unchecking removes the category from appData by code; checking first tests
					// the limit, so with CATEGORY_MAXCOUNT already checked a toast appears and
					// nothing changes.
					if (mListData.get(position).isCheck()) {
						mListData.get(position).setCheck(false);
						appData.removeSelectCategory(mListData.get(position).getCode());
						check.setVisibility(View.GONE);
						title.setBackgroundColor(getActivity().getResources().getColor(R.color.black_alpha));
					} else {
						if (isSelectCount() >= StaticValue.CATEGORY_MAXCOUNT) {
							Toast.makeText(getActivity(), getResources().getText(R.string.category_error2), Toast.LENGTH_SHORT).show();
							return;
						}
						mListData.get(position).setCheck(true);
						appData.addSelectCategory(mListData.get(position));
						check.setVisibility(View.VISIBLE);
						title.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			});

			// The tile goes to the layout for its prefix CAT01 to CAT04; a code with any other
			// prefix is not added to a layout but stays in mListData and still counts toward the
			// limit.
			if (item.getCode().substring(0, 5).equals("CAT01")) {
				mLytCategory1.addView(child);
			} else if (item.getCode().substring(0, 5).equals("CAT02")) {
				mLytCategory2.addView(child);
			} else if (item.getCode().substring(0, 5).equals("CAT03")) {
				mLytCategory3.addView(child);
			} else if (item.getCode().substring(0, 5).equals("CAT04")) {
				mLytCategory4.addView(child);
			}

			// The child was inflated without a parent, so it only has layout params after addView
			// into a LinearLayout; a tile that was not added has none and is skipped.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
			if (lp != null) {
				// Gives each tile a 5dp gap on its right side.
				lp.setMargins(0, 0, CommonUtil.getDip(5, getActivity()), 0);
				child.setLayoutParams(lp);
			}
        }
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.next_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (!isTouchFlag) {
			switch (item.getItemId()) {
				case R.id.next_step:
					isTouchFlag = true;
					// Moving on needs at least one checked category; otherwise the flag is cleared
					// so the user can try again.
					if (isSelectCount() >= 1) {
						getActivity().getSupportFragmentManager().beginTransaction()
								.replace(R.id.container, GroupCreate3Fragment.newInstance(), "tag3").commit();
					} else {
						Toast.makeText(getActivity(), getResources().getText(R.string.join_category_select), Toast.LENGTH_SHORT).show();
						isTouchFlag = false;
					}
					break;
			}
			// The flag is already true on the first return path only when navigation has begun;
			// the super call keeps the default handling for other menu items.
			return super.onOptionsItemSelected(item);
		}
		return false;
	}

	/**********************************************************************************************
	 *
	 *     Server Parse
	 *
	 **********************************************************************************************/

	// 카테고리 목록 불러오기
	private void FR_43402() {
		// The dialog is dismissed by message 100 in mHandler or by onDestroyView, whichever comes
		// first.
		mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
		JSONObject json = new JSONObject();
		try {
			// The request body has the form {"url": FR_43402, "params": {"data": {}}}, with an
			// empty data object.
			json.put("url", StaticValue.FR_43402);
			JSONObject data = new JSONObject();
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// mListData and mHandler are handed to the task, and message 100 on mHandler leads to the
		// tiles being redrawn from mListData.
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_43402(json, mListData);
	}

	/**********************************************************************************************
	 *
	 *     Scroll
	 *
	 **********************************************************************************************/
	private AbsListView.OnScrollListener OSL = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Writes the shared static StaticValue.SCROLLFLAG: true while a finger drags, false
			// when scrolling stops; the fling state leaves it unchanged.
			switch (scrollState) {
				case SCROLL_STATE_IDLE:
					StaticValue.SCROLLFLAG = false;
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					StaticValue.SCROLLFLAG = true;
					break;

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};
	View.OnClickListener OCL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same next-step rule as the menu item, for a view with id next: at least one
			// selection is required, and isTouchFlag blocks a second replace.
			if (!isTouchFlag) {
				switch (v.getId()) {
					case R.id.next:
						isTouchFlag = true;
						if (isSelectCount() >= 1) {
							getActivity().getSupportFragmentManager().beginTransaction()
									.replace(R.id.container, GroupCreate3Fragment.newInstance(), "tag3").commit();
						} else {
							Toast.makeText(getActivity(), getResources().getText(R.string.join_category_select), Toast.LENGTH_SHORT).show();
							isTouchFlag = false;
						}
						break;
				}
			}
		}
	};
}
