/*
 * Shows the member's pictures in a paged grid, lets the user check a single public picture, and
 * sends that choice to the server with one of two requests chosen by the intent's viewtype.
 * onResume resets page to 1 and calls loadPictureList; when a scroll ends at the bottom, the next
 * page is requested. Every request sets isTouchFlag, and mHandler clears it when the reply message
 * arrives, so taps, menu actions and further loads are ignored while a request is pending.
 * mListData is handed to the async task along with page, and the handler reads totalpage and page
 * back from the reply.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.PictureSelectAdapter;
import kr.bralevex.ucanet.beans.PictureBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberAlbumSelect extends AppCompatActivity {
	private ApplicationData appData;
	private GridView mList;
	private ArrayList<PictureBean> mListData;
	private PictureSelectAdapter mAdapter;
	private ProgressBar mProgressBar;
	private RelativeLayout mProgressLayout;
	private TextView mEmpty, loading_txt;
	private ProgressDialog mProgressDialog;
	private MenuItem mAddItem;

	/**
	 * Read once from the intent in init; it picks the submit request in onOptionsItemSelected and
	 * what mHandler updates after a successful submit.
	 */
	private int viewtype;
	/**
	 * idx of the checked picture, or 0 while nothing is checked.
	 */
	private int ma_idx;

	private ActionBar actionBar;
	/**
	 * isTouchFlag is true from the start of any request until mHandler handles its reply;
	 * isLastFlag is recomputed on every scroll.
	 */
	private boolean isTouchFlag = false, isLastFlag = false;
	private int page = 1, totalpage = 0;
	/**
	 * Non-null only while a delayed spinner is pending; mHandler cancels it and sets it to null so
	 * the next request can schedule a new one.
	 */
	private Timer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_one_gridview);

		appData = (ApplicationData) getApplicationContext();
		mListData = new ArrayList<PictureBean>();

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading from page 1 makes mHandler build a fresh adapter instead of appending.
		page = 1;
		loadPictureList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Detaches background drawables and empties the view tree so the views no longer reference
		// this activity.
		unbindDrawables(findViewById(R.id.layout));
		actionBar = null;
		mList = null;
		mProgressLayout = null;
		mProgressBar = null;
		mEmpty = null;
		loading_txt = null;

		// Stops a pending spinner task from posting to views that are already gone.
		if (mTimer != null)
			mTimer.cancel();
	}

	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	private void init() {
		viewtype = getIntent().getIntExtra("viewtype", 0);

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setTitle(getResources().getText(R.string.home_profile_tab_2));

		mList = (GridView) findViewById(R.id.listView);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mEmpty = (TextView) findViewById(R.id.empty_txt);
		mProgressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
		loading_txt = (TextView) findViewById(R.id.loading_txt);

		mList.setVerticalScrollBarEnabled(false);
		mList.setHorizontalFadingEdgeEnabled(false);
		mList.setVerticalFadingEdgeEnabled(false);
		mList.setOnScrollListener(OSL);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isTouchFlag) {
					// Tapping the already checked picture unchecks it, clears ma_idx and disables
					// the menu action.
					if (mListData.get(position).isCheck()){
						mListData.get(position).setCheck(false);
						setItemColor(false);
						ma_idx = 0;
						// getChildAt indexes only visible rows, so the adapter position is shifted
						// by the first visible one; v is null when the row is off screen, and then
						// only the bean flag changes.
						View v = mList.getChildAt(position - mList.getFirstVisiblePosition());
						if(v != null) {
							ImageView check = (ImageView) v.findViewById(R.id.check);
							check.setVisibility(View.GONE);
						}
					}
					else if(mListData.get(position).isPublic_yon()){
						// Clearing every flag first keeps at most one checked picture in the data.
						for(int i=0; i<mListData.size(); i++){
							mListData.get(i).setCheck(false);
						}
						ma_idx = mListData.get(position).getIdx();
						mListData.get(position).setCheck(true);
						setItemColor(true);
						View v = mList.getChildAt(position - mList.getFirstVisiblePosition());
						if(v != null) {
							ImageView check = (ImageView) v.findViewById(R.id.check);
							check.setVisibility(View.VISIBLE);
						}
					}
					else{
						// Pictures whose public flag is false cannot be chosen.
						Toast.makeText(MemberAlbumSelect.this, getResources().getText(R.string.album_private_select), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.album_menu2, menu);
		// setItemColor uses mAddItem, so the action can only be set after this lookup; it starts
		// disabled with an empty title.
		mAddItem = menu.findItem(R.id.add);
		setItemColor(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// While a request is pending, every item, including home, returns false and does nothing.
		if (isTouchFlag) {
			result = false;
		} else {
			switch (item.getItemId()) {
				case android.R.id.home:
					finish();
					break;
				case R.id.add:
					Log.d("TEST", "viewtype : " + viewtype);
					// viewtype 1 sends the FR_31114 request and 2 sends FR_31112; any other value
					// leaves the screen unchanged.
					switch (viewtype){
						case 1:
							submitPictureSelectionAlt();
							break;
						case 2:
							submitPictureSelection();
							break;
					}
					break;

				default:
					result = super.onOptionsItemSelected(item);
					break;
			}
		}

		return result;
	}

	/**
	 * true enables the action with its title; false disables it and blanks the title so it shows
	 * no text.
	 */
	private void setItemColor(boolean result) {
		if(result) {
			mAddItem.setEnabled(true);
			mAddItem.setTitle(getResources().getText(R.string.menu_album_select));
		}
		else {
			mAddItem.setEnabled(false);
			mAddItem.setTitle("");
		}
	}

	/**
	 * Loads the next page when a scroll settles at the bottom. For example, with totalpage 3 and
	 * page 3, page becomes 4, exceeds 3 and is set back, so no request is sent.
	 */
	private AbsListView.OnScrollListener OSL = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case SCROLL_STATE_IDLE:

					if (!isTouchFlag) {
						if (isLastFlag) {
							page++;
							if (page > totalpage) {
								page--;
							} else {
								loadPictureList();
							}
						}
					}
					// Shared global flag, true only during a touch scroll.
					StaticValue.SCROLLFLAG = false;
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					StaticValue.SCROLLFLAG = true;
					break;
				case SCROLL_STATE_FLING:
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// True when the last item is visible, e.g. first 18, visible 12, total 30 gives 30 >=
			// 30; an empty grid never counts as the end.
			isLastFlag = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
		}
	};

	private void loadPictureList() {
		isTouchFlag = true;
		mProgressLayout.setVisibility(View.VISIBLE);
		// On the first page the spinner shows only if the reply takes over a second, so fast
		// replies do not flash it, and the grid is disabled. Later pages show a sliding loading
		// text instead.
		if (page <= 1) {
			if (mTimer == null) {
				mTimer = new Timer();
				// TimerTask runs on a background thread, so the view change is posted to the UI
				// thread.
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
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
			Animation anim = AnimationUtils.loadAnimation(MemberAlbumSelect.this, R.anim.slide_in_bottom);
			loading_txt.startAnimation(anim);
			loading_txt.setVisibility(View.VISIBLE);
		}
		mEmpty.setVisibility(View.GONE);

		// Builds {"url": ..., "params": {"data": {"idx", "flag": false, "page"}}}, with idx taken
		// from preferences and defaulting to 0.
		RbPreference pref = new RbPreference(this);

		JSONObject json = new JSONObject();

		try {
			json.put("url", StaticValue.FR_34202);
			JSONObject data = new JSONObject();
			data.put("idx", pref.getValue("idx", 0));
			data.put("flag", false);
			data.put("page", page);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The reply comes back as a message to mHandler.
		CommonAsyncTask.getInstance(this, mHandler).FR_34202(json, mListData, page);
	}

	/**
	 * Sends the member idx and the checked ma_idx with the FR_31112 url; it has the same delayed
	 * spinner and busy flag as loadPictureList.
	 */
	private void submitPictureSelection(){
		isTouchFlag = true;
		mProgressLayout.setVisibility(View.VISIBLE);
		if(mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mProgressBar != null)
								mProgressBar.setVisibility(View.VISIBLE);
						}
					});
				}
			}, 1000);
		}

		RbPreference pref = new RbPreference(this);

		JSONObject json = new JSONObject();

		try {
			json.put("url", StaticValue.FR_31112);
			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("ma_idx", ma_idx);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(this, mHandler).FR_31112(json);
	}

	/**
	 * Same body as submitPictureSelection but with the FR_31114 url; used when viewtype is 1.
	 */
	private void submitPictureSelectionAlt(){
		isTouchFlag = true;
		mProgressLayout.setVisibility(View.VISIBLE);
		if(mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mProgressBar != null)
								mProgressBar.setVisibility(View.VISIBLE);
						}
					});
				}
			}, 1000);
		}

		RbPreference pref = new RbPreference(this);

		JSONObject json = new JSONObject();

		try {
			json.put("url", StaticValue.FR_31114);
			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("ma_idx", ma_idx);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(this, mHandler).FR_31114(json);
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mProgressLayout != null)
				mProgressLayout.setVisibility(View.GONE);

			switch (msg.what) {
				// List reply: arg1 is the page count and arg2 the page that was loaded.
				case 1:
					isTouchFlag = false;
					totalpage = msg.arg1;
					page = msg.arg2;
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					if (mProgressBar != null)
						mProgressBar.setVisibility(View.GONE);

					// For later pages the data is added to the same mListData, so the existing
					// adapter only needs a refresh; page 1 builds a new adapter over mListData and
					// re-enables the grid.
					if (page > 1) {
						mAdapter.notifyDataSetChanged();
						Animation anim = AnimationUtils.loadAnimation(MemberAlbumSelect.this, R.anim.slide_out_bottom);
						if (loading_txt != null) {
							loading_txt.startAnimation(anim);
							loading_txt.setVisibility(View.GONE);
						}
					} else {
						mAdapter = new PictureSelectAdapter(MemberAlbumSelect.this, mListData);
						if (mList != null) {
							mList.setAdapter(mAdapter);
							mList.setEnabled(true);
						}
					}

					if (mEmpty != null) {
						if (mListData.isEmpty())
							mEmpty.setVisibility(View.VISIBLE);
						else
							mEmpty.setVisibility(View.GONE);
					}

					break;
				// After a submit reply, viewtype 1 or 2 asks the home screen to reload, and 5 or 6
				// resets the group album index to -1; the activity then finishes.
				case 100:
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					if (mProgressBar != null)
						mProgressBar.setVisibility(View.GONE);
					switch (viewtype) {
						case 1:
						case 2:appData.setHomeReload(true);
							break;
						case 5:
						case 6:appData.setGroupAlbumIndex(-1);
							break;
					}
					finish();
					// falls through to the common cleanup below
				case 9000:
				case 9999:
					if (mProgressDialog != null)
						mProgressDialog.dismiss();
					// A failed next-page load gives its page back so the next scroll requests it again.
					if (loading_txt != null && loading_txt.getVisibility() == View.VISIBLE) {
						if (page > 1)
							page--;
						loading_txt.setVisibility(View.GONE);
					}
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					if (mProgressBar != null)
						mProgressBar.setVisibility(View.GONE);
					if (mEmpty != null) {
						if (mListData.isEmpty())
							mEmpty.setVisibility(View.VISIBLE);
						else
							mEmpty.setVisibility(View.GONE);
					}
					isTouchFlag = false;
					break;
			}
		}
	};
}
