/*
 * Shows one group notice (board post) as a list header with its author, text with @-mentions,
 * video link, pictures, attached files and likes, followed by a paged comment list with an
 * @-mention input. The member can like the notice, post, edit and delete comments, and through the
 * menu edit the notice, copy it to other groups or delete it. Every server call builds a JSON body
 * shaped as url plus params.data and hands it to CommonAsyncTask with mHandler; the results come
 * back as numbered messages that mHandler turns into screen updates. The loaded notice is also put
 * into appData's notice bean so that the board list can update or remove its row on return.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.MentionTarget;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.CommentAdapter;
import kr.bralevex.ucanet.adapters.MentionAdapter;
import kr.bralevex.ucanet.beans.CommentBean;
import kr.bralevex.ucanet.beans.MeetMemberBean;
import kr.bralevex.ucanet.beans.MemberBean;
import kr.bralevex.ucanet.beans.NoticeBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the SuggestionsResultListener for both mention boxes; the bucket name chooses the
 * list: "mention" for the main comment box and "edit" for the comment edit popup.
 */
public class GroupNoticeDetailActivity extends AppCompatActivity implements SuggestionsResultListener {

    /**
     * Application-wide state shared with other screens: this screen caches the member's group
     * level code there and hands it the loaded notice bean, or null after a delete.
     */
    private ApplicationData appData;

    /**
     * Busy gate: every request sets it and the handler cases that end a request clear it. While it
     * is set, menu items, clicks and paging are ignored.
     */
    private boolean isTouchFlag = false;
    /**
     * Set while one of the four dialogs is open. The delete menu item and handler cases 501 to 503
     * open nothing while it is set, and each dialog's dismiss listener clears it.
     */
    private boolean isPopupFlag = false;
    /**
     * Recomputed on every onScroll call and read only when scrolling goes idle. It is true when
     * the last list item, the header counted, is on screen.
     */
    private boolean isLastFlag = false;
    /**
     * Set by handler case 500, so that the next case 1 only refreshes the comment count and
     * scrolls to the end instead of rebuilding the header.
     */
    private boolean isSend = false;
    /**
     * isAlarm shows the "move" menu item; isComment asks case 100 to scroll once to the newest
     * comment.
     */
    private boolean isAlarm = false;
    private boolean isComment = false;
    /**
     * One-based comment page. The scroll listener raises it before asking for the next page, case
     * 100 overwrites it with the page the task reports, and cases 9000 and 9999 step it back when
     * a later page was being loaded.
     */
    private int page = 1;
    /**
     * Set from arg1 of case 100. It stays 0 until the first page arrives, so an early idle scroll
     * raises page to 2, finds it past 0 and steps back without a request.
     */
    private int totalpage = 0;

    private ActionBar actionBar;

    private ListView mList;
    private RelativeLayout mProgressLayout;
    private ProgressBar mProgressBar;
    /**
     * One-shot timer that shows mProgressBar only when a request takes longer than 1000 ms.
     */
    private Timer mTimer;
    private TextView loading_txt;
    /**
     * Inflated once in init and never replaced. Every notice view is looked up inside it, and the
     * handler checks it for null because onDestroy clears it while requests may still answer.
     */
    private View mHeaderView;

    private ImageView like_btn;
    private TextView like_img_num;
    private LinearLayout like_profile_layout;
    /**
     * Running sum of the widths of the liker avatars laid out so far; setLikeProflie resets it to
     * 0 before rebuilding the strip.
     */
    private int like_profile_width;
    /**
     * Measured width of the avatar strip, written by its one-shot layout listener and compared
     * against like_profile_width for each avatar.
     */
    private int like_profile_layout_width;

    /**
     * Group id and notice id from the intent extras, 0 when an extra is missing. Every request
     * sends one or both, and the menu passes them on to the edit, copy and group screens.
     */
    private int g_idx;
    private int gb_idx;

    private CommentAdapter mAdapter;
    /**
     * Shared by CommentAdapter and the comment tasks, so it must keep the same instance.
     */
    private ArrayList<CommentBean> mListData;
    /**
     * Replaced by a new bean on every detail load and handed to appData as the notice bean.
     */
    private NoticeBean mData;
    /**
     * Members who liked the notice; replaced on every load and edited on the spot by case 400.
     */
    private ArrayList<MeetMemberBean> mGoodList;

    private MentionsEditText comment_edit;
    private MentionsEditText comment_edit2;
    /**
     * Adapters for the two suggestion lists. onReceiveSuggestionsResult replaces them with a new
     * adapter on every query, so they hold no state between queries.
     */
    private MentionAdapter mMentionAdapter;
    private MentionAdapter mMentionAdapter2;
    private ListView mMentionList;
    private ListView mMentionList2;
    /**
     * Filled by the member request started in loadMentionTargets. Case 50 builds both target
     * loaders from this list, and the edit popup searches it by member id to rebuild mention
     * spans.
     */
    private ArrayList<MemberBean> mMentionListData;
    /**
     * Created only in case 50. The edit popup calls mMentionTargets2 directly, so it relies on the
     * member list having been loaded first.
     */
    private MentionTarget.MentionTargetLoader mMentionTargets;
    private MentionTarget.MentionTargetLoader mMentionTargets2;

    /**
     * Overflow item and its edit entries; setMenu sets their visibility once the header is filled
     * (isHeader).
     */
    private MenuItem mItem, mItemMod, mItemDiff;
    /**
     * Becomes true at the end of the first setHeader call. Together with mItem it tells setMenu
     * that both the header data and the menu exist.
     */
    private boolean isHeader = false;

    /**
     * Starts up to three requests one after another. init must come first, because it creates
     * mListData and mAdapter, which loadComments and the handler use. All requests share
     * isTouchFlag, so the first result to arrive clears it for the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice_detail);

        appData = (ApplicationData) getApplicationContext();

        init();

        // The edit screen and the comment rows read the group level code, so it is fetched first
        // when none is cached (handler case 99 then loads the notice).
        if(appData.getGroup_level_code() == null) {
            loadGroupLevel();
        } else {
            // A cached level code lets the notice load at once, without the round trip through
            // case 99.
            loadNoticeDetail();
        }

        // Runs in parallel with the level and detail chain. Since page is still 1, it shows the
        // full progress overlay instead of loading_txt.
        loadComments();

        // An empty keyword asks for all taggable members of the group.
        loadMentionTargets("");
    }

    @Override
    protected void onDestroy() {
        // Cleanup starts once super.onDestroy has returned. Handler messages may still arrive
        // afterwards, so every field cleared here is null-checked in mHandler.
        super.onDestroy();

        // Drops the drawable callbacks and empties the view groups under the root layout, so the
        // views release their hold on this activity.
        unbindDrawables(findViewById(R.id.layout));

        // Clears the view fields so that late handler cases hit their null checks and skip the
        // screen updates.
        actionBar = null;
        mList = null;
        mProgressLayout = null;
        mProgressBar = null;
        mHeaderView = null;
        like_profile_layout = null;
        like_img_num = null;
        like_btn = null;
        comment_edit = null;
        comment_edit2 = null;
        mMentionList = null;
        mMentionList2 = null;
        loading_txt = null;

        // Cancels a pending spinner timer, so its task does not post to a destroyed screen.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Walks the view tree depth-first. AdapterView is skipped for the removal step because it does
     * not support removeAllViews. Each ViewGroup is emptied only after its children have been
     * visited.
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
     * Reads the intent extras, sets up the action bar and the list with its header, and wires the
     * comment box and buttons. The list starts hidden, and handler case 100 shows it.
     */
    private void init() {
        Intent getI = getIntent();
        // getIntExtra and getBooleanExtra fall back to 0 and false, so a screen opened without
        // extras asks the server about id 0.
        g_idx = getI.getIntExtra("g_idx", 0);
        gb_idx = getI.getIntExtra("gb_idx", 0);
        // isAlarm controls the "move" item in onCreateOptionsMenu. isComment makes the first
        // comment page scroll to its end.
        isAlarm = getI.getBooleanExtra("isAlarm", false);
        isComment = getI.getBooleanExtra("isComment", false);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        // Transparent logo and icon drawables keep the home area without showing an image, leaving
        // only the title visible.
        actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        // The group title is passed by the board screens only; setHeader sets it from the loaded
        // notice.
        if(getI.getStringExtra("title") != null) {
            actionBar.setTitle(getI.getStringExtra("title"));
        } else {
            actionBar.setTitle("");
        }

        mList = (ListView) findViewById(R.id.listView);
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
        mProgressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
        loading_txt = (TextView)findViewById(R.id.loading_txt);

        mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);
        // The scroll listener is the only trigger for loading comment pages after the first.
        mList.setOnScrollListener(scrollListener);

        // The header is not selectable, so every comment row sits one list position later.
        mHeaderView = getLayoutInflater().inflate(R.layout.list_header_group_notice_detail, null);
        mList.addHeaderView(mHeaderView, null, false);

        // The divider between comments uses the line colour, drawn 1 pixel high.
        ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.line));
        mList.setDivider(sage);
        mList.setDividerHeight(1);

        ImageButton send_btn = (ImageButton)findViewById(R.id.send_btn);

        // Main comment box. Its tokenizer, query receiver and suggestion visibility are set up
        // only in handler case 50, once the taggable members have arrived.
        comment_edit = (MentionsEditText)findViewById(R.id.comment_edit);
        // A space is added after an inserted mention 100 ms later, so the next word does not join
        // the mention span.
        comment_edit.addMentionWatcher(new MentionsEditText.MentionWatcher() {
            @Override
            public void onMentionAdded(@NonNull Mentionable mention, @NonNull String text, int start, final int end) {
                // The Handler is created on the main thread, so the delayed insert runs on the UI
                // thread. end is captured when the callback fires.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        comment_edit.getText().insert(end, " ");
                    }
                }, 100);
            }

            // Deleting a mention, fully or partly, needs no extra work here; the encoding on send
            // reads whatever spans remain.
            @Override
            public void onMentionDeleted(@NonNull Mentionable mention, @NonNull String text, int start, int end) {

            }

            @Override
            public void onMentionPartiallyDeleted(@NonNull Mentionable mention, @NonNull String text, int start, int end) {

            }
        });

        send_btn.setOnClickListener(clickListener);

        View mention_btn = (View)findViewById(R.id.mention_btn);
        // Starts a mention at the end of the text. For example, "hi" becomes "hi @", "hi " becomes
        // "hi @", and an empty box becomes "@". The keyboard is then shown on the box.
        mention_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the cursor to the end first, so the appended characters follow what the
                // user sees as the last word.
                comment_edit.setSelection(comment_edit.getText().toString().length());
                // A space is added only when the text is not empty and does not already end in
                // one, so there is no leading space and no double space.
                if(!comment_edit.getText().toString().equals("") && !comment_edit.getText().toString().substring(comment_edit.getText().toString().length()-1).equals(" ")) {
                    comment_edit.append(" ");
                }
                comment_edit.append("@");

                // Asks the input method to show the keyboard for the box, without waiting for a
                // tap.
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(comment_edit, 0);
            }
        });

        // This instance goes to CommentAdapter and to every comment task. Replacing it would
        // detach the adapter from the data the tasks fill.
        mListData = new ArrayList<>();

        // Rows post 501 to 503 to mHandler for the clip, edit and delete popups.
        mAdapter = new CommentAdapter(this, mHandler, mListData, appData);
        mList.setAdapter(mAdapter);

        // Case 100 makes the list visible once the first comment page has been applied.
        mList.setVisibility(View.GONE);
    }

    /**
     * Fills the header from mData and sets the menu items from the edit right and the group level.
     */
    private void setHeader() {
        // The views are looked up again on each call, so repeated reloads reuse the same header
        // views.
        ImageView img = (ImageView)mHeaderView.findViewById(R.id.img);
        TextView name = (TextView)mHeaderView.findViewById(R.id.name);
        TextView date = (TextView)mHeaderView.findViewById(R.id.date);
        TextView notice = (TextView)mHeaderView.findViewById(R.id.notice);
        TextView contents = (TextView)mHeaderView.findViewById(R.id.contents);

        // Kept as a field because setLikeButton and case 400 change its drawable later.
        like_btn = (ImageView)mHeaderView.findViewById(R.id.like_btn);
        TextView like_num = (TextView)mHeaderView.findViewById(R.id.like_num);
        TextView comment_num = (TextView)mHeaderView.findViewById(R.id.comment_num);

        like_btn.setOnClickListener(clickListener);

        // Replaces any title passed in the intent with the group title from the loaded notice.
        actionBar.setTitle(mData.getGroup_title());

        // Picasso shows the default profile drawable while the thumbnail loads and when it fails;
        // with no thumbnail path, that drawable is loaded directly.
        if(mData.getProfile_img_thumb() != null && !mData.getProfile_img_thumb().equals("")) {
            Picasso.with(this).load(mData.getProfile_img_thumb()).fit().centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(img);
        } else {
            Picasso.with(this).load(R.drawable.noimg_profile).fit().centerCrop().into(img);
        }

        // The avatar's tag carries the author's m_idx; the click listener sends it as message 20.
        img.setTag(""+mData.getM_idx());
        img.setOnClickListener(clickListener);

        name.setText(mData.getName());
        // The hit count uses the default locale's grouping; for example, 12345 reads "12,345" in
        // an English locale, followed by the read label.
        date.setText(mData.getRegdate() + " · " + NumberFormat.getInstance().format(mData.getHit()) + " " + getString(R.string.read_txt));

        // Board code "0" marks the post as a notice and shows its badge.
        if(mData.getBoard_code().equals("0")) {
            notice.setVisibility(View.VISIBLE);
        } else {
            notice.setVisibility(View.GONE);
        }

        // Decodes inline mentions "|!@#|m_idx|@#$|name|#$%|" into clickable names that post
        // message 20 with the member id.
        int m_idx = 0;
        SpannableStringBuilder contents_str = new SpannableStringBuilder();
        if(mData.getContents().contains("|!@#|")) {
            String[] contents_split_1 = mData.getContents().split("\\|!@#\\|");
            // Text before the first mention marker. It is empty when the notice begins with a
            // mention, and then nothing is appended.
            if(!contents_split_1[0].equals("")) {
                contents_str.append(contents_split_1[0]);
            }

            // Every piece after the first starts just after a mention marker. Only pieces that
            // hold the id separator are turned into id and name parts.
            if(contents_split_1.length > 1) {
                for(int i=1; i<contents_split_1.length; i++) {
                    if(contents_split_1[i].contains("|@#$|")) {
                        String[] contents_split_2 = contents_split_1[i].split("\\|@#\\$\\|");
                        for(int j=0; j<contents_split_2.length; j++) {
                            if(contents_split_2[j].contains("|#$%|")) {
                                String[] contents_split_3 = contents_split_2[j].split("\\|#\\$%\\|");

                                // A final copy is needed for the anonymous span. Each span keeps
                                // the id read just before its own name, not the value m_idx has
                                // later.
                                final int temp_m_idx = m_idx;

                                SpannableString span = new SpannableString(contents_split_3[0]);
                                span.setSpan(new ClickableSpan() {
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        // Drawing the name in black without an underline overrides
                                        // the default link look of ClickableSpan.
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
                                // The background colour marks the name as a mention, just as the
                                // foreground span fixes its text colour.
                                span.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.header_bg2)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                contents_str.append(span);

                                // Whatever follows the name end marker, up to the next mention, is
                                // plain text.
                                if(contents_split_3.length > 1) {
                                    contents_str.append(contents_split_3[1]);
                                }
                            } else {
                                // The segment before the name marker holds the numeric member id
                                // of the mention that follows.
                                m_idx = Integer.valueOf(contents_split_2[j]);
                            }
                        }
                    }
                }
            }
        } else {
            contents_str.append(mData.getContents());
        }
        contents.setText(contents_str);
        // ClickableSpan receives taps only when the TextView has a link movement method.
        contents.setMovementMethod(new LinkMovementMethod());

        // A notice that is blank after trimming, for example one with only pictures, hides the
        // text view entirely.
        if(contents.getText().toString().trim().equals("")) {
            contents.setVisibility(View.GONE);
        } else {
            contents.setVisibility(View.VISIBLE);
        }

        like_num.setText(""+mData.getGood_count());
        comment_num.setText(""+mData.getComment_count());
        // The like icon reflects good_flag from the freshly loaded bean.
        setLikeButton();

        isHeader = true;
        // Applies the edit right now, in case the options menu was created before the notice
        // arrived.
        setMenu();

        setContents();
        setFiles();
    }

    /**
     * The overflow item is shown to members who may edit the post and to the group's owner and
     * managers; editing and copying are left to those who may edit. Called from setHeader and from
     * onCreateOptionsMenu, as either may come first.
     */
    private void setMenu() {
        // Either part may still be missing: the menu before onCreateOptionsMenu, or the data
        // before the first setHeader.
        if(mItem == null || !isHeader) {
            return;
        }
        if(mData.isMod_flag() || appData.getGroup_level_code().equals("0") || appData.getGroup_level_code().equals("1")) {
            mItem.setVisible(true);
        } else {
            mItem.setVisible(false);
        }
        // Edit and copy both follow only the notice's mod_flag, whatever the member's group level.
        mItemMod.setVisible(mData.isMod_flag());
        mItemDiff.setVisible(mData.isMod_flag());
    }

    /**
     * Rebuilds the media block: a video thumbnail first when video_id is set, then one image for
     * each picture. The block is hidden when there is neither.
     */
    private void setContents() {
        LinearLayout content_layout = (LinearLayout) mHeaderView.findViewById(R.id.content_layout);
        // Emptied first, so a reload does not stack a second copy of the media.
        content_layout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // An empty video_id means the notice has no video, and the video row is skipped.
        if (!mData.getVideo_id().equals("")) {
            View child = inflater.inflate(R.layout.addview_picture, null);

            ImageView img = (ImageView) child.findViewById(R.id.img);
            ImageView video_play = (ImageView) child.findViewById(R.id.video_play);

            // The thumbnail comes from the public YouTube image host, keyed by the video id.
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

        // The pictures follow the video in the bean's list order, one inflated row each.
        for (int i = 0; i < mData.getImg().size(); i++) {
            View child = inflater.inflate(R.layout.addview_picture, null);

            ImageView img = (ImageView) child.findViewById(R.id.img);
            // The middle-size image is shown. A missing or empty path shows the transparent
            // drawable instead.
            if (mData.getImg().get(i).getImg_middle() != null && !mData.getImg().get(i).getImg_middle().equals("")) {
                Picasso.with(this).load(mData.getImg().get(i).getImg_middle()).placeholder(R.drawable.alpha0).error(R.drawable.alpha0).into(img);
            } else {
                Picasso.with(this).load(R.drawable.alpha0).into(img);
            }
            // The tag holds the full-size image path; an empty tag makes the tap do nothing.
            img.setTag(mData.getImg().get(i).getImg());
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.getTag().toString().equals("")) {
                        Intent mIntent = new Intent(GroupNoticeDetailActivity.this, PictureDetailActivity.class);
                        mIntent.putExtra("path", v.getTag().toString());
                        startActivity(mIntent);
                    }
                }
            });

            content_layout.addView(child);
        }

        // The block is hidden only when there is no video and no picture; otherwise it is shown.
        if (mData.getVideo_id().equals("") && mData.getImg().isEmpty()) {
            content_layout.setVisibility(View.GONE);
        } else {
            content_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists the attached files. Stored names end in "_" plus a 32-character id before the
     * extension, so the last 33 characters of the base name are dropped for display; a tap opens
     * the file's URL.
     */
    private void setFiles() {
        LinearLayout file_layout = (LinearLayout) mHeaderView.findViewById(R.id.file_layout);
        // Emptied first, so a reload does not duplicate the file rows.
        file_layout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < mData.getFile().size(); i++) {
            View child = inflater.inflate(R.layout.addview_file, null);
            TextView filename = (TextView) child.findViewById(R.id.filename);

            // Only the part after the last "/" of the stored path is used for the label.
            String filename_str = mData.getFile().get(i).getImg().substring(mData.getFile().get(i).getImg().lastIndexOf("/") + 1);
            // Without an extension, the whole name is trimmed. A name of 33 characters or fewer is
            // shown whole.
            if(filename_str.lastIndexOf(".") == -1) {
                if(filename_str.length() > 33) {
                    filename_str = filename_str.substring(0, filename_str.length() - 33);
                }
            } else {
                // With an extension, the extension is kept, only the base name is trimmed, and
                // then the extension is put back. For example, "report" plus "_" plus a
                // 32-character id plus ".pdf" has a 39-character base name, and the label becomes
                // "report.pdf".
                String filename_ext = filename_str.substring(filename_str.lastIndexOf("."));
                filename_str = filename_str.substring(0, filename_str.lastIndexOf("."));
                if(filename_str.length() > 33) {
                    filename_str = filename_str.substring(0, filename_str.length() - 33);
                }
                filename_str = filename_str + filename_ext;
            }
            filename.setText(filename_str);

            // The full stored path is kept on the row, and the tap hands it to ACTION_VIEW so
            // another app opens it.
            child.setTag(mData.getFile().get(i).getImg());
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW);
                    mIntent.setData(Uri.parse(v.getTag().toString()));
                    startActivity(mIntent);
                }
            });

            file_layout.addView(child);
        }

        if (mData.getFile().isEmpty()) {
            file_layout.setVisibility(View.GONE);
        } else {
            file_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes only the comment count, used after a post instead of a full header rebuild.
     */
    private void setComment() {
        // Only the count changes here; the text, media, files and likers keep what the last full
        // setHeader drew.
        TextView comment_num = (TextView)mHeaderView.findViewById(R.id.comment_num);
        comment_num.setText(""+mData.getComment_count());
    }

    private void setLikeButton() {
        // good_flag is whether the current member has liked the notice.
        if(mData.isGood_flag()) {
            like_btn.setBackgroundResource(R.drawable.list_ico_recommend_on);
        } else {
            like_btn.setBackgroundResource(R.drawable.list_ico_recommend);
        }
    }

    /**
     * Rebuilds the row of liker avatars. Each child adds its width to like_profile_width once laid
     * out, and a child that brings the sum to or past the strip width is removed; message 10 then
     * reports how many likers are hidden.
     */
    private void setLikeProflie() {
        // Reset so the widths from an earlier build do not count again.
        like_profile_width = 0;

        LinearLayout like_img_num_layout = (LinearLayout) mHeaderView.findViewById(R.id.like_img_num_layout);
        // Tapping the hidden-count area opens the full list of likers through clickListener.
        like_img_num_layout.setOnClickListener(clickListener);

        like_img_num = (TextView)mHeaderView.findViewById(R.id.like_img_num);
        // The hidden count stays blank unless some avatar is removed for lack of room.
        like_img_num.setText("");

        like_profile_layout = (LinearLayout) mHeaderView.findViewById(R.id.like_profile_layout);
        // Old avatars go first, so the strip matches the current mGoodList.
        like_profile_layout.removeAllViews();

        ViewTreeObserver viewTreeObserver = like_profile_layout.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            // One-shot listener that records the strip width after layout. It removes itself at
            // once so it runs a single time.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    // Before Jelly Bean only the older, deprecated removal method exists.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        like_profile_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        like_profile_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    like_profile_layout_width = like_profile_layout.getWidth();
                }
            });
        }

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Every liker is added first. Removal happens later, in each avatar's own layout callback.
        for(int i=0; i<mGoodList.size(); i++) {
            final View child = inflater.inflate(R.layout.addview_like_profile, null);
            ImageView img = (ImageView)child.findViewById(R.id.img);

            if(mGoodList.get(i).getProfile_img_thumb() != null && !mGoodList.get(i).getProfile_img_thumb().equals("")) {
                Picasso.with(this).load(mGoodList.get(i).getProfile_img_thumb()).fit().centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(img);
            } else {
                Picasso.with(this).load(R.drawable.noimg_profile).fit().centerCrop().into(img);
            }

            // The member id is kept in the tag as text and parsed back on tap.
            img.setTag(""+mGoodList.get(i).getM_idx());
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on an avatar are ignored while a request is running, like those handled
                    // by clickListener.
                    if(!isTouchFlag) {
                        Message msg = new Message();
                        msg.what = 20;
                        msg.arg1 = Integer.valueOf(v.getTag().toString());
                        mHandler.sendMessage(msg);
                    }
                }
            });

            like_profile_layout.addView(child);

            // Each avatar gets its own one-shot listener to read its laid-out width.
            viewTreeObserver = child.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            child.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            child.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        // Worked case: with a 300-pixel strip, 10 likers and 40-pixel avatars, the
                        // sums after seven avatars are 280. The 8th brings the sum to 320 and is
                        // removed, sending 1. The 9th and 10th follow, sending 2 and 3, so 7 stay
                        // and "3" is shown.
                        like_profile_width = like_profile_width + child.getWidth();
                        if(like_profile_width >= like_profile_layout_width) {
                            like_profile_layout.removeView(child);

                            Message msg = new Message();
                            msg.what = 10;
                            // The hidden count is the number of likers minus the avatars still in
                            // the strip, computed after this removal.
                            msg.arg1 = mGoodList.size() - like_profile_layout.getChildCount();
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Rejects a comment that is blank after trimming. On success it leaves isTouchFlag set for
     * sendComment.
     */
    private boolean isCheck() {
        boolean flag = false;
        // Set before the check so that a second tap during validation is ignored. It stays set on
        // success for the request that follows.
        isTouchFlag = true;

        if(comment_edit.getText().toString().trim().equals("")) {
            Toast.makeText(this,getResources().getText(R.string.comment_error), Toast.LENGTH_SHORT).show();
            comment_edit.requestFocus();
            // Cleared on failure, so the user can fix the text and tap send again.
            isTouchFlag = false;
        } else {
            flag = true;
        }

        return flag;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_notice_detail_menu, menu);

        // The references are kept so setMenu can change visibility later, once the notice data
        // arrives.
        mItem = menu.findItem(R.id.etc);
        mItemMod = menu.findItem(R.id.mod);
        mItemDiff = menu.findItem(R.id.diff);
        // Hidden until a detail result says who may edit.
        mItem.setVisible(false);
        // The "move" item exists only for screens opened with isAlarm.
        menu.findItem(R.id.move).setVisible(isAlarm);
        // Covers the case where the notice loaded before the menu was created.
        setMenu();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While a request runs, every item is ignored and false is returned.
        boolean flag = false;
        if(!isTouchFlag) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    flag = true;
                    break;
                // The edit screen reads the notice from appData's notice bean, which case 1 set.
                // After saving it opens a new detail screen and, when that one closes, ends with
                // result 5 (see onActivityResult).
                case R.id.mod:
                    Intent mIntent = new Intent(this, GroupNoticeModActivity.class);
                    mIntent.putExtra("g_idx", g_idx);
                    mIntent.putExtra("gb_idx", gb_idx);
                    mIntent.putExtra("board_code", mData.getBoard_code());
                    startActivityForResult(mIntent, 6);
                    flag = true;
                    break;
                // The copy screen is started without a result code, so nothing it does closes this
                // screen.
                case R.id.diff:
                    Intent mIntent2 = new Intent(this, GroupNoticeDiffUploadActivity.class);
                    mIntent2.putExtra("g_idx", g_idx);
                    mIntent2.putExtra("gb_idx", gb_idx);
                    startActivity(mIntent2);
                    flag = true;
                    break;
                case R.id.del:
                    // The dialog opens only when no other dialog is up.
                    if(!isPopupFlag) {
                        DeletePopupWidow(mProgressBar);
                        flag = true;
                    }
                    break;
                case R.id.move:
                    // The group screen opens with request 6, so its result is forwarded and this
                    // screen closes (see onActivityResult).
                    Intent mIntent3 = new Intent(this, GroupActivity.class);
                    mIntent3.putExtra("g_idx", g_idx);
                    startActivityForResult(mIntent3, 6);
                    flag = true;
                    break;
                default:
                    flag = super.onOptionsItemSelected(item);
                    break;
            }
        }

        return flag;
    }

    /**
     * Asks for confirmation before deleting the notice.
     */
    @SuppressLint("InflateParams")
    public void DeletePopupWidow(View view) {
        // Marks a dialog as open so the delete item does not stack a second one.
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_cno, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK does nothing while a request is already running; the dialog stays open.
                if(!isTouchFlag) {
                    isPopupFlag = false;
                    ((AlertDialog) dialog).setOnDismissListener(null);
                    deleteNotice();
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        // Covers cancel, back and outside taps. Both flags are cleared, so the screen accepts
        // input again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });
        dialog.show();

        TextView txt = (TextView)layout.findViewById(R.id.txt);
        // The message is set after show, in the layout inflated above, which is already the
        // dialog's view.
        txt.setText(getResources().getText(R.string.group_notice_delete_txt));
    }

    /**
     * Shows a single OK dialog with the group_notice_clip text (handler case 501).
     */
    @SuppressLint("InflateParams")
    public void CommentClipComfirmPopupWidow(View view) {
        // Case 501 clears isTouchFlag before calling this; the dismiss listener clears it again,
        // along with isPopupFlag.
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_ok, null);

        TextView txt = (TextView)layout.findViewById(R.id.txt);
        txt.setText(getResources().getText(R.string.group_notice_clip));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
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
    }

    /**
     * Opens an edit dialog for the comment at c_pos in mListData, whose server id is c_idx. Stored
     * mentions are turned back into live mention spans, and on OK the text is encoded the same way
     * as a new comment and sent to editComment.
     */
    @SuppressLint({"InflateParams", "CutPasteId"})
    public void CommentEditPopupWidow(View view, final int c_idx, final int c_pos) {
        // Blocks a second popup from cases 501 to 503 until this one is dismissed.
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_mention_comment, null);

        // The stored, encoded text of the row being edited. c_pos must be a valid index into
        // mListData.
        String prevComment = mListData.get(c_pos).getComment();

        TextView comment_txt = (TextView)layout.findViewById(R.id.comment_txt);
        comment_txt.setText(getResources().getString(R.string.comment_edit));

        // The field is replaced by each popup, because case 51 and the "edit" bucket reach the
        // popup's box through it.
        comment_edit2 = (MentionsEditText)layout.findViewById(R.id.comment_edit2);
        comment_edit2.addMentionWatcher(new MentionsEditText.MentionWatcher() {
            @Override
            public void onMentionAdded(@NonNull Mentionable mention, @NonNull String text, int start, final int end) {
                new Handler().postDelayed(new Runnable() {
                    @Override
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

        // A new header view for the popup's suggestion list, separate from the one case 50 added
        // to the main list.
        View mentionHeader = inflater.inflate(R.layout.list_header_mention, null);

        mMentionList2 = (ListView)layout.findViewById(R.id.mentionListView2);
        // The popup starts with the empty-query suggestions. mMentionTargets2 must already exist,
        // which case 50 ensures.
        mMentionAdapter2 = new MentionAdapter(this, mMentionTargets2.getSuggestions(new QueryToken("")), mHandler, comment_edit2, 1);
        mMentionList2.addHeaderView(mentionHeader);
        mMentionList2.setAdapter(mMentionAdapter2);

        // The default word tokenizer config is the same one case 50 gives the main box.
        comment_edit2.setTokenizer(new WordTokenizer(new WordTokenizerConfig.Builder().build()));
        comment_edit2.setQueryTokenReceiver(new QueryTokenReceiver() {
            @Override
            public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
                // Suggestions are computed on the spot and passed to onReceiveSuggestionsResult
                // under "edit", so the result fills the popup's own list.
                List<String> buckets = Arrays.asList("edit");

                List<MentionTarget> suggestions = mMentionTargets2.getSuggestions(queryToken);
                SuggestionsResult result = new SuggestionsResult(queryToken, suggestions);
                onReceiveSuggestionsResult(result, "edit");

                return buckets;
            }
        });
        comment_edit2.setHint(getString(R.string.comment_hint));
        // Visibility of the popup's list is handled through index 1 of activityDisplaySuggestions.
        comment_edit2.setSuggestionsVisibilityManager(new SuggestionsVisibilityManager() {
            @Override
            public void displaySuggestions(boolean display) {
                activityDisplaySuggestions(1, display);
            }

            @Override
            public boolean isDisplayingSuggestions() {
                return mMentionList2.getVisibility() == View.VISIBLE;
            }
        });

        // Rebuilds the box from the stored format. Plain text is appended as it is, each id
        // segment becomes a live mention span, and the stored name text is not appended. Trace:
        // "Hi |!@#|7|@#$|Kim|#$%| bye" appends "Hi ", inserts member 7's mention, then appends "
        // bye".
        if(prevComment.contains("|!@#|")) {
            String[] comment_split_1 = prevComment.split("\\|!@#\\|");

            if(!comment_split_1[0].equals("")) {
                comment_edit2.append(comment_split_1[0]);
            }

            // Only pieces holding the id separator can carry a mention. The loop mirrors the
            // decoding in setHeader.
            if(comment_split_1.length > 1) {
                for(int i=1; i<comment_split_1.length; i++) {
                    if(comment_split_1[i].contains("|@#$|")) {
                        String[] comment_split_2 = comment_split_1[i].split("\\|@#\\$\\|");

                        for(int j=0; j<comment_split_2.length; j++) {
                            if(comment_split_2[j].contains("|#$%|")) {
                                String[] comment_split_3 = comment_split_2[j].split("\\|#\\$%\\|");

                                if(comment_split_3.length > 1) {
                                    comment_edit2.append(comment_split_3[1]);
                                }
                            } else {
                                // The empty-query suggestions come in the order of
                                // mMentionListData, so the member's index picks its target.
                                for(int k=0; k<mMentionListData.size(); k++) {
                                    if(mMentionListData.get(k).getM_idx() == Integer.valueOf(comment_split_2[j])) {
                                        comment_edit2.insertMentionWithoutToken(mMentionTargets2.getSuggestions(new QueryToken("")).get(k));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // A comment without mentions is restored as plain text.
            comment_edit2.setText(prevComment);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);

        // The real OK handler is attached after show, so a blank edit can keep the dialog open.
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Cancel clears isTouchFlag; the dismiss listener then clears isPopupFlag.
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isTouchFlag = false;
                dialog.dismiss();
            }
        });

        // Final because the OK handler below must dismiss this exact dialog.
        final AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns the button only after show. Replacing its click listener stops the
        // default auto-dismiss.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a request runs, so repeated taps do not send twice.
                if(!isTouchFlag) {
                    String comment_str = "";

                    // Without mention spans, the raw text is sent. Otherwise the text is rebuilt
                    // piece by piece around the spans, in the same encoding as the send button.
                    if(comment_edit2.getMentionsText().getMentionSpans().isEmpty()) {
                        comment_str = comment_edit2.getText().toString();
                    } else {
                        int end_prev = 0;
                        for(int i=0; i<comment_edit2.getMentionsText().getMentionSpans().size(); i++) {
                            MentionTarget mentionSpan = (MentionTarget) comment_edit2.getMentionsText().getMentionSpans().get(i).getMention();
                            int start = comment_edit2.getMentionsText().getSpanStart(comment_edit2.getMentionsText().getMentionSpans().get(i));
                            int end = comment_edit2.getMentionsText().getSpanEnd(comment_edit2.getMentionsText().getMentionSpans().get(i));

                            // Copies the plain text between the previous span's end and this
                            // span's start. Adjacent spans copy nothing.
                            if(start > end_prev) {
                                comment_str = comment_str + comment_edit2.getText().toString().substring(end_prev, start);
                            }

                            comment_str = comment_str + "|!@#|" +mentionSpan.getM_idx() + "|@#$|" + mentionSpan.getName() + "|#$%|";

                            // After the last span, any remaining text is appended once.
                            if(i == comment_edit2.getMentionsText().getMentionSpans().size() - 1 && comment_edit2.getText().toString().length() > end) {
                                comment_str = comment_str + comment_edit2.getText().toString().substring(end);
                            }

                            end_prev = end;
                        }
                    }

                    // The blank check reads the raw box text, so a box holding only spaces shows
                    // the toast and keeps the dialog open.
                    if(comment_edit2.getText().toString().trim().equals("")) {
                        Toast.makeText(GroupNoticeDetailActivity.this,getResources().getText(R.string.comment_error), Toast.LENGTH_SHORT).show();
                        comment_edit2.requestFocus();
                    } else {
                        // editComment sets isTouchFlag before the dismiss. The dismiss listener
                        // clears only isPopupFlag, so the screen stays busy until the edit result
                        // arrives.
                        editComment(c_idx, comment_str, c_pos);
                        dialog.dismiss();
                    }
                }
            }
        });

        // Clears only isPopupFlag. isTouchFlag is left to Cancel or to the request's result.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isPopupFlag = false;

                dialog.dismiss();
            }
        });
    }

    /**
     * Asks for confirmation before deleting the comment at c_pos with server id c_idx.
     */
    @SuppressLint("InflateParams")
    public void CommentDeletePopupWidow(View view, final int c_idx, final int c_pos) {
        // Blocks another popup from cases 501 to 503 until this dialog is closed.
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_cno, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK is ignored while another request is running.
                if(!isTouchFlag) {
                    isPopupFlag = false;
                    // deleteComment sets isTouchFlag and shows the overlay. The dismiss listener
                    // here does not touch isTouchFlag, so it stays set for the request.
                    deleteComment(c_idx, c_pos);
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        // Cancel, back and outside taps only reopen popups. isTouchFlag was already cleared by
        // case 503.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isPopupFlag = false;

                dialog.dismiss();
            }
        });

        dialog.show();

        TextView txt = (TextView)layout.findViewById(R.id.txt);
        txt.setText(getResources().getText(R.string.comment_delete_txt));
    }

    /**
     * Every child screen that can return a result is started with request code 6. A result other
     * than cancelled is passed on to this screen's caller with code_type, code and tab, and the
     * screen closes. The edit screen ends with result 5 once the notice it saved has been shown
     * again in a new detail screen, so this older one closes as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is checked before requestCode, so result 5 closes the screen whatever the
        // request was.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 5) {
            finish();
        } else if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 6:
                    Intent mIntent = new Intent();
                    // Missing extras fall back to 0 for code_type, null for code and 1 for tab
                    // before they are forwarded.
                    mIntent.putExtra("code_type", data.getIntExtra("code_type", 0));
                    mIntent.putExtra("code", data.getStringExtra("code"));
                    mIntent.putExtra("tab", data.getIntExtra("tab", 1));
                    // RESULT_OK goes to this screen's caller together with the child's codes.
                    setResult(RESULT_OK, mIntent);

                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads the next comment page when scrolling stops with the last row in view.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Paging is decided only when scrolling stops, not during the fling.
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    // A page is asked for only when no request runs and the last row is visible.
                    if (!isTouchFlag && isLastFlag) {
                        page++;
                        Log.d(StaticValue.TAG, "page: "+page+", totalpage: "+totalpage);
                        // Worked case: with totalpage 3 and page 3, page becomes 4, is past 3 and
                        // steps back to 3, so no request is made.
                        if (page>totalpage) {
                            page--;
                        } else {
                            loadComments();
                        }
                    }
                    // Records in the shared static flag whether the user is dragging the list; it
                    // is cleared when the list comes to rest.
                    StaticValue.SCROLLFLAG = false;
                    break;

                case SCROLL_STATE_TOUCH_SCROLL:
                    StaticValue.SCROLLFLAG = true;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The counts include the header. For example, with the header and 20 comments there
            // are 21 items, and the flag is true when firstVisibleItem plus visibleItemCount
            // reaches 21.
            isLastFlag = totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount;
        }
    };

    @Override
    public void onReceiveSuggestionsResult(@NonNull SuggestionsResult result, @NonNull String bucket) {
        boolean display;
        // The null checks cover queries that arrive before case 50 or outside a popup, when the
        // matching list does not exist yet.
        if(bucket.equals("mention")) {
            if(mMentionList != null) {
                List<? extends Suggestible> suggestions = result.getSuggestions();

                // A new adapter per result replaces the whole list rather than changing the old
                // one.
                mMentionAdapter = new MentionAdapter(this, result.getSuggestions(), mHandler, comment_edit, 0);
                mMentionList.setAdapter(mMentionAdapter);
                // The list is shown only when at least one member matches the token.
                display = suggestions != null && suggestions.size() > 0;
                activityDisplaySuggestions(0, display);
                // Moves the list back to its top for each new query.
                mMentionList.setSelection(0);
            }
        } else if(bucket.equals("edit")) {
            if(mMentionList2 != null) {
                List<? extends Suggestible> suggestions = result.getSuggestions();

                mMentionAdapter2 = new MentionAdapter(this, result.getSuggestions(), mHandler, comment_edit2, 1);
                mMentionList2.setAdapter(mMentionAdapter2);
                display = suggestions != null && suggestions.size() > 0;
                activityDisplaySuggestions(1, display);
                mMentionList2.setSelection(0);
            }
        }
    }

    /**
     * Index 0 is the main suggestion list and 1 is the popup's list.
     */
    private void activityDisplaySuggestions(int flag, boolean display) {
        // Any other index does nothing.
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
        }
    }

    /**
     * Applies the results of every request to the screen; every message first hides the progress
     * overlay.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hidden even for messages that are not request results, such as 10, 20 or 51.
            if(mProgressLayout != null) {
                mProgressLayout.setVisibility(View.GONE);
            }
            switch (msg.what) {
                // Notice detail loaded. The bean goes to appData so the board list can refresh its
                // row; after a post only the comment count is refreshed.
                case 1:
                    // Detail result. Besides clearing the busy flag, the timer is cancelled and
                    // set to null so the next showProgress can schedule a new one.
                    isTouchFlag = false;

                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if(mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    // Done before the null check, so appData gets the bean even when the screen
                    // has already been destroyed.
                    appData.setNoticeBean(mData);

                    if(mHeaderView == null) {
                        break;
                    }

                    // After a comment post, only the count and the list change. The header, media
                    // and likers stay as they were drawn.
                    if(isSend) {
                        setComment();
                        mAdapter.notifyDataSetChanged();

                        if(mList != null) {
                            // Posted so the selection runs after the list has seen the adapter
                            // change. With the header at position 0, position mListData.size() is
                            // the last comment; for 5 comments it is 5.
                            mList.post(new Runnable() {
                                @Override
                                public void run() {
                                    mList.setSelection(mListData.size());
                                }
                            });
                        }

                        isSend = false;
                    } else {
                        // The first load, or any load not caused by a comment, rebuilds the
                        // header, the liker strip and the list.
                        setHeader();
                        setLikeProflie();
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                // arg1 is the count of likers whose avatars did not fit.
                case 10:
                    // Set by each avatar removed in setLikeProflie; the last message received
                    // shows the final count.
                    like_img_num.setText("" + msg.arg1);
                    break;
                // arg1 is a member id; the member's own id opens nothing.
                case 20:
                    // The current member's id is read from preferences, 0 when absent.
                    RbPreference pref = new RbPreference(GroupNoticeDetailActivity.this);
                    if(msg.arg1 != pref.getValue("idx", 0)) {
                        Intent mIntent = new Intent(GroupNoticeDetailActivity.this, PeopleActivity.class);
                        mIntent.putExtra("m_idx", msg.arg1);
                        // Request 6 means a result from the member screen is forwarded and this
                        // screen closes.
                        startActivityForResult(mIntent, 6);
                    }
                    break;
                // Binds the main box to its suggestion list and builds both target loaders from
                // mMentionListData.
                case 50:
                    isTouchFlag = false;
                    // Member list received. The main box's suggestion list starts empty, with its
                    // own header.
                    View mentionHeader = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_header_mention, null);

                    mMentionList = (ListView)findViewById(R.id.mentionListView);
                    mMentionAdapter = new MentionAdapter(GroupNoticeDetailActivity.this, new ArrayList<MentionTarget>(), mHandler, comment_edit, 0);
                    // The header is added before setAdapter, the order older ListView versions
                    // require.
                    mMentionList.addHeaderView(mentionHeader);
                    mMentionList.setAdapter(mMentionAdapter);

                    comment_edit.setTokenizer(new WordTokenizer(new WordTokenizerConfig.Builder().build()));
                    // Each token typed in the main box is matched on the spot and shown through
                    // onReceiveSuggestionsResult under "mention".
                    comment_edit.setQueryTokenReceiver(new QueryTokenReceiver() {
                        @Override
                        public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
                            List<String> buckets = Arrays.asList("mention");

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
                            // Reports the list as shown when it is visible, which the mention box
                            // uses to decide whether to hide it.
                            return mMentionList.getVisibility() == View.VISIBLE;
                        }
                    });

                    // Two loaders over the same member list, one for the main box and one for the
                    // edit popup.
                    mMentionTargets = new MentionTarget.MentionTargetLoader(mMentionListData);
                    mMentionTargets2 = new MentionTarget.MentionTargetLoader(mMentionListData);
                    break;
                // Clears one suggestion list after a pick; arg1 0 is the main box, 1 the popup.
                case 51:
                    // The list is cleared with an empty adapter, then hidden, and focus goes back
                    // to the box the pick came from.
                    if(msg.arg1 == 0) {
                        mMentionList.setAdapter(new MentionAdapter(GroupNoticeDetailActivity.this, new ArrayList<MentionTarget>(), mHandler, comment_edit, 0));
                        activityDisplaySuggestions(0, false);
                        comment_edit.requestFocus();
                    } else if(msg.arg1 == 1) {
                        mMentionList2.setAdapter(new MentionAdapter(GroupNoticeDetailActivity.this, new ArrayList<MentionTarget>(), mHandler, comment_edit2, 1));
                        activityDisplaySuggestions(1, false);
                        comment_edit2.requestFocus();
                    }
                    break;
                // The fetched group level is cached in appData, then the notice is loaded.
                case 99:
                    isTouchFlag = false;
                    // The level code arrives in the message bundle. Caching it lets later screens
                    // skip this request.
                    appData.setGroup_level_code(msg.getData().getString("group_level_code"));
                    loadNoticeDetail();
                    break;
                // A comment page: totalpage and page come in arg1 and arg2.
                case 100:
                    // Comment page received. The shared mListData has already been filled by the
                    // task, so only the adapter is told.
                    isTouchFlag = false;
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if(mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    totalpage = msg.arg1;
                    page = msg.arg2;
                    mAdapter.notifyDataSetChanged();

                    if(mList != null) {
                        mList.setVisibility(View.VISIBLE);
                    }

                    // For page 2 and up, the bottom loading text slides out; page 1 used the
                    // overlay instead.
                    if(page > 1) {
                        Animation anim = AnimationUtils.loadAnimation(GroupNoticeDetailActivity.this, R.anim.slide_out_bottom);
                        if(loading_txt != null) {
                            loading_txt.startAnimation(anim);
                            loading_txt.setVisibility(View.GONE);
                        }
                    }

                    // Opened from the comment icon: scrolls once to the last comment.
                    if (isComment) {
                        if (mList != null) {
                            // The 500 ms delay lets the list finish laying out the new rows before
                            // jumping to the last one.
                            mList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mList.setSelection(mListData.size());
                                }
                            }, 500);
                        }
                        // Cleared so later pages do not jump to the end again.
                        isComment = false;
                    }
                    break;
                // Applies a like toggle on the device: flag and count are flipped and the current
                // member is added to or removed from mGoodList.
                case 400:
                    // Like result. The branches read good_flag before it is flipped. For example,
                    // a liked notice with count 4 drops the member, ends at 3, and good_flag
                    // becomes false.
                    isTouchFlag = false;

                    pref = new RbPreference(GroupNoticeDetailActivity.this);
                    if(mData.isGood_flag()) {
                        // The current member is found by id and only the first match is removed.
                        for(int i=0; i<mGoodList.size(); i++) {
                            if(mGoodList.get(i).getM_idx() == pref.getValue("idx", 0)) {
                                mGoodList.remove(i);
                                break;
                            }
                        }

                        mData.setGood_count(mData.getGood_count()-1);
                    } else {
                        // The new liker entry is built from the profile values in preferences,
                        // without another request.
                        MeetMemberBean mBean = new MeetMemberBean();
                        mBean.setM_idx(pref.getValue("idx", 0));
                        mBean.setProfile_img(pref.getValue("profile_img", ""));
                        mBean.setProfile_img_thumb(pref.getValue("profile_img_thumb", ""));

                        mGoodList.add(mBean);

                        mData.setGood_count(mData.getGood_count()+1);
                    }

                    // The flip comes after both branches, so they act on the state before the tap.
                    mData.setGood_flag(!mData.isGood_flag());

                    if(mHeaderView == null) {
                        break;
                    }

                    TextView like_num = (TextView)mHeaderView.findViewById(R.id.like_num);
                    like_num.setText(""+mData.getGood_count());
                    setLikeButton();
                    // The whole strip is rebuilt, so the hidden count is computed again from the
                    // new list.
                    setLikeProflie();
                    break;
                // A comment was posted, edited or deleted: the box is cleared and the notice is
                // reloaded with isSend set, so the comment count follows.
                case 500:
                    // A null box means onDestroy has run, and nothing is reloaded.
                    if(comment_edit == null) {
                        break;
                    }

                    comment_edit.setText("");

                    // isSend has to be set before the reload so that case 1 takes the count-only
                    // branch.
                    isSend = true;
                    loadNoticeDetail();
                    break;
                // Cases 501 to 503 come from comment rows. For 502 and 503, arg1 is the comment's
                // server id and arg2 its row in mListData. A dialog already open blocks a new one.
                case 501:
                    isTouchFlag = false;
                    if(!isPopupFlag) {
                        CommentClipComfirmPopupWidow(mProgressBar);
                    }
                    break;
                case 502:
                    isTouchFlag = false;
                    if(!isPopupFlag) {
                        CommentEditPopupWidow(mProgressBar, msg.arg1, msg.arg2);
                    }
                    break;
                case 503:
                    isTouchFlag = false;
                    if(!isPopupFlag) {
                        CommentDeletePopupWidow(mProgressBar, msg.arg1, msg.arg2);
                    }
                    break;
                // Notice deleted. A null notice bean tells the board list to drop the row.
                case 900:
                    // Delete result. The timer and spinner are stopped before the screen closes.
                    isTouchFlag = false;
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if(mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    // Set before finish so the board list finds null when it resumes.
                    appData.setNoticeBean(null);

                    finish();
                    break;
                // Shows the server's "message" text and closes the screen.
                case 1000:
                    // The message text comes from the bundle's "message" entry.
                    Toast.makeText(GroupNoticeDetailActivity.this, msg.getData().getString("message"), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // Ends a request without new data. When loading_txt is visible, a later page was
                // being fetched, so page steps back: a failed page 3 returns to 2 and the next
                // idle scroll asks for 3 again.
                case 9000:
                case 9999:
                    isTouchFlag = false;
                    if (loading_txt != null && loading_txt.getVisibility() == View.VISIBLE) {
                        page--;
                        loading_txt.setVisibility(View.GONE);
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if(mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared handler for the header avatar, the like button, the liker count and the send button;
     * every tap is ignored while isTouchFlag is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While busy, every tap on these views is dropped, with no queue.
            if (!isTouchFlag) {
                switch (v.getId()) {
                    case R.id.img:
                        Message msg2 = new Message();
                        msg2.what = 20;
                        // The avatar's tag holds the author's id as text, set in setHeader.
                        msg2.arg1 = Integer.valueOf(v.getTag().toString());
                        mHandler.sendMessage(msg2);
                        break;
                    // 0 removes an existing like and 1 adds one.
                    case R.id.like_btn:
                        // The request is chosen from the current state: a liked notice sends 0, an
                        // unliked one sends 1.
                        if(mData.isGood_flag()) {
                            toggleLike(0);
                        } else {
                            toggleLike(1);
                        }
                        break;
                    case R.id.like_img_num_layout:
                        // Request 6 means a result from the likers screen is forwarded and this
                        // screen closes.
                        Intent mIntent = new Intent(GroupNoticeDetailActivity.this, GroupNoticeDetailLikeActivity.class);
                        mIntent.putExtra("gb_idx", gb_idx);
                        startActivityForResult(mIntent, 6);
                        break;
                    // Encodes mentions as "|!@#|m_idx|@#$|name|#$%|" and collects each tagged
                    // member once for the confirmation toast.
                    case R.id.send_btn:
                        String comment_str = "";
                        ArrayList<MentionTarget> target_list = new ArrayList<>();
                        boolean isAdd;

                        // Without mention spans, the raw text is sent as it is.
                        if(comment_edit.getMentionsText().getMentionSpans().isEmpty()) {
                            comment_str = comment_edit.getText().toString();
                        } else {
                            int end_prev = 0;
                            // Worked case: "Hi Kim bye" with a span on "Kim" from 3 to 6 for
                            // member 7. Text 0 to 3 gives "Hi ", the span gives
                            // "|!@#|7|@#$|Kim|#$%|", and since 10 > 6 the tail " bye" follows.
                            for(int i=0; i<comment_edit.getMentionsText().getMentionSpans().size(); i++) {
                                MentionTarget mentionSpan = (MentionTarget) comment_edit.getMentionsText().getMentionSpans().get(i).getMention();
                                int start = comment_edit.getMentionsText().getSpanStart(comment_edit.getMentionsText().getMentionSpans().get(i));
                                int end = comment_edit.getMentionsText().getSpanEnd(comment_edit.getMentionsText().getMentionSpans().get(i));

                                if(start > end_prev) {
                                    comment_str = comment_str + comment_edit.getText().toString().substring(end_prev, start);
                                }

                                comment_str = comment_str + "|!@#|" +mentionSpan.getM_idx() + "|@#$|" + mentionSpan.getName() + "|#$%|";

                                if(i == comment_edit.getMentionsText().getMentionSpans().size() - 1 && comment_edit.getText().toString().length() > end) {
                                    comment_str = comment_str + comment_edit.getText().toString().substring(end);
                                }

                                // A member tagged twice is listed once; for example, two spans for
                                // member 7 add one entry.
                                isAdd = true;
                                for(int j=0; j<target_list.size(); j++) {
                                    if(target_list.get(j).getM_idx() == mentionSpan.getM_idx()) {
                                        isAdd = false;
                                    }
                                }

                                if(isAdd) {
                                    target_list.add(mentionSpan);
                                }

                                end_prev = end;
                            }
                        }

                        // The check runs after the encoding, on the raw box text. It also sets
                        // isTouchFlag, which stays set for sendComment.
                        if(isCheck()) {
                            // Names are joined with ", ", for example "Kim, Lee".
                            String target = "";
                            for(int i=0; i<target_list.size(); i++) {
                                if(i == 0) {
                                    target = target + target_list.get(i).getName();
                                } else {
                                    target = target + ", " + target_list.get(i).getName();
                                }
                            }

                            if(!target.equals("")) {
                                // The string resource's "ABC" placeholder is replaced with the
                                // joined names.
                                Toast.makeText(GroupNoticeDetailActivity.this,  getString(R.string.mention_called).replace("ABC" , target), Toast.LENGTH_SHORT).show();
                            }

                            sendComment(comment_str);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Shows the progress overlay at once and its spinner only after 1000 ms.
     */
    private void showProgress() {
        // The overlay blocks the screen at once; the spinner appears only for slow requests.
        mProgressLayout.setVisibility(View.VISIBLE);

        // At most one timer is pending. The result cases cancel it and set it to null, so the next
        // request can schedule another.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so the view change is posted to
                    // the UI thread.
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
    }

    /**
     * Fetches the member's level in this group; handler case 99 continues with the notice.
     */
    private void loadGroupLevel() {
        // Sets the busy flag without the overlay. Case 99 clears it and then starts the detail
        // load.
        isTouchFlag = true;

        RbPreference pref = new RbPreference(this);

        // Every request has the same shape: a "url" entry and a "params" object whose "data"
        // object holds the fields.
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42116);
            JSONObject data = new JSONObject();
            data.put("g_idx", g_idx);
            data.put("m_idx", pref.getValue("idx", 0));
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The task reports back through mHandler, with the result number that selects the handler
        // case.
        CommonAsyncTask.getInstance(this, mHandler).FR_42116(json);
    }

    /**
     * Loads the notice, its pictures, files and likers into new objects mData and mGoodList.
     */
    private void loadNoticeDetail() {
        // The overlay is shown for every detail load, including the reload after a comment post.
        isTouchFlag = true;
        showProgress();

        // New objects on each load. A bean handed to appData earlier is not changed by this load;
        // case 1 hands over the new one.
        mData = new NoticeBean();
        mGoodList = new ArrayList<>();

        RbPreference pref = new RbPreference(this);

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42308);
            JSONObject data = new JSONObject();
            data.put("gb_idx", gb_idx);
            data.put("m_idx", pref.getValue("idx", 0));
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The task fills mData and mGoodList in place, and case 1 reads them.
        CommonAsyncTask.getInstance(this, mHandler).FR_42308(json, mData, mGoodList);
    }

    /**
     * Requests the current comment page into mListData. Later pages slide in loading_txt instead
     * of the overlay.
     */
    private void loadComments() {
        isTouchFlag = true;

        // Page 1 blocks the screen with the overlay. Later pages only show the loading text at the
        // bottom, so the list stays visible.
        if(page <= 1) {
            showProgress();
        } else {
            Animation anim = AnimationUtils.loadAnimation(GroupNoticeDetailActivity.this, R.anim.slide_in_bottom);
            loading_txt.startAnimation(anim);
            loading_txt.setVisibility(View.VISIBLE);
        }

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42314);
            JSONObject data = new JSONObject();
            data.put("gb_idx", gb_idx);
            // The page number comes from the field, which the scroll listener has already raised.
            data.put("page", page);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_42314(json, mListData);
    }

    private void sendComment(String comment) {
        // No overlay is shown. The busy flag set by isCheck stays on until the chain through case
        // 500 and the reload ends.
        isTouchFlag = true;

        RbPreference pref = new RbPreference(this);

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42312);
            JSONObject data = new JSONObject();
            data.put("g_idx", g_idx);
            data.put("gb_idx", gb_idx);
            data.put("m_idx", pref.getValue("idx", 0));
            // The comment is already encoded by the send button, with mentions in the marker
            // format.
            data.put("comment", comment);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_42312(json, mListData);
    }

    /**
     * Likes (1) or unlikes (0) the notice with the same request as the board list.
     */
    private void toggleLike(int type) {
        // No overlay is shown. Case 400 applies the change on the device once the request reports
        // back.
        isTouchFlag = true;

        RbPreference pref = new RbPreference(this);

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42310);
            JSONObject data = new JSONObject();
            data.put("gb_idx", gb_idx);
            data.put("m_idx", pref.getValue("idx", 0));
            // 1 adds the member's like and 0 removes it, as chosen in clickListener.
            data.put("flag", type);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_42310(json);
    }

    private void deleteNotice() {
        // Case 900 clears the bean in appData and closes the screen.
        isTouchFlag = true;
        showProgress();

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42318);
            JSONObject data = new JSONObject();
            data.put("gb_idx", gb_idx);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_42318(json);
    }

    /**
     * Sends the edited, encoded comment for server id c_idx; the task changes the row at c_pos.
     */
    private void editComment(int c_idx, String comment, int c_pos) {
        // Called from the edit popup after its own blank check; the overlay stays until the
        // result.
        isTouchFlag = true;
        showProgress();

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42330);
            JSONObject data = new JSONObject();
            data.put("c_idx", c_idx);
            data.put("comment", comment);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The new text and c_pos go to the task too, so it can update the row in mListData.
        CommonAsyncTask.getInstance(this, mHandler).FR_42330(json, mListData, comment, c_pos);
    }

    /**
     * Deletes the comment with server id c_idx; the task removes the row at c_pos.
     */
    private void deleteComment(int c_idx, int c_pos) {
        // Called from the delete popup's OK button once no request is running.
        isTouchFlag = true;
        showProgress();

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42332);
            JSONObject data = new JSONObject();
            data.put("c_idx", c_idx);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // c_pos tells the task which row of mListData to remove.
        CommonAsyncTask.getInstance(this, mHandler).FR_42332(json, mListData, c_pos);
    }

    /**
     * Fetches the group's taggable members matching keyword into a new mMentionListData; handler
     * case 50 builds the target loaders from it.
     */
    private void loadMentionTargets(String keyword) {
        // A new list on each call, so the loaders built in case 50 read the members of this
        // request.
        mMentionListData = new ArrayList<>();

        isTouchFlag = true;
        showProgress();

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_45102);
            JSONObject data = new JSONObject();
            data.put("g_idx", g_idx);
            // An empty keyword asks for every taggable member; filtering while typing is done on
            // the device by the target loaders.
            data.put("keyword", keyword);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_45102(json, mMentionListData);
    }
}
