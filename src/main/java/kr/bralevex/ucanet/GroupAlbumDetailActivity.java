/*
 * Shows one picture from a group album together with its likes and a paged list of comments, and
 * lets the member like the picture, post comments that tag other members, and edit or delete
 * comments. Every server call builds a JSON body shaped as url plus params.data and hands it to
 * CommonAsyncTask with mHandler. The results come back as numbered messages that mHandler turns
 * into screen updates. isTouchFlag is the shared busy gate: each request sets it, and the handler
 * cases that end a request clear it. While it is set, menu items, clicks and paging are ignored.
 * The header is built only after the group level code is known, because menu visibility depends on
 * it.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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
import kr.bralevex.ucanet.adapters.PopupListAdapter;
import kr.bralevex.ucanet.beans.CommentBean;
import kr.bralevex.ucanet.beans.MeetMemberBean;
import kr.bralevex.ucanet.beans.MemberBean;
import kr.bralevex.ucanet.beans.PictureBean;
import kr.bralevex.ucanet.beans.PopupListBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the SuggestionsResultListener for both mention boxes. Query callbacks pass their
 * results straight to onReceiveSuggestionsResult, with the bucket name choosing which suggestion
 * list gets updated.
 */
public class GroupAlbumDetailActivity extends AppCompatActivity implements SuggestionsResultListener {

    /**
     * App-wide state. This screen reads and writes the group level code through it and leaves
     * album-deletion markers in it before closing.
     */
    private ApplicationData appData;

    /**
     * True while a request or a validation is in progress. Every load method sets it, and handler
     * cases 1, 99, 100, 400, 501 to 503, 900, 9000 and 9999 clear it, as do the popup dismiss
     * listeners.
     */
    private boolean isTouchFlag = false;
    /**
     * Set while one of the popups is open, so a second popup cannot be stacked on top; each
     * popup's dismiss listener clears it.
     */
    private boolean isPopupFlag = false;
    /**
     * Recomputed on every scroll event, and true when the last row of the list is on screen; an
     * idle scroll state uses it to decide whether to fetch the next comment page.
     */
    private boolean isLastFlag = false;
    /**
     * Set by handler case 500 after a comment is posted, so that the next case 1 only refreshes
     * the comment count and scrolls to the end instead of rebuilding the whole header.
     */
    private boolean isSend = false;
    /**
     * Read from the launching intent; the only thing it changes is whether the "move" menu item is
     * visible.
     */
    private boolean isAlarm = false;
    /**
     * One-based comment page last requested. Handler case 100 overwrites it with arg2, and the
     * scroll listener increments it, undoing the step once it would pass totalpage.
     */
    private int page = 1;
    /**
     * Page count reported in arg1 of handler case 100. It stays 0 until then, so no paging can
     * start before the first comment page has arrived.
     */
    private int totalpage = 0;

    private ActionBar actionBar;

    private ListView mList;
    private RelativeLayout mProgressLayout;
    private ProgressBar mProgressBar;
    /**
     * One-shot timer that shows mProgressBar only when a request takes longer than 1000 ms. The
     * load methods create it only if it is null, and the handler cancels it and sets it back to
     * null when a request ends, so at most one is pending.
     */
    private Timer mTimer;
    private TextView loading_txt;
    /**
     * Header row of the list holding the author, the picture, the like controls and the comment
     * count. The set* methods look up their views inside it.
     */
    private View mHeaderView;

    private ImageView like_btn;
    private TextView like_img_num;
    private LinearLayout like_profile_layout;
    /**
     * Running sum of the widths of the liker avatars laid out so far, reset to 0 on each rebuild
     * in setLikeProflie.
     */
    private int like_profile_width;
    /**
     * Width of the liker avatar strip, captured once by a global layout listener, and the limit
     * that like_profile_width is measured against.
     */
    private int like_profile_layout_width;

    /**
     * Intent extra that shows the overflow menu item for members whose group level code is "2".
     */
    private boolean flag;

    /**
     * Group id from the intent (default 0), sent with the group level and mention target requests
     * and passed on to GroupActivity.
     */
    private int g_idx;
    /**
     * Picture id from the intent (default 0), the key for the picture, comment, like and delete
     * requests.
     */
    private int ggp_idx;
    private CommentAdapter mAdapter;
    /**
     * The one list shared by CommentAdapter and the async comment tasks. It must keep the same
     * instance, because the adapter was built on this reference.
     */
    private ArrayList<CommentBean> mListData;
    private PictureBean mData;
    /**
     * Members who liked the picture. loadPictureDetail replaces it, handler case 400 edits it on
     * the spot, and it decides which avatars the header shows.
     */
    private ArrayList<MeetMemberBean> mGoodList;

    /**
     * Main comment box at the bottom of the screen; its suggestion list is mMentionList, bucket
     * "mention" and index 0.
     */
    private MentionsEditText comment_edit;
    /**
     * Comment box inside the edit popup, re-bound on every popup; its suggestion list is
     * mMentionList2, bucket "edit" and index 1.
     */
    private MentionsEditText comment_edit2;

    private MentionAdapter mMentionAdapter;
    private MentionAdapter mMentionAdapter2;

    private ListView mMentionList;
    private ListView mMentionList2;
    /**
     * Members who can be tagged, filled by the FR_45102 request. The edit popup matches stored
     * m_idx values against it by position.
     */
    private ArrayList<MemberBean> mMentionListData;

    /**
     * Suggestion sources for the two boxes. Both are built from mMentionListData, and only in
     * handler case 50, so the edit popup depends on that case having run.
     */
    private MentionTarget.MentionTargetLoader mMentionTargets;
    private MentionTarget.MentionTargetLoader mMentionTargets2;

    /**
     * Overflow menu item whose visibility setMenu sets from the group level once the header is
     * filled (isHeader).
     */
    private MenuItem mItem;
    private boolean isHeader = false;

    /**
     * Starts the detail, comment and mention requests together; their results arrive on mHandler
     * in whatever order the server answers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_album_detail);

        appData = (ApplicationData) getApplicationContext();

        init();

        // Without a cached group level code, the detail load is deferred: handler case 99 stores
        // the fetched level and only then calls loadPictureDetail.
        if(appData.getGroup_level_code() == null) {
            loadGroupLevel();
        } else {
            loadPictureDetail();
        }

        loadComments();

        // An empty keyword asks for all taggable members of the group.
        loadMentionTargets("");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Releases view references and the pending timer. The handler's null checks on
     * mProgressLayout, mProgressBar and mList keep late messages from touching views that were
     * cleared here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Walks the whole view tree and clears drawable callbacks so the drawables no longer hold
        // onto the views.
        unbindDrawables(findViewById(R.id.layout));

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

        // Cancels a progress task that is still pending so it cannot post to the UI after destroy.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Recursively clears each view's background callback and then empties each container.
     * AdapterView is skipped, because calling removeAllViews on one throws
     * UnsupportedOperationException.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // Children are unbound first and then removed; the index loop stays valid because nothing
        // is removed until the loop has finished.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Reads the intent extras, sets up the action bar and the list with its header, and wires the
     * comment box and buttons. The list starts hidden, and handler case 100 shows it once comments
     * arrive.
     */
    private void init() {
        Intent getI = getIntent();
        // Missing extras fall back to 0 and false, which would send id 0 in every request.
        g_idx = getI.getIntExtra("g_idx", 0);
        ggp_idx = getI.getIntExtra("ggp_idx", 0);
        flag = getI.getBooleanExtra("flag", false);
        isAlarm = getI.getBooleanExtra("isAlarm", false);

        actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        // Transparent logo and icon drawables keep the home area in place while drawing nothing.
        actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setTitle(getResources().getText(R.string.group_album_title));

        mList = (ListView) findViewById(R.id.listView);
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
        mProgressLayout = (RelativeLayout) findViewById(R.id.progressLayout);

        loading_txt = (TextView)findViewById(R.id.loading_txt);

        mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);

        mList.setOnScrollListener(scrollListener);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // The header is added as non-selectable, so it takes list position 0 and every comment row
        // sits one position later.
        mHeaderView = getLayoutInflater().inflate(R.layout.list_header_picture_story, null);
        mList.addHeaderView(mHeaderView, null, false);

        ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.line));
        mList.setDivider(sage);
        mList.setDividerHeight(1);

        ImageButton send_btn= (ImageButton)findViewById(R.id.send_btn);

        comment_edit = (MentionsEditText)findViewById(R.id.comment_edit);
        // After a mention is inserted, a space is added after it 100 ms later, so the text the
        // user types next is not joined to the mention span; end is the mention's end offset at
        // the time of the callback.
        comment_edit.addMentionWatcher(new MentionsEditText.MentionWatcher() {
            @Override
            public void onMentionAdded(@NonNull Mentionable mention, @NonNull String text, int start, int end) {
                new Handler().postDelayed(new Runnable() {
                    @Override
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

        send_btn.setOnClickListener(clickListener);

        // Moves the cursor to the end and appends "@", adding a separating space first when the
        // text does not already end in one, and then raises the keyboard. For example "hello"
        // becomes "hello @", while "hello " becomes "hello @".
        View mention_btn = (View)findViewById(R.id.mention_btn);
        mention_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment_edit.setSelection(comment_edit.getText().toString().length());
                // The empty-text check comes first, because substring(length-1) would throw on an
                // empty string.
                if(!comment_edit.getText().toString().equals("") && !comment_edit.getText().toString().substring(comment_edit.getText().toString().length()-1).equals(" ")) {
                    comment_edit.append(" ");
                }
                comment_edit.append("@");

                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(comment_edit, 0);
            }
        });

        mListData = new ArrayList<>();

        // The adapter gets mHandler so that row actions can post messages back to this activity;
        // cases 501 to 503 open the clip, edit and delete popups.
        mAdapter = new CommentAdapter(this, mHandler, mListData, appData);
        mList.setAdapter(mAdapter);

        mList.setVisibility(View.GONE);
    }

    /**
     * Fills the header from mData, binds the like and avatar clicks, and sets mItem's visibility
     * from the group level. It needs mData loaded and a non-null group level code.
     */
    private void setHeader() {
        ImageView img = (ImageView)mHeaderView.findViewById(R.id.img);
        TextView name = (TextView)mHeaderView.findViewById(R.id.name);
        TextView date = (TextView)mHeaderView.findViewById(R.id.date);
        ImageView content = (ImageView)mHeaderView.findViewById(R.id.content);

        like_btn = (ImageView)mHeaderView.findViewById(R.id.like_btn);
        TextView like_num = (TextView)mHeaderView.findViewById(R.id.like_num);
        TextView comment_num = (TextView)mHeaderView.findViewById(R.id.comment_num);

        like_btn.setOnClickListener(clickListener);

        // A null or empty thumbnail URL loads the default profile drawable instead, so Picasso is
        // never given an empty path.
        if(mData.getProfile_img_thumb() != null && !mData.getProfile_img_thumb().equals("")) {
            Picasso.with(this).load(mData.getProfile_img_thumb()).fit().centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(img);
        } else {
            Picasso.with(this).load(R.drawable.noimg_profile).fit().centerCrop().into(img);
        }

        // The avatar's tag carries the author's m_idx as text; the shared click listener parses it
        // back and sends it as arg1 of message 20.
        img.setTag(""+mData.getM_idx());
        img.setOnClickListener(clickListener);

        name.setText(mData.getName());
        date.setText(mData.getRegdate());

        // The tag holds the full-size image path, while the header only shows the middle-size
        // version; a click opens PictureDetailActivity with that path unless it is empty.
        content.setTag(mData.getImg());

        if(mData.getImg_middle() != null && !mData.getImg_middle().equals("")) {
            Picasso.with(this).load(mData.getImg_middle()).placeholder(R.drawable.alpha0).error(R.drawable.alpha0).into(content);
        } else {
            Picasso.with(this).load(R.drawable.alpha0).into(content);
        }

        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!v.getTag().toString().equals("")) {
                    Intent mIntent = new Intent(GroupAlbumDetailActivity.this, PictureDetailActivity.class);
                    mIntent.putExtra("path", v.getTag().toString());
                    startActivity(mIntent);
                }
            }
        });

        like_num.setText(""+mData.getGood_count());
        comment_num.setText(""+mData.getComment_count());

        if(mData.isGood_flag()) {
            like_btn.setBackgroundResource(R.drawable.list_ico_recommend_on);
        } else {
            like_btn.setBackgroundResource(R.drawable.list_ico_recommend);
        }

        isHeader = true;
        setMenu();

        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Level codes "0" and "1" always see the menu item, "2" sees it only when the flag extra is
     * true, and any other code hides it. Called from setHeader and from onCreateOptionsMenu, as
     * either may come first.
     */
    private void setMenu() {
        if(mItem == null || !isHeader) {
            return;
        }
        if(appData.getGroup_level_code().equals("0") || appData.getGroup_level_code().equals("1")) {
            mItem.setVisible(true);
        } else if(appData.getGroup_level_code().equals("2")) {
            if(flag) {
                mItem.setVisible(true);
            } else {
                mItem.setVisible(false);
            }
        } else {
            mItem.setVisible(false);
        }
    }

    /**
     * Refreshes only the comment count in the header, used after a post, when rebuilding the rest
     * of the header is not needed.
     */
    private void setComment() {
        TextView comment_num = (TextView)mHeaderView.findViewById(R.id.comment_num);
        comment_num.setText(""+mData.getComment_count());
    }

    /**
     * Swaps the like icon to match mData's good flag, which handler case 400 has already flipped.
     */
    private void setLikeButton() {
        if(mData.isGood_flag()) {
            like_btn.setBackgroundResource(R.drawable.list_ico_recommend_on);
        } else {
            like_btn.setBackgroundResource(R.drawable.list_ico_recommend);
        }
    }

    /**
     * Rebuilds the row of liker avatars and hides those that do not fit. Each child adds its
     * measured width to like_profile_width once it is laid out, and any child that brings the sum
     * to or past the strip width is removed. A message 10 then reports how many likers are hidden.
     * For example, with 8 likers of 50 px in a 300 px strip, the sixth brings the sum to 300 and
     * is removed, and so are the seventh and eighth, so the last count sent is 8 - 5 = 3.
     */
    private void setLikeProflie() {
        // Resetting the sum keeps widths from an earlier build, such as before a like toggle, from
        // counting against the new row.
        like_profile_width = 0;

        LinearLayout like_img_num_layout = (LinearLayout) mHeaderView.findViewById(R.id.like_img_num_layout);
        like_img_num_layout.setOnClickListener(clickListener);

        like_img_num = (TextView)mHeaderView.findViewById(R.id.like_img_num);
        like_img_num.setText("");

        like_profile_layout = (LinearLayout) mHeaderView.findViewById(R.id.like_profile_layout);
        // Avatars from a previous build are cleared so a rebuild does not add the same members
        // twice.
        like_profile_layout.removeAllViews();

        // The strip's width is only known after layout, so it is read in a one-time global layout
        // listener that removes itself, using the removal call that exists on the running API
        // level.
        ViewTreeObserver viewTreeObserver = like_profile_layout.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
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

        // One avatar is inflated per liker, in the order of mGoodList.
        for(int i=0; i<mGoodList.size(); i++) {
            final View child = inflater.inflate(R.layout.addview_like_profile, null);
            ImageView img = (ImageView)child.findViewById(R.id.img);

            if(mGoodList.get(i).getProfile_img_thumb() != null && !mGoodList.get(i).getProfile_img_thumb().equals("")) {
                Picasso.with(this).load(mGoodList.get(i).getProfile_img_thumb()).fit().centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(img);
            } else {
                Picasso.with(this).load(R.drawable.noimg_profile).fit().centerCrop().into(img);
            }

            img.setTag(""+mGoodList.get(i).getM_idx());
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While a request is in progress, avatar taps are ignored; otherwise message
                    // 20 opens that member's profile.
                    if(!isTouchFlag) {
                        Message msg = new Message();
                        msg.what = 20;
                        msg.arg1 = Integer.valueOf(v.getTag().toString());
                        mHandler.sendMessage(msg);
                    }
                }
            });

            like_profile_layout.addView(child);

            // Each child gets its own one-time layout listener, because its width is only known
            // once the row has been laid out.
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

                        like_profile_width = like_profile_width + child.getWidth();
                        if(like_profile_width >= like_profile_layout_width) {
                            like_profile_layout.removeView(child);

                            Message msg = new Message();
                            msg.what = 10;
                            // The hidden count is the total number of likers minus the avatars
                            // still attached; handler case 10 writes it into like_img_num.
                            msg.arg1 = mGoodList.size() - like_profile_layout.getChildCount();
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Rejects a comment that is blank after trimming, with a toast and focus back on the box. On
     * success it leaves isTouchFlag set, so nothing else can start before sendComment runs.
     */
    private boolean isCheck() {
        boolean flag = false;
        isTouchFlag = true;

        if(comment_edit.getText().toString().trim().equals("")) {
            Toast.makeText(this,getResources().getText(R.string.comment_error), Toast.LENGTH_SHORT).show();
            comment_edit.requestFocus();
            isTouchFlag = false;
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * Stores the overflow item for setMenu to configure, and shows the "move" item only when the
     * screen was opened with isAlarm.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.group_album_detail_menu, menu);

        mItem = menu.findItem(R.id.etc);
        menu.findItem(R.id.move).setVisible(isAlarm);
        setMenu();

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns false without acting on anything, including home, while isTouchFlag is set.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        if(!isTouchFlag) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    flag = true;
                    break;
                case R.id.del:
                    if(!isPopupFlag) {
                        DeletePopupWidow(mProgressBar);
                        flag = true;
                    }
                    break;
                // Opens GroupActivity with request code 6; onActivityResult passes its result back
                // to this screen's caller.
                case R.id.move:
                    Intent mIntent = new Intent(this, GroupActivity.class);
                    mIntent.putExtra("g_idx", g_idx);
                    startActivityForResult(mIntent, 6);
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
     * Shows a list popup built from the GROUP_ALBUM_TXT1 string array. Row 0 deletes the album,
     * and row 1, or any other row, just closes the popup.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint({ "DefaultLocale", "InflateParams" })
    public void DeletePopupWidow(View view) {
        // The flag is set before the dialog is built so that a second menu tap cannot open another
        // popup.
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.popup_select_list, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);

        final AlertDialog dialog = builder.create();

        // Any way of closing the popup, whether a tap, back or outside touch, goes through this
        // listener and clears both gates.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                isPopupFlag = false;

                dialog.dismiss();
            }
        });

        dialog.show();

        // The options are shown in the array's order; the position switch below depends on delete
        // being at index 0 and cancel at index 1.
        ArrayList<PopupListBean> mPopupListData = new ArrayList<>();
        String[] group_album_txt1 = getResources().getStringArray(R.array.GROUP_ALBUM_TXT1);
        PopupListBean mBean;
        for(int i=0; i<group_album_txt1.length; i++) {
            mBean = new PopupListBean();
            mBean.setName(group_album_txt1[i]);
            mPopupListData.add(mBean);
        }

        ListView mList = (ListView)layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(this, mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {

                if(!isTouchFlag) {
                    switch (position) {
                        case 0:
                            deleteAlbum();
                            break;
                        case 1:
                            isTouchFlag = false;
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows a single OK dialog with the group_notice_clip text; it is opened by handler case 501
     * and clears both gates when closed.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    public void CommentClipComfirmPopupWidow(View view) {
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.popup_ok, null);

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
     * Opens an edit dialog for the comment at c_pos in mListData, whose server id is c_idx. The
     * stored comment is turned back into plain text and live mention spans, and on OK the text is
     * encoded the same way as a new comment and sent to editComment.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint({"InflateParams", "CutPasteId"})
    public void CommentEditPopupWidow(View view, final int c_idx, final int c_pos) {
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_mention_comment, null);

        // c_pos is used as a direct index into mListData, so it must be a position in the data
        // list and not a ListView position, which would be shifted by the header.
        String prevComment = mListData.get(c_pos).getComment();

        TextView comment_txt = (TextView)layout.findViewById(R.id.comment_txt);
        comment_txt.setText(getResources().getString(R.string.comment_edit));

        // The popup's box is stored in a field so the query receiver, the suggestion callbacks and
        // handler case 51 can reach it.
        comment_edit2 = (MentionsEditText)layout.findViewById(R.id.comment_edit2);
        comment_edit2.addMentionWatcher(new MentionsEditText.MentionWatcher() {
            @Override
            public void onMentionAdded(@NonNull Mentionable mention, @NonNull String text, int start, int end) {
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

        View mentionHeader = inflater.inflate(R.layout.list_header_mention, null);

        mMentionList2 = (ListView)layout.findViewById(R.id.mentionListView2);
        // The first adapter lists every target, using an empty query; mMentionTargets2 must
        // already exist from handler case 50.
        mMentionAdapter2 = new MentionAdapter(this, mMentionTargets2.getSuggestions(new QueryToken("")), mHandler, comment_edit2, 1);
        mMentionList2.addHeaderView(mentionHeader);
        mMentionList2.setAdapter(mMentionAdapter2);

        comment_edit2.setTokenizer(new WordTokenizer(new WordTokenizerConfig.Builder().build()));
        comment_edit2.setQueryTokenReceiver(new QueryTokenReceiver() {
            @Override
            public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
                // The "edit" bucket tells onReceiveSuggestionsResult to fill the popup's list
                // rather than the main one.
                List<String> buckets = Arrays.asList("edit");

                List<MentionTarget> suggestions = mMentionTargets2.getSuggestions(queryToken);
                SuggestionsResult result = new SuggestionsResult(queryToken, suggestions);
                onReceiveSuggestionsResult(result, "edit");

                return buckets;
            }
        });
        comment_edit2.setHint(getString(R.string.comment_hint));
        // The suggestion list counts as showing exactly when mMentionList2 is visible; index 1
        // selects the popup list in activityDisplaySuggestions.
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

        // The stored form is text, then for each mention "|!@#|" m_idx "|@#$|" name "|#$%|"
        // followed by the text after it. For example "hi |!@#|7|@#$|Kim|#$%| ok" splits into "hi "
        // and "7|@#$|Kim|#$%| ok". "hi " is appended, member 7 becomes a mention span, and " ok"
        // is appended after it.
        if(prevComment.contains("|!@#|")) {
            // The markers are regex-escaped because | and $ are special characters in a pattern
            // passed to split.
            String[] comment_split_1 = prevComment.split("\\|!@#\\|");

            // Text before the first mention is appended only when there is some; a comment that
            // starts with a mention splits into a leading empty string.
            if(!comment_split_1[0].equals("")) {
                comment_edit2.append(comment_split_1[0]);
            }

            if(comment_split_1.length > 1) {
                for(int i=1; i<comment_split_1.length; i++) {
                    // Splitting a mention piece gives the m_idx, and then the name joined to the
                    // text that follows it.
                    if(comment_split_1[i].contains("|@#$|")) {
                        String[] comment_split_2 = comment_split_1[i].split("\\|@#\\$\\|");

                        for(int j=0; j<comment_split_2.length; j++) {
                            // In "Kim|#$%| ok" the stored name is dropped and only " ok" is
                            // appended, because the span inserted for the m_idx already shows the
                            // name. When nothing follows, split drops the trailing empty string,
                            // the length is 1, and nothing is appended.
                            if(comment_split_2[j].contains("|#$%|")) {
                                String[] comment_split_3 = comment_split_2[j].split("\\|#\\$%\\|");

                                if(comment_split_3.length > 1) {
                                    comment_edit2.append(comment_split_3[1]);
                                }
                            } else {
                                // Finds the member's position in mMentionListData and inserts the
                                // target at that same position. This relies on an empty-query
                                // getSuggestions returning targets in the same order as
                                // mMentionListData; an m_idx with no match is silently left out.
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
            // Comments without mentions are loaded as plain text.
            comment_edit2.setText(prevComment);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);

        // The empty listener only creates the button; its real handler is attached after show.
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isTouchFlag = false;
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();

        // A listener set on the button after show replaces the dialog's automatic dismiss, so a
        // blank edit can show an error toast and keep the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isTouchFlag) {
                    String comment_str = "";

                    // With no mention spans the raw text is sent unchanged; otherwise it is
                    // rebuilt span by span.
                    if(comment_edit2.getMentionsText().getMentionSpans().isEmpty()) {
                        comment_str = comment_edit2.getText().toString();
                    } else {
                        // end_prev marks where the previous span ended, so the text between two
                        // mentions is copied exactly once.
                        int end_prev = 0;
                        for(int i=0; i<comment_edit2.getMentionsText().getMentionSpans().size(); i++) {
                            MentionTarget mentionSpan = (MentionTarget) comment_edit2.getMentionsText().getMentionSpans().get(i).getMention();
                            int start = comment_edit2.getMentionsText().getSpanStart(comment_edit2.getMentionsText().getMentionSpans().get(i));
                            int end = comment_edit2.getMentionsText().getSpanEnd(comment_edit2.getMentionsText().getMentionSpans().get(i));

                            // Adjacent mentions, where start equals end_prev, add no text between
                            // them.
                            if(start > end_prev) {
                                comment_str = comment_str + comment_edit2.getText().toString().substring(end_prev, start);
                            }

                            // Writes the mention in the stored marker form, so that the decoding
                            // above, and the comment rows, can find the m_idx and name again.
                            comment_str = comment_str + "|!@#|" +mentionSpan.getM_idx() + "|@#$|" + mentionSpan.getName() + "|#$%|";

                            // Only after the last span is the rest of the text appended. For
                            // example "hi Kim ok" with a span over 3 to 6 gives "hi " + marker + "
                            // ok".
                            if(i == comment_edit2.getMentionsText().getMentionSpans().size() - 1 && comment_edit2.getText().toString().length() > end) {
                                comment_str = comment_str + comment_edit2.getText().toString().substring(end);
                            }

                            end_prev = end;
                        }
                    }

                    // Checks that the visible text is not blank; the encoded string is built
                    // first, but only this check decides whether the edit is sent.
                    if(comment_edit2.getText().toString().trim().equals("")) {
                        Toast.makeText(GroupAlbumDetailActivity.this,getResources().getText(R.string.comment_error), Toast.LENGTH_SHORT).show();
                        comment_edit2.requestFocus();
                    } else {
                        editComment(c_idx, comment_str, c_pos);
                        dialog.dismiss();
                    }
                }
            }

        });

        // Clears both gates however the dialog closes, including after a successful OK.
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
     * Asks for confirmation before deleting the comment at c_pos with server id c_idx; the OK
     * button does nothing while a request is in progress.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    public void CommentDeletePopupWidow(View view, final int c_idx, final int c_pos) {
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.popup_cno, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);

        // isPopupFlag is cleared before deleting because the request itself sets isTouchFlag, and
        // the dismiss listener clears both flags again.
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(!isTouchFlag) {
                    isPopupFlag = false;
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

        TextView txt = (TextView)layout.findViewById(R.id.txt);
        txt.setText(getResources().getText(R.string.comment_delete_txt));
    }

    /**
     * Only request code 6 is handled. It covers both the profile screen opened by message 20 and
     * GroupActivity opened from the menu, and it closes this screen on any result other than
     * cancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 6:
                    // Passes the chosen code_type, code and tab on to this screen's caller, with
                    // defaults of 0, null and 1 when the extras are missing.
                    Intent mIntent = new Intent();
                    mIntent.putExtra("code_type", data.getIntExtra("code_type", 0));
                    mIntent.putExtra("code", data.getStringExtra("code"));
                    mIntent.putExtra("tab", data.getIntExtra("tab", 1));
                    setResult(RESULT_OK, mIntent);

                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads the next comment page when scrolling stops with the last row in view. It also writes
     * StaticValue.SCROLLFLAG, true while a finger is dragging the list and false once it is idle.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    // No page is requested while another request is in progress or before the end
                    // of the list is reached.
                    if (!isTouchFlag && isLastFlag) {
                        page++;
                        Log.d(StaticValue.TAG, "page: "+page+", totalpage: "+totalpage);
                        // Steps past the last page are undone. With totalpage 3 and page 3, page
                        // becomes 4, is greater than 3, and goes back to 3 without a request.
                        if (page>totalpage) {
                            page--;
                        } else {
                            loadComments();
                        }
                    }
                    StaticValue.SCROLLFLAG = false;
                    break;

                case SCROLL_STATE_TOUCH_SCROLL:
                    StaticValue.SCROLLFLAG = true;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // totalItemCount includes the header row. With first 5, visible 4 and total 9, 5 + 4
            // >= 9 makes it true; an empty adapter never counts as at the end.
            isLastFlag = totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount;
        }
    };

    /**
     * A new adapter is created for every result, and the list is shown only when there are
     * suggestions. The null checks cover the case where a list has not yet been bound, since
     * mMentionList is bound in handler case 50 and mMentionList2 in the edit popup.
     */
    @Override
    public void onReceiveSuggestionsResult(@NonNull SuggestionsResult result, @NonNull String bucket) {
        boolean display;
        // The bucket names match those returned by the two query receivers: "mention" for the main
        // box and "edit" for the popup.
        if(bucket.equals("mention")) {
            if(mMentionList != null) {
                List<? extends Suggestible> suggestions = result.getSuggestions();

                mMentionAdapter = new MentionAdapter(this, result.getSuggestions(), mHandler, comment_edit, 0);
                mMentionList.setAdapter(mMentionAdapter);
                display = suggestions != null && suggestions.size() > 0;
                activityDisplaySuggestions(0, display);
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
     * Index 0 is the main suggestion list and 1 is the popup's list; any other value is ignored.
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
        }
    }

    /**
     * The one place where results of every request are applied to the UI. It runs on the main
     * thread, and every message first hides the full-screen progress overlay.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            if(mProgressLayout != null) {
                mProgressLayout.setVisibility(View.GONE);
            }
            switch (msg.what) {
                // Applies a picture detail result and ends the busy state. After a post, when
                // isSend is set, it only updates the comment count and jumps to the end of the
                // list; otherwise it rebuilds the header and the liker row.
                case 1:
                    isTouchFlag = false;

                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if(mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    if(mHeaderView == null) {
                        break;
                    }

                    if(isSend) {
                        setComment();
                        mAdapter.notifyDataSetChanged();

                        if(mList != null) {
                            // Posted so the selection is applied after the list has taken in the
                            // data change; selecting mListData.size() lands on the last comment
                            // because the header shifts positions by one.
                            mList.post(new Runnable() {
                                @Override
                                public void run() {
                                    mList.setSelection(mListData.size());
                                }
                            });
                        }

                        isSend = false;
                    } else {
                        // setHeader must run before setLikeProflie, since both rely on the newly
                        // loaded mData and mGoodList.
                        setHeader();
                        setLikeProflie();
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                // arg1 is the count of likers whose avatars did not fit, computed in
                // setLikeProflie.
                case 10:
                    like_img_num.setText("" + msg.arg1);
                    break;
                // arg1 is a member id. A member's own id, the stored "idx" preference, opens
                // nothing; any other id opens PeopleActivity with request code 6.
                case 20:
                    RbPreference pref = new RbPreference(GroupAlbumDetailActivity.this);
                    if(msg.arg1 != pref.getValue("idx", 0)) {
                        Intent mIntent = new Intent(GroupAlbumDetailActivity.this, PeopleActivity.class);
                        mIntent.putExtra("m_idx", msg.arg1);
                        startActivityForResult(mIntent, 6);
                    }
                    break;
                case 50:
                    // Binds the main box to its suggestion list and tokenizer and builds both
                    // target loaders from mMentionListData; the list starts with an empty adapter
                    // until a query arrives.
                    View mentionHeader = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_header_mention, null);

                    mMentionList = (ListView)findViewById(R.id.mentionListView);
                    mMentionAdapter = new MentionAdapter(GroupAlbumDetailActivity.this, new ArrayList<MentionTarget>(), mHandler, comment_edit, 0);
                    mMentionList.addHeaderView(mentionHeader);
                    mMentionList.setAdapter(mMentionAdapter);

                    comment_edit.setTokenizer(new WordTokenizer(new WordTokenizerConfig.Builder().build()));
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
                            return mMentionList.getVisibility() == View.VISIBLE;
                        }
                    });

                    // Both loaders wrap the same mMentionListData, so the main box and the edit
                    // popup offer the same members.
                    mMentionTargets = new MentionTarget.MentionTargetLoader(mMentionListData);
                    mMentionTargets2 = new MentionTarget.MentionTargetLoader(mMentionListData);
                    break;
                // Clears one suggestion list after a pick and gives focus back to its box; arg1 is
                // the same index given as the last MentionAdapter constructor argument, 0 for the
                // main box and 1 for the popup.
                case 51:
                    if(msg.arg1 == 0) {
                        mMentionList.setAdapter(new MentionAdapter(GroupAlbumDetailActivity.this, new ArrayList<MentionTarget>(), mHandler, comment_edit, 0));
                        activityDisplaySuggestions(0, false);
                        comment_edit.requestFocus();
                    } else if(msg.arg1 == 1) {
                        mMentionList2.setAdapter(new MentionAdapter(GroupAlbumDetailActivity.this, new ArrayList<MentionTarget>(), mHandler, comment_edit2, 1));
                        activityDisplaySuggestions(1, false);
                        comment_edit2.requestFocus();
                    }
                    break;
                // Finishes the deferred start from onCreate: the fetched level code is cached in
                // appData, and only then is the picture detail loaded.
                case 99:
                    isTouchFlag = false;
                    appData.setGroup_level_code(msg.getData().getString("group_level_code"));
                    loadPictureDetail();
                    break;
                // Receives a comment page. totalpage and page come from arg1 and arg2, the list
                // becomes visible, and for pages after the first the bottom loading text slides
                // out.
                case 100:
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

                    if(page > 1) {
                        Animation anim = AnimationUtils.loadAnimation(GroupAlbumDetailActivity.this, R.anim.slide_out_bottom);
                        if(loading_txt != null) {
                            loading_txt.startAnimation(anim);
                            loading_txt.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Applies a like toggle on the device without reloading: the flag and count are
                // flipped and the current member is added to or removed from mGoodList. For
                // example, a liked picture with count 5 becomes unliked with count 4.
                case 400:
                    isTouchFlag = false;
                    Log.d(StaticValue.TAG, "좋아요: " + mData.isGood_flag());

                    pref = new RbPreference(GroupAlbumDetailActivity.this);
                    // When the picture was liked, the current member's entry is removed by
                    // matching the stored "idx", and the loop stops after the first match.
                    if(mData.isGood_flag()) {
                        int like_size = mGoodList.size();
                        for(int i=0; i<like_size; i++) {
                            if(mGoodList.get(i).getM_idx() ==  pref.getValue("idx", 0)) {
                                mGoodList.remove(i);
                                break;
                            }
                        }

                        mData.setGood_count(mData.getGood_count()-1);
                    } else {
                        // A new like adds the current member, built from the stored idx and
                        // profile image preferences, so their avatar appears at the end of the
                        // row.
                        MeetMemberBean mBean = new MeetMemberBean();
                        mBean.setM_idx(pref.getValue("idx", 0));
                        mBean.setProfile_img(pref.getValue("profile_img", ""));
                        mBean.setProfile_img_thumb(pref.getValue("profile_img_thumb", ""));

                        mGoodList.add(mBean);

                        mData.setGood_count(mData.getGood_count()+1);
                    }

                    // The flag is flipped only after the list and count have been changed, because
                    // both branches above read the old value.
                    mData.setGood_flag(!mData.isGood_flag());

                    TextView like_num = (TextView)mHeaderView.findViewById(R.id.like_num);
                    like_num.setText(""+mData.getGood_count());
                    setLikeButton();
                    // The avatar row is rebuilt so that the added or removed member shows at once.
                    setLikeProflie();
                    break;
                // After a successful post the box is cleared and the detail is reloaded with
                // isSend set, so the next case 1 updates only the count.
                case 500:
                    comment_edit.setText("");

                    isSend = true;
                    loadPictureDetail();
                    break;
                // Cases 501 to 503 come from comment rows; each opens its popup unless one is
                // already showing, and arg1 and arg2 carry the comment's server id and list
                // position.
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
                // Stops the progress timer and redraws the comment list from the shared mListData.
                case 504:
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if(mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    mAdapter.notifyDataSetChanged();
                    break;
                // Reloads the picture detail.
                case 800:
                    loadPictureDetail();
                    break;
                // Album deleted. groupAlbumIndex is set to -1 and groupAlbumDetailDelete to true
                // in appData before this screen closes.
                case 900:
                    isTouchFlag = false;
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    // These values are written before finish so they are already in place when the
                    // screen closes.
                    appData.setGroupAlbumIndex(-1);
                    appData.setGroupAlbumDetailDelete(true);

                    if(mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    finish();
                    break;
                // Shows the server's "message" text and closes the screen.
                case 1000:
                    Toast.makeText(GroupAlbumDetailActivity.this, msg.getData().getString("message"), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // Cases 9000 and 9999 end the busy state and stop the progress display; 9999 also
                // steps a failed later comment page back.
                case 9000:
                    isTouchFlag = false;
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if(mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;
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
     * Shared handler for the header avatar, the like button and the send button; every tap is
     * ignored while isTouchFlag is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isTouchFlag) {
                switch (v.getId()) {
                    // The header avatar uses the same message 20 path as the liker avatars,
                    // reading the m_idx from the view's tag.
                    case R.id.img:
                        if(!isTouchFlag) {
                            Message msg2 = new Message();
                            msg2.what = 20;
                            msg2.arg1 = Integer.valueOf(v.getTag().toString());
                            mHandler.sendMessage(msg2);
                        }
                        break;
                    // The type sent to the server is 0 to remove an existing like and 1 to add
                    // one, chosen from the current good flag.
                    case R.id.like_btn:
                        if(mData.isGood_flag()) {
                            toggleLike(0);
                        } else {
                            toggleLike(1);
                        }
                        break;
                    // Encodes the comment the same way as the edit popup, and also collects each
                    // tagged member once, matched by m_idx, for the confirmation toast.
                    case R.id.send_btn:
                        String comment_str = "";
                        ArrayList<MentionTarget> target_list = new ArrayList<>();
                        boolean isAdd = true;

                        // With no mention spans the raw text is sent unchanged.
                        if(comment_edit.getMentionsText().getMentionSpans().isEmpty()) {
                            comment_str = comment_edit.getText().toString();
                        } else {
                            int end_prev = 0;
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

                                // isAdd is reset for each span; a member tagged twice is added to
                                // target_list only the first time.
                                isAdd = true;

                                if(!target_list.isEmpty()) {
                                    for(int j=0; j<target_list.size(); j++) {
                                        if(target_list.get(j).getM_idx() == mentionSpan.getM_idx()) {
                                            isAdd = false;
                                        }
                                    }
                                }

                                if(isAdd) {
                                    target_list.add(mentionSpan);
                                }

                                end_prev = end;
                            }
                        }

                        // Validation runs after encoding, so a blank comment shows its error and
                        // nothing is sent.
                        if(isCheck()) {
                            // Tagged names are joined with ", ". For members Kim and Lee the
                            // result is "Kim, Lee", which replaces "ABC" in the mention_called
                            // text.
                            String target = "";
                            if(!target_list.isEmpty()) {
                                for(int i=0; i<target_list.size(); i++) {
                                    if(i == 0) {
                                        target = target + target_list.get(i).getName();
                                    } else {
                                        target = target + ", " + target_list.get(i).getName();
                                    }
                                }
                            }

                            if(!target.equals("")) {
                                Toast.makeText(GroupAlbumDetailActivity.this,  getString(R.string.mention_called).replace("ABC" , target), Toast.LENGTH_SHORT).show();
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
     * Fetches the member's level in this group; the result comes back as handler case 99, which
     * continues to the detail load.
     */
    private void loadGroupLevel() {
        isTouchFlag = true;

        RbPreference pref = new RbPreference(this);

        // The request body is nested as {"url": ..., "params": {"data": {...}}}; a JSONException
        // only prints a stack trace, and the request is still sent with whatever was built.
        JSONObject json = new JSONObject();
        JSONObject data;
        JSONObject jsonO;
        try {
            json.put("url", StaticValue.FR_42116);

            data = new JSONObject();
            data.put("g_idx", g_idx);
            data.put("m_idx", pref.getValue("idx", 0));

            jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_42116(json);
    }

    /**
     * Loads the picture and its likers into new objects, mData and mGoodList, that are handed to
     * FR_42419; setHeader and setLikeProflie later read them.
     */
    private void loadPictureDetail() {
        isTouchFlag = true;

        // The overlay appears at once, but the spinner only appears if the timer fires after 1000
        // ms, so fast responses never flash it.
        mProgressLayout.setVisibility(View.VISIBLE);

        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // run on ui thread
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

        // New objects replace the old ones, so the handler cases read only the result of this
        // request.
        mData = new PictureBean();
        mGoodList = new ArrayList<>();

        RbPreference pref = new RbPreference(this);

        JSONObject json = new JSONObject();
        JSONObject data;
        JSONObject jsonO;
        try {
            json.put("url", StaticValue.FR_42419);

            data = new JSONObject();
            data.put("ggp_idx", ggp_idx);
            data.put("m_idx", pref.getValue("idx", 0));

            jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_42419(json, mData, mGoodList);
    }
    
    /**
     * Requests the current comment page into the shared mListData. The first page uses the full
     * overlay and the delayed spinner; later pages slide in loading_txt at the bottom, and handler
     * case 100 slides it out again.
     */
    private void loadComments() {
        isTouchFlag = true;

        // page is at most 1 only for the first load, since the scroll listener starts paging from
        // 2.
        if(page <= 1) {
            mProgressLayout.setVisibility(View.VISIBLE);

            if (mTimer == null) {
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // run on ui thread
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
        } else {
            Animation anim = AnimationUtils.loadAnimation(GroupAlbumDetailActivity.this, R.anim.slide_in_bottom);
            loading_txt.startAnimation(anim);
            loading_txt.setVisibility(View.VISIBLE);
        }

        JSONObject json = new JSONObject();
        JSONObject data;
        JSONObject jsonO;
        try {
            json.put("url", StaticValue.FR_42421);

            data = new JSONObject();
            data.put("ggp_idx", ggp_idx);
            data.put("page", page);

            jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // mListData is passed by reference, so the rows that are loaded land in the list the
        // adapter already shows.
        CommonAsyncTask.getInstance(this, mHandler).FR_42421(json, mListData);
    }

    /**
     * Posts the encoded comment as the current member; the shared mListData is passed along with
     * the request.
     */
    @SuppressWarnings("deprecation")
    private void sendComment(String comment) {
        isTouchFlag = true;

        RbPreference pref = new RbPreference(this);

        JSONObject json = new JSONObject();
        JSONObject data;
        JSONObject jsonO;
        try {
            json.put("url", StaticValue.FR_42423);

            data = new JSONObject();
            data.put("ggp_idx", ggp_idx);
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("comment", comment);

            jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_42423(json, mListData);
    }

    /**
     * Sends the like or unlike request. type is 0 to remove a like and 1 to add one, as chosen by
     * the click listener.
     */
    private void toggleLike(int type) {
        isTouchFlag = true;

        RbPreference pref = new RbPreference(this);

        JSONObject json = new JSONObject();
        JSONObject data;
        JSONObject jsonO;
        try {
            json.put("url", StaticValue.FR_42425);

            data = new JSONObject();
            data.put("ggp_idx", ggp_idx);
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("flag", type);

            jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_42425(json);
    }

    /**
     * Requests deletion of the whole picture by ggp_idx, with the same overlay and delayed spinner
     * as the other loads.
     */
    private void deleteAlbum() {
        isTouchFlag = true;

        mProgressLayout.setVisibility(View.VISIBLE);

        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // run on ui thread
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

        JSONObject json = new JSONObject();
        JSONObject data;
        JSONObject jsonO;
        try {
            json.put("url", StaticValue.FR_42412);

            data = new JSONObject();
            data.put("ggp_idx", ggp_idx);

            jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_42412(json);
    }

    /**
     * Sends the edited, encoded comment for server id c_idx, together with the list position c_pos
     * and the new text.
     */
    @SuppressWarnings("deprecation")
    private void editComment(int c_idx, String comment, final int c_pos) {
        isTouchFlag = true;

        mProgressLayout.setVisibility(View.VISIBLE);

        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // run on ui thread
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

        JSONObject json = new JSONObject();
        JSONObject data;
        JSONObject jsonO;
        try {
            json.put("url", StaticValue.FR_42427);

            data = new JSONObject();
            data.put("c_idx", c_idx);
            data.put("comment", comment);

            jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Passes the new text and the position along with the shared list to FR_42427.
        CommonAsyncTask.getInstance(this, mHandler).FR_42427(json, mListData, comment, c_pos);
    }

    /**
     * Deletes the comment with server id c_idx; the shared list and the position c_pos are passed
     * with the request.
     */
    @SuppressWarnings("deprecation")
    private void deleteComment(int c_idx, final int c_pos) {
        isTouchFlag = true;

        mProgressLayout.setVisibility(View.VISIBLE);

        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // run on ui thread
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

        JSONObject json = new JSONObject();
        JSONObject data;
        JSONObject jsonO;
        try {
            json.put("url", StaticValue.FR_42429);

            data = new JSONObject();
            data.put("c_idx", c_idx);

            jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(this, mHandler).FR_42429(json, mListData, c_pos);
    }

    /**
     * Fetches the group's taggable members matching keyword into a new mMentionListData.
     */
    private void loadMentionTargets(String keyword) {
        Log.d(StaticValue.TAG, "keyword: " + keyword);
        // A new list is created for every call, and handler case 50 builds both target loaders
        // from the field as it is at that moment.
        mMentionListData = new ArrayList<>();

        isTouchFlag = true;

        mProgressLayout.setVisibility(View.VISIBLE);

        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // run on ui thread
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

        JSONObject json = new JSONObject();
        JSONObject data;
        JSONObject jsonO;
        try {
            json.put("url", StaticValue.FR_45102);

            data = new JSONObject();
            data.put("g_idx", g_idx);
            data.put("keyword", keyword);

            jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The new list is handed to FR_45102, which receives the list to fill.
        CommonAsyncTask.getInstance(this, mHandler).FR_45102(json, mMentionListData);
    }
}
