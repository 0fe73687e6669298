/*
 * Runs the app's start screen: it picks a Korean or English locale, starts the analytics, crash
 * and login SDKs, and sends a version check through CommonAsyncTask with mHandler as the reply
 * target. Login routing starts in isLoginCheck, which runs on handler message 8000 or when the
 * update popup closes without opening the store; a saved login flag leads to a login request, and
 * otherwise the sign-in buttons fade in and the background slides crossfade. Facebook and Kakao
 * sign-in write the account fields to RbPreference and post message 10, which asks the server
 * whether that account has joined. isTouchFlag blocks repeat taps while a request or screen change
 * is pending, and message 1 opens the guide or main screen and finishes every activity in
 * appData's intro list.
 */
package kr.bralevex.ucanet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.LoginButton;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.log.Logger;
import com.metaps.analytics.Analytics;
import com.metaps.common.Metaps;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.Locale;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroActivity extends Activity {

	/**
	 * The application object, cast from getApplicationContext(); it keeps the intro activity list
	 * that handler message 1 finishes, and the app version name.
	 */
	private ApplicationData appData;
	private String ver_name;
	/**
	 * Set to true while a request or screen change is pending, and the click handlers and the
	 * options menu ignore input while it is true; onResume, notLogin, the dismiss listeners and
	 * handler cases 8001, 9000 and 9999 clear it.
	 */
	private boolean isTouchFlag = false;
	/**
	 * True while an update or Kakao popup is open, so a second 8001 message does not stack another
	 * update popup.
	 */
	private boolean isPopupFlag = false;
	/**
	 * Set when the user chooses to open the store, so the update popup's dismiss listener does not
	 * start the login check while this activity is finishing.
	 */
	private boolean isMarketOpen = false;
	private LinearLayout bottom_layout;
	private View mIntroBg1, mIntroBg2, mIntroBg3, mIntroBg4;
	private LinearLayout mIntroTxt1, mIntroTxt2, mIntroTxt3;
	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Read from the launch intent in init (0 or false when absent) and forwarded unchanged to the
	 * guide or main screen in handler case 1.
	 */
	private int scheme_type;
	private int scheme_param;
	private boolean fromPush = false;

	/**
	 * Receives activity results from the Facebook login screen through onActivityResult and passes
	 * them to the callback registered in init.
	 */
	private CallbackManager callbackManager;
	/**
	 * Holds the tracker created when a Facebook token exists but the profile has not loaded yet;
	 * it stops itself on the first profile change.
	 */
	private ProfileTracker profileTracker;
	private Button facebookButton;
	private LoginButton loginButton;
	private TextView loginBtnTxt;
	private Button buttonQuestion;
	/**
	 * Registered with the current Kakao session in onCreate and removed in onDestroy, so it does
	 * not outlive this activity.
	 */
	private SessionCallback callback;
	/**
	 * True while the Kakao session is open; the Kakao text view only starts the profile request
	 * when it is true.
	 */
	private boolean isKakaoLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		//페이스북
		FacebookSdk.sdkInitialize(getApplicationContext());
		// Must be created before init registers the LoginManager callback against it.
		callbackManager = CallbackManager.Factory.create();

		//카카오
		callback = new SessionCallback();
		Session.getCurrentSession().addCallback(callback);

		//crashlytics
		Fabric.with(this, new Crashlytics());

		// The list is reset before this activity adds itself, so message 1 finishes this screen
		// and whatever is added to the list after it.
		appData = (ApplicationData) getApplicationContext();
		appData.initActIntroList();
		appData.addActIntroList(this);
		appData.setDeviceLocale(Locale.getDefault());

		final RbPreference pref = new RbPreference(this);

		//언어설정
		Locale locale;
		// A saved "ko" selects Korean and "en" selects English; any other value, including the
		// empty default, falls back to the device locale saved just above.
		if(pref.getValue("language", "").equals("ko"))
			locale = Locale.KOREAN;
		else if(pref.getValue("language", "").equals("en"))
			locale = Locale.ENGLISH;
		else locale = appData.getDeviceLocale(); //기기 설정 언어 값을 가져옴
		
		Log.d(StaticValue.TAG, "pref_language: " + pref.getValue("language", "") + " / " + locale.getLanguage() + " / " + appData.getDeviceLocale().getLanguage());

		// Clamps to the two supported languages: a device set to Japanese with no saved preference
		// ends up with English.
		if(!locale.getLanguage().equals(Locale.KOREAN.getLanguage()) && !locale.getLanguage().equals(Locale.ENGLISH.getLanguage()))
			locale = Locale.ENGLISH;

		// The configuration is updated before setContentView so that the inflated layout resolves
		// its strings in the chosen locale.
		Configuration config = getResources().getConfiguration();
		config.locale = locale;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());

		setContentView(R.layout.activity_intro);

		Metaps.initialize(this, getResources().getString(R.string.metaps_analytics_app_id));
		Analytics.start(this);

		//init함수 호출(변수 초기화, 버튼 인터페이스 생성..)
		init();

		//업데이트 체크
		checkVersion();
	}

	@Override
	public void onResume(){
		super.onResume();
		// Returning from the join, login or settings screen leaves the flag set by the tap that
		// opened them, so it is cleared here.
		isTouchFlag = false;

		// The Kakao LoginButton shows only while the session is closed; with an open session the
		// text view handles the tap instead.
		if (Session.getCurrentSession().isClosed()) {
			isKakaoLogin = false;
			loginButton.setVisibility(View.VISIBLE);
		} else {
			isKakaoLogin = true;
			loginButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any queued message 1 so the next screen is not started from a destroyed activity.
		mHandler.removeMessages(1);
		unbindDrawables(findViewById(R.id.layout));
		// The views are nulled after unbinding because the animation end listeners and crossfade
		// check these fields for null; a pending animation then ends the slide chain instead of
		// touching released views.
		bottom_layout = null;
		mIntroBg1 = null;
		mIntroBg2 = null;
		mIntroBg3 = null;
		mIntroBg4 = null;
		mIntroTxt1 = null;
		mIntroTxt2 = null;
		mIntroTxt3 = null;
		facebookButton = null;
		loginButton = null;
		loginBtnTxt = null;
		buttonQuestion = null;
		Session.getCurrentSession().removeCallback(callback);
	}

	@Override
	public void onStop() {
		super.onStop();
		Analytics.stop(this);
	}

	//메모리 해제
	private void unbindDrawables(View view) {
		// Walks the view tree depth first, detaching each background drawable's callback and then
		// emptying each ViewGroup.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// AdapterView is skipped because it does not support removeAllViews and would throw
		// UnsupportedOperationException.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	private void init() {
		Window window = getWindow();
		// setStatusBarColor exists only from API 21, so older devices keep the default status bar.
		if(Build.VERSION.SDK_INT >= 21)
			window.setStatusBarColor(getResources().getColor(R.color.main_color_dark_intro));

		Intent getI = getIntent();
		scheme_type = getI.getIntExtra("type", 0);
		scheme_param = getI.getIntExtra("param", 0);
		fromPush = getI.getBooleanExtra("fromPush", false);
		//푸쉬로 들어온건지 표시했으면 초기화 시켜줌
		if(fromPush)
			FirebaseMessagingListenerService.notiContent.clear();

		//App Version Name
		try {
			// The version name is stored in appData and later sent by checkVersion.
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			ver_name = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		appData.setAppVer(ver_name);

		bottom_layout = (LinearLayout)findViewById(R.id.bottom_layout);
		// The sign-in area stays hidden and unclickable until notLogin fades it in.
		bottom_layout.setVisibility(View.INVISIBLE);
		bottom_layout.setClickable(false);

		mIntroBg1 = findViewById(R.id.intro_bg1);
		mIntroBg2 = findViewById(R.id.intro_bg2);
		mIntroBg3 = findViewById(R.id.intro_bg3);
		mIntroBg4 = findViewById(R.id.intro_bg4);
		mIntroTxt1 = (LinearLayout)findViewById(R.id.intro_txt1);
		mIntroTxt2 = (LinearLayout)findViewById(R.id.intro_txt2);
		mIntroTxt3 = (LinearLayout)findViewById(R.id.intro_txt3);

		// Only the fourth background starts visible, since it is the frame the first crossfade
		// step fades out of.
		mIntroBg1.setVisibility(View.GONE);
		mIntroBg2.setVisibility(View.GONE);
		mIntroBg3.setVisibility(View.GONE);
		mIntroBg4.setVisibility(View.VISIBLE);
		mIntroTxt1.setVisibility(View.GONE);
		mIntroTxt2.setVisibility(View.GONE);
		mIntroTxt3.setVisibility(View.GONE);

		LoginManager.getInstance().registerCallback(callbackManager,
			new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					// A successful Facebook login can arrive before the profile is loaded; the
					// tracker then waits for the first profile change and stops itself so
					// requestFacebook runs once. Cancel and error leave the screen unchanged.
					if(Profile.getCurrentProfile() == null) {
						profileTracker = new ProfileTracker() {
							@Override
							protected void onCurrentProfileChanged(
								Profile oldProfile,
								Profile currentProfile) {
								profileTracker.stopTracking();
								requestFacebook();
							}
						};
					} else
						requestFacebook();
				}

				@Override
				public void onCancel() {}

				@Override
				public void onError(FacebookException e) {}
			}
		);

		facebookButton= (Button) findViewById(R.id.facebook_btn);
		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a stored token the login dialog is skipped; without one, login asks for
				// public_profile and email and the result returns through onActivityResult to the
				// callback registered above.
				if (AccessToken.getCurrentAccessToken() != null) {
					if(Profile.getCurrentProfile() == null) {
						profileTracker = new ProfileTracker() {
							@Override
							protected void onCurrentProfileChanged(
								Profile oldProfile,
								Profile currentProfile) {
								profileTracker.stopTracking();
								requestFacebook();
							}
						};
					} else
						requestFacebook();
				} else {
					LoginManager.getInstance().logInWithReadPermissions(IntroActivity.this, Arrays.asList("public_profile", "email"));
				}
			}
		});

		buttonQuestion = (Button) findViewById(R.id.btn_question);
		buttonQuestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the settings screen in mode 7 with the title string passed as an extra,
				// expecting a result under SETTING_CODE.
				Intent mIntent = new Intent(IntroActivity.this, SettingActivity.class);
				mIntent.putExtra("title", getResources().getText(R.string.setting_4_1));
				mIntent.putExtra("type", 7);
				startActivityForResult(mIntent, StaticValue.SETTING_CODE);
			}
		});

		loginButton = (LoginButton) findViewById(R.id.com_kakao_login);
		loginBtnTxt = (TextView) findViewById(R.id.kakao_txt);
		loginBtnTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the session is closed the Kakao LoginButton is visible and handles sign-in
				// itself, so this view only acts when a session is already open.
				if(isKakaoLogin)
					onSessionOpened();
			}
		});

		Button join_btn = (Button)findViewById(R.id.join_btn);
		join_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Phone sign-up clears sns_id and name, records the "tel" join path and posts
				// message 30, which opens JoinActivity.
				if(!isTouchFlag) {
					isTouchFlag = true;
					final RbPreference pref = new RbPreference(IntroActivity.this);
					pref.put("sns_id", "");
					pref.put("os_type", "android");
					pref.put("join_path", "tel");
					pref.put("name", "");
					mHandler.sendEmptyMessage(30);
				}
			}
		});

		TextView login_btn = (TextView)findViewById(R.id.login_btn);
		SpannableString content = new SpannableString(getString(R.string.intro_login_txt_1) + " " + getString(R.string.intro_login_txt_2));
		// The underline starts at the first occurrence of the second string and runs to the end,
		// so with texts "A" and "B" the content "A B" is underlined from index 2 to 3.
		content.setSpan(new UnderlineSpan(), content.toString().indexOf(getString(R.string.intro_login_txt_2)),content.length(), 0);
		login_btn.setText(content);
		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isTouchFlag) {
					isTouchFlag = true;
					Intent mIntent = new Intent(IntroActivity.this, LoginActivity.class);
					startActivity(mIntent);
				}
			}
		});

		badgeTo0();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu input is refused while a request or screen change is pending.
		if(isTouchFlag) return false;

		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * 앱을 실행하면 0으로 설정하는 배지
	 */
	public void badgeTo0(){
		// Broadcasts the launcher badge update intent with a count of 0 and this app's package and
		// start class names.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", 0);
		intent.putExtra("badge_count_package_name", "kr.bralevex.ucanet");
		intent.putExtra("badge_count_class_name", "kr.bralevex.ucanet.IntroActivity");
		sendBroadcast(intent);
	}

	//핸들러
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 8001:
					isTouchFlag = false;
					// The version to show comes from the message's data bundle under "version".
					if(!isPopupFlag)
						UpdatePopupWidow(bottom_layout, msg.getData().getString("version"));
					break;

				case 10:
					requestJoinCheck();
					break;

				case 8000:
					isLoginCheck();
					break;

				case 9000:
					// Clears every saved login field so the next start does not try the automatic
					// login again.
					final RbPreference pref = new RbPreference(IntroActivity.this);
					pref.put("isLogin", false); // 로그인 여부
					pref.put("sns_id", ""); // SNS ID
					pref.put("join_path", ""); // 가입경로 - tel, facebook, kakao
					pref.put("name", ""); // 유저 닉네임
					pref.put("email", ""); // 이메일 주소
					isTouchFlag = false;
					// A refused automatic login leaves the sign-in buttons hidden; they show as after
					// a start without a login.
					if(bottom_layout != null && bottom_layout.getVisibility() != View.VISIBLE)
						notLogin();
					break;

				case 30:
					Intent mIntent = new Intent(IntroActivity.this, JoinActivity.class);
					startActivity(mIntent);
					break;

				case 1:
					// The guide screen is shown until the "show_guide" preference is true; after
					// that the main screen opens directly.
					final RbPreference anim = new RbPreference(IntroActivity.this);
					Intent mAntIntent = new Intent();
					if(!anim.getValue("show_guide", false)){
						mAntIntent.setClass(IntroActivity.this, GuideActivity.class);
					} else {
						mAntIntent.setClass(IntroActivity.this, MainActivity.class);
					}
					mAntIntent.putExtra("type", scheme_type);
					mAntIntent.putExtra("param", scheme_param);
					mAntIntent.putExtra("fromPush", fromPush);
					startActivity(mAntIntent);
					// Finishes every activity collected in the intro list, this one included, then
					// empties the list so the finished activities are no longer referenced.
					for(int i = 0; i < appData.getActIntroList().size(); i++)
						((Activity) appData.getActIntroList().get(i)).finish();
					appData.getActIntroList().clear();
					break;

				case 9999:
					isTouchFlag = false;
					break;

				default:
					break;
			}
		}
	};

	//로그인 여부 판단 분기점
	private void isLoginCheck(){
		final RbPreference pref = new RbPreference(IntroActivity.this);
		// The saved "isLogin" flag decides between an automatic login request and the sign-in
		// screen.
		if(pref.getValue("isLogin", false))
			requestLogin();
		else
			notLogin();
	}
	//비로그인 일때 인트로
	protected void notLogin() {
		isTouchFlag = false;
		// bottom_layout is null after onDestroy, so a late call does nothing.
		if(bottom_layout != null) {
			// The sign-in area fades in over 1000 ms from a reset state, and the slide chain
			// starts only when that fade ends.
			bottom_layout.setAlpha(0f);
			mIntroBg4.setAlpha(1f);
			bottom_layout.setVisibility(View.VISIBLE);
			mIntroBg1.setVisibility(View.GONE);
			mIntroBg2.setVisibility(View.GONE);
			mIntroBg3.setVisibility(View.GONE);
			mIntroBg4.setVisibility(View.VISIBLE);
			mIntroTxt1.setVisibility(View.GONE);
			mIntroTxt2.setVisibility(View.GONE);
			mIntroTxt3.setVisibility(View.GONE);
			bottom_layout.setClickable(true);
			bottom_layout.animate()
					.alpha(1f)
					.setDuration(1000)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							crossfade(1);
						}
					});
		}
	}
	private void crossfade(int i) {
		// Runs one step of a four-step slide chain; each step starts the next from an end
		// listener, and step 4 starts none, so the chain stops with the fourth background showing.
		// The null checks end the chain once onDestroy has released the views.
		if(null != mIntroBg1 && null != mIntroBg2 && null != mIntroBg3 && null != mIntroBg4
				&& null != mIntroTxt1 && null != mIntroTxt2 && null != mIntroTxt3) {
			switch(i) {
				case 1:
					mIntroTxt1.setAlpha(0f);
					mIntroBg1.setAlpha(0f);
					mIntroTxt1.setVisibility(View.VISIBLE);
					mIntroBg1.setVisibility(View.VISIBLE);
					// Step 1: the first background fades in over 5000 ms while the fourth fades
					// out, and the first text fades in from 2500 ms to 5000 ms.
					mIntroTxt1.animate().alpha(1f).setDuration(2500).setStartDelay(2500).setListener(null);
					mIntroBg1.animate().alpha(1f).setDuration(5000).setListener(null);
					mIntroBg4.animate().alpha(0f).setDuration(5000).setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							if(null != mIntroBg4) {
								mIntroBg4.setVisibility(View.GONE);
								crossfade(2);
							}
						}
					});
					break;
				case 2:
					mIntroTxt2.setAlpha(0f);
					mIntroBg2.setAlpha(0f);
					mIntroTxt2.setVisibility(View.VISIBLE);
					mIntroBg2.setVisibility(View.VISIBLE);
					// Step 2: from 2500 ms to 7500 ms the first background fades out as the second
					// fades in; the first text fades out from 2500 ms to 5000 ms and the second
					// text fades in from 5000 ms to 7500 ms.
					mIntroTxt2.animate().alpha(1f).setDuration(2500).setStartDelay(5000).setListener(null);
					mIntroBg2.animate().alpha(1f).setDuration(5000).setStartDelay(2500).setListener(null);
					mIntroTxt1.animate().alpha(0f).setDuration(2500).setStartDelay(2500).setListener(null);
					mIntroBg1.animate().alpha(0f).setDuration(5000).setStartDelay(2500).setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							if(null != mIntroBg1 && null != mIntroTxt1) {
								mIntroBg1.setVisibility(View.GONE);
								mIntroTxt1.setVisibility(View.GONE);
								crossfade(3);
							}
						}
					});
					break;
				case 3:
					mIntroTxt3.setAlpha(0f);
					mIntroBg3.setAlpha(0f);
					mIntroTxt3.setVisibility(View.VISIBLE);
					mIntroBg3.setVisibility(View.VISIBLE);
					// Step 3 repeats the step 2 timing with the second slide fading out and the
					// third fading in.
					mIntroTxt3.animate().alpha(1f).setDuration(2500).setStartDelay(5000).setListener(null);
					mIntroBg3.animate().alpha(1f).setDuration(5000).setStartDelay(2500).setListener(null);
					mIntroTxt2.animate().alpha(0f).setDuration(2500).setStartDelay(2500).setListener(null);
					mIntroBg2.animate().alpha(0f).setDuration(5000).setStartDelay(2500).setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							if(null != mIntroBg2 && null != mIntroTxt2) {
								mIntroBg2.setVisibility(View.GONE);
								mIntroTxt2.setVisibility(View.GONE);
								crossfade(4);
							}
						}
					});
					break;
				case 4:
					mIntroBg4.setAlpha(0f);
					mIntroBg4.setVisibility(View.VISIBLE);
					// setListener(null) clears the listener step 1 left on this view's animator,
					// so fading the fourth background back in does not start step 2 again.
					mIntroBg4.animate().alpha(1f).setDuration(5000).setStartDelay(2500).setListener(null);
					mIntroTxt3.animate().alpha(0f).setDuration(2500).setStartDelay(2500).setListener(null);
					mIntroBg3.animate().alpha(0f).setDuration(5000).setStartDelay(2500).setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							if(null != mIntroBg3 && null != mIntroTxt3) {
								mIntroBg3.setVisibility(View.GONE);
								mIntroTxt3.setVisibility(View.GONE);
							}
						}
					});
					break;
				default:
					break;
			}
		}
	}


	private void requestFacebook() {
		// Requests only the "email" field; an account that returns no email is stored with an
		// empty string.
		GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				try {
					if(object.has("email"))
						onFacebookStateChange(object.getString("email"));
					else
						onFacebookStateChange("");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		Bundle parameters = new Bundle();
		parameters.putString("fields", "email");
		request.setParameters(parameters);
		request.executeAsync();
	}

	private void onFacebookStateChange(String email) {
		RbPreference pref = new RbPreference(this);

		// Nothing is stored unless both the token and the profile are present.
		boolean token = AccessToken.getCurrentAccessToken() != null;
		Profile profile = Profile.getCurrentProfile();

		Log.d(StaticValue.TAG, "token: " + token + ", profile: " + profile);

		if(token && profile != null) {

			Log.d(StaticValue.TAG, "fb_id: " + profile.getId());
			Log.d(StaticValue.TAG, "name: " + profile.getName().replace(" ", ""));
			Log.d(StaticValue.TAG, "email: " + email);

			pref.put("sns_id", profile.getId());
			pref.put("os_type", "android");
			pref.put("join_path", "facebook");
			// Spaces are removed from the name, so "Ab Cd" is stored as "AbCd".
			pref.put("name", profile.getName().replace(" ", ""));
			pref.put("email", email);
			// Message 10 makes the handler run requestJoinCheck with the fields just saved.
			mHandler.sendEmptyMessage(10);
		}
	}


	/**
	 * Reached from the Kakao text view and from SessionCallback when a session opens without a
	 * saved login.
	 */
	protected void onSessionOpened() {
		requestMe();
	}

	private void requestMe() {
		UserManagement.requestMe(new MeResponseCallback() {
			@Override
			public void onSuccess(UserProfile userProfile) {
				// 로그인 성공
				Log.d(StaticValue.TAG, userProfile.toString());
				Log.d(StaticValue.TAG, "getId : " + userProfile.getId());
				Log.d(StaticValue.TAG, "getNickname : " + userProfile.getNickname());
				Log.d(StaticValue.TAG, "getProfileImage : " + userProfile.getProfileImagePath());
				Log.d(StaticValue.TAG, "getEmail : " + userProfile.getEmail());

				userProfile.saveUserToCache();

				final RbPreference pref = new RbPreference(IntroActivity.this);
				// The numeric Kakao id is stored as a string, so it goes into the same sns_id
				// field as the Facebook id.
				pref.put("sns_id", userProfile.getId() + "");
				pref.put("os_type", "android");
				pref.put("join_path", "kakao");
				pref.put("name", userProfile.getNickname());
				pref.put("email", userProfile.getEmail());
				mHandler.sendEmptyMessage(10);
			}

			@Override
			public void onSessionClosed(ErrorResult errorResult) {
				// 로그인 필요
				Log.d("TEST", "onSessionClosed");
				// On a closed session, a missing sign-up or a failure, the Kakao LoginButton is
				// shown again and its label is set to the join text.
				isKakaoLogin = false;
				loginButton.setVisibility(View.VISIBLE);
				loginBtnTxt.setText(getResources().getString(R.string.join_kakao));
			}

			@Override
			public void onNotSignedUp() {
				// 회원가입 필요
				Log.d("TEST", "onNotSignedUp");
				isKakaoLogin = false;
				loginButton.setVisibility(View.VISIBLE);
				loginBtnTxt.setText(getResources().getString(R.string.join_kakao));
			}

			@Override
			public void onFailure(ErrorResult errorResult) {
				Log.d("TEST", "onFailure");
				String message = "failed to get user info. msg=" + errorResult;
				Logger.d(message);

				isKakaoLogin = false;
				loginButton.setVisibility(View.VISIBLE);
				loginBtnTxt.setText(getResources().getString(R.string.join_kakao));
			}
		});
	}


	/**
	 * Follows the Kakao session state for this activity between onCreate and onDestroy.
	 */
	private class SessionCallback implements ISessionCallback {
		@Override
		public void onSessionOpened() {
			isKakaoLogin = true;
			final RbPreference pref = new RbPreference(IntroActivity.this);
			// With a saved login the automatic login request is already handling sign-in, so the
			// Kakao profile is not requested again.
			if(!pref.getValue("isLogin", false))
				IntroActivity.this.onSessionOpened();
		}

		@Override
		public void onSessionOpenFailed(KakaoException exception) {
			if(exception != null)
				Logger.e(exception);
			isKakaoLogin = false;
			loginButton.setVisibility(View.VISIBLE);
			loginBtnTxt.setText(getResources().getString(R.string.join_kakao));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Kakao session consumes its own results first and returns early; every other result
		// goes to the Facebook callback manager.
		if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	//KAKAO TALK API FAIL POPUP WINDOW
	public void KakaoFailPopupWidow(View view) {
		// The dismiss listener clears both the popup and touch flags, so input is accepted again
		// after the popup closes.
		isPopupFlag = true;
		LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater1.inflate(R.layout.popup_ok, null);

		TextView txt=(TextView)layout.findViewById(R.id.txt);
		txt.setText(getResources().getText(R.string.kakao_fail_txt));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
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

	//UPDATE POPUP WINDOW
	public void UpdatePopupWidow(View view, final String version) {
		isPopupFlag = true;
		LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater1.inflate(R.layout.popup_ok, null);

		TextView txt=(TextView)layout.findViewById(R.id.txt);
		// Replaces the "0.0.0" text inside the update message with the version from handler case
		// 8001.
		txt.setText(getResources().getText(R.string.update_txt).toString().replace("0.0.0", version));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.yes_btn),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				// With the store opened this activity finishes; if no activity can open the market
				// link, isMarketOpen is reset so the dismiss listener still runs the login check.
				isMarketOpen = true;
				Intent mIntent = new Intent(android.content.Intent.ACTION_VIEW);
				mIntent.setData(Uri.parse("market://details?id=kr.bralevex.ucanet&hl=ko"));
				try {
					startActivity(mIntent);
				} catch (ActivityNotFoundException e) {
					isMarketOpen = false;
					dialog.dismiss();
					return;
				}
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.later_btn),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Choosing "later", or failing to open the store, continues into the login check;
				// after the store opens it is skipped because this activity is finishing.
				if(!isMarketOpen) {
					isPopupFlag = false;
					isLoginCheck();
					dialog.dismiss();
				}
			}
		});
	}

	//로그인 요청
	private void requestLogin(){
		// The request body has the shape {"url": FR_21104, "params": {"data": {"idx": ...}}}, with
		// idx read from preferences and 0 when none is saved.
		isTouchFlag = true;
		final RbPreference pref = new RbPreference(IntroActivity.this);
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_21104);
			JSONObject data = new JSONObject();
			data.put("idx", pref.getValue("idx", 0));
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(IntroActivity.this, mHandler).FR_21104(json);
	}

	//회원가입 여부
	private void requestJoinCheck() {
		// Uses the same body shape as requestLogin, sending the saved sns_id and join_path that
		// the Facebook, Kakao or phone path wrote just before.
		isTouchFlag = true;
		final RbPreference pref = new RbPreference(IntroActivity.this);
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_21106);
			JSONObject data = new JSONObject();
			data.put("sns_id", pref.getValue("sns_id", ""));
			data.put("join_path", pref.getValue("join_path", ""));
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(IntroActivity.this, mHandler).FR_21106(json);
	}

	//버전 체크
	private void checkVersion() {
		// Sends the version name with an "iversion" of "0"; the touch flag stays set until a
		// handler case or a popup clears it.
		isTouchFlag = true;
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_81102);
			JSONObject data = new JSONObject();
			data.put("version", ver_name);
			data.put("iversion", "0");
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);

			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(IntroActivity.this, mHandler).FR_81102(json);
	}
}
