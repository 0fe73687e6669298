/*
 * Runs the account settings screen: it shows the member's id and join-path icon, opens password
 * change, asks for confirmation before withdrawal, and links or unlinks Facebook and Kakao
 * accounts. Facebook login results and the Kakao SessionCallback (onSessionOpened, then requestMe)
 * both pass an SNS user id into requestSnsConnect. That method shows a progress dialog and hands a
 * JSON request to CommonAsyncTask, whose reply comes back to mHandler as a message code.
 * isTouchFlag blocks further taps while a request or dialog is pending, and isPopupFlag stops
 * popups from stacking. facebook_conn and kakao_conn hold the connection state that mHandler
 * compares against the server's reply.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.LoginButton;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.log.Logger;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.FirebaseMessagingListenerService;
import kr.bralevex.ucanet.IntroActivity;
import kr.bralevex.ucanet.MemberPassModActivity;
import kr.bralevex.ucanet.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountFragment extends Fragment {
	private View view;
	private ApplicationData appData;
	
	private ImageView member_type;
	private TextView member_id;
	private RelativeLayout password, withdrawal;

	private CallbackManager callbackManager;

	private LoginButton loginButton;										// 카카오
	private ProgressDialog mProgressDialog;
	
	/**
	 * Set true when a request starts; cleared by mHandler, the login callbacks, dialog dismiss
	 * listeners and onResume. While it is true, clicks are ignored.
	 */
	private boolean isTouchFlag = false;
	/**
	 * True while the withdrawal or Kakao failure popup is open, so a second one is not shown on
	 * top of it.
	 */
	private boolean isPopupFlag = false;
	private boolean facebook_conn = false;									// 페이스북 계정연결 여부
	private boolean kakao_conn = false;										// 카카오 계정연결 여부
	/**
	 * Decides whether onActivityResult routes results to the Facebook callback manager (true) or
	 * the Kakao session (false); requestSnsConnect resets it to false.
	 */
	private boolean reqFacebook = false;
    
    private SessionCallback callback = new SessionCallback();

	public static AccountFragment newInstance() {
		AccountFragment fragment = new AccountFragment();
		return fragment;
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance survives configuration changes, so its fields persist while
		// onCreateView rebuilds the view each time.
		setRetainInstance(true);
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_account, container, false);
		// The application context must be an ApplicationData, or this cast throws
		// ClassCastException.
		appData = (ApplicationData) getActivity().getApplicationContext();
		
		init();
		// Runs after init, so facebook_conn is recomputed from the current Facebook access token.
		connCheck();

		return view;
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	
		// Re-enables taps when the screen comes back, for example after returning from the
		// password change activity.
		isTouchFlag = false;
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	// Detaches the Kakao session callback so that the session cannot call back into a
    	// destroyed fragment.
    	Session.getCurrentSession().removeCallback(callback);
    }
    
    @Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Because the instance is retained, the old view tree's drawables are unbound and the view
		// references are nulled so the discarded hierarchy can be released.
		unbindDrawables(view);
		
		member_id = null;
		password = null;
		withdrawal = null;
		
		loginButton = null;
		
		view = null;
	}
	
	/**
	 * Recursively clears every background drawable's callback, then empties each ViewGroup after
	 * visiting its children, so child indexes stay valid during the loop. AdapterView is skipped
	 * because its removeAllViews throws UnsupportedOperationException.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) view.getBackground().setCallback(null);
		
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) unbindDrawables(((ViewGroup) view).getChildAt(i));
			((ViewGroup) view).removeAllViews();
		}
	}
	
	private void init() {
		member_type = (ImageView)view.findViewById(R.id.member_type);
		member_id = (TextView)view.findViewById(R.id.member_id);
		password = (RelativeLayout)view.findViewById(R.id.password);
		withdrawal = (RelativeLayout)view.findViewById(R.id.withdrawal);
		
		password.setOnClickListener(clickListener);
		withdrawal.setOnClickListener(clickListener);
		
		// The SDK must be initialized before CallbackManager and LoginManager are used below.
		FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
		
		callbackManager = CallbackManager.Factory.create();
		// On success the Facebook user id goes to requestSnsConnect with "Facebook". Error and
		// cancel only unlock taps.
		LoginManager.getInstance().registerCallback(callbackManager,
		new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				requestSnsConnect(loginResult.getAccessToken().getUserId(), "Facebook");
			}

			@Override
			public void onError(FacebookException error) { isTouchFlag = false; }

			@Override
			public void onCancel() { isTouchFlag = false; }
		});
		
		RbPreference pref = new RbPreference(getActivity());
		if(AccessToken.getCurrentAccessToken() != null) facebook_conn = true;
		
		// The previous callback is removed before a new one is added, so repeated onCreateView
		// calls on the retained instance never leave more than one registered with the session.
		Session.getCurrentSession().removeCallback(callback);
		callback = new SessionCallback();
		Session.getCurrentSession().addCallback(callback);
	    
	    if(Session.getCurrentSession().isOpened()) kakao_conn = true;
	    
	    // Shows the stored email when it is non-empty; otherwise it shows the stored phone number,
	    // which falls back to "".
	    if(!pref.getValue("email", "").equals("")) member_id.setText(pref.getValue("email", ""));
	    else member_id.setText(pref.getValue("tel", ""));
	    
	    // For "facebook" or "kakao" the password row is hidden and the matching icon is shown; any
	    // other value leaves the layout defaults.
	    String joinPath = pref.getValue("join_path", "");
	    
		if(joinPath.equals("facebook")) {
			password.setVisibility(View.GONE);
			member_type.setBackgroundResource(R.drawable.setting_ico_facebook_on);
		} else if(joinPath.equals("kakao")) {
			password.setVisibility(View.GONE);
			member_type.setBackgroundResource(R.drawable.setting_ico_kakao_on);
		}
	}
	
	private void connCheck() {
		facebook_conn = (AccessToken.getCurrentAccessToken() != null);
	}
	
    /**
     * Called through SessionCallback once the Kakao session opens.
     */
    protected void onSessionOpened() { requestMe(); }
	
    /**
     * On success the numeric Kakao profile id is turned into a string and sent as a "Kakao"
     * connect request. Every other outcome marks Kakao as disconnected and shows the login button
     * if one exists.
     */
    private void requestMe() {
		UserManagement.requestMe(new MeResponseCallback() {
			@Override
			public void onSuccess(UserProfile userProfile) {
        		Log.d("TEST","getId : "+ userProfile.getId());
        		requestSnsConnect(userProfile.getId()+"", "Kakao");
			}
	
        	@Override
        	public void onSessionClosed(ErrorResult errorResult) {
        		Log.d("TEST","onSessionClosed");
        		kakao_conn = false;
        		if(loginButton != null) loginButton.setVisibility (View.VISIBLE);
        	}
	
        	@Override
        	public void onNotSignedUp(){
        		Log.d("TEST","onNotSignedUp");
        		kakao_conn = false;
        		if(loginButton != null) loginButton.setVisibility (View.VISIBLE);
        	}
	
        	@Override
        	public void onFailure(ErrorResult errorResult){
        		Log.d("TEST","onFailure");
        		String message = "failed to get user info. msg=" + errorResult;
        		Logger.d(message);
        		
        		kakao_conn = false;
        		if(loginButton != null) loginButton.setVisibility (View.VISIBLE);
        	}
		});
	}
	
    private View.OnClickListener clickListener = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		// All clicks are dropped while a request is in flight, and withdrawal is also dropped
    		// while a popup is already open.
    		if(!isTouchFlag) {
    			switch (v.getId()) {
    			case R.id.password:
    				Intent mIntent = new Intent(getActivity(), MemberPassModActivity.class);
    				startActivity(mIntent);
    				
    				break;
    			case R.id.withdrawal:
    				if(!isPopupFlag) WithdrawalPopupWidow(v);
    				
    				break;
    			}
    		}
    	}
    };
    
    /**
     * Receives the results from CommonAsyncTask, dispatched on msg.what.
     */
    @SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Compares local state with the server's "facebook" flag. If linked locally but
				// the server says false, it logs out and shows a toast. If not linked locally, a
				// token exists and the server says true, it only shows the "connected" toast.
				if(facebook_conn && !msg.getData().getBoolean("facebook")) {
					LoginManager.getInstance().logOut();
					
					Toast.makeText(getActivity(), getString(R.string.facebook_conn_off), Toast.LENGTH_SHORT).show();
				} else if(!facebook_conn && AccessToken.getCurrentAccessToken() != null && msg.getData().getBoolean("facebook")) {
					Toast.makeText(getActivity(), getString(R.string.facebook_conn_on), Toast.LENGTH_SHORT).show();
				}
				
				// If Kakao is linked locally but the server says false, it starts an asynchronous
				// unlink whose success resets the state. If the session is open and the server
				// says true, it marks Kakao as connected and shows the toast only when that is a
				// change. Otherwise it marks Kakao as disconnected.
				if(kakao_conn && !msg.getData().getBoolean("kakao")) {
					UserManagement.requestUnlink(new UnLinkResponseCallback() {
						@Override
						public void onSessionClosed(ErrorResult errorResult) {}
	        		
						@Override
						public void onNotSignedUp() {}
	        		
						@Override
						public void onSuccess(Long userId) {
							if(mProgressDialog != null) mProgressDialog.dismiss();
							kakao_conn = false;
		        			isTouchFlag = false;
		        			if(loginButton != null) loginButton.setVisibility (View.VISIBLE);
		        			connCheck();
		        			
		        			Toast.makeText(getActivity(), getString(R.string.kakao_conn_off), Toast.LENGTH_SHORT).show();
						}
	        		
						@Override
						public void onFailure(ErrorResult errorResult) {}
					});
				} else if(Session.getCurrentSession().isOpened() && msg.getData().getBoolean("kakao")) {
					if(!kakao_conn) Toast.makeText(getActivity(), getString(R.string.kakao_conn_on), Toast.LENGTH_SHORT).show();
					
					kakao_conn = true;
					if(loginButton != null) loginButton.setVisibility (View.GONE);
				} else {
					kakao_conn = false;
					if(loginButton != null) loginButton.setVisibility (View.VISIBLE);
				}
				
				// Runs for every code-1 reply, even while the Kakao unlink is still pending, whose
				// success handler repeats these steps.
				if(mProgressDialog != null) mProgressDialog.dismiss();
    			isTouchFlag = false;
    			connCheck();
				break;
			case 50:
				// Clears the login preferences, starts IntroActivity, then finishes every activity
				// tracked in appData and empties that list and the stored notification content.
				if(mProgressDialog != null) mProgressDialog.dismiss();
				RbPreference pref = new RbPreference(getActivity());
				pref.put("isLogin", false);
				
				pref.put("sns_id", "");
				pref.put("join_path", "");
				pref.put("email", "");
				pref.put("name", "");
				
				Intent mIntent = new Intent(getActivity(), IntroActivity.class);
				startActivity(mIntent);
				
				// Each entry is cast to Activity, so a non-Activity entry would throw
				// ClassCastException.
				for(int i=0; i<appData.getActAllList().size(); i++)
					((Activity) appData.getActAllList().get(i)).finish();
				appData.getActAllList().clear();

				FirebaseMessagingListenerService.notiContent.clear();

				break;
			case 9000:
				// Codes 9000 and 9999 only close the progress dialog and unlock taps.
				if(mProgressDialog != null) mProgressDialog.dismiss();
    			isTouchFlag = false;
				break;
			case 9999:
				if(mProgressDialog != null) mProgressDialog.dismiss();
    			isTouchFlag = false;
				break;
			}
		};
	};
	
	@SuppressWarnings("deprecation")
	public void KakaoFailPopupWidow(View view) {
		isPopupFlag = true;
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_ok, null);
 
		TextView txt = (TextView)layout.findViewById(R.id.txt);
		txt.setText(getResources().getText(R.string.kakao_fail_txt));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				isTouchFlag = false;
				isPopupFlag = false;
				
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	@SuppressWarnings("deprecation")
	public void DisconnPopupWindow(View view, final String sns_id, final String conn_path) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_cno, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(!isTouchFlag) {
					requestSnsConnect(sns_id, conn_path);
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				if(mProgressDialog == null || !mProgressDialog.isShowing()) isTouchFlag = false;
				
				dialog.dismiss();
			}
		});
		
		dialog.show();
		
		// The text is set after show(), on the dialog's inflated layout. A conn_path other than
		// "Facebook" or "Kakao" dismisses the dialog at once and leaves only the suffix text.
		TextView txt = (TextView)layout.findViewById(R.id.txt);
		String target = "";
		if(conn_path.equals("Facebook"))
			target = getResources().getString(R.string.setting1_tab2_id2);
		else if(conn_path.equals("Kakao"))
			target = getResources().getString(R.string.setting1_tab2_id3);
		else
			dialog.dismiss();
		
		txt.setText(target+getResources().getString(R.string.setting1_disconn));
	}
	
	@SuppressWarnings("deprecation")
	public void WithdrawalPopupWidow(View view) {
		isPopupFlag = true;
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_cno, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(!isTouchFlag) {
					requestWithdrawal();
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				if(mProgressDialog == null || !mProgressDialog.isShowing()) isTouchFlag = false;
				isPopupFlag = false;
				
				dialog.dismiss();
			}		
		});
        
        dialog.show();
		
        TextView txt = (TextView)layout.findViewById(R.id.txt);
		txt.setText(getResources().getText(R.string.withdrawal_txt));
		txt.setGravity(Gravity.LEFT);
	}
	
	/**
	 * Builds {url, params:{data:{idx, sns_id, conn_path, join_path}}}, with the stored idx
	 * defaulting to 0 and join_path to "". A JSONException is only printed, and whatever was built
	 * so far is still sent. The reply arrives in mHandler.
	 */
	private void requestSnsConnect(final String sns_id, final String conn_path) {
		reqFacebook = false;
		isTouchFlag = true;
		mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);
		
		RbPreference pref = new RbPreference(getActivity());
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_21110);
			JSONObject data = new JSONObject();
			data.put("idx", pref.getValue("idx", 0));
			data.put("sns_id", sns_id);
			data.put("conn_path", conn_path);
			data.put("join_path", pref.getValue("join_path", ""));
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_21110(json);
	}
	
	/**
	 * Same request shape as requestSnsConnect but carries only the member idx. A successful reply
	 * is expected to reach mHandler's logout branch.
	 */
	private void requestWithdrawal() {
		isTouchFlag = true;
		mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);
		
		RbPreference pref = new RbPreference(getActivity());
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_21116);
			JSONObject data = new JSONObject();
			data.put("idx", pref.getValue("idx", 0));
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_21116(json);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(reqFacebook) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		} else {
			Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Forwards a session open to the fragment. On open failure it marks Kakao as disconnected and,
	 * when the error type's name matches AUTHORIZATION_FAILED, shows the failure popup unless a
	 * popup is already open.
	 */
	private class SessionCallback implements ISessionCallback {
		@Override
		public void onSessionOpened() {
			AccountFragment.this.onSessionOpened();
		}
	
		@Override
		public void onSessionOpenFailed(KakaoException exception) {
			kakao_conn = false;
			
			if(loginButton != null) loginButton.setVisibility (View.VISIBLE);
			
			if(exception != null) {
				if(exception.getErrorType().toString().equals(KakaoException.ErrorType.AUTHORIZATION_FAILED.toString())) {
					if(!isPopupFlag) KakaoFailPopupWidow(loginButton);
				}
			}
		}
	}
}
