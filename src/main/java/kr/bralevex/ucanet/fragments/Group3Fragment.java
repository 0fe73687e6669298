/*
 * Shows a group's board posts in a paged list filtered by five category tabs, and lets permitted
 * members open a writer screen. A tab click or onResume resets to page 1 and calls
 * requestNoticeList, which hands a JSON request and the shared mListData to CommonAsyncTask.
 * Results come back as messages to mHandler, which rebuilds or refreshes the adapter, hides
 * progress views and clears the static isTouchFlag busy guard. Scrolling to the end while idle
 * loads the next page. onResume also applies an edit or delete passed back through
 * ApplicationData's notice bean and index.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.GroupNoticeWriteActivity;
import kr.bralevex.ucanet.PeopleActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.GroupNoticeAdapter;
import kr.bralevex.ucanet.beans.NoticeBean;

import org.json.JSONException;
import org.json.JSONObject;

public class Group3Fragment extends Fragment {

	private LinearLayout mEmpty;
	private ProgressBar mProgressBar;
	private RelativeLayout mProgressLayout;
	private Timer mTimer;

	private ListView mList;
	private GroupNoticeAdapter mAdapter;
	/**
	 * Static busy guard shared by every instance: set when a request starts, cleared by mHandler
	 * replies 1, 400, 9000 and 9999 and in onPause; tab clicks, the add button and paging are
	 * ignored while it is true.
	 */
	public static boolean isTouchFlag = false;
	/**
	 * Updated on every onScroll; true when the last row is visible.
	 */
	private boolean isLastFlag = false;
	/**
	 * Category code sent as "cat": empty for all posts, or "0" to "3" for one board.
	 */
	private String cat = "";
	private int page = 1;
	/**
	 * Total page count from the last case 1 reply, used to stop paging.
	 */
	private int totalpage = 0;
	private int dX = 0, dY = 0;

	private ArrayList<NoticeBean> mListData;

	private ImageView add;

	private TextView loading_txt;

	private int g_idx;

	private View view;
	private ApplicationData appData;

	public static Group3Fragment newInstance(int g_idx) {
		Group3Fragment fragment = new Group3Fragment();

		Bundle args = new Bundle();
		args.putInt("g_idx", g_idx);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		// Throws if the fragment was not built through newInstance, since getArguments() would be
		// null.
		g_idx = getArguments().getInt("g_idx");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_group3, container, false);
		appData = (ApplicationData) getActivity().getApplicationContext();
		mListData = new ArrayList<NoticeBean>();
		init();
		// Clearing both values makes the first onResume take the "index -1, bean null" branch, so
		// the initial load is setAll.
		appData.setNoticeBean(null);
		appData.setNoticeIndex(-1);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// An index other than -1 means a row was changed elsewhere: a null bean removes that row,
		// a non-null bean has its fields copied into the existing row object. The index must still
		// be inside mListData.
		if (appData.getNoticeIndex() != -1) {
			if (appData.getNoticeBean() == null) {
				mListData.remove(appData.getNoticeIndex());
			} else {
				NoticeBean bean = mListData.get(appData.getNoticeIndex());
				bean.setProfile_img_thumb(appData.getNoticeBean()
						.getProfile_img_thumb());
				bean.setName(appData.getNoticeBean().getName());
				bean.setRegdate(appData.getNoticeBean().getRegdate());
				bean.setContents(appData.getNoticeBean().getContents());
				bean.setBoard_code(appData.getNoticeBean().getBoard_code());
				bean.setGood_flag(appData.getNoticeBean().isGood_flag());
				bean.setGood_count(appData.getNoticeBean().getGood_count());
				bean.setComment_count(appData.getNoticeBean()
						.getComment_count());
				bean.setImg(appData.getNoticeBean().getImg());
				bean.setFile(appData.getNoticeBean().getFile());
				bean.setVideo_url(appData.getNoticeBean().getVideo_url());
				bean.setVideo_id(appData.getNoticeBean().getVideo_id());
				mListData.set(appData.getNoticeIndex(), bean);
			}
			mAdapter.notifyDataSetChanged();
			appData.setNoticeBean(null);
			appData.setNoticeIndex(-1);
		} else {
			// With no index, a null bean reloads all posts; a bean switches to its board's tab.
			// Codes map as "0" tab2, "1" tab3, "3" tab4, "2" tab5, so tab4 and tab5 do not follow
			// the numeric order.
			if (appData.getNoticeBean() == null) {
				setAll();
			} else {
				if (appData.getNoticeBean().getBoard_code().equals("0")) {
					setNotice();
				} else if (appData.getNoticeBean().getBoard_code().equals("1")) {
					setFree();
				} else if (appData.getNoticeBean().getBoard_code().equals("3")) {
					setEpilogue();
				} else if (appData.getNoticeBean().getBoard_code().equals("2")) {
					setGreet();
				}
			}
			// Both branches reset the hand-off values so the next resume does not apply them
			// again.
			appData.setNoticeBean(null);
			appData.setNoticeIndex(-1);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Released here so a request still pending when the screen is left cannot keep the static
		// flag stuck for other instances.
		isTouchFlag = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbindDrawables(view);
		add = null;
		loading_txt = null;
		mList = null;
		mProgressLayout = null;
		mProgressBar = null;
		mEmpty = null;
		view = null;
		// Stops a pending delayed progress-bar task whose view fields are now null.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Detaches drawable callbacks recursively so views can be freed. AdapterView subclasses are
	 * not descended into or emptied, because AdapterView throws on removeAllViews.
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
		TextView tab1 = (TextView) view.findViewById(R.id.tab1);
		TextView tab2 = (TextView) view.findViewById(R.id.tab2);
		TextView tab3 = (TextView) view.findViewById(R.id.tab3);
		TextView tab4 = (TextView) view.findViewById(R.id.tab4);
		TextView tab5 = (TextView) view.findViewById(R.id.tab5);
		tab1.setOnClickListener(tabClickListener);
		tab2.setOnClickListener(tabClickListener);
		tab3.setOnClickListener(tabClickListener);
		tab4.setOnClickListener(tabClickListener);
		tab5.setOnClickListener(tabClickListener);
		add = (ImageView) view.findViewById(R.id.add);
		loading_txt = (TextView) view.findViewById(R.id.loading_txt);

		// The write button is shown only when isAccept() is true and getGroup_level_code() is not
		// empty.
		if (appData.isAccept() && !appData.getGroup_level_code().equals("")) {
			add.setVisibility(View.VISIBLE);
		} else {
			add.setVisibility(View.GONE);
		}
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The busy flag stays set after launching, so repeated taps cannot open the writer
				// twice; onPause clears it.
				if (!isTouchFlag) {
					isTouchFlag = true;
					Intent mIntent = new Intent(getActivity(),
							GroupNoticeWriteActivity.class);
					mIntent.putExtra("g_idx", g_idx);
					// Started through the activity, so result code 6 is delivered to the host
					// activity and not to this fragment.
					getActivity().startActivityForResult(mIntent, 6);
				}
			}
		});

		mList = (ListView) view.findViewById(R.id.listView);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		mEmpty = (LinearLayout) view.findViewById(R.id.empty);
		mProgressLayout = (RelativeLayout) view
				.findViewById(R.id.progressLayout);
		mList.setVerticalScrollBarEnabled(false);
		mList.setHorizontalFadingEdgeEnabled(false);
		mList.setVerticalFadingEdgeEnabled(false);
		mList.setOnScrollListener(scrollListener);
	}

	/**
	 * Resets all five tabs to the off colours; each set* method then highlights its own tab.
	 */
	private void ClearTabs() {
		TextView tab1 = (TextView) view.findViewById(R.id.tab1);
		TextView tab2 = (TextView) view.findViewById(R.id.tab2);
		TextView tab3 = (TextView) view.findViewById(R.id.tab3);
		TextView tab4 = (TextView) view.findViewById(R.id.tab4);
		TextView tab5 = (TextView) view.findViewById(R.id.tab5);

		tab1.setTextColor(getResources().getColor(R.color.group_tab_txt5));
		tab1.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		tab2.setTextColor(getResources().getColor(R.color.group_tab_txt5));
		tab2.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		tab3.setTextColor(getResources().getColor(R.color.group_tab_txt5));
		tab3.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		tab4.setTextColor(getResources().getColor(R.color.group_tab_txt5));
		tab4.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		tab5.setTextColor(getResources().getColor(R.color.group_tab_txt5));
		tab5.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
	}

	/**
	 * Every tab switch starts again at page 1, so the reply builds a new adapter instead of
	 * appending.
	 */
	private void setAll() {
		page = 1;
		cat = "";
		ClearTabs();
		final TextView tab1 = (TextView) view.findViewById(R.id.tab1);
		tab1.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
		tab1.setBackgroundResource(R.drawable.tab_on_bg);
		requestNoticeList();
	}

	private void setNotice() {
		page = 1;
		cat = "0";
		ClearTabs();
		final TextView tab2 = (TextView) view.findViewById(R.id.tab2);
		tab2.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
		tab2.setBackgroundResource(R.drawable.tab_on_bg);
		requestNoticeList();
	}

	private void setFree() {
		page = 1;
		cat = "1";
		ClearTabs();
		final TextView tab3 = (TextView) view.findViewById(R.id.tab3);
		tab3.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
		tab3.setBackgroundResource(R.drawable.tab_on_bg);
		requestNoticeList();
	}

	private void setEpilogue() {
		page = 1;
		cat = "3";
		ClearTabs();
		final TextView tab4 = (TextView) view.findViewById(R.id.tab4);
		tab4.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
		tab4.setBackgroundResource(R.drawable.tab_on_bg);
		requestNoticeList();
	}

	private void setGreet() {
		page = 1;
		cat = "2";
		ClearTabs();
		final TextView tab5 = (TextView) view.findViewById(R.id.tab5);
		tab5.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
		tab5.setBackgroundResource(R.drawable.tab_on_bg);
		requestNoticeList();
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks during a load are dropped, which keeps one request in flight.
			if (!isTouchFlag) {
				switch (v.getId()) {
				case R.id.tab1:
					setAll();
					break;
				case R.id.tab2:
					setNotice();
					break;
				case R.id.tab3:
					setFree();
					break;
				case R.id.tab4:
					setEpilogue();
					break;
				case R.id.tab5:
					setGreet();
					break;
				}
			}
		}
	};

	/**
	 * Page 1 shows the full progress overlay and disables the list. Later pages only slide in the
	 * bottom loading text.
	 */
	private void requestNoticeList() {
		isTouchFlag = true;
		if (page <= 1) {
			mProgressLayout.setVisibility(View.VISIBLE);
			// The spinner appears only if the reply takes longer than 1000 ms; every handler reply
			// cancels and nulls mTimer, so at most one delayed task is pending.
			if (mTimer == null) {
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// getActivity() is null once the fragment is detached, so a late timer can
						// throw here.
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
			mList.setEnabled(false);
		} else {
			final Animation anim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.slide_in_bottom);
			loading_txt.startAnimation(anim);
			loading_txt.setVisibility(View.VISIBLE);
		}
		mEmpty.setVisibility(View.GONE);
		final RbPreference pref = new RbPreference(getActivity());
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42302);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("cat", cat);
			data.put("page", page);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// mListData is passed so that mHandler, which reads that same list, sees the rows for this
		// page.
		final CommonAsyncTask mTask = CommonAsyncTask.getInstance(
				getActivity(), mHandler);
		mTask.FR_42302(json, mListData, page);
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				if (!isTouchFlag) {
					if (isLastFlag) {
						page++;
						// Paging stops at the last page. Example: totalpage 3 and page 3 gives 4 >
						// 3, so page drops back to 3 and nothing is sent. Page 1 becomes 2 and a
						// request goes out.
						if (page > totalpage) {
							page--;
						} else {
							requestNoticeList();
						}
					}
				}
				// Shared static scroll flag: true while the user drags, false once scrolling
				// settles.
				StaticValue.SCROLLFLAG = false;
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				StaticValue.SCROLLFLAG = true;
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: rows 10 to 14 shown (first 10, count 5) of 15 total gives 15 >= 15, so the
			// list is at its end. An empty list never counts as the end.
			isLastFlag = totalItemCount > 0
					&& firstVisibleItem + visibleItemCount >= totalItemCount;
		}
	};

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mProgressLayout != null) {
				mProgressLayout.setVisibility(View.GONE);
			}
			switch (msg.what) {
			case 1:
				isTouchFlag = false;
				// arg1 carries the total page count and arg2 the page just loaded.
				totalpage = msg.arg1;
				page = msg.arg2;
				if (getActivity() != null) {
					// Later pages only refresh the existing adapter. Page 1 builds a new adapter
					// over mListData and enables the list that requestNoticeList disabled.
					if (page > 1) {
						mAdapter.notifyDataSetChanged();
						final Animation anim = AnimationUtils.loadAnimation(
								getActivity(), R.anim.slide_out_bottom);
						if (loading_txt != null) {
							loading_txt.startAnimation(anim);
							loading_txt.setVisibility(View.GONE);
						}
					} else {
						mAdapter = new GroupNoticeAdapter(getActivity(),
								mHandler, mListData, g_idx, appData);
						if (mList != null) {
							mList.setAdapter(mAdapter);
							mList.setEnabled(true);
						}
					}
					if (mProgressBar != null)
						mProgressBar.setVisibility(View.GONE);
					if (mEmpty != null) {
						// The empty placeholder is shown only after a successful load leaves
						// mListData empty.
						if (mListData.isEmpty()) {
							mEmpty.setVisibility(View.VISIBLE);
						} else {
							mEmpty.setVisibility(View.GONE);
						}
					}
				}
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				Log.d(StaticValue.TAG, "전체로딩완료");
				break;
			case 400:
				isTouchFlag = false;
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				if (mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
				// mAdapter is null if no case 1 reply has arrived yet.
				mAdapter.notifyDataSetChanged();
				break;
			case 401:
				// arg1 is sent as "flag" and arg2 as "gb_idx" in a second request to the same
				// handler.
				requestNoticeFlag(msg.arg1, msg.arg2);
				break;
			case 9000:
				isTouchFlag = false;
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				if (mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
				break;
			case 9999:
				isTouchFlag = false;
				if (loading_txt != null && loading_txt.getVisibility() == View.VISIBLE) {
					page--;
					loading_txt.setVisibility(View.GONE);
				}
				if (mList != null)
					mList.setEnabled(true);
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				if (mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
				break;
			case 20:
				final RbPreference pref = new RbPreference(getActivity());
				// Opens PeopleActivity only for a member index other than the stored own "idx".
				if (msg.arg1 != pref.getValue("idx", 0)) {
					Intent mIntent = new Intent(getActivity(),
							PeopleActivity.class);
					mIntent.putExtra("m_idx", msg.arg1);
					startActivityForResult(mIntent, 6);
				}
				break;
			}
		}
	};

	/**
	 * Shows the same overlay and 1000 ms delayed spinner as a first-page load, but the list stays
	 * enabled and no page state changes.
	 */
	private void requestNoticeFlag(int flag, int gb_idx) {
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
							if (mProgressBar != null)
								mProgressBar.setVisibility(View.VISIBLE);
						}
					});
				}
			}, 1000);
		}

		final RbPreference pref = new RbPreference(getActivity());
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42310);
			JSONObject data = new JSONObject();
			data.put("gb_idx", gb_idx);
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("flag", flag);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final CommonAsyncTask mTask = CommonAsyncTask.getInstance(
				getActivity(), mHandler);
		mTask.FR_42310(json);
	}
}
