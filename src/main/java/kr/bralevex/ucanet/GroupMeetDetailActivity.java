/*
 * Shows one group meet as a list header full of meet details, join controls and host controls,
 * followed by a paged comment list with an @-mention input, plus Facebook and KakaoTalk sharing.
 * Every server call builds a JSON object shaped {url, params: {data: {...}}}, sets the shared busy
 * flag isTouchFlag, shows the progress layout, and hands the request to CommonAsyncTask together
 * with mHandler. mHandler's message cases then clear the busy state and redraw. A detail load
 * fills fresh mData, mMemberList and mPictureList objects, which setHeader, setMemberProflie and
 * setContents render afterwards. Two per-second Timers count down a rejoin wait and a recruitment
 * deadline, and each triggers a reload when it reaches zero. Mentions inside comment and
 * description text are encoded inline as |!@#| m_idx |@#$| name |#$%|; this form is parsed into
 * clickable spans for display and rebuilt from mention spans when sending or editing.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsMessage;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.kakao.kakaolink.AppActionBuilder;
import com.kakao.kakaolink.AppActionInfoBuilder;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.util.KakaoParameterException;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsResultListener;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.MentionTarget;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.CommentAdapter;
import kr.bralevex.ucanet.adapters.MentionAdapter;
import kr.bralevex.ucanet.adapters.PopupListAdapter;
import kr.bralevex.ucanet.beans.CommentBean;
import kr.bralevex.ucanet.beans.MeetBean;
import kr.bralevex.ucanet.beans.MeetMemberBean;
import kr.bralevex.ucanet.beans.MemberBean;
import kr.bralevex.ucanet.beans.PictureBean;
import kr.bralevex.ucanet.beans.PopupListBean;
import kr.bralevex.ucanet.view.CustomDateTimePicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the SuggestionsResultListener for both mention inputs. onReceiveSuggestionsResult
 * tells the two apart by bucket name: "mention" for the main comment box and "edit" for the
 * comment edit dialog.
 */
public class GroupMeetDetailActivity extends AppCompatActivity implements SuggestionsResultListener {
    private ActionBar actionBar;
    private ApplicationData appData;
    /**
     * mList holds the detail header and the comments. mMentionList is the suggestion list under
     * the main input. mMentionList2 is created inside each comment edit dialog and replaced by the
     * next one.
     */
    private ListView mList, mMentionList, mMentionList2;
    private View mHeaderView;
    private ProgressBar mProgressBar;
    private ArrayList<CommentBean> mListData;
    private ArrayList<MeetMemberBean> mMemberList;
    private ArrayList<MemberBean> mMentionListData;
    private CommentAdapter mAdapter;
    private MentionAdapter mMentionAdapter, mMentionAdapter2;
    /**
     * mTimer runs the rejoin countdown (tTask) and is also reused by loadMentionTargets for its
     * delayed spinner. pbTimer shows the progress bar one second after a request starts and is
     * cancelled and nulled by mHandler. dlTimer runs the host's recruitment deadline countdown
     * (dlTask). onDestroy cancels all three.
     */
    private Timer mTimer, pbTimer, dlTimer;
    /**
     * Captured in onCreateOptionsMenu and toggled by setHeader, so the options menu must exist
     * before any detail result is rendered.
     */
    private MenuItem mItem, mItemMod, mItemCancel, mItemEnd, mItemRestart, mItemRewrite;
    private TextView loading_txt, like_img_num;
    private RelativeLayout mProgressLayout, like_layout;
    private LinearLayout like_profile_layout;
    /**
     * Pixel widths used by setMemberProflie: the avatar container's measured width, and the
     * running sum of thumbnail widths laid out so far.
     */
    private int like_profile_layout_width, like_profile_width;
    /**
     * mHour/mMinute/mSecond hold the remaining rejoin wait and dlHour/dlMinute/dlSecond the
     * remaining recruitment time. page starts at 1 and totalpage comes from each comment-page
     * reply. character defaults to 1 and is only forwarded to the edit screen.
     */
    private int mHour, mMinute, mSecond, g_idx, gm_idx, page = 1, totalpage = 0, dlHour, dlMinute, dlSecond, character = 1;
    /**
     * isTouchFlag is the busy flag: requests and some actions set it, mHandler or a dialog
     * dismissal clears it, and while it is true clicks and menu picks are ignored. isPopupFlag
     * stops a second dialog from opening over a first. isLastFlag records whether the last list
     * row is visible. isSend marks that the next detail load follows a posted comment. isComment
     * requests one scroll to the newest comment. reJoinFlag marks a reload caused by the end of
     * the rejoin wait.
     */
    private boolean isTouchFlag = false, isPopupFlag = false, isLastFlag = false, isSend = false, isComment = false, reJoinFlag = false, isAlarm = false;
    /**
     * Replaced by a new bean on every loadMeetDetail call, so header views are always rebuilt from
     * the latest reply rather than patched.
     */
    private MeetBean mData;
    private ArrayList<PictureBean> mPictureList;
    private TextView meet_join;
    private MentionsEditText comment_edit, comment_edit2;
    private MentionTarget.MentionTargetLoader mMentionTargets, mMentionTargets2;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * Receives the outcome of both ShareDialog and ShareApi shares. Every outcome first undoes a
     * Facebook login that facebookShare had to start (tracked by fbWriteLogin), then reports.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            // The toast tells the user that the temporary login is gone; the same pattern repeats
            // in onError, onCancel and onPause.
            if (fbWriteLogin) {
                LoginManager.getInstance().logOut();
                fbWriteLogin = false;
                Toast.makeText(GroupMeetDetailActivity.this, getResources().getString(R.string.toast_logout_fb_txt), Toast.LENGTH_SHORT).show();
            }

            // The success toast needs a non-empty post id whose part before the first underscore
            // is numeric. For example, "123_456" splits to "123" and passes, while a null or empty
            // id shows nothing.
            if (result.getPostId() != null && !result.getPostId().equals("") && CommonUtil.isNumeric(result.getPostId().split("_")[0])) {
                Toast.makeText(GroupMeetDetailActivity.this, getResources().getString(R.string.toast_share_fb_txt), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(FacebookException error) {
            // Errors are only logged after the logout; the user sees no message for a failed
            // share.
            if (fbWriteLogin) {
                LoginManager.getInstance().logOut();
                fbWriteLogin = false;
                Toast.makeText(GroupMeetDetailActivity.this, getResources().getString(R.string.toast_logout_fb_txt), Toast.LENGTH_SHORT).show();
            }
            Log.d(StaticValue.TAG, "error: " + error);
        }

        @Override
        public void onCancel() {
            if (fbWriteLogin) {
                LoginManager.getInstance().logOut();
                fbWriteLogin = false;
                Toast.makeText(GroupMeetDetailActivity.this, getResources().getString(R.string.toast_logout_fb_txt), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Set only by the LoginManager success callback registered in init, which is reached when
     * facebookShare had to ask for publish permission. It is reset to false when this screen logs
     * the user out.
     */
    private boolean fbWriteLogin = false;
    /**
     * init gives both fields a default. A detail load (handler case 1) replaces main_img with the
     * meet's main image and kakao_img with its middle-sized image when those are non-empty.
     */
    private String main_img, kakao_img;
    /**
     * Kept in a field because Picasso holds Target objects only weakly. A target held only in a
     * local variable could be collected before the bitmap arrives, and then kakaoShare would never
     * run.
     */
    private Target kakao_img_target;
    private String auth_code;
    private ProgressDialog mProgressDialog;
    private EditText popup_tel_edit;

    /**
     * init must run first: it reads the ids from the intent and creates the views and the adapter
     * that the three loads and their handler messages rely on. The three loads are started back to
     * back without waiting on one another.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_meet_detail);

        // The application object carries shared state such as the group level, the current meet
        // bean and the picture list handed to the edit screen.
        appData = (ApplicationData) getApplicationContext();
        init();
        loadMeetDetail();
        loadComments();
        loadMentionTargets("");
    }

    /**
     * The SMS receiver is registered only while the screen is in the foreground. onPause
     * unregisters it, so the two calls must stay paired or unregisterReceiver will throw.
     */
    @Override
    protected void onResume() {
        super.onResume();

        registerReceiver(mMsgReceiver, filter);
    }

    /**
     * Clears the busy flag and stops the rejoin countdown when the screen is left. The Timer is
     * cancelled but the field is kept; because a cancelled Timer cannot be scheduled again,
     * runTime always creates a new one.
     */
    @Override
    public void onPause() {
        super.onPause();

        isTouchFlag = false;

        if (mTimer != null) {
            mTimer.cancel();
        }

        // A Facebook login made only to publish a share is dropped as soon as the screen goes to
        // the background.
        if (fbWriteLogin) {
            LoginManager.getInstance().logOut();
            fbWriteLogin = false;
            Toast.makeText(this, getResources().getString(R.string.toast_logout_fb_txt), Toast.LENGTH_SHORT).show();
        }

        unregisterReceiver(mMsgReceiver);
    }

    /**
     * Detaches drawables and child views, drops view references, and cancels all three timers so
     * no pending TimerTask posts work to a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // R.id.layout is the root view. TelWindowPopup also uses it as the anchor for its popup.
        unbindDrawables(findViewById(R.id.layout));

        actionBar = null;
        mList = null;
        mProgressLayout = null;
        mProgressBar = null;
        mHeaderView = null;
        like_layout = null;
        like_profile_layout = null;
        meet_join = null;
        like_img_num = null;
        comment_edit = null;
        comment_edit2 = null;
        mMentionList = null;
        mMentionList2 = null;
        loading_txt = null;
        kakao_img_target = null;
        shareDialog = null;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        popup_tel_edit = null;

        // Fields are nulled after cancelling. setDlTime and the progress-bar tasks check their
        // views for null because a tick posted just before this point can still run afterwards.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (pbTimer != null) {
            pbTimer.cancel();
            pbTimer = null;
        }

        if (dlTimer != null) {
            dlTimer.cancel();
            dlTimer = null;
        }
    }

    /**
     * Clears each background's callback and, depth first, empties every ViewGroup under the given
     * view. AdapterView is excluded because its removeAllViews throws
     * UnsupportedOperationException, so list rows are left alone.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // The child count is read on every loop step, and children are removed only after the
        // loop, so recursion sees each child exactly once.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Reads the meet ids and flags from the intent, wires Facebook sharing, configures the action
     * bar and the list, and attaches an empty comment adapter. A missing gm_idx extra defaults to
     * 0, and that 0 is then sent in every request.
     */
    private void init() {
        Intent getI = getIntent();
        g_idx = getI.getIntExtra("g_idx", 0);
        gm_idx = getI.getIntExtra("gm_idx", 0);
        // isComment asks handler case 100 to scroll to the newest comment once after the first
        // page arrives. isAlarm controls the "move" menu item.
        isComment = getI.getBooleanExtra("isComment", false);
        character = getI.getIntExtra("character", 1);
        isAlarm = getI.getBooleanExtra("isAlarm", false);
        // Default share images, used until a detail load supplies the meet's own images.
        main_img = "http://www.groupmeet.example/images/invite_0_0_33.jpg";
        kakao_img = "http://www.groupmeet.example/images/invite_0_0_33.jpg";

        // The SDK is initialised before the CallbackManager and ShareDialog are built. The share
        // dialog, ShareApi and the login all report through the single callbackManager.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);
        // Only a successful login is acted on, and nothing here retries the share, so
        // facebookShare has to be started again after logging in.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                fbWriteLogin = true;
                Toast.makeText(GroupMeetDetailActivity.this, getResources().getString(R.string.toast_login_fb_txt), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });

        // Logo and icon are transparent drawables so only the title shows. The title stays empty
        // until setHeader puts in the meet title.
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setTitle("");

        mList = (ListView) findViewById(R.id.listView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
        loading_txt = (TextView) findViewById(R.id.loading_txt);

        mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);
        // scrollListener requests the next comment page when scrolling stops with the last row
        // visible.
        mList.setOnScrollListener(scrollListener);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // The detail block is added as a non-selectable header, so ListView positions are one
        // higher than the matching indexes in mListData.
        mHeaderView = getLayoutInflater().inflate(R.layout.list_header_group_meet_detail, null);
        mList.addHeaderView(mHeaderView, null, false);
        ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.line));
        mList.setDivider(sage);
        mList.setDividerHeight(1);
        // With TRANSCRIPT_MODE_NORMAL the list follows new rows to the bottom only if the last row
        // was already visible when the data changed.
        mList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);

        ImageButton send_btn = (ImageButton) findViewById(R.id.send_btn);
        comment_edit = (MentionsEditText) findViewById(R.id.comment_edit);
        // After a mention is inserted, a space is added at its end so the next word does not run
        // into it. end is captured when the callback fires, and the insert is posted with a 100 ms
        // delay instead of editing the text inside the watcher callback.
        comment_edit.addMentionWatcher(new MentionsEditText.MentionWatcher() {
            @Override
            public void onMentionAdded(@NonNull Mentionable mention, @NonNull String text, int start, final int end) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        comment_edit.getText().insert(end, " ");
                    }
                }, 100);
            }

            @Override
            public void onMentionDeleted(@NonNull Mentionable mention, @NonNull String text, int start, int end) {

            }

            @Override
            public void onMentionPartiallyDeleted(@NonNull Mentionable mention, @NonNull String text, int start, int end) {

            }
        });
        // Sending goes through the shared clickListener, which encodes mentions and checks the
        // busy flag.
        send_btn.setOnClickListener(clickListener);

        View mention_btn = (View) findViewById(R.id.mention_btn);
        mention_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the cursor to the end and adds a separating space unless the text is empty
                // or already ends in one. Then it appends '@', which the WordTokenizer installed
                // in handler case 50 reads as the start of a mention query. For example, "hi"
                // becomes "hi @" and "hi " also becomes "hi @".
                comment_edit.setSelection(comment_edit.getText().toString().length());
                if (!comment_edit.getText().toString().equals("") && !comment_edit.getText().toString().substring(comment_edit.getText().toString().length() - 1).equals(" ")) {
                    comment_edit.append(" ");
                }
                comment_edit.append("@");

                // Shows the keyboard so the name can be typed right after the '@'.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(comment_edit, 0);
            }
        });

        // mListData is shared by reference with CommentAdapter and with every comment request that
        // fills or changes it. The adapter only redraws when mHandler calls notifyDataSetChanged.
        mListData = new ArrayList<CommentBean>();
        mAdapter = new CommentAdapter(this, mHandler, mListData, appData);
        mList.setAdapter(mAdapter);
        // The list stays hidden until the first comment page arrives; handler case 100 makes it
        // visible.
        mList.setVisibility(View.GONE);
    }

    /**
     * Renders mData into the list header and decides which join, host and menu controls are
     * visible. It is called only from handler case 1 after a detail load, so it needs mData filled
     * and the options menu created, because it calls setVisible on mItem and the other menu
     * fields.
     */
    private void setHeader() {
        ImageView profile_img = (ImageView) mHeaderView.findViewById(R.id.profile_img);
        TextView name = (TextView) mHeaderView.findViewById(R.id.name);
        TextView date = (TextView) mHeaderView.findViewById(R.id.date);
        ImageView img = (ImageView) mHeaderView.findViewById(R.id.img);
        TextView title = (TextView) mHeaderView.findViewById(R.id.title);
        TextView age_limit = (TextView) mHeaderView.findViewById(R.id.age_limit);
        TextView meet_date = (TextView) mHeaderView.findViewById(R.id.meet_date);
        TextView meet_location = (TextView) mHeaderView.findViewById(R.id.meet_location);
        TextView view_map = (TextView) mHeaderView.findViewById(R.id.view_map);
        TextView meet_money = (TextView) mHeaderView.findViewById(R.id.meet_money);
        TextView total_txt = (TextView) mHeaderView.findViewById(R.id.total_txt);
        LinearLayout people_layout = (LinearLayout) mHeaderView.findViewById(R.id.people_layout);
        TextView man_txt = (TextView) mHeaderView.findViewById(R.id.man_txt);
        TextView woman_txt = (TextView) mHeaderView.findViewById(R.id.woman_txt);
        TextView meet_join_payment = (TextView) mHeaderView.findViewById(R.id.meet_join_payment);
        TextView meet_comment = (TextView) mHeaderView.findViewById(R.id.meet_comment);
        ImageView join_ico = (ImageView) mHeaderView.findViewById(R.id.join_ico);
        TextView join_num = (TextView) mHeaderView.findViewById(R.id.join_num);
        ImageView join_ico_man = (ImageView) mHeaderView.findViewById(R.id.join_ico_man);
        TextView join_num_man = (TextView) mHeaderView.findViewById(R.id.join_num_man);
        ImageView join_ico_woman = (ImageView) mHeaderView.findViewById(R.id.join_ico_woman);
        TextView join_num_woman = (TextView) mHeaderView.findViewById(R.id.join_num_woman);
        View join_layout = mHeaderView.findViewById(R.id.join_layout);
        TextView comment_num = (TextView) mHeaderView.findViewById(R.id.comment_num);
        TextView tel = (TextView) mHeaderView.findViewById(R.id.tel);
        TextView dial = (TextView) mHeaderView.findViewById(R.id.dial);
        LinearLayout meet_join_layout = (LinearLayout) mHeaderView.findViewById(R.id.meet_join_layout);
        meet_join = (TextView) mHeaderView.findViewById(R.id.meet_join);
        LinearLayout account_layout = (LinearLayout) mHeaderView.findViewById(R.id.account_layout);
        TextView account_info = (TextView) mHeaderView.findViewById(R.id.account_info);
        TextView join_list = (TextView) mHeaderView.findViewById(R.id.join_list);
        TextView host_recruit = (TextView) mHeaderView.findViewById(R.id.host_recruit);
        TextView host_end1 = (TextView) mHeaderView.findViewById(R.id.host_end1);
        TextView host_end2 = (TextView) mHeaderView.findViewById(R.id.host_end2);
        TextView ticket_go = (TextView) mHeaderView.findViewById(R.id.ticket_go);
        TextView join_end = (TextView) mHeaderView.findViewById(R.id.join_end);
        TextView host_tel = (TextView) mHeaderView.findViewById(R.id.host_tel);
        LinearLayout like_img_num_layout = (LinearLayout) mHeaderView.findViewById(R.id.like_img_num_layout);
        like_layout = (RelativeLayout) mHeaderView.findViewById(R.id.like_layout);

        // The action bar title is set here and stays empty until the first detail load.
        actionBar.setTitle(mData.getTitle());

        join_layout.setOnClickListener(clickListener);

        // A thumbnail URL is loaded with the default profile image as placeholder and error image;
        // with no URL the default image itself is shown.
        if (!mData.getProfile_img_thumb().equals("") && mData.getProfile_img_thumb() != null) {
            Picasso.with(this).load(mData.getProfile_img_thumb()).fit().centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(profile_img);
        } else {
            Picasso.with(this).load(R.drawable.noimg_profile).fit().centerCrop().into(profile_img);
        }
        // The member id is stored as a string tag; clickListener's profile_img case parses it back
        // and posts message 20 to open that profile.
        profile_img.setTag("" + mData.getM_idx());
        profile_img.setOnClickListener(clickListener);

        name.setText(mData.getName());

        // Registration date, then the hit count formatted with the default locale's grouping (e.g.
        // 1,234), then the read label.
        date.setText(mData.getRegdate() + " · " + NumberFormat.getInstance().format(mData.getHit()) + " " + getString(R.string.read_txt));

        // The overflow item is shown to the host and to members whose group level code is "0" or
        // "1", and hidden for everyone else. The level code is stored in appData by handler case 1
        // just before this runs.
        if (!mData.isHost_flag() && !appData.getGroup_level_code().equals("0") && !appData.getGroup_level_code().equals("1")) {
            mItem.setVisible(false);
        } else {
            mItem.setVisible(true);
        }

        // The main image uses bg_noimg while loading and intro_bg4 on error or when there is no
        // URL.
        if (!mData.getMain_img_thumb().equals("") && mData.getMain_img_thumb() != null) {
            Picasso.with(this).load(mData.getMain_img_thumb()).fit().centerCrop().placeholder(R.drawable.bg_noimg).error(R.drawable.intro_bg4).into(img);
        } else {
            Picasso.with(this).load(R.drawable.intro_bg4).fit().centerCrop().into(img);
        }
        // A tap opens the full-size main image, but only when getMain_img is non-empty (see
        // clickListener).
        img.setOnClickListener(clickListener);

        title.setText(mData.getTitle());

        // Server dates use a pattern with an AM/PM marker and a 12-hour clock, parsed in the
        // default locale. If any of the four dates fails to parse, the whole date line is skipped.
        DateFormat dtd = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");
        try {
            Date temp_meet = dtd.parse(mData.getMeet_date());
            Date temp_end = dtd.parse(mData.getEnd_date());
            Date temp_begin = dtd.parse(mData.getBegin_date());
            Date temp_deadline = dtd.parse(mData.getDeadline_date());

            // cal1 through cal4 are the meet, end, begin and deadline dates with the hour, minute
            // and millisecond (and for cal1 and cal2 the second) cleared, so comparing cal1 and
            // cal2 compares calendar days rather than times.
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(temp_meet);
            cal1.set(Calendar.AM_PM, Calendar.AM);
            cal1.set(Calendar.HOUR, 0);
            cal1.set(Calendar.HOUR_OF_DAY, 0);
            cal1.set(Calendar.MINUTE, 0);
            cal1.set(Calendar.SECOND, 0);
            cal1.set(Calendar.MILLISECOND, 0);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(temp_end);
            cal2.set(Calendar.AM_PM, Calendar.AM);
            cal2.set(Calendar.HOUR, 0);
            cal2.set(Calendar.HOUR_OF_DAY, 0);
            cal2.set(Calendar.MINUTE, 0);
            cal2.set(Calendar.SECOND, 0);
            cal2.set(Calendar.MILLISECOND, 0);

            Calendar cal3 = Calendar.getInstance();
            cal3.setTime(temp_begin);
            cal3.set(Calendar.AM_PM, Calendar.AM);
            cal3.set(Calendar.HOUR, 0);
            cal3.set(Calendar.HOUR_OF_DAY, 0);
            cal3.set(Calendar.MINUTE, 0);
            cal3.set(Calendar.MILLISECOND, 0);
            Calendar cal4 = Calendar.getInstance();
            cal4.setTime(temp_deadline);
            cal4.set(Calendar.AM_PM, Calendar.AM);
            cal4.set(Calendar.HOUR, 0);
            cal4.set(Calendar.HOUR_OF_DAY, 0);
            cal4.set(Calendar.MINUTE, 0);
            cal4.set(Calendar.MILLISECOND, 0);

            Log.d(StaticValue.TAG, "cal1: " + cal1.toString() + ", " + cal1.getTimeInMillis());
            Log.d(StaticValue.TAG, "cal2: " + cal2.toString() + ", " + cal2.getTimeInMillis());
            Log.d(StaticValue.TAG, "cal3: " + cal3.toString() + ", " + cal3.getTimeInMillis());
            Log.d(StaticValue.TAG, "cal4: " + cal4.toString() + ", " + cal4.getTimeInMillis());

            // Same day: one date plus the start time, shaped "MM/DD(day) AM/PM h:mm". Different
            // days: the span from meet day to end day, then the start time taken from the
            // unmodified meet date.
            if (cal1.getTimeInMillis() == cal2.getTimeInMillis()) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(temp_meet);
                String msg = String.format("%s/%s(%s) %s %s:%s", CommonUtil.addZero(cal.get(Calendar.MONTH) + 1), CommonUtil.addZero(cal.get(Calendar.DATE)), CommonUtil.getDayOfWeek(cal.get(Calendar.DAY_OF_WEEK), this), CommonUtil.getAmOfPm(cal.get(Calendar.AM_PM), this), CommonUtil.getHour12(cal.get(Calendar.HOUR)) + "", CommonUtil.addZero(cal.get(Calendar.MINUTE)));
                meet_date.setText(msg);
            } else {
                Calendar cal = Calendar.getInstance();
                cal.setTime(temp_meet);
                String msg = String.format("%s/%s(%s)~%s/%s(%s) %s %s:%s", CommonUtil.addZero(cal1.get(Calendar.MONTH) + 1), CommonUtil.addZero(cal1.get(Calendar.DATE)), CommonUtil.getDayOfWeek(cal1.get(Calendar.DAY_OF_WEEK), this), CommonUtil.addZero(cal2.get(Calendar.MONTH) + 1), CommonUtil.addZero(cal2.get(Calendar.DATE)), CommonUtil.getDayOfWeek(cal2.get(Calendar.DAY_OF_WEEK), this), CommonUtil.getAmOfPm(cal.get(Calendar.AM_PM), this), CommonUtil.getHour12(cal.get(Calendar.HOUR)) + "", CommonUtil.addZero(cal.get(Calendar.MINUTE)));
                meet_date.setText(msg);
            }
        } catch (ParseException e) { // 문자열 타입이 변환 형식과 달라서 에러가 난 경우
            e.printStackTrace();
        }

        // age_yon true means no age limit. Otherwise the range from getAge_str to getAge_end is
        // shown with the age label.
        if (mData.isAge_yon()) {
            age_limit.setText(getResources().getString(R.string.age_unlimited_txt));
        } else {
            age_limit.setText(mData.getAge_str() + " ~ " + mData.getAge_end() + getResources().getString(R.string.age_txt));
        }

        meet_location.setText(mData.getMeet_place());

        view_map.setOnClickListener(clickListener);
        // Coordinates of exactly (0, 0) are treated as "no location" and hide the map link;
        // clickListener's view_map case checks the same thing again.
        if (mData.getLat() == 0 && mData.getLng() == 0) {
            view_map.setVisibility(View.GONE);
        } else {
            view_map.setVisibility(View.VISIBLE);
        }

        // money_code values 0 to 3 pick the fee text, and 1 shows the formatted amount with the
        // currency label. Code 0 also prefills the payment line, which the join_reg branches below
        // may overwrite.
        if (mData.getMoney_code() == 0) {
            meet_money.setText(getResources().getString(R.string.money_select_txt1));
            meet_join_payment.setText(getResources().getString(R.string.money_select_txt1));
        } else if (mData.getMoney_code() == 1) {
            meet_money.setText(CommonUtil.getNumFormat(mData.getMeet_money()) + getResources().getString(R.string.won_txt));
        } else if (mData.getMoney_code() == 2) {
            meet_money.setText(getResources().getString(R.string.money_select_txt3));
        } else if (mData.getMoney_code() == 3) {
            meet_money.setText(getResources().getString(R.string.money_select_txt4));
        }

        // join_reg 0 is the in-app join flow: the payment text comes from pay_code and the decoded
        // description replaces meet_comment. Other values show a fixed notice with the description
        // appended. Per the meet_join click handling, 2 opens a link, 3 dials a number, and 1
        // offers no join button.
        if (mData.getJoin_reg() == 0) {
            if (mData.getPay_code() == 0) {
                meet_join_payment.setText(getResources().getString(R.string.pay_code_txt1));
            } else if (mData.getPay_code() == 1) {
                meet_join_payment.setText(getResources().getString(R.string.pay_code_txt2));
            } else if (mData.getPay_code() == 2) {
                meet_join_payment.setText(getResources().getString(R.string.pay_code_txt3));
            } else if (mData.getPay_code() == 3) {
                meet_join_payment.setText(getResources().getString(R.string.pay_code_txt4));
            }
            // An empty description hides the block here, and the blank check further down keeps it
            // hidden.
            if (mData.getDescription().equals("")) {
                meet_comment.setVisibility(View.GONE);
            } else {
                meet_comment.setVisibility(View.VISIBLE);

                // Decodes inline mentions. The text is split on |!@#|; the first piece is plain
                // text, and each later piece is split on |@#$| into an m_idx followed by
                // "name|#$%|trailing text". For example, "Hi |!@#|7|@#$|Name|#$%| there" gives "Hi
                // ", then m_idx 7, then a clickable "Name" and " there".
                int m_idx = 0;
                SpannableStringBuilder contents_str = new SpannableStringBuilder();
                if (mData.getDescription().contains("|!@#|")) {
                    String[] contents_split_1 = mData.getDescription().split("\\|!@#\\|");
                    if (!contents_split_1[0].equals("")) {
                        contents_str.append(contents_split_1[0]);
                    }

                    if (contents_split_1.length > 1) {
                        for (int i = 1; i < contents_split_1.length; i++) {
                            // A piece without the |@#$| separator is dropped entirely, text
                            // included.
                            if (contents_split_1[i].contains("|@#$|")) {
                                String[] contents_split_2 = contents_split_1[i].split("\\|@#\\$\\|");
                                for (int j = 0; j < contents_split_2.length; j++) {
                                    if (contents_split_2[j].contains("|#$%|")) {
                                        String[] contents_split_3 = contents_split_2[j].split("\\|#\\$%\\|");

                                        // The current m_idx is copied into a final local so each
                                        // span opens the member parsed just before it, not the
                                        // last member parsed.
                                        final int temp_m_idx = m_idx;

                                        SpannableString span = new SpannableString(contents_split_3[0]);
                                        // updateDrawState keeps the name black and without
                                        // underline instead of the default link style. A tap posts
                                        // message 20 with the member id, which opens
                                        // PeopleActivity unless the id belongs to the current
                                        // user.
                                        span.setSpan(new ClickableSpan() {
                                            @Override
                                            public void updateDrawState(TextPaint ds) {
                                                ds.setColor(Color.BLACK);
                                                ds.setUnderlineText(false);
                                            }

                                            @Override
                                            public void onClick(View widget) {
                                                Log.d(StaticValue.TAG, "temp_m_idx: " + temp_m_idx);
                                                Message msg = new Message();
                                                msg.what = 20;
                                                msg.arg1 = temp_m_idx;
                                                mHandler.sendMessage(msg);
                                            }
                                        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        // The background colour marks the mention visually, since
                                        // the clickable span itself draws no link styling.
                                        span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        span.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.header_bg2)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        contents_str.append(span);

                                        // Text after |#$%| is optional; "Name|#$%|" on its own
                                        // yields only the span.
                                        if (contents_split_3.length > 1) {
                                            contents_str.append(contents_split_3[1]);
                                        }
                                    } else {
                                        // A piece without |#$%| is taken as the member id for the
                                        // next span. Integer.valueOf throws NumberFormatException
                                        // if the piece is not numeric.
                                        m_idx = Integer.valueOf(contents_split_2[j]);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Text with no mention marker is shown as is.
                    contents_str.append(mData.getDescription());
                }
                meet_comment.setText(contents_str);
                // LinkMovementMethod is what makes the ClickableSpans respond to taps.
                meet_comment.setMovementMethod(new LinkMovementMethod());
            }
        } else {
            // Builds the capacity suffix: a single total when join_sex_code is true, otherwise
            // separate man and woman caps. For example, the result is "(max: 10 people)" or "(max:
            // man 5 people, woman 5 people)" using the resource labels.
            String tempTotal = "(";
            if (mData.isJoin_sex_code()) {
                tempTotal += (getResources().getString(R.string.max_people_txt) + ": " + mData.getMeet_people() + getResources().getString(R.string.people_count_txt));
            } else {
                tempTotal += (getResources().getString(R.string.max_people_txt) + ": " + getResources().getString(R.string.man_txt) + mData.getMax_man_num() + getResources().getString(R.string.people_count_txt) + ", "
                        + getResources().getString(R.string.woman_txt) + mData.getMax_woman_num() + getResources().getString(R.string.people_count_txt));
            }
            tempTotal += ")";

            if (mData.getJoin_reg() == 1) {
                // Each registration type sets its own payment label, capacity line and notice,
                // prefixed with a reference mark.
                meet_join_payment.setText(getResources().getString(R.string.group_meet_create_new2_3_2));
                total_txt.setText(getResources().getString(R.string.group_meet_create_new2_3_2) + tempTotal);
                meet_comment.setText("※ " + getResources().getString(R.string.meet_comment1));
            } else if (mData.getJoin_reg() == 2) {
                meet_join_payment.setText(getResources().getString(R.string.group_meet_create_new2_3_3));
                total_txt.setText(getResources().getString(R.string.group_meet_create_new2_3_3) + tempTotal);
                meet_comment.setText("※ " + getResources().getString(R.string.meet_comment2));

                // Link registration (2) and phone registration (3) relabel the join button; its
                // click handling branches on the same join_reg value.
                meet_join.setText(getResources().getString(R.string.meet_join_btn2));
            } else if (mData.getJoin_reg() == 3) {
                meet_join_payment.setText(getResources().getString(R.string.group_meet_create_new2_3_4));
                total_txt.setText(getResources().getString(R.string.group_meet_create_new2_3_4) + tempTotal);
                meet_comment.setText("※ " + getResources().getString(R.string.meet_comment3));

                meet_join.setText(getResources().getString(R.string.meet_join_btn3));
            }

            // Here the decoded description is appended after the fixed notice with append rather
            // than replacing it; parsing works as in the join_reg 0 branch.
            meet_comment.setVisibility(View.VISIBLE);
            if (!mData.getDescription().equals("")) {
                int m_idx = 0;
                SpannableStringBuilder contents_str = new SpannableStringBuilder();
                if (mData.getDescription().contains("|!@#|")) {
                    String[] contents_split_1 = mData.getDescription().split("\\|!@#\\|");
                    if (!contents_split_1[0].equals("")) {
                        contents_str.append(contents_split_1[0]);
                    }

                    if (contents_split_1.length > 1) {
                        for (int i = 1; i < contents_split_1.length; i++) {
                            if (contents_split_1[i].contains("|@#$|")) {
                                String[] contents_split_2 = contents_split_1[i].split("\\|@#\\$\\|");
                                for (int j = 0; j < contents_split_2.length; j++) {
                                    if (contents_split_2[j].contains("|#$%|")) {
                                        String[] contents_split_3 = contents_split_2[j].split("\\|#\\$%\\|");

                                        final int temp_m_idx = m_idx;

                                        SpannableString span = new SpannableString(contents_split_3[0]);
                                        span.setSpan(new ClickableSpan() {
                                            @Override
                                            public void updateDrawState(TextPaint ds) {
                                                ds.setColor(Color.BLACK);
                                                ds.setUnderlineText(false);
                                            }

                                            @Override
                                            public void onClick(View widget) {
                                                Log.d(StaticValue.TAG, "temp_m_idx: " + temp_m_idx);
                                                Message msg = new Message();
                                                msg.what = 20;
                                                msg.arg1 = temp_m_idx;
                                                mHandler.sendMessage(msg);
                                            }
                                        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        span.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.header_bg2)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        contents_str.append(span);

                                        if (contents_split_3.length > 1) {
                                            contents_str.append(contents_split_3[1]);
                                        }
                                    } else {
                                        m_idx = Integer.valueOf(contents_split_2[j]);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    contents_str.append(mData.getDescription());
                }
                meet_comment.append(contents_str);
                meet_comment.setMovementMethod(new LinkMovementMethod());
            }
        }

        // With one shared cap (join_sex_code true) a single "joined/cap" counter is shown;
        // otherwise men and women each get their own counter against their own cap.
        if (mData.isJoin_sex_code()) {
            join_ico.setVisibility(View.VISIBLE);
            join_num.setVisibility(View.VISIBLE);
            join_ico_man.setVisibility(View.GONE);
            join_num_man.setVisibility(View.GONE);
            join_ico_woman.setVisibility(View.GONE);
            join_num_woman.setVisibility(View.GONE);

            // For example, 3 men and 4 women against meet_people 10 reads "7/10", with the numbers
            // passed through CommonUtil.getNumFormat.
            join_num.setText(CommonUtil.getNumFormat((mData.getMan_num() + mData.getWoman_num())) + "/" + CommonUtil.getNumFormat(mData.getMeet_people()));
        } else {
            join_ico.setVisibility(View.GONE);
            join_num.setVisibility(View.GONE);
            join_ico_man.setVisibility(View.VISIBLE);
            join_num_man.setVisibility(View.VISIBLE);
            join_ico_woman.setVisibility(View.VISIBLE);
            join_num_woman.setVisibility(View.VISIBLE);

            join_num_man.setText(CommonUtil.getNumFormat(mData.getMan_num()) + "/" + CommonUtil.getNumFormat(mData.getMax_man_num()));
            join_num_woman.setText(CommonUtil.getNumFormat(mData.getWoman_num()) + "/" + CommonUtil.getNumFormat(mData.getMax_woman_num()));
        }

        // Checked after both branches have built the text, so a notice with no description still
        // shows and an empty result hides the block.
        if (meet_comment.getText().toString().trim().equals("")) {
            meet_comment.setVisibility(View.GONE);
        } else {
            meet_comment.setVisibility(View.VISIBLE);
        }

        // For phone registration the number shown (and dialed by the dial button) is reg_text;
        // otherwise it is the meet's phone.
        if (mData.getJoin_reg() == 3)
            tel.setText(mData.getReg_text());
        else
            tel.setText(mData.getTel());
        dial.setOnClickListener(clickListener);

        // Only pay_code 2 shows the bank account line of bank name, number and holder.
        if (mData.getPay_code() == 2) {
            account_layout.setVisibility(View.VISIBLE);
            account_info.setText(mData.getBank_code_name() + " " + mData.getAccount_number() + " " + mData.getAccount_name());
        } else {
            account_layout.setVisibility(View.GONE);
        }

        // join_num is set again here with the plain total, after the formatted value from above.
        join_num.setText((mData.getMan_num() + mData.getWoman_num()) + "/" + mData.getMeet_people());
        comment_num.setText(mData.getComment_count() + "");

        // For example, 3 men and 4 women with meet_people 10 gives "7/10" followed by the people
        // label.
        String total = (mData.getMan_num() + mData.getWoman_num()) + "/" + mData.getMeet_people() + getResources().getString(R.string.people_count_txt);
        // Outside in-app joining, the people breakdown and the host phone row are hidden.
        // member_public_code 1 shows only the total; any other code adds a man/woman breakdown,
        // where a cap of 0 shows as a bare count.
        if (mData.getJoin_reg() != 0) {
            people_layout.setVisibility(View.GONE);
            host_tel.setVisibility(View.GONE);
        } else if (mData.getMember_public_code() == 1) {
            total_txt.setText(total);
            people_layout.setVisibility(View.GONE);
        } else {
            // The opening bracket is HTML-coloured black; woman_txt supplies the closing one.
            total_txt.setText(Html.fromHtml(total + "&nbsp;<font color='#000000'>(</font>"));
            people_layout.setVisibility(View.VISIBLE);

            if (mData.getMax_man_num() == 0) {
                man_txt.setText(mData.getMan_num() + getResources().getString(R.string.people_count_txt) + ",");
            } else {
                man_txt.setText(mData.getMan_num() + "/" + mData.getMax_man_num() + getResources().getString(R.string.people_count_txt));
            }

            if (mData.getMax_woman_num() == 0) {
                woman_txt.setText(mData.getWoman_num() + getResources().getString(R.string.people_count_txt) + ")");
            } else {
                woman_txt.setText(mData.getWoman_num() + "/" + mData.getMax_woman_num() + getResources().getString(R.string.people_count_txt) + ")");
            }
        }

        // && binds tighter than ||, so the avatar strip is hidden when (the list is not public and
        // the viewer is not the host) or the meet is not an in-app join. Handler case 1 uses the
        // same rule to decide whether to call setMemberProflie.
        if (mData.getMember_public_code() != 0 && !mData.isHost_flag() || mData.getJoin_reg() != 0) {
            like_layout.setVisibility(View.GONE);
        } else {
            like_img_num_layout.setOnClickListener(clickListener);
            like_layout.setVisibility(View.VISIBLE);
        }

        // The stored birth and sex preferences drive the age and gender checks in the non-host
        // branch.
        RbPreference pref = new RbPreference(this);

        Log.d("TEST", "isHost: " + mData.isHost_flag());
        // Host view: the join row is hidden and exactly one of host_recruit, host_end1 and
        // host_end2 is shown. They are chosen in this order: ended (past end date or stat 1), stat
        // 2, full, past the deadline, otherwise still recruiting.
        if (mData.isHost_flag()) {
            // Without a phone the dial button is hidden and a "no phone" text is shown, except for
            // phone registration, where reg_text supplies the number.
            if (mData.getTel().equals("") && mData.getJoin_reg() != 3) {
                dial.setVisibility(View.GONE);
                tel.setText(getString(R.string.meet_tel_none));
            } else {
                dial.setVisibility(View.VISIBLE);
            }

            DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");

            Calendar cal = Calendar.getInstance();
            try {
                Date tempDate = sdFormat.parse(mData.getEnd_date());
                // Stat 1 is handled the same as an end date already in the past.
                if (cal.getTimeInMillis() > tempDate.getTime() || mData.getStat() == 1) {
                    join_list.setVisibility(View.GONE);
                    host_recruit.setVisibility(View.GONE);
                    host_end1.setVisibility(View.GONE);
                    host_end2.setVisibility(View.VISIBLE);
                } else {
                    // In the stat 2 state only host_end1 has a click listener, which asks to
                    // restart recruiting.
                    if (mData.getStat() == 2) {
                        join_list.setVisibility(View.GONE);
                        host_recruit.setVisibility(View.GONE);
                        host_end1.setVisibility(View.VISIBLE);
                        host_end2.setVisibility(View.GONE);

                        host_end1.setOnClickListener(clickListener);
                    } else if (mData.getMeet_people() <= (mData.getMan_num() + mData.getWoman_num())) {
                        join_list.setVisibility(View.GONE);
                        host_recruit.setVisibility(View.GONE);
                        host_end1.setVisibility(View.VISIBLE);
                        host_end2.setVisibility(View.GONE);
                    } else {
                        // The deadline is parsed only when needed. A ParseException here leaves
                        // all four host labels as they were.
                        Date tempDate2 = sdFormat.parse(mData.getDeadline_date());
                        if (cal.getTimeInMillis() > tempDate2.getTime()) {
                            join_list.setVisibility(View.GONE);
                            host_recruit.setVisibility(View.GONE);
                            host_end1.setVisibility(View.VISIBLE);
                            host_end2.setVisibility(View.GONE);
                        } else {
                            join_list.setVisibility(View.GONE);
                            host_recruit.setVisibility(View.VISIBLE);
                            host_end1.setVisibility(View.GONE);
                            host_end2.setVisibility(View.GONE);

                            // Tapping the running recruitment label asks to end recruiting (status
                            // 2).
                            host_recruit.setOnClickListener(clickListener);

                            // The time left until the deadline is split into h:m:s. For example,
                            // 3,723,000 ms gives dlHour 1, dlMinute 2 and dlSecond 3. Hours are
                            // not wrapped at 24, so a two-day wait starts at 48.
                            long remainTime = (tempDate2.getTime() - cal.getTimeInMillis());
                            dlSecond = (int) (remainTime / 1000) % 60;
                            dlMinute = (int) ((remainTime / (1000 * 60)) % 60);
                            dlHour = (int) ((remainTime / (1000 * 60 * 60)));
                            runDlTime();
                        }
                    }
                }
            } catch (ParseException e) { // 문자열 타입이 변환 형식과 달라서 에러가 난 경우
                e.printStackTrace();
            }

            // The host never sees the join button row.
            meet_join_layout.setVisibility(View.GONE);
        } else {
            join_list.setVisibility(View.GONE);
            if (mData.isJoin_flag()) {
                DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");

                Calendar cal = Calendar.getInstance();
                try {
                    Date tempDate = sdFormat.parse(mData.getEnd_date());
                    // A joined member loses the leave option once the meet has ended or has stat
                    // 1.
                    if (cal.getTimeInMillis() > tempDate.getTime() || mData.getStat() == 1) {
                        ticket_go.setVisibility(View.GONE);
                        join_end.setText(getResources().getText(R.string.meet_join_btn7));
                        join_end.setVisibility(View.VISIBLE);
                    } else {
                        ticket_go.setVisibility(View.VISIBLE);
                        join_end.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A joined member sees the meet phone and dial button, with the same no-phone
                // fallback as the host view.
                if (mData.getTel().equals("") && mData.getJoin_reg() != 3) {
                    dial.setVisibility(View.GONE);
                    tel.setText(getString(R.string.meet_tel_none));
                } else {
                    dial.setVisibility(View.VISIBLE);
                }
                meet_join.setVisibility(View.GONE);
                host_tel.setText(getResources().getString(R.string.group_meet_detail_txt7_2));
            } else {
                // Before joining, the phone is replaced by a notice and dialing is unavailable.
                ticket_go.setVisibility(View.GONE);
                dial.setVisibility(View.GONE);
                tel.setText(getString(R.string.meet_before_join));

                host_tel.setText(getResources().getString(R.string.group_meet_detail_txt7));

                DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");

                // Age is the current year minus the birth year plus one; for example, a birth year
                // 30 years back gives 31. An empty stored birth value gives age 0; otherwise it
                // must start with a numeric year, or Integer.valueOf throws before the try block.
                String temp[] = pref.getValue("birth", "").split("-");
                Calendar cal = Calendar.getInstance();
                int age = CommonUtil.getAge(temp[0], cal.get(Calendar.YEAR));
                try {
                    Date endDate = sdFormat.parse(mData.getEnd_date());
                    // The first matching check decides, in this order: ended, closed or full,
                    // outside the age range, then gender-specific or shared capacity and the
                    // begin/deadline window.
                    if (cal.getTimeInMillis() > endDate.getTime() || mData.getStat() == 1) {
                        join_end.setText(getResources().getText(R.string.meet_join_btn7));
                        join_end.setVisibility(View.VISIBLE);
                        meet_join.setVisibility(View.GONE);
                    } else if (mData.getStat() == 2 || mData.getMeet_people() <= (mData.getMan_num() + mData.getWoman_num())) {
                        join_end.setText(getResources().getText(R.string.meet_join_btn4));
                        join_end.setVisibility(View.VISIBLE);
                        meet_join.setVisibility(View.GONE);
                    } else if (!mData.isAge_yon() && (mData.getAge_str() > age || mData.getAge_end() < age)) {
                        join_end.setText(getResources().getText(R.string.meet_join_btn6));
                        join_end.setVisibility(View.VISIBLE);
                        meet_join.setVisibility(View.GONE);
                    } else if (!mData.isJoin_sex_code()) {
                        Date beginDate = sdFormat.parse(mData.getBegin_date());
                        Date deadlineDate = sdFormat.parse(mData.getDeadline_date());

                        // Stored sex 0 is checked against the man cap and 1 against the woman cap.
                        // The default of 2 means unset, and such a viewer cannot join a meet with
                        // separate caps.
                        if (pref.getValue("sex", 2) == 0) {
                            if (mData.getMax_man_num() <= mData.getMan_num()) {
                                join_end.setText(getResources().getText(R.string.meet_join_btn4));
                                join_end.setVisibility(View.VISIBLE);
                                meet_join.setVisibility(View.GONE);
                            } else if (cal.getTimeInMillis() < beginDate.getTime()) {
                                join_end.setText(getResources().getText(R.string.meet_join_btn10));
                                join_end.setVisibility(View.VISIBLE);
                                meet_join.setVisibility(View.GONE);
                            } else if (cal.getTimeInMillis() > deadlineDate.getTime()) {
                                // Past the deadline join_end is shown with whatever text it
                                // already had.
                                join_end.setVisibility(View.VISIBLE);
                                meet_join.setVisibility(View.GONE);
                            } else if (mData.getJoin_reg() == 1) {
                                join_end.setVisibility(View.GONE);
                                meet_join.setVisibility(View.GONE);
                            } else {
                                join_end.setVisibility(View.GONE);
                                meet_join.setVisibility(View.VISIBLE);

                                // Only in-app joins (join_reg 0) take the rejoin-wait path; link
                                // and phone types keep the label set earlier.
                                if (mData.getJoin_reg() == 0) {
                                    // After leaving, a wait applies before rejoining: leave_date
                                    // is parsed as an HH:mm:ss duration and runTime counts it down
                                    // on the join button. When it ends, handler case 201 reloads.
                                    if (mData.isLeave_flag()) {
                                        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm:ss");
                                        cal.setTime(format1.parse(mData.getLeave_date()));

                                        mHour = cal.get(Calendar.HOUR_OF_DAY);
                                        mMinute = cal.get(Calendar.MINUTE);
                                        mSecond = cal.get(Calendar.SECOND);
                                        runTime();
                                    } else {
                                        meet_join.setText(getResources().getString(R.string.meet_join_btn1));
                                    }
                                }
                            }
                        } else if (pref.getValue("sex", 2) == 1) {
                            if (mData.getMax_woman_num() <= mData.getWoman_num()) {
                                join_end.setText(getResources().getText(R.string.meet_join_btn4));
                                join_end.setVisibility(View.VISIBLE);
                                meet_join.setVisibility(View.GONE);
                            } else if (cal.getTimeInMillis() < beginDate.getTime()) {
                                join_end.setText(getResources().getText(R.string.meet_join_btn10));
                                join_end.setVisibility(View.VISIBLE);
                                meet_join.setVisibility(View.GONE);
                            } else if (cal.getTimeInMillis() > deadlineDate.getTime()) {
                                join_end.setVisibility(View.VISIBLE);
                                meet_join.setVisibility(View.GONE);
                            } else if (mData.getJoin_reg() == 1) {
                                join_end.setVisibility(View.GONE);
                                meet_join.setVisibility(View.GONE);
                            } else {
                                join_end.setVisibility(View.GONE);
                                meet_join.setVisibility(View.VISIBLE);

                                if (mData.getJoin_reg() == 0) {
                                    if (mData.isLeave_flag()) {
                                        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm:ss");
                                        cal.setTime(format1.parse(mData.getLeave_date()));

                                        mHour = cal.get(Calendar.HOUR_OF_DAY);
                                        mMinute = cal.get(Calendar.MINUTE);
                                        mSecond = cal.get(Calendar.SECOND);
                                        runTime();
                                    } else {
                                        meet_join.setText(getResources().getString(R.string.meet_join_btn1));
                                    }
                                }
                            }
                        } else {
                            // Reached only when the stored gender is neither 0 nor 1, i.e. the
                            // default 2.
                            join_end.setText(getResources().getText(R.string.meet_join_btn11));
                            join_end.setVisibility(View.VISIBLE);
                            meet_join.setVisibility(View.GONE);
                        }
                    } else {
                        Date beginDate = sdFormat.parse(mData.getBegin_date());
                        Date deadlineDate = sdFormat.parse(mData.getDeadline_date());

                        // With one shared cap, capacity was already checked above, so only the
                        // date window and a known gender are required here.
                        if (cal.getTimeInMillis() < beginDate.getTime()) {
                            join_end.setText(getResources().getText(R.string.meet_join_btn10));
                            join_end.setVisibility(View.VISIBLE);
                            meet_join.setVisibility(View.GONE);
                        } else if (cal.getTimeInMillis() > deadlineDate.getTime()) {
                            join_end.setVisibility(View.VISIBLE);
                            meet_join.setVisibility(View.GONE);
                        } else if (pref.getValue("sex", 2) == 2) {
                            join_end.setText(getResources().getText(R.string.meet_join_btn11));
                            join_end.setVisibility(View.VISIBLE);
                            meet_join.setVisibility(View.GONE);
                        } else if (mData.getJoin_reg() == 1) {
                            join_end.setVisibility(View.GONE);
                            meet_join.setVisibility(View.GONE);
                        } else {
                            join_end.setVisibility(View.GONE);
                            meet_join.setVisibility(View.VISIBLE);

                            if (mData.getJoin_reg() == 0) {
                                if (mData.isLeave_flag()) {
                                    SimpleDateFormat format1 = new SimpleDateFormat("HH:mm:ss");
                                    cal.setTime(format1.parse(mData.getLeave_date()));

                                    mHour = cal.get(Calendar.HOUR_OF_DAY);
                                    mMinute = cal.get(Calendar.MINUTE);
                                    mSecond = cal.get(Calendar.SECOND);
                                    runTime();
                                } else {
                                    meet_join.setText(getResources().getString(R.string.meet_join_btn1));
                                }
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        // 수정, 취소 버튼 활성화 비활성화
        DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");

        // Menu items: Rewrite is shown to the host whatever the meet's state. Modify, cancel, end
        // and restart appear only for the host of a meet that has not ended: stat 2 offers
        // restart, a full meet offers modify and cancel, a passed deadline offers only cancel, and
        // an open meet offers modify, cancel and end.
        Calendar cal = Calendar.getInstance();
        try {
            Date tempDate = sdFormat.parse(mData.getEnd_date());
            if (mData.isHost_flag()) {
                mItemRewrite.setVisible(true);
            } else {
                mItemRewrite.setVisible(false);
            }

            // A non-host, an end date already past, or stat 1 hides all four status items.
            if (!mData.isHost_flag() || (cal.getTimeInMillis() > tempDate.getTime() || mData.getStat() == 1)) {
                mItemMod.setVisible(false);
                mItemCancel.setVisible(false);
                mItemEnd.setVisible(false);
                mItemRestart.setVisible(false);
            } else {
                if (mData.getStat() == 2) {
                    mItemMod.setVisible(true);
                    mItemCancel.setVisible(true);
                    mItemEnd.setVisible(false);
                    mItemRestart.setVisible(true);
                } else if (mData.getMeet_people() <= (mData.getMan_num() + mData.getWoman_num())) {
                    mItemMod.setVisible(true);
                    mItemCancel.setVisible(true);
                    mItemEnd.setVisible(false);
                    mItemRestart.setVisible(false);
                } else {
                    Date tempDate2 = sdFormat.parse(mData.getDeadline_date());
                    if (cal.getTimeInMillis() > tempDate2.getTime()) {
                        mItemMod.setVisible(false);
                        mItemCancel.setVisible(true);
                        mItemEnd.setVisible(false);
                        mItemRestart.setVisible(false);
                    } else {
                        mItemMod.setVisible(true);
                        mItemCancel.setVisible(true);
                        mItemEnd.setVisible(true);
                        mItemRestart.setVisible(false);
                    }
                }
            }
        } catch (ParseException e) { // 문자열 타입이 변환 형식과 달라서 에러가 난 경우
            e.printStackTrace();
        }

        // These listeners are attached on every render, whether or not the views are visible at
        // the time.
        ticket_go.setOnClickListener(clickListener);
        meet_join.setOnClickListener(clickListener);
    }

    /**
     * Refreshes only the comment count. Handler case 1 uses it after a posted comment in place of
     * a full header rebuild.
     */
    private void setComment() {
        TextView comment_num = (TextView) mHeaderView.findViewById(R.id.comment_num);

        comment_num.setText(mData.getComment_count() + "");
    }

    /**
     * Fills the avatar strip with one thumbnail per joined member, then trims by measuring: as
     * each child is laid out its width is added to like_profile_width, and a child that brings the
     * sum to or past the container width is removed. Every removal posts message 10 with the
     * number of hidden members.
     */
    private void setMemberProflie() {
        // The running sum restarts at zero because the strip is rebuilt from scratch on each
        // detail load.
        like_profile_width = 0;

        LinearLayout like_img_num_layout = (LinearLayout) mHeaderView.findViewById(R.id.like_img_num_layout);
        like_img_num_layout.setOnClickListener(clickListener);

        like_img_num = (TextView) mHeaderView.findViewById(R.id.like_img_num);
        like_img_num.setText("");
        like_profile_layout = (LinearLayout) mHeaderView.findViewById(R.id.like_profile_layout);
        like_profile_layout.removeAllViews();
        // The container's width is known only after layout, so it is captured once by a one-shot
        // global layout listener.
        ViewTreeObserver viewTreeObserver = like_profile_layout.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists from API 16; older versions use the
                    // deprecated name.
                    if (Build.VERSION.SDK_INT < 16) {
                        like_profile_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        like_profile_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // Stored for the per-child listeners below, which compare the running sum
                    // against it.
                    like_profile_layout_width = like_profile_layout.getWidth();
                }
            });
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < mMemberList.size(); i++) {
            final View child = inflater.inflate(R.layout.addview_like_profile, null);

            ImageView img = (ImageView) child.findViewById(R.id.img);
            // Members without a thumbnail URL keep whatever image the child layout provides.
            if (!mMemberList.get(i).getProfile_img_thumb().equals("") && mMemberList.get(i).getProfile_img_thumb() != null)
                Picasso.with(this).load(mMemberList.get(i).getProfile_img_thumb()).fit().centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(img);
            img.setTag("" + mMemberList.get(i).getM_idx());
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored while busy; otherwise opens the member's profile through message 20,
                    // using the id stored in the tag.
                    if (!isTouchFlag) {
                        Message msg = new Message();
                        msg.what = 20;
                        msg.arg1 = Integer.valueOf(v.getTag().toString());
                        mHandler.sendMessage(msg);
                    }
                }
            });

            // The child is added before its listener is registered, so its width is measured in
            // the same layout pass as its siblings.
            like_profile_layout.addView(child);

            viewTreeObserver = child.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < 16) {
                            child.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            child.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // The sum keeps the widths of removed children too, so once one child
                        // overflows, every later child also overflows and is removed.
                        like_profile_width = like_profile_width + child.getWidth();

                        if (like_profile_width >= like_profile_layout_width) {
                            like_profile_layout.removeView(child);
                            Message msg = new Message();
                            msg.what = 10;
                            // The hidden count is total members minus children still present. For
                            // example, 10 members of which children 7 to 10 overflow end with the
                            // label showing 10 - 6 = 4.
                            msg.arg1 = mMemberList.size() - like_profile_layout.getChildCount();
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the media block: a video thumbnail first when video_id is set, then one image for
     * each picture whose file_flag is true. The block is hidden only when there is no video and
     * the picture list is empty.
     */
    private void setContents() {
        LinearLayout content_layout = (LinearLayout) mHeaderView.findViewById(R.id.content_layout);
        // Cleared first because each detail load supplies a new picture list.
        content_layout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        if (!mData.getVideo_id().equals("")) {
            final View child = inflater.inflate(R.layout.addview_picture, null);

            ImageView img = (ImageView) child.findViewById(R.id.img);
            ImageView video_play = (ImageView) child.findViewById(R.id.video_play);

            // The thumbnail comes from the public video image path built from video_id.
            Picasso.with(this).load("http://img.youtube.com/vi/" + mData.getVideo_id() + "/mqdefault.jpg").placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(img);

            video_play.setVisibility(View.VISIBLE);
            video_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW);
                    mIntent.setData(Uri.parse("http://" + mData.getVideo_url().replace("http://", "").replace("https://", "")));
                    startActivity(mIntent);
                }
            });

            content_layout.addView(child);
        }

        for (int i = 0; i < mPictureList.size(); i++) {
            // Entries with file_flag false are skipped but still count toward the non-empty check
            // below.
            if (mPictureList.get(i).isFile_flag()) {
                final View child = inflater.inflate(R.layout.addview_picture, null);

                ImageView img = (ImageView) child.findViewById(R.id.img);
                if (!mPictureList.get(i).getImg_middle().equals("") && mPictureList.get(i).getImg_middle() != null) {
                    Picasso.with(this).load(mPictureList.get(i).getImg_middle()).placeholder(R.drawable.alpha0).error(R.drawable.alpha0).into(img);
                } else {
                    Picasso.with(this).load(R.drawable.alpha0).into(img);
                }
                // The full image path is stored as the tag; an empty tag makes the tap do nothing.
                img.setTag(mPictureList.get(i).getImg());
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!v.getTag().toString().equals("")) {
                            Intent mIntent = new Intent(GroupMeetDetailActivity.this, PictureDetailActivity.class);
                            mIntent.putExtra("path", v.getTag().toString());
                            startActivity(mIntent);
                        }
                    }
                });

                content_layout.addView(child);
            }
        }

        // A picture list made only of entries with file_flag false keeps the block visible even
        // though nothing was added.
        if (mData.getVideo_id().equals("") && mPictureList.isEmpty()) {
            content_layout.setVisibility(View.GONE);
        } else {
            content_layout.setVisibility(View.VISIBLE);
        }

        // The header is part of the list, so the adapter is told to redraw after its content
        // changes size.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Validates the main comment box. It sets isTouchFlag as if a request had started; the flag
     * stays set on success so sendComment follows as the busy operation, and it is cleared again
     * when the text is blank.
     */
    private boolean isCheck() {
        boolean flag = false;
        isTouchFlag = true;

        if (comment_edit.getText().toString().trim().equals("")) {
            Toast.makeText(this, getResources().getText(R.string.comment_error), Toast.LENGTH_SHORT).show();
            comment_edit.requestFocus();
            isTouchFlag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Shows the rejoin wait on the join button; for example, 0 h 4 min 9 s appears as "(00:04:09)"
     * after the join label.
     */
    private void setTime() {
        meet_join.setText(getResources().getText(R.string.meet_join_btn1) + " (" + CommonUtil.addZero(mHour) + ":" + CommonUtil.addZero(mMinute) + ":" + CommonUtil.addZero(mSecond) + ")");
    }

    /**
     * Runs posted from a timer tick, and mHeaderView is nulled in onDestroy, so the view is
     * checked first.
     */
    private void setDlTime() {
        if (mHeaderView != null) {
            TextView host_recruit = (TextView) mHeaderView.findViewById(R.id.host_recruit);
            host_recruit.setText(getString(R.string.txt_meet_deadline_time) + " (" + CommonUtil.addZero(dlHour) + ":" + CommonUtil.addZero(dlMinute) + ":" + CommonUtil.addZero(dlSecond) + ")");
        }
    }

    /**
     * Starts a one-second countdown that ticks immediately. The previous Timer is cancelled and a
     * new one is created every time, so only one countdown runs and onPause and onDestroy stop it.
     */
    private void runTime() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        tTask task = new tTask();
        mTimer.schedule(task, 0, 1000);
    }

    /**
     * Counts the rejoin wait down once per second on the Timer's thread. Borrowing works top-down:
     * 0:01:00 becomes 0:00:59, and 1:00:00 becomes 0:59:59. When seconds go negative with nothing
     * left to borrow, message 201 is posted; otherwise the label update is posted to the UI
     * thread. The task never stops itself, so case 201 cancels mTimer.
     */
    private class tTask extends TimerTask {
        @Override
        public void run() {
            mSecond--;
            // Borrowing happens only while a minute or hour remains, so 0:00:00 falls through to
            // the end check below.
            if (mSecond < 0 && (mMinute > 0 || mHour > 0)) {
                mSecond = 59;
                mMinute--;
                // Minute underflow with an hour left borrows 60 minutes; minute underflow with no
                // hour left is clamped to 0.
                if (mMinute < 0 && mHour > 0) {
                    mMinute = 59;
                    mHour--;
                    if (mHour < 0) {
                        mHour = 0;
                    }
                } else if (mMinute < 0) {
                    mMinute = 0;
                }
            }
            // For example, 0:00:00 turns into seconds -1 with nothing to borrow, so 201 is sent.
            // The field values are touched only on the timer thread; UI work crosses threads
            // through the handler or runOnUiThread.
            if (mSecond < 0 && (mMinute <= 0 && mHour <= 0)) {
                mHandler.sendEmptyMessage(201);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTime();
                    }
                });
            }
        }
    }

    /**
     * Same scheme as runTime, for the host's deadline countdown on dlTimer.
     */
    private void runDlTime() {
        if (dlTimer != null) {
            dlTimer.cancel();
        }
        dlTimer = new Timer();
        dlTask task = new dlTask();
        dlTimer.schedule(task, 0, 1000);
    }

    /**
     * Mirror of tTask over the dl fields. Reaching zero posts 202, which cancels dlTimer and
     * reloads; with the deadline now past, setHeader shows the host's closed label instead of the
     * countdown.
     */
    private class dlTask extends TimerTask {
        @Override
        public void run() {
            dlSecond--;
            if (dlSecond < 0 && (dlMinute > 0 || dlHour > 0)) {
                dlSecond = 59;
                dlMinute--;
                if (dlMinute < 0 && dlHour > 0) {
                    dlMinute = 59;
                    dlHour--;
                    if (dlHour < 0) {
                        dlHour = 0;
                    }
                } else if (dlMinute < 0) {
                    dlMinute = 0;
                }
            }
            if (dlSecond < 0 && (dlMinute <= 0 && dlHour <= 0)) {
                mHandler.sendEmptyMessage(202);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setDlTime();
                    }
                });
            }
        }
    }

    /**
     * Shares the meet link. Three routes are tried in order: the ShareDialog when it can show link
     * content, a direct ShareApi post when the current token already holds publish_actions, and
     * otherwise a login asking for publish_actions. The link carries gm_idx, the title is prefixed
     * with the group title in brackets, and main_img is the image.
     */
    private void facebookShare() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentTitle("[" + mData.getG_title() + "] " + mData.getTitle())
                .setContentDescription(mData.getDescription())
                .setContentUrl(Uri.parse("http://www.groupmeet.example/app/schemeRedirection.asp?type=2&param=" + gm_idx))
                .setImageUrl(Uri.parse(main_img))
                .build();

        // ShareDialog.canShow is checked first, so a direct post happens only when no dialog is
        // available.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            shareDialog.show(linkContent);
        } else if (accessToken != null && accessToken.getPermissions().contains("publish_actions")) {
            ShareApi.share(linkContent, shareCallback);
        } else {
            // After this login the user has to choose share again; the login callback only records
            // fbWriteLogin.
            LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
        }
    }

    /**
     * Loads kakao_img into the retained Target so kakaoShare can size the image from the real
     * bitmap. If the load fails, nothing is shared.
     */
    private void loadBitmap() {
        // The Target is created once and reused, so repeated shares do not create a new object
        // each time.
        if (kakao_img_target == null) {
            kakao_img_target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    kakaoShare(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
        }

        Picasso.with(this).load(kakao_img).into(kakao_img_target);
    }

    /**
     * Sends a KakaoTalk link message containing the title and description, the image at a fixed
     * width of 200 with a height from the bitmap's aspect ratio (1.2 when there is no bitmap), and
     * an app button. For example, a 400x300 bitmap gives a ratio of 0.75 and a height of 150.
     */
    private void kakaoShare(Bitmap b) {
        try {
            KakaoLink kakaoLink = KakaoLink.getKakaoLink(this);

            KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();

            // The same "[group] title" form as the Facebook share, followed by a blank line and
            // the raw description, mention markers included.
            String text = "[" + mData.getG_title() + "] " + mData.getTitle()
                    + "\n\n" + mData.getDescription();
            kakaoTalkLinkMessageBuilder.addText(text);

            float kakao_img_ratio = 1.2f;
            if (b != null) {
                kakao_img_ratio = (float) b.getHeight() / (float) b.getWidth();
            }
            int width = 200;
            int height = (int) (width * kakao_img_ratio);
            kakaoTalkLinkMessageBuilder.addImage(kakao_img, width, height);

            // The app button passes the group id as the execute parameter on Android and iOS. The
            // Android entry also sets a market referrer, and the web fallback link carries gm_idx.
            kakaoTalkLinkMessageBuilder.addAppButton(getResources().getString(R.string.move_to_app_txt),
                    new AppActionBuilder()
                            .addActionInfo(AppActionInfoBuilder
                                    .createAndroidActionInfoBuilder()
                                    .setExecuteParam("type=1&param=" + g_idx)
                                    .setMarketParam("referrer=kakaolink")
                                    .build())
                            .addActionInfo(AppActionInfoBuilder
                                    .createiOSActionInfoBuilder()
                                    .setExecuteParam("type=1&param=" + g_idx)
                                    .build())
                            .setUrl("http://www.groupmeet.example/app/schemeRedirection.asp?type=2&param=" + gm_idx)
                            .build());

            kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder, this);
        } catch (KakaoParameterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures the menu items that setHeader toggles. The move item is shown only when the screen
     * was opened with isAlarm.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_meet_menu, menu);

        mItem = menu.findItem(R.id.etc);
        mItemMod = menu.findItem(R.id.mod);
        mItemCancel = menu.findItem(R.id.cancel);
        mItemEnd = menu.findItem(R.id.end);
        mItemRestart = menu.findItem(R.id.restart);
        mItemRewrite = menu.findItem(R.id.rewrite);

        menu.findItem(R.id.move).setVisible(isAlarm);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * While isTouchFlag is set every item is ignored and false is returned. Dialog-based items
     * also do nothing while another popup is open.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;

        if (!isTouchFlag) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    flag = true;
                    break;
                case R.id.del:
                    if (!isPopupFlag) {
                        DeletePopupWidow(mProgressBar);
                        flag = true;
                    }
                    break;
                // Opens the group screen with request code 6. Any result other than cancelled is
                // forwarded to this screen's caller and this screen finishes (onActivityResult).
                case R.id.move:
                    Intent mIntent1 = new Intent(this, GroupActivity.class);
                    mIntent1.putExtra("g_idx", g_idx);
                    startActivityForResult(mIntent1, 6);
                    flag = true;
                    break;
                // Opens the invite screen rather than the Facebook/KakaoTalk share list.
                case R.id.share:
                    if (!isPopupFlag) {
                        Intent mIntent = new Intent(this, MeetInviteActivity.class);
                        mIntent.putExtra("g_idx", g_idx);
                        mIntent.putExtra("gm_idx", mData.getGm_idx());
                        mIntent.putExtra("title", mData.getTitle());
                        startActivity(mIntent);
                        flag = true;
                    }
                    break;
                case R.id.mod:
                    // The picture list is handed over through appData rather than the intent
                    // before the edit screen opens.
                    appData.setMeetPictureList(mPictureList);

                    Intent mIntent2 = new Intent(this, GroupMeetModActivity.class);
                    mIntent2.putExtra("g_idx", g_idx);
                    mIntent2.putExtra("gm_idx", gm_idx);
                    mIntent2.putExtra("character", character);
                    startActivityForResult(mIntent2, 6);
                    flag = true;
                    break;
                // Default for the rewrite picker is today at the next full hour, or 23:59 if the
                // hour is already 23. For example, at 14:20 the picker opens at 15:00.
                case R.id.rewrite:
                    GregorianCalendar calendar = new GregorianCalendar();

                    int meet_year = calendar.get(Calendar.YEAR);
                    int meet_month = calendar.get(Calendar.MONTH);
                    int meet_day = calendar.get(Calendar.DAY_OF_MONTH);
                    int meet_hour, meet_minute;
                    if (calendar.get(Calendar.HOUR_OF_DAY) < 23) {
                        meet_hour = calendar.get(Calendar.HOUR_OF_DAY) + 1;
                        meet_minute = 0;
                    } else {
                        meet_hour = 23;
                        meet_minute = 59;
                    }

                    OpenCustomDialog(meet_year, meet_month, meet_day, meet_hour, meet_minute);
                    flag = true;
                    break;
                // Status codes passed on: 1 for cancel, 2 for end, 0 for restart. StatPopupWidow
                // uses the same code to pick its confirmation text.
                case R.id.cancel:
                    if (!isPopupFlag) {
                        StatPopupWidow(mProgressBar, 1);
                        flag = true;
                    }
                    break;
                case R.id.end:
                    if (!isPopupFlag) {
                        StatPopupWidow(mProgressBar, 2);
                        flag = true;
                    }
                    break;
                case R.id.restart:
                    if (!isPopupFlag) {
                        StatPopupWidow(mProgressBar, 0);
                        flag = true;
                    }
                    break;
                default:
                    flag = super.onOptionsItemSelected(item);
                    break;
            }
        }
        return flag;
    }

    // 커스텀 다이얼로그
    private void OpenCustomDialog(int year, int month, int day, int hour, int minute) {
        // Opens the date-time picker for rewriting the meet date. Auto-dismiss is off, so the
        // dialog stays open after a rejected choice and closes only after an accepted one.
        CustomDateTimePicker cdtp = new CustomDateTimePicker(this, new CustomDateTimePicker.ICustomDateTimeListener() {
            @Override
            public void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year, String monthFullName, String monthShortName, int monthNumber, int date, String weekDayFullName, String weekDayShortName, int hour24, int hour12, int min, int sec, String AM_PM) {
                // cal1 is the chosen moment and cal2 the start of the next hour from now; both
                // keep the current seconds. For example, at 14:20 a choice of 15:00 is accepted
                // and 14:50 is rejected with a toast.
                Calendar cal1 = Calendar.getInstance();
                cal1.set(year, monthNumber, date, hour24, min);
                Calendar cal2 = Calendar.getInstance();
                cal2.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY) + 1);
                cal2.set(Calendar.MINUTE, 0);

                // the new date must be at least the next full hour
                if (cal1.getTimeInMillis() >= cal2.getTimeInMillis()) {
                    // Sent as year-month-day hour:minute:00. The zero-based month gets +1 and is
                    // zero-padded, as are day and minute, while the 24-hour value stays unpadded;
                    // for example, month number 2 becomes "03" and 9 o'clock stays "9".
                    String msg = String.format("%s-%s-%s %s:%s:%s", "" + year, CommonUtil.addZero(monthNumber + 1), CommonUtil.addZero(date), hour24, CommonUtil.addZero(min), "00");
                    changeMeetDate(msg);

                    dialog.dismiss();
                } else {
                    Toast.makeText(GroupMeetDetailActivity.this, getResources().getString(R.string.group_meet_date_toast_1), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        // The month is zero-based, as from Calendar. set24HourFormat(false) shows a 12-hour
        // picker, but the initial time is given in 24-hour form.
        cdtp.setDate(year, month, day);
        cdtp.setTimeIn24HourFormat(hour, minute);
        cdtp.set24HourFormat(false);
        cdtp.setAutoDismiss(false);
        cdtp.showDialog();
    }

    /**
     * Confirms joining a meet whose phone is empty. OK calls joinMeet with the meet's join_star
     * points and an empty phone. Any dismissal clears both isTouchFlag and isPopupFlag; handler
     * case 4 also opens this dialog.
     */
    public void SupportPopupWidow() {
        isPopupFlag = true;

        LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater1.inflate(R.layout.popup_meet_join, null);
        TextView txt1 = (TextView) layout.findViewById(R.id.txt1);
        txt1.setText(getResources().getString(R.string.group_meet_join_txt1));
        TextView txt2 = (TextView) layout.findViewById(R.id.txt2);
        txt2.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The OK button is ignored while a request is already running; joinMeet sets
                // isTouchFlag itself.
                if (!isTouchFlag) {
                    joinMeet(mData.getJoin_star(), "");
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            @Override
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
    }

    /**
     * A generic OK-only dialog showing the given text; view is not used.
     */
    public void CheckPopupWidow(View view, String title) {
        isPopupFlag = true;

        LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater1.inflate(R.layout.popup_ok, null);
        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(title);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
     * Confirms deleting the meet; OK calls deleteMeet unless a request is already running. The
     * message is set after show(), on the layout already inflated into the dialog.
     */
    public void DeletePopupWidow(View view) {
        isPopupFlag = true;

        LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater1.inflate(R.layout.popup_cno, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!isTouchFlag) {
                    deleteMeet();
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
        txt.setText(getResources().getText(R.string.group_meet_delete_txt));
    }

    /**
     * OK-only notice that the meet cannot be deleted; closing it only clears the flags.
     */
    public void DeleteLockPopupWidow(View view) {
        isPopupFlag = true;

        LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater1.inflate(R.layout.popup_ok, null);
        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(getResources().getText(R.string.group_meet_delete_lock_txt));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
     * OK-only notice opened by handler case 501.
     */
    public void CommentClipComfirmPopupWidow(View view) {
        isPopupFlag = true;

        LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater1.inflate(R.layout.popup_ok, null);
        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(getResources().getText(R.string.group_notice_clip));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
     * Edits comment c_pos (server id c_idx) in a dialog with its own mention input. The stored
     * text is decoded into plain text plus real mention spans, then re-encoded on OK exactly like
     * a new comment before editComment is called. Needs mMentionTargets2 from handler case 50;
     * c_pos indexes mListData.
     */
    public void CommentEditPopupWidow(View view, final int c_idx, final int c_pos) {
        isPopupFlag = true;

        LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater1.inflate(R.layout.popup_mention_comment, null);

        // prevComment is in the encoded mention form that the send logic produces.
        final String prevComment = mListData.get(c_pos).getComment();

        TextView comment_txt = (TextView) layout.findViewById(R.id.comment_txt);
        comment_txt.setText(getResources().getString(R.string.comment_edit));

        // comment_edit2 and mMentionList2 are fields so the suggestion callbacks and handler case
        // 51 can reach the dialog that is currently open.
        comment_edit2 = (MentionsEditText) layout.findViewById(R.id.comment_edit2);
        comment_edit2.addMentionWatcher(new MentionsEditText.MentionWatcher() {
            @Override
            public void onMentionAdded(@NonNull Mentionable mention, @NonNull String text, int start, final int end) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        comment_edit2.getText().insert(end, " ");
                    }
                }, 100);
            }

            @Override
            public void onMentionDeleted(@NonNull Mentionable mention, @NonNull String text, int start, int end) {

            }

            @Override
            public void onMentionPartiallyDeleted(@NonNull Mentionable mention, @NonNull String text, int start, int end) {

            }
        });

        final View mentionHeader = inflater1.inflate(R.layout.list_header_mention, null);
        mMentionList2 = (ListView) layout.findViewById(R.id.mentionListView2);
        // The list starts with every member (empty query) and is replaced on each query by
        // onReceiveSuggestionsResult under the "edit" bucket.
        mMentionAdapter2 = new MentionAdapter(this, mMentionTargets2.getSuggestions(new QueryToken("")), mHandler, comment_edit2, 1);
        // The header row is added before setAdapter, which the ListView needs below API 19.
        mMentionList2.addHeaderView(mentionHeader);
        mMentionList2.setAdapter(mMentionAdapter2);
        comment_edit2.setTokenizer(new WordTokenizer(new WordTokenizerConfig.Builder().build()));
        // Each query is answered synchronously from the already loaded members and reported under
        // the "edit" bucket, which routes it to mMentionList2. The returned bucket list tells the
        // library which results to expect.
        comment_edit2.setQueryTokenReceiver(new QueryTokenReceiver() {
            @NonNull
            @Override
            public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
                List<String> buckets = Arrays.asList("edit");
                List<MentionTarget> suggestions = mMentionTargets2.getSuggestions(queryToken);
                SuggestionsResult result = new SuggestionsResult(queryToken, suggestions);
                onReceiveSuggestionsResult(result, "edit");
                return buckets;
            }
        });
        comment_edit2.setHint(getString(R.string.comment_hint));
        comment_edit2.setSuggestionsVisibilityManager(new SuggestionsVisibilityManager() {
            @Override
            public void displaySuggestions(boolean display) {
                activityDisplaySuggestions(1, display);
            }

            @Override
            public boolean isDisplayingSuggestions() {
                return (mMentionList2.getVisibility() == View.VISIBLE);
            }
        });

        // Decoding: the text before the first marker is appended; each member id is looked up in
        // mMentionListData and the matching suggestion is inserted as a real mention, and the text
        // after |#$%| is appended. The encoded name is discarded in favour of the loaded member's,
        // and an id that is no longer in the list drops the mention.
        if (prevComment.contains("|!@#|")) {
            String comment_split_1[] = prevComment.split("\\|!@#\\|");
            if (!comment_split_1[0].equals("")) {
                comment_edit2.append(comment_split_1[0]);
            }

            if (comment_split_1.length > 1) {
                for (int i = 1; i < comment_split_1.length; i++) {
                    if (comment_split_1[i].contains("|@#$|")) {
                        String comment_split_2[] = comment_split_1[i].split("\\|@#\\$\\|");
                        for (int j = 0; j < comment_split_2.length; j++) {
                            if (comment_split_2[j].contains("|#$%|")) {
                                String comment_split_3[] = comment_split_2[j].split("\\|#\\$%\\|");
                                if (comment_split_3.length > 1) {
                                    comment_edit2.append(comment_split_3[1]);
                                }
                            } else {
                                // This relies on getSuggestions with an empty query returning
                                // members in the same order as mMentionListData, because the index
                                // k is shared between the two lists.
                                for (int k = 0; k < mMentionListData.size(); k++) {
                                    if (mMentionListData.get(k).getM_idx() == Integer.valueOf(comment_split_2[j])) {
                                        comment_edit2.insertMentionWithoutToken(mMentionTargets2.getSuggestions(new QueryToken("")).get(k));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Text without markers is loaded as is, with no mention spans.
            comment_edit2.setText(prevComment);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        // An empty positive listener is needed so the button exists; after show() its click is
        // replaced below, which keeps the dialog open when validation fails.
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isTouchFlag = false;
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns the button only after show(), which is why the override comes here.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Encoding: for each span, in the order getMentionSpans returns them, the plain
                // text since the previous span is added, then |!@#|m_idx|@#$|name|#$%|, and after
                // the last span the rest of the text. For example, "Hi Name ok" with a mention on
                // "Name" for member 7 becomes "Hi |!@#|7|@#$|Name|#$%| ok".
                if (!isTouchFlag) {
                    String comment_str = "";
                    ArrayList<MentionTarget> targetList = new ArrayList<MentionTarget>();
                    if (comment_edit2.getMentionsText().getMentionSpans().isEmpty()) {
                        comment_str = comment_edit2.getText().toString();
                    } else {
                        int endPrev = 0;

                        for (int i = 0; i < comment_edit2.getMentionsText().getMentionSpans().size(); i++) {
                            MentionTarget mentionSpan = (MentionTarget) comment_edit2.getMentionsText().getMentionSpans().get(i).getMention();
                            int start = comment_edit2.getMentionsText().getSpanStart(comment_edit2.getMentionsText().getMentionSpans().get(i));
                            int end = comment_edit2.getMentionsText().getSpanEnd(comment_edit2.getMentionsText().getMentionSpans().get(i));

                            // Text between two adjacent spans is skipped when start equals the
                            // previous end.
                            if (start > endPrev) {
                                comment_str += comment_edit2.getText().toString().substring(endPrev, start);
                            }
                            comment_str += "|!@#|" + mentionSpan.getM_idx() + "|@#$|" + mentionSpan.getName() + "|#$%|";
                            if (i == comment_edit2.getMentionsText().getMentionSpans().size() - 1 && comment_edit2.getText().toString().length() > end) {
                                comment_str += comment_edit2.getText().toString().substring(end);
                            }

                            // targetList keeps each mentioned member once, so a name that is
                            // mentioned twice appears once in the toast.
                            boolean isAdd = true;
                            if (!targetList.isEmpty()) {
                                for (int j = 0; j < targetList.size(); j++) {
                                    if (targetList.get(j).getM_idx() == mentionSpan.getM_idx()) {
                                        isAdd = false;
                                    }
                                }
                            }
                            if (isAdd) {
                                targetList.add(mentionSpan);
                            }

                            endPrev = end;
                        }
                    }

                    // The blank check uses the raw text. A failure shows an error and keeps the
                    // dialog open, because dismiss is not called.
                    if (comment_edit2.getText().toString().trim().equals("")) {
                        Toast.makeText(GroupMeetDetailActivity.this, getResources().getText(R.string.comment_error), Toast.LENGTH_SHORT).show();
                        comment_edit2.requestFocus();
                    } else {
                        String target = "";
                        if (!targetList.isEmpty()) {
                            for (int i = 0; i < targetList.size(); i++) {
                                if (i == 0) {
                                    target += targetList.get(i).getName();
                                } else {
                                    target += (", " + targetList.get(i).getName());
                                }
                            }
                        }

                        if (!target.equals("")) {
                            // The mention_called string has ABC replaced by the comma-separated
                            // names, e.g. "Name1, Name2".
                            Toast.makeText(GroupMeetDetailActivity.this, getString(R.string.mention_called).replace("ABC", target), Toast.LENGTH_SHORT).show();
                        }

                        editComment(c_idx, comment_str, c_pos);
                        dialog.dismiss();
                    }
                }
            }
        });

        // The listener is set after show(); any way of closing the dialog clears both flags.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirms deleting comment c_pos (server id c_idx); OK calls deleteComment unless busy.
     */
    public void CommentDeletePopupWidow(View view, final int c_idx, final int c_pos) {
        isPopupFlag = true;

        LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater1.inflate(R.layout.popup_cno, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!isTouchFlag) {
                    deleteComment(c_idx, c_pos);
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
        txt.setText(getResources().getText(R.string.comment_delete_txt));
    }

    /**
     * Confirms a meet status change and picks the matching text: flag 0 restarts recruiting, 1
     * cancels, 2 ends. OK passes the same flag to changeMeetStatus.
     */
    public void StatPopupWidow(View view, final int flag) {
        isPopupFlag = true;

        LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater1.inflate(R.layout.popup_cno, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!isTouchFlag) {
                    changeMeetStatus(flag);
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isPopupFlag = false;
                isTouchFlag = false;
                dialog.dismiss();
            }
        });
        dialog.show();

        TextView txt = (TextView) layout.findViewById(R.id.txt);
        if (flag == 0) {
            txt.setText(getResources().getText(R.string.group_meet_recruit_txt));
        } else if (flag == 1) {
            txt.setText(getResources().getText(R.string.group_meet_cancel_txt));
        } else if (flag == 2) {
            txt.setText(getResources().getText(R.string.group_meet_end_txt));
        }
    }

    /**
     * Confirms leaving a joined meet; it is reached from the ticket_go button, and OK calls
     * leaveMeet.
     */
    public void LeavePopupWidow(View view) {
        isPopupFlag = true;

        LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater1.inflate(R.layout.popup_meet_join, null);
        TextView txt1 = (TextView) layout.findViewById(R.id.txt1);
        txt1.setText(getResources().getText(R.string.group_meet_leave_txt1));
        TextView txt2 = (TextView) layout.findViewById(R.id.txt2);
        txt2.setText(getResources().getText(R.string.group_meet_leave_txt2));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!isTouchFlag) {
                    leaveMeet();
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            @Override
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
    }

    /**
     * Offers Facebook and KakaoTalk sharing in a list. The choice is matched by display text
     * against the same string resources, so the two labels must stay distinct. KakaoTalk first
     * goes through loadBitmap to size its image.
     */
    public void SharePopupWidow(View view) {
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_select_list, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);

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

        final ArrayList<PopupListBean> mPopupListData = new ArrayList<PopupListBean>();
        PopupListBean mBeans = new PopupListBean();
        mBeans.setName(getResources().getString(R.string.share_to_fb));
        mPopupListData.add(mBeans);
        PopupListBean mBeans1 = new PopupListBean();
        mBeans1.setName(getResources().getString(R.string.share_to_kakao));
        mPopupListData.add(mBeans1);

        ListView mList = (ListView) layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(this, mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                if (mPopupListData.get(position).getName().equals(getResources().getString(R.string.share_to_fb))) {
                    facebookShare();
                } else if (mPopupListData.get(position).getName().equals(getResources().getString(R.string.share_to_kakao))) {
                    loadBitmap();
                }
                // The dialog closes whichever row is picked; the share continues on its own.
                dialog.dismiss();
            }
        });
    }

    /**
     * Full-width popup asking for a phone number with country code before joining. Its height is
     * the display height minus the top of the visible frame, and it is placed right below that
     * top. On OK the trimmed number must have at least 9 characters; a leading 0 is dropped and
     * "+code " is prefixed before joinMeet is called.
     */
    private void TelWindowPopup() {
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_tel_2, null);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // For example, a 1920 px display whose visible frame starts at 60 px gives an 1860 px
        // popup.
        int windowHeight = metrics.heightPixels - rect.top;

        final PopupWindow pw = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, windowHeight, true);
        pw.setOutsideTouchable(true);
        // A background drawable is set because on older platform versions a PopupWindow without
        // one does not close on outside touch or back.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isTouchFlag = false;
                isPopupFlag = false;
                pw.dismiss();
            }
        });
        pw.showAtLocation((View) findViewById(R.id.layout), Gravity.TOP, 0, rect.top);

        View country = (View) layout.findViewById(R.id.country_number);
        final TextView txt_country = (TextView) layout.findViewById(R.id.country_number_txt);
        final EditText txt_tel = (EditText) layout.findViewById(R.id.tel);
        View btn_close = (View) layout.findViewById(R.id.btn_close);
        View btn_ok = (View) layout.findViewById(R.id.btn_ok);

        RbPreference pref = new RbPreference(this);

        try {
            // The saved country setting selects one row from CodeUtil. Its code_name and other2
            // build the label, and other2 becomes the tag used as the dialing prefix.
            JSONObject obj = CodeUtil.getInstance(this).getQuery("국가_선택", pref.getValue("country_code", "")).getJSONObject(0);
            txt_country.setText(obj.getString("code_name") + " (+" + obj.getString("other2") + ")");
            txt_country.setTag(obj.getString("other2"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Picking another country replaces both the label and the tag through HeadNumberPopup.
        country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeadNumberPopup(txt_country);
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTouchFlag = false;
                pw.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isTouchFlag is cleared before validation, so a rejected entry leaves the screen
                // responsive.
                isTouchFlag = false;
                if (txt_country.getText().toString().trim().equals("")) {
                    Toast.makeText(GroupMeetDetailActivity.this, getResources().getText(R.string.join_new_txt1_2), Toast.LENGTH_SHORT).show();
                } else if (txt_tel.getText().toString().trim().length() < 9) {
                    Toast.makeText(GroupMeetDetailActivity.this, getResources().getText(R.string.group_meet_tel_input), Toast.LENGTH_SHORT).show();
                } else {
                    String tel = txt_tel.getText().toString();
                    // For example, "0123456789" with country code 1 becomes "+1 123456789"; a
                    // number without a leading 0 is kept whole.
                    if (tel.substring(0, 1).equals("0")) {
                        tel = tel.substring(1);
                    }
                    tel = "+" + txt_country.getTag().toString() + " " + tel;

                    joinMeet(mData.getJoin_star(), tel);
                    pw.dismiss();
                }
            }
        });
    }

    /**
     * Lists every country row from CodeUtil as "name (+code)". Picking one writes the label and
     * stores the bare code in the view's tag, which TelWindowPopup reads on OK. Rows that fail to
     * parse are skipped.
     */
    private void HeadNumberPopup(final TextView tv) {
        View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_select_list, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);

        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing this nested list also clears isPopupFlag while the phone popup
                // underneath may still be open.
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });
        dialog.show();

        JSONArray obj = CodeUtil.getInstance(this).getQuery("국가");

        final ArrayList<PopupListBean> popupListData = new ArrayList<PopupListBean>();

        for (int i = 0; i < obj.length(); i++) {
            try {
                PopupListBean mBean = new PopupListBean();
                mBean.setCode(obj.getJSONObject(i).getString("other2"));
                mBean.setName(obj.getJSONObject(i).getString("code_name") + " (+" + obj.getJSONObject(i).getString("other2") + ")");

                popupListData.add(mBean);
            } catch (JSONException je) {
            }

        }

        ListView mList = (ListView) layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(this, popupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                tv.setText(popupListData.get(position).getName());
                tv.setTag(popupListData.get(position).getCode());
                dialog.dismiss();
            }
        });
    }

    /**
     * Every result first goes to the Facebook callbackManager. Every child screen is started with
     * request code 6. Any result other than cancelled is forwarded to this screen's caller with
     * code_type, code and tab (defaults 0, null and 1), and this screen finishes. Such results
     * must carry a data Intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 6:
                    Intent mIntent = new Intent();
                    mIntent.putExtra("code_type", data.getIntExtra("code_type", 0));
                    mIntent.putExtra("code", data.getStringExtra("code"));
                    mIntent.putExtra("tab", data.getIntExtra("tab", 1));
                    setResult(Activity.RESULT_OK, mIntent);
                    finish();
                    break;
            }
        }
    }

    /*********************	멘션 리스너	********************/
    @Override
    public void onReceiveSuggestionsResult(@NonNull SuggestionsResult result, @NonNull String bucket) {
        // Routes suggestion results by bucket: "mention" goes to the main list and "edit" to the
        // edit dialog's list. A new adapter is built each time, the list is shown only when there
        // is at least one suggestion, and the selection returns to the top. A list that has not
        // been created yet causes the result to be dropped.
        if (bucket.equals("mention")) {
            if (mMentionList != null) {
                List<? extends Suggestible> suggestions = result.getSuggestions();
                mMentionAdapter = new MentionAdapter(this, result.getSuggestions(), mHandler, comment_edit, 0);
                mMentionList.setAdapter(mMentionAdapter);

                // An empty or null result hides the list, so typing a name with no match closes
                // the suggestions.
                boolean display = suggestions != null && suggestions.size() > 0;
                activityDisplaySuggestions(0, display);
                mMentionList.setSelection(0);
            }
        } else if (bucket.equals("edit")) {
            if (mMentionList2 != null) {
                List<? extends Suggestible> suggestions = result.getSuggestions();
                mMentionAdapter2 = new MentionAdapter(this, result.getSuggestions(), mHandler, comment_edit2, 1);
                mMentionList2.setAdapter(mMentionAdapter2);

                boolean display = suggestions != null && suggestions.size() > 0;
                activityDisplaySuggestions(1, display);
                mMentionList2.setSelection(0);
            }
        }
    }

    /**
     * flag 0 is the main suggestion list and 1 the edit dialog's list; any other value is ignored.
     */
    private void activityDisplaySuggestions(int flag, boolean display) {
        switch (flag) {
            case 0:
                if (display) {
                    mMentionList.setVisibility(View.VISIBLE);
                } else {
                    mMentionList.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (display) {
                    mMentionList2.setVisibility(View.VISIBLE);
                } else {
                    mMentionList2.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }


    /*****************************	Network	******************************/

    private void loadMeetDetail() {
        // Requests the meet detail for gm_idx as the current user (the idx preference, default 0).
        // New mData, mMemberList and mPictureList objects are created first and handed to the task
        // to fill, so old data is replaced, not merged. The progress layout shows at once, and the
        // spinner only if no reply comes within a second.
        isTouchFlag = true;

        mProgressLayout.setVisibility(View.VISIBLE);
        // A pbTimer is created only when none is pending; mHandler cancels and nulls it, so
        // overlapping requests share one delayed spinner.
        if (pbTimer == null) {
            pbTimer = new Timer();
            pbTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The progress bar may already be null after onDestroy when this
                            // delayed task runs.
                            if (mProgressBar != null) {
                                mProgressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }, 1000);
        }

        mData = new MeetBean();
        mMemberList = new ArrayList<MeetMemberBean>();
        mPictureList = new ArrayList<PictureBean>();

        RbPreference pref = new RbPreference(this);

        // The same envelope is used for every request: url names the endpoint constant and
        // params.data carries the fields.
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42208);

            JSONObject data = new JSONObject();
            data.put("gm_idx", gm_idx);
            data.put("m_idx", pref.getValue("idx", 0));

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_42208(json, mData, mMemberList, mPictureList);
    }

    /**
     * Posts an encoded comment for this meet as the current user. Handler case 500 is the one that
     * clears comment_edit and sets isSend, which makes the next case 1 refresh only the comment
     * count and scroll to the newest comment.
     */
    private void sendComment(String comment) {
        isTouchFlag = true;

        mProgressLayout.setVisibility(View.VISIBLE);
        if (pbTimer == null) {
            pbTimer = new Timer();
            pbTimer.schedule(new TimerTask() {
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

        RbPreference pref = new RbPreference(this);

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42212);

            JSONObject data = new JSONObject();
            data.put("g_idx", g_idx);
            data.put("gm_idx", gm_idx);
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("comment", comment);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_42212(json, mListData);
    }

    /**
     * Loads comment page `page` into mListData. Page 1 uses the full-screen progress; later pages
     * slide in the loading_txt banner at the bottom. Handler case 100 reads totalpage and page
     * from msg.arg1 and msg.arg2 and slides the banner out again.
     */
    private void loadComments() {
        isTouchFlag = true;

        if (page <= 1) {
            mProgressLayout.setVisibility(View.VISIBLE);
            if (pbTimer == null) {
                pbTimer = new Timer();
                pbTimer.schedule(new TimerTask() {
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
        } else {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
            loading_txt.startAnimation(anim);
            loading_txt.setVisibility(View.VISIBLE);
        }

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42214);

            JSONObject data = new JSONObject();
            data.put("gm_idx", gm_idx);
            data.put("page", page);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_42214(json, mListData);
    }

    /**
     * Joins the meet as the current user with the given points and phone: an empty phone from
     * SupportPopupWidow, or "+code number" from TelWindowPopup.
     */
    private void joinMeet(int point, String tel) {
        isTouchFlag = true;

        mProgressLayout.setVisibility(View.VISIBLE);
        if (pbTimer == null) {
            pbTimer = new Timer();
            pbTimer.schedule(new TimerTask() {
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

        RbPreference pref = new RbPreference(this);

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42216);

            JSONObject data = new JSONObject();
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("g_idx", g_idx);
            data.put("gm_idx", gm_idx);
            data.put("point", point);
            data.put("tel", tel);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_42216(json);
    }

    /**
     * Deletes the meet identified by gm_idx. Handler case 900 is the one that clears appData's
     * meet and closes the screen.
     */
    private void deleteMeet() {
        isTouchFlag = true;

        mProgressLayout.setVisibility(View.VISIBLE);
        if (pbTimer == null) {
            pbTimer = new Timer();
            pbTimer.schedule(new TimerTask() {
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

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42222);

            JSONObject data = new JSONObject();
            data.put("gm_idx", gm_idx);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_42222(json);
    }

    /**
     * Sends the re-encoded text for comment c_idx. The task also receives mListData, the text and
     * c_pos, which are passed on unchanged.
     */
    private void editComment(int c_idx, String comment, int c_pos) {
        isTouchFlag = true;

        mProgressLayout.setVisibility(View.VISIBLE);
        if (pbTimer == null) {
            pbTimer = new Timer();
            pbTimer.schedule(new TimerTask() {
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

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42224);

            JSONObject data = new JSONObject();
            data.put("c_idx", c_idx);
            data.put("comment", comment);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_42224(json, mListData, comment, c_pos);
    }

    /**
     * Deletes comment c_idx; the task also receives mListData and c_pos.
     */
    private void deleteComment(int c_idx, int c_pos) {
        isTouchFlag = true;

        mProgressLayout.setVisibility(View.VISIBLE);
        if (pbTimer == null) {
            pbTimer = new Timer();
            pbTimer.schedule(new TimerTask() {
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

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42226);

            JSONObject data = new JSONObject();
            data.put("c_idx", c_idx);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_42226(json, mListData, c_pos);
    }

    /**
     * flag is the status code chosen in StatPopupWidow: 0 restarts recruiting, 1 cancels, 2 ends.
     */
    private void changeMeetStatus(int flag) {
        isTouchFlag = true;

        mProgressLayout.setVisibility(View.VISIBLE);
        if (pbTimer == null) {
            pbTimer = new Timer();
            pbTimer.schedule(new TimerTask() {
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

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42228);

            JSONObject data = new JSONObject();
            data.put("gm_idx", gm_idx);
            data.put("flag", flag);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_42228(json);
    }

    /**
     * Leaves the meet as the current user.
     */
    private void leaveMeet() {
        isTouchFlag = true;

        mProgressLayout.setVisibility(View.VISIBLE);
        if (pbTimer == null) {
            pbTimer = new Timer();
            pbTimer.schedule(new TimerTask() {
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

        RbPreference pref = new RbPreference(this);

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42230);

            JSONObject data = new JSONObject();
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("g_idx", g_idx);
            data.put("gm_idx", gm_idx);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_42230(json);
    }

    /**
     * Sends the new date string built in OpenCustomDialog. Handler case 600 opens a new detail
     * screen for the id in msg.arg1 and closes this one.
     */
    private void changeMeetDate(String meet_date) {
        isTouchFlag = true;

        mProgressLayout.setVisibility(View.VISIBLE);
        if (pbTimer == null) {
            pbTimer = new Timer();
            pbTimer.schedule(new TimerTask() {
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

        RbPreference pref = new RbPreference(this);

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42234);

            JSONObject data = new JSONObject();
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("gm_idx", gm_idx);
            data.put("meet_date", meet_date);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_42234(json);
    }

    private void updateMemberTel(String tel) {
        isTouchFlag = true;

        RbPreference pref = new RbPreference(this);

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_61112);

            JSONObject data = new JSONObject();
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("tel", tel);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_61112(json);
    }

    // 인증번호 요청
    private void requestAuthCode(String tel) {
        isTouchFlag = true;

        mProgressDialog = ProgressDialog.show(this, "", getResources().getText(R.string.loading), true);

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_11112);

            JSONObject data = new JSONObject();
            data.put("tel", tel);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_11112(json);
    }

    /**
     * Loads group members matching keyword into a new mMentionListData; onCreate calls it once
     * with an empty keyword. Its delayed spinner uses mTimer, the same field the rejoin countdown
     * uses later, and not pbTimer.
     */
    private void loadMentionTargets(String keyword) {
        Log.d(StaticValue.TAG, "keyword: " + keyword);
        // A new list is created on each call, and handler case 50 builds both mention loaders over
        // whichever list is current then.
        mMentionListData = new ArrayList<MemberBean>();

        isTouchFlag = true;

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

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_45102);

            JSONObject data = new JSONObject();
            data.put("g_idx", g_idx);
            data.put("keyword", keyword);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_45102(json, mMentionListData);
    }

    /*****************************	Event Receiver	******************************/
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Loads the next comment page when scrolling comes to rest (state 0, idle) with the last
        // row visible and no request running. For example, on page 3 of 3, page becomes 4, exceeds
        // totalpage and is put back to 3, so nothing loads. StaticValue.SCROLLFLAG is true during
        // touch scrolling (state 1) and false at rest.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case 0:
                    if (!isTouchFlag && isLastFlag) {
                        page++;
                        Log.d(StaticValue.TAG, "page: " + page + ", totalpage: " + totalpage);
                        if (page > totalpage) {
                            page--;
                        } else {
                            loadComments();
                        }
                    }
                    StaticValue.SCROLLFLAG = false;
                    break;
                case 1:
                    StaticValue.SCROLLFLAG = true;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // totalItemCount includes the header row, so even an empty comment list counts one
            // item.
            isLastFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
        }
    };

    /**
     * One listener for the header controls and the send button, dispatching on view id. Every
     * click is ignored while busy; otherwise the keyboard is hidden first.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isTouchFlag) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                switch (v.getId()) {
                    case R.id.img:
                        // Only a non-empty main image path opens the picture viewer.
                        if (mData.getMain_img() != null && !mData.getMain_img().equals("")) {
                            Intent mIntent = new Intent(GroupMeetDetailActivity.this, PictureDetailActivity.class);
                            mIntent.putExtra("path", mData.getMain_img());
                            startActivity(mIntent);
                        }
                        break;
                    // Same encoding as the edit dialog: plain text between spans, each mention as
                    // |!@#|m_idx|@#$|name|#$%|, then the text after the last span. targetList
                    // collects each mentioned member once for the toast.
                    case R.id.send_btn:
                        String comment_str = "";
                        ArrayList<MentionTarget> targetList = new ArrayList<MentionTarget>();
                        if (comment_edit.getMentionsText().getMentionSpans().isEmpty()) {
                            comment_str = comment_edit.getText().toString();
                        } else {
                            int endPrev = 0;

                            for (int i = 0; i < comment_edit.getMentionsText().getMentionSpans().size(); i++) {
                                MentionTarget mentionSpan = (MentionTarget) comment_edit.getMentionsText().getMentionSpans().get(i).getMention();
                                int start = comment_edit.getMentionsText().getSpanStart(comment_edit.getMentionsText().getMentionSpans().get(i));
                                int end = comment_edit.getMentionsText().getSpanEnd(comment_edit.getMentionsText().getMentionSpans().get(i));

                                if (start > endPrev) {
                                    comment_str += comment_edit.getText().toString().substring(endPrev, start);
                                }
                                comment_str += "|!@#|" + mentionSpan.getM_idx() + "|@#$|" + mentionSpan.getName() + "|#$%|";
                                if (i == comment_edit.getMentionsText().getMentionSpans().size() - 1 && comment_edit.getText().toString().length() > end) {
                                    comment_str += comment_edit.getText().toString().substring(end);
                                }

                                boolean isAdd = true;
                                if (!targetList.isEmpty()) {
                                    for (int j = 0; j < targetList.size(); j++) {
                                        if (targetList.get(j).getM_idx() == mentionSpan.getM_idx()) {
                                            isAdd = false;
                                        }
                                    }
                                }
                                if (isAdd) {
                                    targetList.add(mentionSpan);
                                }

                                endPrev = end;
                            }
                        }

                        // isCheck validates the raw text and leaves isTouchFlag set on success, so
                        // sendComment runs as the next busy operation.
                        if (isCheck()) {
                            String target = "";
                            if (!targetList.isEmpty()) {
                                for (int i = 0; i < targetList.size(); i++) {
                                    if (i == 0) {
                                        target += targetList.get(i).getName();
                                    } else {
                                        target += (", " + targetList.get(i).getName());
                                    }
                                }
                            }

                            if (!target.equals("")) {
                                Toast.makeText(GroupMeetDetailActivity.this, getString(R.string.mention_called).replace("ABC", target), Toast.LENGTH_SHORT).show();
                            }
                            sendComment(comment_str);
                        }
                        break;
                    // The ticket button is the leave action for a member who has joined.
                    case R.id.ticket_go:
                        if (!isPopupFlag) {
                            LeavePopupWidow(v);
                        }
                        break;
                    case R.id.meet_join:
                        // join_reg decides the action: 0 joins in-app, 2 opens the reg_text link,
                        // 3 dials the reg_text number. In-app joining is blocked during the rejoin
                        // wait, then opens a plain confirmation when the meet has no phone and the
                        // phone popup otherwise.
                        if (mData.getJoin_reg() == 0) {
                            if (mData.isLeave_flag()) {
                                Toast.makeText(GroupMeetDetailActivity.this, getResources().getText(R.string.group_meet_leave_flag), Toast.LENGTH_SHORT).show();
                            } else {
                                if (!isPopupFlag) {
                                    // isPopupFlag is set here, before either popup opens, so a
                                    // second tap cannot start another one.
                                    isPopupFlag = true;

                                    if (mData.getTel().equals("")) {
                                        SupportPopupWidow();
                                    } else {
                                        TelWindowPopup();
                                    }
                                }
                            }
                        } else if (mData.getJoin_reg() == 2) {
                            // A link that is empty once the scheme is removed is reported as
                            // missing; one that fails CommonUtil.isValidUrl is reported as
                            // unusable; otherwise it opens as http.
                            if (mData.getReg_text().replace("http://", "").replace("https://", "").trim().equals("")) {
                                Toast.makeText(GroupMeetDetailActivity.this, getResources().getText(R.string.group_link_empty), Toast.LENGTH_SHORT).show();
                            } else if (CommonUtil.isValidUrl(mData.getReg_text())) {
                                Intent mIntent2 = new Intent(Intent.ACTION_VIEW);
                                mIntent2.setData(Uri.parse("http://" + mData.getReg_text().replace("http://", "").replace("https://", "")));
                                startActivity(mIntent2);
                            } else {
                                Toast.makeText(GroupMeetDetailActivity.this, getResources().getText(R.string.group_link_disabled), Toast.LENGTH_SHORT).show();
                            }
                        } else if (mData.getJoin_reg() == 3) {
                            // The number to dial is the text after the first space, with dashes
                            // removed and a 0 prefixed; for example, "+1 23-456" becomes "023456".
                            // With no space, the whole text is used without a prefix.
                            String tel2 = (mData.getReg_text().indexOf(" ") >= 0 ? "0" : "") + mData.getReg_text().substring(mData.getReg_text().indexOf(" ") + 1).replace("-", "");
                            Intent mIntent1 = new Intent(Intent.ACTION_DIAL);
                            mIntent1.setData(Uri.parse("tel:" + tel2));
                            startActivity(mIntent1);
                        }
                        break;
                    // Both the join count row and the avatar strip open the participant list,
                    // passing the host flag and the end date.
                    case R.id.join_layout:
                    case R.id.like_img_num_layout:
                        Intent mIntent = new Intent(GroupMeetDetailActivity.this, GroupMeetDetailJoinActivity.class);
                        mIntent.putExtra("g_idx", g_idx);
                        mIntent.putExtra("gm_idx", mData.getGm_idx());
                        mIntent.putExtra("title", mData.getTitle());
                        mIntent.putExtra("isHost", mData.isHost_flag());
                        mIntent.putExtra("end_date", mData.getEnd_date());
                        startActivityForResult(mIntent, 6);
                        break;
                    case R.id.dial:
                        // Dials the phone text currently shown in the header, processed the same
                        // way as the join_reg 3 case.
                        TextView tel = (TextView) mHeaderView.findViewById(R.id.tel);
                        String tel2 = (tel.getText().toString().indexOf(" ") >= 0 ? "0" : "") + tel.getText().toString().substring(tel.getText().toString().indexOf(" ") + 1).replace("-", "");
                        Intent mIntent1 = new Intent(Intent.ACTION_DIAL);
                        mIntent1.setData(Uri.parse("tel:" + tel2));
                        startActivity(mIntent1);
                        break;
                    // host_recruit asks to end recruiting (2); host_end1 asks to restart it (0).
                    case R.id.host_recruit:
                        if (!isPopupFlag) {
                            StatPopupWidow(mProgressBar, 2);
                        }
                        break;
                    case R.id.host_end1:
                        if (!isPopupFlag) {
                            StatPopupWidow(mProgressBar, 0);
                        }
                        break;
                    // Opens the participant list in host mode regardless of the host flag.
                    case R.id.join_list:
                        Intent mIntent3 = new Intent(GroupMeetDetailActivity.this, GroupMeetDetailJoinActivity.class);
                        mIntent3.putExtra("g_idx", g_idx);
                        mIntent3.putExtra("gm_idx", mData.getGm_idx());
                        mIntent3.putExtra("title", mData.getTitle());
                        mIntent3.putExtra("isHost", true);
                        mIntent3.putExtra("end_date", mData.getEnd_date());
                        startActivityForResult(mIntent3, 6);
                        break;
                    case R.id.view_map:
                        // Repeats the (0, 0) check from setHeader in case the link is visible
                        // without coordinates.
                        if (mData.getLat() == 0 && mData.getLng() == 0) {
                            Toast.makeText(GroupMeetDetailActivity.this, getResources().getString(R.string.group_meet_detail_map_check), Toast.LENGTH_SHORT).show();
                        } else {
                            Intent mIntent10 = new Intent(GroupMeetDetailActivity.this, MapViewActivity.class);
                            mIntent10.putExtra("title", mData.getTitle());
                            mIntent10.putExtra("lat", mData.getLat());
                            mIntent10.putExtra("lng", mData.getLng());
                            mIntent10.putExtra("place", mData.getMeet_place());
                            startActivityForResult(mIntent10, 6);
                        }
                        break;
                    case R.id.profile_img:
                        // The tag holds the member id as text; message 20 decides whether to open
                        // a profile.
                        Message msg = new Message();
                        msg.what = 20;
                        msg.arg1 = Integer.valueOf(v.getTag().toString());
                        mHandler.sendMessage(msg);
                        break;
                }
            }
        }
    };

    /**
     * Runs on the main thread and receives both the request outcomes and the activity's own
     * messages (countdowns, avatar trimming, profile taps, mention list setup). Every message
     * first hides the progress layout, including the countdown and mention messages.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mProgressLayout != null) {
                mProgressLayout.setVisibility(View.GONE);
            }
            switch (msg.what) {
                // Detail loaded: clears the busy state and the spinner, publishes mData to appData
                // and picks the share images.
                case 1:
                    isTouchFlag = false;

                    if (pbTimer != null) {
                        pbTimer.cancel();
                        pbTimer = null;
                    }

                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    appData.setMeetBean(mData);

                    if (!mData.getMain_img().equals("")) {
                        main_img = mData.getMain_img();
                    }
                    if (!mData.getMain_img_middle().equals("")) {
                        kakao_img = mData.getMain_img_middle();
                    }

                    if (mHeaderView == null) {
                        break;
                    }

                    // After a posted comment, only the count and the list are refreshed and the
                    // view jumps to the newest comment. The break skips the header rebuild and
                    // everything below it.
                    if (isSend) {
                        setComment();
                        mAdapter.notifyDataSetChanged();

                        if (mList != null) {
                            mList.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted so the selection is applied after the list has laid
                                    // out the new rows; the index includes the header offset.
                                    mList.setSelection(mListData.size());
                                }
                            });
                        }
                        isSend = false;
                        break;
                    }

                    // A running deadline countdown is stopped because setHeader starts a new one
                    // if the meet is still recruiting.
                    if (dlTimer != null) {
                        dlTimer.cancel();
                        dlTimer = null;
                    }

                    // The level code decides the overflow item in setHeader, so it is stored
                    // before setHeader runs.
                    appData.setGroup_level_code(msg.getData().getString("group_level_code").trim());

                    // Once the rejoin wait has ended (case 201), leave_flag is cleared locally so
                    // setHeader shows the normal join button instead of another countdown.
                    if (reJoinFlag) {
                        reJoinFlag = false;
                        mData.setLeave_flag(false);
                    }

                    setHeader();

                    // Same rule as like_layout in setHeader: avatars are drawn for in-app joins
                    // when the member list is public or the viewer is the host.
                    if ((mData.getMember_public_code() == 0 || mData.isHost_flag()) && mData.getJoin_reg() == 0) {
                        setMemberProflie();
                    }

                    appData.setAccept(true);
                    // Media is rebuilt after the header so the adapter refresh below covers both.
                    setContents();
                    mAdapter.notifyDataSetChanged();
                    break;
                // A plain reload request.
                case 99:
                    loadMeetDetail();
                    break;
                // Opens a new detail screen for the id in arg1 with the group's current character
                // and closes this one; the meet index in appData is reset to -1 first.
                case 600:
                    Toast.makeText(GroupMeetDetailActivity.this, getResources().getString(R.string.group_meet_toast3), Toast.LENGTH_SHORT).show();
                    appData.setMeetIndex(-1);

                    Intent mIntent = new Intent(GroupMeetDetailActivity.this, GroupMeetDetailActivity.class);
                    mIntent.putExtra("g_idx", g_idx);
                    mIntent.putExtra("gm_idx", msg.arg1);
                    mIntent.putExtra("character", appData.getGroup_character());
                    startActivityForResult(mIntent, 6);
                    finish();
                    break;
                // arg1 0 and 2 show different toasts, and every arg1 value leads to a reload.
                case 800:
                    if (msg.arg1 == 0) {
                        Toast.makeText(GroupMeetDetailActivity.this, getResources().getString(R.string.group_meet_toast2), Toast.LENGTH_SHORT).show();
                    } else if (msg.arg1 == 2) {
                        Toast.makeText(GroupMeetDetailActivity.this, getResources().getString(R.string.group_meet_toast1), Toast.LENGTH_SHORT).show();
                    }
                    loadMeetDetail();
                    break;
                // Shows the server's message and closes the screen.
                case 1000:
                    Toast.makeText(GroupMeetDetailActivity.this, msg.getData().getString("message"), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // Clears the busy state, drops the shared meet bean and closes the screen.
                case 900:
                    isTouchFlag = false;

                    if (pbTimer != null) {
                        pbTimer.cancel();
                        pbTimer = null;
                    }

                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    appData.setMeetBean(null);
                    finish();
                    break;
                // A comment page arrived: arg1 is the total page count and arg2 the current page.
                case 100:
                    isTouchFlag = false;

                    if (pbTimer != null) {
                        pbTimer.cancel();
                        pbTimer = null;
                    }

                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    totalpage = msg.arg1;
                    page = msg.arg2;

                    if (mList != null) {
                        mList.setVisibility(View.VISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();

                    // Only pages after the first used the bottom banner, so only they slide it
                    // out.
                    if (page > 1) {
                        Animation anim = AnimationUtils.loadAnimation(GroupMeetDetailActivity.this, R.anim.slide_out_bottom);
                        if (loading_txt != null) {
                            loading_txt.startAnimation(anim);
                            loading_txt.setVisibility(View.GONE);
                        }
                    }

                    // Opened to show comments: scrolls once to the last comment after 500 ms,
                    // giving the list time to lay out its rows, then clears the request.
                    if (isComment) {
                        if (mList != null) {
                            mList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mList.setSelection(mListData.size());
                                }
                            }, 500);
                        }
                        isComment = false;
                    }
                    break;
                // Cases 501 to 503 open the clip notice, the edit dialog and the delete dialog;
                // arg1 is the comment id and arg2 its position in mListData.
                case 501:
                    isTouchFlag = false;

                    if (!isPopupFlag) {
                        CommentClipComfirmPopupWidow(mProgressBar);
                    }
                    break;
                case 502:
                    isTouchFlag = false;

                    if (!isPopupFlag) {
                        CommentEditPopupWidow(mProgressBar, msg.arg1, msg.arg2);
                    }
                    break;
                case 503:
                    isTouchFlag = false;

                    if (!isPopupFlag) {
                        CommentDeletePopupWidow(mProgressBar, msg.arg1, msg.arg2);
                    }
                    break;
                // Stops the spinner, reloads the detail and redraws the list.
                case 504:
                    if (pbTimer != null) {
                        pbTimer.cancel();
                        pbTimer = null;
                    }

                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    loadMeetDetail();
                    mAdapter.notifyDataSetChanged();
                    break;
                // Clears the input and sets isSend so the next case 1 only refreshes comments.
                case 500:
                    comment_edit.setText("");
                    isSend = true;
                    loadMeetDetail();
                    break;
                // Reloads whatever arg1 holds.
                case 200:
                    if (msg.arg1 == 0) {

                    }
                    loadMeetDetail();
                    break;
                // The rejoin wait has ended: reJoinFlag makes case 1 clear leave_flag, and the
                // countdown is stopped before reloading.
                case 201:
                    reJoinFlag = true;

                    if (mTimer != null) {
                        mTimer.cancel();
                    }

                    loadMeetDetail();
                    break;
                // The recruitment deadline has passed; stopping dlTimer prevents further 202
                // messages before the reload.
                case 202:
                    if (dlTimer != null) {
                        dlTimer.cancel();
                    }
                    loadMeetDetail();
                    break;
                case 400:
                    loadMeetDetail();
                    break;

                // Shows how many member avatars were trimmed from the strip.
                case 10:
                    like_img_num.setText(msg.arg1 + "");
                    break;
                // Opens a member's profile unless the id is the current user's own.
                case 20:
                    RbPreference pref = new RbPreference(GroupMeetDetailActivity.this);

                    if (msg.arg1 != pref.getValue("idx", 0)) {
                        Intent mIntent10 = new Intent(GroupMeetDetailActivity.this, PeopleActivity.class);
                        mIntent10.putExtra("m_idx", msg.arg1);
                        startActivityForResult(mIntent10, 6);
                    }
                    break;
                // Cases 9000 and 9999 reset the busy state and the spinner; nothing is redrawn.
                // 9999 also steps a failed later comment page back and closes the auth-code
                // request's dialog.
                case 9000:
                    isTouchFlag = false;

                    if (pbTimer != null) {
                        pbTimer.cancel();
                        pbTimer = null;
                    }

                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;
                case 9999:
                    isTouchFlag = false;

                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    if (loading_txt != null && loading_txt.getVisibility() == View.VISIBLE) {
                        page--;
                        loading_txt.setVisibility(View.GONE);
                    }

                    if (pbTimer != null) {
                        pbTimer.cancel();
                        pbTimer = null;
                    }

                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;

                case 3:
                    isTouchFlag = false;

                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    auth_code = msg.getData().getString("auth_code");
                    Log.d(StaticValue.TAG, "auth_code received");
                    break;
                // Opens the plain join confirmation.
                case 4:
                    SupportPopupWidow();
                    break;
                // Clears the busy flag only.
                case 5:
                    isTouchFlag = false;
                    break;

                // Mention members are ready: sets up the main suggestion list with its header and
                // an empty adapter, a WordTokenizer with default config, and the query receiver
                // for the "mention" bucket. Both loaders are built over the same mMentionListData,
                // so the edit dialog offers the same members.
                case 50:
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View mentionHeader = inflater.inflate(R.layout.list_header_mention, null);
                    mMentionList = (ListView) findViewById(R.id.mentionListView);
                    mMentionAdapter = new MentionAdapter(GroupMeetDetailActivity.this, new ArrayList<MentionTarget>(), mHandler, comment_edit, 0);
                    mMentionList.addHeaderView(mentionHeader);
                    mMentionList.setAdapter(mMentionAdapter);
                    comment_edit.setTokenizer(new WordTokenizer(new WordTokenizerConfig.Builder().build()));
                    comment_edit.setQueryTokenReceiver(new QueryTokenReceiver() {
                        @NonNull
                        @Override
                        public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
                            List<String> buckets = Arrays.asList("mention");
                            // Each query is answered synchronously from the loaded members and
                            // reported back through onReceiveSuggestionsResult.
                            List<MentionTarget> suggestions = mMentionTargets.getSuggestions(queryToken);
                            SuggestionsResult result = new SuggestionsResult(queryToken, suggestions);
                            onReceiveSuggestionsResult(result, "mention");
                            return buckets;
                        }
                    });
                    comment_edit.setHint(getString(R.string.comment_hint));
                    comment_edit.setSuggestionsVisibilityManager(new SuggestionsVisibilityManager() {
                        @Override
                        public void displaySuggestions(boolean display) {
                            activityDisplaySuggestions(0, display);
                        }

                        @Override
                        public boolean isDisplayingSuggestions() {
                            return (mMentionList.getVisibility() == View.VISIBLE);
                        }
                    });

                    // mMentionTargets2 is what CommentEditPopupWidow reads, so a comment edit
                    // opened before this point has no loader.
                    mMentionTargets = new MentionTarget.MentionTargetLoader(mMentionListData);
                    mMentionTargets2 = new MentionTarget.MentionTargetLoader(mMentionListData);

                    break;
                // Closes a suggestion list after a pick: arg1 0 empties the main list and 1 the
                // edit dialog's list, and focus returns to the matching input.
                case 51:
                    if (msg.arg1 == 0) {
                        mMentionList.setAdapter(new MentionAdapter(GroupMeetDetailActivity.this, new ArrayList<MentionTarget>(), mHandler, comment_edit, 0));
                        activityDisplaySuggestions(0, false);
                        comment_edit.requestFocus();
                    } else if (msg.arg1 == 1) {
                        mMentionList2.setAdapter(new MentionAdapter(GroupMeetDetailActivity.this, new ArrayList<MentionTarget>(), mHandler, comment_edit2, 1));
                        activityDisplaySuggestions(1, false);
                        comment_edit2.requestFocus();
                    }

                    break;
            }
        }
    };

    // SMS 받은 후 인증번호 채움
    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
    /**
     * Reads every PDU of an incoming SMS. For a body that contains the marker text and whose last
     * ']' comes after its last '[', it takes what lies between them; for example, "... [1234]"
     * gives "1234". If several messages match, the last one wins, and the result is written only
     * when popup_tel_edit holds a view.
     */
    private BroadcastReceiver mMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "pdus" extra carries the raw message parts; each one is decoded separately.
            Object[] msg = (Object[]) intent.getExtras().get("pdus");
            String num_code = "";
            for (int i = 0; i < msg.length; i++) {
                SmsMessage smsMsg = SmsMessage.createFromPdu((byte[]) msg[i]);
                String msgStr = smsMsg.getMessageBody();

                if (msgStr.contains("팀플>") && msgStr.lastIndexOf("[") < msgStr.lastIndexOf("]")) {
                    num_code = msgStr.substring(msgStr.lastIndexOf("[") + 1, msgStr.lastIndexOf("]"));
                }
            }

            // Without a popup field there is nowhere to put the code, and the result is discarded.
            if (popup_tel_edit != null) {
                popup_tel_edit.setText(num_code);
            }
        }
    };
}
