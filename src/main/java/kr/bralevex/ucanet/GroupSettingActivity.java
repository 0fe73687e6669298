/*
 * Shows and edits one group's settings screen: four three-way notification toggles, links into
 * GroupSettingManagerActivity, and leave and delete actions. Each server request is built as a
 * nested JSON envelope and handed to CommonAsyncTask together with mHandler. Each request method
 * first sets isTouchFlag and shows the progress overlay, so further taps are ignored until
 * mHandler clears them. onResume reloads the settings into the shared mData bean whenever the
 * screen comes to the front, and the handler's case 1 then redraws the toggles and the
 * role-dependent sections from mData. A one-second Timer reveals the spinner only for slow
 * requests, and the handler cancels it.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.beans.GroupSettingBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSettingActivity extends AppCompatActivity {
	private ActionBar actionBar;
	
	//공통변수
	private int g_idx;
	/**
	 * Group title that setAlramInfo takes from appData; both delete dialogs put it in front of
	 * their message, so they show whatever the last redraw stored.
	 */
	private String title;

	private RelativeLayout mProgressLayout;
	private ProgressBar mProgressBar;
	/**
	 * Delayed-spinner timer shared by all request methods. It is created only when null, so a
	 * request started while another is pending reuses the first schedule; mHandler cancels it and
	 * sets it back to null.
	 */
	private Timer mTimer;

	/**
	 * Hidden at the end of init and shown again only by handler case 1, so the settings stay
	 * invisible until a load has completed.
	 */
	private ScrollView mScrollView;

	private ApplicationData appData;
	/**
	 * Settings bean handed to the load and toggle requests; the click listener and setAlramInfo
	 * read the member count, alarm values and level code from it.
	 */
	private GroupSettingBean mData;

	//중복터치
	private boolean isTouchFlag = false;
	
	//중복팝업
	private boolean isPopupFlag = false;

	/**
	 * Routes each tap to a request or another screen. The whole switch is skipped while
	 * isTouchFlag is set, so taps during a pending request do nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(!isTouchFlag){
				switch(v.getId()){
					// Each toggle row has three buttons that send flag values 1, 2 and 0 in that
					// order. For example, tapping alram3_3 sends alram 3 with flag 0, which
					// setAlramInfo later shows by lighting the right-hand button of row 3.
					case R.id.alram1_1 :
						updateAlram(1,1);	
					break;
					
					case R.id.alram1_2 :
						updateAlram(1,2);
					break;
					
					case R.id.alram1_3 :
						updateAlram(1,0);
					break;
					
					case R.id.alram2_1 :
						updateAlram(2,1);	
					break;
					
					case R.id.alram2_2 :
						updateAlram(2,2);
					break;
					
					case R.id.alram2_3 :
						updateAlram(2,0);
					break;
					
					case R.id.alram3_1 :
						updateAlram(3,1);	
					break;
					
					case R.id.alram3_2 :
						updateAlram(3,2);
					break;
					
					case R.id.alram3_3 :
						updateAlram(3,0);
					break;
					
					case R.id.alram4_1 :
						updateAlram(4,1);	
					break;
					
					case R.id.alram4_2 :
						updateAlram(4,2);
					break;
					
					case R.id.alram4_3 :
						updateAlram(4,0);
					break;
						
					// isPopupFlag is checked here so that a quick second tap cannot stack another
					// dialog before the first one is dismissed.
					case R.id.delete1 :
						if(!isPopupFlag){
							Delete1PopupWidow(v);
						}
					break;
					
					case R.id.delete2 :
						// Deletion is offered only when the group has exactly one member. With a
						// count of 2 or more, only the toast appears and no dialog opens.
						if(mData.getMember_count() == 1){	
							if(!isPopupFlag){
								Delete2PopupWidow(v);
							}
						}else{
							Toast.makeText(GroupSettingActivity.this, getResources().getText(R.string.group_setting_delete2), Toast.LENGTH_LONG).show();
						}
					break;
					
					// Each detail row opens the same manager screen with the group index and a
					// type code: group1 to group3 give 0 to 2, group4 and member1 share 3, member2
					// gives 4 and member3 gives 5.
					case R.id.group1 :
						Intent mIntent = new Intent(GroupSettingActivity.this,GroupSettingManagerActivity.class);
						mIntent.putExtra("g_idx", g_idx);
						mIntent.putExtra("type", 0);
				        startActivity(mIntent);
					break;
					
					case R.id.group2 :
						Intent mIntent2 = new Intent(GroupSettingActivity.this,GroupSettingManagerActivity.class);
						mIntent2.putExtra("g_idx", g_idx);
						mIntent2.putExtra("type", 1);
				        startActivity(mIntent2);
					break;
					
					case R.id.group3 :
						Intent mIntent3 = new Intent(GroupSettingActivity.this,GroupSettingManagerActivity.class);
						mIntent3.putExtra("g_idx", g_idx);
						mIntent3.putExtra("type", 2);
				        startActivity(mIntent3);
					break;
					
					case R.id.group4 :
					case R.id.member1 :
						Intent mIntent4 = new Intent(GroupSettingActivity.this,GroupSettingManagerActivity.class);
						mIntent4.putExtra("g_idx", g_idx);
						mIntent4.putExtra("type", 3);
				        startActivity(mIntent4);
					break;
					
					case R.id.member2 :
						Intent mIntent5 = new Intent(GroupSettingActivity.this,GroupSettingManagerActivity.class);
						mIntent5.putExtra("g_idx", g_idx);
						mIntent5.putExtra("type", 4);
				        startActivity(mIntent5);
					break;
					
					case R.id.member3 :
						Intent mIntent6 = new Intent(GroupSettingActivity.this,GroupSettingManagerActivity.class);
						mIntent6.putExtra("g_idx", g_idx);
						mIntent6.putExtra("type", 5);
				        startActivity(mIntent6);
					break;
					
					default :
					break;
				}
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(mProgressLayout!=null) mProgressLayout.setVisibility(View.GONE);
			switch(msg.what){
			// Clears the busy state and the timer, reveals the scroll view and repaints everything
			// from mData.
			case 1 :
				isTouchFlag = false;
				if(mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				if(mProgressBar!=null) mProgressBar.setVisibility(View.GONE);
				if(mScrollView!=null) mScrollView.setVisibility(View.VISIBLE);

				setAlramInfo();
				break;
				
			// Marks the group as edited in appData and finishes every Activity in its part list.
			// onCreate registered this screen in that list, so it closes as well, and isTouchFlag
			// is not cleared on this path.
			case 500 :
				appData.setGroupEdit(true);
				for(int i = 0; i<appData.getActPartList().size(); i++){
					((Activity) appData.getActPartList().get(i)).finish();
				}	
				break;
			
			// Cases 9000 and 9999 only release the busy state and stop the spinner. The scroll
			// view keeps its current visibility, so it stays hidden if no load has reached case 1
			// yet.
			case 9000 :
				isTouchFlag = false;
				if(mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				if(mProgressBar!=null) mProgressBar.setVisibility(View.GONE);
			break;
			
			case 9999 :
				isTouchFlag = false;
				if(mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				if(mProgressBar!=null) mProgressBar.setVisibility(View.GONE);
			break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_setting);
		
		// Registering in the application's activity list lets handler case 500 close this screen
		// together with the others; onDestroy removes it again.
		appData	= (ApplicationData) getApplicationContext();
		appData.addActPartList(this);
		
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading on every resume refreshes the toggles after returning from
		// GroupSettingManagerActivity, as well as on first start.
		loadGroupSetting();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drawable callbacks point back at their views; clearing them and emptying the view tree
		// drops those links before the activity goes away.
		unbindDrawables(findViewById(R.id.layout));
		appData.getActPartList().remove(this);
		// With these set to null, setAlramInfo returns early and the handler's null checks skip
		// view work if a result arrives after destruction.
		actionBar = null;
		mScrollView = null;
		mProgressLayout = null;
		mProgressBar = null;
		// Cancelling stops a pending delayed-spinner task from posting to the destroyed screen.
		if(mTimer !=null ){
			mTimer.cancel();
		}
	}

	/**
	 * Walks the view tree depth-first, clearing each background drawable's callback and emptying
	 * every container. AdapterView is skipped because it does not support removeAllViews and would
	 * throw.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if(view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
	
	private void init(){
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		mProgressBar 	 = (ProgressBar)findViewById( R.id.progressBar );
		mProgressLayout  = (RelativeLayout)findViewById( R.id.progressLayout );
		
		//공통ID
		Intent getI = getIntent();
		// A missing extra falls back to 0, which is then sent as the group index in every request
		// from this screen.
		g_idx = getI.getIntExtra("g_idx", 0);
		
		//액션바 설정
		actionBar = this.getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		// The transparent logo and icon keep the home area in place without showing an image. The
		// title stays blank until setAlramInfo sets the group title.
		actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setTitle("");
		
		//텍스트뷰 선언
		TextView alram1_1 = (TextView)findViewById(R.id.alram1_1);
		TextView alram1_2 = (TextView)findViewById(R.id.alram1_2);
		TextView alram1_3 = (TextView)findViewById(R.id.alram1_3);
		
		TextView alram2_1 = (TextView)findViewById(R.id.alram2_1);
		TextView alram2_2 = (TextView)findViewById(R.id.alram2_2);
		TextView alram2_3 = (TextView)findViewById(R.id.alram2_3);
		
		TextView alram3_1 = (TextView)findViewById(R.id.alram3_1);
		TextView alram3_2 = (TextView)findViewById(R.id.alram3_2);
		TextView alram3_3 = (TextView)findViewById(R.id.alram3_3);

		TextView alram4_1 = (TextView)findViewById(R.id.alram4_1);
		TextView alram4_2 = (TextView)findViewById(R.id.alram4_2);
		TextView alram4_3 = (TextView)findViewById(R.id.alram4_3);
		
		alram1_1.setOnClickListener(clickListener);
		alram1_2.setOnClickListener(clickListener);
		alram1_3.setOnClickListener(clickListener);
		
		alram2_1.setOnClickListener(clickListener);
		alram2_2.setOnClickListener(clickListener);
		alram2_3.setOnClickListener(clickListener);
		
		alram3_1.setOnClickListener(clickListener);
		alram3_2.setOnClickListener(clickListener);
		alram3_3.setOnClickListener(clickListener);

		alram4_1.setOnClickListener(clickListener);
		alram4_2.setOnClickListener(clickListener);
		alram4_3.setOnClickListener(clickListener);
		
		//세부정보
		RelativeLayout group1 = (RelativeLayout)findViewById(R.id.group1);
		RelativeLayout group2 = (RelativeLayout)findViewById(R.id.group2);
		RelativeLayout group3 = (RelativeLayout)findViewById(R.id.group3);
		
		group1.setOnClickListener(clickListener);
		group2.setOnClickListener(clickListener);
		group3.setOnClickListener(clickListener);

		//그룹원관리
		RelativeLayout member1 = (RelativeLayout)findViewById(R.id.member1);
		RelativeLayout member2 = (RelativeLayout)findViewById(R.id.member2);
		RelativeLayout member3 = (RelativeLayout)findViewById(R.id.member3);
		
		member1.setOnClickListener(clickListener);
		member2.setOnClickListener(clickListener);
		member3.setOnClickListener(clickListener);
		
		//하단
		RelativeLayout delete1 = (RelativeLayout)findViewById(R.id.delete1);
		RelativeLayout delete2 = (RelativeLayout)findViewById(R.id.delete2);
		
		delete1.setOnClickListener(clickListener);
		delete2.setOnClickListener(clickListener);

		mScrollView.setVisibility(View.GONE);
	}
	
	/**
	 * Resets all twelve toggle buttons to the off style, then lights one button per row from
	 * mData, and finally shows or hides the management sections by level code.
	 */
	private void setAlramInfo(){
		// Returns once onDestroy has set actionBar to null, so a late case 1 message does not
		// touch a torn-down layout.
		if(actionBar == null) return;
		title = appData.getGroup_title();
		
		actionBar.setTitle(title);
	
		//텍스트뷰
		TextView alram1_1 = (TextView)findViewById(R.id.alram1_1);
		TextView alram1_2 = (TextView)findViewById(R.id.alram1_2);
		TextView alram1_3 = (TextView)findViewById(R.id.alram1_3);
		
		TextView alram2_1 = (TextView)findViewById(R.id.alram2_1);
		TextView alram2_2 = (TextView)findViewById(R.id.alram2_2);
		TextView alram2_3 = (TextView)findViewById(R.id.alram2_3);
		
		TextView alram3_1 = (TextView)findViewById(R.id.alram3_1);
		TextView alram3_2 = (TextView)findViewById(R.id.alram3_2);
		TextView alram3_3 = (TextView)findViewById(R.id.alram3_3);

		TextView alram4_1 = (TextView)findViewById(R.id.alram4_1);
		TextView alram4_2 = (TextView)findViewById(R.id.alram4_2);
		TextView alram4_3 = (TextView)findViewById(R.id.alram4_3);
		
		
		// Every button is reset first because below only one button per row is switched on;
		// without this, a previous selection would stay lit. Padding is applied again after each
		// background change because a new background resource can replace the view's padding.
		alram1_1.setTextColor(getResources().getColor(R.color.main_color4));
		alram1_1.setBackgroundResource(R.drawable.toggle_left_off_2);
		alram1_1.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		
		alram1_2.setTextColor(getResources().getColor(R.color.main_color4));
		alram1_2.setBackgroundResource(R.drawable.toggle_center_off_2);
		alram1_2.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		
		alram1_3.setTextColor(getResources().getColor(R.color.main_color4));
		alram1_3.setBackgroundResource(R.drawable.toggle_right_off_2);
		alram1_3.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		
		alram2_1.setTextColor(getResources().getColor(R.color.main_color4));
		alram2_1.setBackgroundResource(R.drawable.toggle_left_off_2);
		alram2_1.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		
		alram2_2.setTextColor(getResources().getColor(R.color.main_color4));
		alram2_2.setBackgroundResource(R.drawable.toggle_center_off_2);
		alram2_2.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		
		alram2_3.setTextColor(getResources().getColor(R.color.main_color4));
		alram2_3.setBackgroundResource(R.drawable.toggle_right_off_2);
		alram2_3.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		
		alram3_1.setTextColor(getResources().getColor(R.color.main_color4));
		alram3_1.setBackgroundResource(R.drawable.toggle_left_off_2);
		alram3_1.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		
		alram3_2.setTextColor(getResources().getColor(R.color.main_color4));
		alram3_2.setBackgroundResource(R.drawable.toggle_center_off_2);
		alram3_2.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		
		alram3_3.setTextColor(getResources().getColor(R.color.main_color4));
		alram3_3.setBackgroundResource(R.drawable.toggle_right_off_2);
		alram3_3.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));

		alram4_1.setTextColor(getResources().getColor(R.color.main_color4));
		alram4_1.setBackgroundResource(R.drawable.toggle_left_off_2);
		alram4_1.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		
		alram4_2.setTextColor(getResources().getColor(R.color.main_color4));
		alram4_2.setBackgroundResource(R.drawable.toggle_center_off_2);
		alram4_2.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		
		alram4_3.setTextColor(getResources().getColor(R.color.main_color4));
		alram4_3.setBackgroundResource(R.drawable.toggle_right_off_2);
		alram4_3.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		
		// Value 0 lights the right button, 1 the left and 2 the centre, matching the flags that
		// clickListener sends. Any other value leaves the whole row in the off style. The three
		// rows below follow the same mapping.
		if(mData.getAlram_new()==0){
			alram1_3.setTextColor(getResources().getColor(R.color.white));
			alram1_3.setBackgroundResource(R.drawable.toggle_right_on_2);
			alram1_3.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		}else if(mData.getAlram_new()==1){
			alram1_1.setTextColor(getResources().getColor(R.color.white));
			alram1_1.setBackgroundResource(R.drawable.toggle_left_on_2);
			alram1_1.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		}else if(mData.getAlram_new()==2){
			alram1_2.setTextColor(getResources().getColor(R.color.white));
			alram1_2.setBackgroundResource(R.drawable.toggle_center_on_2);
			alram1_2.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		}
		
		if(mData.getAlram_comment()==0){
			alram2_3.setTextColor(getResources().getColor(R.color.white));
			alram2_3.setBackgroundResource(R.drawable.toggle_right_on_2);
			alram2_3.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		}else if(mData.getAlram_comment()==1){
			alram2_1.setTextColor(getResources().getColor(R.color.white));
			alram2_1.setBackgroundResource(R.drawable.toggle_left_on_2);
			alram2_1.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		}else if(mData.getAlram_comment()==2){
			alram2_2.setTextColor(getResources().getColor(R.color.white));
			alram2_2.setBackgroundResource(R.drawable.toggle_center_on_2);
			alram2_2.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		}
		
		if(mData.getAlram_meet()==0){
			alram3_3.setTextColor(getResources().getColor(R.color.white));
			alram3_3.setBackgroundResource(R.drawable.toggle_right_on_2);
			alram3_3.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		}else if(mData.getAlram_meet()==1){
			alram3_1.setTextColor(getResources().getColor(R.color.white));
			alram3_1.setBackgroundResource(R.drawable.toggle_left_on_2);
			alram3_1.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		}else if(mData.getAlram_meet()==2){
			alram3_2.setTextColor(getResources().getColor(R.color.white));
			alram3_2.setBackgroundResource(R.drawable.toggle_center_on_2);
			alram3_2.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		}
		
		if(mData.getAlram_chat()==0){
			alram4_3.setTextColor(getResources().getColor(R.color.white));
			alram4_3.setBackgroundResource(R.drawable.toggle_right_on_2);
			alram4_3.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		}else if(mData.getAlram_chat()==1){
			alram4_1.setTextColor(getResources().getColor(R.color.white));
			alram4_1.setBackgroundResource(R.drawable.toggle_left_on_2);
			alram4_1.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		}else if(mData.getAlram_chat()==2){
			alram4_2.setTextColor(getResources().getColor(R.color.white));
			alram4_2.setBackgroundResource(R.drawable.toggle_center_on_2);
			alram4_2.setPadding(CommonUtil.getDip(10, this), CommonUtil.getDip(5, this), CommonUtil.getDip(10, this), CommonUtil.getDip(5, this));
		}
		
		// These views are looked up again on each redraw because visibility depends on the level
		// code of the latest load.
		LinearLayout group_layout = (LinearLayout)findViewById(R.id.group_layout);
		LinearLayout member_layout = (LinearLayout)findViewById(R.id.member_layout);
		RelativeLayout member1 = (RelativeLayout)findViewById(R.id.member1);
		RelativeLayout member2 = (RelativeLayout)findViewById(R.id.member2);
		RelativeLayout delete2 = (RelativeLayout)findViewById(R.id.delete2);
		
		
		// Level "0" shows everything, including group deletion and the member1 and member2 rows.
		// Level "1" hides those three but keeps both sections. Any other code also hides both
		// sections. The level code must be non-null, or equals throws.
		if(mData.getGroup_level_code().equals("0")){
			delete2.setVisibility(View.VISIBLE);
			
			member1.setVisibility(View.VISIBLE);
			member2.setVisibility(View.VISIBLE);
			
			group_layout.setVisibility(View.VISIBLE);
			member_layout.setVisibility(View.VISIBLE);
		}
		else if(mData.getGroup_level_code().equals("1")){
			
			delete2.setVisibility(View.GONE);
			
			member1.setVisibility(View.GONE);
			member2.setVisibility(View.GONE);
			
			group_layout.setVisibility(View.VISIBLE);
			member_layout.setVisibility(View.VISIBLE);
		}
		else{
			
			delete2.setVisibility(View.GONE);
			
			member1.setVisibility(View.GONE);
			member2.setVisibility(View.GONE);
			
			group_layout.setVisibility(View.GONE);
			member_layout.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While a request is pending, every item is reported as unhandled and the screen stays
		// open. Otherwise the home item finishes this activity and all other items go to the
		// superclass.
		boolean return_flag = false;
		if(isTouchFlag){
			return_flag = false;
		}
		else{
			switch (item.getItemId()) {
			case android.R.id.home :
				finish();
				return_flag = true;
				break;
			default :
				return_flag = super.onOptionsItemSelected(item);
				break;
			}
		}
		return return_flag;
	}
	
	/**
	 * isPopupFlag stops a second dialog from opening. It is cleared on dismiss, whether
	 * the dialog was confirmed or cancelled.
	 */
	public void Delete1PopupWidow(View view) {
		isPopupFlag = true;
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The body comes from popup_cno. Its text view is filled after show() with the stored
		// title followed by the leave message.
		View layout = inflater.inflate(R.layout.popup_cno, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);

		builder.setPositiveButton(getResources().getString(R.string.ok_btn),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// While a request is pending, the tap is ignored and the dialog stays open. A
				// member at level "0" cannot leave: they get a toast, no request is sent, and the
				// dialog closes.
				if(!isTouchFlag){
					if(mData.getGroup_level_code().equals("0")){
						Toast.makeText(GroupSettingActivity.this, getResources().getText(R.string.group_setting_delete1), Toast.LENGTH_LONG).show();
					}else{
						leaveGroup();
					}
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel_btn),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				isPopupFlag = false;
				dialog.dismiss();
			}
		});

		// show() comes before the text is set. The text view belongs to the inflated layout passed
		// to the builder, so filling it afterwards still changes what the open dialog displays.
		dialog.show();

		TextView txt = (TextView) layout.findViewById(R.id.txt);
		txt.setText(title+" "+getResources().getText(R.string.group_setting_delete1_txt));
	}
	
	public void Delete2PopupWidow(View view) {
		// Uses the same confirmation layout as Delete1PopupWidow, but confirming deletes the whole
		// group. The one-member check already ran in clickListener before this was called.
		isPopupFlag = true;
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.popup_cno, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);

		builder.setPositiveButton(getResources().getString(R.string.ok_btn),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirm is ignored while a request is pending, and the dialog then stays open.
				if(!isTouchFlag){
					deleteGroup();
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel_btn),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		final AlertDialog dialog = builder.create();
		// Resetting isPopupFlag on every dismissal, whether by a button, back press or cancel,
		// lets delete2 open a new dialog later.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				isPopupFlag = false;
				dialog.dismiss();
			}
		});

		dialog.show();

		TextView txt = (TextView) layout.findViewById(R.id.txt);
		txt.setText(title+" "+getResources().getText(R.string.group_setting_delete2_txt));
	}
	
	/**
	 * Starts the settings load. The envelope puts the request fields under params.data next to the
	 * url key, the same shape the other three request methods build.
	 */
	private void loadGroupSetting(){
		isTouchFlag = true;
		mProgressLayout.setVisibility(View.VISIBLE);
		// The overlay appears at once, but the spinner only appears after 1000 ms. A TimerTask
		// runs on the timer's own thread, so the view change is posted back with runOnUiThread.
		if(mTimer == null) {
		    mTimer = new Timer();
		    mTimer.schedule(new TimerTask() {
		        @Override
		        public void run() {
		            runOnUiThread(new Runnable() {
		                @Override
		                public void run() {
		                	if(mProgressBar!=null) mProgressBar.setVisibility(View.VISIBLE);
		                }
		            });
		        }
		    }, 1000);
		}
		
		// mData is created once and refilled by each request, so a failed reload keeps the last
		// loaded values for setAlramInfo and the delete2 member-count check.
		if(mData == null) mData = new GroupSettingBean();
		
		RbPreference pref = new RbPreference(this);
		
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42602);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			// The member index comes from stored preferences under idx and falls back to 0 when
			// that key is absent.
			data.put("m_idx", pref.getValue("idx", 0));
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// mData is handed over with the request, and handler case 1 repaints from it afterwards.
		CommonAsyncTask.getInstance(this, mHandler).FR_42602(json, mData);
	}
	
	/**
	 * alram selects the row (1 to 4) and flag the chosen value (0, 1 or 2), exactly as
	 * clickListener produces them. The same busy, overlay and timer setup as the load runs first.
	 */
	private void updateAlram(int alram,int flag){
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
		                	if(mProgressBar!=null) mProgressBar.setVisibility(View.VISIBLE);
		                }
		            });
		        }
		    }, 1000);
		}
		
		RbPreference pref = new RbPreference(this);
		
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42604);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			data.put("m_idx", pref.getValue("idx", 0));
			// Row and value are sent as separate fields next to the group and member indexes. For
			// example, {g_idx, m_idx, alram: 2, flag: 1} asks for the left option of row 2.
			data.put("alram", alram);
			data.put("flag", flag);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		CommonAsyncTask.getInstance(this, mHandler).FR_42604(json, mData);
	}
	
	/**
	 * Sends the group and member index to leave the group. Unlike the load and toggle requests, no
	 * bean is passed, so mData is not given to this task.
	 */
	private void leaveGroup(){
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
		                	if(mProgressBar!=null) mProgressBar.setVisibility(View.VISIBLE);
		                }
		            });
		        }
		    }, 1000);
		}
		
		RbPreference pref = new RbPreference(this);
		
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42616);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			data.put("m_idx", pref.getValue("idx", 0));
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(this, mHandler).FR_42616(json);
	}
	
	/**
	 * Sends only the group index, without a member index. The delete2 button that leads here is
	 * visible only at level "0", and the click path also requires a member count of exactly 1.
	 */
	private void deleteGroup(){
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
		                	if(mProgressBar!=null) mProgressBar.setVisibility(View.VISIBLE);
		                }
		            });
		        }
		    }, 1000);
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42618);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(this, mHandler).FR_42618(json);
	}
}
