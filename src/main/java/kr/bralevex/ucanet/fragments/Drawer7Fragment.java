/*
 * Shows a share screen offering four ways to pass on an invite link built from the stored "idx"
 * preference: a Facebook link post, a KakaoTalk link message, an SMS text or a clipboard copy. The
 * click listener acts only while MainActivity.isTouchFlag is false; the Kakao, Facebook and
 * message buttons set it to true before starting, and onResume clears it, so those actions are
 * blocked until the screen resumes. For Facebook, init creates one CallbackManager that both the
 * ShareDialog and the LoginManager use, and onActivityResult feeds activity results into it. A
 * publish-permission login sets fbWriteLogin, and the share callback or onPause logs out again and
 * clears it.
 */
package kr.bralevex.ucanet.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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

import java.util.Arrays;

import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.MainActivity;
import kr.bralevex.ucanet.R;

public class Drawer7Fragment extends Fragment {

    /**
     * Root view inflated in onCreateView; init looks up the buttons in it, and onDestroyView
     * unbinds and clears it.
     */
    private View view;
    /**
     * Created in init and shared by the share dialog and the login callback; onActivityResult
     * relies on it being set.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    /**
     * Serves both ShareDialog.show and ShareApi.share; each of its three outcomes first ends a
     * publish login made from this screen.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            if(fbWriteLogin){
                LoginManager.getInstance().logOut();
                fbWriteLogin = false;
                Toast.makeText(getActivity(), "페이스북에서 로그아웃 되었습니다.", Toast.LENGTH_SHORT).show();
            }

            // A toast appears only when the post id is non-null, non-empty and its part before the
            // first underscore is numeric, e.g. "123_456" gives "123" and shows the toast, while a
            // null id shows nothing.
            if(result.getPostId() != null) {
                if(!result.getPostId().equals("") && CommonUtil.isNumeric(result.getPostId().split("_")[0])) {
                    Toast.makeText(getActivity(), "게시물을 공유했습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(FacebookException error) {
            if(fbWriteLogin){
                LoginManager.getInstance().logOut();
                fbWriteLogin = false;
                Toast.makeText(getActivity(), "페이스북에서 로그아웃 되었습니다.", Toast.LENGTH_SHORT).show();
            }
            Log.d(StaticValue.TAG, "error: " + error);
        }

        @Override
        public void onCancel() {
            if(fbWriteLogin){
                LoginManager.getInstance().logOut();
                fbWriteLogin = false;
                Toast.makeText(getActivity(), "페이스북에서 로그아웃 되었습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public Drawer7Fragment() {
        // Required empty public constructor
    }

    public static Drawer7Fragment newInstance() {
        Drawer7Fragment fragment = new Drawer7Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setHasOptionsMenu makes onOptionsItemSelected below receive menu clicks, where it can
        // veto them.
        setRetainInstance(true);    // 설정 변경 시 프래그먼트 인스턴스 유지
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_drawer7, container, false);

        // Must run after view is assigned, because init finds the buttons inside it and attaches
        // the Facebook callbacks.
        init();

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the results of the Facebook share and login activities would
        // never reach shareCallback or the login callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the buttons and options menu after returning, for example from the SMS or
        // Kakao app that a share opened.
        if(getActivity() != null)
            ((MainActivity)getActivity()).isTouchFlag = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A publish login made here lasts only while the fragment is in the foreground; pausing
        // logs it out with a toast.
        if(fbWriteLogin){
            LoginManager.getInstance().logOut();
            fbWriteLogin = false;
            Toast.makeText(getActivity(), "페이스북에서 로그아웃 되었습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 뷰 객체들의 백그라운드 이미지 콜백 해제 및 자식 뷰 제거
        unbindDrawables(view);
        view = null;
    }

    /**
     * Walks the view tree depth-first, detaching each background drawable's callback and then
     * emptying each group. AdapterView is skipped because its removeAllViews throws
     * UnsupportedOperationException.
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

    /**
     * Colours the activity's status bar and toolbar, wires all four buttons to OCL and sets up the
     * Facebook objects.
     */
    private void init(){
        ((MainActivity)getActivity()).setStatusBarColor(R.color.main_color_dark1);

        ((MainActivity)getActivity()).toolbar.setBackgroundResource(R.drawable.ab_solid1);

        ((MainActivity)getActivity()).setDummy(true);

        Button facebook_btn = view.findViewById(R.id.facebook_btn);
        Button kakao_btn = view.findViewById(R.id.kakao_btn);
        Button message_btn = view.findViewById(R.id.message_btn);
        Button copy_btn = view.findViewById(R.id.copy_btn);
        facebook_btn.setOnClickListener(OCL);
        kakao_btn.setOnClickListener(OCL);
        message_btn.setOnClickListener(OCL);
        copy_btn.setOnClickListener(OCL);

        // The SDK is initialized before the callback manager and ShareDialog are created from it.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);

        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only a successful login sets the flag; cancel and error leave it false. No share
                // starts after the login, so the user has to tap the Facebook button again.
                fbWriteLogin = true;
                Toast.makeText(getActivity(), "페이스북에 로그인 하셨습니다.", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
    }

    /**
     * True only after a publish-permission login from this screen. It is reset to false when this
     * fragment logs the user out.
     */
    private boolean fbWriteLogin = false;
    /**
     * Builds the link content with the stored idx (0 when none is stored) in the URL and picks one
     * of three paths. It prefers the native share dialog, then a direct ShareApi post when the
     * current token already holds publish_actions, and otherwise requests a login with that
     * permission.
     */
    private void initFacebook() {
        RbPreference pref = new RbPreference(getActivity());
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        ShareLinkContent content = new ShareLinkContent.Builder()
        .setContentTitle(getString(R.string.share_facebook_title_1))
        .setContentDescription(getString(R.string.share_facebook_content_1))
        .setContentUrl(Uri.parse("http://www.share-host.example/app/schemeRedirection.asp?type=0&param="+pref.getValue("idx",0)))
        .setImageUrl(Uri.parse("http://www.share-host.example/images/invite_0_0_33.jpg"))
        .build();

        if (ShareDialog.canShow(ShareLinkContent.class)) {
        shareDialog.show(content);
        } else if (accessToken != null && accessToken.getPermissions().contains("publish_actions")) {
            // Posts without any UI; the result arrives through shareCallback like the dialog's
            // result.
            ShareApi.share(content, shareCallback);
        } else {
        // 게시 권한이 없으면 권한 요청 로그인
        LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
        }
    }

    /**
     * Sends a KakaoTalk link made of text, an image and an app button. A KakaoParameterException
     * only prints its stack trace, and no message is sent.
     */
    private void initKaKao() {
        try {
            RbPreference pref = new RbPreference(getActivity());
            final KakaoLink kakaoLink = KakaoLink.getKakaoLink(getActivity().getApplicationContext());
            final KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();

            // The text is the bracketed app name, a fixed line, then the stored name in brackets
            // (empty when absent) followed by the content string.
            String contnet = "["+getString(R.string.app_name)+"]\nMake Network real\n["+pref.getValue("name","")+"]"+getString(R.string.share_kakao_content_1);
            kakaoTalkLinkMessageBuilder.addText(contnet);
            String imageSrc = "http://www.share-host.example/images/invite_0_0_33.jpg";
            // The image is added with a size of 200 by 133.
            int width = 200;
            int height = 133;
            kakaoTalkLinkMessageBuilder.addImage(imageSrc, width, height);
            // The Android and iOS actions carry the same execute parameter "type=0&param=" plus
            // idx, and the button also carries the web redirection URL with the same query.
            kakaoTalkLinkMessageBuilder.addAppButton(getString(R.string.move_to_app_txt),
                    new AppActionBuilder()
                            .addActionInfo(AppActionInfoBuilder.createAndroidActionInfoBuilder()
                                    .setExecuteParam("type=0&param=" + pref.getValue("idx", 0)).build())
                            .addActionInfo(AppActionInfoBuilder.createiOSActionInfoBuilder()
                                    .setExecuteParam("type=0&param=" + pref.getValue("idx", 0)).build())
                            .setUrl("http://www.share-host.example/app/schemeRedirection.asp?type=0&param=" + pref.getValue("idx", 0)).build());
            kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder, getActivity());
        } catch (KakaoParameterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same text as the Kakao message, one item per line, and ends it with the
     * redirection link in place of a button.
     */
    private void sendMessage(){
        RbPreference pref = new RbPreference(getActivity());
        StringBuffer message = new StringBuffer();

        message.append("["+getString(R.string.app_name)+"]").append("\n");
        message.append("Make Network real").append("\n");
        message.append("["+pref.getValue("name","")+"]"+getString(R.string.share_kakao_content_1)).append("\n");
        message.append("http://www.share-host.example/app/schemeRedirection.asp?type=0&param="+pref.getValue("idx",0));
        sendSMS(message.toString());
    }


    /**
     * On API 19 and later it sends a text/plain ACTION_SEND to the default SMS app, or to any
     * matching app when no default is set. Earlier versions use ACTION_SENDTO on "sms:" with an
     * sms_body extra. In both cases a missing handler is only logged.
     */
    private void sendSMS(String message) {

        if (Build.VERSION.SDK_INT >= 19) { // Android 4.4+: send to the default SMS app
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(getActivity());

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);

            if (defaultSmsPackageName != null)//Can be null in case that there is no default, then the user would be able to choose any app that support this intent.
            {
                sendIntent.setPackage(defaultSmsPackageName);
            }
            try {
                startActivity(sendIntent);
            } catch (ActivityNotFoundException e) {
                Log.d(StaticValue.TAG, "error: " + e);
            }
        } else //For early versions, open an sms: intent
        {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
            smsIntent.putExtra("sms_body", message);
            try {
                startActivity(smsIntent);
            } catch (ActivityNotFoundException e) {
                Log.d(StaticValue.TAG, "error: " + e);
            }
        }
    }

    /**
     * Ignores clicks while the fragment is detached or while the activity's touch flag is set.
     */
    private View.OnClickListener OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(getActivity() != null) {
                if (!((MainActivity) getActivity()).isTouchFlag) {
                    switch (v.getId()) {
                        // The flag is set before each share starts, so further taps are dropped
                        // until onResume clears it.
                        case R.id.kakao_btn:
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).isTouchFlag = true;
                                initKaKao();
                            }
                            break;
                        case R.id.facebook_btn:
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).isTouchFlag = true;
                                initFacebook();
                            }
                            break;
                        case R.id.message_btn:
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).isTouchFlag = true;
                                sendMessage();
                            }
                            break;
                        // The copy action never sets the touch flag, so it can be repeated at
                        // once; the copied link has the same form as the other shares.
                        case R.id.copy_btn:
                            RbPreference pref = new RbPreference(getActivity());
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("label", "http://www.share-host.example/app/schemeRedirection.asp?type=0&param=" + pref.getValue("idx", 0));
                            clipboard.setPrimaryClip(clip);
                            ClipComfirmPopupWidow();
                            break;
                    }
                }
            }
        }
    };

    /**
     * Returns false without handling the item while detached or while a share is in progress;
     * otherwise it defers to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(getActivity() == null)
            return false;
        else if(((MainActivity)getActivity()).isTouchFlag)
            return false;
        else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Shows an OK dialog confirming the copy, inflated from popup_ok with its text set to the clip
     * notice.
     */
    public void ClipComfirmPopupWidow() {
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.popup_ok, null);
        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(getResources().getText(R.string.group_notice_clip));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface mDialogInterface) {
                dialog.dismiss();
            }
        });

        dialog.show();

        // AlertDialog.getButton returns null until the dialog is shown, so the positive button's
        // listener can only be replaced after show.
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
