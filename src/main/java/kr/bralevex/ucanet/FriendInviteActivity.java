/*
 * Builds the screen for inviting people to the group whose index arrives in the launching Intent.
 * It offers an in-app invite to matched members, Facebook sharing, a KakaoTalk link, SMS, a
 * follower picker and copying the group link. Server requests go through CommonAsyncTask together
 * with mHandler, and mHandler acts on each result by its message code. The in-app invite button
 * shows either an active state or a live countdown computed from the status loaded in onResume.
 * The shared isTouchFlag locks taps while any action is pending, and the success, failure and
 * lifecycle paths clear it again.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.kakao.kakaolink.AppActionBuilder;
import com.kakao.kakaolink.AppActionInfoBuilder;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.util.KakaoParameterException;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.MemberInviteAdapter;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance keeps the group data from the Intent, the invite status and countdown, and the
 * Facebook and KakaoTalk helpers for the life of the screen.
 */
public class FriendInviteActivity extends AppCompatActivity {
	private ActionBar actionBar;
	private Button teampl_invite_btn;
	private ApplicationData appData;
	private boolean isTouchFlag = false;	//터치 방지 flag
	private boolean isPopupFlag = false;	//팝업 체크 flag
	/**
	 * invite_flag tells whether an in-app invite may be sent now. invite_redate is the wait in
	 * seconds until the next one, since setTime splits it by 3600 and 60.
	 */
	private boolean invite_flag;
	private int invite_redate;
	private Timer mTimer;
	private tTask mTask;
	/**
	 * These hold the countdown as it is shown. The timer thread changes them and the UI thread
	 * reads them for the button label.
	 */
	private int mSecond, mMinute, mHour;

	private int g_idx;
	private String g_title;
	private String main_img;
	private String icon_img;
	private String description;
	private String kakao_img;

	private ArrayList<MemberBean> mListData;
	/**
	 * The Target is kept in a field so it stays referenced while Picasso loads the image, because
	 * Picasso keeps only a weak reference to a Target.
	 */
	private Target kakao_img_target;

	//페이스북
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;
	/**
	 * One callback object serves both the share dialog and ShareApi. Each outcome first undoes a
	 * Facebook login made only for publishing.
	 */
	private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
		@Override
		public void onSuccess(Sharer.Result result) {
			// fbWriteLogin is true only after the login callback in init succeeded. Logging out
			// here keeps that publish login from outliving one share.
			if (fbWriteLogin) {
				LoginManager.getInstance().logOut();
				fbWriteLogin = false;
				Toast.makeText(FriendInviteActivity.this, getResources().getString(R.string.toast_logout_fb_txt), Toast.LENGTH_SHORT).show();
			}

			// The success toast shows only when a post id came back and its part before the first
			// underscore is numeric, so a result with no post id stays silent.
			if (result.getPostId() != null && !result.getPostId().equals("")) {
				if (CommonUtil.isNumeric(result.getPostId().split("_")[0])) {
					Toast.makeText(FriendInviteActivity.this, getResources().getString(R.string.toast_share_fb_txt), Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onCancel() {
			if (fbWriteLogin) {
				LoginManager.getInstance().logOut();
				fbWriteLogin = false;
				Toast.makeText(FriendInviteActivity.this, getResources().getString(R.string.toast_logout_fb_txt), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(FacebookException error) {
			if (fbWriteLogin) {
				LoginManager.getInstance().logOut();
				fbWriteLogin = false;
				Toast.makeText(FriendInviteActivity.this, getResources().getString(R.string.toast_logout_fb_txt), Toast.LENGTH_SHORT).show();
			}
			Log.d(StaticValue.TAG, "error: " + error);
		}
	};

	/**
	 * Set by the LoginManager callback and cleared by the share callbacks or onPause, which log
	 * out when it is set.
	 */
	private boolean fbWriteLogin = false;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_invite);
		appData = (ApplicationData) getApplicationContext();
		mListData = new ArrayList<MemberBean>();
		init();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Passes every activity result on to the Facebook CallbackManager, so the login and share
	 * callbacks registered in init can receive their outcomes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Reloads the invite status from the server on every resume, which restarts the countdown that
	 * onPause stopped.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//초대 가능 상태 정보 로드
		loadInviteStatus();
		isTouchFlag = false;
	}

	/**
	 * Stops the countdown timer, because onResume rebuilds it from fresh server data, and ends any
	 * publish login still open.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isTouchFlag = false;
		if (mTimer != null) mTimer.cancel();

		if (fbWriteLogin) {
			LoginManager.getInstance().logOut();
			fbWriteLogin = false;
			Toast.makeText(this, getResources().getString(R.string.toast_logout_fb_txt), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Detaches drawables from the whole layout tree and drops references once the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.layout));
		actionBar = null;
		kakao_img_target = null;
	}
	
	/**
	 * Recurses depth first and clears each background's callback before removing the children of
	 * that group.
	 */
	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	        view.getBackground().setCallback(null);
	    }
	    // AdapterView subclasses are skipped for the recursion and removal because AdapterView
	    // does not support removeAllViews and throws on it.
	    if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        ((ViewGroup) view).removeAllViews();
	    }
	}
	
	/**
	 * Must run before any click or Facebook action, since it reads the Intent extras and creates
	 * the callback manager that onActivityResult uses.
	 */
	private void init(){
		Intent getI = getIntent();
		g_idx = getI.getIntExtra("g_idx", 0);
		g_title = getI.getStringExtra("title");
		description = getI.getStringExtra("description");
		main_img = getI.getStringExtra("main_img");
		icon_img = getI.getStringExtra("icon_img");
		kakao_img = getI.getStringExtra("kakao_img");

		// An empty image URL falls back to icon_img, or to a fixed default image when that is also
		// empty. A null URL is left as is.
		if (main_img != null && main_img.equals("")) {
			if (!icon_img.equals("")) {
				main_img = icon_img;
			} else {
				main_img = "http://www.groupapp.example/images/invite_0_0_33.jpg";
			}
		}
		if (kakao_img != null && kakao_img.equals("")) {
			if (!icon_img.equals("")) {
				kakao_img = icon_img;
			} else {
				kakao_img = "http://www.groupapp.example/images/invite_0_0_33.jpg";
			}
		}

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setTitle(R.string.group_add_member2);

		teampl_invite_btn = (Button) findViewById(R.id.teampl_invite_btn);
		Button facebook_btn = (Button) findViewById(R.id.facebook_btn);
		Button kakao_btn = (Button) findViewById(R.id.kakao_btn);
		Button message_btn = (Button) findViewById(R.id.message_btn);
		Button follower_btn = (Button) findViewById(R.id.follower_btn);
		Button copy_btn = (Button) findViewById(R.id.copy_btn);
		teampl_invite_btn.setOnClickListener(clickListener);
		facebook_btn.setOnClickListener(clickListener);
		kakao_btn.setOnClickListener(clickListener);
		message_btn.setOnClickListener(clickListener);
		follower_btn.setOnClickListener(clickListener);
		copy_btn.setOnClickListener(clickListener);

		// The in-app invite button shows only when the group level code is "0". Otherwise it is
		// hidden.
		if (appData.getGroup_level_code().equals("0")) teampl_invite_btn.setVisibility(View.VISIBLE);
		else teampl_invite_btn.setVisibility(View.GONE);

		// The SDK is initialized before the CallbackManager and ShareDialog are created, and both
		// callbacks are registered on the same manager.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager, shareCallback);
		// A successful login only sets fbWriteLogin and shows a toast. A cancelled or failed login
		// does nothing here.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				fbWriteLogin = true;
				Toast.makeText(FriendInviteActivity.this, getResources().getString(R.string.toast_login_fb_txt), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException exception) {
			}
		});
	}
	
	//제한 시간 설정
	private void setTime(){
		// Splits invite_redate seconds into hours, minutes and seconds. For example, 3725 gives 1
		// hour, (3725 % 3600) / 60 = 2 minutes and 125 % 60 = 5 seconds. When sending is allowed,
		// the button shows its active state instead.
		if(!invite_flag){
			mHour = invite_redate / (60 * 60);
			mMinute = (invite_redate % (60 * 60)) / 60;
			mSecond = (invite_redate % (60 * 60)) % 60;
			runTime();
		} else {
			teampl_invite_btn.setText(getResources().getText(R.string.friend_invite_btn0));
			teampl_invite_btn.setBackgroundResource(R.drawable.btn_teampl_invite);
		}
	}
	
	/**
	 * Each call cancels the previous Timer, then makes a new one and stores it in mTimer, so only
	 * one countdown runs at a time.
	 */
	private void runTime(){
		if (mTimer != null) mTimer.cancel();
		mTimer = new Timer();
		mTask = new tTask();
		// The first run happens at once, with zero delay, and then one run follows each second on
		// the Timer's own background thread.
		mTimer.schedule(mTask, 0, 1000);
	}
	
	/**
	 * Each tick counts the countdown down by one second. It borrows from minutes and hours as it
	 * goes, and it reports the end through mHandler.
	 */
	private class tTask extends TimerTask{
		@Override
		public void run() {
			// The decrement comes before the display, so 1:02:05 first shows as 1:02:04. When the
			// seconds go below zero and time is left, they wrap to 59 and a minute is taken, and
			// an empty minute takes an hour in turn.
			mSecond--;
			if(mSecond < 0 && (mMinute > 0 || mHour > 0)){
				mSecond = 59;
				mMinute--;
				if(mMinute < 0 && mHour > 0){
					mMinute = 59;
					mHour--;
					if(mHour < 0){
						mHour = 0;
					}
				} else if(mMinute < 0){
					mMinute = 0;
				}
			}

			// The end is reached once the seconds fall below zero with no minutes or hours left.
			// With invite_redate 0 this happens on the very first tick, and message 20 re-enables
			// the button.
			if (mSecond < 0 && mMinute <= 0 && mHour <= 0) {
				mHandler.sendEmptyMessage(20);
			} else {
				// View changes must run on the UI thread, so the label and background update is
				// posted there from the timer thread.
				FriendInviteActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						teampl_invite_btn.setText(getResources().getString(R.string.remain_time_txt) + " (" + mHour + ":" + CommonUtil.addZero(mMinute) + ":" + CommonUtil.addZero(mSecond) + ")");
						teampl_invite_btn.setBackgroundResource(R.drawable.btn_teampl_invite_off);
					}
				});
			}
		}
	}
	
	//페이스북 인터랙션
	private void initFacebook() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();

		// The link points at the group by g_idx, and the image is main_img as adjusted in init.
		ShareLinkContent linkContent = new ShareLinkContent.Builder()
				.setContentTitle("[" + g_title + "] " + getString(R.string.invite_group_txt))
				.setContentDescription("(" + getString(R.string.install_app_txt) + ")")
				.setContentUrl(Uri.parse("http://www.groupapp.example/app/schemeRedirection.asp?type=1&param=" + g_idx))
				.setImageUrl(Uri.parse(main_img))
				.build();

		// Three paths are tried in turn: the native share dialog when it can show, then a direct
		// ShareApi post when the current token already holds publish_actions, and otherwise a
		// login asking for that permission.
		if (ShareDialog.canShow(ShareLinkContent.class)) {

			shareDialog.show(linkContent);
		} else if (accessToken != null && accessToken.getPermissions().contains("publish_actions")) {

			ShareApi.share(linkContent, shareCallback);

		} else {

			// This login request does not share anything by itself. Its success callback only sets
			// fbWriteLogin.
			LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
		}
	}

	//카카오톡 인터랙션
	private void loadBitmap() {
		// The Target is created only once and then reused for later taps on the KakaoTalk button.
		if (kakao_img_target == null) {
			kakao_img_target = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					initKaKao(bitmap);
				}

				// If the image fails to load, no KakaoTalk message is sent and the tap lock is
				// released.
				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
					isTouchFlag = false;
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			};
		}

		// The bitmap is loaded only to learn its proportions. The message itself refers to the
		// image by its kakao_img URL.
		Picasso.with(this).load(kakao_img).into(kakao_img_target);
	}

	/**
	 * Builds and sends a KakaoTalk link message with the invite text, a sized image and an app
	 * button carrying the group index. A KakaoParameterException releases the tap lock.
	 */
	private void initKaKao(Bitmap b) {
		try {
			final KakaoLink kakaoLink = KakaoLink.getKakaoLink(this);
			final KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();

			String text = "[" + g_title + "] " + getString(R.string.invite_group_txt) + "\n(" + getString(R.string.install_app_txt) + ")";
			kakaoTalkLinkMessageBuilder.addText(text);

			// The image is 200 wide, and its height follows the bitmap's height-to-width ratio,
			// with 0.7 used when there is no bitmap (giving 140). A 400x300 bitmap gives 200 *
			// 0.75 = 150, while an 800x200 bitmap gives 50, which is raised to the floor of 81.
			int width = 200;
			int height;
			float img_ratio = 0.7f;
			if (b != null) img_ratio = (float) b.getHeight() / (float) b.getWidth();
			height = (int) (width * img_ratio);
			if (height < 81) height = 81;

			kakaoTalkLinkMessageBuilder.addImage(kakao_img, width, height);
			// Android and iOS both get the same execute parameter, type=1 with the group index.
			// Android also gets a market referrer, and the web URL carries the same query.
			kakaoTalkLinkMessageBuilder.addAppButton(getResources().getString(R.string.move_to_app_txt),
					new AppActionBuilder()
							.addActionInfo(AppActionInfoBuilder.createAndroidActionInfoBuilder()
									.setExecuteParam("type=1&param=" + g_idx)
									.setMarketParam("referrer=kakaolink")
									.build())
							.addActionInfo(AppActionInfoBuilder.createiOSActionInfoBuilder()
									.setExecuteParam("type=1&param=" + g_idx)
									.build())
							.setUrl("http://www.groupapp.example/app/schemeRedirection.asp?type=1&param=" + g_idx)
							.build());
			kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder, this);
		} catch (KakaoParameterException e) {
			isTouchFlag = false;
			e.printStackTrace();
		}
	}

	//문자 메시지 보내기
	private void sendMessage() {
		// The message has three lines: the title with the invite text, the install hint, and the
		// group link.
		StringBuffer message = new StringBuffer();
		message.append("[" + g_title + "] " + getResources().getString(R.string.invite_group_txt)).append("\n");
		message.append("(" + getResources().getString(R.string.install_app_txt) + ")").append("\n");
		message.append("http://www.groupapp.example/app/schemeRedirection.asp?type=1&param=" + g_idx);

		sendSMS(message.toString());
	}

	/**
	 * From KitKat on, a plain-text ACTION_SEND is used. Before that, an sms: ACTION_SENDTO with an
	 * sms_body extra is used. If no activity can take the intent, the tap lock is released.
	 */
	private void sendSMS(String message){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);

			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, message);
			// When no default SMS app is reported, the intent stays open to any app that handles
			// plain-text sends.
			if (defaultSmsPackageName != null)
				sendIntent.setPackage(defaultSmsPackageName);
			try {
				startActivity(sendIntent);
			} catch (ActivityNotFoundException e) {
				isTouchFlag = false;
				Log.d(StaticValue.TAG, "error: " + e);
			}
		} else {

			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
			intent.putExtra("sms_body", message);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				isTouchFlag = false;
				Log.d(StaticValue.TAG, "error: " + e);
			}
		}
	}

	/**
	 * Menu items, including the home arrow, are ignored while the tap lock is held.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(isTouchFlag){
			return false;
		}
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Taps are dropped while isTouchFlag is set. The Facebook, KakaoTalk, SMS and follower buttons
	 * set the lock before they start, but the in-app invite and copy buttons leave it alone.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!isTouchFlag){
				switch (v.getId()) {
				case R.id.teampl_invite_btn:
					// The confirmation popup opens only when sending is allowed and no popup is
					// already open. Otherwise a toast explains that sending is not possible yet.
					if(invite_flag){
						if(!isPopupFlag){
							InvitePopupWindow();
						}
					} else {
						Toast.makeText(FriendInviteActivity.this, getResources()
							.getString(R.string.group_invite_flag), Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.facebook_btn:
					// The lock set here is released by onResume or onPause when the user comes
					// back from Facebook, since the share callbacks do not clear it.
					isTouchFlag = true;
					initFacebook();
					break;
				case R.id.kakao_btn:
					isTouchFlag = true;
					loadBitmap();
					break;
				case R.id.message_btn:
					isTouchFlag = true;
					sendMessage();
					break;
				case R.id.follower_btn:
					isTouchFlag = true;
					Intent mIntent = new Intent(FriendInviteActivity.this, MemberInviteActivity.class);
					mIntent.putExtra("g_idx", g_idx);
					startActivity(mIntent);
					break;
				// The group link is copied as plain text, and a confirmation dialog is shown
				// afterwards.
				case R.id.copy_btn :
					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("label", "http://www.groupapp.example/app/schemeRedirection.asp?type=1&param=" + g_idx);
					clipboard.setPrimaryClip(clip);
					ClipComfirmPopupWidow();
					break;
				}
			}
		}
	};
	
	/**
	 * The handler is created on the main thread and given to CommonAsyncTask, and the countdown
	 * also uses it. Each code in handleMessage stands for one result kind.
	 */
	@SuppressLint("HandlerLeak") 
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// mListData was cleared before the request and handed to it. An empty list gives a
			// toast, and otherwise the selection popup opens.
			case 1:	//회원 정보
				isTouchFlag = false;
				if(mListData.isEmpty()){
					Toast.makeText(FriendInviteActivity.this, getString(R.string.invite_list_empty), Toast.LENGTH_SHORT).show();
				} else {
					InviteListPopupWindow();
				}
				break;
			// The status bundle carries invite_flag and invite_redate, and setTime then either
			// enables the button or starts the countdown from them.
			case 10:	//초대 가능 상태 체크
				isTouchFlag = false;
				invite_flag = msg.getData().getBoolean("invite_flag");
				invite_redate = msg.getData().getInt("invite_redate");
				setTime();
				break;
			// Sent by the countdown task when it reaches zero. It marks invites as allowed and
			// restores the active button.
			case 20:
				invite_flag = true;
				invite_redate = 0;
				teampl_invite_btn.setText(getResources().getText(R.string.friend_invite_btn0));
				teampl_invite_btn.setBackgroundResource(R.drawable.btn_teampl_invite);
				break;
			// After a send, the same status keys come back, so the countdown restarts from the new
			// wait.
			case 50:	//초대 발송 완료
				isTouchFlag = false;
				if(mProgressDialog != null) mProgressDialog.dismiss();
				Toast.makeText(FriendInviteActivity.this, 
						getResources().getString(R.string.invite_complete_txt), Toast.LENGTH_SHORT).show();
				invite_flag = msg.getData().getBoolean("invite_flag");
				invite_redate = msg.getData().getInt("invite_redate");
				setTime();
				break;
			// Any other code is treated as an error or end state: the progress dialog is closed
			// and isTouchFlag is cleared.
			default:
				isTouchFlag = false;
				if(mProgressDialog != null) mProgressDialog.dismiss();
				break;
			}
		}
	};
	
	//초대 가능 친구 리스트
	private void InviteListPopupWindow(){
		// Shows the member list with a checkbox-style toggle for each row. Invites are sent only
		// once at least one member is checked.
		LayoutInflater l = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = l.inflate(R.layout.popup_select_list, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(FriendInviteActivity.this);
		builder.setView(layout);
		
		builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton(R.string.cancel_btn, null);
		
		final AlertDialog dialog = builder.create();
		dialog.show();
		// Closing the list in any way clears both the tap lock and the popup flag.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		// The positive button's listener is replaced after show(), because getButton returns null
		// before that. The replacement stops the dialog from closing by itself, so it can stay
		// open when nothing is checked.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//리스트에서 체크된 대상이 적어도 1개 이상 있는지 체크
				int count = 0;
				// Counts the checked rows. For example, three checked rows out of thirty let the
				// send go ahead, while zero shows a toast and keeps the dialog open.
				for(int i=0; i<mListData.size(); i++){
					if(mListData.get(i).isCheck()) count++;
				}
				if(count == 0){
					Toast.makeText(FriendInviteActivity.this, 
							getString(R.string.invite_select_none), Toast.LENGTH_SHORT).show();
				} else {
					dialog.dismiss();
					// sendInvites is posted rather than called, so it runs after this click
					// handler returns on the main thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							sendInvites();
						}
					});
				}
			}
		});
		
		ListView mList = (ListView) layout.findViewById(R.id.listView);
		final MemberInviteAdapter mAdapter = new MemberInviteAdapter(this, mListData);
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// Each row tap flips that member's check state and redraws the list, but only while no
		// request is in flight.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isTouchFlag) {
					mListData.get(position).setCheck(!mListData.get(position).isCheck());
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	//클립보드 확인 메시지
	public void ClipComfirmPopupWidow() {
		// Shows a single OK dialog that confirms the link was copied. OK and any other dismissal
		// simply close it.
		LayoutInflater l = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = l.inflate(R.layout.popup_ok, null);
		
		TextView txt = (TextView) layout.findViewById(R.id.txt);
		txt.setText(getResources().getText(R.string.group_notice_clip));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(FriendInviteActivity.this);
		builder.setView(layout);
		
		builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
		
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
	
	//초대 전송 전 질문 팝업
	private void InvitePopupWindow(){
		// isPopupFlag is set first so a second tap cannot stack another popup. The dismiss
		// listener below resets it.
		isPopupFlag = true;
		LayoutInflater l = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = l.inflate(R.layout.popup_invite, null);
		
		TextView txt_invite = (TextView) layout.findViewById(R.id.txt_invite);
		String inviteStr = getString(R.string.group_invite_txt);
		Spannable spannable = new SpannableString(inviteStr);
		// Bold covers the text strictly inside the first "[" and the last "]", while the colour
		// also includes both brackets. For "Invite [Members] now", bold spans 8 to 15 ("Members")
		// and the colour spans 7 to 16 ("[Members]").
		spannable.setSpan(new StyleSpan(Typeface.BOLD), inviteStr.indexOf("[") + 1, inviteStr.lastIndexOf("]"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tag_txt)),
				inviteStr.indexOf("["), inviteStr.lastIndexOf("]") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txt_invite.setText(spannable);

		//연령 제한
		String ageStr="";
		// The age line reads unlimited when the group has no age limit, and otherwise shows the
		// start and end ages followed by the age suffix.
		if(appData.isGroup_age_yon()){
			ageStr = getString(R.string.unlimited_age_txt);
		} else {
			ageStr = appData.getGroup_age_str() + " ~ "+ appData.getGroup_age_end() + getString(R.string.age_txt);
		}
		
		//성별
		String genderStr="";
		// The group's sex code is matched against entries 0 to 2 of GROUP_SEX_CODE. Entry 0 means
		// unlimited, and 1 and 2 use the matching GROUP_SEX_TXT label. Any other code leaves the
		// line empty.
		if(appData.getGroup_sex_limit().equals(getResources().getStringArray(R.array.GROUP_SEX_CODE)[0])){
			genderStr = getString(R.string.unlimited_gender_txt);
		} else if(appData.getGroup_sex_limit().equals(getResources().getStringArray(R.array.GROUP_SEX_CODE)[1])){
			genderStr = getResources().getStringArray(R.array.GROUP_SEX_TXT)[1];
		} else if(appData.getGroup_sex_limit().equals(getResources().getStringArray(R.array.GROUP_SEX_CODE)[2])){
			genderStr = getResources().getStringArray(R.array.GROUP_SEX_TXT)[2];
		}
		
		// Four labelled lines, for location, tags, age and gender, are rendered with their values
		// in bold blue through Html.fromHtml.
		Spanned spanned = Html.fromHtml(
					getString(R.string.group_invite_txt1) + " : <font color='#2861ff'><b>" + appData.getGroup_country() + ", " + appData.getGroup_location() + "</b></font>" + "<br />"
					+ getString(R.string.group_invite_txt2) + " : <font color='#2861ff'><b>" + appData.getGroup_tags()+ "</b></font>" + "<br />"
					+ getString(R.string.group_invite_txt3) + " : <font color='#2861ff'><b>" + ageStr + "</b></font>" + "<br />"
					+ getString(R.string.group_invite_txt4) + " : <font color='#2861ff'><b>" + genderStr + "</b></font>");
		
		TextView txt_term = (TextView) layout.findViewById(R.id.txt_term);
		txt_term.setText(spanned);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(FriendInviteActivity.this);
		builder.setView(layout);
		
		builder.setPositiveButton(getResources().getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming does nothing while a request holds the lock. Otherwise it
						// closes the popup and posts the member fetch.
						if(!isTouchFlag){
							dialog.dismiss();
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									fetchInviteMembers();
								}
							});
						}
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel_btn), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling also releases the tap lock, and the dismiss listener then
						// resets both flags again.
						isTouchFlag = false;
						dialog.dismiss();
					}
				});
		
		final AlertDialog dialog = builder.create();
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
	
	//초대 가능 멤버 정보 요청
	private void fetchInviteMembers(){
		// The lock is held from here until mHandler handles the reply, and the old list is emptied
		// before the request is sent.
		isTouchFlag = true;
		mListData.clear();
		RbPreference pref = new RbPreference(this);
		
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_44104);
			
			JSONObject data = new JSONObject();
			// The request asks for at most 30 invitable members. The member index comes from the
			// stored preference, or 0 when none is stored.
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("g_idx", g_idx);
			data.put("max", 30);
			
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A JSONException above is only printed, so the request is still sent with whatever fields
		// were set.
		CommonAsyncTask.getInstance(this, mHandler).FR_44104(json, mListData);
	}
	
	//초대 가능 상태 정보 요청
	private void loadInviteStatus(){
		// Runs on every resume with the same member and group fields as the other requests, and it
		// has no list payload.
		isTouchFlag = true;
		RbPreference pref = new RbPreference(this);
		
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_44106);
			
			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("g_idx", g_idx);
			
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply is handled under code 10 of mHandler, which sets invite_flag and
		// invite_redate.
		CommonAsyncTask.getInstance(this, mHandler).FR_44106(json);
	}
	
	//초대 발송 요청
	private void sendInvites(){
		// The progress dialog stays up until mHandler handles code 50 or any unlisted code.
		isTouchFlag = true;
		mProgressDialog = ProgressDialog.show(this, "", getResources().getText(R.string.loading), true);
		RbPreference pref = new RbPreference(this);
		
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_44108);

			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("g_idx", g_idx);
			
			// subdata holds one object with m_idx for each checked member, in list order. With no
			// checks it would be empty, but the list popup blocks that case.
			JSONArray target = new JSONArray();
			for(int i=0; i<mListData.size(); i++){
				if(mListData.get(i).isCheck()){
					JSONObject obj = new JSONObject();
					obj.put("m_idx", mListData.get(i).getM_idx());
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
		// The reply arrives in mHandler, where code 50 reports success and restarts the countdown
		// from the new status.
		CommonAsyncTask.getInstance(this, mHandler).FR_44108(json);
	}
}
