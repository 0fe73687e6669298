/*
 * Edits an existing team meet: onCreate wires the form, fills it from the MeetBean and picture
 * list held in ApplicationData, draws the attachment gallery and asks the server for mention
 * candidates. Every field tap goes through the single listener OCL, which opens date, time, list
 * or text dialogs whose choices land in view text, view tags and the int date fields. Saving runs
 * isCheck, then setUploadData starts the file upload with mHandler, and uploadMeet builds the
 * update request from the same fields only when mHandler receives message 4000. Two shared flags,
 * isTouchFlag and isPopupFlag, are set and cleared across handlers, dialogs and request results to
 * block overlapping taps and stacked popups.
 */
package kr.bralevex.ucanet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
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

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.ImageUtil;
import kr.bralevex.lib.MentionTarget;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.MentionAdapter;
import kr.bralevex.ucanet.adapters.PopupListAdapter;
import kr.bralevex.ucanet.beans.AlbumImageBean;
import kr.bralevex.ucanet.beans.MeetBean;
import kr.bralevex.ucanet.beans.MeetMemberBean;
import kr.bralevex.ucanet.beans.MemberBean;
import kr.bralevex.ucanet.beans.PictureBean;
import kr.bralevex.ucanet.beans.PopupListBean;
import kr.bralevex.ucanet.beans.VideoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 팀방 > 모임 > 수정
 * @see MeetBean
 *
 */
public class GroupMeetModActivity extends AppCompatActivity implements SuggestionsResultListener, SuggestionsVisibilityManager{

    /**
     * Request code passed to requestPermissions and compared in onRequestPermissionsResult; both
     * places must use this same value or the camera launch after a grant never happens.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 102;
    private ApplicationData appData;
    /**
     * Tap lock shared by OCL, the options menu and isCheck: while true, clicks and menu items are
     * ignored. Requests set it true, and it is cleared by dialog dismiss listeners, date and time
     * dialogs right after showing, and handler messages 1, 50, 51, 9000 and 9999.
     */
    private boolean isTouchFlag = false;
    /**
     * Set true by every popup method before showing and false only in that popup's dismiss
     * listener, so OCL, gallery taps and the back key cannot stack a second popup on top of one
     * already open.
     */
    private boolean isPopupFlag = false;
    private boolean isGpsEditFlag = false;
    /**
     * True after a camera result (request 0), false after an album result (request 2). It selects
     * which image setImgSetting decodes, which upload helper setUploadData calls, and whether
     * uploadMeet sends "img_" plus filename as main_img.
     */
    private boolean isCameraFlag = false;
    /**
     * A fresh CommonUtil.getUuid() plus ".jpg" is made on every save in setUploadData; the same
     * value is later prefixed with "img_" in uploadMeet, so the two must run in that order.
     */
    private String filename;
    /**
     * File Uri the camera app writes the photo to; assigned just before each capture intent starts
     * and read afterwards by setImgSetting and FtpMeetUpload2.
     */
    private Uri mUri;
    //action bar
    private ActionBar actionBar;
    //layout
    private ImageView img_mod;
    /**
     * img shows a newly picked local photo or the empty placeholder, while img_mod shows the
     * meet's existing server thumbnail; setData and setImgSetting keep exactly one of the two
     * visible.
     */
    private ImageView img;
    private EditText meet_title;
    private TextView meet_date_txt;
    private TextView meet_time_txt;
    private TextView end_date_txt;
    private TextView end_time_txt;
    private TextView meet_country_txt;
    private TextView meet_city_txt;
    private TextView meet_location;
    private MentionsEditText meet_content;
    private TextView meet_map_txt;
    private LinearLayout detail_view2;      //상세 설정
    private ImageView detail_img2;          //상세 설정
    private LinearLayout detail_layout2;    //상세 설정
    private RelativeLayout meet_join_people;
    private TextView meet_join_people_txt;
    private RelativeLayout meet_join_age;
    private TextView meet_join_age_txt;
    private EditText meet_money;   //금액
    /**
     * The text shows the chosen fee option, and the tag holds its code, "0" through "3", which
     * isCheck and uploadMeet read through getTag().toString(); setData sometimes stores an Integer
     * tag, which gives the same string.
     */
    private TextView money_code;
    private RelativeLayout meet_money_lyt;
    private RelativeLayout meet_money_free;
    private RelativeLayout meet_join_list;
    /**
     * Tag holds the open_private code, "1" or "0" from setData or a code from MEET_FORM_TXT_CODE
     * after ListPopupWidow, and uploadMeet sends that tag unless the text is blank.
     */
    private TextView meet_join_list_txt;
    private TextView deadline_date_txt;    //모집마감
    private TextView deadline_time_txt;
    private TextView begin_date_txt;    //모집시작
    private TextView begin_time_txt;
    private EditText meet_join_man;
    private EditText meet_join_woman;
    private RelativeLayout meet_join_public;
    /**
     * Tag holds member_public_code as a string; uploadMeet sends the tag without checking it, so
     * setData must always set it.
     */
    private TextView meet_join_public_txt;
    private ImageView meet_sex_help;        //성별 설명
    private ImageView meet_public_help;     //공개여부 설명
    //popup list
    private ArrayList<PopupListBean> mPopupListData;
    //progress dialog
    private ProgressDialog mProgressDialog;
    //gallery
    private LinearLayout gallery;
    /**
     * mData, mPictureList and mMemberList are new containers handed to the FR_42208 request in
     * loadMeetDetail; handler case 1 copies mData and mPictureList into appData and redraws the
     * form from them.
     */
    private MeetBean mData;
    private ArrayList<PictureBean> mPictureList;
    private ArrayList<MeetMemberBean> mMemberList;
    //날짜/시간 다이얼로그 구분
    private final int MEET_DIALOG = 0;
    private final int END_DIALOG = 1;
    private final int DEADLINE_DIALOG = 2;
    private final int BEGIN_DIALOG = 3;
    /**
     * Read from the launching intent with default 0; g_idx scopes the mention-target request, and
     * gm_idx identifies the meet in the load and update requests and is passed on to
     * GroupMeetDetailActivity after a save.
     */
    private int g_idx;
    private int gm_idx;
    /**
     * A value of 0 in either lat or lng is treated as no map location: setData blanks the map
     * label and the map click opens the picker directly instead of asking to change or delete.
     */
    private double lat;
    private double lng;
    /**
     * Taken from the bean in setData and sent unchanged by uploadMeet; the map result in
     * onActivityResult updates only lat and lng, not this field.
     */
    private String address;
    /**
     * Date and time parts of the meet start; the month is zero-based as in Calendar.MONTH and the
     * hour runs 0 to 23, so meet_month 4 is shown and sent as month 5. The deadline_, begin_ and
     * end_ groups below follow the same layout.
     */
    private int meet_year;
    private int meet_month;
    private int meet_day;
    private int meet_hour;
    private int meet_minute;
    private int deadline_year;
    private int deadline_month;
    private int deadline_day;
    private int deadline_hour;
    private int deadline_minute;
    private int begin_year;
    private int begin_month;
    private int begin_day;
    private int begin_hour;
    private int begin_minute;
    private int end_year;
    private int end_month;
    private int end_day;
    private int end_hour;
    private int end_minute;
    /**
     * Lower and upper age bounds, meaningful only while age_yon is false; AgePopupWidow rejects an
     * upper bound of 0 or a lower bound above the upper.
     */
    private int age_str;
    private int age_end;
    private int character;
    /**
     * True means no age limit: the age text reads unlimited and uploadMeet sends age_yon "1" with
     * empty bounds.
     */
    private boolean age_yon;
    /**
     * Video link shown in the video row; set from the bean in setData and from VideoPopupWidow,
     * and uploadMeet rewrites its scheme before sending.
     */
    private String video_url;
    private TextWatcher TW = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The update request is built only here, so nothing is sent to the server until
                // this message arrives after setUploadData has started the upload.
                case 4000:
                    uploadMeet();
                    break;
                // Stores the loaded meet in appData first, because setData and setGallery read
                // only from appData, then unlocks taps.
                case 1:
                    appData.initMeetBean();
                    appData.setMeetBean(mData);
                    appData.setMeetPictureList(mPictureList);
                    setData();
                    setGallery();
                    isTouchFlag = false;
                    break;
                // Builds the mention UI after the mention-target request; mMentionList stays null
                // until this runs, which is why onReceiveSuggestionsResult checks it before use.
                case 50:
                    isTouchFlag = false;
                    //멘션 Adapter
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View mention_header = inflater.inflate(R.layout.list_header_mention, null);
                    mMentionList = (ListView)findViewById(R.id.mentionListView);
                    mMentionAdapter = new MentionAdapter(GroupMeetModActivity.this, new ArrayList<>(), mHandler, meet_content, 0);
                    mMentionList.addHeaderView(mention_header);
                    mMentionList.setAdapter(mMentionAdapter);
                    // The WordTokenizer with the default config decides which typed words are
                    // turned into QueryTokens for the receiver below.
                    meet_content.setTokenizer(new WordTokenizer(new WordTokenizerConfig.Builder().build()));
                    meet_content.setQueryTokenReceiver(new QueryTokenReceiver() {
                        @Override
                        public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
                            List<String> buckets = Arrays.asList("mention");
                            List<MentionTarget> suggestions = mMentionTargets.getSuggestions(queryToken);
                            SuggestionsResult result = new SuggestionsResult(queryToken, suggestions);

                            onReceiveSuggestionsResult(result, "mention");
                            return buckets;
                        }
                    });
                    meet_content.setHint(getString(R.string.group_meet_create_txt3_1_hint));
                    meet_content.setSuggestionsVisibilityManager(GroupMeetModActivity.this);
                    //데이터 세팅
                    mMentionTargets = new MentionTarget.MentionTargetLoader(mMentionListData);
                    //글 내용 추가
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String prevComment = appData.getMeetBean().getDescription();
                            // Stored form: plain text, then each mention as "|!@#|" + m_idx +
                            // "|@#$|" + name + "|#$%|" + following text. For "hi
                            // |!@#|7|@#$|Kim|#$%| there", the first split gives "hi " and
                            // "7|@#$|Kim|#$%| there"; the second split gives "7" and "Kim|#$%|
                            // there".
                            if(prevComment.contains("|!@#|")){
                                String[] comment_split_1 = prevComment.split("\\|!@#\\|");
                                //첫번째 아이템은 멘션이 아닌 부분이다.
                                if(!comment_split_1[0].equals("")){
                                    meet_content.append(comment_split_1[0]);
                                }
                                if(comment_split_1.length > 1){
                                    for(int i = 1 ; i < comment_split_1.length ; i++){
                                        //2번째 부터는 멘션들이다.
                                        if(comment_split_1[i].contains("|@#$|")){
                                            String[] comment_split_2 = comment_split_1[i].split("\\|@#\\$\\|");
                                            for(int j = 0 ; j < comment_split_2.length ; j++){
                                                // The part holding "|#$%|" is name plus trailing
                                                // text; only the text after the separator is
                                                // appended, since the name itself comes back through
                                                // the inserted mention span. "Kim|#$%| there"
                                                // appends " there".
                                                if(comment_split_2[j].contains("|#$%|")){
                                                    String[] comment_split_3 = comment_split_2[j].split("\\|#\\$%\\|");
                                                    if(comment_split_3.length > 1){
                                                        //닉네임 뒤에도 글이 있는 경우
                                                        meet_content.append(comment_split_3[1]);
                                                    }
                                                }else{
                                                    //멘션이다
                                                    for(int k = 0 ; k < mMentionListData.size() ; k++){
                                                        if(mMentionListData.get(k).getM_idx() == Integer.valueOf(comment_split_2[j])){
                                                            meet_content.insertMentionWithoutToken(mMentionTargets.getSuggestions(new QueryToken("")).get(k));
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }else{
                                // A description with no mention delimiter is restored as plain
                                // text.
                                meet_content.setText(prevComment);
                            }
                        }
                    }, 500);
                    break;
                // Clears the suggestion list with an empty adapter, hides it and gives focus back
                // to the text field.
                case 51:
                    isTouchFlag = false;
                    mMentionList.setAdapter(new MentionAdapter(GroupMeetModActivity.this, new ArrayList<>(), mHandler, meet_content, 0));
                    displaySuggestions(false);
                    meet_content.requestFocus();
                    break;
                // Successful save: closes the progress dialog, opens the meet detail screen for
                // gm_idx and finishes this screen.
                case 100:
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();

                    Intent mIntent = new Intent(GroupMeetModActivity.this, GroupMeetDetailActivity.class);
                    mIntent.putExtra("gm_idx", gm_idx);
                    // With CLEAR_TOP, a detail screen already in the task is brought forward and
                    // the activities above it are cleared.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    finish();
                    break;
                // Both codes only close the progress dialog and unlock taps, leaving the form and
                // its data as they are.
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
    //멘션
    private MentionAdapter mMentionAdapter;
    private ArrayList<MemberBean> mMentionListData;
    private ListView mMentionList;
    private MentionTarget.MentionTargetLoader mMentionTargets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: init looks up the views, setData fills them and rebuilds the upload lists
        // from appData, setGallery draws those lists, and only then is the mention-target request
        // started.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_meet_create_mod);
        appData = (ApplicationData) getApplicationContext();
        init();
        setData();
        setGallery();
        loadMentionTargets("");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes a showing progress dialog when the screen is paused, so it is not left attached
        // to a window that is going away.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches drawable callbacks and removes child views under the root layout before the
        // view fields are nulled below.
        unbindDrawables(findViewById(R.id.layout));

        actionBar = null;
        img_mod= null;
        img= null;
        meet_title= null;
        meet_date_txt= null;
        meet_time_txt= null;
        end_date_txt= null;
        end_time_txt= null;
        meet_country_txt= null;
        meet_city_txt= null;
        meet_location= null;
        meet_content= null;
        meet_map_txt= null;
        detail_view2= null;
        detail_img2= null;
        detail_layout2= null;
        meet_join_people= null;
        meet_join_people_txt= null;
        meet_join_age= null;
        meet_join_age_txt= null;
        meet_money= null;
        money_code= null;
        meet_money_lyt= null;
        meet_money_free= null;
        meet_join_list= null;
        meet_join_list_txt= null;
        deadline_date_txt= null;
        deadline_time_txt= null;
        begin_date_txt= null;
        begin_time_txt= null;
        meet_join_man= null;
        meet_join_woman= null;
        meet_join_public= null;
        meet_join_public_txt= null;
        meet_sex_help= null;
        meet_public_help= null;
        mProgressDialog= null;
        gallery= null;
        mMentionList= null;
    }

    /**
     * Walks the view tree depth first, clearing each background drawable's callback and then
     * removing the children of every ViewGroup it visits.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because it does not support removeAllViews and throws
        // UnsupportedOperationException.
        if(view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Reads the intent extras, sets up the action bar, looks up the form views and attaches OCL
     * and the focus listeners; it must run before setData, which writes into these views.
     */
    private void init(){

        //인텐트 값 가져오기
        Intent getI = getIntent();
        // Missing extras fall back to 0 for g_idx and gm_idx and to 1 for character.
        g_idx = getI.getIntExtra("g_idx", 0);
        gm_idx = getI.getIntExtra("gm_idx", 0);
        character = getI.getIntExtra("character", 1);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        // Logo and icon are transparent drawables, so only the title text is visible in the action
        // bar.
        actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setTitle(getResources().getText(R.string.group_meet_mod));

        img_mod = (ImageView) findViewById(R.id.img_mod);
        img_mod.setOnClickListener(OCL);

        img = (ImageView) findViewById(R.id.img);
        img.setOnClickListener(OCL);

        meet_title = (EditText) findViewById(R.id.meet_title);

        View meet_date = findViewById(R.id.meet_date);
        View meet_time = findViewById(R.id.meet_time);
        View end_date = findViewById(R.id.end_date);
        View end_time = findViewById(R.id.end_time);

        meet_date_txt = (TextView) findViewById(R.id.meet_date_txt);
        meet_time_txt = (TextView) findViewById(R.id.meet_time_txt);
        end_date_txt = (TextView) findViewById(R.id.end_date_txt);
        end_time_txt = (TextView) findViewById(R.id.end_time_txt);

        View meet_country = findViewById(R.id.meet_country);
        View meet_city = findViewById(R.id.meet_city);

        meet_country_txt = (TextView) findViewById(R.id.meet_country_txt);
        meet_city_txt = (TextView) findViewById(R.id.meet_city_txt);

        meet_location = (EditText) findViewById(R.id.meet_location);
        meet_content = (MentionsEditText) findViewById(R.id.meet_content);
        meet_map_txt = (TextView) findViewById(R.id.meet_map_txt);

        // After a mention is added, a space is inserted at the mention's end offset 100 ms later;
        // the other two watcher callbacks do nothing.
        meet_content.addMentionWatcher(new MentionsEditText.MentionWatcher() {
            @Override
            public void onMentionAdded(@NonNull Mentionable mention, @NonNull String text, final int start, final int end) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        meet_content.getText().insert(end, " ");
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

        meet_date.setOnClickListener(OCL);
        meet_time.setOnClickListener(OCL);
        end_date.setOnClickListener(OCL);
        end_time.setOnClickListener(OCL);
        meet_country.setOnClickListener(OCL);
        meet_city.setOnClickListener(OCL);
        meet_map_txt.setOnClickListener(OCL);

        View meet_picture = findViewById(R.id.meet_picture);
        View meet_video = findViewById(R.id.meet_video);

        meet_picture.setOnClickListener(OCL);
        meet_video.setOnClickListener(OCL);

        detail_view2 = (LinearLayout) findViewById(R.id.detail_view2);
        detail_view2.setOnClickListener(OCL);

        detail_img2 = (ImageView) findViewById(R.id.detail_img2);
        detail_layout2 = (LinearLayout) findViewById(R.id.detail_layout2);

        meet_join_people = (RelativeLayout) findViewById(R.id.meet_join_people);
        meet_join_age = (RelativeLayout) findViewById(R.id.meet_join_age);
        meet_join_people_txt = (TextView) findViewById(R.id.meet_join_people_txt);
        meet_join_age_txt = (TextView) findViewById(R.id.meet_join_age_txt);

        meet_join_people.setOnClickListener(OCL);
        meet_join_age.setOnClickListener(OCL);

        money_code = (TextView) findViewById(R.id.money_code);
        meet_money = (EditText) findViewById(R.id.meet_money);
        meet_money_lyt = (RelativeLayout) findViewById(R.id.meet_money_lyt);
        meet_money_free = (RelativeLayout) findViewById(R.id.meet_money_free);

        // Defaults to the free option with tag "0" and amount "0"; setData, called right after
        // init, overwrites these from the bean.
        money_code.setText(getResources().getString(R.string.free_txt));
        money_code.setTag("0");
        meet_money.setText("0");

        ImageView money_select = (ImageView) findViewById(R.id.money_select);

        money_code.setOnClickListener(OCL);
        money_select.setOnClickListener(OCL);

        meet_join_list = (RelativeLayout) findViewById(R.id.meet_join_list);
        meet_join_list.setOnClickListener(OCL);

        meet_join_list_txt = (TextView) findViewById(R.id.meet_join_list_txt);

        View deadline_date = findViewById(R.id.deadline_date);
        View deadline_time = findViewById(R.id.deadline_time);
        View begin_date = findViewById(R.id.begin_date);
        View begin_time = findViewById(R.id.begin_time);

        deadline_date_txt = (TextView) findViewById(R.id.deadline_date_txt);
        deadline_time_txt = (TextView) findViewById(R.id.deadline_time_txt);
        begin_date_txt = (TextView) findViewById(R.id.begin_date_txt);
        begin_time_txt = (TextView) findViewById(R.id.begin_time_txt);

        deadline_date.setOnClickListener(OCL);
        deadline_time.setOnClickListener(OCL);
        begin_date.setOnClickListener(OCL);
        begin_time.setOnClickListener(OCL);

        meet_join_man = (EditText) findViewById(R.id.meet_join_man);
        meet_join_woman = (EditText) findViewById(R.id.meet_join_woman);
        meet_join_public = (RelativeLayout) findViewById(R.id.meet_join_public);
        meet_join_public_txt = (TextView) findViewById(R.id.meet_join_public_txt);

        meet_join_public.setOnClickListener(OCL);
        // On any focus change, the men count is clamped to the total and women set to the
        // remainder. With a total of 10, men 12 becomes 10 with women 0; men 4 gives women 6. A
        // blank total or blank men count clears both fields.
        meet_join_man.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(meet_join_people_txt.getText().toString().trim().equals("")){
                    meet_join_man.setText("");
                    meet_join_woman.setText("");
                }else {
                    if (!meet_join_man.getText().toString().trim().equals("")) {
                        int max = Integer.parseInt(meet_join_people_txt.getText().toString());
                        if(max < Integer.parseInt(meet_join_man.getText().toString())){
                            meet_join_man.setText(max + "");
                        }
                        meet_join_woman.setText((max - Integer.parseInt(meet_join_man.getText().toString())) + "");
                    }else{
                        meet_join_man.setText("");
                        meet_join_woman.setText("");
                    }
                }
            }
        });
        // Mirror of the men listener: the women count is clamped to the total and men gets the
        // rest, so with a total of 10, women 3 gives men 7.
        meet_join_woman.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(meet_join_people_txt.getText().toString().trim().equals("")){
                    meet_join_man.setText("");
                    meet_join_woman.setText("");
                }else {
                    if (!meet_join_woman.getText().toString().trim().equals("")) {
                        int max = Integer.parseInt(meet_join_people_txt.getText().toString());
                        if(max < Integer.parseInt(meet_join_woman.getText().toString())){
                            meet_join_woman.setText(max + "");
                        }
                        meet_join_man.setText((max - Integer.parseInt(meet_join_woman.getText().toString())) + "");
                    }else{
                        meet_join_man.setText("");
                        meet_join_woman.setText("");
                    }
                }
            }
        });

        meet_sex_help = (ImageView) findViewById(R.id.meet_sex_help);
        meet_public_help = (ImageView) findViewById(R.id.meet_public_help);

        meet_sex_help.setOnClickListener(OCL);
        meet_public_help.setOnClickListener(OCL);
    }

    /**
     * Single click listener for every form field, dispatching by view id.
     */
    private View.OnClickListener OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All taps are ignored while isTouchFlag is set, for example during a request or while
            // a date dialog is opening.
            if(!isTouchFlag){
                // Hides the soft keyboard on any accepted tap so dialogs and popups are not
                // covered by it.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                switch(v.getId()){
                    case R.id.img_mod:
                    case R.id.img:
                        //앨범, 카메라
                        if(!isPopupFlag)
                            CameraPopupWidow(v);
                        break;
                    // The lock is raised before the dialog is built and released by OpenDateDialog
                    // right after showing it.
                    case R.id.meet_date:
                        isTouchFlag = true;
                        //날짜 지정
                        OpenDateDialog(0, meet_year, meet_month, meet_day);
                        break;
                    // Meet time requires a meet date first; otherwise a toast is shown and focus
                    // moves to the date text.
                    case R.id.meet_time:
                        //시간 지정
                        if(meet_date_txt.getText().toString().trim().equals("")){
                            Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check2), Toast.LENGTH_SHORT).show();
                            meet_date_txt.requestFocus();
                        }else {
                            isTouchFlag = true;
                            OpenTimeDialog(0, meet_hour, meet_minute);
                        }
                        break;
                    // The end date needs both meet date and meet time, because the date check in
                    // OpenDateDialog type 1 compares against them.
                    case R.id.end_date:
                        //날짜 지정
                        if(meet_date_txt.getText().toString().trim().equals("")){
                            Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check2), Toast.LENGTH_SHORT).show();
                            meet_date_txt.requestFocus();
                        }else {
                            if(meet_time_txt.getText().toString().trim().equals("")){
                                Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check2_2), Toast.LENGTH_SHORT).show();
                                meet_time_txt.requestFocus();
                            }else {
                                isTouchFlag = true;
                                OpenDateDialog(1, end_year, end_month, end_day);
                            }
                        }
                        break;
                    case R.id.end_time:
                        //시간 지정
                        if(end_date_txt.getText().toString().trim().equals("")){
                            Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check2), Toast.LENGTH_SHORT).show();
                            end_date_txt.requestFocus();
                        }else {
                            isTouchFlag = true;
                            OpenTimeDialog(1, end_hour, end_minute);
                        }
                        break;
                    // Toggles the detail section; when opening it, the scroll view jumps to the
                    // bottom so the newly shown fields are visible.
                    case R.id.detail_view2:
                        //상세설정
                        isTouchFlag = true;
                        if(detail_layout2.isShown()) {
                            detail_img2.setBackgroundResource(R.drawable.bt_open_2);
                            detail_layout2.setVisibility(View.GONE);
                            isTouchFlag = false;
                        }else {
                            detail_img2.setBackgroundResource(R.drawable.bt_close_2);
                            detail_layout2.setVisibility(View.VISIBLE);

                            // This local Handler shadows the mHandler field; fullScroll runs 100
                            // ms later instead of immediately, after the section's visibility has
                            // changed.
                            Handler mHandler = new Handler();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final ScrollView s = (ScrollView) findViewById(R.id.scroll);
                                    s.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            }, 100L);
                            isTouchFlag = false;
                        }
                        break;
                    // Opens the album screen with request code 3; onActivityResult then only
                    // redraws the gallery from appData's upload lists.
                    case R.id.meet_picture:
                        Intent mIntent = new Intent(GroupMeetModActivity.this, AlbumActivity.class);
                        mIntent.putExtra("type", 2);
                        mIntent.putExtra("picture", true);
                        startActivityForResult(mIntent, 3);
                        break;
                    case R.id.meet_video:
                        if(!isPopupFlag)
                            VideoPopupWidow();
                        break;
                    // With GPS off, a dialog offers the location settings. With no location set,
                    // the map picker opens at once; otherwise the user may change the location,
                    // cancel, or delete it.
                    case R.id.meet_map_txt:
                        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
                        boolean gpsEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        if(!gpsEnable){
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(GroupMeetModActivity.this);
                            alertDialog.setTitle(getString(R.string.meet_map_gps_title));
                            alertDialog.setMessage(getString(R.string.meet_map_gps_content));
                            alertDialog.setPositiveButton(getString(R.string.meet_map_gps_setting), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            }).setNegativeButton(getString(R.string.meet_map_gps_not_setting), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }else{
                            // A zero in either coordinate counts as no location, matching setData.
                            if(lat == 0 || lng == 0){
                                Intent mapIntent = new Intent(GroupMeetModActivity.this, MapSelectActivity.class);
                                mapIntent.putExtra("title", getResources().getString(R.string.meet_place_txt));
                                mapIntent.putExtra("lat", lat);
                                mapIntent.putExtra("lng", lng);
                                startActivityForResult(mapIntent, 5);
                            }else{
                                AlertDialog.Builder builder = new AlertDialog.Builder(GroupMeetModActivity.this);
                                builder.setMessage(getString(R.string.meet_map_change));
                                builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent mapIntent = new Intent(GroupMeetModActivity.this, MapSelectActivity.class);
                                        mapIntent.putExtra("title", getResources().getString(R.string.meet_place_txt));
                                        mapIntent.putExtra("lat", lat);
                                        mapIntent.putExtra("lng", lng);
                                        startActivityForResult(mapIntent, 5);
                                    }
                                });
                                builder.setNegativeButton(R.string.cancel_btn, null);
                                // The neutral button clears the location by setting both
                                // coordinates to 0 and blanking the label, which uploadMeet then
                                // sends.
                                builder.setNeutralButton(R.string.menu_group_delete, new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        lat = 0;
                                        lng = 0;
                                        meet_map_txt.setText("");
                                    }
                                });
                                builder.show();
                            }
                        }
                        break;
                    // The city list is queried by the country tag, so the city picker refuses to
                    // open until a country is chosen.
                    case R.id.meet_country:
                    case R.id.meet_city:
                        if(v.getId()==R.id.meet_country){
                            if(!isPopupFlag)
                                CountryPopupWidow(v);
                        }else{
                            if(!isPopupFlag){
                                if(meet_country_txt.getText().toString().trim().equals("")){
                                    Toast.makeText(GroupMeetModActivity.this, getString(R.string.group_meet_check4_3), Toast.LENGTH_SHORT).show();
                                }else {
                                    CityPopupWidow(v);
                                }
                            }
                        }
                        break;
                    case R.id.meet_join_people:
                        if(!isPopupFlag)
                            PeoplePopupWidow(v);
                        break;
                    case R.id.meet_join_age:
                        if(!isPopupFlag)
                            AgePopupWidow(v);
                        break;
                    case R.id.money_code:
                    case R.id.money_select:
                        if(!isPopupFlag)
                            MoneySelectPopupWidow(v);
                        break;
                    case R.id.meet_join_list:
                        if(!isPopupFlag)
                            ListPopupWidow(v);
                        break;
                    // Deadline date needs meet date and time, since the deadline must fall on or
                    // before the meet day.
                    case R.id.deadline_date:
                        if(meet_date_txt.getText().toString().trim().equals("")){
                            Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check2), Toast.LENGTH_SHORT).show();
                            meet_date_txt.requestFocus();
                        }else {
                            if(meet_time_txt.getText().toString().trim().equals("")){
                                Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check2_2), Toast.LENGTH_SHORT).show();
                                meet_time_txt.requestFocus();
                            }else {
                                isTouchFlag = true;
                                OpenDateDialog(2, deadline_year, deadline_month, deadline_day);
                            }
                        }
                        break;
                    // Deadline time needs a deadline date first.
                    case R.id.deadline_time:
                        //시간 지정
                        if(deadline_date_txt.getText().toString().trim().equals("")){
                            Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check9), Toast.LENGTH_SHORT).show();
                            deadline_date_txt.requestFocus();
                        }else {
                            isTouchFlag = true;
                            OpenTimeDialog(2, deadline_hour, deadline_minute);
                        }
                        break;
                    // Start date needs meet date and time, because it must not be after the meet.
                    case R.id.begin_date:
                        if(meet_date_txt.getText().toString().trim().equals("")){
                            Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check2), Toast.LENGTH_SHORT).show();
                            meet_date_txt.requestFocus();
                        }else {
                            if(meet_time_txt.getText().toString().trim().equals("")){
                                Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check2_2), Toast.LENGTH_SHORT).show();
                                meet_time_txt.requestFocus();
                            }else {
                                isTouchFlag = true;
                                OpenDateDialog(3, begin_year, begin_month, begin_day);
                            }
                        }
                        break;
                    case R.id.begin_time:
                        //시간 지정
                        if(begin_date_txt.getText().toString().trim().equals("")){
                            Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check9_2), Toast.LENGTH_SHORT).show();
                            begin_date_txt.requestFocus();
                        }else {
                            isTouchFlag = true;
                            OpenTimeDialog(3, begin_hour, begin_minute);
                        }
                        break;
                    case R.id.meet_join_public:
                        if(!isPopupFlag)
                            PublicPopupWidow(v);
                        break;
                    case R.id.meet_sex_help:
                        if(!isPopupFlag)
                            HelpSexPopupWidow(v);
                        break;
                    case R.id.meet_public_help:
                        if(!isPopupFlag)
                            HelpPublicPopupWidow(v);
                        break;
                }
            }
        }
    };

    /**
     * Rebuilds the upload lists from the saved pictures and fills every form field from
     * appData.getMeetBean(); the parsed int date fields also become the starting values of the
     * pickers.
     */
    private void setData(){
        //적용
        appData.initUploadData();
        appData.initUploadData2();
        appData.initUploadVideoData();
        // Saved items with file_flag true become AlbumImageBean entries in the picture list; the
        // rest become VideoBean entries in the video list.
        for(int i = 0 ; i < appData.getMeetPictureList().size() ; i++){
            if(appData.getMeetPictureList().get(i).isFile_flag()){
                AlbumImageBean mBean = new AlbumImageBean();
                mBean.setIdx(appData.getMeetPictureList().get(i).getIdx());
                mBean.setUpload_filename(appData.getMeetPictureList().get(i).getImg());
                mBean.setUpload_filename_thumb(appData.getMeetPictureList().get(i).getImg_thumb());
                // mod true marks an item that already exists on the server and delete false keeps
                // it; DeletePopupWidow flags such items instead of removing them so uploadMeet can
                // send del_flag.
                mBean.setMod(true);
                mBean.setDelete(false);
                appData.addUploadData2(mBean);
            }else{
                VideoBean mBean = new VideoBean();
                mBean.setIdx(appData.getMeetPictureList().get(i).getIdx());
                mBean.setUpload_filename(appData.getMeetPictureList().get(i).getImg());
                mBean.setUpload_filename_thumb(appData.getMeetPictureList().get(i).getImg_thumb());
                mBean.setMod(true);
                mBean.setDelete(false);
                appData.addUploadVideoData(mBean);
            }
        }
        meet_title.setText(appData.getMeetBean().getTitle());
        video_url = appData.getMeetBean().getVideo_url();
        Calendar cal = Calendar.getInstance();
        // The pattern includes an AM/PM marker, which SimpleDateFormat matches against the default
        // locale's AM/PM text when parsing.
        DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");
        // One try covers all four parses, so a failure in any of them skips the rest, and those
        // fields keep their earlier values, 0 on first open.
        try {
            Date temp_meet_date = sdFormat.parse(appData.getMeetBean().getMeet_date());
            cal.setTime(temp_meet_date);
            meet_year = cal.get(Calendar.YEAR);
            meet_month = cal.get(Calendar.MONTH);
            meet_day = cal.get(Calendar.DATE);
            // HOUR_OF_DAY gives 0 to 23, the form the time pickers and uploadMeet expect.
            meet_hour = cal.get(Calendar.HOUR_OF_DAY);
            meet_minute = cal.get(Calendar.MINUTE);
            Date temp_end_date = sdFormat.parse(appData.getMeetBean().getEnd_date());
            cal.setTime(temp_end_date);
            end_year = cal.get(Calendar.YEAR);
            end_month = cal.get(Calendar.MONTH);
            end_day = cal.get(Calendar.DATE);
            end_hour = cal.get(Calendar.HOUR_OF_DAY);
            end_minute = cal.get(Calendar.MINUTE);
            Date temp_deadline_date = sdFormat.parse(appData.getMeetBean().getDeadline_date());
            cal.setTime(temp_deadline_date);
            deadline_year = cal.get(Calendar.YEAR);
            deadline_month = cal.get(Calendar.MONTH);
            deadline_day = cal.get(Calendar.DATE);
            deadline_hour = cal.get(Calendar.HOUR_OF_DAY);
            deadline_minute = cal.get(Calendar.MINUTE);
            Date temp_begin_date = sdFormat.parse(appData.getMeetBean().getBegin_date());
            cal.setTime(temp_begin_date);
            begin_year = cal.get(Calendar.YEAR);
            begin_month = cal.get(Calendar.MONTH);
            begin_day = cal.get(Calendar.DATE);
            begin_hour = cal.get(Calendar.HOUR_OF_DAY);
            begin_minute = cal.get(Calendar.MINUTE);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The Calendar is reset to the parsed parts only to read the day of week and AM/PM for the
        // labels.
        cal.set(meet_year, meet_month, meet_day, meet_hour, meet_minute);
        // The month is shown plus one because Calendar months start at 0, so meet_month 11 shows
        // as 12.
        String msg = String.format("%d. %d. %d. (%s)", meet_year, meet_month + 1, meet_day, CommonUtil.getDayOfWeek(cal.get(Calendar.DAY_OF_WEEK), this));
        meet_date_txt.setText(msg);
        // Calendar.HOUR is the 0 to 11 hour, shown as 12 for 0, used with the AM/PM text from CommonUtil.getAmOfPm.
        msg = String.format("%s %d:%s", CommonUtil.getAmOfPm(cal.get(Calendar.AM_PM), GroupMeetModActivity.this), CommonUtil.getHour12(cal.get(Calendar.HOUR)), CommonUtil.addZero(meet_minute));
        meet_time_txt.setText(msg);

        cal.set(end_year, end_month, end_day, end_hour, end_minute);
        msg = String.format("%d. %d. %d. (%s)", end_year, end_month + 1, end_day, CommonUtil.getDayOfWeek(cal.get(Calendar.DAY_OF_WEEK), this));
        end_date_txt.setText(msg);
        msg = String.format("%s %d:%s", CommonUtil.getAmOfPm(cal.get(Calendar.AM_PM), GroupMeetModActivity.this), CommonUtil.getHour12(cal.get(Calendar.HOUR)), CommonUtil.addZero(end_minute));
        end_time_txt.setText(msg);

        meet_location.setText(appData.getMeetBean().getMeet_place());
        lat = appData.getMeetBean().getLat();
        lng = appData.getMeetBean().getLng();
        address = appData.getMeetBean().getAddress();
        // The label reads attach-complete only when both coordinates are non-zero.
        if(lat != 0 && lng != 0){
            meet_map_txt.setText(getString(R.string.attach_cmplt));
        }else{
            meet_map_txt.setText("");
        }

        // Looks up the display name for the saved country code; the tag keeps the code that
        // uploadMeet sends. On JSONException the text stays blank, and isCheck then asks for a
        // country.
        try {
            meet_country_txt.setText(CodeUtil.getInstance(this).getQuery("국가_선택", appData.getMeetBean().getCountry()).getJSONObject(0).getString("code_name"));
            meet_country_txt.setTag(appData.getMeetBean().getCountry());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            meet_city_txt.setText(CodeUtil.getInstance(this).getQuery("지역_선택", appData.getMeetBean().getCity()).getJSONObject(0).getString("code_name"));
            meet_city_txt.setTag(appData.getMeetBean().getCity());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Written as text; isCheck and the people popup parse it back as an int.
        meet_join_people_txt.setText(appData.getMeetBean().getMeet_people() + "");
        age_yon = appData.getMeetBean().isAge_yon();
        // With no age limit, the bounds are left at their previous values and only the unlimited
        // text is shown.
        if (age_yon) {
            meet_join_age_txt.setText(getResources().getString(R.string.unlimited_txt));
        } else {
            age_str = appData.getMeetBean().getAge_str();
            age_end = appData.getMeetBean().getAge_end();
            meet_join_age_txt.setText(age_str + " ~ " + age_end + getResources().getString(R.string.age_txt));
        }

        // Fee code 0 shows the free row and hides the amount row; code 1 shows the amount field
        // with the saved amount; codes 2 and 3 show only the option label with the amount fixed at
        // "0".
        if(appData.getMeetBean().getMoney_code() == 0){
            money_code.setText(getResources().getString(R.string.money_select_txt1));
            money_code.setTag("0");
            meet_money.setText("0");
            meet_money_lyt.setVisibility(View.GONE);
            meet_money_free.setVisibility(View.VISIBLE);
        }else{
            money_code.setTag(appData.getMeetBean().getMoney_code());
            meet_money_lyt.setVisibility(View.VISIBLE);
            meet_money_free.setVisibility(View.GONE);
            if(appData.getMeetBean().getMoney_code() == 1){
                money_code.setText(getResources().getString(R.string.money_select_txt2));
                money_code.setVisibility(View.GONE);
                meet_money.setVisibility(View.VISIBLE);
                meet_money.setText(appData.getMeetBean().getMeet_money() + "");
            }else{
                money_code.setVisibility(View.VISIBLE);
                meet_money.setVisibility(View.GONE);
                meet_money.setText("0");
                if(appData.getMeetBean().getMoney_code() == 2){
                    money_code.setText(getResources().getString(R.string.money_select_txt3));
                }else if(appData.getMeetBean().getMoney_code() == 3){
                    money_code.setText(getResources().getString(R.string.money_select_txt4));
                }
            }
        }

        // open_private true becomes tag "1", false tag "0", matching the values uploadMeet sends.
        if(appData.getMeetBean().isOpen_private()){
            meet_join_list_txt.setText(getResources().getString(R.string.private_txt));
            meet_join_list_txt.setTag("1");
        }else{
            meet_join_list_txt.setText(getResources().getString(R.string.public_txt));
            meet_join_list_txt.setTag("0");
        }

        cal.set(deadline_year, deadline_month, deadline_day, deadline_hour, deadline_minute);
        msg = String.format("%d. %d. %d. (%s)", deadline_year, deadline_month + 1, deadline_day, CommonUtil.getDayOfWeek(cal.get(Calendar.DAY_OF_WEEK), this));
        deadline_date_txt.setText(msg);
        msg = String.format("%s %d:%s", CommonUtil.getAmOfPm(cal.get(Calendar.AM_PM), GroupMeetModActivity.this), CommonUtil.getHour12(cal.get(Calendar.HOUR)), CommonUtil.addZero(deadline_minute));
        deadline_time_txt.setText(msg);

        cal.set(begin_year, begin_month, begin_day, begin_hour, begin_minute);
        msg = String.format("%d. %d. %d. (%s)", begin_year, begin_month + 1, begin_day, CommonUtil.getDayOfWeek(cal.get(Calendar.DAY_OF_WEEK), this));
        begin_date_txt.setText(msg);
        msg = String.format("%s %d:%s", CommonUtil.getAmOfPm(cal.get(Calendar.AM_PM), GroupMeetModActivity.this), CommonUtil.getHour12(cal.get(Calendar.HOUR)), CommonUtil.addZero(begin_minute));
        begin_time_txt.setText(msg);

        // join_sex_code true means no split by sex, shown as two blank fields, which uploadMeet
        // maps back to join_sex_code "1".
        if(appData.getMeetBean().isJoin_sex_code()){
            meet_join_man.setText("");
            meet_join_woman.setText("");
        }else{
            meet_join_man.setText(appData.getMeetBean().getMax_man_num() + "");
            meet_join_woman.setText(appData.getMeetBean().getMax_woman_num() + "");
        }

        // Codes 0, 1 and 2 index MEET_PUBLIC_TXT; any other code leaves the label text unchanged
        // while the tag still holds the code.
        if(appData.getMeetBean().getMember_public_code() == 0){
            meet_join_public_txt.setText(getResources().getStringArray(R.array.MEET_PUBLIC_TXT)[0]);
        }else if(appData.getMeetBean().getMember_public_code() == 1){
            meet_join_public_txt.setText(getResources().getStringArray(R.array.MEET_PUBLIC_TXT)[1]);
        }else if(appData.getMeetBean().getMember_public_code() == 2){
            meet_join_public_txt.setText(getResources().getStringArray(R.array.MEET_PUBLIC_TXT)[2]);
        }
        // The tag is always set, even for a code outside 0 to 2.
        meet_join_public_txt.setTag(appData.getMeetBean().getMember_public_code() + "");

        // An empty thumbnail URL shows the placeholder image; otherwise Picasso loads the saved
        // thumbnail into img_mod with bg_noimg as placeholder and error image.
        if(appData.getMeetBean().getMain_img_thumb().equals("")) {
            img.setVisibility(View.VISIBLE);
            img_mod.setVisibility(View.GONE);
            //이미지 선택
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }else{
            img.setVisibility(View.GONE);
            img_mod.setVisibility(View.VISIBLE);
            //이미지 선택
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(GroupMeetModActivity.this)
                    .load(appData.getMeetBean().getMain_img_thumb())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.bg_noimg)
                    .error(R.drawable.bg_noimg)
                    .into(img_mod);
        }
    }

    /**
     * Rebuilds the attachment strip from appData's video and picture upload lists, skipping items
     * flagged for deletion; each tile opens the matching delete popup with its bean taken from the
     * view tag.
     */
    private void setGallery(){
        gallery = (LinearLayout) findViewById(R.id.gallery);
        TextView meet_picture_txt = (TextView) findViewById(R.id.meet_picture_txt);
        // The strip is cleared and hidden first, so every call redraws it completely from appData.
        gallery.removeAllViews();
        gallery.setVisibility(View.GONE);
        meet_picture_txt.setText("");
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Videos are added before pictures, so they always appear first in the strip.
        if(appData.getUploadVideoData() != null) {
            for (int i = 0; i < appData.getUploadVideoSize(); i++) {
                if(!appData.getUploadVideoData().get(i).isDelete()) {
                    // Server-side items (mod) use the second tile layout and load their thumbnail
                    // URL through Picasso.
                    if (appData.getUploadVideoData().get(i).isMod()) {
                        final View child = inflater.inflate(R.layout.list_row_album_delete_small2, null);
                        final ImageView img = (ImageView) child.findViewById(R.id.img);

                        child.setTag(appData.getUploadVideoData().get(i));

                        Picasso.with(GroupMeetModActivity.this)
                                .load(appData.getUploadVideoData().get(i).getUpload_filename_thumb())
                                .fit()
                                .centerCrop()
                                .placeholder(R.drawable.bg_noimg)
                                .error(R.drawable.bg_noimg)
                                .into(img);
                        //동영상 삭제
                        child.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isPopupFlag)
                                    Delete2PopupWidow(v, (VideoBean) v.getTag());
                            }
                        });
                        gallery.addView(child);
                    }else{
                        // Local videos take a MICRO_KIND thumbnail from MediaStore by video id;
                        // when that returns null the tile keeps whatever image its layout defines.
                        final View child = inflater.inflate(R.layout.list_row_album_delete_small, null);
                        final ImageView img = (ImageView) child.findViewById(R.id.img);

                        child.setTag(appData.getUploadVideoData().get(i));

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inDither = true;
                        options.inSampleSize = 1;

                        ContentResolver cr = getContentResolver();
                        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, appData.getUploadVideoData().get(i).getVideoId(), MediaStore.Video.Thumbnails.MICRO_KIND, options);

                        if(bitmap != null){
                            img.setImageBitmap(bitmap);
                        }
                        //동영상 삭제
                        child.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isPopupFlag)
                                    Delete2PopupWidow(v, (VideoBean) v.getTag());
                            }
                        });
                        gallery.addView(child);
                    }
                }
            }
        }

        if(appData.getUploadData2() != null) {
            // Visibility and the attach label depend on the picture or video list having entries,
            // counting entries flagged for deletion.
            if(appData.getUploadData2().size() > 0 || (appData.getUploadVideoData() != null && appData.getUploadVideoSize() > 0)){
                gallery.setVisibility(View.VISIBLE);
                meet_picture_txt.setText(getString(R.string.attach_cmplt));
            }
            for (int i = 0; i < appData.getUploadData2().size(); i++) {
                if(!appData.getUploadData2().get(i).isDelete()) {
                    // Server-side pictures load their thumbnail URL through Picasso, like server
                    // videos.
                    if (appData.getUploadData2().get(i).isMod()) {
                        final View child = inflater.inflate(R.layout.list_row_album_delete_small2, null);
                        final ImageView img = (ImageView) child.findViewById(R.id.img);

                        child.setTag(appData.getUploadData2().get(i));

                        Picasso.with(GroupMeetModActivity.this)
                                .load(appData.getUploadData2().get(i).getUpload_filename_thumb())
                                .fit()
                                .centerCrop()
                                .placeholder(R.drawable.bg_noimg)
                                .error(R.drawable.bg_noimg)
                                .into(img);
                        //사진 삭제
                        child.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isPopupFlag)
                                    DeletePopupWidow(v, (AlbumImageBean) v.getTag());
                            }
                        });
                        gallery.addView(child);
                    }else {
                        final View child = inflater.inflate(R.layout.list_row_album_delete_small, null);
                        final ImageView img = (ImageView) child.findViewById(R.id.img);

                        child.setTag(appData.getUploadData2().get(i));

                        String path = appData.getUploadData2().get(i).getData();

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inDither = true;
                        options.inSampleSize = 1;

                        ContentResolver cr = getContentResolver();
                        // The local image id is kept as a string and parsed here for the
                        // MediaStore thumbnail lookup.
                        int id = Integer.parseInt(appData.getUploadData2().get(i).getId());
                        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, options);

                        // The MediaStore thumbnail is rotated by ImageUtil.Rotate using the file
                        // path; if no thumbnail exists, the full file is decoded at sample size 1
                        // without rotation.
                        if (bitmap != null) {
                            img.setImageBitmap(ImageUtil.Rotate(bitmap, path));
                        } else {
                            options.inSampleSize = 1;
                            img.setImageBitmap(BitmapFactory.decodeFile(path, options));
                        }

                        //사진 삭제
                        child.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isPopupFlag)
                                    DeletePopupWidow(v, (AlbumImageBean) v.getTag());
                            }
                        });
                        gallery.addView(child);
                    }
                }
            }
        }
    }

    /**
     * Shows the newly chosen main image in img: the camera file when isCameraFlag is set, else the
     * first album pick; without either, and with a real saved thumbnail, the server thumbnail view
     * is shown again.
     */
    private void setImgSetting(){
        img.setVisibility(View.VISIBLE);
        img_mod.setVisibility(View.GONE);
        // Only the first entry of the main-image upload list is used.
        if (isCameraFlag || appData.getUploadData().size() >= 1) {
            //이미지 선택
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String imgPath;
            if(isCameraFlag){
                imgPath = mUri.getPath();
            }else{
                imgPath = appData.getUploadData().get(0).getData();
            }
            Bitmap o = BitmapFactory.decodeFile(imgPath);
            if (o != null) {
                float oWidth = o.getWidth();
                float oHeight = o.getHeight();
                Log.d(StaticValue.TAG, "oWidth: " + oWidth);
                Log.d(StaticValue.TAG, "oHeight: " + oHeight);
                float rWidth = oWidth;
                float rHeight = oHeight;
                // Longest side is capped at 2560 with the aspect ratio kept: 4000x3000 becomes
                // 2560x1920 and 3000x4000 becomes 1920x2560; images within 2560 on both sides are
                // kept as is.
                if (oWidth > 2560.0F || oHeight > 2560.0F) {
                    if (oWidth >= oHeight) {
                        rHeight = (2560.0F * (oHeight / oWidth));
                        rWidth = 2560.0F;
                    } else {
                        rWidth = (2560.0F * (oWidth / oHeight));
                        rHeight = 2560.0F;
                    }
                }
                Log.d(StaticValue.TAG, "rWidth: " + rWidth);
                Log.d(StaticValue.TAG, "rHeight: " + rHeight);
                // The float sizes are truncated to int, so 2560 times 3000/4000 gives exactly
                // 1920, while other ratios lose their fraction.
                Bitmap r = Bitmap.createScaledBitmap(o, (int) rWidth, (int) rHeight, true);
                img.setImageBitmap(ImageUtil.Rotate(r, imgPath));
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }else if(!appData.getMeetBean().getMain_img_thumb().equals("") && !appData.getMeetBean().getMain_img_thumb().equals("http://")){
            img.setVisibility(View.GONE);
            img_mod.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the file upload behind a progress dialog; the camera path uploads the file at mUri
     * under the new filename, and the album path uploads the chosen main image together with the
     * video and picture lists.
     */
    private void setUploadData(){
        filename = CommonUtil.getUuid() + ".jpg";
        mProgressDialog = ProgressDialog.show(GroupMeetModActivity.this, "", getResources().getText(R.string.loading), true);
        if(isCameraFlag){
            CommonUtil.FtpMeetUpload2(GroupMeetModActivity.this, mHandler, appData.getUploadVideoData(), mUri, filename, appData.getUploadData2());
        }else{
            CommonUtil.FtpMeetUpload(GroupMeetModActivity.this, mHandler, appData.getUploadVideoData(), appData.getUploadData(), appData.getUploadData2());
        }
    }

    /**
     * Checks the fields in order, title, meet date and time, deadline pair, start pair, country,
     * city, place, people, fee, and stops at the first failure with a toast and focus on that
     * field.
     */
    private boolean isCheck(){
        boolean check = false;
        // The lock stays raised on success so no further taps get through while the upload runs;
        // each failure branch releases it.
        isTouchFlag = true;
        if(meet_title.getText().toString().trim().equals("")){
            Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check1), Toast.LENGTH_SHORT).show();
            meet_title.requestFocus();
            isTouchFlag = false;
        }else{
            if(meet_date_txt.getText().toString().trim().equals("")){
                Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check2), Toast.LENGTH_SHORT).show();
                meet_date_txt.requestFocus();
                isTouchFlag = false;
            }else{
                if(meet_time_txt.getText().toString().trim().equals("")){
                    Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check2_2), Toast.LENGTH_SHORT).show();
                    meet_time_txt.requestFocus();
                    isTouchFlag = false;
                }else{
                    // The deadline is optional, but once either its date or time is filled, both
                    // must be.
                    if(!deadline_date_txt.getText().toString().trim().equals("") || !deadline_time_txt.getText().toString().trim().equals("")){
                        if(deadline_date_txt.getText().toString().trim().equals("")){
                            Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check9), Toast.LENGTH_SHORT).show();
                            deadline_date_txt.requestFocus();
                            isTouchFlag = false;
                            return check;
                        }else{
                            if(deadline_time_txt.getText().toString().trim().equals("")){
                                Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check10), Toast.LENGTH_SHORT).show();
                                deadline_time_txt.requestFocus();
                                isTouchFlag = false;
                                return check;
                            }
                        }
                    }
                    // The recruitment start follows the same both-or-neither rule as the deadline.
                    if(!begin_date_txt.getText().toString().trim().equals("") || !begin_time_txt.getText().toString().trim().equals("")){
                        if(begin_date_txt.getText().toString().trim().equals("")){
                            Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check9_2), Toast.LENGTH_SHORT).show();
                            begin_date_txt.requestFocus();
                            isTouchFlag = false;
                            return check;
                        }else{
                            if(begin_time_txt.getText().toString().trim().equals("")){
                                Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check10_2), Toast.LENGTH_SHORT).show();
                                begin_time_txt.requestFocus();
                                isTouchFlag = false;
                                return check;
                            }
                        }
                    }
                    if(meet_country_txt.getText().toString().trim().equals("")){
                        Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check4_3), Toast.LENGTH_SHORT).show();
                        meet_country_txt.requestFocus();
                        isTouchFlag = false;
                    }else{
                        if(meet_city_txt.getText().toString().trim().equals("")){
                            Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check4_2), Toast.LENGTH_SHORT).show();
                            meet_city_txt.requestFocus();
                            isTouchFlag = false;
                        }else {
                            if(meet_location.getText().toString().trim().equals("")){
                                Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check4), Toast.LENGTH_SHORT).show();
                                meet_location.requestFocus();
                                isTouchFlag = false;
                            }else {
                                // A blank people count passes here and uploadMeet sends 100; a
                                // filled one must be between 1 and 100.
                                if(!meet_join_people_txt.getText().toString().trim().equals("")){
                                    int people = Integer.parseInt(meet_join_people_txt.getText().toString());
                                    if(people < 1 || people > 100){
                                        Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check5), Toast.LENGTH_SHORT).show();
                                        meet_join_people.requestFocus();
                                        isTouchFlag = false;
                                        return check;
                                    }
                                }
                                if(!meet_money.getText().toString().trim().equals("")){
                                    int money = Integer.parseInt(meet_money.getText().toString());
                                    // With code "1" the amount must be at least 1000; any code
                                    // fails above 1000000. Code "1" with 500 fails, and code "2"
                                    // with the fixed 0 passes.
                                    if((money_code.getTag().toString().equals("1") && money < 1000) || money > 1000000){
                                        Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check7), Toast.LENGTH_SHORT).show();
                                        meet_money.requestFocus();
                                        isTouchFlag = false;
                                        return check;
                                    }
                                }
                                // check becomes true only when every earlier branch passed.
                                check = true;
                            }
                        }
                    }
                }
            }
        }
        return check;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.meet_mod_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles home and save; the menu is ignored while isTouchFlag is set.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        if(!isTouchFlag){
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                case R.id.meet_mod:
                    // The upload starts only after validation; isCheck leaves the lock on for the
                    // request that follows.
                    if(isCheck()){
                        setUploadData();
                    }
                    break;
                default:
                    flag = super.onOptionsItemSelected(item);
                    break;
            }
        }else{
            // Returning false while locked reports the menu item as not handled.
            flag = false;
        }
        return flag;
    }

    /**
     * Shows a spinner date picker preset to the given date; type picks which date is edited and
     * which rules it must meet, and a rejected choice only shows a toast, leaving the fields
     * unchanged.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void OpenDateDialog(final int type, int year, int month, int day){
        Context context = new ContextThemeWrapper(GroupMeetModActivity.this, android.R.style.Theme_Holo_Light_Dialog);

        // Above Android M the activity context is used with its own theme; otherwise the picker is
        // wrapped in Theme_Holo_Light_Dialog.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            context = GroupMeetModActivity.this;
        }

        DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String msg;
                Calendar cal1;
                Calendar cal2;
                Calendar cal3;
                Calendar cal4;
                switch(type){
                    // Meet date: any day from today on. It also sets the end date to the same day
                    // and clears meet time and the start date and time, which must be picked again
                    // against the new day.
                    case 0:
                        cal1 = Calendar.getInstance();
                        cal1.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        cal1.set(Calendar.MILLISECOND, 0);
                        cal2 = Calendar.getInstance();
                        // Today's date with hour, minute, second and millisecond set to 0, so
                        // picking today passes the check: both calendars then hold today at
                        // 00:00:00.000.
                        cal2.set(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH), cal2.get(Calendar.DATE), 0, 0, 0);
                        cal2.set(Calendar.MILLISECOND, 0);
                        if(cal1.getTimeInMillis() >= cal2.getTimeInMillis()){
                            meet_year = year;
                            meet_month = monthOfYear;
                            meet_day = dayOfMonth;
                            end_year = year;
                            end_month = monthOfYear;
                            end_day = dayOfMonth;
                            msg = String.format("%d. %d. %d. (%s)", year, monthOfYear + 1, dayOfMonth, CommonUtil.getDayOfWeek(cal1.get(Calendar.DAY_OF_WEEK), GroupMeetModActivity.this));
                            meet_date_txt.setText(msg);
                            meet_time_txt.setText("");
                            begin_date_txt.setText("");
                            begin_time_txt.setText("");
                        }else{
                            Toast.makeText(GroupMeetModActivity.this, getResources().getString(R.string.group_meet_date_toast_7), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // End date must not be before the meet day. It clears end time and the whole
                    // deadline, which depends on the end.
                    case 1:
                        cal1 = Calendar.getInstance();
                        cal1.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        cal1.set(Calendar.MILLISECOND, 0);
                        cal2 = Calendar.getInstance();
                        cal2.set(meet_year, meet_month, meet_day, 0, 0, 0);
                        cal2.set(Calendar.MILLISECOND, 0);
                        if(cal1.getTimeInMillis() >= cal2.getTimeInMillis()){
                            end_year = year;
                            end_month = monthOfYear;
                            end_day = dayOfMonth;
                            msg = String.format("%d. %d. %d. (%s)", year, monthOfYear + 1, dayOfMonth, CommonUtil.getDayOfWeek(cal1.get(Calendar.DAY_OF_WEEK), GroupMeetModActivity.this));
                            end_date_txt.setText(msg);
                            end_time_txt.setText("");
                            deadline_date_txt.setText("");
                            deadline_time_txt.setText("");
                        }else{
                            Toast.makeText(GroupMeetModActivity.this, getResources().getString(R.string.group_meet_date_toast_2), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Deadline day must lie between the start day and the meet day, inclusive.
                    case 2:
                        cal1 = Calendar.getInstance();
                        cal1.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        cal1.set(Calendar.MILLISECOND, 0);
                        cal2 = Calendar.getInstance();
                        cal2.set(meet_year, meet_month, meet_day, 0, 0, 0);
                        cal2.set(Calendar.MILLISECOND, 0);
                        // A meet at 23:59 allows the deadline on the following day as well.
                        if(meet_hour == 23 && meet_minute == 59){
                            //미팅 시간이 23:59분 일때
                            cal2.add(Calendar.DATE, 1);//+1하여 하나더한다.
                        }
                        cal3 = Calendar.getInstance();
                        cal3.set(begin_year, begin_month, begin_day, 0, 0, 0);
                        cal3.set(Calendar.MILLISECOND, 0);
                        if(cal1.getTimeInMillis() > cal2.getTimeInMillis()){
                            Toast.makeText(GroupMeetModActivity.this, getResources().getString(R.string.group_meet_date_toast_3), Toast.LENGTH_SHORT).show();
                        }else{
                            if(cal1.getTimeInMillis() < cal3.getTimeInMillis()){
                                Toast.makeText(GroupMeetModActivity.this, getResources().getString(R.string.group_meet_date_toast_4), Toast.LENGTH_SHORT).show();
                            }else {
                                deadline_year = year;
                                deadline_month = monthOfYear;
                                deadline_day = dayOfMonth;
                                msg = String.format("%d. %d. %d. (%s)", year, monthOfYear + 1, dayOfMonth, CommonUtil.getDayOfWeek(cal1.get(Calendar.DAY_OF_WEEK), GroupMeetModActivity.this));
                                deadline_date_txt.setText(msg);
                                deadline_time_txt.setText("");
                                begin_date_txt.setText("");
                                begin_time_txt.setText("");
                            }
                        }
                        break;
                    // Start day must not be after the meet day or the deadline day, and not before
                    // today.
                    case 3:
                        cal1 = Calendar.getInstance();
                        cal1.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        cal1.set(Calendar.MILLISECOND, 0);
                        cal2 = Calendar.getInstance();
                        cal2.set(meet_year, meet_month, meet_day, 0, 0, 0);
                        cal2.set(Calendar.MILLISECOND, 0);
                        cal3 = Calendar.getInstance();
                        cal3.set(deadline_year, deadline_month, deadline_day, 0, 0, 0);
                        cal3.set(Calendar.MILLISECOND, 0);
                        cal4 = Calendar.getInstance();
                        cal4.set(cal4.get(Calendar.YEAR), cal4.get(Calendar.MONTH), cal4.get(Calendar.DATE), 0, 0, 0);
                        cal4.set(Calendar.MILLISECOND, 0);
                        if(cal1.getTimeInMillis() > cal2.getTimeInMillis()){
                            Toast.makeText(GroupMeetModActivity.this, getResources().getString(R.string.group_meet_date_toast_5), Toast.LENGTH_SHORT).show();
                        }else{
                            if(cal1.getTimeInMillis() > cal3.getTimeInMillis()){
                                Toast.makeText(GroupMeetModActivity.this, getResources().getString(R.string.group_meet_date_toast_6), Toast.LENGTH_SHORT).show();
                            }else {
                                if(cal1.getTimeInMillis() < cal4.getTimeInMillis()){
                                    Toast.makeText(GroupMeetModActivity.this, getResources().getString(R.string.group_meet_date_toast_7), Toast.LENGTH_SHORT).show();
                                }else {
                                    begin_year = year;
                                    begin_month = monthOfYear;
                                    begin_day = dayOfMonth;
                                    msg = String.format("%d. %d. %d. (%s)", year, monthOfYear + 1, dayOfMonth, CommonUtil.getDayOfWeek(cal1.get(Calendar.DAY_OF_WEEK), GroupMeetModActivity.this));
                                    begin_date_txt.setText(msg);
                                    begin_time_txt.setText("");
                                }
                            }
                        }
                        break;
                }
            }
        }, year, month, day);
        // Shows spinners only, hiding the calendar view.
        dpd.getDatePicker().setCalendarViewShown(false);
        dpd.getDatePicker().setSpinnersShown(true);
        dpd.show();
        // The lock is released as soon as the dialog is shown; the dialog itself keeps further
        // taps from reaching the form.
        isTouchFlag = false;
    }

    /**
     * Shows a 12-hour time picker preset to the given time; type has the same meaning as in
     * OpenDateDialog, and each accepted time is rendered as AM/PM text.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void OpenTimeDialog(final int type, int hour, int minute){
        Context context = new ContextThemeWrapper(GroupMeetModActivity.this, android.R.style.Theme_Holo_Light_Dialog);

        TimePickerDialog tpd = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String msg;
                String amPm;
                Calendar cal1;
                Calendar cal2;
                Calendar cal3;
                Calendar cal4;
                int hour12h;
                switch(type){
                    // Meet time must be at least the start of the next hour: at 14:20, a same-day
                    // 14:50 is rejected and 15:00 is accepted.
                    case 0:
                        cal1 = Calendar.getInstance();
                        cal1.set(meet_year, meet_month, meet_day, hourOfDay, minute);
                        cal2 = Calendar.getInstance();
                        // Setting HOUR_OF_DAY to the current hour plus one lets Calendar roll
                        // over, so at 23:20 the limit becomes 00:00 of the next day.
                        cal2.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY) + 1);
                        cal2.set(Calendar.MINUTE, 0);
                        if(cal1.getTimeInMillis() >= cal2.getTimeInMillis()){
                            meet_hour = hourOfDay;
                            meet_minute = minute;
                            // The end date is reset to the meet date, or the next day when the
                            // meet is at 23:59, matching the end date uploadMeet computes.
                            Calendar calEnd = Calendar.getInstance();
                            calEnd.set(meet_year, meet_month, meet_day, 0, 0, 0);
                            if(meet_hour == 23 && meet_minute == 59){
                                //미팅 시간이 23:59분 일때
                                calEnd.add(Calendar.DATE, 1);//+1하여 하나더한다.
                            }
                            end_year = calEnd.get(Calendar.YEAR);
                            end_month = calEnd.get(Calendar.MONTH);
                            end_day = calEnd.get(Calendar.DATE);
                            // 24-hour to 12-hour: 0 becomes AM 12, 9 stays AM 9, 12 stays PM 12,
                            // and 13 becomes PM 1.
                            if(hourOfDay < 12){
                                amPm = getString(R.string.am_txt);
                                hour12h = (hourOfDay == 0? 12 : hourOfDay);
                            }else{
                                amPm = getString(R.string.pm_txt);
                                hour12h = (hourOfDay == 12? hourOfDay : hourOfDay - 12);
                            }
                            msg = String.format("%s %d:%s", amPm, hour12h, CommonUtil.addZero(minute));
                            meet_time_txt.setText(msg);
                            // A new meet time clears the start time, which is compared against the
                            // meet time.
                            begin_time_txt.setText("");
                        }else{
                            Toast.makeText(GroupMeetModActivity.this, getResources().getString(R.string.group_meet_date_toast_1), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // End time must not be before the meet's date and time. It clears the deadline
                    // time.
                    case 1:
                        cal1 = Calendar.getInstance();
                        cal1.set(end_year, end_month, end_day, hourOfDay, minute);
                        cal2 = Calendar.getInstance();
                        cal2.set(meet_year, meet_month, meet_day, meet_hour, meet_minute);
                        if(cal1.getTimeInMillis() >= cal2.getTimeInMillis()){
                            end_hour = hourOfDay;
                            end_minute = minute;
                            if(hourOfDay < 12){
                                amPm = getString(R.string.am_txt);
                                hour12h = (hourOfDay == 0? 12 : hourOfDay);
                            }else{
                                amPm = getString(R.string.pm_txt);
                                hour12h = (hourOfDay == 12? hourOfDay : hourOfDay - 12);
                            }
                            msg = String.format("%s %d:%s", amPm, hour12h, CommonUtil.addZero(minute));
                            end_time_txt.setText(msg);
                            deadline_time_txt.setText("");
                        }else{
                            Toast.makeText(GroupMeetModActivity.this, getResources().getString(R.string.group_meet_date_toast_2), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Deadline time must lie between the start date and time and 23:59 of the meet
                    // day, or 23:59 of the next day when the meet itself is at 23:59.
                    case 2:
                        cal1 = Calendar.getInstance();
                        cal1.set(deadline_year, deadline_month, deadline_day, hourOfDay, minute);
                        cal2 = Calendar.getInstance();
                        cal2.set(meet_year, meet_month, meet_day, 23, 59);
                        if(meet_hour == 23 && meet_minute == 59) {
                            //미팅 시간이 23:59분 일때
                            cal2.add(Calendar.DATE, 1);//+1하여 하나더한다.
                        }
                        cal3 = Calendar.getInstance();
                        cal3.set(begin_year, begin_month, begin_day, begin_hour, begin_minute);
                        if(cal1.getTimeInMillis() > cal2.getTimeInMillis()){
                            Toast.makeText(GroupMeetModActivity.this, getResources().getString(R.string.group_meet_date_toast_3), Toast.LENGTH_SHORT).show();
                        }else{
                            if(cal1.getTimeInMillis() < cal3.getTimeInMillis()){
                                Toast.makeText(GroupMeetModActivity.this, getResources().getString(R.string.group_meet_date_toast_4), Toast.LENGTH_SHORT).show();
                            }else {
                                deadline_hour = hourOfDay;
                                deadline_minute = minute;
                                if(hourOfDay < 12){
                                    amPm = getString(R.string.am_txt);
                                    hour12h = (hourOfDay == 0? 12 : hourOfDay);
                                }else{
                                    amPm = getString(R.string.pm_txt);
                                    hour12h = (hourOfDay == 12? hourOfDay : hourOfDay - 12);
                                }
                                msg = String.format("%s %d:%s", amPm, hour12h, CommonUtil.addZero(minute));
                                deadline_time_txt.setText(msg);
                                begin_time_txt.setText("");
                            }
                        }
                        break;
                    // Start time must not be after the meet or the deadline, and not before the
                    // current moment.
                    case 3:
                        cal1 = Calendar.getInstance();
                        cal1.set(begin_year, begin_month, begin_day, hourOfDay, minute);
                        cal2 = Calendar.getInstance();
                        cal2.set(meet_year, meet_month, meet_day, meet_hour, meet_minute);
                        cal3 = Calendar.getInstance();
                        cal3.set(deadline_year, deadline_month, deadline_day, deadline_hour, deadline_minute);
                        cal4 = Calendar.getInstance();
                        if(cal1.getTimeInMillis() > cal2.getTimeInMillis()){
                            Toast.makeText(GroupMeetModActivity.this, getResources().getString(R.string.group_meet_date_toast_5), Toast.LENGTH_SHORT).show();
                        }else{
                            if(cal1.getTimeInMillis() > cal3.getTimeInMillis()){
                                Toast.makeText(GroupMeetModActivity.this, getResources().getString(R.string.group_meet_date_toast_6), Toast.LENGTH_SHORT).show();
                            }else {
                                if(cal1.getTimeInMillis() < cal4.getTimeInMillis()){
                                    Toast.makeText(GroupMeetModActivity.this, getResources().getString(R.string.group_meet_date_toast_7), Toast.LENGTH_SHORT).show();
                                }else {
                                    begin_hour = hourOfDay;
                                    begin_minute = minute;
                                    if(hourOfDay < 12){
                                        amPm = getString(R.string.am_txt);
                                        hour12h = (hourOfDay == 0? 12 : hourOfDay);
                                    }else{
                                        amPm = getString(R.string.pm_txt);
                                        hour12h = (hourOfDay == 12? hourOfDay : hourOfDay - 12);
                                    }
                                    msg = String.format("%s %d:%s", amPm, hour12h, CommonUtil.addZero(minute));
                                    begin_time_txt.setText(msg);
                                }
                            }
                        }
                        break;
                }
            }
        }, hour, minute, false);
        tpd.show();
        isTouchFlag = false;
    }

    /**
     * Dialog for the maximum head count, from 1 to 100, with wrap-around up and down buttons; a
     * valid value is written to meet_join_people_txt.
     */
    public void PeoplePopupWidow(View view){
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_person, null);

        TextView person_txt = (TextView) layout.findViewById(R.id.person_txt);
        person_txt.setText(getResources().getString(R.string.group_meet_create_txt1_5_hint).toString());

        final EditText person_str = (EditText) layout.findViewById(R.id.person_str);
        // With no count set yet, the popup starts at 100.
        if(meet_join_people_txt.getText().toString().trim().equals("")){
            person_str.setText("100");
        }else{
            person_str.setText(meet_join_people_txt.getText().toString());
        }

        RelativeLayout person_down = (RelativeLayout) layout.findViewById(R.id.person_down);
        // Decreases by one and wraps: from 1 it goes to 0, and the second check then replaces 0
        // with 100.
        person_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (person_str.getText().toString().trim().equals("")) return;
                if(Integer.valueOf(person_str.getText().toString()) >= 1 && Integer.valueOf(person_str.getText().toString()) <= 100)
                    person_str.setText((Integer.valueOf(person_str.getText().toString()) - 1) + "");
                if(Integer.valueOf(person_str.getText().toString()) < 1)
                    person_str.setText("100");
            }
        });

        RelativeLayout person_up = (RelativeLayout) layout.findViewById(R.id.person_up);
        // Increases by one below 100 and wraps from 100 back to 1.
        person_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (person_str.getText().toString().trim().equals("")) return;
                if(Integer.valueOf(person_str.getText().toString()) >= 1 && Integer.valueOf(person_str.getText().toString()) < 100)
                    person_str.setText((Integer.valueOf(person_str.getText().toString()) + 1) + "");
                else if(Integer.valueOf(person_str.getText().toString()) >= 100)
                    person_str.setText("1");
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(GroupMeetModActivity.this);
        builder.setView(layout);
        // An empty placeholder listener; it is replaced after show() because getButton returns the
        // button only once the dialog is shown, and the replacement decides itself when to
        // dismiss.
        builder.setPositiveButton(getResources().getString(R.string.ok_btn),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isTouchFlag = false;
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Every way of closing the dialog resets both flags here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Out-of-range input such as 150 shows a toast and clears the count, which
                // uploadMeet then sends as 100.
                if(!person_str.getText().toString().trim().equals("") && Integer.valueOf(person_str.getText().toString()) <= 100 && Integer.valueOf(person_str.getText().toString()) >= 1){
                    meet_join_people_txt.setText(person_str.getText().toString());
                    isTouchFlag = false;
                    dialog.dismiss();
                }else{
                    Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_meet_check5_1), Toast.LENGTH_SHORT).show();
                    meet_join_people_txt.setText("");
                    isTouchFlag = false;
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Single-choice list for the member list setting; the chosen name goes to the text and its
     * code to the tag read by uploadMeet.
     */
    public void ListPopupWidow(View view){
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_select_list, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(GroupMeetModActivity.this);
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

        // The three string arrays are read by the same index, so they must be of equal length with
        // MEET_LIST_TXT no longer than the others.
        mPopupListData = new ArrayList<PopupListBean>();
        String[] meet_list_txt = getResources().getStringArray(R.array.MEET_LIST_TXT);
        String[] meet_list_des = getResources().getStringArray(R.array.MEET_LIST_DES);
        String[] meet_form_txt_code = getResources().getStringArray(R.array.MEET_FORM_TXT_CODE);
        for(int i = 0 ; i < meet_list_txt.length ; i++){
            PopupListBean mBean = new PopupListBean();
            mBean.setName(meet_list_txt[i]);
            mBean.setDescription(meet_list_des[i]);
            mBean.setCode(meet_form_txt_code[i]);
            mPopupListData.add(mBean);
        }
        ListView mList = (ListView) layout.findViewById(R.id.listView);
        final PopupListAdapter mAdapter = new PopupListAdapter(GroupMeetModActivity.this, mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                isTouchFlag = false;
                meet_join_list_txt.setText(mPopupListData.get(position).getName());
                meet_join_list_txt.setTag(mPopupListData.get(position).getCode());
                dialog.dismiss();
            }
        });
    }

    /**
     * Single-choice list for the member-public setting; the chosen code is stored in the tag that
     * uploadMeet sends as member_public_code.
     */
    public void PublicPopupWidow(View view){
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_select_list, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(GroupMeetModActivity.this);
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

        mPopupListData = new ArrayList<PopupListBean>();
        String[] meet_public_txt = getResources().getStringArray(R.array.MEET_PUBLIC_TXT);
        String[] meet_form_txt_code2 = getResources().getStringArray(R.array.MEET_FORM_TXT_CODE2);
        for(int i = 0 ; i < meet_public_txt.length ; i++){
            PopupListBean mBean = new PopupListBean();
            mBean.setName(meet_public_txt[i]);
            mBean.setCode(meet_form_txt_code2[i]);
            mPopupListData.add(mBean);
        }
        ListView mList = (ListView) layout.findViewById(R.id.listView);
        final PopupListAdapter mAdapter = new PopupListAdapter(GroupMeetModActivity.this, mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                meet_join_public_txt.setText(mPopupListData.get(position).getName());
                meet_join_public_txt.setTag(mPopupListData.get(position).getCode());
                isTouchFlag = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Dialog for the age range with a no-limit checkbox; the checkbox writes age_yon directly, and
     * the OK button validates and writes the label.
     */
    public void AgePopupWidow(View view){
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_age, null);
        final boolean prev_age_yon = age_yon;

        final EditText age_str_edit = (EditText) layout.findViewById(R.id.age_str);
        final EditText age_end_edit = (EditText) layout.findViewById(R.id.age_end);
        LinearLayout ll_check = (LinearLayout) layout.findViewById(R.id.check_lyt);
        final ImageView img_check = (ImageView) layout.findViewById(R.id.check_img);

        // Opens with the current state: no limit shows the checkbox on and disables both fields,
        // otherwise the fields show the stored bounds.
        if (age_yon) {
            img_check.setImageResource(R.drawable.ico_cheakbox_on);
            age_str_edit.setEnabled(false);
            age_end_edit.setEnabled(false);
        } else {
            img_check.setImageResource(R.drawable.ico_cheakbox);
            age_str_edit.setText(age_str+"");
            age_end_edit.setText(age_end+"");
            age_str_edit.setEnabled(true);
            age_end_edit.setEnabled(true);
        }

        // Puts the cursor at the end of each prefilled value.
        Editable etext1 = age_str_edit.getText();
        Selection.setSelection(etext1, etext1.length());
        Editable etext2 = age_end_edit.getText();
        Selection.setSelection(etext2, etext2.length());

        // Each toggle blanks both fields and flips age_yon, enabling the fields only when a limit
        // is being set.
        ll_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                age_str_edit.setText("");
                age_end_edit.setText("");
                if(age_yon){
                    img_check.setImageResource(R.drawable.ico_cheakbox);
                    age_str_edit.setEnabled(true);
                    age_end_edit.setEnabled(true);
                }else{
                    img_check.setImageResource(R.drawable.ico_cheakbox_on);
                    age_str_edit.setEnabled(false);
                    age_end_edit.setEnabled(false);
                }
                age_yon = !age_yon;
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(GroupMeetModActivity.this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                age_yon = prev_age_yon;
                isTouchFlag = false;
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                age_yon = prev_age_yon;
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });
        // With no limit, OK closes at once. Otherwise both fields must be filled, the upper bound
        // non-zero and the lower bound not above it; a failing check keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTouchFlag = false;
                if (age_yon) {
                    meet_join_age_txt.setText(getResources().getString(R.string.unlimited_txt));
                    dialog.dismiss();
                }else{
                    if(age_str_edit.getText().toString().trim().equals("")){
                        Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_create_age_check3), Toast.LENGTH_SHORT).show();
                    }else{
                        if(age_end_edit.getText().toString().trim().equals("")){
                            Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_create_age_check3), Toast.LENGTH_SHORT).show();
                        }else{
                            int str_value = Integer.valueOf(age_str_edit.getText().toString());
                            int end_value = Integer.valueOf(age_end_edit.getText().toString());
                            if(end_value == 0){
                                Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_create_age_check4), Toast.LENGTH_SHORT).show();
                            }else {
                                // A lower bound above the upper, such as 30 to 20, clears the
                                // upper field and shows a toast.
                                if (str_value > end_value) {
                                    age_end_edit.setText("");
                                    Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_create_age_check2), Toast.LENGTH_SHORT).show();
                                } else {
                                    age_str = str_value;
                                    age_end = end_value;
                                    meet_join_age_txt.setText(age_str_edit.getText() + " ~ " + age_end_edit.getText() + getResources().getString(R.string.age_txt));
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * List of main-image sources from ALBUM_TXT: item 0 takes a photo, item 1 opens the album with
     * request code 2.
     */
    public void CameraPopupWidow(View view){
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_select_list, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(GroupMeetModActivity.this);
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

        mPopupListData = new ArrayList<PopupListBean>();
        String[] album_txt = getResources().getStringArray(R.array.ALBUM_TXT);
        for(int i = 0 ; i < album_txt.length ; i++){
            PopupListBean mBean = new PopupListBean();
            mBean.setName(album_txt[i]);
            mPopupListData.add(mBean);
        }
        ListView mList = (ListView) layout.findViewById(R.id.listView);
        final PopupListAdapter mAdapter = new PopupListAdapter(GroupMeetModActivity.this, mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                switch(position){
                    case 0:
                        // Below API 23 no runtime permission is needed, so the capture starts at
                        // once; otherwise requestPermission checks storage access first.
                        if (Build.VERSION.SDK_INT < 23) {
                            //버전이 23 미만 일때
                            appData.initUploadData();
                            appData.setCamera(true);
                            Intent intent = new Intent();
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                            // The photo is written to a UUID-named file in a "teampl" folder under
                            // external storage, created if missing.
                            File tempPath = new File(Environment.getExternalStorageDirectory()
                                    + "/teampl/");
                            File mFile = new File(tempPath, filename_temp);
                            if (!tempPath.exists()) {
                                tempPath.mkdirs(); //폴더 생성
                            }
                            mUri = Uri.fromFile(mFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                            startActivityForResult(intent, 0);
                        }else{
                            //버전이 23 이상 일때
                            requestPermission();
                        }
                        break;
                    // Album choice clears the previous main-image selection too and marks the
                    // source as not camera.
                    case 1:
                        appData.initUploadData();
                        appData.setCamera(false);
                        Intent mIntent = new Intent(GroupMeetModActivity.this, AlbumActivity.class);
                        mIntent.putExtra("type", 1);
                        startActivityForResult(mIntent, 2);
                        break;
                }
                isTouchFlag = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirms and removes one picture: server pictures (mod) are flagged delete so uploadMeet
     * reports them, while newly added ones are dropped from the list.
     */
    public void DeletePopupWidow(View view, final AlbumImageBean data){
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_cno, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(GroupMeetModActivity.this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Server pictures are matched by idx and only the first match is flagged.
                if(data.isMod()){
                    for(int i = 0 ; i < appData.getUploadData2().size() ; i++){
                        if(appData.getUploadData2().get(i).getIdx() == data.getIdx()){
                            appData.getUploadData2().get(i).setDelete(true);
                            break;
                        }
                    }
                }else{
                    appData.removeUploadData2(data);
                }
                // Redraws the strip, which skips flagged items, so the deleted picture disappears
                // right away.
                setGallery();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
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
        txt.setText(getResources().getText(R.string.album_delete));
    }

    /**
     * Same as DeletePopupWidow but for the video list and the video delete message.
     */
    public void Delete2PopupWidow(View view, final VideoBean data){
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_cno, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(GroupMeetModActivity.this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(data.isMod()){
                    for(int i = 0 ; i < appData.getUploadVideoData().size() ; i++){
                        if(appData.getUploadVideoData().get(i).getIdx() == data.getIdx()){
                            appData.getUploadVideoData().get(i).setDelete(true);
                            break;
                        }
                    }
                }else{
                    appData.removeUploadVideoData(data);
                }
                setGallery();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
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
        txt.setText(getResources().getText(R.string.album_video_delete));
    }

    /**
     * Small focusable popup under the sex-limit help icon that shows the max_people_limit_txt
     * text.
     */
    public void HelpSexPopupWidow(final View view){
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_txt, null);

        // Focusable and outside-touchable with a background drawable set, so a tap outside closes
        // it and the dismiss listener clears the flags.
        final PopupWindow pw = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new ColorDrawable(0));
        pw.showAsDropDown(view);
        pw.setAnimationStyle(0);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isTouchFlag = false;
                isPopupFlag = false;
                pw.dismiss();
            }
        });

        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(getResources().getString(R.string.max_people_limit_txt));
    }

    /**
     * Help popup for the public setting, three help strings joined by line breaks, shown shifted
     * up by CommonUtil.getDip(-150, this) from the anchor.
     */
    public void HelpPublicPopupWidow(final View view){
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_txt, null);

        final PopupWindow pw = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new ColorDrawable(0));
        pw.showAsDropDown(view, 0, CommonUtil.getDip(-150, this));
        pw.setAnimationStyle(0);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isTouchFlag = false;
                isPopupFlag = false;
                pw.dismiss();
            }
        });

        TextView txt = (TextView) layout.findViewById(R.id.txt);
        StringBuffer sb = new StringBuffer();
        sb.append(getResources().getString(R.string.help_public_txt1)).append("\n");
        sb.append(getResources().getString(R.string.help_public_txt2)).append("\n");
        sb.append(getResources().getString(R.string.help_public_txt3));
        txt.setText(sb.toString());
    }

    /**
     * Shows the map guide text; its OK button opens the map picker at the current coordinates with
     * request code 5.
     */
    public void MapGuidePopupWidow(View view){
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_ok, null);

        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(getResources().getText(R.string.map_guide));

        AlertDialog.Builder builder = new AlertDialog.Builder(GroupMeetModActivity.this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });

        // Replaced after show() for the same reason as in PeoplePopupWidow; this listener opens
        // the picker and closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isTouchFlag = false;
                Intent mIntent = new Intent(GroupMeetModActivity.this, MapSelectActivity.class);
                mIntent.putExtra("title", getResources().getString(R.string.meet_place_txt));
                mIntent.putExtra("lat", lat);
                mIntent.putExtra("lng", lng);
                startActivityForResult(mIntent, 5);

                dialog.dismiss();
            }
        });
    }

    /**
     * Fee options with codes "1" to "3", numbered from the list position plus one, since "0" is
     * the free state set by setData.
     */
    public void MoneySelectPopupWidow(View view){
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_select_list, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(GroupMeetModActivity.this);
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

        mPopupListData = new ArrayList<PopupListBean>();
        String[] s = {
                getResources().getString(R.string.money_select_txt2),
                getResources().getString(R.string.money_select_txt3),
                getResources().getString(R.string.money_select_txt4)
        };
        for(int i = 0 ; i < s.length ; i++){
            PopupListBean mBean = new PopupListBean();
            mBean.setName(s[i]);
            mBean.setCode((i + 1) + "");
            mPopupListData.add(mBean);
        }
        ListView mList = (ListView) layout.findViewById(R.id.listView);
        final PopupListAdapter mAdapter = new PopupListAdapter(GroupMeetModActivity.this, mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                money_code.setText(mPopupListData.get(position).getName());
                money_code.setTag(mPopupListData.get(position).getCode());
                // Option 0, code "1", shows an empty amount field to fill in; the other options
                // hide it and fix the amount at "0".
                if(position == 0){
                    money_code.setVisibility(View.GONE);
                    meet_money.setVisibility(View.VISIBLE);
                    meet_money.setText("");
                }else{
                    money_code.setVisibility(View.VISIBLE);
                    meet_money.setVisibility(View.GONE);
                    meet_money.setText("0");
                }
                isTouchFlag = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks whether to leave the edit screen; OK finishes the activity without saving.
     */
    public void CancelPopupWidow(){
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_cno, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(GroupMeetModActivity.this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn),new DialogInterface.OnClickListener() {
            @Override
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

        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(getResources().getText(R.string.group_meet_create_new_cancel2));
    }

    /**
     * Text dialog for the video link, prefilled with video_url and limited to 300 characters.
     */
    public void VideoPopupWidow(){
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_comment, null);

        TextView comment_txt = (TextView) layout.findViewById(R.id.comment_txt);
        comment_txt.setText(getResources().getString(R.string.group_meet_create_txt3_2_hint));

        final EditText comment = (EditText) layout.findViewById(R.id.comment);
        comment.setText(video_url);
        comment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});

        AlertDialog.Builder builder = new AlertDialog.Builder(GroupMeetModActivity.this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {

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
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });
        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isTouchFlag = false;
                // Accepts a link that CommonUtil.isValidUrl approves or a blank value, which
                // clears the link; anything else shows a toast and keeps the dialog open.
                if(CommonUtil.isValidUrl(comment.getText().toString()) || comment.getText().toString().trim().equals("")) {
                    video_url = comment.getText().toString();
                    TextView meet_video_txt = (TextView) findViewById(R.id.meet_video_txt);
                    meet_video_txt.setText(video_url);
                    dialog.dismiss();
                }else{
                    Toast.makeText(GroupMeetModActivity.this, getResources().getText(R.string.group_link_input), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Country list from the CodeUtil "국가" query; entries whose JSON cannot be read are skipped.
     */
    public void CountryPopupWidow(View view){
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_select_list, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(GroupMeetModActivity.this);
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

        mPopupListData = new ArrayList<PopupListBean>();
        JSONArray obj = CodeUtil.getInstance(GroupMeetModActivity.this).getQuery("국가");
        for (int i = 0; i < obj.length(); i++) {
            PopupListBean mBeans;
            try {
                mBeans = new PopupListBean();
                mBeans.setCode(obj.getJSONObject(i).getString("code"));
                mBeans.setName(obj.getJSONObject(i).getString("code_name"));
                mPopupListData.add(mBeans);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ListView mList = (ListView) layout.findViewById(R.id.listView);
        final PopupListAdapter mAdapter = new PopupListAdapter(GroupMeetModActivity.this, mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                meet_country_txt.setText(mPopupListData.get(position).getName());
                meet_country_txt.setTag(mPopupListData.get(position).getCode());
                // Choosing a country clears the city, since the city list and code depend on the
                // country.
                meet_city_txt.setText("");
                meet_city_txt.setTag("");
                isTouchFlag = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * City list for the chosen country; the selected code goes to the city tag that uploadMeet
     * sends.
     */
    public void CityPopupWidow(View view){
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_select_list, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(GroupMeetModActivity.this);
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

        mPopupListData = new ArrayList<PopupListBean>();
        // Queried with the country tag, which CountryPopupWidow or setData set.
        JSONArray obj = CodeUtil.getInstance(GroupMeetModActivity.this).getQuery("지역", meet_country_txt.getTag().toString());
        for (int i = 0; i < obj.length(); i++) {
            PopupListBean mBeans;
            try {
                mBeans = new PopupListBean();
                mBeans.setCode(obj.getJSONObject(i).getString("code"));
                mBeans.setName(obj.getJSONObject(i).getString("code_name"));
                mPopupListData.add(mBeans);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ListView mList = (ListView) layout.findViewById(R.id.listView);
        final PopupListAdapter mAdapter = new PopupListAdapter(GroupMeetModActivity.this, mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                meet_city_txt.setText(mPopupListData.get(position).getName());
                meet_city_txt.setTag(mPopupListData.get(position).getCode());
                isTouchFlag = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Launches the camera when storage write access is already granted; otherwise requests it,
     * first showing an explanation whose dismissal triggers the request when the system asks for a
     * rationale.
     */
    private void requestPermission(){
        if (ActivityCompat.checkSelfPermission(GroupMeetModActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request itself is made in the dismiss listener, so it runs however the
            // explanation dialog is closed.
            if(ActivityCompat.shouldShowRequestPermissionRationale(GroupMeetModActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_ok, null);
                TextView txt = (TextView) layout.findViewById(R.id.txt);
                txt.setText(this.getResources().getString(R.string.camera_save_permission_txt));
                AlertDialog.Builder builder = new AlertDialog.Builder(GroupMeetModActivity.this);
                builder.setView(layout);
                builder.setPositiveButton(this.getResources().getString(R.string.ok_btn),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ActivityCompat.requestPermissions(GroupMeetModActivity.this
                                , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                , REQUEST_WRITE_EXTERNAL_STORAGE);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }else{
                ActivityCompat.requestPermissions(GroupMeetModActivity.this
                        , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }else{
            //권한이 있을 때
            appData.initUploadData();
            // Same capture setup as the pre-API 23 path in CameraPopupWidow.
            appData.setCamera(true);
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
            File tempPath = new File(Environment.getExternalStorageDirectory()
                    + "/teampl/");
            File mFile = new File(tempPath, filename_temp);
            if (!tempPath.exists()) {
                tempPath.mkdirs(); //폴더 생성
            }
            mUri = Uri.fromFile(mFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * On grant of the storage request, starts the same camera capture as requestPermission; on
     * denial, shows an explanation only. Other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            // Exactly one granted result is required, matching the single permission requested.
            if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                //권한 허용 시
                appData.initUploadData();
                appData.setCamera(true);
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                File tempPath = new File(Environment.getExternalStorageDirectory()
                        + "/teampl/");
                File mFile = new File(tempPath, filename_temp);
                if (!tempPath.exists()) {
                    tempPath.mkdirs(); //폴더 생성
                }
                mUri = Uri.fromFile(mFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                startActivityForResult(intent, 0);
            }else{
                //권한 거부 시
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.popup_ok, null);
                TextView txt = (TextView) layout.findViewById(R.id.txt);
                txt.setText(this.getResources().getString(R.string.permission_fail_disabled_txt));

                AlertDialog.Builder builder = new AlertDialog.Builder(GroupMeetModActivity.this);
                builder.setView(layout);
                builder.setPositiveButton(this.getResources().getString(R.string.ok_btn),new DialogInterface.OnClickListener() {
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
            }
        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Routes results by request code: 0 camera and 2 album redraw the main image, 3 and 4 redraw
     * the gallery, 5 stores the map coordinates.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result changes nothing, so cancelling the camera leaves isCameraFlag and the
        // image as they were.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 0: //카메라
                    isCameraFlag = true;
                    setImgSetting();
                    break;
                case 2: //앨범
                    isCameraFlag = false;
                    setImgSetting();
                    break;
                // Only redraws the strip from appData's upload lists.
                case 3:
                    setGallery();
                    break;
                case 4:
                    setGallery();
                    break;
                // Missing extras fall back to 0, which the rest of the screen treats as no
                // location.
                case 5:
                    lat = data.getDoubleExtra("lat", 0);
                    lng = data.getDoubleExtra("lng", 0);
                    meet_map_txt.setText(getString(R.string.attach_cmplt));
                    break;
            }
        }
    }

    /**
     * Back asks for confirmation through CancelPopupWidow, and is ignored while another popup is
     * open.
     */
    @Override
    public void onBackPressed(){
        if(!isPopupFlag)
            CancelPopupWidow();
    }

    /**
     * Requests the full meet by gm_idx for the signed-in member into fresh containers; handler
     * case 1 then copies them into appData and redraws the form.
     */
    private void loadMeetDetail(){
        isTouchFlag = true;
        mData = new MeetBean();
        mMemberList = new ArrayList<>();
        mPictureList = new ArrayList<>();

        RbPreference pref = new RbPreference(GroupMeetModActivity.this);

        JSONObject json = new JSONObject();
        try{
            // Requests share one shape: {"url": ..., "params": {"data": {...}}}.
            json.put("url", StaticValue.FR_42208);
            JSONObject data = new JSONObject();
            data.put("gm_idx", gm_idx);
            // The member idx comes from RbPreference, 0 if none is stored.
            data.put("m_idx", pref.getValue("idx", 0));

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(GroupMeetModActivity.this, mHandler).FR_42208(json, mData, mMemberList, mPictureList);
    }

    /**
     * Builds and sends the FR_42220 update from the form: dates as yyyy-MM-dd HH:mm:ss strings,
     * the description with mentions encoded, and each attachment with its add, keep or delete
     * flags.
     */
    private void uploadMeet(){
        isTouchFlag = true;

        Calendar cal = Calendar.getInstance();
        // Current time with seconds fixed at "00"; used as the recruitment start when none was
        // chosen.
        String recent_str = String.format("%s-%s-%s %s:%s:%s",
                "" + cal.get(Calendar.YEAR),
                CommonUtil.addZero(cal.get(Calendar.MONTH) + 1),
                CommonUtil.addZero(cal.get(Calendar.DATE)),
                CommonUtil.addZero(cal.get(Calendar.HOUR_OF_DAY)),
                CommonUtil.addZero(cal.get(Calendar.MINUTE)),
                "00");

        // Month plus one turns the zero-based field into the calendar month, so meet_month 4 is
        // sent as month 5.
        String meet_str = String.format("%s-%s-%s %s:%s:%s",
                "" + meet_year,
                CommonUtil.addZero(meet_month + 1),
                CommonUtil.addZero(meet_day),
                CommonUtil.addZero(meet_hour),
                CommonUtil.addZero(meet_minute),
                "00");

        // Only the date part is set; the time is not needed because end_str writes 23:59 itself.
        Calendar calEnd = Calendar.getInstance();
        calEnd.set(meet_year, meet_month, meet_day);
        if(meet_hour == 23 && meet_minute == 59){
            //미팅 시간이 23:59분 일때
            calEnd.add(Calendar.DATE, 1);//+1하여 하나더한다.
        }
        // The end sent is always 23:59 of the meet day, or of the next day when the meet is at
        // 23:59; the end_ fields picked in the dialogs are not used here.
        String end_str = String.format("%s-%s-%s %s:%s:%s",
                "" + calEnd.get(Calendar.YEAR),
                CommonUtil.addZero(calEnd.get(Calendar.MONTH) + 1),
                CommonUtil.addZero(calEnd.get(Calendar.DATE)),
                "23",
                "59",
                "00");

        String deadline_str = String.format("%s-%s-%s %s:%s:%s",
                "" + deadline_year,
                CommonUtil.addZero(deadline_month + 1),
                CommonUtil.addZero(deadline_day),
                CommonUtil.addZero(deadline_hour),
                CommonUtil.addZero(deadline_minute),
                "00");

        String begin_str = String.format("%s-%s-%s %s:%s:%s",
                "" + begin_year,
                CommonUtil.addZero(begin_month + 1),
                CommonUtil.addZero(begin_day),
                CommonUtil.addZero(begin_hour),
                CommonUtil.addZero(begin_minute),
                "00");

        // Without mention spans the text is sent as is; with spans, text around them is kept and
        // each span is replaced by the delimited m_idx and name that case 50 later parses back.
        String comment_str = "";
        ArrayList<MentionTarget> targetList = new ArrayList<>();
        if(meet_content.getMentionsText().getMentionSpans().isEmpty()) {
            comment_str = meet_content.getText().toString();
        }else {
            int endPrev = 0;
            for(int i = 0 ; i < meet_content.getMentionsText().getMentionSpans().size() ; i++){
                MentionTarget mentionSpan = (MentionTarget) meet_content.getMentionsText().getMentionSpans().get(i).getMention();
                int start = meet_content.getMentionsText().getSpanStart(meet_content.getMentionsText().getMentionSpans().get(i));
                int end = meet_content.getMentionsText().getSpanEnd(meet_content.getMentionsText().getMentionSpans().get(i));
                // Copies the text between the previous span end and this span's start; adjacent
                // spans copy nothing.
                if(start > endPrev){
                    comment_str += meet_content.getText().toString().substring(endPrev, start);
                }
                // For member 7 named Kim this appends "|!@#|7|@#$|Kim|#$%|".
                comment_str += "|!@#|" + mentionSpan.getM_idx() + "|@#$|" + mentionSpan.getName() + "|#$%|";
                // Text after the last span is appended only once, after the final span.
                if(i == meet_content.getMentionsText().getMentionSpans().size() - 1 && meet_content.getText().toString().length() > end){
                    comment_str += meet_content.getText().toString().substring(end);
                }
                // Repeated mentions of one member are listed once in the toast, matched by m_idx.
                boolean isAdd = true;
                if(!targetList.isEmpty()) {
                    for (int j = 0; j < targetList.size(); j++) {
                        if (targetList.get(j).getM_idx() == mentionSpan.getM_idx()) {
                            isAdd = false;
                        }
                    }
                }
                if(isAdd)
                    targetList.add(mentionSpan);
                endPrev = end;
            }

            // Names are joined with ", " in order of first mention.
            String target = "";
            if(!targetList.isEmpty()){
                for(int i = 0 ; i < targetList.size() ; i++){
                    if(i == 0){
                        target += targetList.get(i).getName();
                    }else{
                        target += ", " + targetList.get(i).getName();
                    }
                }
            }
            if(!target.equals("")){
                // The joined names replace the "ABC" placeholder in the mention_called string.
                Toast.makeText(GroupMeetModActivity.this, getString(R.string.mention_called).replace("ABC", target), Toast.LENGTH_SHORT).show();
            }
        }

        RbPreference pref = new RbPreference(GroupMeetModActivity.this);

        JSONObject json = new JSONObject();
        try{
            json.put("url", StaticValue.FR_42220);
            JSONObject data = new JSONObject();
            data.put("gm_idx", gm_idx);
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("title", meet_title.getText().toString());
            data.put("meet_date", meet_str);
            data.put("end_date", end_str);
            data.put("meet_place", meet_location.getText().toString());
            data.put("address", address);
            data.put("country", meet_country_txt.getTag().toString());
            data.put("city", meet_city_txt.getTag().toString());
            data.put("lat", lat);
            data.put("lng", lng);
            // A blank head count is sent as the 100 maximum.
            if(meet_join_people_txt.getText().toString().trim().equals(""))
                data.put("meet_people", "100");
            else
                data.put("meet_people", meet_join_people_txt.getText().toString());
            if (age_yon) {
                data.put("age_yon", "1");
                data.put("age_str", "");
                data.put("age_end", "");
            } else {
                data.put("age_yon", "0");
                data.put("age_str", age_str);
                data.put("age_end", age_end);
            }
            // A blank amount is sent as money 0 with code "3"; otherwise the amount and the option
            // tag are sent together.
            if(meet_money.getText().toString().trim().equals("")){
                data.put("meet_money", "0");
                data.put("money_code", "3");
            }else{
                data.put("meet_money", meet_money.getText().toString());
                data.put("money_code", money_code.getTag().toString());
            }
            data.put("join_star", "0");
            // A blank member list label sends "0"; otherwise its tag is sent.
            if(meet_join_list_txt.getText().toString().equals(""))
                data.put("open_private", "0");
            else
                data.put("open_private", meet_join_list_txt.getTag().toString());
            data.put("description", comment_str);
            if(video_url.equals(""))
                data.put("video_url", "");
            else
                data.put("video_url", "http://" + video_url.replace("http://", "").replace("https://", ""));
            // Without a deadline, the meet start is sent as the deadline.
            if(deadline_date_txt.getText().toString().trim().equals(""))
                data.put("deadline_date", meet_str);
            else
                data.put("deadline_date", deadline_str);
            // Without a start date, the current time from recent_str is sent.
            if(begin_date_txt.getText().toString().trim().equals(""))
                data.put("begin_date", recent_str);
            else
                data.put("begin_date", begin_str);
            // Either count blank means no split by sex: code "1" with both maximums 0.
            if(meet_join_man.getText().toString().trim().equals("") || meet_join_woman.getText().toString().trim().equals("")){
                data.put("join_sex_code", "1");
                data.put("max_man_num", "0");
                data.put("max_woman_num", "0");
            }else {
                data.put("join_sex_code", "0");
                data.put("max_man_num", meet_join_man.getText().toString());
                data.put("max_woman_num", meet_join_woman.getText().toString());
            }
            data.put("member_public_code", meet_join_public_txt.getTag().toString());
            // Main image precedence: the first album pick, then the camera file, else an empty
            // name.
            if(appData.getUploadData() != null && appData.getUploadData().size() > 0){
                data.put("main_img", appData.getUploadData().get(0).getUpload_filename());
            }else if(isCameraFlag){
                data.put("main_img", "img_" + filename);
            }else {
                data.put("main_img", "");
            }
            // One array holds videos (file_flag false) and pictures (file_flag true).
            JSONArray subdata = new JSONArray();
            if(appData.getUploadVideoData() != null) {
                for (int i = 0; i < appData.getUploadVideoData().size(); i++) {
                    // Server items send their gmp_idx with mod and delete flags; new items are
                    // sent only once isUploadFlag is set, with gmp_idx 0, and other items are left
                    // out.
                    if (appData.getUploadVideoData().get(i).isMod()) {
                        JSONObject obj = new JSONObject();
                        obj.put("file_flag", false);
                        obj.put("main_img", appData.getUploadVideoData().get(i).getUpload_filename());
                        obj.put("main_img_thumb", appData.getUploadVideoData().get(i).getUpload_filename_thumb());
                        obj.put("gmp_idx", appData.getUploadVideoData().get(i).getIdx());
                        obj.put("mod_flag", appData.getUploadVideoData().get(i).isMod());
                        obj.put("del_flag", appData.getUploadVideoData().get(i).isDelete());
                        subdata.put(obj);
                    }else if (appData.getUploadVideoData().get(i).isUploadFlag()) {
                        JSONObject obj = new JSONObject();
                        obj.put("file_flag", false);
                        obj.put("main_img", appData.getUploadVideoData().get(i).getUpload_filename());
                        obj.put("main_img_thumb", appData.getUploadVideoData().get(i).getUpload_filename_thumb());
                        obj.put("gmp_idx", 0);
                        obj.put("mod_flag", false);
                        obj.put("del_flag", false);
                        subdata.put(obj);
                    }
                }
            }
            // Picture entries carry no thumbnail field, unlike video entries.
            if(appData.getUploadData2() != null) {
                for (int i = 0; i < appData.getUploadData2().size(); i++) {
                    if (appData.getUploadData2().get(i).isMod()) {
                        JSONObject obj = new JSONObject();
                        obj.put("file_flag", true);
                        obj.put("main_img", appData.getUploadData2().get(i).getUpload_filename());
                        obj.put("gmp_idx", appData.getUploadData2().get(i).getIdx());
                        obj.put("mod_flag", appData.getUploadData2().get(i).isMod());
                        obj.put("del_flag", appData.getUploadData2().get(i).isDelete());
                        subdata.put(obj);
                    } else if (appData.getUploadData2().get(i).isUploadFlag()) {
                        JSONObject obj = new JSONObject();
                        obj.put("file_flag", true);
                        obj.put("main_img", appData.getUploadData2().get(i).getUpload_filename());
                        obj.put("gmp_idx", 0);
                        obj.put("mod_flag", false);
                        obj.put("del_flag", false);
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
        CommonAsyncTask.getInstance(GroupMeetModActivity.this, mHandler).FR_42220(json);
    }

    /**
     * Requests the members that can be mentioned in group g_idx; handler case 50 builds the
     * mention UI once it returns.
     */
    private void loadMentionTargets(String keyword){
        Log.d(StaticValue.TAG, "keyword: " + keyword);
        // A fresh list is made each call; it is handed to the request, and case 50 builds
        // mMentionTargets from it.
        mMentionListData = new ArrayList<>();
        isTouchFlag = true;

        JSONObject json = new JSONObject();
        try{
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
        CommonAsyncTask.getInstance(GroupMeetModActivity.this, mHandler).FR_45102(json, mMentionListData);
    }

    /**
     * Replaces the adapter with the new suggestions and shows the list only when there is at least
     * one; before case 50 runs, mMentionList is null and results are dropped.
     */
    @Override
    public void onReceiveSuggestionsResult(@NonNull SuggestionsResult result, @NonNull String bucket) {
        if(mMentionList != null) {
            List<? extends Suggestible> suggestions = result.getSuggestions();

            mMentionAdapter = new MentionAdapter(GroupMeetModActivity.this, result.getSuggestions(), mHandler, meet_content, 0);
            mMentionList.setAdapter(mMentionAdapter);

            displaySuggestions(suggestions != null && suggestions.size() > 0);
            mMentionList.setSelection(0);
        }
    }

    /**
     * Shows or hides the suggestion list together with its divider line, mention_line.
     */
    @Override
    public void displaySuggestions(boolean display) {
        View mention_line = findViewById(R.id.mention_line);
        if (display) {
            mMentionList.setVisibility(View.VISIBLE);
            mention_line.setVisibility(View.VISIBLE);
        } else {
            mMentionList.setVisibility(View.GONE);
            mention_line.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isDisplayingSuggestions() {
        return mMentionList.getVisibility() == View.VISIBLE;
    }
}
