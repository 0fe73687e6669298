/*
 * Shows one group's detail screen, whose id arrives as the g_idx extra, and lets the viewer join,
 * cancel a pending join, invite, report, browse meets, posts and albums, or (for level codes "0"
 * and "1") change the main image and the video. Every server call builds a JSON envelope of url
 * plus params.data and passes it to CommonAsyncTask together with mHandler, whose cases react to
 * each Message code on the UI thread. onResume calls loadGroupDetail, which hands fresh mData,
 * mMeetData, mBoardData and mAlbumData containers to the request; handler case 1 then runs
 * setGroupInfo, which copies group fields into the shared ApplicationData and builds the meet,
 * board and album rows. Two flags serialize user actions: isTouchFlag blocks menu and dialog
 * actions while a request runs, isPopupFlag keeps a second popup from opening over the first, and
 * every popup's dismiss listener clears both.
 */
package kr.bralevex.ucanet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.PopupListAdapter;
import kr.bralevex.ucanet.beans.GroupAlbumBean;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.beans.MeetBean;
import kr.bralevex.ucanet.beans.NoticeBean;
import kr.bralevex.ucanet.beans.PopupListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupActivity extends AppCompatActivity {

    /**
     * Application-wide state shared with other screens: the activity lists used to finish a chain
     * of screens together, the current group's cached fields written by setGroupInfo and read by
     * the tab buttons, and the camera, icon and upload data read by the image update calls.
     */
    private ApplicationData appData;

    /**
     * Group id read from the intent in init, and 0 when the extra is missing. It is public so that
     * it can be read from whichever GroupActivity is held in appData.
     */
    public int g_idx;
    /**
     * Modal progress dialog created for camera uploads and reports. Handler cases dismiss it only
     * when it is non-null because most flows in this class never create it.
     */
    private ProgressDialog mProgressDialog;

    //toolbar
    private Toolbar toolbar;

    //menu
    private Menu menus;
    /**
     * Rank menu item captured in onCreateOptionsMenu; setGroupInfo writes the group location into
     * its title, so the menu must already be built when handler case 1 arrives.
     */
    private MenuItem rank;

    //layout
    private LinearLayout mLayout;
    /**
     * Overlay made visible whenever a request starts in loadGroupDetail, joinGroup or cancelJoin.
     */
    private RelativeLayout mProgressLayout;

    //data
    private GroupBean mData;
    /**
     * Filled through FR_42102 together with mData. loadGroupDetail replaces all three lists with
     * new empty ones on every load, and setGroupInfo renders whatever they hold when case 1
     * arrives.
     */
    private ArrayList<MeetBean> mMeetData;
    private ArrayList<NoticeBean> mBoardData;
    private ArrayList<GroupAlbumBean> mAlbumData;

    //timer
    private Timer pbTimer;

    //controll
    private boolean isTouchFlag = false;
    /**
     * True while a popup opened by this class is on screen. Each popup method sets it, its dismiss
     * listener clears it, and callers test it first so a double tap opens only one popup.
     */
    private boolean isPopupFlag = false;
    /**
     * Set in onResume and cleared in onPause; mHandler ignores every message while it is false.
     */
    private boolean isRunning = false;
    /**
     * Whether the description and link row are expanded. btn_desc flips it, and setGroupInfo
     * forces it open on the first load for viewers who are not members.
     */
    private boolean mDescOpen = false;
    /**
     * Becomes true after the first setGroupInfo, so later reloads keep whatever description state
     * the user chose instead of reopening it.
     */
    private boolean mFirstLoad = false;

    //progressbar
    private ProgressBar mProgressBar;

    //view
    private ImageView main_img, video_play, btn_desc, img_mem_1, img_mem_2, img_mem_3, img_mem_4, img_mem_5;
    private TextView txt_title, group_btn, txt_member, txt_tag, txt_desc;
    private LinearLayout lyt_meet, lyt_board, lyt_album;
    private View btn_all_meet, btn_all_board, btn_all_album;
    /**
     * Link buttons, each visible only while the description is open and its URL is non-blank and
     * passes CommonUtil.isValidUrl; link_cafe is bound to the site link, not a separate field.
     */
    private View link_kakao, link_fb, link_blog, link_cafe, link_band;

    //image
    private Uri mUri;
    /**
     * Upload name built in onActivityResult as a UUID plus ".jpg"; the image update calls prefix
     * it with "img_" or "thumb_" when appData holds no upload data.
     */
    private String filename;

    //popup
    private ArrayList<PopupListBean> mPopupListData;

    //permission
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_1 = 102;
    /**
     * Request codes for the storage permission: 102 leads to a main image capture and 103 to an
     * icon capture, picked by requestPermission's isIcon argument and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_2 = 103;



    /**
     * Registers this screen in appData: in the all-screens list only when that list exists, then
     * initActPartList is called and this screen is added to the partial list that handler case 110
     * and the join operation popup later finish as a group. It also becomes appData's current
     * group screen before init binds the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);

        appData = (ApplicationData) getApplicationContext();
        if(appData.getActAllList() != null) {
            appData.addActAllList(this);
        }
        appData.initActPartList();
        appData.addActPartList(this);
        appData.setGroupActivity(this);
        init();
    }

    /**
     * Reloads the group each time the screen comes to the front so changes made in child screens
     * appear. isRunning is set right after the request starts; replies arrive through the
     * handler's message queue, so they are handled after this method returns.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadGroupDetail();

        isRunning = true;
    }

    /**
     * Clears isTouchFlag so a request interrupted by the pause cannot leave the menu and dialogs
     * locked, and stops mHandler from touching views while the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();

        isTouchFlag = false;
        isRunning = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Unbinds drawables and nulls the view fields so the view tree can be collected. appData's
     * current group screen is cleared only when the registered screen is this same instance, and the
     * screen then removes itself from both activity lists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unbindDrawables(findViewById(R.id.layout));
        mLayout = null;
        mProgressLayout = null;
        mProgressBar = null;
        main_img = null;
        video_play = null;
        txt_title = null;
        img_mem_1 = null; img_mem_2 = null; img_mem_3 = null; img_mem_4 = null; img_mem_5 = null;
        lyt_meet = null; lyt_board = null; lyt_album = null; group_btn = null;
        txt_member = null; btn_desc = null; link_kakao = null; link_fb = null; link_blog = null; link_cafe = null; link_band = null;
        txt_tag = null; txt_desc = null; btn_all_meet = null; btn_all_board = null; btn_all_album = null;

        if(appData.getGroupActivity() == this) {
            appData.setGroupActivity(null);
        }

        if(appData.getActAllList() != null) {
            appData.getActAllList().remove(this);
        }
        appData.getActPartList().remove(this);
    }

    /**
     * Walks the view tree depth first, detaching each background drawable's callback so drawables
     * stop referencing views, and then empties every ViewGroup. AdapterView subclasses are skipped
     * because they reject removeAllViews with an exception.
     */
    private void unbindDrawables(View view) {
    	if (view.getBackground() != null) {
    		view.getBackground().setCallback(null);
    	}
    	if(view instanceof ViewGroup && !(view instanceof AdapterView)) {
    		for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
    			unbindDrawables(((ViewGroup)view).getChildAt(i));
    	    }
    		((ViewGroup)view).removeAllViews();
    	}
    }

    /**
     * Reads g_idx, tints the status bar, binds the views and wires nearly all of them to the
     * single clickListener. The content layout stays GONE until handler case 1 shows it after the
     * first successful load.
     */
    private void init() {
        Intent mIntent = getIntent();
        g_idx = mIntent.getIntExtra("g_idx", 0);

        // getColor with a theme argument exists from API 23, so 21 and 22 use the older
        // single-argument call; below 21 the status bar is left alone because setStatusBarColor
        // does not exist there.
        if(Build.VERSION.SDK_INT >= 23) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.main_color_dark4, null));
        } else if(Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.main_color_dark4));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);

        mLayout = (LinearLayout) findViewById(R.id.view_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
        main_img = (ImageView) findViewById(R.id.main_img);
        video_play = (ImageView) findViewById(R.id.video_play);
        txt_title = (TextView) findViewById(R.id.txt_title);
        img_mem_1 = (ImageView) findViewById(R.id.img_mem_1);
        img_mem_2 = (ImageView) findViewById(R.id.img_mem_2);
        img_mem_3 = (ImageView) findViewById(R.id.img_mem_3);
        img_mem_4 = (ImageView) findViewById(R.id.img_mem_4);
        img_mem_5 = (ImageView) findViewById(R.id.img_mem_5);
        View lyt_member = (View) findViewById(R.id.lyt_member);
        main_img.setOnClickListener(clickListener);
        video_play.setOnClickListener(clickListener);
        lyt_member.setOnClickListener(clickListener);
        lyt_meet = (LinearLayout) findViewById(R.id.lyt_meet);
        lyt_board = (LinearLayout) findViewById(R.id.lyt_board);
        lyt_album = (LinearLayout) findViewById(R.id.lyt_album);
        group_btn = (TextView) findViewById(R.id.group_btn);
        txt_member = (TextView) findViewById(R.id.txt_member);
        btn_desc = (ImageView) findViewById(R.id.btn_desc);
        txt_tag = (TextView) findViewById(R.id.txt_tag);
        txt_desc = (TextView) findViewById(R.id.txt_desc);
        group_btn.setOnClickListener(clickListener);
        txt_member.setOnClickListener(clickListener);
        txt_tag.setOnClickListener(clickListener);
        btn_desc.setOnClickListener(clickListener);
        btn_all_meet = (View) findViewById(R.id.btn_all_meet);
        btn_all_board = (View) findViewById(R.id.btn_all_board);
        btn_all_album = (View) findViewById(R.id.btn_all_album);
        btn_all_meet.setOnClickListener(clickListener);
        btn_all_board.setOnClickListener(clickListener);
        btn_all_album.setOnClickListener(clickListener);
        link_kakao = (View) findViewById(R.id.link_kakao);
        link_fb = (View) findViewById(R.id.link_fb);
        link_blog = (View) findViewById(R.id.link_blog);
        link_cafe = (View) findViewById(R.id.link_cafe);
        link_band = (View) findViewById(R.id.link_band);
        link_kakao.setOnClickListener(clickListener);
        link_fb.setOnClickListener(clickListener);
        link_blog.setOnClickListener(clickListener);
        link_cafe.setOnClickListener(clickListener);
        link_band.setOnClickListener(clickListener);
        View group_bottom1 = (View) findViewById(R.id.group_bottom1);
        View group_bottom2 = (View) findViewById(R.id.group_bottom2);
        View group_bottom3 = (View) findViewById(R.id.group_bottom3);
        View group_bottom4 = (View) findViewById(R.id.group_bottom4);
        group_bottom1.setOnClickListener(clickListener);
        group_bottom2.setOnClickListener(clickListener);
        group_bottom3.setOnClickListener(clickListener);
        group_bottom4.setOnClickListener(clickListener);
        mLayout.setVisibility(View.GONE);
    }

    /**
     * Receives request results as "what" codes on the thread that created the activity. Every case
     * is ignored unless the screen is running and its root layout can still be found.
     */
    @SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(isRunning) {
				if(findViewById(R.id.layout) != null) {
					switch(msg.what) {
						case 1 :
							// Case 1 follows loadGroupDetail: the one-second spinner timer is
							// cancelled so it cannot fire after the data is in, and a toast is
							// shown when the viewer is accepted and the referral flag is set. The
							// data is then rendered and the content replaces the progress bar.
							isTouchFlag = false;

							if(pbTimer != null) {
								pbTimer.cancel();
								pbTimer = null;
							}

							if(mData.isAccept() && mData.isReferral_flag()) {
								Toast.makeText(GroupActivity.this, getString(R.string.group_referral_complete), Toast.LENGTH_SHORT).show();
							}

							setGroupInfo();

							if(mProgressBar != null) {
								mProgressBar.setVisibility(View.GONE);
							}
							if(mLayout != null) {
								mLayout.setVisibility(View.VISIBLE);
							}

							break;
						// Case 20 comes from the clickable name spans in board rows, carrying the
						// member index in arg1. The profile screen opens only when that index
						// differs from the signed-in member stored under idx, so tapping one's own
						// name does nothing.
						case 20 :
							RbPreference pref = new RbPreference(GroupActivity.this);
							if(msg.arg1 != pref.getValue("idx", 0)) {
								Intent mIntent = new Intent(GroupActivity.this, PeopleActivity.class);
								mIntent.putExtra("m_idx", msg.arg1);
								startActivityForResult(mIntent, 6);
							}
							break;
						// Case 100 opens the full-screen operation popup unless another popup is
						// showing; closing it finishes this chain of screens and reopens the
						// group.
						case 100 :
							isTouchFlag = false;

							if(!isPopupFlag) {
								JoinOperationPopupWidow(mProgressBar);
							}
							break;
						// Case 110 marks the group as edited in appData, finishes every screen in
						// the partial list and then this one.
						case 110 :
							isTouchFlag = false;

							appData.setGroupEdit(true);
							for(int i = 0; i < appData.getActPartList().size(); i++) {
								((Activity)appData.getActPartList().get(i)).finish();
							}
							finish();
							break;
						// Case 300 closes the report spinner and shows the report confirmation
						// popup.
						case 300 :
							isTouchFlag = false;

							if(mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
							if(!isPopupFlag) {
								ReportComfirmPopupWidow();
							}
							break;
						// Case 1000 shows the message string from the message's bundle and closes
						// the screen.
						case 1000 :
							Toast.makeText(GroupActivity.this, msg.getData().getString("message"), Toast.LENGTH_SHORT).show();
							finish();
							break;
						// Case 4000 belongs to the image upload started in onActivityResult;
						// appData.isIcon, set when the capture began, decides whether the icon or
						// the main image field is updated on the server.
						case 4000 :
							if(appData.isIcon()) {
								updateIconImage();
							} else {
								updateMainImage();
							}
							break;
						// Case 4001 follows an image or video update: the spinner closes and the
						// group is reloaded so the new value is shown.
						case 4001 :
							isTouchFlag = false;

							if(mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
							loadGroupDetail();
							break;
						// Cases 9000 and 9999 release the touch lock and the spinner, cancel the
						// loading timer and hide the overlay and progress bar.
						case 9000 :
						case 9999 :
							isTouchFlag = false;

							if(pbTimer != null) {
								pbTimer.cancel();
								pbTimer = null;
							}
							if(mProgressBar != null) {
								mProgressBar.setVisibility(View.GONE);
							}
							if(mProgressLayout != null) {
								mProgressLayout.setVisibility(View.GONE);
							}
							if(mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
							break;
					}
				}
			}
		}
	};

    /**
     * One listener for all static views and the join_member label, branching on view id. Most
     * branches test the group level code string from mData: "0" and "1" get the editing popups and
     * management screens, "2" is split by the accept flag, and any other value goes through the
     * join checks.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				// Level "0", "1" or an accepted "2" opens the invite screen with the group's
				// title, description, images and middle-size main image. A pending "2" is offered
				// cancellation, and anyone else must pass isJoinCheck, which shows its own refusal
				// popup, before the join popup opens.
				case R.id.group_btn :
					if(mData.getGroup_level_code().equals("0") || mData.getGroup_level_code().equals("1") || (mData.getGroup_level_code().equals("2") && mData.isAccept())) {
						Intent mIntent = new Intent(GroupActivity.this, FriendInviteActivity.class);
						mIntent.putExtra("g_idx", g_idx);
						mIntent.putExtra("title", mData.getTitle());
						mIntent.putExtra("description", mData.getDescription());
						mIntent.putExtra("main_img", mData.getMain_img());
						mIntent.putExtra("icon_img", mData.getIcon_img());
						mIntent.putExtra("kakao_img", mData.getMain_img_middle());
						startActivity(mIntent);
					} else if(mData.getGroup_level_code().equals("2") && !mData.isAccept()) {
						if(!isPopupFlag) {
							JoinCancelPopupWindow();
						}
					} else {
						if(isJoinCheck()) {
							if(!isPopupFlag) {
								JoinPopupWidow(v);
							}
						} else {
							isTouchFlag = false;
						}
					}
					break;
				// The label is visible only for level "0" or "1" when the group reports pending
				// joins (see setGroupInfo); it opens the acceptance list for this group.
				case R.id.join_member :
					Intent mIntent = new Intent(GroupActivity.this, GroupMemberAcceptActivity.class);
					mIntent.putExtra("g_idx", g_idx);
                    startActivity(mIntent);
					break;
				// The member list needs an accepted member (isMemberCheck shows its own refusal)
				// and then either level "0" or "1" or a group whose member list is open; otherwise
				// the error4 popup is shown.
				case R.id.lyt_member :
					if(isMemberCheck()) {
						if(mData.getGroup_level_code().equals("0") || mData.getGroup_level_code().equals("1") || mData.isMember()) {
							isTouchFlag = true;
							mIntent = new Intent(GroupActivity.this, GroupVitalActivity.class);
							mIntent.putExtra("g_idx", g_idx);
							mIntent.putExtra("tab", 0);
							startActivityForResult(mIntent, 6);
						} else {
							if(!isPopupFlag) {
								CheckPopupWidow2(mProgressBar, getResources().getText(R.string.group_join_error4).toString());
							}
						}
					}
					break;
				// Toggles the description. When opening, the text appears only if it is non-blank,
				// each link button only if its URL is non-blank and valid, and the whole link row
				// if at least one link qualifies; closing hides all of them.
				case R.id.btn_desc :
					View link_layout = findViewById(R.id.link_layout);
					if(mDescOpen) {
						mDescOpen = false;
						txt_desc.setVisibility(View.GONE);
						((ImageView)v).setImageResource(R.drawable.bt_open_black);
						link_layout.setVisibility(View.GONE);
						link_kakao.setVisibility(View.GONE);
						link_fb.setVisibility(View.GONE);
						link_blog.setVisibility(View.GONE);
						link_cafe.setVisibility(View.GONE);
						link_band.setVisibility(View.GONE);
					} else {
						mDescOpen = true;
						if(!txt_desc.getText().toString().trim().equals("")) {
							txt_desc.setVisibility(View.VISIBLE);
						}
						((ImageView)v).setImageResource(R.drawable.bt_close_black);
						if((!mData.getLink_site().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_site()))
								|| (!mData.getLink_fb().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_fb()))
								|| (!mData.getLink_blog().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_blog()))
								|| (!mData.getLink_kakao().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_kakao()))
								|| (!mData.getLink_band().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_band()))) {
							link_layout.setVisibility(View.VISIBLE);
						} else {
							link_layout.setVisibility(View.GONE);
						}
						if(!mData.getLink_kakao().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_kakao())) {
							link_kakao.setVisibility(View.VISIBLE);
						} else {
							link_kakao.setVisibility(View.GONE);
						}
						if(!mData.getLink_fb().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_fb())) {
							link_fb.setVisibility(View.VISIBLE);
						} else {
							link_fb.setVisibility(View.GONE);
						}
						if(!mData.getLink_blog().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_blog())) {
							link_blog.setVisibility(View.VISIBLE);
						} else {
							link_blog.setVisibility(View.GONE);
						}
						if(!mData.getLink_site().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_site())) {
                            link_cafe.setVisibility(View.VISIBLE);
						} else {
                            link_cafe.setVisibility(View.GONE);
						}
						if(!mData.getLink_band().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_band())) {
							link_band.setVisibility(View.VISIBLE);
						} else {
							link_band.setVisibility(View.GONE);
						}
					}
					break;
				// Meet, board and album buttons open GroupDetailActivity on tab 2, 1 and 3. They
				// read the cached appData fields from setGroupInfo rather than mData: character 1
				// opens the tab for anyone, otherwise the viewer must be accepted with a non-empty
				// level code, or popup 0 appears.
				case R.id.btn_all_meet :
				case R.id.group_bottom1 :
					if(appData.getGroup_character() == 1 || (appData.isAccept() && !appData.getGroup_level_code().equals(""))) {
						Intent mIntent2 = new Intent(GroupActivity.this, GroupDetailActivity.class);
						mIntent2.putExtra("g_idx", g_idx);
						mIntent2.putExtra("tab", 2);
						startActivity(mIntent2);
					} else {
						CheckPopupWidow(0);
					}
					break;
				case R.id.btn_all_board :
				case R.id.group_bottom2 :
					if (appData.getGroup_character() == 1 || (appData.isAccept() && !appData.getGroup_level_code().equals(""))) {
						Intent mIntent2 = new Intent(GroupActivity.this, GroupDetailActivity.class);
						mIntent2.putExtra("g_idx", g_idx);
						mIntent2.putExtra("tab", 1);
						startActivity(mIntent2);
					} else {
						CheckPopupWidow(0);
					}
					break;
				case R.id.btn_all_album :
				case R.id.group_bottom3 :
					if (appData.getGroup_character() == 1 || (appData.isAccept() && !appData.getGroup_level_code().equals(""))) {
						Intent mIntent2 = new Intent(GroupActivity.this, GroupDetailActivity.class);
						mIntent2.putExtra("g_idx", g_idx);
						mIntent2.putExtra("tab", 3);
						startActivity(mIntent2);
					} else {
						CheckPopupWidow(0);
					}
					break;
				// Tab 4 is refused with popup 1 when the cached group code is "0"; for other codes
				// it needs the accepted-member rule, with no exception for character 1.
				case R.id.group_bottom4 :
					if (!appData.getGroup_code().equals("0")) {
						if(appData.isAccept() && !appData.getGroup_level_code().equals("")) {
							Intent mIntent2 = new Intent(GroupActivity.this, GroupDetailActivity.class);
							mIntent2.putExtra("g_idx", g_idx);
							mIntent2.putExtra("tab", 4);
							startActivity(mIntent2);
						} else {
							CheckPopupWidow(0);
						}
					} else {
						CheckPopupWidow(1);
					}
					break;
				case R.id.link_kakao :
					if(mData.getLink_kakao().replace("http://", "").replace("https://", "").trim().equals("")) {
						Toast.makeText(GroupActivity.this, getResources().getText(R.string.group_link_empty), Toast.LENGTH_SHORT).show();
					} else if(CommonUtil.isValidUrl(mData.getLink_kakao())) {
						Intent mIntent2 = new Intent(Intent.ACTION_VIEW);
						mIntent2.setData(Uri.parse("http://" + mData.getLink_kakao().replace("http://", "").replace("https://", "")));
						startActivity(mIntent2);
					} else {
						Toast.makeText(GroupActivity.this, getResources().getText(R.string.group_link_disabled), Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.link_fb :
					if(mData.getLink_fb().replace("http://", "").replace("https://", "").trim().equals("")) {
						Toast.makeText(GroupActivity.this, getResources().getText(R.string.group_link_empty), Toast.LENGTH_SHORT).show();
					} else if(CommonUtil.isValidUrl(mData.getLink_fb())) {
						Intent mIntent2 = new Intent(Intent.ACTION_VIEW);
						mIntent2.setData(Uri.parse("http://" + mData.getLink_fb().replace("http://", "").replace("https://", "")));
						startActivity(mIntent2);
					} else {
						Toast.makeText(GroupActivity.this, getResources().getText(R.string.group_link_disabled), Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.link_blog :
					if(mData.getLink_blog().replace("http://", "").replace("https://", "").trim().equals("")) {
						Toast.makeText(GroupActivity.this, getResources().getText(R.string.group_link_empty), Toast.LENGTH_SHORT).show();
					} else if(CommonUtil.isValidUrl(mData.getLink_blog())) {
						Intent mIntent2 = new Intent(Intent.ACTION_VIEW);
						mIntent2.setData(Uri.parse("http://" + mData.getLink_blog().replace("http://", "").replace("https://", "")));
						startActivity(mIntent2);
					} else {
						Toast.makeText(GroupActivity.this, getResources().getText(R.string.group_link_disabled), Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.link_cafe :
					if(mData.getLink_site().replace("http://", "").replace("https://", "").trim().equals("")) {
                        Toast.makeText(GroupActivity.this, getResources().getText(R.string.group_link_empty), Toast.LENGTH_SHORT).show();
					} else if(CommonUtil.isValidUrl(mData.getLink_site())) {
						Intent mIntent2 = new Intent(Intent.ACTION_VIEW);
						mIntent2.setData(Uri.parse("http://" + mData.getLink_site().replace("http://", "").replace("https://", "")));
						startActivity(mIntent2);
					} else {
                        Toast.makeText(GroupActivity.this, getResources().getText(R.string.group_link_disabled), Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.link_band :
					if(mData.getLink_band().replace("http://", "").replace("https://", "").trim().equals("")) {
						Toast.makeText(GroupActivity.this, getResources().getText(R.string.group_link_empty), Toast.LENGTH_SHORT).show();
					} else if(CommonUtil.isValidUrl(mData.getLink_band())) {
						Intent mIntent2 = new Intent(Intent.ACTION_VIEW);
						mIntent2.setData(Uri.parse("http://" + mData.getLink_band().replace("http://", "").replace("https://", "")));
						startActivity(mIntent2);
					} else {
						Toast.makeText(GroupActivity.this, getResources().getText(R.string.group_link_disabled), Toast.LENGTH_SHORT).show();
					}
					break;
				// Level "0" and "1" get the image action popup; other viewers open the full main
				// image only when one is set.
				case R.id.main_img :
					if(mData.getGroup_level_code().equals("0") || mData.getGroup_level_code().equals("1")) {
						if(!isPopupFlag) {
							CameraPopupWidow(v);
						}
					} else {
						if(!mData.getMain_img().equals("")) {
							Intent mIntent2 = new Intent(GroupActivity.this, PictureDetailActivity.class);
							mIntent2.putExtra("path", mData.getMain_img());
							startActivity(mIntent2);
						}
					}
					break;
				case R.id.video_play :
					if(mData.getGroup_level_code().equals("0") || mData.getGroup_level_code().equals("1")) {
						if(!isPopupFlag) {
							VideoPopupWidow(v);
						}
					} else {
						if(!mData.getVideo_id().equals("")) {
							Intent mIntent2 = new Intent(Intent.ACTION_VIEW);
							mIntent2.setData(Uri.parse("http://" + mData.getVideo_url().replace("http://", "").replace("https://", "")));
							startActivity(mIntent2);
						}
					}
					break;
				// Builds the three hashtags for the tag screen. A tag is filled only when every
				// earlier tag is non-empty, so tags "a", "" and "c" give "#a", "" and "", never a
				// gap.
				case R.id.txt_tag :
					if(isMemberCheck()) {
						isTouchFlag = true;
						String[] tag = new String[3];
						tag[0] = "";
						tag[1] = "";
						tag[2] = "";
						if(!mData.getTag1().equals("")) {
							tag[0] = "#" + mData.getTag1();
							if(!mData.getTag2().equals("")) {
								tag[1] = "#" + mData.getTag2();
								if(!mData.getTag3().equals("")) {
									tag[2] = "#" + mData.getTag3();
								}
							}
						}

						mIntent = new Intent(GroupActivity.this, GroupTagActivity.class);
						mIntent.putExtra("category", mData.getCategory());
						mIntent.putExtra("tag", tag);
						mIntent.putExtra("tab", 0);
						startActivityForResult(mIntent, 6);
					}
					break;
			}
		}
	};

    /**
     * Keeps the menu and the rank item so setGrade and setGroupInfo can change them once data has
     * loaded.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_menu, menu);
        menus = menu;
        rank = menu.findItem(R.id.rank);
        if(mData != null && mData.getLocation() != null) rank.setTitle(mData.getLocation());
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * While a request is running every item is ignored and false is returned, so neither this
     * class nor the default handling acts on the tap.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		if(!isTouchFlag) {
			switch(item.getItemId()) {
				case android.R.id.home :
					finish();
					flag = true;
					break;
				case R.id.rank :
					Intent mIntent2 = new Intent(this, GroupRankActivity.class);
					mIntent2.putExtra("g_idx", g_idx);
					mIntent2.putExtra("location", mData.getLocation_code());
					startActivityForResult(mIntent2, 6);
					flag = true;
					break;
				case R.id.setting :
					Intent mIntent = new Intent(this, GroupSettingActivity.class);
					mIntent.putExtra("g_idx", g_idx);
					startActivity(mIntent);
					flag = true;
					break;
				case R.id.report :
					if(!isPopupFlag) {
						ReportPopupWidow();
						flag = true;
					}
					break;
				default :
					flag = super.onOptionsItemSelected(item);
					break;
			}
		}
		return flag;
    }

    /**
     * Request 0 is the camera capture; any non-cancel result uploads the photo at mUri under a new
     * UUID name, using FtpUriUpload2 when appData.isIcon is set and FtpUriUpload otherwise.
     * mHandler is passed along, and its case 4000 is where the image field is then updated.
     * Request 6 covers child screens opened here: their code_type, code and tab are passed to this
     * screen's caller before it closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode != RESULT_CANCELED) {
			Intent mIntent;
        	switch(requestCode) {
				case 0:
					mProgressDialog = ProgressDialog.show(GroupActivity.this, "", getResources().getText(R.string.loading), true);
					filename = CommonUtil.getUuid() + ".jpg";
					if(appData.isIcon()) {
						CommonUtil.FtpUriUpload2(GroupActivity.this, mHandler, mUri, filename);
					} else {
						CommonUtil.FtpUriUpload(GroupActivity.this, mHandler, mUri, filename);
					}
					break;
        		case 6 :
					mIntent = new Intent();
					mIntent.putExtra("code_type", data.getIntExtra("code_type", 0));
					mIntent.putExtra("code", data.getStringExtra("code"));
					mIntent.putExtra("tab", data.getIntExtra("tab", 1));
					setResult(RESULT_OK, mIntent);
					finish();
					break;
            }
        }
    }

	/**
	 * true shows the setting item and hides etc, false the reverse. Before onCreateOptionsMenu has
	 * run the call changes nothing.
	 */
	public void setGrade(boolean flag) {
		if(menus != null) {
			menus.findItem(R.id.setting).setVisible(flag);
			menus.findItem(R.id.etc).setVisible(!flag);
		}
	}

	/**
	 * Level "0" and "1" style: invite label on the second background, setting item visible.
	 * Padding is 20 dp sideways and 10 dp vertically, converted to pixels by CommonUtil.getDip.
	 */
	private void setAdmin() {
		setGrade(true);
		group_btn.setVisibility(View.VISIBLE);
		group_btn.setBackgroundResource(R.drawable.group_view_btn2);
		group_btn.setText(getResources().getText(R.string.group_add_member2));
		group_btn.setPadding(CommonUtil.getDip(20, this), CommonUtil.getDip(10, this), CommonUtil.getDip(20, this), CommonUtil.getDip(10, this));
	}

	/**
	 * Accepted level "2" member: the same look and menu as setAdmin.
	 */
	private void setNormal() {
		setGrade(true);
		group_btn.setVisibility(View.VISIBLE);
		group_btn.setBackgroundResource(R.drawable.group_view_btn2);
		group_btn.setText(getResources().getText(R.string.group_add_member2));
		group_btn.setPadding(CommonUtil.getDip(20, this), CommonUtil.getDip(10, this), CommonUtil.getDip(20, this), CommonUtil.getDip(10, this));
	}

	/**
	 * Pending member: accept label on the first background, with etc shown in place of setting.
	 */
	private void setAccept() {
		setGrade(false);
		group_btn.setVisibility(View.VISIBLE);
		group_btn.setBackgroundResource(R.drawable.group_view_btn1);
		group_btn.setText(getResources().getText(R.string.group_accept));
		group_btn.setPadding(CommonUtil.getDip(20, this), CommonUtil.getDip(10, this), CommonUtil.getDip(20, this), CommonUtil.getDip(10, this));
	}

	/**
	 * Outsider: the full label wins over the others, so max_people 30 with member_count 30 gives
	 * the full label on the first background. Otherwise the label depends on isForm.
	 */
	private void setJoin() {
		setGrade(false);
		group_btn.setVisibility(View.VISIBLE);
		group_btn.setBackgroundResource(R.drawable.group_view_btn2);
		if(mData.getMax_people() <= mData.getMember_count()) {
			group_btn.setBackgroundResource(R.drawable.group_view_btn1);
			group_btn.setText(getResources().getText(R.string.group_full));
		} else if(!mData.isForm()) {
			group_btn.setText(getResources().getText(R.string.group_join_form_new));
		} else {
			group_btn.setText(getResources().getText(R.string.group_join));
		}
		group_btn.setPadding(CommonUtil.getDip(20, this), CommonUtil.getDip(10, this), CommonUtil.getDip(20, this), CommonUtil.getDip(10, this));
	}

    /**
     * Renders mData and the three lists after case 1 and copies the group's settings into appData,
     * where the tab buttons and other screens read them. Each list container is emptied before
     * rows are added, so repeated loads never duplicate rows.
     */
    private void setGroupInfo() {
		if(mData != null) {
			appData.setGroup_title(mData.getTitle());
			appData.setGroup_level_code(mData.getGroup_level_code());
			appData.setAccept(mData.isAccept());
			appData.setGroup_character(mData.getCharacter());
			appData.setGroup_code(mData.getGroup_code());
			appData.setGroup_level(mData.getLevel());
			appData.setGroup_location(mData.getLocation());
			appData.setGroup_age_yon(mData.isAge_yon());
			appData.setGroup_age_str(mData.getAge_str());
			appData.setGroup_age_end(mData.getAge_end());
			appData.setGroup_sex_limit(mData.getSex_limit());
			appData.setGroup_country(mData.getCountry());

			// Category codes arrive as a comma-separated string. Each code found in the code table
			// is replaced by its code_name for a Korean locale and by other1 otherwise, then
			// joined as hashtags; codes "3,7" both found give "#name3 #name7", and unknown codes
			// add nothing.
			String[] ctgyTemp = mData.getCategory().split(",");
			String ctgyTemp2 = "";
            Configuration config = getResources().getConfiguration();
            Locale locale;
            // getLocales exists from API 24; older releases expose the single config.locale field.
            if(Build.VERSION.SDK_INT >= 24) {
                locale = config.getLocales().get(0);
            } else {
                locale = config.locale;
            }
			JSONArray obj = CodeUtil.getInstance(this).getQuery("카테고리");
			for(int i = 0; i < ctgyTemp.length; i++) {
				for(int j = 0; j < obj.length(); j++) {
					try {
						if(ctgyTemp[i].equals(obj.getJSONObject(j).getString("code"))) {
                            if(locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
                                ctgyTemp[i] = obj.getJSONObject(j).getString("code_name");
                            } else {
                                ctgyTemp[i] = obj.getJSONObject(j).getString("other1");
                            }
							if(ctgyTemp2.equals("")) {
								ctgyTemp2 = "#" + ctgyTemp[i];
							} else {
								ctgyTemp2 = ctgyTemp2 + " #" + ctgyTemp[i];
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// The same merged category and tag string is shown in txt_tag further down.
			appData.setGroup_tags(CommonUtil.getMergeTags(ctgyTemp2, mData.getTag1(), mData.getTag2(), mData.getTag3()));

			txt_desc.setText(mData.getDescription());

			// Before onCreateOptionsMenu has run, it sets the title itself.
			if(rank != null) rank.setTitle(mData.getLocation());

			// join_member gets the shared listener in every branch, but only level "0" or "1" with
			// pending joins makes it visible.
			TextView join_member = (TextView) findViewById(R.id.join_member);
			// A null level code is handled as an outsider and tested first, so the equals calls in
			// the later branches never run on null.
			if(mData.getGroup_level_code() == null) {
				join_member.setVisibility(View.GONE);
				join_member.setOnClickListener(clickListener);
				setJoin();

				// On the first load an outsider sees the description already open, using the same
				// visibility rules as opening it through btn_desc.
				if(!mFirstLoad) {
					ImageView btn_desc = (ImageView) findViewById(R.id.btn_desc);
					View link_layout = findViewById(R.id.link_layout);
					mDescOpen = true;
					if(!txt_desc.getText().toString().trim().equals("")) {
						txt_desc.setVisibility(View.VISIBLE);
					}
					btn_desc.setImageResource(R.drawable.bt_close_black);
					if((!mData.getLink_site().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_site()))
							|| (!mData.getLink_fb().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_fb()))
							|| (!mData.getLink_blog().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_blog()))
							|| (!mData.getLink_kakao().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_kakao()))
							|| (!mData.getLink_band().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_band()))) {
						link_layout.setVisibility(View.VISIBLE);
					} else {
						link_layout.setVisibility(View.GONE);
					}
					if(!mData.getLink_kakao().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_kakao())) {
						link_kakao.setVisibility(View.VISIBLE);
					} else {
						link_kakao.setVisibility(View.GONE);
					}
					if(!mData.getLink_fb().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_fb())) {
						link_fb.setVisibility(View.VISIBLE);
					} else {
						link_fb.setVisibility(View.GONE);
					}
					if(!mData.getLink_blog().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_blog())) {
						link_blog.setVisibility(View.VISIBLE);
					} else {
						link_blog.setVisibility(View.GONE);
					}
					if(!mData.getLink_site().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_site())) {
                        link_cafe.setVisibility(View.VISIBLE);
					} else {
                        link_cafe.setVisibility(View.GONE);
					}
					if(!mData.getLink_band().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_band())) {
						link_band.setVisibility(View.VISIBLE);
					} else {
						link_band.setVisibility(View.GONE);
					}
				}
			} else if(mData.getGroup_level_code().equals("0") || mData.getGroup_level_code().equals("1")) {
				if((mData.getGroup_level_code().equals("0") || mData.getGroup_level_code().equals("1")) && mData.isJoin_member()) {
					join_member.setVisibility(View.VISIBLE);
				} else {
					join_member.setVisibility(View.GONE);
				}
				join_member.setOnClickListener(clickListener);
				setAdmin();
			} else if(mData.getGroup_level_code().equals("2")) {
				join_member.setVisibility(View.GONE);
				join_member.setOnClickListener(clickListener);
				if(mData.isAccept()) {
					setNormal();
				} else {
					setAccept();
				}
			} else {
				join_member.setVisibility(View.GONE);
				join_member.setOnClickListener(clickListener);
				setJoin();

				if(!mFirstLoad) {
					ImageView btn_desc = (ImageView) findViewById(R.id.btn_desc);
					View link_layout = findViewById(R.id.link_layout);
					mDescOpen = true;
					if(!txt_desc.getText().toString().trim().equals("")) {
						txt_desc.setVisibility(View.VISIBLE);
					}
					btn_desc.setImageResource(R.drawable.bt_close_black);
					if((!mData.getLink_site().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_site()))
							|| (!mData.getLink_fb().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_fb()))
							|| (!mData.getLink_blog().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_blog()))
							|| (!mData.getLink_kakao().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_kakao()))
							|| (!mData.getLink_band().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_band()))) {
						link_layout.setVisibility(View.VISIBLE);
					} else {
						link_layout.setVisibility(View.GONE);
					}
					if(!mData.getLink_kakao().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_kakao())) {
						link_kakao.setVisibility(View.VISIBLE);
					} else {
						link_kakao.setVisibility(View.GONE);
					}
					if(!mData.getLink_fb().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_fb())) {
						link_fb.setVisibility(View.VISIBLE);
					} else {
						link_fb.setVisibility(View.GONE);
					}
					if(!mData.getLink_blog().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_blog())) {
						link_blog.setVisibility(View.VISIBLE);
					} else {
						link_blog.setVisibility(View.GONE);
					}
					if(!mData.getLink_site().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_site())) {
                        link_cafe.setVisibility(View.VISIBLE);
					} else {
                        link_cafe.setVisibility(View.GONE);
					}
					if(!mData.getLink_band().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_band())) {
						link_band.setVisibility(View.VISIBLE);
					} else {
						link_band.setVisibility(View.GONE);
					}
				}
			}
			// Set after the branches so the forced opening above happens once per screen instance.
			mFirstLoad = true;

			String member = "";
			if(mData.isMember()) {
				member = getString(R.string.txt_new_group_member_open_1);
			} else {
				member = getString(R.string.txt_new_group_member_open_2);
			}

			// Each of the five avatars loads its URL, or the default profile drawable when the URL
			// is empty; fit and centerCrop scale the image to the view's size.
			if(!mData.getImg_mem_1().equals("")) {
				Picasso.with(this)
						.load(mData.getImg_mem_1())
						.fit()
						.centerCrop()
						.placeholder(R.drawable.bg_noimg)
						.error(R.drawable.bg_noimg)
						.into(img_mem_1);
			} else {
				Picasso.with(this)
						.load(R.drawable.noimg_profile)
						.fit()
						.centerCrop()
						.placeholder(R.drawable.bg_noimg)
						.error(R.drawable.bg_noimg)
						.into(img_mem_1);
			}
			if(!mData.getImg_mem_2().equals("")) {
				Picasso.with(this)
						.load(mData.getImg_mem_2())
						.fit()
						.centerCrop()
						.placeholder(R.drawable.bg_noimg)
						.error(R.drawable.bg_noimg)
						.into(img_mem_2);
			} else {
				Picasso.with(this)
						.load(R.drawable.noimg_profile)
						.fit()
						.centerCrop()
						.placeholder(R.drawable.bg_noimg)
						.error(R.drawable.bg_noimg)
						.into(img_mem_2);
			}
			if(!mData.getImg_mem_3().equals("")) {
				Picasso.with(this)
						.load(mData.getImg_mem_3())
						.fit()
						.centerCrop()
						.placeholder(R.drawable.bg_noimg)
						.error(R.drawable.bg_noimg)
						.into(img_mem_3);
			} else {
				Picasso.with(this)
						.load(R.drawable.noimg_profile)
						.fit()
						.centerCrop()
						.placeholder(R.drawable.bg_noimg)
						.error(R.drawable.bg_noimg)
						.into(img_mem_3);
			}
			if(!mData.getImg_mem_4().equals("")) {
				Picasso.with(this)
						.load(mData.getImg_mem_4())
						.fit()
						.centerCrop()
						.placeholder(R.drawable.bg_noimg)
						.error(R.drawable.bg_noimg)
						.into(img_mem_4);
			} else {
				Picasso.with(this)
						.load(R.drawable.noimg_profile)
						.fit()
						.centerCrop()
						.placeholder(R.drawable.bg_noimg)
						.error(R.drawable.bg_noimg)
						.into(img_mem_4);
			}
			if(!mData.getImg_mem_5().equals("")) {
				Picasso.with(this)
						.load(mData.getImg_mem_5())
						.fit()
						.centerCrop()
						.placeholder(R.drawable.bg_noimg)
						.error(R.drawable.bg_noimg)
						.into(img_mem_5);
			} else {
				Picasso.with(this)
						.load(R.drawable.noimg_profile)
						.fit()
						.centerCrop()
						.placeholder(R.drawable.bg_noimg)
						.error(R.drawable.bg_noimg)
						.into(img_mem_5);
			}
			// Formatted member count followed by the open or closed member-list label.
			txt_member.setText(CommonUtil.getNumFormat(mData.getMember_count()) + " members - " + member);
			if(!mData.getMain_img_middle().equals("") && mData.getMain_img_middle() != null) {
				Picasso.with(this)
						.load(mData.getMain_img_middle())
						.fit()
						.centerCrop()
						.placeholder(R.drawable.bg_noimg)
						.error(R.drawable.bg_noimg)
						.into(main_img);
			} else {
				Picasso.with(this)
						.load(R.drawable.bg_noimg)
						.fit()
						.centerCrop()
						.into(main_img);
			}
			// The play overlay shows only when a video id is present.
			if(!mData.getVideo_id().equals("")) {
				video_play.setVisibility(View.VISIBLE);
			} else {
				video_play.setVisibility(View.GONE);
			}
			txt_title.setText(mData.getTitle());
			txt_tag.setText(CommonUtil.getMergeTags(ctgyTemp2, mData.getTag1(), mData.getTag2(), mData.getTag3()));

			// Row variables are declared once and reused for every meet row.
			final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			MeetBean item;
			View child;
            TextView end, meet_date, meet_location, meet_money;
            RbPreference pref;
            DateFormat dtd, sdFormat;
            String[] temp;
            Date temp_meet, temp_end, tempDate, tempDate1;
            Calendar cal, cal1, cal2;
            int age;
            LinearLayout.LayoutParams lp;

			// Meet rows are rebuilt from mMeetData; with no meets both the list and its title are
			// hidden.
			lyt_meet.removeAllViews();
			View lyt_meet_title = findViewById(R.id.lyt_meet_title);
			if(lyt_meet != null && !mMeetData.isEmpty()) {
                lyt_meet.setVisibility(View.VISIBLE);
                lyt_meet_title.setVisibility(View.VISIBLE);
				for(int i = 0; i < mMeetData.size(); i++) {
					item = mMeetData.get(i);
					child = inflater.inflate(R.layout.list_row_meet_all, null);
					ImageView img = (ImageView) child.findViewById(R.id.img);
					end = (TextView) child.findViewById(R.id.end);
					TextView title = (TextView) child.findViewById(R.id.title);
					meet_date = (TextView) child.findViewById(R.id.meet_date);
					meet_location = (TextView) child.findViewById(R.id.meet_location);
					meet_money = (TextView) child.findViewById(R.id.meet_money);
					View group_title_layout = child.findViewById(R.id.group_title_layout);
					View money_layout = child.findViewById(R.id.money_layout);
					group_title_layout.setVisibility(View.GONE);
					money_layout.setVisibility(View.VISIBLE);
					if(!item.getMain_img_thumb().equals("") && item.getMain_img_thumb() != null) {
						Picasso.with(this)
								.load(item.getMain_img_thumb())
								.fit()
								.centerCrop()
								.placeholder(R.drawable.bg_noimg)
								.error(R.drawable.intro_bg4)
								.into(img);
					} else {
						Picasso.with(this)
								.load(R.drawable.intro_bg4)
								.fit()
								.centerCrop()
								.into(img);
					}
					title.setText(item.getTitle());
					// Dates are parsed with the "yyyy-MM-dd a hh:mm:ss" pattern; SimpleDateFormat
					// without a locale reads the am/pm marker with the device's default locale.
					dtd = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");
					try {
						temp_meet = dtd.parse(item.getMeet_date());
						temp_end = dtd.parse(item.getEnd_date());
						// cal1 and cal2 are the meet and end dates cut to midnight, so equal
						// millis mean both fall on the same day. Then one date and the meet time
						// are printed; otherwise the day range is printed with the meet time.
						cal1 = Calendar.getInstance();
						cal1.setTime(temp_meet);
						cal1.set(Calendar.AM_PM, 0);
						cal1.set(Calendar.HOUR, 0);
						cal1.set(Calendar.HOUR_OF_DAY, 0);
						cal1.set(Calendar.MINUTE, 0);
						cal1.set(Calendar.SECOND, 0);
						cal1.set(Calendar.MILLISECOND, 0);
						cal2 = Calendar.getInstance();
						cal2.setTime(temp_end);
						cal2.set(Calendar.AM_PM, 0);
						cal2.set(Calendar.HOUR, 0);
						cal2.set(Calendar.HOUR_OF_DAY, 0);
						cal2.set(Calendar.MINUTE, 0);
						cal2.set(Calendar.SECOND, 0);
						cal2.set(Calendar.MILLISECOND, 0);
						if(cal1.getTimeInMillis() == cal2.getTimeInMillis()) {
							cal = Calendar.getInstance();
							cal.setTime(temp_meet);
							// Calendar months are zero-based, hence +1, and HOUR is the 12-hour
							// field, so a 14:05 meet prints hour 2 with the afternoon label from
							// getAmOfPm; hour 0 is shown as 12.
							String msg = String.format("%s/%s(%s) %s %s:%s",
									CommonUtil.addZero(cal.get(Calendar.MONTH) + 1),
									CommonUtil.addZero(cal.get(Calendar.DATE)),
									CommonUtil.getDayOfWeek(cal.get(Calendar.DAY_OF_WEEK), this),
									CommonUtil.getAmOfPm(cal.get(Calendar.AM_PM), this),
									CommonUtil.getHour12(cal.get(Calendar.HOUR))+"",
									CommonUtil.addZero(cal.get(Calendar.MINUTE)));
							meet_date.setText(msg);
						} else {
							cal = Calendar.getInstance();
							cal.setTime(temp_meet);
							String msg = String.format("%s/%s(%s)~%s/%s(%s) %s %s:%s",
									CommonUtil.addZero(cal1.get(Calendar.MONTH) + 1),
									CommonUtil.addZero(cal1.get(Calendar.DATE)),
									CommonUtil.getDayOfWeek(cal1.get(Calendar.DAY_OF_WEEK), this),
									CommonUtil.addZero(cal2.get(Calendar.MONTH) + 1),
									CommonUtil.addZero(cal2.get(Calendar.DATE)),
									CommonUtil.getDayOfWeek(cal2.get(Calendar.DAY_OF_WEEK), this),
									CommonUtil.getAmOfPm(cal.get(Calendar.AM_PM), this),
									CommonUtil.getHour12(cal.get(Calendar.HOUR))+"",
									CommonUtil.addZero(cal.get(Calendar.MINUTE)));
							meet_date.setText(msg);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					meet_location.setText(item.getMeet_place());
					// Money code 0, 2 and 3 show fixed labels and code 1 shows the formatted
					// amount with the currency suffix; any other code leaves the layout's text.
					if(item.getMoney_code() == 0) {
						meet_money.setText(getString(R.string.money_select_txt1));
					} else if(item.getMoney_code() == 1) {
						meet_money.setText(CommonUtil.getNumFormat(item.getMeet_money()) + getString(R.string.won_txt));
					} else if(item.getMoney_code() == 2) {
						meet_money.setText(getString(R.string.money_select_txt3));
					} else if(item.getMoney_code() == 3) {
						meet_money.setText(getString(R.string.money_select_txt4));
					}

					// Age is the current year minus the leading year part of the birth preference,
					// plus one: birth year Y seen in year Y+30 gives 31. An empty birth gives age 0.
					pref = new RbPreference(this);
					sdFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");
					temp = pref.getValue("birth", "").split("-");
					cal = Calendar.getInstance();
					age = CommonUtil.getAge(temp[0], cal.get(Calendar.YEAR));

					// Badge rules are checked in order: end date already past, stat 1, stat 2,
					// total joined reaching meet_people, age outside the range unless the viewer
					// owns or joined the meet, then per-sex caps and the deadline. The first rule
					// that matches sets the label, and GONE means no badge.
					try {
						tempDate = sdFormat.parse(item.getEnd_date());
						if(cal.getTimeInMillis() > tempDate.getTime()) {
							end.setVisibility(View.VISIBLE);
							end.setText(R.string.group_meet_end_thumb4);
						} else if(item.getStat() == 1) {
							end.setVisibility(View.VISIBLE);
							end.setText(R.string.group_meet_end_thumb1);
						} else if(item.getStat() == 2) {
							end.setVisibility(View.VISIBLE);
							end.setText(R.string.group_meet_end_thumb2);
						} else {
							if(item.getMeet_people() <= (item.getMan_num() + item.getWoman_num())) {
								end.setVisibility(View.VISIBLE);
								end.setText(R.string.group_meet_end_thumb2);
							} else if(!item.isAge_yon() && (item.getAge_str() > age || item.getAge_end() < age)) {
								if (item.getM_idx() == pref.getValue("idx", 0) || item.isJoin_flag()) {
									end.setVisibility(View.GONE);
								} else {
									end.setVisibility(View.VISIBLE);
									end.setText(R.string.group_meet_end_thumb3);
								}
							} else {
								// When isJoin_sex_code is false, sex preference 0 checks the man
								// cap and 1 the woman cap; any other value, including the default
								// 2, hides the badge. When it is true only the deadline counts.
								if(!item.isJoin_sex_code()) {
									tempDate1 = sdFormat.parse(item.getDeadline_date());
									if(pref.getValue("sex", 2) == 0) {
										if(item.getMax_man_num() <= item.getMan_num()) {
											if (item.getM_idx() == pref.getValue("idx", 0) || item.isJoin_flag()) {
												end.setVisibility(View.GONE);
											} else {
												end.setVisibility(View.VISIBLE);
												end.setText(R.string.group_meet_end_thumb2);
											}
										} else if (cal.getTimeInMillis() > tempDate1.getTime()) {
											end.setVisibility(View.VISIBLE);
											end.setText(R.string.group_meet_end_thumb2);
										} else {
											end.setVisibility(View.GONE);
										}
									} else if(pref.getValue("sex", 2) == 1) {
										if(item.getMax_woman_num() <= item.getWoman_num()) {
											if (item.getM_idx() == pref.getValue("idx", 0) || item.isJoin_flag()) {
												end.setVisibility(View.GONE);
											} else {
												end.setVisibility(View.VISIBLE);
												end.setText(R.string.group_meet_end_thumb2);
											}
										} else if (cal.getTimeInMillis() > tempDate1.getTime()) {
											end.setVisibility(View.VISIBLE);
											end.setText(R.string.group_meet_end_thumb2);
										} else {
											end.setVisibility(View.GONE);
										}
									} else {
										end.setVisibility(View.GONE);
									}
								} else {
									tempDate1 = sdFormat.parse(item.getDeadline_date());
									if (cal.getTimeInMillis() > tempDate1.getTime()) {
										end.setVisibility(View.VISIBLE);
										end.setText(R.string.group_meet_end_thumb2);
									} else {
										end.setVisibility(View.GONE);
									}
								}
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The meet id is stored as a string tag and parsed back on click; opening the
					// meet needs an accepted member.
					child.setTag(item.getGm_idx() + "");
					child.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(isMemberCheck()) {
								Intent mIntent = new Intent(GroupActivity.this, GroupMeetDetailActivity.class);
								mIntent.putExtra("g_idx", g_idx);
								mIntent.putExtra("gm_idx", Integer.valueOf(v.getTag().toString()));
								mIntent.putExtra("character", appData.getGroup_character());
								startActivityForResult(mIntent, 6);
							}
						}
					});
					lyt_meet.addView(child);
					// LayoutParams exist only after addView; the negative 5 dp top and bottom
					// margins pull adjacent rows together.
					lp = (LinearLayout.LayoutParams) child.getLayoutParams();
					lp.setMargins(0, CommonUtil.getDip(-5, this), 0, CommonUtil.getDip(-5, this));
					child.setLayoutParams(lp);
				}
			} else {
                lyt_meet.setVisibility(View.GONE);
                lyt_meet_title.setVisibility(View.GONE);
			}

            // Board rows are rebuilt from mBoardData; an empty list shows a single empty-text row
            // instead of hiding the section.
            lyt_board.removeAllViews();
			if(lyt_board != null && !mBoardData.isEmpty()) {
				for(int i = 0; i < mBoardData.size(); i++) {
					final NoticeBean item2 = mBoardData.get(i);
					child = inflater.inflate(R.layout.list_row_group_notice, null);
					ImageView profile_img = (ImageView) child.findViewById(R.id.profile_img);
					TextView name = (TextView) child.findViewById(R.id.name);
					TextView m_comment = (TextView) child.findViewById(R.id.m_comment);
					TextView date_title = (TextView) child.findViewById(R.id.date_title);
					final TextView comment = (TextView) child.findViewById(R.id.comment);
					final TextView over_txt = (TextView) child.findViewById(R.id.over_txt);
					TextView notice = (TextView) child.findViewById(R.id.notice);
					ImageView good_img = (ImageView) child.findViewById(R.id.good_img);
					LinearLayout layout = (LinearLayout) child.findViewById(R.id.add_good);
					LinearLayout layout1 = (LinearLayout) child.findViewById(R.id.add_comment);
					TextView good_count = (TextView) child.findViewById(R.id.good_count);
					TextView comment_count = (TextView) child.findViewById(R.id.comment_count);
					LinearLayout layout2 = (LinearLayout) child.findViewById(R.id.picture_layout);
					TextView view1 = (TextView) child.findViewById(R.id.picture_num);
					LinearLayout file_layout = (LinearLayout) child.findViewById(R.id.file_layout);
					TextView filename = (TextView) child.findViewById(R.id.filename);
					TextView share_count = (TextView) child.findViewById(R.id.share_count);
					View album_layout = child.findViewById(R.id.album_layout);
					TextView album_title = (TextView) child.findViewById(R.id.album_title);
					View good_comment_layout = child.findViewById(R.id.good_comment_layout);
					if(!item2.getProfile_img_thumb().equals("") && item2.getProfile_img_thumb() != null) {
						Picasso.with(this)
								.load(item2.getProfile_img_thumb())
								.fit()
								.centerCrop()
								.placeholder(R.drawable.noimg_profile)
								.error(R.drawable.noimg_profile)
								.into(profile_img);
					} else {
						Picasso.with(this)
								.load(R.drawable.noimg_profile)
								.fit()
								.centerCrop()
								.into(profile_img);
					}
					name.setText(item2.getName());
					m_comment.setText("  " + item2.getComment());
					// Registration date, a dot separator, the hit count formatted for the default
					// locale and the read label.
					date_title.setText(item2.getRegdate() + " · " + NumberFormat.getInstance().format(item2.getHit()) + " " + getString(R.string.read_txt));
					int m_idx = 0;
					// Contents may carry mention markup. Text before the first "|!@#|" is plain;
					// each later segment containing "|@#$|" is split on it, a piece without
					// "|#$%|" is parsed as the member index for the next name, and a piece with it
					// gives a clickable name and the text after it. "hi|!@#|12|@#$|Name|#$%|
					// there" becomes "hiName there" with "Name" sending index 12.
					SpannableStringBuilder contents_str = new SpannableStringBuilder();
					if(item2.getContents().contains("|!@#|")) {
						String[] contents_split_1 = item2.getContents().split("\\|!@#\\|");
						if(!contents_split_1[0].equals("")) {
							contents_str.append(contents_split_1[0]);
						}
						if(contents_split_1.length > 1) {
							for (int j = 1; j < contents_split_1.length; j++) {
								if (contents_split_1[j].contains("|@#$|")) {
									String[] contents_split_2 = contents_split_1[j].split("\\|@#\\$\\|");
									for (int k = 0; k < contents_split_2.length; k++) {
										if (contents_split_2[k].contains("|#$%|")) {
											String[] contents_split_3 = contents_split_2[k].split("\\|#\\$%\\|");
											// Copied per span because m_idx keeps changing while
											// later pieces are parsed.
											final int temp_m_idx = m_idx;
											SpannableString span = new SpannableString(contents_split_3[0]);
											span.setSpan(new ClickableSpan() {
												@Override
												public void updateDrawState(TextPaint textPaint) {
													textPaint.setColor(Color.BLACK);
													textPaint.setUnderlineText(false);
												}

												@Override
												public void onClick(View widget) {
													Log.d(StaticValue.TAG, "temp_m_idx: " + temp_m_idx);
													Message msg = new Message();
													msg.what = 20;
													msg.arg1 = temp_m_idx;
													mHandler.sendMessage(msg);
												}
											},
													0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span.length(),
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											span.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.header_bg2)),
													0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											contents_str.append(span);
											if (contents_split_3.length > 1) {
												contents_str.append(contents_split_3[1]);
											}
										} else {
											// Integer.valueOf throws on a piece that is not a
											// number.
											m_idx = Integer.valueOf(contents_split_2[k]);
										}
									}
								}
							}
						}
					} else {
						contents_str.append(item2.getContents());
					}
					comment.setText(contents_str);
					// LinkMovementMethod makes the ClickableSpans respond to taps inside the
					// TextView.
					comment.setMovementMethod(new LinkMovementMethod());
					// getLineCount is valid only after layout, so the check is posted; over_txt
					// appears once the text runs past five lines.
					comment.post(new Runnable() {
						@Override
						public void run() {
							if(comment.getLineCount() > 5) {
								over_txt.setVisibility(View.VISIBLE);
							} else {
								over_txt.setVisibility(View.GONE);
							}
						}
					});
					if(comment.getText().toString().trim().equals("")) {
						comment.setVisibility(View.GONE);
					} else {
						comment.setVisibility(View.VISIBLE);
					}
					// Board code "0" shows the notice badge.
					if(item2.getBoard_code().equals("0")) {
						notice.setVisibility(View.VISIBLE);
					} else {
						notice.setVisibility(View.GONE);
					}
					if(item2.isGood_flag()) {
						good_img.setImageResource(R.drawable.list_ico_recommend_on);
					} else {
						good_img.setImageResource(R.drawable.list_ico_recommend);
					}
					// A post tied to an album (non-zero gg_idx with a non-blank title) shows the
					// album box in place of the like and comment row.
					if(item2.getGg_idx() == 0 || item2.getGg_title().trim().equals("")) {
						album_layout.setVisibility(View.GONE);
						album_title.setText("");
						good_comment_layout.setVisibility(View.VISIBLE);
					} else {
						album_layout.setVisibility(View.VISIBLE);
						album_title.setText(item2.getGg_title());
						good_comment_layout.setVisibility(View.GONE);
					}
					good_count.setText(NumberFormat.getInstance().format(item2.getGood_count()));
					comment_count.setText(NumberFormat.getInstance().format(item2.getComment_count()));
					share_count.setText(NumberFormat.getInstance().format(item2.getShare_count()));

					View img_solo_frame = child.findViewById(R.id.img_solo_frame);
					View img_solo_video = child.findViewById(R.id.img_solo_video);
					ImageView img_solo = (ImageView) child.findViewById(R.id.img_solo);
					// All image slots are hidden first so a row shows only what the branches below
					// enable.
					img_solo_frame.setVisibility(View.GONE);
					img_solo_video.setVisibility(View.GONE);

					RelativeLayout img1_frame = (RelativeLayout) child.findViewById(R.id.img1_frame);
					ImageView img1_video = (ImageView) child.findViewById(R.id.img1_video);
					ImageView[] img = new ImageView[3];
					img[0] = (ImageView) child.findViewById(R.id.img1);
					img[1] = (ImageView) child.findViewById(R.id.img2);
					img[2] = (ImageView) child.findViewById(R.id.img3);
					TextView img3_text = (TextView) child.findViewById(R.id.img3_text);
					img1_frame.setVisibility(View.GONE);
					img1_video.setVisibility(View.GONE);
					img3_text.setVisibility(View.GONE);

					for(int j = 0; j < img.length; j++) {
						img[j].setVisibility(View.GONE);
					}

					// With no pictures but a video id, the video thumbnail fills the single large
					// slot. Exactly one picture and no video uses that slot for its middle-size
					// image; every other case uses the three small slots.
					if(item2.getImg().isEmpty() && !item2.getVideo_id().equals("")) {
						img_solo_frame.setVisibility(View.VISIBLE);
						img_solo_video.setVisibility(View.VISIBLE);
						img_solo.setVisibility(View.VISIBLE);
						Picasso.with(this)
								.load("http://img.youtube.com/vi/" + item2.getVideo_id() + "/mqdefault.jpg")
								.placeholder(R.drawable.bg_noimg)
								.error(R.drawable.bg_noimg)
								.into(img_solo);
					} else {
						if(item2.getImg().size() == 1 && item2.getVideo_id().equals("")) {
							img_solo_frame.setVisibility(View.VISIBLE);
							img_solo.setVisibility(View.VISIBLE);
							if (!item2.getImg().get(0).getImg_middle().equals("") && item2.getImg().get(0).getImg_middle() != null) {
								Picasso.with(this)
										.load(item2.getImg().get(0).getImg_middle())
										.placeholder(R.drawable.alpha0)
										.error(R.drawable.alpha0)
										.into(img_solo);
							} else {
								Picasso.with(this)
										.load(R.drawable.alpha0)
										.into(img_solo);
							}
						} else {
							int j;
							int size;
							if (!item2.getVideo_id().equals("")) {
								img1_frame.setVisibility(View.VISIBLE);
								img1_video.setVisibility(View.VISIBLE);
								img[0].setVisibility(View.VISIBLE);
								img[1].setVisibility(View.INVISIBLE);
								img[2].setVisibility(View.INVISIBLE);
								Picasso.with(this)
										.load("http://img.youtube.com/vi/" + item2.getVideo_id() + "/mqdefault.jpg")
										.placeholder(R.drawable.bg_noimg)
										.error(R.drawable.bg_noimg)
										.into(img[0]);
								// With a video in slot 0, at most two pictures fit in slots 1 and
								// 2; three or more pictures also show the over-two text. Slots 1
								// and 2 start INVISIBLE so an unused one keeps its space.
								if(item2.getImg().size() > 0) {
									size = item2.getImg().size();
									if(item2.getImg().size() > 2) {
										size = 2;
										img3_text.setText(getString(R.string.over_two_pictures));
										img3_text.setVisibility(View.VISIBLE);
									}
									for(j = 0; j < size; j++) {
										img[j+1].setVisibility(View.VISIBLE);
										if(!item2.getImg().get(j).getImg_thumb().equals("") && item2.getImg().get(j).getImg_thumb() != null) {
											Picasso.with(this)
													.load(item2.getImg().get(j).getImg_thumb())
													.fit()
													.centerCrop()
													.placeholder(R.drawable.alpha0)
													.error(R.drawable.alpha0)
													.into(img[j+1]);
										} else {
											Picasso.with(this)
													.load(R.drawable.alpha0)
													.fit()
													.centerCrop()
													.into(img[j+1]);
										}
									}
								}
							} else if(item2.getImg().size() > 0) {
								img1_frame.setVisibility(View.VISIBLE);
								size = item2.getImg().size();
								if(item2.getImg().size() > 3) {
									size = 3;
									img3_text.setText(getString(R.string.over_three_pictures));
									img3_text.setVisibility(View.VISIBLE);
								}
								for(j = 0; j < size; j++) {
									img[j].setVisibility(View.VISIBLE);
									if(!item2.getImg().get(j).getImg_thumb().equals("") && item2.getImg().get(j).getImg_thumb() != null) {
										Picasso.with(this)
												.load(item2.getImg().get(j).getImg_thumb())
												.fit()
												.centerCrop()
												.placeholder(R.drawable.alpha0)
												.error(R.drawable.alpha0)
												.into(img[j]);
									} else {
										Picasso.with(this)
												.load(R.drawable.alpha0)
												.fit()
												.centerCrop()
												.into(img[j]);
									}
								}
								for(j = size; j < 3; j++) {
									img[j].setVisibility(View.INVISIBLE);
								}
							}
						}
					}

                    // The first file's name is taken after its last "/" and the final 33
                    // characters of its base name are dropped, keeping any extension: a base name
                    // of 40 characters plus ".pdf" shows 7 characters plus ".pdf".
                    if(item2.getFile().size() <= 0) {
                        file_layout.setVisibility(View.GONE);
                    } else {
                        file_layout.setVisibility(View.VISIBLE);
                        String filename_str = item2.getFile().get(0).getImg().substring(item2.getFile().get(0).getImg().lastIndexOf("/") + 1);
                        if(filename_str.lastIndexOf(".") == -1) {
                            filename_str = filename_str.substring(0, filename_str.length() - 33);
                        } else {
                            String filename_ext = filename_str.substring(filename_str.lastIndexOf("."));
                            filename_str = filename_str.substring(0, filename_str.lastIndexOf("."));
                            Log.d("filename_str", filename_str);
                            filename_str = filename_str.substring(0,filename_str.length() - 33) + filename_ext;
                        }
                        if(item2.getFile().size() > 1) {
                            // The other-files string has its "0" replaced by the remaining count,
                            // so three files show the first name followed by 2.
                            filename_str = filename_str + " " + getString(R.string.other_files_txt).replace("0", String.valueOf(item2.getFile().size() - 1));
                        }
                        filename.setText(filename_str);
                    }

					// The post id is stored as a string tag. With an accepted member, a post with
					// gg_idx 0 opens its detail screen and any other opens its album using the
					// album fields of the post.
					child.setTag(item2.getGb_idx() + "");
					child.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(isMemberCheck()) {
								if(item2.getGg_idx() == 0) {
									Intent mIntent = new Intent(GroupActivity.this, GroupNoticeDetailActivity.class);
									mIntent.putExtra("title", mData.getTitle());
									mIntent.putExtra("g_idx", g_idx);
									mIntent.putExtra("gb_idx", Integer.valueOf(v.getTag().toString()));
									startActivity(mIntent);
								} else {
									Intent mIntent = new Intent(GroupActivity.this, GroupAlbumActivity.class);
									mIntent.putExtra("g_idx", g_idx);
									mIntent.putExtra("gg_idx", item2.getGg_idx());
									mIntent.putExtra("type", item2.getAlbum().getType());
									mIntent.putExtra("count", item2.getAlbum().getCount());
									mIntent.putExtra("title", item2.getAlbum().getTitle());
									mIntent.putExtra("regdate", item2.getAlbum().getRegdate());
									startActivity(mIntent);
								}
							}
						}
					});
					lyt_board.addView(child);
					lp = (LinearLayout.LayoutParams) child.getLayoutParams();
					lp.setMargins(0, CommonUtil.getDip(-5, this), 0, CommonUtil.getDip(-5, this));
					child.setLayoutParams(lp);
				}
			} else {
				child = inflater.inflate(R.layout.list_row_empty_txt3, null);
				TextView empty_txt = (TextView) child.findViewById(R.id.empty_txt);
				empty_txt.setText(getString(R.string.list_empty_board));
				lyt_board.addView(child);
			}

            // Album rows are rebuilt from mAlbumData; with no albums both the list and its title
            // are hidden.
            lyt_album.removeAllViews();
            View lyt_album_title = findViewById(R.id.lyt_album_title);
			if(lyt_album != null && !mAlbumData.isEmpty()) {
                lyt_album.setVisibility(View.VISIBLE);
                lyt_album_title.setVisibility(View.VISIBLE);
				for(int i = 0; i < mAlbumData.size(); i++) {
					final GroupAlbumBean item2 = mAlbumData.get(i);
					child = inflater.inflate(R.layout.list_row_album1, null);
					TextView title = (TextView) child.findViewById(R.id.title);
					TextView count = (TextView) child.findViewById(R.id.count);
					TextView date = (TextView) child.findViewById(R.id.date);
					title.setText(item2.getTitle());
					count.setText(item2.getCount() + "");
					date.setText(item2.getRegdate());

					ImageView[] img = new ImageView[6];
					img[0] = (ImageView) child.findViewById(R.id.img1);
					img[1] = (ImageView) child.findViewById(R.id.img2);
					img[2] = (ImageView) child.findViewById(R.id.img3);
					img[3] = (ImageView) child.findViewById(R.id.img4);
					img[4] = (ImageView) child.findViewById(R.id.img5);
					img[5] = (ImageView) child.findViewById(R.id.img6);

					// The first three cells are always visible, and four or more images show all
					// six. Cell 0 uses the middle-size image and the others thumbnails; cells past
					// the image count stay empty, so five images fill cells 0 to 4 and two images
					// fill cells 0 and 1.
					img[0].setVisibility(View.VISIBLE);
					img[1].setVisibility(View.VISIBLE);
					img[2].setVisibility(View.VISIBLE);

					if(item2.getImg().size() >= 4) {
						img[3].setVisibility(View.VISIBLE);
						img[4].setVisibility(View.VISIBLE);
						img[5].setVisibility(View.VISIBLE);
						for(int j = 0; j < img.length; j++) {
							if(j < item2.getImg().size()) {
								if(j == 0) {
									if(!item2.getImg().get(j).getImg_middle().equals("") && item2.getImg().get(j).getImg_middle() != null) {
										Picasso.with(this)
												.load(item2.getImg().get(j).getImg_middle())
												.fit()
												.centerCrop()
												.placeholder(R.drawable.alpha0)
												.error(R.drawable.alpha0)
												.into(img[j]);
									} else {
										Picasso.with(this)
												.load(R.drawable.alpha0)
												.fit()
												.centerCrop()
												.into(img[j]);
									}
								} else {
									if(!item2.getImg().get(j).getImg_thumb().equals("") && item2.getImg().get(j).getImg_thumb() != null) {
										Picasso.with(this)
												.load(item2.getImg().get(j).getImg_thumb())
												.fit()
												.centerCrop()
												.placeholder(R.drawable.alpha0)
												.error(R.drawable.alpha0)
												.into(img[j]);
									} else {
										Picasso.with(this)
												.load(R.drawable.alpha0)
												.fit()
												.centerCrop()
												.into(img[j]);
									}
								}
							}
						}
					} else {
						for(int j = 0; j < img.length-3; j++) {
							if(j < item2.getImg().size()) {
								if(j == 0) {
									if(!item2.getImg().get(j).getImg_middle().equals("") && item2.getImg().get(j).getImg_middle() != null) {
										Picasso.with(this)
												.load(item2.getImg().get(j).getImg_middle())
												.fit()
												.centerCrop()
												.placeholder(R.drawable.alpha0)
												.error(R.drawable.alpha0)
												.into(img[j]);
									} else {
										Picasso.with(this)
												.load(R.drawable.alpha0)
												.fit()
												.centerCrop()
												.into(img[j]);
									}
								} else {
									if(!item2.getImg().get(j).getImg_thumb().equals("") && item2.getImg().get(j).getImg_thumb() != null) {
										Picasso.with(this)
												.load(item2.getImg().get(j).getImg_thumb())
												.fit()
												.centerCrop()
												.placeholder(R.drawable.alpha0)
												.error(R.drawable.alpha0)
												.into(img[j]);
									} else {
										Picasso.with(this)
												.load(R.drawable.alpha0)
												.fit()
												.centerCrop()
												.into(img[j]);
									}
								}
							}
						}
					}
					ImageView add_picture = (ImageView) child.findViewById(R.id.add_picture);
					// INVISIBLE rather than GONE, so the add button's space stays in the row.
					add_picture.setVisibility(View.INVISIBLE);

					// The row position is stored, and the click reads mAlbumData at that position
					// as it is when tapped.
					child.setTag(i + "");
					child.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(isMemberCheck()) {
								int position = Integer.valueOf(v.getTag().toString());
								Intent mIntent = new Intent(GroupActivity.this, GroupAlbumActivity.class);
								mIntent.putExtra("g_idx", g_idx);
								mIntent.putExtra("gg_idx", mAlbumData.get(position).getGg_idx());
								mIntent.putExtra("type", mAlbumData.get(position).getType());
								mIntent.putExtra("count", mAlbumData.get(position).getCount());
								mIntent.putExtra("title", mAlbumData.get(position).getTitle());
								mIntent.putExtra("regdate", mAlbumData.get(position).getRegdate());
								startActivityForResult(mIntent, 6);
							}
						}
					});
					lyt_album.addView(child);
					lp = (LinearLayout.LayoutParams) child.getLayoutParams();
					lp.setMargins(0, CommonUtil.getDip(-5, this), 0, CommonUtil.getDip(-5, this));
					child.setLayoutParams(lp);
				}
			} else {
                lyt_album.setVisibility(View.GONE);
                lyt_album_title.setVisibility(View.GONE);
			}
		}
    }

	/**
	 * Returns true only when the viewer may request to join; on any refusal it opens an
	 * explanatory popup unless one is already showing.
	 */
	private boolean isJoinCheck() {
		boolean flag = false;
		RbPreference pref = new RbPreference(this);

		// Checks run in order: group full, then sex limit "M" needing preference 0 and "F" needing
		// 1 (the default 2 fails both), then the age range. A full group is refused before sex or
		// age are looked at.
		if(mData.getMax_people() <= mData.getMember_count()) {
			if(!isPopupFlag) {
				CheckPopupWidow2(mProgressBar, getResources().getText(R.string.group_join_error1).toString());
			}
		} else if(mData.getSex_limit().equals("M") && pref.getValue("sex", 2) != 0) {
			if(!isPopupFlag) {
				CheckPopupWidow2(mProgressBar, getResources().getText(R.string.group_join_error2).toString());
			}
		} else if(mData.getSex_limit().equals("F") && pref.getValue("sex", 2) != 1) {
			if(!isPopupFlag) {
				CheckPopupWidow2(mProgressBar, getResources().getText(R.string.group_join_error3).toString());
			}
		} else {
			// When isAge_yon is false the age range applies, with age computed as in the meet
			// rows. The message replaces "!" with the lower bound and "@" with the upper one, so
			// bounds 20 and 39 appear in place of those marks.
			if(!mData.isAge_yon()) {
				String[] temp = pref.getValue("birth", "").split("-");
				Calendar cal = Calendar.getInstance();
				int age = CommonUtil.getAge(temp[0], cal.get(Calendar.YEAR));
				if(mData.getAge_str() > age || mData.getAge_end() < age) {
					if(!isPopupFlag) {
						CheckPopupWidow2(mProgressBar, getString(R.string.group_age_limit).replace("!", String.valueOf(mData.getAge_str())).replace("@", String.valueOf(mData.getAge_end())));
					}
				} else {
					flag = true;
				}
			} else {
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * Returns true only for an accepted member. A null mData gives false with no popup, an empty
	 * level code gets the not-joined message and an unaccepted one the pending message.
	 */
	private boolean isMemberCheck() {
		boolean flag = false;
		if(mData != null) {
			if (mData.getGroup_level_code().equals("")) {
				if (!isPopupFlag) {
					CheckPopupWidow2(mProgressBar, getResources().getText(R.string.group_join_error5).toString());
				}
			} else if (!mData.isAccept()){
				if (!isPopupFlag) {
					CheckPopupWidow2(mProgressBar, getResources().getText(R.string.group_join_error6).toString());
				}
			} else {
				flag = true;
			}
		}
		return flag;
	}

    /**
     * Confirms a join. The message depends on isForm, and OK calls joinGroup only while no request
     * is in flight; Cancel and any dismissal clear both flags.
     */
    public void JoinPopupWidow(final View view) {
        isPopupFlag = true;

        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.popup_cno, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			if(!isTouchFlag) {
                    joinGroup();
    				dialog.dismiss();
    			}
			}
    	});
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				isTouchFlag = false;
				dialog.dismiss();
			}
		});
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
    		@Override
    		public void onDismiss(DialogInterface dialog) {
    			isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
    		}
    	});
        dialog.show();

        // The text is set after show, which works because layout is the dialog's own content view.
        TextView txt = (TextView) layout.findViewById(R.id.txt);
        if(mData.isForm()) {
            txt.setText(mData.getTitle() + " " + getResources().getText(R.string.group_join_req1));
        } else {
            txt.setText(mData.getTitle() + " " + getResources().getText(R.string.group_join_req2));
        }
    }

    /**
     * Full-screen focusable popup that also closes on outside touches. Its dismiss listener does
     * all the follow-up, so the button and an outside tap end the same way.
     */
    public void JoinOperationPopupWidow(final View parent_layout) {
    	 isPopupFlag = true;

		 LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View layout = mInflater.inflate(R.layout.popup_operation, null);
		 final PopupWindow pw = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
		 pw.setOutsideTouchable(true);
		 pw.showAtLocation(parent_layout, Gravity.CENTER, 0, 0);
		 pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				 isTouchFlag = false;
				 isPopupFlag = false;

				 // Marks the group edited, finishes the partial list and this screen, and starts a
				 // new GroupActivity for the same g_idx with request 6 so the reloaded state is
				 // shown.
				 appData.setGroupEdit(true);
				 for(int i = 0; i < appData.getActPartList().size(); i++) {
					 ((Activity)appData.getActPartList().get(i)).finish();
				 }
				 finish();

				 // reopen this group screen after the join operation
				 Intent mIntent = new Intent(GroupActivity.this, GroupActivity.class);
				 mIntent.putExtra("g_idx", g_idx);
				 startActivityForResult(mIntent, 6);

				 pw.dismiss();
			}
		 });

		 ImageView oper_img = (ImageView) layout.findViewById(R.id.oper_img);
		 oper_img.setImageResource(R.drawable.join_oper);

		 TextView oper_title = (TextView) layout.findViewById(R.id.oper_title);
		 oper_title.setText(getString(R.string.jo_txt1));

		 TextView oper_desc = (TextView) layout.findViewById(R.id.oper_desc);
		 oper_desc.setText(getString(R.string.jo_txt2));

		 Button oper_ok = (Button) layout.findViewById(R.id.oper_ok);
		 oper_ok.setText(getString(R.string.jo_txt3));
		 oper_ok.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 pw.dismiss();
			 }
		 });
	}

    /**
     * Asks whether to cancel the pending join; the yes button calls cancelJoin only while no
     * request is in flight.
     */
    public void JoinCancelPopupWindow() {
        isPopupFlag = true;

        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.popup_cno, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.group_oper_txt_y), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
    			if(!isTouchFlag) {
                    cancelJoin();
    				dialog.dismiss();
    			}
			}
    	});
        builder.setNegativeButton(getResources().getString(R.string.group_oper_txt_n), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				isTouchFlag = false;

				dialog.dismiss();
			}
		});
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
    		@Override
    		public void onDismiss(DialogInterface dialog) {
    			isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
    		}
    	});
        dialog.show();

        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(mData.getTitle() + " " + getResources().getText(R.string.group_join_cancel));
    }

	/**
	 * Image action list for level "0" and "1": position 0 captures a photo, 1 picks from the album
	 * screen, 2 shows the current main image and 3 edits the video URL. Any choice closes the
	 * dialog, whose listener clears both flags.
	 */
	public void CameraPopupWidow(View view) {
		isPopupFlag = true;

		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.popup_select_list, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);

        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
    			isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
            }
        });
	    dialog.show();

        ArrayList<PopupListBean> mPopupListData = new ArrayList<>();
        String[] CAMERA_TXT1 = getResources().getStringArray(R.array.CAMERA_TXT1);
        for(int i = 0; i < CAMERA_TXT1.length; i++) {
            PopupListBean mBean = new PopupListBean();
            mBean.setName(CAMERA_TXT1[i]);
            mPopupListData.add(mBean);
        }

        ListView mList = (ListView) layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(this, mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
		    public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                Intent mIntent;
		        switch(position) {
					case 0 :
                        // Below API 23 no runtime permission is needed. The capture writes to a
                        // UUID "_temp.jpg" file in an app folder on external storage, created if
                        // missing, and mUri keeps that location for onActivityResult request 0.
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            appData.initUploadData();
                            appData.setCamera(true);
                            appData.setIcon(false);
                            Intent intent = new Intent();
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                            File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
                            File mFile = new File(tempPath, filename_temp);
                            if (!tempPath.exists()) {
                                tempPath.mkdirs();
                            }
                            mUri = Uri.fromFile(mFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                            startActivityForResult(intent, 0);
                        } else {
                            requestPermission(false);
                        }
			            break;
					case 1 :
                        // Album picking clears upload data and the camera flag first; type 1 and
                        // viewtype 4 select how AlbumActivity behaves for this group.
                        appData.initUploadData();
						appData.setCamera(false);
						mIntent = new Intent(GroupActivity.this, AlbumActivity.class);
						mIntent.putExtra("type", 1);
                        mIntent.putExtra("viewtype", 4);
                        mIntent.putExtra("g_idx", g_idx);
						startActivity(mIntent);
						break;
					case 2 :
						if(!mData.getMain_img().equals("")) {
							mIntent = new Intent(GroupActivity.this, PictureDetailActivity.class);
							mIntent.putExtra("path", mData.getMain_img());
							startActivity(mIntent);
						} else {
							Toast.makeText(GroupActivity.this, getResources().getText(R.string.img_empty), Toast.LENGTH_SHORT).show();
						}
						break;
                    case 3 :
                        VideoUrlPopupWidow();
                        break;
		        }
    			isTouchFlag = false;

                dialog.dismiss();
		    }
        });
	}

	/**
	 * Video action list for level "0" and "1": 0 edits the URL, 1 clears the video through
	 * updateVideo("") unless a request is running, and 2 plays the stored video or shows a toast
	 * when none is set.
	 */
	public void VideoPopupWidow(View view) {
		isPopupFlag = true;

		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = mInflater.inflate(R.layout.popup_select_list, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);

        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                isPopupFlag = false;
				dialog.dismiss();
            }
        });
        dialog.show();

        ArrayList<PopupListBean> mPopupListData = new ArrayList<>();
        String[] VIDEO_TXT = getResources().getStringArray(R.array.VIDEO_TXT);
        for(int i = 0; i < VIDEO_TXT.length; i++) {
            PopupListBean mBean = new PopupListBean();
            mBean.setName(VIDEO_TXT[i]);
            mPopupListData.add(mBean);
        }

        ListView mList = (ListView) layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(this, mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                Intent mIntent;
                switch(position) {
                    case 0 :
                        VideoUrlPopupWidow();
                        break;
                    case 1 :
                        if(isTouchFlag) {
                            return;
                        }
                        updateVideo("");
                        break;
                    case 2 :
                        if(!mData.getVideo_id().equals("")) {
                            mIntent = new Intent(Intent.ACTION_VIEW);
                            mIntent.setData(Uri.parse("http://" + mData.getVideo_url().replace("http://", "").replace("https://", "")));
                            startActivity(mIntent);
                        } else {
                            Toast.makeText(GroupActivity.this, getResources().getText(R.string.img_empty), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                isTouchFlag = false;
                dialog.dismiss();
            }
        });
	}

    /**
     * Edits the group video URL. The current URL is prefilled and input is capped at 300
     * characters.
     */
    public void VideoUrlPopupWidow() {
        isPopupFlag = true;

        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder builder;
        AlertDialog dialog;
        final View layout = mInflater.inflate(R.layout.popup_comment, null);
        final EditText comment = (EditText) layout.findViewById(R.id.comment);
        InputFilter[] filter = { new InputFilter.LengthFilter(300) };
        comment.setFilters(filter);
		comment.setText(mData.getVideo_url());
	    TextView comment_txt = (TextView) layout.findViewById(R.id.comment_txt);
	    comment_txt.setText(getResources().getString(R.string.group_meet_create_txt3_2_hint));
	    builder = new AlertDialog.Builder(this);
	    builder.setView(layout);
	    builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    		// handled by the button's own click listener below
		    }
	    });
	    builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
    			isTouchFlag = false;

                dialog.dismiss();
			}
		});

        dialog = builder.create();
	    // getButton returns the button only after show, so the positive button's listener is
	    // replaced here; that keeps the dialog open when the input is rejected.
	    dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                isPopupFlag = false;
				dialog.dismiss();
            }
        });
        (dialog.getButton(AlertDialog.BUTTON_POSITIVE)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isTouchFlag) {
                    // Blank input is accepted and clears the video; anything else must pass
                    // isValidUrl, or focus returns to the field with a toast.
                    if (CommonUtil.isValidUrl(comment.getText().toString()) || comment.getText().toString().trim().equals("")) {
                        updateVideo(comment.getText().toString().trim());
                        dialog.dismiss();
                    } else {
                        comment.requestFocus();
                        Toast.makeText(GroupActivity.this, getResources().getText(R.string.group_link_input), Toast.LENGTH_SHORT).show();
                        isTouchFlag = false;
                    }
                }
            }
        });
    }

    /**
     * Simple OK popup: 0 shows the not-joined message, 1 the official chat message, and any other
     * value keeps the layout's default text.
     */
    public void CheckPopupWidow(int i) {
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
		View layout = inflater.inflate(R.layout.popup_ok, null);

		TextView txt = (TextView) layout.findViewById(R.id.txt);
	    if(i == 0) {
	        txt.setText(R.string.group_join_error5);
        } else if(i == 1) {
	    	txt.setText(R.string.group_official_chat_error);
        }

	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {

	    		dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
            }
        });
		dialog.show();
	}

    /**
     * OK popup showing the given text; its dismissal clears both flags like every other popup
     * here.
     */
    public void CheckPopupWidow2(View view, String title) {
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
		View layout = inflater.inflate(R.layout.popup_ok, null);

		TextView txt = (TextView) layout.findViewById(R.id.txt);
		txt.setText(title);

	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
			    isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
            }
        });
		dialog.show();
	}

	/**
	 * Report reasons list. Entry 0 is a do-not-report choice with an empty code, followed by every
	 * code table entry with its code and code_name; entries that fail to parse are skipped.
	 */
	public void ReportPopupWidow() {
		isPopupFlag = true;

		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.popup_select_list, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);

        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
    			isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
            }
        });
	    dialog.show();

	    // Kept in a field because the item listener reads it by position after this method
	    // returns.
	    mPopupListData = new ArrayList<>();
        JSONArray obj = CodeUtil.getInstance(this).getQuery("신고");
        PopupListBean mBean = new PopupListBean();
        mBean.setCode("");
        mBean.setName(getResources().getString(R.string.non_report_group_txt));
        mPopupListData.add(mBean);
        for(int i = 0; i < obj.length(); i++) {
            try {
                PopupListBean mBeans = new PopupListBean();
                mBeans.setCode(obj.getJSONObject(i).getString("code"));
                mBeans.setName(obj.getJSONObject(i).getString("code_name"));
                mPopupListData.add(mBeans);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ListView mList = (ListView) layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(this, mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                if(!isTouchFlag) {
                    // Position 0 only closes the dialog; other positions send that entry's code
                    // through requestReport. Taps during a running request are ignored.
                    if(position != 0) {
                        requestReport(mPopupListData.get(position).getCode());
                    }
                    dialog.dismiss();
                }
            }
        });
	}

    /**
     * Report confirmation opened by handler case 300.
     */
    public void ReportComfirmPopupWidow() {
        isPopupFlag = true;
        LayoutInflater mInflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
	    View layout = mInflater.inflate(R.layout.popup_ok, null);

	    TextView txt = (TextView) layout.findViewById(R.id.txt);
		txt.setText(getResources().getText(R.string.report2));

	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    		// handled by the button's own click listener below
            }
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                isPopupFlag = false;
				dialog.dismiss();
            }
        });
		(dialog.getButton(AlertDialog.BUTTON_POSITIVE)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressDialog.dismiss();
                dialog.dismiss();
            }
        });
	}

    /**
     * Storage permission gate for the camera. When denied, a rationale popup asks first if the
     * system wants one and the request fires as it is dismissed; when granted, the capture starts
     * at once, with isIcon choosing the appData icon flag and the request code.
     */
    private void requestPermission(final boolean isIcon) {
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.popup_ok, null);

                TextView txt = (TextView) layout.findViewById(R.id.txt);
                txt.setText(getString(R.string.permission_save));

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(layout);
                builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        int reqCode = REQUEST_WRITE_EXTERNAL_STORAGE_1;
                        if(isIcon) {
                            reqCode = REQUEST_WRITE_EXTERNAL_STORAGE_2;
                        }
                        ActivityCompat.requestPermissions(GroupActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, reqCode);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                int reqCode = REQUEST_WRITE_EXTERNAL_STORAGE_1;
                if(isIcon) {
                    reqCode = REQUEST_WRITE_EXTERNAL_STORAGE_2;
                }
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, reqCode);
            }
        } else {
            if(!isIcon) {
                appData.initUploadData();
                appData.setCamera(true);
                appData.setIcon(false);
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
                File mFile = new File(tempPath, filename_temp);
                if (!tempPath.exists()) {
                    tempPath.mkdirs();
                }
                mUri = Uri.fromFile(mFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                startActivityForResult(intent, 0);
            } else {
                appData.initUploadData();
                appData.setCamera(true);
                appData.setIcon(true);
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
                File mFile = new File(tempPath, filename_temp);
                if (!tempPath.exists()) {
                    tempPath.mkdirs();
                }
                mUri = Uri.fromFile(mFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * Matches 102 and 103 from requestPermission. A single granted result starts the capture with
     * the icon flag the code implies; any other result shows the denial notice. Other codes go to
     * the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_1) {
            if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                appData.initUploadData();
                appData.setCamera(true);
                appData.setIcon(false);
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
                File mFile = new File(tempPath, filename_temp);
                if (!tempPath.exists()) {
                    tempPath.mkdirs();
                }
                mUri = Uri.fromFile(mFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                startActivityForResult(intent, 0);
            } else {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.popup_ok, null);

                TextView txt = (TextView) layout.findViewById(R.id.txt);
                txt.setText(getString(R.string.permission_deny_1));

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(layout);
                builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        } else if(requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_2) {
            if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                appData.initUploadData();
                appData.setCamera(true);
                appData.setIcon(true);
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
                File mFile = new File(tempPath, filename_temp);
                if (!tempPath.exists()) {
                    tempPath.mkdirs();
                }
                mUri = Uri.fromFile(mFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                startActivityForResult(intent, 0);
            } else {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.popup_ok, null);

                TextView txt = (TextView) layout.findViewById(R.id.txt);
                txt.setText(getString(R.string.permission_deny_1));

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(layout);
                builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Shows the overlay and starts the spinner only if loading lasts over 1000 ms. The timer is
     * kept in pbTimer, so a second call while one is pending does not start another, and case 1
     * cancels it.
     */
    private void loadGroupDetail() {
    	isTouchFlag = true;

		mProgressLayout.setVisibility(View.VISIBLE);
    	if(pbTimer == null) {
    		pbTimer = new Timer();
    		pbTimer.schedule(new TimerTask() {
    			@Override
    			public void run() {
    				runOnUiThread(new Runnable() {
    					@Override
						public void run() {
    						if(mProgressBar != null) {
        						mProgressBar.setVisibility(View.VISIBLE);
        					}
    					}
    				});
    			}
    		}, 1000);
    	}

        // New containers on every load, so case 1 renders only this response's data.
        mData = new GroupBean();
        mMeetData = new ArrayList<>();
        mBoardData = new ArrayList<>();
        mAlbumData = new ArrayList<>();

		RbPreference pref = new RbPreference(this);
		JSONObject json = new JSONObject();
		try {
            // The request body has the form {"url": FR_42102, "params": {"data": {"m_idx": member
            // idx, "g_idx": group id}}}; the JSON puts cannot fail for these values.
            json.put("url", StaticValue.FR_42102);
            JSONObject data = new JSONObject();
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("g_idx", g_idx);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
			e.printStackTrace();
		}
		// The containers are passed with the request for CommonAsyncTask to fill, and the reply
		// comes back to mHandler.
		CommonAsyncTask.getInstance(this, mHandler).FR_42102(json, mData, mMeetData, mBoardData, mAlbumData);
    }

	/**
	 * Join request with the same spinner delay; it sends the group id, the group's m_idx as
	 * gm_idx, the viewer's idx and the form flag.
	 */
	private void joinGroup() {
    	isTouchFlag = true;

    	mProgressLayout.setVisibility(View.VISIBLE);
    	if(pbTimer == null) {
    		pbTimer = new Timer();
    		pbTimer.schedule(new TimerTask() {
    			@Override
    			public void run() {
    				runOnUiThread(new Runnable() {
    					@Override
						public void run() {
    						if(mProgressBar != null) {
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
            json.put("url", StaticValue.FR_42104);
            JSONObject data = new JSONObject();
            data.put("g_idx", g_idx);
            data.put("gm_idx", mData.getM_idx());
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("forms", mData.isForm());
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(this, mHandler).FR_42104(json);
    }

	/**
	 * Cancels the viewer's pending join for this group, with the same spinner delay as loading.
	 */
	private void cancelJoin() {
    	isTouchFlag = true;

    	mProgressLayout.setVisibility(View.VISIBLE);
    	if(pbTimer == null) {
    		pbTimer = new Timer();
    		pbTimer.schedule(new TimerTask() {
    			@Override
    			public void run() {
    				runOnUiThread(new Runnable() {
    					@Override
						public void run() {
    						if(mProgressBar != null) {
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
            json.put("url", StaticValue.FR_43109);
            JSONObject data = new JSONObject();
            data.put("g_idx", g_idx);
            data.put("m_idx", pref.getValue("idx", 0));
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(this, mHandler).FR_43109(json);
    }

	/**
	 * Sets the main image. When the upload data prints as "[]" the uploaded name is "img_" plus
	 * filename; otherwise the first upload entry's name is sent. Handler case 4001 then reloads.
	 */
	private void updateMainImage() {
    	isTouchFlag = true;

    	JSONObject json = new JSONObject();
		try {
            json.put("url", StaticValue.FR_42110);
            JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			if(appData.getUploadData().toString().equals("[]")) {
                data.put("main_img", "img_" + filename);
            } else {
                data.put("main_img", appData.getUploadData().get(0).getUpload_filename());
            }
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(this, mHandler).FR_42110(json);
    }

	/**
	 * Same as updateMainImage for the icon field, with a "thumb_" prefix in the fallback name.
	 */
	private void updateIconImage() {
    	isTouchFlag = true;

    	JSONObject json = new JSONObject();
		try {
            json.put("url", StaticValue.FR_42114);
            JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			if(appData.getUploadData().toString().equals("[]")) {
                data.put("icon_img", "thumb_" + filename);
            } else {
                data.put("icon_img", appData.getUploadData().get(0).getUpload_filename());
            }
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(this, mHandler).FR_42114(json);
    }

    private void updateVideo(String url) {
        isTouchFlag = true;

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42126);
            JSONObject data = new JSONObject();
            data.put("g_idx", g_idx);
            if(url.trim().equals("")) {
                data.put("video_url", "");
            } else {
                data.put("video_url", "http://" + url.replace("http://", "").replace("https://", ""));
            }
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(this, mHandler).FR_42110(json);
    }

    /**
     * Sends the chosen report code with the group and member ids. The progress dialog stays until
     * handler case 300, 9000 or 9999 dismisses it.
     */
    private void requestReport(String report) {
		isTouchFlag = true;

    	mProgressDialog = ProgressDialog.show(this, "", getResources().getText(R.string.loading), false);

    	RbPreference pref = new RbPreference(this);
    	JSONObject json = new JSONObject();
    	try {
            json.put("url", StaticValue.FR_42622);
            JSONObject data = new JSONObject();
            data.put("g_idx", g_idx);
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("report_code", report);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
    		e.printStackTrace();
    	}
    	CommonAsyncTask.getInstance(this, mHandler).FR_42622(json);
    }
}
