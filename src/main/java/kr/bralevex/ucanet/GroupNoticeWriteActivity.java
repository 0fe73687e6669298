/*
 * Screen for writing a group notice post. The user types text with @-mentions of group members,
 * picks a board code from radio rows, adds album images and file attachments, and can give a video
 * link. Picked images and files live in app-wide lists on ApplicationData; these are cleared on
 * entry and exit and redrawn into the gallery and attach strips each time a picker returns. On
 * upload, isCheck validates the input, setFileUpload sends any media, message 4000 runs
 * submitNotice to encode mentions and post, and message 1 then opens the detail screen.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.linkedin.android.spyglass.mentions.MentionSpan;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.ImageUtil;
import kr.bralevex.lib.MentionTarget;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.MentionAdapter;
import kr.bralevex.ucanet.beans.AlbumImageBean;
import kr.bralevex.ucanet.beans.FileBean;
import kr.bralevex.ucanet.beans.MemberBean;
import kr.bralevex.ucanet.view.BackPressEditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupNoticeWriteActivity extends AppCompatActivity implements SuggestionsResultListener, SuggestionsVisibilityManager {
    private ActionBar actionBar;
    private ImageView add_picture;
    private LinearLayout write0, write1, write2, write3, write0_lock;
    private ImageView radio0, radio1, radio2, radio3;
    private BackPressEditText comment;
    private EditText video_url;

    /**
     * Busy lock shared by every entry point. It is set while a picker launch, validation, member
     * load or submit is in flight, and cleared by onPause, dialog dismissal and handler messages
     * 50, 51, 9000 and 9999. While it is true, menu items and radio taps are ignored.
     */
    private boolean isTouchFlag = false;
    /**
     * True while a delete-confirm dialog is open, so tapping another thumbnail or file row cannot
     * stack a second dialog.
     */
    private boolean isPopupFlag = false;

    private int g_idx;
    /**
     * Board code sent as board_code. It starts at 1 to match radio1, which init turns on, and
     * changes only through radioClickListener.
     */
    private int code_temp = 1;
    private boolean writeFlag = false;

    private ApplicationData appData;
    private ProgressDialog mProgressDialog;

    private MentionTarget.MentionTargetLoader mMentionTargets;
    private MentionAdapter mMentionAdapter;
    private ListView mMentionList;
    /**
     * Replaced by a fresh list on every loadMentionMembers call and handed to the async request;
     * message 50 builds the mention loader from it.
     */
    private ArrayList<MemberBean> mMentionListData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice_write);

        // The upload lists are application-wide, so both are reset here so nothing picked on an
        // earlier screen leaks into this post.
        appData = (ApplicationData) getApplicationContext();
        appData.initUploadData();
        appData.initUploadData3();

        init();
        addGallery();
        addAttach();

        // An empty keyword requests the whole member list once; later filtering is done locally by
        // the mention loader, not by new requests.
        loadMentionMembers("");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releases the busy lock whenever another activity covers this one, e.g. the album picker,
        // so the screen is usable again on return even if the picker was cancelled.
        isTouchFlag = false;

        // Dismissing here keeps the progress dialog from outliving the paused window; handler
        // message 1 dismisses it again harmlessly.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (writeFlag) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches drawable callbacks from the whole view tree so the drawables no longer
        // reference views of the destroyed activity.
        unbindDrawables(findViewById(R.id.layout));
        actionBar = null;
        add_picture = null;
        write0 = null;
        write1 = null;
        write2 = null;
        write3 = null;
        write0_lock = null;
        radio0 = null;
        radio1 = null;
        radio2 = null;
        radio3 = null;
        comment = null;
        mMentionList = null;
        video_url = null;
    }

    /**
     * Recursively clears background callbacks depth first, then empties each ViewGroup.
     * AdapterView is skipped for removal because removeAllViews is unsupported on it and would
     * throw.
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

    private void init() {
        // Group index from the caller; 0 if the extra is missing. It is sent with both the member
        // lookup and the post.
        g_idx = getIntent().getIntExtra("g_idx", 0);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setTitle(getResources().getText(R.string.add_notice));

        add_picture = (ImageView) findViewById(R.id.add_picture);
        add_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard against a double tap launching two album screens; the lock is cleared
                // again in onPause once the picker covers this screen.
                if (!isTouchFlag) {
                    isTouchFlag = true;
                    Intent mIntent = new Intent(GroupNoticeWriteActivity.this, AlbumActivity.class);
                    mIntent.putExtra("type", 2);
                    // Request code 2: onActivityResult redraws the gallery from the shared upload
                    // list rather than reading the result intent.
                    startActivityForResult(mIntent, 2);
                }
            }
        });
        ImageView add_file = (ImageView) findViewById(R.id.add_file);
        add_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(GroupNoticeWriteActivity.this, FileActivity.class);
                String extension[] = {"html", ".asp", ".aspx"
                        , ".jsp", ".php"};
                mIntent.putExtra("extension", extension);
                // Request code 7: on return only the attach strip is rebuilt from the shared file
                // list.
                startActivityForResult(mIntent, 7);
            }
        });

        View mention_btn = findViewById(R.id.mention_btn);
        mention_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the cursor to the end so the '@' is appended after the existing text, not
                // at the old cursor position.
                comment.setSelection(comment.getText().toString().length());
                // A space is added first unless the text is empty or already ends in one, so the
                // '@' starts a new word: "hi" becomes "hi @", "hi " becomes "hi @", and "" becomes
                // "@".
                if (!comment.getText().toString().equals(""))
                    if (!comment.getText().toString().substring(comment.getText().toString().length()-1).equals(" ")) {
                        comment.append(" ");
                    }
                comment.append("@");

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(comment, 0);

                // Hides the attachment and gallery panels to make room for the keyboard and
                // suggestion list; onBackPress restores them.
                View attach = findViewById(R.id.attach);
                View galleryLine = findViewById(R.id.gallery_line);
                View galleryLayout = findViewById(R.id.gallery_layout);

                attach.setVisibility(View.GONE);
                galleryLine.setVisibility(View.GONE);
                galleryLayout.setVisibility(View.GONE);
            }
        });

        write0 = (LinearLayout) findViewById(R.id.write0);
        write1 = (LinearLayout) findViewById(R.id.write1);
        write2 = (LinearLayout) findViewById(R.id.write2);
        write3 = (LinearLayout) findViewById(R.id.write3);
        radio0 = (ImageView) findViewById(R.id.radio0);
        radio1 = (ImageView) findViewById(R.id.radio1);
        radio2 = (ImageView) findViewById(R.id.radio2);
        radio3 = (ImageView) findViewById(R.id.radio3);
        write0_lock = (LinearLayout) findViewById(R.id.write0_lock);

        // Initial selection mirrors code_temp = 1.
        radio1.setImageResource(R.drawable.ico_radio_on);
        write0.setOnClickListener(radioClickListener);
        write1.setOnClickListener(radioClickListener);
        write2.setOnClickListener(radioClickListener);
        write3.setOnClickListener(radioClickListener);

        // Only level codes "0" and "1" see the selectable write0 row; others see write0_lock
        // instead, so they can never pick board code 0.
        if (appData.getGroup_level_code().equals("0") || appData.getGroup_level_code().equals("1")) {
            write0.setVisibility(View.VISIBLE);
            write0_lock.setVisibility(View.GONE);
        } else {
            write0.setVisibility(View.GONE);
            write0_lock.setVisibility(View.VISIBLE);
        }

        comment = (BackPressEditText) findViewById(R.id.comment);
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View attach = findViewById(R.id.attach);
                View galleryLine = findViewById(R.id.gallery_line);
                View galleryLayout = findViewById(R.id.gallery_layout);

                attach.setVisibility(View.GONE);
                galleryLine.setVisibility(View.GONE);
                galleryLayout.setVisibility(View.GONE);
            }
        });
        // When the keyboard is closed with back, the panels come back only if the suggestion list
        // is not showing; while suggestions are open the bottom area stays replaced by the list.
        comment.setOnBackPressListener(new BackPressEditText.OnBackPressListener() {
            @Override
            public void onBackPress() {
                // mMentionList is null until message 50 arrives, so before then back presses leave
                // the panels hidden.
                if (mMentionList != null) {
                    if (mMentionList.getVisibility() != View.VISIBLE) {
                        View attach = findViewById(R.id.attach);
                        View galleryLine = findViewById(R.id.gallery_line);
                        View galleryLayout = findViewById(R.id.gallery_layout);

                        attach.setVisibility(View.VISIBLE);
                        galleryLine.setVisibility(View.VISIBLE);
                        galleryLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        comment.addMentionWatcher(new MentionsEditText.MentionWatcher() {
            @Override
            public void onMentionAdded(@NonNull Mentionable mention, @NonNull String text, int start, final int end) {
                // The space is inserted at the mention's end offset on a later pass of the main
                // looper, about 100 ms after the callback, rather than inside it, so further
                // typing starts after a separator instead of extending the mention text.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        comment.getText().insert(end, " ");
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

        video_url = (EditText) findViewById(R.id.video_url);
    }

    /**
     * Shared by all four radio rows. It clears every radio icon and then turns on only the tapped
     * one, setting code_temp to 0 through 3 to match the row.
     */
    private View.OnClickListener radioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored while busy, so the board code cannot change after upload has started.
            if (!isTouchFlag) {
                // Closes the keyboard because the rows sit under the text field.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                radio0.setImageResource(R.drawable.ico_radio);
                radio1.setImageResource(R.drawable.ico_radio);
                radio2.setImageResource(R.drawable.ico_radio);
                radio3.setImageResource(R.drawable.ico_radio);
                switch (v.getId()) {
                    case R.id.write0:
                        code_temp = 0;
                        radio0.setImageResource(R.drawable.ico_radio_on);
                        break;
                    case R.id.write1:
                        code_temp = 1;
                        radio1.setImageResource(R.drawable.ico_radio_on);
                        break;
                    case R.id.write2:
                        code_temp = 2;
                        radio2.setImageResource(R.drawable.ico_radio_on);
                        break;
                    case R.id.write3:
                        code_temp = 3;
                        radio3.setImageResource(R.drawable.ico_radio_on);
                        break;
                }
            }
        }
    };

    /**
     * Single callback channel for the async helpers, which receive mHandler; each what-code below
     * drives the next step of the flow.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Post saved. arg1 is forwarded as gb_idx to the detail screen under request code
                // 6, and the shared upload lists are cleared because the media is now part of the
                // post.
                case 1:
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                    Intent mIntent = new Intent(GroupNoticeWriteActivity.this, GroupNoticeDetailActivity.class);
                    mIntent.putExtra("g_idx", g_idx);
                    mIntent.putExtra("gb_idx", msg.arg1);
                    startActivityForResult(mIntent, 6);

                    appData.initUploadData();
                    appData.initUploadData3();
                    break;
                // Mention members have been requested and mMentionListData is the list handed to
                // that request. This case wires the list view, tokenizer, query receiver and
                // visibility manager, which is why mMentionList and mMentionTargets stay null, and
                // suggestions stay off, until it runs.
                case 50:
                    isTouchFlag = false;
                    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View mentionHeader = vi.inflate(R.layout.list_header_mention, null);
                    mMentionList = (ListView) findViewById(R.id.mentionListView);
                    mMentionAdapter = new MentionAdapter(GroupNoticeWriteActivity.this, new ArrayList<Suggestible>(), mHandler, comment, 0);
                    mMentionList.addHeaderView(mentionHeader);
                    mMentionList.setAdapter(mMentionAdapter);

                    // Default word-tokenizer settings decide which typed word counts as a mention
                    // query.
                    comment.setTokenizer(new WordTokenizer(new WordTokenizerConfig.Builder().build()));
                    comment.setQueryTokenReceiver(new QueryTokenReceiver() {
                        @NonNull
                        @Override
                        public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
                            // Suggestions are computed synchronously from the local loader and
                            // pushed straight to onReceiveSuggestionsResult; the returned bucket
                            // name matches the one passed there.
                            List<String> buckets = Arrays.asList("mention");
                            List<MentionTarget> suggestions = mMentionTargets.getSuggestions(queryToken);
                            SuggestionsResult result = new SuggestionsResult(queryToken, suggestions);
                            onReceiveSuggestionsResult(result, "mention");
                            return buckets;
                        }
                    });

                    comment.setHint(getString(R.string.group_notice_hint));
                    comment.setSuggestionsVisibilityManager(GroupNoticeWriteActivity.this);

                    // Built last, after the query receiver is set; onQueryReceived dereferences
                    // this loader, so a query arriving before this line would find it null.
                    mMentionTargets = new MentionTarget.MentionTargetLoader(mMentionListData);
                    break;
                // Clears the suggestion list with an empty adapter, hides it and returns focus to
                // the text field; the adapter receives mHandler, so it can send this message.
                case 51:
                    isTouchFlag = false;
                    mMentionList.setAdapter(new MentionAdapter(GroupNoticeWriteActivity.this, new ArrayList<Suggestible>(), mHandler, comment, 0));
                    displaySuggestions(false);
                    comment.requestFocus();
                    break;
                // Media upload step finished, or skipped by setFileUpload, so the post itself can
                // be sent.
                case 4000:
                    submitNotice();
                    break;
                // Codes 9000 and 9999 only end the busy state: the progress dialog goes away and
                // the lock is released so the user can retry.
                case 9000:
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                    isTouchFlag = false;
                    break;
                case 9999:
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                    isTouchFlag = false;
                    break;
            }
        }
    };

    /**
     * Rebuilds the image strip from scratch from appData's upload list, one deletable thumbnail
     * per image plus a trailing add tile.
     */
    private void addGallery() {
        LinearLayout gallery = (LinearLayout) findViewById(R.id.gallery);
        gallery.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View child;
        if (appData.getUploadData() != null) {
            for (int i = 0; i < appData.getUploadData().size(); i++) {
                // Each row is tagged with its AlbumImageBean so the click listener can tell which
                // image to delete without keeping indexes.
                child = inflater.inflate(R.layout.list_row_album_delete, null);

                ImageView img = (ImageView) child.findViewById(R.id.img);
                child.setTag(appData.getUploadData().get(i));

                String path = appData.getUploadData().get(i).getData();
                Bitmap bitmap;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = true;
                options.inSampleSize = 1;

                ContentResolver cr = getContentResolver();
                // The bean's id must be a numeric string; parseInt throws on anything else.
                int id = Integer.parseInt(appData.getUploadData().get(i).getId());

                // The MediaStore micro thumbnail is tried first because it is small and already
                // cached.
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Video.Thumbnails.MICRO_KIND, options);
                if (bitmap != null)
                    img.setImageBitmap(ImageUtil.Rotate(bitmap, path));
                else {
                    // Fallback decode of the full file at one quarter width and height, so 1/16 of
                    // the pixels: a 4000x3000 photo decodes to 1000x750.
                    options.inSampleSize = 4;
                    bitmap = BitmapFactory.decodeFile(path, options);
                    img.setImageBitmap(bitmap);
                }
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isPopupFlag) {
                            DeletePopupWidow(v, (AlbumImageBean) v.getTag());
                        }
                    }
                });
                gallery.addView(child);
            }
            // The add tile appears only below 10 images: with 9 images it is shown, with 10 it is
            // not, which caps picks from this strip at ten.
            if (appData.getUploadData().size() < 10) {
                child = inflater.inflate(R.layout.list_row_album_delete, null);

                ImageView img = (ImageView) child.findViewById(R.id.img);
                ImageView delete = (ImageView) child.findViewById(R.id.delete);
                delete.setVisibility(View.GONE);

                img.setImageResource(R.drawable.photo_ico_more);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTouchFlag) {
                            isTouchFlag = true;
                            Intent mIntent = new Intent(GroupNoticeWriteActivity.this, AlbumActivity.class);
                            mIntent.putExtra("type", 2);
                            startActivityForResult(mIntent, 2);
                        }
                    }
                });
                gallery.addView(child);
            }
        } else {
            child = inflater.inflate(R.layout.list_row_album_delete, null);

            ImageView img = (ImageView) child.findViewById(R.id.img);
            ImageView delete = (ImageView) child.findViewById(R.id.delete);
            delete.setVisibility(View.GONE);

            img.setImageResource(R.drawable.photo_ico_more);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isTouchFlag) {
                        isTouchFlag = true;
                        Intent mIntent = new Intent(GroupNoticeWriteActivity.this, AlbumActivity.class);
                        mIntent.putExtra("type", 2);
                        startActivityForResult(mIntent, 2);
                    }
                }
            });
            gallery.addView(child);
        }
    }

    /**
     * Rebuilds the attachment rows from appData's file list. Each row is tagged with its FileBean
     * and opens the delete dialog; unlike images there is no count cap and no add tile.
     */
    private void addAttach() {
        LinearLayout attach = (LinearLayout) findViewById(R.id.attach);
        attach.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View child;
        if (appData.getUploadData3() != null) {
            for (int i = 0; i < appData.getUploadData3().size(); i++) {
                child = inflater.inflate(R.layout.list_row_file_delete, null);

                TextView filename = (TextView) child.findViewById(R.id.filename);
                child.setTag(appData.getUploadData3().get(i));
                filename.setText(appData.getUploadData3().get(i).getName());
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isPopupFlag) {
                            DeletePopupWidow2(v, (FileBean) v.getTag());
                        }
                    }
                });
                attach.addView(child);
            }
        }
    }

    /**
     * The progress dialog is shown before branching so it covers both paths; handler messages 1,
     * 9000 and 9999 dismiss it.
     */
    private void setFileUpload() {
        mProgressDialog = ProgressDialog.show(GroupNoticeWriteActivity.this, "", getResources().getText(R.string.loading), true);
        // && binds tighter than ||, so this reads (images non-empty) or (files non-empty). One
        // image and no files takes the upload path; two empty or null lists go straight to message
        // 4000.
        if (appData.getUploadData() != null && appData.getUploadData().size() > 0
                || appData.getUploadData3() != null && appData.getUploadData3().size() > 0) {
            CommonUtil.FtpNoticeUpload(this, mHandler, appData.getUploadData(), appData.getUploadData3());
        } else {
            mHandler.sendEmptyMessage(4000);
        }
    }

    /**
     * Returns true when the post may be sent, and leaves isTouchFlag set in that case so the lock
     * stays held through upload and submit. On each failure it shows a toast, focuses the
     * offending field and releases the lock.
     */
    private boolean isCheck() {
        boolean result = false;
        isTouchFlag = true;
        // Blank text is refused when no image is picked either.
        if (comment.getText().toString().trim().equals("") && appData.getUploadData().isEmpty()) {
            Toast.makeText(GroupNoticeWriteActivity.this, getResources().getText(R.string.group_notice_check1), Toast.LENGTH_SHORT).show();
            comment.requestFocus();
            isTouchFlag = false;
        } else if (!CommonUtil.isValidUrl(video_url.getText().toString()) && !video_url.getText().toString().trim().equals("")) {
            video_url.requestFocus();
            Toast.makeText(GroupNoticeWriteActivity.this, getResources().getText(R.string.group_link_input), Toast.LENGTH_SHORT).show();
            isTouchFlag = false;
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_write_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // While busy, every item, including home, is swallowed and false is returned.
        if (isTouchFlag) {
            result = false;
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // Leaving via the home button clears the shared upload lists, like
                    // onBackPressed, so they do not carry over to the next write screen.
                    appData.initUploadData();
                    appData.initUploadData3();
                    finish();
                    break;
                case R.id.upload:
                    if (isCheck())
                        setFileUpload();
                    break;
                default:
                    result = super.onOptionsItemSelected(item);
                    break;
            }
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        appData.initUploadData();
        appData.initUploadData3();
        super.onBackPressed();
    }

    /**
     * Confirms removal of one picked image. OK removes the bean from the shared list and redraws
     * the gallery; any way the dialog closes, the dismiss listener clears both the touch and popup
     * flags.
     */
    public void DeletePopupWidow(View view, final AlbumImageBean data) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_cno, null); // inflate the layout of the popup window

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                appData.removeUploadData(data);
                addGallery();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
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

        // The message text is set on the inflated layout after show(); the layout object is the
        // same view the dialog displays.
        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(getResources().getText(R.string.album_delete));
    }

    /**
     * Same confirm flow as DeletePopupWidow, for an attached file: OK removes the FileBean from
     * the shared file list and redraws the attach strip.
     */
    public void DeletePopupWidow2(View view, final FileBean data) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_cno, null); // inflate the layout of the popup window

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                appData.removeUploadData3(data);
                addAttach();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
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
        txt.setText(getResources().getText(R.string.file_delete));
    }

    /**
     * 공지사항 게시물 추가
     */
    private void submitNotice() {
        // Held until a handler reply (1, 9000 or 9999) or onPause releases it.
        isTouchFlag = true;

        ArrayList<MentionTarget> targetList = new ArrayList<>();
        String comment_str = "";
        // Without mention spans the raw text is sent unchanged.
        if (comment.getMentionsText().getMentionSpans().isEmpty()) {
            comment_str = comment.getText().toString();
        } else {
            int end, start;
            int endPrev = 0;
            // Rebuilds the text span by span: plain text between the previous span end and this
            // span's start is copied, the span itself becomes a marker carrying m_idx and name,
            // and after the last span the rest of the text is copied. For "hi Kim ok" with one
            // span 3..6 for member 5, the result is "hi " + marker(5, Kim) + " ok".
            for (int i = 0; i < comment.getMentionsText().getMentionSpans().size(); i++) {
                MentionTarget mentionSpan = (MentionTarget) ((MentionSpan) comment.getMentionsText().getMentionSpans().get(i)).getMention();
                start = comment.getMentionsText().getSpanStart(comment.getMentionsText().getMentionSpans().get(i));
                end = comment.getMentionsText().getSpanEnd(comment.getMentionsText().getMentionSpans().get(i));
                if (start > endPrev) {
                    comment_str = comment_str + comment.getText().toString().substring(endPrev, start);
                }
                comment_str = comment_str + "|!@#|" + mentionSpan.getM_idx() + "|@#$|" + mentionSpan.getName() + "|#$%|";
                // The tail after a span is appended only for the last span; text between spans is
                // picked up by the start > endPrev check on the next pass.
                if (i == (comment.getMentionsText().getMentionSpans().size() - 1) && comment.getText().toString().length() > end) {
                    comment_str = comment_str + comment.getText().toString().substring(end);
                }
                // Collects each mentioned member once by m_idx, so mentioning the same person
                // twice names them once in the toast.
                boolean isAdd = true;
                if (!targetList.isEmpty()) {
                    for (int j = 0; j < targetList.size(); j++) {
                        if (targetList.get(j).getM_idx() == mentionSpan.getM_idx())
                            isAdd = false;
                    }
                }

                if (isAdd) {
                    targetList.add(mentionSpan);
                }

                endPrev = end;
            }

            String target = "";
            if (!targetList.isEmpty()) {
                for (int i = 0; i < targetList.size(); i++) {
                    if (i == 0)
                        target += targetList.get(i).getName();
                    else
                        target += ", " + targetList.get(i).getName();
                }
            }
            if (!target.equals("")) {
                // The "ABC" placeholder in the resource string is replaced by the joined names, e.g.
                // "Kim, Lee".
                Toast.makeText(this, getString(R.string.mention_called).replace("ABC", target), Toast.LENGTH_SHORT).show();
            }
        }

        RbPreference pref = new RbPreference(this);
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42305);
            JSONObject data = new JSONObject();
            data.put("g_idx", g_idx);
            // Author index from preferences; 0 if it was never stored.
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("title", "");
            data.put("contents", comment_str);
            if (video_url.getText().toString().trim().equals("")) {
                data.put("video_url", "");
            } else {
                data.put("video_url", "http://" + video_url.getText().toString().trim().replace("http://", "").replace("https://", ""));
            }
            data.put("board_code", code_temp);

            // Only items whose upload flag is set are listed; attachments come first with
            // file_flag false, then images with file_flag true, each by its uploaded file name.
            JSONArray subdata = new JSONArray();
            if (appData.getUploadData3() != null) {
                for (int i = 0; i < appData.getUploadData3().size(); i++) {
                    if (appData.getUploadData3().get(i).isUploadFlag()) {
                        JSONObject obj = new JSONObject();
                        obj.put("file_flag", false);
                        obj.put("main_img", appData.getUploadData3().get(i).getUpload_filename());
                        subdata.put(obj);
                    }
                }

            }
            if (appData.getUploadData() != null) {
                for (int i = 0; i < appData.getUploadData().size(); i++) {
                    if (appData.getUploadData().get(i).isUploadFlag()) {
                        JSONObject obj = new JSONObject();
                        obj.put("file_flag", true);
                        obj.put("main_img", appData.getUploadData().get(i).getUpload_filename());
                        subdata.put(obj);
                    }
                }
            }
            data.put("subdata", subdata);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The result comes back to mHandler as message 1 on success.
        CommonAsyncTask.getInstance(this, mHandler).FR_42305(json);
    }

    /**
     * 멘션할 멤버들 목록 가져오기
     */
    private void loadMentionMembers(String keyword) {
        Log.d(StaticValue.TAG, "keyword: " + keyword);
        // A new list is created on each call so the request fills a list that message 50 then
        // reads.
        mMentionListData = new ArrayList<>();
        // Locked until message 50 arrives, so menu actions wait for the member list.
        isTouchFlag = true;
        JSONObject json = new JSONObject();
        JSONObject data;
        try {
            json.put("url", StaticValue.FR_45102);
            data = new JSONObject();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 0 is RESULT_CANCELED. Only a cancelled detail screen (code 6) ends this screen;
        // cancelled pickers change nothing.
        if (resultCode == 0) {
            if (requestCode == 6) {
                finish();
            }
        } else {
            switch (requestCode) {
                case 0:
                    // Single image picked by URI: it is resolved to a file path, appended to the
                    // shared list and the gallery is redrawn.
                    if (data != null) {
                        Uri imgUri = data.getData();
                        AlbumImageBean mBean = new AlbumImageBean();
                        mBean.setData(CommonUtil.getPath(this, imgUri));
                        appData.addUploadData(mBean);
                        addGallery();
                    }
                    break;
                case 2:
                    // The album screen edits the shared list directly, so only a redraw is needed.
                    addGallery();
                    break;
                case 6:
                    // Passes the detail screen's code_type, code and tab back to this screen's
                    // caller as RESULT_OK and closes, so the caller lands on the new post's
                    // section. data must be non-null here.
                    Intent mIntent = new Intent();
                    mIntent.putExtra("code_type", data.getIntExtra("code_type", 0));
                    mIntent.putExtra("code", data.getStringExtra("code"));
                    mIntent.putExtra("tab", data.getIntExtra("tab", 1));
                    setResult(Activity.RESULT_OK, mIntent);
                    finish();
                    break;
                case 7:
                    addAttach();
                    break;
            }
        }
    }

    @Override
    public void onReceiveSuggestionsResult(@NonNull SuggestionsResult result, @NonNull String bucket) {
        // Ignored until message 50 has created the list view. A new adapter is built for each
        // result, the list is shown only if there is at least one suggestion, and it is scrolled
        // back to the top.
        if (mMentionList != null) {
            List<? extends Suggestible> suggestions = result.getSuggestions();

            mMentionAdapter = new MentionAdapter(GroupNoticeWriteActivity.this, result.getSuggestions(), mHandler, comment, 0);
            mMentionList.setAdapter(mMentionAdapter);
            displaySuggestions(suggestions != null && suggestions.size() > 0);
            mMentionList.setSelection(0);
        }
    }

    @Override
    public void displaySuggestions(boolean display) {
        // Suggestions and the bottom toolbar share the same space: showing one hides the other.
        View mention_line = findViewById(R.id.mention_line);
        View bottom_layout = findViewById(R.id.bottom_layout);
        if (display) {
            mMentionList.setVisibility(View.VISIBLE);
            mention_line.setVisibility(View.VISIBLE);
            bottom_layout.setVisibility(View.GONE);
        } else {
            mMentionList.setVisibility(View.GONE);
            mention_line.setVisibility(View.GONE);
            bottom_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isDisplayingSuggestions() {
        // Only reachable after message 50 sets this manager on the text field, by which time
        // mMentionList is non-null.
        return mMentionList.getVisibility() == View.VISIBLE;
    }
}
