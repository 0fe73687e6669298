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
import kr.bralevex.ucanet.adapters.MemberInviteAdapter;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invites my followers into the group of the "g_idx" extra. Followers already invited or already
 * in the group cannot be checked; the add item, shown once a row is checked, sends the checked ones
 * and closes the screen.
 */
public class MemberInviteActivity extends AppCompatActivity {

	private int g_idx;

	private ActionBar actionBar;
	private ListView mList;
	private ArrayList<MemberBean> mListData;
	private MemberInviteAdapter mAdapter;
	private RelativeLayout mProgressLayout;
	private ProgressBar mProgressBar;
	private TextView mEmpty;
	private Timer mTimer;

	private boolean isTouchFlag = false;

	private MenuItem mItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_invite);

		init();

		loadFollowers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.layout));
		actionBar = null;
		mList = null;
		mProgressLayout = null;
		mProgressBar = null;
		mEmpty = null;
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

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
		g_idx = getIntent().getIntExtra("g_idx", 0);

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setTitle(getResources().getText(R.string.member_invite_title));

		mList = (ListView) findViewById(R.id.listView);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mEmpty = (TextView) findViewById(R.id.empty_txt);
		mProgressLayout = (RelativeLayout) findViewById(R.id.progressLayout);

		mEmpty.setText(getResources().getText(R.string.invite_list_empty));

		mList.setHorizontalFadingEdgeEnabled(false);
		mList.setVerticalFadingEdgeEnabled(false);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Checks can't be changed while a request runs, and invited rows can't be checked.
				if (!isTouchFlag && !mListData.get(position).isInviteFlag()) {
					mListData.get(position).setCheck(!mListData.get(position).isCheck());
					mAdapter.notifyDataSetChanged();

					mItem.setVisible(getCheckCount() > 0);
				}
			}
		});

		ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.line));
		mList.setDivider(sage);
		mList.setDividerHeight(1);
	}

	private int getCheckCount() {
		int count = 0;
		for (int i = 0; i < mListData.size(); i++) {
			if (mListData.get(i).isCheck()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.group_invite_menu, menu);
		// Hidden until a row is checked.
		mItem = menu.findItem(R.id.add);
		mItem.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (isTouchFlag) {
			return false;
		} else {
			switch (item.getItemId()) {
				case android.R.id.home:
					finish();
					break;
				case R.id.add:
					if (getCheckCount() > 0) {
						sendInvites();
					}
					break;
				default:
					return super.onOptionsItemSelected(item);
			}
		}
		return true;
	}

	/**
	 * Shows the progress cover at once and its spinner only when the reply takes over a second.
	 */
	private void showProgress() {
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
	}

	private void loadFollowers() {
		isTouchFlag = true;
		showProgress();

		mListData = new ArrayList<>();

		RbPreference pref = new RbPreference(this);
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42122);
			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("g_idx", g_idx);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(this, mHandler).FR_42122(json, mListData);
	}

	private void sendInvites() {
		isTouchFlag = true;
		showProgress();

		RbPreference pref = new RbPreference(this);
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42124);
			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("g_idx", g_idx);

			// The follower list keys members as p_idx, so the checked ones go back under that key.
			JSONArray target = new JSONArray();
			for (int i = 0; i < mListData.size(); i++) {
				if (mListData.get(i).isCheck()) {
					JSONObject obj = new JSONObject();
					obj.put("p_idx", mListData.get(i).getM_idx());
					target.put(obj);
				}
			}
			data.put("subdata", target);

			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(this, mHandler).FR_42124(json);
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mProgressLayout != null) {
				mProgressLayout.setVisibility(View.GONE);
			}
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}

			switch (msg.what) {
				// Invitations sent.
				case 100:
					Toast.makeText(MemberInviteActivity.this, getResources().getString(R.string.invite_complete_txt), Toast.LENGTH_SHORT).show();
					finish();
					break;
				// Follower list loaded.
				case 1:
					isTouchFlag = false;
					mAdapter = new MemberInviteAdapter(MemberInviteActivity.this, mListData);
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
				case 9000:
				case 9999:
					isTouchFlag = false;
					break;
			}
		}
	};
}
