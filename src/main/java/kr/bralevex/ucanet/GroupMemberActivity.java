/*
 * Shows the members of one group in a paged list. The group fields arrive as intent extras,
 * loadMembers requests one page, and mHandler binds or refreshes the adapter when a reply message
 * comes back. Coming to rest at the end of the list asks for the next page until totalpage is
 * reached. isTouchFlag is shared by every tap handler and the menu: loadMembers and a profile tap
 * set it, and the handler and onPause clear it. An invite row forwards the same group extras to
 * FriendInviteActivity.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.GroupMemberAdapter;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberActivity extends AppCompatActivity {
	private ActionBar actionBar;
	private ListView mList;
	private ProgressDialog mProgressDialog;
	private ProgressBar mProgressBar;
	private TextView mEmpty;
	private TextView membet_count;
	private TextView loading_txt;
	/**
	 * Blocks row taps, the invite row, the home arrow and new page loads. loadMembers sets it, and
	 * so does a profile tap.
	 */
	private boolean isTouchFlag = false;
	/**
	 * True when the last row of the list is on screen, recomputed on every onScroll.
	 */
	private boolean isLastFlag = false;
	/**
	 * True from loadMembers until the handler gets a reply; onPause uses it to keep the tap lock
	 * while a load is running.
	 */
	private boolean isLoading = false;
	/**
	 * Page being requested or last loaded, starting at 1. A 9000 or 9999 reply for a page above 1
	 * steps it back by one.
	 */
	private int page = 1;
	/**
	 * Page count from arg1 of the last reply with code 1, and 0 before that. No scroll load can
	 * start before that reply, because isTouchFlag stays set until it arrives.
	 */
	private int totalpage = 0;
	private int g_idx;
	private String g_title;
	private String description;
	private String main_img;
	private String icon_img;
	private String kakao_img;
	private GroupMemberAdapter mAdapter;
	/**
	 * The same instance is passed to every page request and bound to the adapter, so the adapter
	 * shows whatever the requests put into it.
	 */
	private ArrayList<MemberBean> mListData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_member);
		// Created before the first load so that every page request and the adapter share one list.
		mListData = new ArrayList<MemberBean>();
		init();
		loadMembers();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override	
	protected void onPause() {
		super.onPause();
		// Clears the tap lock when leaving for another screen. The item click sets it before
		// starting PeopleActivity, so without this the list would stay locked after returning.
		// A load still running keeps it set, so no second request can start.
		isTouchFlag = isLoading;
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.layout));
		if(mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// Nulling the views lets late handler messages fall through their null checks instead of
		// touching a destroyed screen.
		actionBar = null;
		membet_count = null;
		mList = null;
		mProgressBar = null;
		mEmpty = null;
		loading_txt = null;
	}
	
	/**
	 * Walks the view tree depth first and clears each background's callback so drawables stop
	 * referring to their views. AdapterView is not emptied, because it does not support
	 * removeAllViews and throws if that is called.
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
		Intent getI = getIntent();
		g_idx = getI.getIntExtra("g_idx", 0);
		g_title = getI.getStringExtra("title");
		description = getI.getStringExtra("description");
		main_img = getI.getStringExtra("main_img");
		icon_img = getI.getStringExtra("icon_img");
		kakao_img = getI.getStringExtra("kakao_img");
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		// Transparent drawables keep the logo and icon slots empty while logo display stays
		// enabled.
		actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setTitle(getResources().getText(R.string.member_count));
		
		RelativeLayout add_layout = (RelativeLayout)findViewById(R.id.add_layout);
		add_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while a load runs or a profile tap is pending; this click does not set
				// the lock itself.
				if(!isTouchFlag) {
					Intent mIntent = new Intent(GroupMemberActivity.this, FriendInviteActivity.class);
					mIntent.putExtra("g_idx", g_idx);
					mIntent.putExtra("title", g_title);
					mIntent.putExtra("description", description);
					mIntent.putExtra("main_img", main_img);
					mIntent.putExtra("icon_img", icon_img);
					mIntent.putExtra("kakao_img", kakao_img);
					startActivity(mIntent);
				}
			}
		});
		
		membet_count = (TextView)findViewById(R.id.membet_count);
		mList = (ListView)findViewById(R.id.listView);
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
		mEmpty = (TextView)findViewById(R.id.empty_txt);
		loading_txt = (TextView)findViewById(R.id.loading_txt);
		mList.setHorizontalFadingEdgeEnabled(false);
		mList.setVerticalFadingEdgeEnabled(false);
		mList.setOnScrollListener(scrollListener);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//자신이면 안뜨게
				if(!isTouchFlag && new RbPreference(GroupMemberActivity.this).getValue("idx", 0) != mListData.get(position).getM_idx()) {
					// Set before starting so a second quick tap cannot open another profile;
					// onPause clears it on the way out.
					isTouchFlag = true;
					Intent mIntent = new Intent(GroupMemberActivity.this, PeopleActivity.class);
					mIntent.putExtra("m_idx", mListData.get(position).getM_idx());
					startActivity(mIntent);
				}
			}
		});
		ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.line));
		mList.setDivider(sage);
		mList.setDividerHeight(1);		
	}
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			//// 스크롤이 끝나는 시점 파악 리스너 
			switch(scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE : 
					// Loads only when the list is idle at the end and nothing holds the lock.
					// Example: with totalpage 3 and page 3, page becomes 4, exceeds 3 and is put
					// back to 3, so no request is sent.
					if(!isTouchFlag && isLastFlag) {
						page++;
						if(page > totalpage) {
							page--;
						}else {
							loadMembers();
						}
					}
					// StaticValue.SCROLLFLAG is a static flag shared beyond this screen: true
					// while a finger drags the list, false once the list comes to rest.
					StaticValue.SCROLLFLAG = false;
				break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL : 
					StaticValue.SCROLLFLAG = true;
				break;
	         } 
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			//현재 화면에 보이는 첫번째 리스트 아이템의 번호(firstVisibleItem) + 현재 화면에 보이는 리스트 아이템의 갯수(visibleItemCount)가 리스트 전체의 갯수(totalItemCount)보다 크거나 같을때  
	    	isLastFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false while the lock is set makes the home arrow do nothing during a load.
		if(isTouchFlag) {
			return false;	
		}else {
			switch(item.getItemId()) {
				case android.R.id.home :
					finish();
					return true;
				default :
					return super.onOptionsItemSelected(item);
			}
		}
	}

	private void loadMembers() {
		// Both flags are set before the request so taps, the home arrow and further scroll loads
		// wait for the reply.
		isTouchFlag = true;
		isLoading = true;
		// The first page blocks the screen with a modal dialog and disables the list. Later pages
		// only slide in a loading label, so the loaded rows stay usable.
		if(page <= 1) {
			mProgressDialog = ProgressDialog.show(this, "", getResources().getText(R.string.loading), true);	
			mList.setEnabled(false);
		}
		else {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
			loading_txt.startAnimation(anim);
			loading_txt.setVisibility(View.VISIBLE);			
		}
		mEmpty.setVisibility(View.GONE);
		// The request puts url at the top level, with g_idx and page nested under params.data.
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_43102);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			data.put("page", page);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply comes back as a message to mHandler; the shared list and the page number go
		// with the request.
		CommonAsyncTask.getInstance(this, mHandler).FR_43102(json, mListData, page);
	}
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					// On failure the loading label for later pages is hidden and page is rolled
					// back, so the next idle scroll at the end asks for the same page again.
					if(mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					isTouchFlag = false;
					isLoading = false;
					// arg1 carries the total page count and arg2 the page the reply belongs to,
					// which replaces the local page.
					totalpage = msg.arg1;
					page = msg.arg2;
					// Pages above 1 reuse the adapter built for page 1 and only refresh it. Page 1
					// builds a fresh adapter over mListData and re-enables the list that
					// loadMembers disabled.
					if(page > 1) {
						mAdapter.notifyDataSetChanged();
						Animation anim = AnimationUtils.loadAnimation(GroupMemberActivity.this, R.anim.slide_out_bottom);
						if(loading_txt != null) {
							loading_txt.startAnimation(anim);
							loading_txt.setVisibility(View.GONE);
						}
					}else {
						mAdapter = new GroupMemberAdapter(GroupMemberActivity.this, mListData, 0);
						if(mList != null) {
							mList.setAdapter(mAdapter);
							mList.setEnabled(true);
						}
					}
					if(mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					if(mEmpty != null) {
						if(mListData.isEmpty()) {
							mEmpty.setVisibility(View.VISIBLE);
						}else {
							mEmpty.setVisibility(View.GONE);
						}
					}
					if(membet_count != null) {
						// The count text uses totalcount from the message bundle, not the number
						// of rows loaded so far.
						membet_count.setText(getResources().getText(R.string.member_count).toString()+" "+msg.getData().getInt("totalcount")+getString(R.string.count_people));
					}
				break;
				// 9000 and 9999 are handled the same way: unlock, and for a page above 1 step page
				// back and hide the label, so the next idle scroll at the end asks for that page
				// again.
				case 9000: 
					if(mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					isTouchFlag = false;
					isLoading = false;
					if(page > 1) {
						page--;
						if(loading_txt != null) {
							loading_txt.setVisibility(View.GONE);
						}
					}
				break;
				case 9999 :
					if(mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					isTouchFlag = false;
					isLoading = false;
					if(page > 1) {
						page--;
						if(loading_txt != null) {
							loading_txt.setVisibility(View.GONE);
						}
					}
				break;
			}
		}
	};	
}
