/*
 * Presents an invitation screen for a meeting, offering Facebook, KakaoTalk, SMS, clipboard and
 * follower-invite channels. init() reads the meeting ids from the launching intent, takes the
 * image from the shared meeting bean, and wires Facebook callbacks and button listeners; each
 * button in OCL then builds its share from that state. Facebook results arrive through
 * onActivityResult into callbackManager, and a write-permission login made only for sharing is
 * logged out again after the share finishes or when the screen pauses. isTouchFlag blocks taps and
 * menu items while the follower screen is being opened.
 */
package kr.bralevex.ucanet;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Arrays;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.StaticValue;

public class MeetInviteActivity extends AppCompatActivity{
    private ActionBar actionBar;
    /**
     * Only the follower button sets this to true; onResume and onPause clear it, so the block
     * lasts until this screen is paused or resumed.
     */
    private boolean isTouchFlag = false; //중복 터치 방지
    private int g_idx, gm_idx;
    private String gm_title;
    private ApplicationData appData;
    //Facebook
    private String main_img;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private Target kakao_img_target;
    /**
     * Shared by the share dialog and ShareApi, so both paths end the temporary publish login the
     * same way.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            if (fbWriteLogin) {
                LoginManager.getInstance().logOut();
                fbWriteLogin = false;
                Toast.makeText(MeetInviteActivity.this, getString(R.string.facebook_logout), Toast.LENGTH_SHORT).show();
            }
            // A completion toast needs a non-empty post id whose part before the first underscore
            // is numeric, e.g. "123_456" gives "123" and shows the toast; a null or empty id shows
            // nothing.
            if (result.getPostId() != null && !result.getPostId().equals("") && CommonUtil.isNumeric(result.getPostId().split("_")[0])) {
                Toast.makeText(MeetInviteActivity.this, getString(R.string.share_cmplt), Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onError(FacebookException error) {
            if (fbWriteLogin) {
                LoginManager.getInstance().logOut();
                fbWriteLogin = false;
                Toast.makeText(MeetInviteActivity.this, getString(R.string.facebook_logout), Toast.LENGTH_SHORT).show();
            }
            Log.d(StaticValue.TAG, "error: " + error);
        }
        @Override
        public void onCancel() {
            if (fbWriteLogin) {
                LoginManager.getInstance().logOut();
                fbWriteLogin = false;
                Toast.makeText(MeetInviteActivity.this, getString(R.string.facebook_logout), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * True only after a login requested by initFacebook succeeds, marking a session that this
     * screen must log out itself.
     */
    private boolean fbWriteLogin = false;
    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_invite);
        appData = (ApplicationData)getApplicationContext();
        init();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the share dialog and publish-login results never reach
        // shareCallback or the login callback registered in init().
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
        isTouchFlag = false;
    }
    @Override
    protected void onPause() {
        super.onPause();
        isTouchFlag = false;
        //Facebook
        if (fbWriteLogin) {
            LoginManager.getInstance().logOut();
            fbWriteLogin = false;
            Toast.makeText(MeetInviteActivity.this, getString(R.string.facebook_logout), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Detaches drawable callbacks and empties the view tree so the destroyed activity's views
        // are released.
        unbindDrawables(findViewById(R.id.layout));
        actionBar = null;
        kakao_img_target = null;
        shareDialog = null;
    }
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because it throws on removeAllViews; its children are neither
        // visited nor removed.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
    //화면 구성.
    private void init(){
        Intent getI = getIntent();
        // Missing extras default to 0, and that 0 then goes into every invite link and app
        // parameter.
        g_idx = getI.getIntExtra("g_idx", 0);
        gm_idx = getI.getIntExtra("gm_idx", 0);
        gm_title = getI.getStringExtra("title");
        main_img = appData.getMeetBean().getMain_img_middle();
        // A null or blank image URL falls back to a fixed poster image, so the Facebook image and
        // the KakaoTalk load always get a URL.
        if (main_img == null || main_img.trim().equals("")) {
            main_img = "http://www.app.example/img/no_poster_img.jpg";
        }
        //Facebook
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);
        //Facebook Login
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only sets the flag and shows a toast; the share is not retried here, so the user
                // taps the Facebook button again to share.
                fbWriteLogin = true;
                Toast.makeText(MeetInviteActivity.this, getString(R.string.facebook_login), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel() {
            }
            @Override
            public void onError(FacebookException exception) {
            }
        });
        //액션바
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        // Transparent drawables keep the logo and icon slots empty while home stays enabled.
        actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setTitle(R.string.group_meet_add_member);

        Button teampl_invite_btn = (Button)findViewById(R.id.teampl_invite_btn);
        Button facebook_btn = (Button)findViewById(R.id.facebook_btn);
        Button kakao_btn = (Button)findViewById(R.id.kakao_btn);
        Button message_btn = (Button)findViewById(R.id.message_btn);
        Button follower_btn = (Button)findViewById(R.id.follower_btn);
        Button copy_btn = (Button)findViewById(R.id.copy_btn);
        // This screen never offers the team invite button, so it is hidden.
        teampl_invite_btn.setVisibility(View.GONE);
        facebook_btn.setOnClickListener(OCL);
        kakao_btn.setOnClickListener(OCL);
        message_btn.setOnClickListener(OCL);
        follower_btn.setOnClickListener(OCL);
        copy_btn.setOnClickListener(OCL);
    }
    //Facebook 초기화.
    private void initFacebook(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // The title is "[group title] meeting title", and the link uses gm_idx, so the recipient
        // opens this meeting.
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentTitle("[" + appData.getMeetBean().getG_title() + "] " + appData.getMeetBean().getTitle())
                .setContentDescription(appData.getMeetBean().getDescription())
                .setContentUrl(Uri.parse("http://www.app.example/app/schemeRedirection.asp?type=2&param=" + gm_idx))
                .setImageUrl(Uri.parse(main_img))
                .build();
        // The native dialog is tried first. Without it, the API shares directly if the current
        // token already has publish_actions; otherwise only a publish login is started, and a
        // later tap can use the API branch.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            shareDialog.show(linkContent);
        } else if (accessToken != null && accessToken.getPermissions().contains("publish_actions")) {
            ShareApi.share(linkContent, shareCallback);
        } else { //write permission
            LoginManager.getInstance().logInWithPublishPermissions(this,
                    Arrays.asList("publish_actions"));
        }
    }
    //카카오톡.
    private void loadBitmap() {
        // Picasso keeps only a weak reference to a Target, so this one is stored in a field to
        // keep it alive until the bitmap arrives.
        if (kakao_img_target == null){
            kakao_img_target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The message is sent only from here, so a failed load (onBitmapFailed is
                    // empty) sends nothing.
                    initKaKao(bitmap);
                }
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
        }
        Picasso.with(this)
                .load(main_img)
                .into(kakao_img_target);
    }
    private void initKaKao(Bitmap b) {
        try {
            KakaoLink kakaoLink = KakaoLink.getKakaoLink(getApplicationContext());
            KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
            // The message text is "[group title] meeting title", a blank line, then the
            // description.
            String text = "[" + appData.getMeetBean().getG_title() + "] " + appData.getMeetBean().getTitle() + "\n\n" + appData.getMeetBean().getDescription();
            kakaoTalkLinkMessageBuilder.addText(text);
            float kakao_img_ratio = 1.2f;
            // The image height follows the bitmap's aspect ratio. A 400x600 bitmap gives ratio 1.5
            // and a 200x300 image, while a null bitmap uses 1.2 and gives 200x240.
            if (b != null) kakao_img_ratio = (float) b.getHeight() / (float) b.getWidth();
            int kakao_img_width = 200;
            int kakao_img_height = (int) (kakao_img_width * kakao_img_ratio);
            kakaoTalkLinkMessageBuilder.addImage(main_img, kakao_img_width, kakao_img_height);
            // The Android and iOS launch parameters use type=1 with the group id g_idx, but the
            // web fallback URL uses type=2 with the meeting id gm_idx.
            kakaoTalkLinkMessageBuilder.addAppButton(getString(R.string.move_to_app_txt), new AppActionBuilder().addActionInfo(AppActionInfoBuilder.createAndroidActionInfoBuilder().setExecuteParam("type=1&param=" + g_idx).setMarketParam("referrer=kakaolink").build()).addActionInfo(AppActionInfoBuilder.createiOSActionInfoBuilder().setExecuteParam("type=1&param=" + g_idx).build()).setUrl("http://www.app.example/app/schemeRedirection.asp?type=2&param=" + gm_idx).build());
            kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder, this);
        } catch (KakaoParameterException e) {
            e.printStackTrace();
        }
    }
    //메세지 전송.
    private void sendMessage(){
        // The invite has three lines: the bracketed meeting title with the invite text, the
        // install hint in parentheses, then the meeting link.
        StringBuffer message = new StringBuffer();
        message.append("[" + gm_title + "] " + getString(R.string.invite_meet_txt)).append("\n");
        message.append("(" + getString(R.string.install_app_txt_2) + ")").append("\n");
        message.append("http://www.app.example/app/schemeRedirection.asp?type=2&param=" + gm_idx);
        sendSMS(message.toString());
    }
    //SMS발송.
    private void sendSMS(String message){
        // API 19 added a default SMS app setting, so from then on a plain-text send is aimed at
        // that app when one is set; with none set, any app that handles the send intent may
        // receive it.
        if (Build.VERSION.SDK_INT >= 19) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            if (defaultSmsPackageName != null)
            {
                sendIntent.setPackage(defaultSmsPackageName);
            }
            try {
                startActivity(sendIntent);
            } catch (ActivityNotFoundException e) {
                Log.d(StaticValue.TAG, "error: " + e);
            }
        } else {
            // Before API 19, the sms: SENDTO intent carries the text in the sms_body extra.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
            intent.putExtra("sms_body", message);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.d(StaticValue.TAG, "error: " + e);
            }
        }
    }
    //버튼 클릭 이벤트.
    private View.OnClickListener OCL = new View.OnClickListener(){
        @Override
        public void onClick(final View v) {
            // While the follower screen is being opened, all buttons are ignored.
            if (!isTouchFlag) {
                switch (v.getId()) {
                    case R.id.copy_btn:
                        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", "http://www.app.example/app/schemeRedirection.asp?type=2&param=" + gm_idx);
                        clipboard.setPrimaryClip(clip);
                        // The confirmation popup appears only after the link is already on the
                        // clipboard.
                        ClipComfirmPopupWidow();
                        break;
                    case R.id.facebook_btn:
                        initFacebook();
                        break;
                    case R.id.kakao_btn:
                        loadBitmap();
                        break;
                    case R.id.message_btn:
                        sendMessage();
                        break;
                    case R.id.follower_btn:
                        // The flag is set before startActivity, so a second tap while the new
                        // screen opens is ignored.
                        isTouchFlag = true;
                        Intent mIntent = new Intent(MeetInviteActivity.this, MemberInviteActivity.class);
                        mIntent.putExtra("g_idx", g_idx);
                        startActivity(mIntent);
                        break;
                }
            }
        }
    };
    /**
     * 메뉴선택 이벤트.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean status = true;
        // While the flag is set, menu items, home included, are reported as not handled.
        if (isTouchFlag) {
            status = false;
        } else {
            switch (item.getItemId()) {
                //Home 버튼.
                case android.R.id.home:
                    finish();
                    status = true;
                    break;
                default:
                    status = super.onOptionsItemSelected(item);
            }
        }
        return status;
    }
    /**
     * 클립보드 POPUP.
     */
    public void ClipComfirmPopupWidow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The popup body is the shared popup_ok layout with its text replaced by the clipboard
        // notice.
        View layout = inflater.inflate(R.layout.popup_ok, null);
        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(getResources().getText(R.string.group_notice_clip));
        // Creating the builder for the dialog
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(layout);
        alert.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = alert.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        //Positive Button 강제호출
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
