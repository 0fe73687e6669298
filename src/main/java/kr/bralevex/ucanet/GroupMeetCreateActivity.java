/*
 * Lets a user compose a new group meet and submit it from the create menu item. The form covers
 * the title, the meet, end, deadline and begin dates and times, the place, limits, fee,
 * registration mode, media and a description with @-mentions. Form state is split three ways: view
 * text and tags hold codes, int fields hold date parts, and the shared ApplicationData holds the
 * upload lists and registration and pay values. Submission runs isCheck, then isCheckReg, then
 * setUploadData, which hands mHandler to the upload routine; a 4000 message on that handler runs
 * submitMeet, and message 1 opens the created meet. isTouchFlag and isPopupFlag are re-entry
 * guards that keep to one picker or popup at a time.
 */
package kr.bralevex.ucanet;

import android.Manifest;
import android.annotation.SuppressLint;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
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
import kr.bralevex.ucanet.beans.MemberBean;
import kr.bralevex.ucanet.beans.PopupListBean;
import kr.bralevex.ucanet.beans.VideoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMeetCreateActivity extends AppCompatActivity implements SuggestionsResultListener, SuggestionsVisibilityManager {
    /**
     * Application-wide state shared with the album, upload and request helpers. submitMeet reads
     * back from it the main-image list, the attachment image list, the video list, join_reg,
     * reg_text and the pay fields.
     */
    private ApplicationData appData;
    private ActionBar actionBar;
    private ImageView img;
    private EditText meet_title;
    /**
     * Each picker opens from a row view; these text views show what was picked, and several also
     * carry a code in their tag.
     */
    private TextView meet_date_txt, meet_time_txt, meet_country_txt, meet_city_txt, meet_location,meet_tel_txt,meet_map_txt;
    private TextView end_date_txt, end_time_txt;
    private TextView meet_join_people_txt, meet_join_list_txt,
            meet_join_age_txt, meet_join_public_txt,
            money_code;
    private TextView deadline_date_txt, deadline_time_txt,
            begin_date_txt, begin_time_txt;
    /**
     * meet_money is the fee amount field, shown only for fee type 1. meet_join_man and
     * meet_join_woman hold per-sex caps. reg_text3 holds the link for registration mode 2.
     */
    private EditText meet_money,meet_join_man, meet_join_woman,reg_text3,reg_text4;
    /**
     * Description field with mention spans; submitMeet encodes those spans inline into the
     * description string.
     */
    private MentionsEditText meet_content;
    /**
     * Meet date and time parts. Months are zero-based as in Calendar, so 1 is added wherever they
     * are formatted for display or for the request.
     */
    private int meet_year, meet_month, meet_day;
    private int meet_hour, meet_minute;
    /**
     * Deadline parts. When the deadline text is left blank, submitMeet sends the meet time instead
     * and ignores these values.
     */
    private int deadline_year, deadline_month, deadline_day;
    private int deadline_hour, deadline_minute;
    /**
     * Begin parts, seeded to the current time in init. When the begin text is blank, submitMeet
     * sends the current time instead.
     */
    private int begin_year, begin_month, begin_day, begin_hour, begin_minute;
    /**
     * End parts, used as bounds by the end pickers. submitMeet does not read them; it derives
     * end_date from the meet day.
     */
    private int end_year, end_month, end_day, end_hour, end_minute;
    private ImageView meet_sex_help, meet_public_help;
    private LinearLayout detail_view2,detail_view3,detail_layout2,detail_layout3;
    private ImageView detail_img2,detail_img3;
    private ProgressDialog mProgressDialog;
    /**
     * Re-entry guard. While it is true, clickListener ignores taps and onOptionsItemSelected
     * returns false. It is set before a picker or a validation runs. Dialog callbacks, handler
     * messages 50, 51, 9000 and 9999, and failed validations clear it.
     */
    private boolean isTouchFlag = false;
    /**
     * isPopupFlag blocks a second popup while one is up, and it also makes onBackPressed do
     * nothing. isGpsEditFlag marks a trip to the location settings screen, so onResume can show a
     * short loading dialog on return.
     */
    private boolean isPopupFlag = false, isGpsEditFlag = false ;
    /**
     * True when the main image came from the camera capture at mUri rather than from the album
     * list. It selects both the preview source and the upload routine.
     */
    private boolean isCameraFlag = false;
    /**
     * Group index from the launching intent, 0 when absent. It is sent with the meet and with the
     * member search, and passed on to the detail screens.
     */
    private int g_idx;
    /**
     * File URI handed to the camera as EXTRA_OUTPUT. setImgSetting and setUploadData read it back
     * once the capture returns.
     */
    private Uri mUri;
    /**
     * Selectors passed to OpenDateDialog and OpenTimeDialog, so one callback can serve all four
     * date/time pairs.
     */
    private final int MEET_DIALOG = 0, END_DIALOG = 1, DEADLINE_DIALOG = 2,
            BEGIN_DIALOG = 3;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 102;
    /**
     * filename is generated per submission in setUploadData and reused by submitMeet, with an img_
     * prefix, as main_img for camera shots. video_url holds the link entered in VideoPopupWidow
     * and is empty when there is none.
     */
    private String filename,video_url = "";
    private RelativeLayout meet_join_list,  meet_join_age,meet_join_people, meet_join_public;
    /**
     * Age range typed in AgePopupWidow. It is used only when age_yon is false, because age_yon
     * true means no age limit.
     */
    private  int age_str,age_end;
    private  boolean age_yon = true;
    /**
     * Backing list for whichever select popup opened last. Each popup rebuilds it, and that
     * popup's item listener reads it by position.
     */
    private ArrayList<PopupListBean> mPopupListData;
    /**
     * Map coordinates returned by MapSelectActivity. 0 means no location; the map button treats a
     * place as set only when both values are non-zero.
     */
    private double lat = 0, lng = 0;
    /**
     * Free-text address. Only PlacePopupWidow sets it, and submitMeet sends it as address.
     */
    private String address = "";
    /**
     * mMentionList and mMentionTargets are assigned only when the handler gets message 50, after
     * the member search. Suggestion callbacks that touch them depend on that step having run.
     */
    private ListView mMentionList;
    private MentionTarget.MentionTargetLoader mMentionTargets;
    private MentionAdapter mMentionAdapter;
    private ArrayList<MemberBean> mMentionListData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_meet_create);
        appData = (ApplicationData) getApplicationContext();
        // Clears upload lists that an earlier screen may have left in the shared application
        // object, so only media picked here is uploaded and sent.
        appData.initUploadData();
        appData.initUploadData2();
        appData.initUploadVideoData();
        // Starts with registration mode 0 and payment code 4. submitMeet sends these unless
        // RegPopupWindow changes join_reg.
        appData.setJoin_reg(0);
        appData.setPay_code(4);
        init();
        // An empty keyword loads the whole member list for mention suggestions. isTouchFlag stays
        // raised until the handler receives 50.
        searchMentionMembers("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set only when the user chose to open location settings from the map dialog.
        // On return, a loading dialog is shown and handler message 30 closes it 3000 ms later.
        if(isGpsEditFlag){
            isGpsEditFlag = false;
            mProgressDialog = ProgressDialog.show(this, "", getResources().getText(R.string.loading),true);
            mHandler.sendEmptyMessageDelayed(30,3000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases drawable callbacks and detaches the view tree before the fields are nulled, so
        // that views held by the layout do not keep the activity reachable.
        unbindDrawables(findViewById(R.id.layout));
        actionBar = null;
        img = null;
        meet_title=null;
        meet_date_txt = null;
        meet_time_txt = null;
        end_date_txt = null;
        end_time_txt = null;
        meet_country_txt=null;
        meet_city_txt=null;
        meet_location = null;
        meet_content = null;
        meet_map_txt = null;
        detail_view2= null;
        detail_img2= null;
        detail_layout2= null;
        meet_join_people= null;
        meet_join_people_txt = null;
        meet_join_age= null;
        meet_join_age_txt = null;
        meet_money=null;
        money_code = null;
        meet_join_list=null;
        meet_join_list_txt=null;
        deadline_date_txt = null;
        deadline_time_txt = null;
        begin_date_txt = null;
        begin_time_txt = null;
        meet_join_man = null;
        meet_join_woman = null;
        meet_join_public = null;
        meet_join_public_txt = null;
        detail_view3 = null;
        detail_img3= null;
        detail_layout3= null;
        meet_sex_help = null;
        meet_public_help = null;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        meet_tel_txt = null;
        reg_text3 = null;
        reg_text4 = null;
        mMentionList = null;
    }

    /**
     * Walks the view tree depth first, clearing each background's callback and then emptying each
     * container. AdapterView is left out because its removeAllViews throws
     * UnsupportedOperationException; its children are managed by its adapter.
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
     * Reads g_idx, sets up the action bar, seeds every date/time field, binds the controls to
     * clickListener and fills country and city from saved preferences. It must run after
     * setContentView and before searchMentionMembers, which reads g_idx.
     */
    private void init() {
        // Missing extra gives 0, which is then sent as the group index in both requests.
        g_idx = getIntent().getIntExtra("g_idx", 0);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        // A transparent logo and icon keep the home slot present while drawing nothing.
        actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setTitle(getResources().getText(R.string.group_meet_create2));

        // All four dates start at today.
        GregorianCalendar mDateTime = new GregorianCalendar();
        begin_year = deadline_year = end_year = meet_year = mDateTime.get(GregorianCalendar.YEAR);
        begin_month = deadline_month = end_month = meet_month = mDateTime.get(GregorianCalendar.MONTH);
        begin_day = deadline_day = end_day = meet_day = mDateTime.get(GregorianCalendar.DATE);
        // Meet and deadline times start at the next whole hour, e.g. 14:37 gives 15:00. From 23:00
        // there is no next hour left today, so 23:59 is used instead. End starts at 23:59 and
        // begin at the current time.
        if(mDateTime.get(GregorianCalendar.HOUR_OF_DAY) < 23){
            meet_hour = deadline_hour  = mDateTime.get(GregorianCalendar.HOUR_OF_DAY)+1;
            deadline_minute = 0;
            meet_minute = 0;
        }
        else{
            meet_hour = deadline_hour  = 23;
            deadline_minute = 59;
            meet_minute = 59;
        }
        end_hour = 23;
        begin_hour = mDateTime.get(GregorianCalendar.HOUR_OF_DAY);
        end_minute = 59;
        begin_minute = mDateTime.get(GregorianCalendar.MINUTE);

        img = (ImageView) findViewById(R.id.img);
        img.setOnClickListener(clickListener);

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
        meet_content = (MentionsEditText)findViewById(R.id.meet_content);
        View meet_map = findViewById(R.id.meet_map);
        meet_map_txt =( TextView)findViewById(R.id.meet_map_txt);
        View meet_tel = findViewById(R.id.meet_tel);
        meet_tel_txt = (TextView) findViewById(R.id.meet_tel_txt);
        // Watches mention insertion in the description; removal callbacks are left empty.
        meet_content.addMentionWatcher(new MentionsEditText.MentionWatcher() {
            @Override
            public void onMentionAdded(@NonNull Mentionable mention, @NonNull String text, final int start, final int end) {
                // Inserts a space after a new mention, so that further typing starts a new word
                // instead of extending the mention. The 100 ms delay lets the mention edit finish
                // before the text changes again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        meet_content.getText().insert(end, " ");
                    }
                }, 100);
            }
            @Override
            public void onMentionDeleted(@NonNull Mentionable mention, @NonNull String text, int start, int end) { }
            @Override
            public void onMentionPartiallyDeleted(@NonNull Mentionable mention, @NonNull String text, int start, int end) { }
        });

        // All these rows share clickListener, which dispatches on the view id.
        meet_date.setOnClickListener(clickListener);
        meet_time.setOnClickListener(clickListener);
        end_date.setOnClickListener(clickListener);
        end_time.setOnClickListener(clickListener);
        meet_country.setOnClickListener(clickListener);
        meet_city.setOnClickListener(clickListener);
        meet_map.setOnClickListener(clickListener);
        meet_tel.setOnClickListener(clickListener);

        GregorianCalendar calendar = new GregorianCalendar();
        calendar.set(meet_year, meet_month, meet_day, meet_hour, meet_month);
        // Shows the seeded meet date as Y. M. D. (weekday), with the month shifted to 1-based for
        // display.
        String mString = String.format("%d. %d. %d. (%s)", meet_year, meet_month + 1, meet_day, CommonUtil.getDayOfWeek(calendar.get(calendar.DAY_OF_WEEK),this));
        meet_date_txt.setText(mString);
        String apm; int hour;
        // Converts the 24-hour value to a 12-hour clock with an AM/PM label: 0 becomes 12 AM, 12
        // stays 12 PM, and 15 becomes 3 PM. Every time-picker branch repeats the same conversion.
        if(meet_hour<12){
            apm = getString(R.string.am_txt);
            if(meet_hour == 0) hour = 12;
            else  hour = meet_hour;
        }
        else{
            apm =  getString(R.string.pm_txt);
            if(meet_hour == 12) hour = meet_hour;
            else  hour = meet_hour - 12;
        }
        mString = String.format("%s %d:%s", apm, hour, CommonUtil.addZero(meet_minute));
        meet_time_txt.setText(mString);

        View meet_picture = findViewById(R.id.meet_picture);
        View meet_video = findViewById(R.id.meet_video);
        meet_picture.setOnClickListener(clickListener);
        meet_video.setOnClickListener(clickListener);

        detail_view2 = (LinearLayout)findViewById(R.id.detail_view2);
        detail_view2.setOnClickListener(clickListener);
        detail_img2 = (ImageView)findViewById(R.id.detail_img2);
        detail_layout2 = (LinearLayout)findViewById(R.id.detail_layout2);
        meet_join_people = (RelativeLayout) findViewById(R.id.meet_join_people);
        meet_join_age = (RelativeLayout) findViewById(R.id.meet_join_age);
        meet_join_people_txt = (TextView) findViewById(R.id.meet_join_people_txt);
        meet_join_age_txt = (TextView) findViewById(R.id.meet_join_age_txt);
        meet_join_people.setOnClickListener(clickListener);
        meet_join_age.setOnClickListener(clickListener);

        // The fee starts as free. Tag 0 is the code of the first MoneySelectPopupWidow entry, and
        // the amount is 0.
        money_code = (TextView) findViewById(R.id.money_code);
        meet_money=(EditText)findViewById(R.id.meet_money);
        money_code.setText(getResources().getString(R.string.free_txt));
        money_code.setTag("0");
        meet_money.setText("0");
        ImageView money_select = (ImageView) findViewById(R.id.money_select);
        money_code.setOnClickListener(clickListener);
        money_select.setOnClickListener(clickListener);
        meet_join_list = (RelativeLayout) findViewById(R.id.meet_join_list);
        meet_join_list.setOnClickListener(clickListener);
        meet_join_list_txt = (TextView) findViewById(R.id.meet_join_list_txt);
        // The hint shows the first MEET_LIST_TXT entry but the tag stays unset. submitMeet sends
        // open_private 0 while this text is empty, so the tag is never read before a choice is
        // made.
        meet_join_list_txt.setHint(getResources().getStringArray(R.array.MEET_LIST_TXT)[0]);

        View deadline_date = findViewById(R.id.deadline_date);
        View deadline_time = findViewById(R.id.deadline_time);
        View begin_date = findViewById(R.id.begin_date);
        View begin_time = findViewById(R.id.begin_time);
        deadline_date_txt = (TextView) findViewById(R.id.deadline_date_txt);
        deadline_time_txt = (TextView) findViewById(R.id.deadline_time_txt);
        begin_date_txt = (TextView) findViewById(R.id.begin_date_txt);
        begin_time_txt = (TextView) findViewById(R.id.begin_time_txt);
        deadline_date.setOnClickListener(clickListener);
        deadline_time.setOnClickListener(clickListener);
        begin_date.setOnClickListener(clickListener);
        begin_time.setOnClickListener(clickListener);

        meet_join_man=(EditText)findViewById(R.id.meet_join_man);
        meet_join_woman=(EditText)findViewById(R.id.meet_join_woman);
        meet_join_public  = (RelativeLayout)findViewById(R.id.meet_join_public);
        meet_join_public_txt = (TextView)findViewById(R.id.meet_join_public_txt);
        meet_join_public.setOnClickListener(clickListener);
        // Keeps man plus woman equal to the people limit whenever the man field's focus changes. A
        // numeric man value is capped at the limit and the woman field gets the remainder: with
        // limit 10, man 12 gives man 10 and woman 0, while man 4 gives woman 6. A blank limit or
        // blank man field clears both fields.
        meet_join_man.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(meet_join_people_txt.getText().toString().trim().equals("") ){
                    meet_join_man.setText("");
                    meet_join_woman.setText("");
                }
                else{
                    if(!meet_join_man.getText().toString().trim().equals("") ){
                        int people = Integer.parseInt(meet_join_people_txt.getText().toString());
                        if(people<Integer.parseInt(meet_join_man.getText().toString())){
                            meet_join_man.setText(""+people);
                        }
                        meet_join_woman.setText(""+(people-Integer.parseInt(meet_join_man.getText().toString())));
                    }
                    else{
                        meet_join_man.setText("");
                        meet_join_woman.setText("");
                    }
                }
            }
        });
        // Mirror of the listener above with the roles swapped: the woman count is capped and the
        // man field gets the remainder.
        meet_join_woman.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(meet_join_people_txt.getText().toString().trim().equals("") ){
                    meet_join_man.setText("");
                    meet_join_woman.setText("");
                }
                else {
                    if (!meet_join_woman.getText().toString().trim().equals("")) {
                        int people = Integer.parseInt(meet_join_people_txt.getText().toString());
                        if (people < Integer.parseInt(meet_join_woman.getText().toString())) {
                            meet_join_woman.setText("" + people);
                        }
                        meet_join_man.setText("" + (people - Integer.parseInt(meet_join_woman.getText().toString())));
                    } else {
                        meet_join_man.setText("");
                        meet_join_woman.setText("");
                    }
                }
            }
        });

        // Help icons open drop-down bubbles that explain the sex split and member visibility.
        meet_sex_help = (ImageView) findViewById(R.id.meet_sex_help);
        meet_public_help = (ImageView) findViewById(R.id.meet_public_help);
        meet_sex_help.setOnClickListener(clickListener);
        meet_public_help.setOnClickListener(clickListener);
        View meet_reg = findViewById(R.id.meet_reg);
        meet_reg.setOnClickListener(clickListener);
        reg_text3 = (EditText)findViewById(R.id.reg_text3);
        reg_text4 = (EditText)findViewById(R.id.reg_text4);

        // Country and city default to values saved in preferences. The tag carries the code that
        // isCheck requires and submitMeet sends; the text is only the shown name.
        RbPreference pref = new RbPreference(this);
        meet_country_txt.setText(pref.getValue("country",""));
        meet_country_txt.setTag(pref.getValue("country_code",""));
        meet_city_txt.setText(pref.getValue("location",""));
        meet_city_txt.setTag(pref.getValue("location_code",""));
    }

    /**
     * Rebuilds the attachment strip from the shared lists each time it is called, clearing old
     * rows first; videos are added before images. Each row keeps its bean in its tag, so the tap
     * handler can open the matching delete popup. Taps are ignored while another popup is up.
     */
    private void setGallery() {
        LinearLayout gallery = (LinearLayout) findViewById(R.id.gallery);
        TextView meet_picture_txt = (TextView) findViewById(R.id.meet_picture_txt);
        gallery.removeAllViews();
        gallery.setVisibility(View.GONE);
        meet_picture_txt.setText("");
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Video rows use the system MICRO_KIND thumbnail looked up by video id. When none is found
        // the row stays without an image.
        if (appData.getUploadVideoData() != null) {
            for (int i = 0; i < appData.getUploadVideoSize(); i++) {

                View child = inflater.inflate(R.layout.list_row_album_delete_small, null);
                ImageView img = (ImageView) child.findViewById(R.id.img);
                child.setTag(appData.getUploadVideoData().get(i));
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = true;
                options.inSampleSize = 1;
                ContentResolver cr = getContentResolver();
                final Bitmap bitmap  = MediaStore.Video.Thumbnails.getThumbnail(cr, appData.getUploadVideoData().get(i).getVideoId(), MediaStore.Video.Thumbnails.MICRO_KIND, options);
                if (bitmap != null) img.setImageBitmap(bitmap);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isPopupFlag)
                            Delete2PopupWidow(v,(VideoBean) v.getTag());
                    }
                });
                gallery.addView(child);
            }
        }
        // The strip is shown and the attached label set when the image list or the video list has
        // entries.
        if (appData.getUploadData2() != null) {
            if (appData.getUploadData2().size() > 0 || (appData.getUploadVideoData() != null && appData.getUploadVideoSize() > 0)) {
                gallery.setVisibility(View.VISIBLE);
                meet_picture_txt.setText(getString(R.string.attach_cmplt));
            }

            for (int i = 0; i < appData.getUploadData2().size(); i++) {

                View child = inflater.inflate(R.layout.list_row_album_delete_small, null);
                ImageView img = (ImageView) child.findViewById(R.id.img);
                child.setTag(appData.getUploadData2().get(i));
                String realImagePath = appData.getUploadData2().get(i).getData();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = true;
                options.inSampleSize = 1;
                ContentResolver cr = getContentResolver();
                // The image id is stored as a string in the bean and parsed here for the thumbnail
                // lookup. A thumbnail that is found is rotated using the file's path; otherwise
                // the whole file is decoded in its place.
                int id = Integer.parseInt(appData.getUploadData2().get(i).getId());
                Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id,MediaStore.Images.Thumbnails.MICRO_KIND, options);
                if (bitmap != null) img.setImageBitmap( ImageUtil.Rotate(bitmap, realImagePath));
                else{
                    options.inSampleSize = 1;
                    img.setImageBitmap(BitmapFactory.decodeFile(realImagePath,options));
                }
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isPopupFlag)
                            DeletePopupWidow(v,(AlbumImageBean) v.getTag());
                    }
                });
                gallery.addView(child);
            }
        }
    }

    /**
     * Shows the chosen main image in img. The source is the camera file when isCameraFlag is set,
     * otherwise the first album entry; with neither, the preview is left unchanged.
     */
    private void setImgSetting(){
        if (isCameraFlag || appData.getUploadData().size() >= 1) {

            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String imgPath;
            if (isCameraFlag)  imgPath = mUri.getPath();
            else  imgPath = appData.getUploadData().get(0).getData();

            // A null bitmap, such as when the file cannot be decoded, leaves the previous preview
            // in place.
            Bitmap o = BitmapFactory.decodeFile(imgPath);
            if (o != null) {
                float oWidth = o.getWidth();
                float oHeight = o.getHeight();
                float rWidth = oWidth, rHeight = oHeight;
                Log.d(StaticValue.TAG, "oWidth: " + oWidth);
                Log.d(StaticValue.TAG, "oHeight: " + oHeight);
                // Bitmaps over 2560 px on either side are scaled down with the aspect ratio kept,
                // the longer side becoming 2560. 4000×3000 becomes 2560×1920, and 3000×4000
                // becomes 1920×2560. Smaller images keep their size.
                if(oWidth > 2560 || oHeight>2560){
                    if(oWidth>=oHeight){
                        rHeight = (oHeight/oWidth) * 2560;
                        rWidth = 2560;
                    }
                    else{
                        rWidth = (oWidth/oHeight) * 2560;
                        rHeight = 2560;
                    }
                }
                Log.d(StaticValue.TAG, "rWidth: " + rWidth);
                Log.d(StaticValue.TAG, "rHeight: " + rHeight);
                // Filtering is enabled for a smoother downscale; the scaled copy is then passed to
                // ImageUtil.Rotate with the same file path.
                final Bitmap r = Bitmap.createScaledBitmap(o, (int) rWidth , (int) rHeight, true);
                img.setImageBitmap(ImageUtil.Rotate(r, imgPath));
            }

            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Starts the upload step of submission behind a non-cancelable progress dialog. The camera
     * route passes mUri and the new filename; the album route passes the main-image list instead.
     * Both pass mHandler, the video list and the attachment list. submitMeet later reads the
     * upload flags and uploaded names back from those same lists.
     */
    private void setUploadData() {
        // A new random name per submission. submitMeet sends it, prefixed with img_, when the main
        // image came from the camera.
        filename = CommonUtil.getUuid() + ".jpg";
        mProgressDialog = ProgressDialog.show(this, "", getResources().getText(R.string.loading), true);
        if (isCameraFlag)
            CommonUtil.FtpMeetUpload2(this, mHandler, appData.getUploadVideoData(), mUri, filename, appData.getUploadData2());
        else
            CommonUtil.FtpMeetUpload(this, mHandler, appData.getUploadVideoData(), appData.getUploadData(), appData.getUploadData2());
    }

    /**
     * Validates the form in screen order and stops at the first problem with a toast and a focus
     * move. isTouchFlag is raised for the whole run and cleared on failure. On success it stays
     * raised, so the menu ignores taps during the upload until handler message 9000 or 9999 clears
     * it.
     */
    private boolean isCheck() {
        isTouchFlag = true;
        if (meet_title.getText().toString().trim().equals("")) {
            Toast.makeText(this, getResources().getText(R.string.group_meet_check1), Toast.LENGTH_SHORT).show();
            meet_title.requestFocus();
            isTouchFlag = false;
            return false;
        } else if (meet_date_txt.getText().toString().trim().equals("")) {
            Toast.makeText(this, getResources().getText(R.string.group_meet_check2), Toast.LENGTH_SHORT).show();
            meet_date_txt.requestFocus();
            isTouchFlag = false;
            return false;
        } else if(meet_time_txt.getText().toString().trim().equals("")) {
            Toast.makeText(this, getResources().getText(R.string.group_meet_check2_2), Toast.LENGTH_SHORT).show();
            meet_time_txt.requestFocus();
            isTouchFlag = false;
            return false;
        }
        // Deadline and begin are optional but all-or-nothing: once either the date or the time
        // text is filled, the other must be too.
        if ( !deadline_date_txt.getText().toString().trim().equals("") || !deadline_time_txt.getText().toString().trim().equals("")) {
            if( deadline_date_txt.getText().toString().trim().equals("")){
                Toast.makeText(this, getResources().getText(R.string.group_meet_check9), Toast.LENGTH_SHORT).show();
                deadline_date_txt.requestFocus();
                isTouchFlag = false;
                return false;
            }
            else if( deadline_time_txt.getText().toString().trim().equals("")){
                Toast.makeText(this, getResources().getText(R.string.group_meet_check10), Toast.LENGTH_SHORT).show();
                deadline_date_txt.requestFocus();
                isTouchFlag = false;
                return false;
            }
        }
        if ( !begin_date_txt.getText().toString().trim().equals("") || !begin_time_txt.getText().toString().trim().equals("")) {
            if( begin_date_txt.getText().toString().trim().equals("")){
                Toast.makeText(this, getResources().getText(R.string.group_meet_check9_2), Toast.LENGTH_SHORT).show();
                begin_date_txt.requestFocus();
                isTouchFlag = false;
                return false;
            }
            else if( begin_time_txt.getText().toString().trim().equals("")){
                Toast.makeText(this, getResources().getText(R.string.group_meet_check10_2), Toast.LENGTH_SHORT).show();
                begin_date_txt.requestFocus();
                isTouchFlag = false;
                return false;
            }
        }
        // Country and city are checked by tag, which holds the code, and not by the shown text.
        if (meet_country_txt.getTag().toString().trim().equals("")) {
            Toast.makeText(this, getResources().getText(R.string.group_meet_check4_3), Toast.LENGTH_SHORT).show();
            meet_country_txt.requestFocus();
            isTouchFlag = false;
            return false;
        } else if (meet_city_txt.getTag().toString().trim().equals("")) {
            Toast.makeText(this, getResources().getText(R.string.group_meet_check4_2), Toast.LENGTH_SHORT).show();
            meet_city_txt.requestFocus();
            isTouchFlag = false;
            return false;
        } else if (meet_location.getText().toString().trim().equals("")) {
            Toast.makeText(this, getResources().getText(R.string.group_meet_check4), Toast.LENGTH_SHORT).show();
            meet_location.requestFocus();
            isTouchFlag = false;
            return false;
        }
        // A blank limit passes and is later sent as 100; a typed limit must lie in 1..100.
        if (!meet_join_people_txt.getText().toString().trim().equals("")) {
            int people = Integer.parseInt(meet_join_people_txt.getText().toString());
            if (people < 1 || people > 100) {
                Toast.makeText(this, getResources().getText(R.string.group_meet_check5), Toast.LENGTH_SHORT).show();
                meet_join_people.requestFocus();
                isTouchFlag = false;
                return false;
            }
        }if (!meet_money.getText().toString().trim().equals("")) {
        int money = Integer.parseInt(meet_money.getText().toString());
        if(money_code.getTag().toString().equals("1") && (money < 1000 || money > 1000000)){
            Toast.makeText(this, getResources().getText(R.string.group_meet_check7), Toast.LENGTH_SHORT).show();
            meet_money.requestFocus();
            isTouchFlag = false;
            return false;
        }
    }

        return true;
    }

    /**
     * Checks the extra value a registration mode needs and copies it into appData.reg_text, which
     * submitMeet sends only for modes 2 and 3. Mode 2 needs a valid URL in reg_text3; mode 3 needs
     * a phone number set through TelWindowPopup. Any other mode passes unchanged.
     */
    private boolean isCheckReg(){
        isTouchFlag = true;
        if(appData.getJoin_reg()== 2){
            if(reg_text3.getText().toString().trim().equals("") || !CommonUtil.isValidUrl(reg_text3.getText().toString())){
                reg_text3.requestFocus();
                Toast.makeText(this, getResources().getText(R.string.meet_intro_check2), Toast.LENGTH_SHORT).show();
                isTouchFlag = false;
                return false;
            }
            else appData.setReg_text(reg_text3.getText().toString());
        }
        if(appData.getJoin_reg()== 3){
            if(meet_tel_txt.getText().toString().trim().equals("")){
                Toast.makeText(this, getString(R.string.reg3_tel_none), Toast.LENGTH_SHORT).show();
                isTouchFlag = false;
                return false;
            }
            else  appData.setReg_text(meet_tel_txt.getText().toString());
        }

        return true;
    }

    /**
     * Opens a spinner date picker for one of the four date kinds and validates the picked date in
     * its callback before storing it. Dates are compared at midnight of each day. Accepting a date
     * clears the times and the later fields that depend on it, so those must be picked again
     * against the new value.
     */
    private void OpenDateDialog(final int type, int year, int month, int day) {

        // The Holo light dialog theme is wrapped around the activity up to API 23; newer versions
        // use the activity's own theme.
        Context context = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);
        if (Build.VERSION.SDK_INT > 23)  context = this;

        DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                switch (type) {
                    // The meet date must be today or later. Accepting it also moves the end date
                    // to the same day and clears the meet time and the begin date and time, which
                    // were checked against the old meet date.
                    case MEET_DIALOG:
                        Calendar cal1 = Calendar.getInstance();
                        cal1.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        cal1.set(Calendar.MILLISECOND, 0);
                        Calendar cal2 = Calendar.getInstance();
                        cal2.set(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH), cal2.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                        cal2.set(Calendar.MILLISECOND, 0);

                        if (cal1.getTimeInMillis() >= cal2.getTimeInMillis()) {

                            meet_year = year;
                            meet_month = monthOfYear;
                            meet_day = dayOfMonth;

                            end_year = year;
                            end_month = monthOfYear;
                            end_day = dayOfMonth;

                            final String mString = String.format("%d. %d. %d. (%s)", year, monthOfYear + 1, dayOfMonth, CommonUtil.getDayOfWeek(cal1.get(cal1.DAY_OF_WEEK),GroupMeetCreateActivity.this));
                            meet_date_txt.setText(mString);
                            meet_time_txt.setText("");
                            begin_date_txt.setText("");
                            begin_time_txt.setText("");
                        } else {
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getString(R.string.group_meet_date_toast_7), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // The end date must not be before the meet day. Accepting it clears the end
                    // time and the deadline date and time.
                    case END_DIALOG:
                        cal1 = Calendar.getInstance();
                        cal1.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        cal1.set(Calendar.MILLISECOND, 0);
                        cal2 = Calendar.getInstance();
                        cal2.set(meet_year, meet_month, meet_day, 0, 0, 0);
                        cal2.set(Calendar.MILLISECOND, 0);

                        if (cal1.getTimeInMillis() >= cal2.getTimeInMillis()) {
                            end_year = year;
                            end_month = monthOfYear;
                            end_day = dayOfMonth;

                            final String mString = String.format("%d. %d. %d. (%s)", year, monthOfYear + 1, dayOfMonth, CommonUtil.getDayOfWeek(cal1.get(cal1.DAY_OF_WEEK),GroupMeetCreateActivity.this));
                            end_date_txt.setText(mString);
                            end_time_txt.setText("");
                            deadline_date_txt.setText("");
                            deadline_time_txt.setText("");

                        } else {
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getString(R.string.group_meet_date_toast_2), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // The deadline date must lie between the begin day and the meet day.
                    case DEADLINE_DIALOG:
                        cal1 = Calendar.getInstance();
                        cal1.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        cal1.set(Calendar.MILLISECOND, 0);
                        cal2 = Calendar.getInstance();
                        cal2.set(meet_year, meet_month, meet_day, 0, 0, 0);
                        cal2.set(Calendar.MILLISECOND, 0);
                        // A meet at 23:59 moves the upper bound one day later, e.g. a meet on the
                        // 10th at 23:59 allows a deadline on the 11th.
                        if(meet_hour==23 && meet_minute ==59)
                            cal2.add(Calendar.DATE,1);

                        Calendar cal3 = Calendar.getInstance();
                        cal3.set(begin_year, begin_month, begin_day, 0, 0, 0);
                        cal3.set(Calendar.MILLISECOND, 0);
                        if (cal1.getTimeInMillis() > cal2.getTimeInMillis()) {
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getString(R.string.group_meet_date_toast_3), Toast.LENGTH_SHORT).show();
                        } else if (cal1.getTimeInMillis() < cal3.getTimeInMillis()) {
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getString(R.string.group_meet_date_toast_4), Toast.LENGTH_SHORT).show();
                        } else {
                            deadline_year = year;
                            deadline_month = monthOfYear;
                            deadline_day = dayOfMonth;
                            final String mString = String.format("%d. %d. %d. (%s)", year, monthOfYear + 1, dayOfMonth, CommonUtil.getDayOfWeek(cal1.get(cal1.DAY_OF_WEEK),GroupMeetCreateActivity.this));
                            deadline_date_txt.setText(mString);
                            deadline_time_txt.setText("");
                            begin_date_txt.setText("");
                            begin_time_txt.setText("");
                        }
                        break;
                    // The begin date must be no later than the meet day or the deadline day, and
                    // not before today. Accepting it clears only the begin time.
                    case BEGIN_DIALOG:
                        cal1 = Calendar.getInstance();
                        cal1.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        cal1.set(Calendar.MILLISECOND, 0);
                        cal2 = Calendar.getInstance();
                        cal2.set(meet_year, meet_month, meet_day, 0, 0, 0);
                        cal2.set(Calendar.MILLISECOND, 0);
                        cal3 = Calendar.getInstance();
                        cal3.set(deadline_year, deadline_month, deadline_day, 0, 0, 0);
                        cal3.set(Calendar.MILLISECOND, 0);
                        Calendar cal4 = Calendar.getInstance();
                        cal4.set(cal4.get(Calendar.YEAR), cal4.get(Calendar.MONTH), cal4.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                        cal4.set(Calendar.MILLISECOND, 0);

                        if (cal1.getTimeInMillis() > cal2.getTimeInMillis()) {
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getString(R.string.group_meet_date_toast_5), Toast.LENGTH_SHORT).show();
                        } else if (cal1.getTimeInMillis() > cal3.getTimeInMillis()) {
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getString(R.string.group_meet_date_toast_6), Toast.LENGTH_SHORT).show();
                        } else if (cal1.getTimeInMillis() < cal4.getTimeInMillis()) {
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getString(R.string.group_meet_date_toast_7), Toast.LENGTH_SHORT).show();
                        } else {
                            begin_year = year;
                            begin_month = monthOfYear;
                            begin_day = dayOfMonth;
                            final String mString = String.format("%d. %d. %d. (%s)", year, monthOfYear + 1, dayOfMonth, CommonUtil.getDayOfWeek(cal1.get(cal1.DAY_OF_WEEK),GroupMeetCreateActivity.this));
                            begin_date_txt.setText(mString);
                            begin_time_txt.setText("");
                        }
                        break;
                }
            }
        }, year, month, day);

        // Spinner mode instead of the calendar grid.
        dpd.getDatePicker().setCalendarViewShown(false);
        dpd.getDatePicker().setSpinnersShown(true);
        dpd.show();
        // The picker does not block, so the guard raised by clickListener is released as soon as
        // it is shown. The callback itself never touches isTouchFlag.
        isTouchFlag = false;
    }

    /**
     * Same pattern for times. The picked hour and minute are combined with the stored date of that
     * kind, validated, stored, shown as a 12-hour label, and the dependent time text is cleared.
     * The picker opens in 12-hour mode.
     */
    private void OpenTimeDialog(final int type, int hour, int minute) {
        Context context = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);
        if (Build.VERSION.SDK_INT > 23)  context = this;

        TimePickerDialog tpd = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String mString,apm;  int hour12;
                switch (type) {
                    // The meet time must be at least the start of the next hour. At 14:20 the
                    // earliest accepted value today is 15:00; on later days any time passes.
                    case MEET_DIALOG:
                        Calendar cal1 = Calendar.getInstance();
                        cal1.set(meet_year, meet_month, meet_day, hourOfDay, minute);
                        Calendar cal2 = Calendar.getInstance();
                        cal2.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY)+1);
                        cal2.set(Calendar.MINUTE, 0);

                        if (cal1.getTimeInMillis() >= cal2.getTimeInMillis()) {
                            meet_hour = hourOfDay;
                            meet_minute = minute;

                            // The end date is recomputed from the meet day. A meet at 23:59 pushes
                            // it to the next day, and Calendar.add rolls months and years over,
                            // e.g. 31 Dec at 23:59 gives an end date of 1 Jan.
                            Calendar calEnd = Calendar.getInstance();
                            calEnd.set(meet_year, meet_month, meet_day, 0, 0,0);
                            if(meet_hour==23 && meet_minute == 59)
                                calEnd.add(Calendar.DATE,1);
                            end_year = calEnd.get(Calendar.YEAR);
                            end_month = calEnd.get(Calendar.MONTH);
                            end_day = calEnd.get(Calendar.DATE);

                            if(hourOfDay<12){
                                apm = getString(R.string.am_txt);
                                if(hourOfDay == 0) hour12 = 12;
                                else hour12 = hourOfDay;
                            }
                            else{
                                apm =  getString(R.string.pm_txt);
                                if(hourOfDay == 12) hour12 = hourOfDay;
                                else hour12 = hourOfDay - 12;
                            }
                            mString = String.format("%s %d:%s", apm, hour12, CommonUtil.addZero(minute));
                            meet_time_txt.setText(mString);
                            // Begin was validated against the old meet time, so its time must be
                            // picked again.
                            begin_time_txt.setText("");
                        } else {
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getString(R.string.group_meet_date_toast_1), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // The end time must not be before the meet date and time.
                    case END_DIALOG:
                        cal1 = Calendar.getInstance();
                        cal1.set(end_year, end_month, end_day, hourOfDay, minute);
                        cal2 = Calendar.getInstance();
                        cal2.set(meet_year, meet_month, meet_day, meet_hour, meet_minute);

                        if (cal1.getTimeInMillis() >= cal2.getTimeInMillis()) {

                            end_hour = hourOfDay;
                            end_minute = minute;

                            if(hourOfDay<12){
                                apm = getString(R.string.am_txt);
                                if(hourOfDay == 0) hour12 = 12;
                                else hour12 = hourOfDay;
                            }
                            else{
                                apm =  getString(R.string.pm_txt);
                                if(hourOfDay == 12) hour12 = hourOfDay;
                                else hour12 = hourOfDay - 12;
                            }
                            mString = String.format("%s %d:%s", apm, hour12, CommonUtil.addZero(minute));
                            end_time_txt.setText(mString);
                            // The deadline is bounded by the end in the date flow, so its time is
                            // cleared here too.
                            deadline_time_txt.setText("");
                        } else {
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getString(R.string.group_meet_date_toast_2), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // The deadline time must not be after 23:59 of the meet day, or of the next
                    // day when the meet is at 23:59. It also must not be before the begin date and
                    // time.
                    case DEADLINE_DIALOG:
                        cal1 = Calendar.getInstance();
                        cal1.set(deadline_year, deadline_month, deadline_day, hourOfDay, minute);
                        cal2 = Calendar.getInstance();
                        cal2.set(meet_year, meet_month, meet_day, 23, 59);
                        if(meet_hour==23 && meet_minute ==59)
                            cal2.add(Calendar.DATE,1);

                        Calendar cal3 = Calendar.getInstance();
                        cal3.set(begin_year, begin_month, begin_day, begin_hour, begin_minute);

                        if (cal1.getTimeInMillis() > cal2.getTimeInMillis()) {
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getString(R.string.group_meet_date_toast_3), Toast.LENGTH_SHORT).show();
                        } else if (cal1.getTimeInMillis() < cal3.getTimeInMillis()) {
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getString(R.string.group_meet_date_toast_4), Toast.LENGTH_SHORT).show();
                        } else {
                            deadline_hour = hourOfDay;
                            deadline_minute = minute;

                            if(hourOfDay<12){
                                apm = getString(R.string.am_txt);
                                if(hourOfDay == 0) hour12 = 12;
                                else hour12 = hourOfDay;
                            }
                            else{
                                apm =  getString(R.string.pm_txt);
                                if(hourOfDay == 12) hour12 = hourOfDay;
                                else hour12 = hourOfDay - 12;
                            }
                            mString = String.format("%s %d:%s", apm, hour12, CommonUtil.addZero(minute));
                            deadline_time_txt.setText(mString);
                            begin_time_txt.setText("");
                        }
                        break;
                    // The begin time must not be after the meet or the deadline, and not before
                    // the current moment.
                    case BEGIN_DIALOG:
                        cal1 = Calendar.getInstance();
                        cal1.set(begin_year, begin_month, begin_day, hourOfDay, minute);
                        cal2 = Calendar.getInstance();
                        cal2.set(meet_year, meet_month, meet_day, meet_hour, meet_minute);
                        cal3 = Calendar.getInstance();
                        cal3.set(deadline_year, deadline_month, deadline_day, deadline_hour, deadline_minute);

                        Calendar cal4 = Calendar.getInstance();
                        if (cal1.getTimeInMillis() > cal2.getTimeInMillis()) {
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getString(R.string.group_meet_date_toast_5), Toast.LENGTH_SHORT).show();
                        } else if (cal1.getTimeInMillis() > cal3.getTimeInMillis()) {
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getString(R.string.group_meet_date_toast_6), Toast.LENGTH_SHORT).show();
                        } else if (cal1.getTimeInMillis() < cal4.getTimeInMillis()) {
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getString(R.string.group_meet_date_toast_7), Toast.LENGTH_SHORT).show();
                        } else {
                            begin_hour = hourOfDay;
                            begin_minute = minute;

                            if(hourOfDay<12){
                                apm = getString(R.string.am_txt);
                                if(hourOfDay == 0) hour12 = 12;
                                else hour12 = hourOfDay;
                            }
                            else{
                                apm =  getString(R.string.pm_txt);
                                if(hourOfDay == 12) hour12 = hourOfDay;
                                else hour12 = hourOfDay - 12;
                            }
                            mString = String.format("%s %d:%s", apm, hour12, CommonUtil.addZero(minute));
                            begin_time_txt.setText(mString);
                        }
                        break;
                }
            }
        }, hour, minute, false);
        tpd.show();
        isTouchFlag = false;
    }

    /**
     * Single click handler for every control on the form. While isTouchFlag is set it does
     * nothing; otherwise it hides the keyboard and dispatches on the view id. The pickers enforce
     * an entry order: meet date before meet time, meet date and time before end, deadline and
     * begin dates, and each date before its own time.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isTouchFlag) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                switch (v.getId()) {
                    case R.id.img:
                        if (!isPopupFlag)
                            CameraPopupWidow(v);
                        break;
                    case R.id.meet_date:
                        // The guard is raised before opening, so a quick second tap cannot open
                        // another picker.
                        isTouchFlag = true;
                        OpenDateDialog(MEET_DIALOG, meet_year, meet_month, meet_day);
                        break;
                    case R.id.meet_time:
                        // Without a meet date the time picker would combine a time with a cleared
                        // date, so the user is sent back to the date first.
                        if(meet_date_txt.getText().toString().trim().equals("")) {
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getText(R.string.group_meet_check2), Toast.LENGTH_SHORT).show();
                            meet_date_txt.requestFocus();
                        }else {
                            isTouchFlag = true;
                            OpenTimeDialog(MEET_DIALOG, meet_hour, meet_minute);
                        }
                        break;
                    case R.id.end_date:
                        if(meet_date_txt.getText().toString().trim().equals("")) {
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getText(R.string.group_meet_check2), Toast.LENGTH_SHORT).show();
                            meet_date_txt.requestFocus();
                        }else {
                            if(meet_time_txt.getText().toString().trim().equals("")) {
                                Toast.makeText(GroupMeetCreateActivity.this, getResources().getText(R.string.group_meet_check2_2), Toast.LENGTH_SHORT).show();
                                meet_time_txt.requestFocus();
                            }else {
                                isTouchFlag = true;
                                OpenDateDialog(END_DIALOG, end_year, end_month, end_day);
                            }
                        }
                        break;
                    case R.id.end_time:
                        if(end_date_txt.getText().toString().trim().equals("")) {
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getText(R.string.group_meet_check2), Toast.LENGTH_SHORT).show();
                            end_date_txt.requestFocus();
                        }else {
                            isTouchFlag = true;
                            OpenTimeDialog(END_DIALOG, end_hour, end_minute);
                        }
                        break;
                    case R.id.deadline_date:
                        if(meet_date_txt.getText().toString().trim().equals("")) {
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getText(R.string.group_meet_check2), Toast.LENGTH_SHORT).show();
                            meet_date_txt.requestFocus();
                        }else {
                            if(meet_time_txt.getText().toString().trim().equals("")) {
                                Toast.makeText(GroupMeetCreateActivity.this, getResources().getText(R.string.group_meet_check2_2), Toast.LENGTH_SHORT).show();
                                meet_time_txt.requestFocus();
                            }else {
                                isTouchFlag = true;
                                OpenDateDialog(DEADLINE_DIALOG, deadline_year, deadline_month, deadline_day);
                            }
                        }
                        break;
                    case R.id.deadline_time:
                        if(deadline_date_txt.getText().toString().trim().equals("")) {
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getText(R.string.group_meet_check9), Toast.LENGTH_SHORT).show();
                            deadline_date_txt.requestFocus();
                        }else {
                            isTouchFlag = true;
                            OpenTimeDialog(DEADLINE_DIALOG, deadline_hour, deadline_minute);
                        }
                        break;
                    case R.id.begin_date:
                        if(meet_date_txt.getText().toString().trim().equals("")) {
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getText(R.string.group_meet_check2), Toast.LENGTH_SHORT).show();
                            meet_date_txt.requestFocus();
                        }else {
                            if(meet_time_txt.getText().toString().trim().equals("")) {
                                Toast.makeText(GroupMeetCreateActivity.this, getResources().getText(R.string.group_meet_check2_2), Toast.LENGTH_SHORT).show();
                                meet_time_txt.requestFocus();
                            }else {
                                isTouchFlag = true;
                                OpenDateDialog(BEGIN_DIALOG, begin_year, begin_month, begin_day);
                            }
                        }
                        break;
                    case R.id.begin_time:
                        if(begin_date_txt.getText().toString().trim().equals("")) {
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getText(R.string.group_meet_check9_2), Toast.LENGTH_SHORT).show();
                            begin_date_txt.requestFocus();
                        }else {
                            isTouchFlag = true;
                            OpenTimeDialog(BEGIN_DIALOG, begin_hour, begin_minute);
                        }
                        break;
                    // Opens the album for attachments with type 2. The result returns under
                    // request code 3 and rebuilds the gallery.
                    case R.id.meet_picture: {
                        Intent mIntent = new Intent(GroupMeetCreateActivity.this, AlbumActivity.class);
                        mIntent.putExtra("type", 2);
                        mIntent.putExtra("picture",true);
                        startActivityForResult(mIntent, 3);
                        break;
                    }
                    case R.id.meet_video:
                        if (!isPopupFlag)
                            VideoPopupWidow();
                        break;
                    // Toggles the collapsible section and its arrow. When opening, the scroll to
                    // the bottom is posted 100 ms later so the newly shown layout is measured
                    // first.
                    case R.id.detail_view2:
                        isTouchFlag = true;
                        if (detail_layout2.isShown()) {
                            detail_img2.setBackgroundResource(R.drawable.bt_open_2);
                            detail_layout2.setVisibility(View.GONE);
                            isTouchFlag = false;
                        } else {
                            detail_img2.setBackgroundResource(R.drawable.bt_close_2);
                            detail_layout2.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
                                    scroll.fullScroll(View.FOCUS_DOWN);
                                }
                            }, 100);
                            isTouchFlag = false;
                        }
                        break;
                    case R.id.detail_view3:
                        isTouchFlag = true;
                        if (detail_layout3.isShown()) {
                            detail_img3.setBackgroundResource(R.drawable.bt_open_2);
                            detail_layout3.setVisibility(View.GONE);
                            isTouchFlag = false;
                        } else {
                            detail_img3.setBackgroundResource(R.drawable.bt_close_2);
                            detail_layout3.setVisibility(View.VISIBLE);
                            isTouchFlag = false;
                        }
                        break;
                    case R.id.meet_join_people:
                        if (!isPopupFlag)
                            PeoplePopupWidow(v);
                        break;
                    case R.id.meet_join_age:
                        if (!isPopupFlag)
                            AgePopupWidow(v);
                        break;
                    case R.id.meet_join_list:
                        if (!isPopupFlag)
                            ListPopupWidow(v);
                        break;
                    case R.id.meet_join_public:
                        if (!isPopupFlag)
                            PublicPopupWidow(v);
                        break;
                    case R.id.meet_country:
                        if (!isPopupFlag)
                            CountryPopupWidow(v);
                        break;
                    case R.id.meet_city:
                        // The city list is queried by the country code, so a country must be
                        // chosen first.
                        if (!isPopupFlag)
                            if (meet_country_txt.getText().toString().trim().equals("")) {
                                Toast.makeText(GroupMeetCreateActivity.this, getString(R.string.group_meet_check4_3), Toast.LENGTH_SHORT).show();
                            } else {
                                CityPopupWidow(v);
                            }
                        break;

                    case R.id.meet_tel:
                        if(!isPopupFlag)
                            TelWindowPopup();
                        break;
                    // A location can be picked only with GPS on. Otherwise the user is offered the
                    // system location settings, and returning from there triggers the loading
                    // delay in onResume.
                    case R.id.meet_map:
                        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE) ;
                        if(!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                            AlertDialog.Builder builder =  new AlertDialog.Builder(GroupMeetCreateActivity.this)
                                    .setTitle(getString(R.string.meet_map_gps_title))
                                    .setMessage(getString(R.string.meet_map_gps_content))
                                    .setPositiveButton(getString(R.string.meet_map_gps_setting), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The flag is set before leaving, so onResume can tell
                                            // that this return came from the settings screen.
                                            isGpsEditFlag = true;
                                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                                        }
                                    })
                                    .setNegativeButton(getString(R.string.meet_map_gps_not_setting), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.show();
                        }
                        else{
                            // A location counts as set only when both coordinates are non-zero.
                            // The user can then change it in the map screen, remove it by
                            // resetting both to 0, or cancel.
                            if (lat != 0 && lng != 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder( GroupMeetCreateActivity.this);
                                builder.setMessage(getString(R.string.meet_map_change));
                                builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Intent mIntent = new Intent(GroupMeetCreateActivity.this, MapSelectActivity.class);
                                        mIntent.putExtra("title", getResources().getString(R.string.meet_place_txt));
                                        mIntent.putExtra("lat", lat);
                                        mIntent.putExtra("lng", lng);
                                        startActivityForResult(mIntent, 5);
                                    }
                                });
                                builder.setNegativeButton(R.string.cancel_btn, null);
                                builder.setNeutralButton(R.string.menu_group_delete, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        lat = 0;
                                        lng = 0;
                                        meet_map_txt.setText("");
                                    }
                                });
                                builder.show();
                            } else {
                                Intent mIntent = new Intent(GroupMeetCreateActivity.this, MapSelectActivity.class);
                                mIntent.putExtra("title", getResources().getString(R.string.meet_place_txt));
                                mIntent.putExtra("lat", lat);
                                mIntent.putExtra("lng", lng);
                                startActivityForResult(mIntent, 5);
                            }
                        }
                        break;
                    // The fee label and the arrow icon open the same popup, so the type can still
                    // be changed while the label is hidden behind the amount field.
                    case R.id.money_select:
                    case R.id.money_code:
                        if (!isPopupFlag)
                            MoneySelectPopupWidow(v);
                        break;
                    case R.id.meet_sex_help:
                        if (!isPopupFlag)
                            HelpSexPopupWidow(v);
                        break;
                    case R.id.meet_public_help:
                        if (!isPopupFlag)
                            HelpPublicPopupWidow(v);
                        break;
                    case R.id.meet_reg:
                        if (!isPopupFlag)
                            RegPopupWindow();
                        break;
                }
            }
        }
    };

    /**
     * Edits the participant limit through a number field and down/up buttons that wrap within
     * 1..100. Down from 1 gives 0, which then wraps to 100; up from 100 gives 1. The field starts
     * at the current limit, or at 100 when none is set.
     */
    public void PeoplePopupWidow(View view) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_person, null);
        final TextView person_txt = (TextView) layout.findViewById(R.id.person_txt);
        person_txt.setText(getResources().getString(R.string.group_meet_create_txt1_5_hint).toString());
        final EditText person_str = (EditText) layout.findViewById(R.id.person_str);
        if(meet_join_people_txt.getText().toString().trim().equals("")) person_str.setText("100");
        else person_str.setText(meet_join_people_txt.getText().toString());

        RelativeLayout person_down = (RelativeLayout) layout.findViewById(R.id.person_down);
        person_down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (person_str.getText().toString().trim().equals("")) return;
                // The second check catches the step from 1 down to 0 and wraps it to the top of
                // the range.
                if (Integer.valueOf(person_str.getText().toString()) >= 1 && Integer.valueOf(person_str.getText().toString()) <= 100)
                    person_str.setText("" + (Integer.valueOf(person_str.getText().toString()) - 1));
                if (Integer.valueOf(person_str.getText().toString()) < 1)
                    person_str.setText("100");
            }
        });
        RelativeLayout person_up = (RelativeLayout) layout.findViewById(R.id.person_up);
        person_up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (person_str.getText().toString().trim().equals("")) return;
                if (Integer.valueOf(person_str.getText().toString()) >= 1 && Integer.valueOf(person_str.getText().toString()) < 100)
                    person_str.setText("" + (Integer.valueOf(person_str.getText().toString()) + 1));
                else if (Integer.valueOf(person_str.getText().toString()) >= 100)
                    person_str.setText("1");
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                isTouchFlag = false;
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        // Every way of closing the dialog releases both guards.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });
        dialog.show();
        // The positive button's listener is replaced after show(), so the dialog no longer closes
        // by itself and this code decides. An empty or out-of-range value clears the limit text,
        // which submitMeet then sends as 100.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (person_str.getText().toString().trim().equals("")
                  ||  Integer.valueOf(person_str.getText().toString()) > 100
                  ||  Integer.valueOf(person_str.getText().toString()) < 1) {
                    Toast.makeText(GroupMeetCreateActivity.this, getResources().getText(R.string.group_meet_check5_1), Toast.LENGTH_SHORT).show();
                    meet_join_people_txt.setText("");
                    isTouchFlag = false;
                    dialog.dismiss();
                } else {
                    meet_join_people_txt.setText(person_str.getText().toString());
                    isTouchFlag = false;
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Chooses the meet listing option from three resource arrays indexed together, so they must
     * have the same length. The chosen name is shown and its code goes into the tag, which
     * submitMeet sends as open_private.
     */
    public void ListPopupWidow(View view) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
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
        // A fresh list for this popup; the item listener below reads it by the clicked position.
        mPopupListData = new ArrayList<PopupListBean>();

        String meet_list_txt[] = getResources().getStringArray(R.array.MEET_LIST_TXT);
        String meet_list_des[] = getResources().getStringArray(R.array.MEET_LIST_DES);
        String meet_form_txt_code[] = getResources().getStringArray(R.array.MEET_FORM_TXT_CODE);
        for (int i = 0; i < meet_list_txt.length; i++) {
            PopupListBean mBean = new PopupListBean();
            mBean.setName(meet_list_txt[i]);
            mBean.setDescription(meet_list_des[i]);
            mBean.setCode(meet_form_txt_code[i]);
            mPopupListData.add(mBean);
        }

        ListView mList = (ListView) layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(this, mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                isTouchFlag = false;
                meet_join_list_txt.setText(mPopupListData.get(position).getName());
                meet_join_list_txt.setTag(mPopupListData.get(position).getCode());
                dialog.dismiss();
            }
        });
    }

    /**
     * Chooses member visibility from MEET_PUBLIC_TXT, with codes from MEET_FORM_TXT_CODE2. The
     * code tag becomes member_public_code.
     */
    public void PublicPopupWidow(View view) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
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
        mPopupListData = new ArrayList<PopupListBean>();

        String meet_public_txt[] = getResources().getStringArray(R.array.MEET_PUBLIC_TXT);
        String meet_form_txt_code2[] = getResources().getStringArray(R.array.MEET_FORM_TXT_CODE2);
        for (int i = 0; i < meet_public_txt.length; i++) {
            PopupListBean mBean = new PopupListBean();
            mBean.setName(meet_public_txt[i]);
            mBean.setCode(meet_form_txt_code2[i]);
            mPopupListData.add(mBean);
        }

        ListView mList = (ListView) layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(this, mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                meet_join_public_txt.setText(mPopupListData.get(position).getName());
                meet_join_public_txt.setTag(mPopupListData.get(position).getCode());
                isTouchFlag = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Takes a typed address in place of a map point. Confirming stores it in address and in
     * meet_location and resets both coordinates to 0, so the meet is sent without a map position.
     */
    public void PlacePopupWidow() {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_comment, null);
        TextView comment_txt = (TextView) layout.findViewById(R.id.comment_txt);
        final EditText comment = (EditText) layout.findViewById(R.id.comment);
        comment_txt.setText("주소 직접 입력시에는 지도 뷰에 표시되지 않습니다.");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                lat = 0;
                lng = 0;
                address=comment.getText().toString();
                meet_location.setText(address);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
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

    /**
     * Edits the age limit. The checkbox row toggles the no-limit choice that OK saves to age_yon, clears both fields, and enables them
     * only when a range is to be entered. When the dialog opens with a saved range, both fields
     * are refilled and the cursor is placed at their ends.
     */
    public void AgePopupWidow(View view) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_age, null);
        final EditText age_str_edit = (EditText) layout.findViewById(R.id.age_str);
        final EditText age_end_edit = (EditText) layout.findViewById(R.id.age_end);
        LinearLayout ll_check = (LinearLayout) layout.findViewById(R.id.check_lyt);
        final ImageView img_check = (ImageView) layout.findViewById(R.id.check_img);
        final boolean[] yon_check = {age_yon};
        if (age_yon) {
            img_check.setImageResource(R.drawable.ico_cheakbox_on);
            age_str_edit.setEnabled(false);
            age_end_edit.setEnabled(false);
        } else {
            img_check.setImageResource(R.drawable.ico_cheakbox);
            age_str_edit.setText(""+age_str);
            age_end_edit.setText(""+age_end);
            age_str_edit.setEnabled(true);
            age_end_edit.setEnabled(true);
        }
        Editable etext1 = age_str_edit.getText();
        Selection.setSelection(etext1,etext1.length());
        Editable etext2 = age_end_edit.getText();
        Selection.setSelection(etext2,etext2.length());
        ll_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing on every toggle means a range switched off and on again must be
                // retyped.
                age_str_edit.setText("");
                age_end_edit.setText("");
                if (yon_check[0]) {
                    img_check.setImageResource(R.drawable.ico_cheakbox);
                    age_str_edit.setEnabled(true);
                    age_end_edit.setEnabled(true);
                } else {
                    img_check.setImageResource(R.drawable.ico_cheakbox_on);
                    age_str_edit.setEnabled(false);
                    age_end_edit.setEnabled(false);
                }
                yon_check[0] = !yon_check[0];
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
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
        // Set after show(), so a failed validation keeps the dialog open. Unlimited sets the label
        // and closes. Otherwise both bounds are required, the upper bound must not be 0, and the
        // lower must not exceed the upper: 20 and 30 is accepted, while 30 and 20 clears the upper
        // field.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTouchFlag = false;
                if (yon_check[0]) {
                    age_yon = true;
                    meet_join_age_txt.setText(getResources().getString(R.string.unlimited_txt));
                    dialog.dismiss();
                } else {
                    if (age_str_edit.getText().toString().trim().equals("")) {
                        Toast.makeText(GroupMeetCreateActivity.this, getResources().getText(R.string.group_create_age_check3), Toast.LENGTH_SHORT).show();
                    } else if (age_end_edit.getText().toString().trim().equals("")) {
                        Toast.makeText(GroupMeetCreateActivity.this, getResources().getText(R.string.group_create_age_check3), Toast.LENGTH_SHORT).show();
                    } else {
                        int str_value = Integer.valueOf(age_str_edit.getText().toString());
                        int end_value = Integer.valueOf(age_end_edit.getText().toString());
                        if(end_value == 0){
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getText(R.string.group_create_age_check4), Toast.LENGTH_SHORT).show();
                        }
                        else if (str_value > end_value) {
                            age_end_edit.setText("");
                            Toast.makeText(GroupMeetCreateActivity.this, getResources().getText(R.string.group_create_age_check2), Toast.LENGTH_SHORT).show();
                        } else {
                            age_str = str_value;
                            age_end = end_value;
                            age_yon = false;
                            meet_join_age_txt.setText(age_str_edit.getText() + " ~ " + age_end_edit.getText() + getResources().getString(R.string.age_txt));
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * Lists countries from the local code table through CodeUtil, one row per entry with code and
     * code_name. Rows whose JSON lacks either key are skipped.
     */
    public void CountryPopupWidow(View view) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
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
        mPopupListData = new ArrayList<PopupListBean>();

        JSONArray obj = CodeUtil.getInstance(this).getQuery("국가");
        for (int i = 0; i < obj.length(); i++) {

            try {
                PopupListBean mBeans = new PopupListBean();
                mBeans.setCode(obj.getJSONObject(i).getString("code"));
                mBeans.setName(obj.getJSONObject(i).getString("code_name"));
                mPopupListData.add(mBeans);
            } catch (JSONException e) { e.printStackTrace();  }
        }

        ListView mList = (ListView) layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(this, mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                meet_country_txt.setText(mPopupListData.get(position).getName());
                meet_country_txt.setTag(mPopupListData.get(position).getCode());

                // The city list depends on the country code, so the old city is cleared. isCheck
                // then requires a new one.
                meet_city_txt.setText("");
                meet_city_txt.setTag("");

                isTouchFlag = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Lists the cities for the code in meet_country_txt's tag. The selection stores the city code
     * in meet_city_txt's tag for isCheck and submitMeet.
     */
    public void CityPopupWidow(View view) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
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
        mPopupListData = new ArrayList<PopupListBean>();

        JSONArray obj = CodeUtil.getInstance(this).getQuery("지역",meet_country_txt.getTag().toString());
        for (int i = 0; i < obj.length(); i++) {

            try {
                PopupListBean mBeans = new PopupListBean();
                mBeans.setCode(obj.getJSONObject(i).getString("code"));
                mBeans.setName(obj.getJSONObject(i).getString("code_name"));
                mPopupListData.add(mBeans);
            } catch (JSONException e) { e.printStackTrace();   }
        }

        ListView mList = (ListView) layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(this, mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                meet_city_txt.setText(mPopupListData.get(position).getName());
                meet_city_txt.setTag(mPopupListData.get(position).getCode());
                isTouchFlag = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Picks the main image. Row 0 captures a photo; row 1 opens the album with type 1 under
     * request code 2. Both clear the previous main-image list first and record the source with
     * setCamera. Any other row only closes the popup.
     */
    public void CameraPopupWidow(View view) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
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
        mPopupListData = new ArrayList<PopupListBean>();

        String album_txt[] = getResources().getStringArray(R.array.ALBUM_TXT);
        for (int i = 0; i < album_txt.length; i++) {
            PopupListBean mBean = new PopupListBean();
            mBean.setName(album_txt[i]);
            mPopupListData.add(mBean);
        }
        ListView mList = (ListView) layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(this, mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                switch (position) {
                    case 0:
                        // Before API 23 no runtime permission is needed, so the capture starts at
                        // once into a UUID-named file in a folder on external storage. From API 23
                        // requestPermission decides, and it repeats the same launch once access is
                        // granted.
                        if (Build.VERSION.SDK_INT < 23) {
                            appData.initUploadData();
                            appData.setCamera(true);
                            Intent intent = new Intent();
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                            File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
                            File mFile = new File(tempPath, filename_temp);
                            if (!tempPath.exists()) tempPath.mkdirs();
                            // The file URI is kept in mUri because the capture result carries no
                            // path; setImgSetting and setUploadData read it from here.
                            mUri = Uri.fromFile(mFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                            startActivityForResult(intent, 0);
                        } else {
                            requestPermission();
                        }
                        break;
                    case 1:
                        appData.initUploadData();
                        appData.setCamera(false);
                        Intent mIntent = new Intent(GroupMeetCreateActivity.this, AlbumActivity.class);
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
     * Asks before removing an attached image from the shared list. On confirm, the gallery is
     * rebuilt so the strip matches the list.
     */
    public void DeletePopupWidow(View view,final  AlbumImageBean data) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_cno, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                isTouchFlag = false;
                appData.removeUploadData2(data);
                setGallery();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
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
        txt.setText(getResources().getText(R.string.album_delete));
    }

    /**
     * Same confirmation for an attached video, removed from the shared video list.
     */
    public void Delete2PopupWidow(View view,final  VideoBean data) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_cno, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                isTouchFlag = false;
                appData.removeUploadVideoData(data);
                setGallery();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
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
        txt.setText(getResources().getText(R.string.album_video_delete));
    }

    /**
     * Shows a help bubble below the anchor. It is focusable with outside touches enabled, so a tap
     * outside dismisses it, which releases the guards.
     */
    public void HelpSexPopupWidow(View view) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_txt, null);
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
     * Same kind of bubble, shown shifted upward from the anchor by CommonUtil.getDip(-150). It
     * holds three help lines joined by newlines.
     */
    public void HelpPublicPopupWidow(View view) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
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
     * Shows a guide message whose OK button opens the map picker with the current coordinates
     * under request code 5, the same result path as the map button.
     */
    public void MapGuidePopupWidow(View view) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_ok, null);
        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(getResources().getText(R.string.map_guide));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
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
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTouchFlag = false;
                Intent mIntent = new Intent(GroupMeetCreateActivity.this, MapSelectActivity.class);
                mIntent.putExtra("title", getResources().getString(R.string.meet_place_txt));
                mIntent.putExtra("lat", lat);
                mIntent.putExtra("lng", lng);
                startActivityForResult(mIntent, 5);
                dialog.dismiss();
            }
        });
    }

    /**
     * Chooses the fee type from four strings whose codes are their positions 0..3. Position 1
     * swaps the type label for an empty amount field. Any other type hides the field and sets the
     * amount to 0, so the range check in isCheck applies only to type 1.
     */
    public void MoneySelectPopupWidow(View view) {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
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
        mPopupListData = new ArrayList<PopupListBean>();

        final String money_select_txt[] = {
                getResources().getString(R.string.money_select_txt1),
                getResources().getString(R.string.money_select_txt2),
                getResources().getString(R.string.money_select_txt3),
                getResources().getString(R.string.money_select_txt4)};

        for (int i = 0; i < money_select_txt.length; i++) {
            PopupListBean mBean = new PopupListBean();
            mBean.setName(money_select_txt[i]);
            mBean.setCode(""+i);
            mPopupListData.add(mBean);
        }
        ListView mList = (ListView) layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(this, mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                money_code.setText(mPopupListData.get(position).getName());
                money_code.setTag(mPopupListData.get(position).getCode());

                if (position == 1) {
                    money_code.setVisibility(View.GONE);
                    meet_money.setVisibility(View.VISIBLE);
                    meet_money.setText("");
                } else {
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
     * Edits the video link, limited to 300 characters, starting from the current link. The button
     * listener is set after show(), so an invalid link keeps the dialog open. An empty value is
     * accepted and removes the link.
     */
    public void VideoPopupWidow() {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_comment, null);
        TextView comment_txt = (TextView) layout.findViewById(R.id.comment_txt);
        comment_txt.setText(getResources().getString(R.string.group_meet_create_txt3_2_hint));
        final EditText comment = (EditText) layout.findViewById(R.id.comment);
        comment.setText(video_url);
        comment.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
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
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTouchFlag = false;
                if (CommonUtil.isValidUrl(comment.getText().toString()) || comment.getText().toString().trim().equals("")) {
                    video_url = comment.getText().toString();
                    TextView meet_video_txt = (TextView) findViewById(R.id.meet_video_txt);
                    meet_video_txt.setText(video_url);
                    dialog.dismiss();
                }else {
                    Toast.makeText(GroupMeetCreateActivity.this, getResources().getText(R.string.group_link_input), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Confirms leaving the form; OK finishes the activity and drops what was entered. Its dismiss
     * listener resets only isPopupFlag.
     */
    public void CancelPopupWidow() {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_cno, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isPopupFlag = false;
                dialog.dismiss();
            }
        });
        dialog.show();
        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(getResources().getText(R.string.group_meet_create_new_cancel));

    }

    /**
     * Chooses the registration mode. Rows list codes 0, 3, 2, 1, so the row position differs from
     * the stored code: row 1 stores 3 (phone), and row 2 stores 2 (link) and shows
     * reg_text_layout3. The code goes to appData.join_reg, which isCheckReg and submitMeet read.
     */
    public void RegPopupWindow() {
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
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
        mPopupListData = new ArrayList<PopupListBean>();

        String[][] regOptions = {
            {"0", getString(R.string.group_meet_create_new2_3_1_2)}, 
            {"3", getString(R.string.group_meet_create_new2_3_4_2)}, 
            {"2", getString(R.string.group_meet_create_new2_3_3_2)}, 
            {"1", getString(R.string.group_meet_create_new2_3_2)}};
        for (int i = 0; i < 4; i++) {
            PopupListBean mBean = new PopupListBean();
            mBean.setCode(regOptions[i][0]);
            mBean.setName(regOptions[i][1]);
            mPopupListData.add(mBean);
        }
        ListView mList = (ListView) layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(this, mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                final TextView meet_reg_txt = (TextView)findViewById(R.id.meet_reg_txt);
                meet_reg_txt.setText(mPopupListData.get(position).getName());
                View reg_text_layout3 = (View)findViewById(R.id.reg_text_layout3);
                View reg_text_layout4 = (View)findViewById(R.id.reg_text_layout4);
                // Both extra input layouts are hidden first; the switch then shows only the one
                // the chosen row needs.
                reg_text_layout3.setVisibility(View.GONE);
                reg_text_layout4.setVisibility(View.GONE);

                appData.setJoin_reg(Integer.valueOf(mPopupListData.get(position).getCode()));
                // The switch is on the row position, not on the code; rows 0 and 3 clear the typed
                // texts.
                switch (position) {
                    case 0:
                        reg_text3.setText("");
                        reg_text4.setText("");
                        break;
                    case 1:
                    		break;
                    case 2:
                        reg_text_layout3.setVisibility(View.VISIBLE);
                        reg_text4.setText("");
                        break;
                    case 3:
                        reg_text3.setText("");
                        reg_text4.setText("");
                        break;
                }

                isTouchFlag = false;
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.meet_create_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Ignored while the guard is raised. The create item runs isCheck and then isCheckReg, and
     * only starts the upload when both pass. Home finishes without the confirmation that the back
     * key shows.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isTouchFlag) {
            return false;
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                case R.id.meet_create:
                    if(isCheck()){
                        if (isCheckReg())
                            setUploadData();
                    }
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
            return true;
        }
    }

    /**
     * Edits the contact phone. The country prefix starts from the country saved in preferences,
     * using the first row of the CodeUtil query. other2 is shown after a plus sign and kept in the
     * tag as the dial prefix.
     */
    private void TelWindowPopup(){
        isPopupFlag = true;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_tel , null);
        ((TextView)layout.findViewById(R.id.txt)).setText(R.string.tel_popup_text2);
        final TextView txt_country = (TextView) layout.findViewById(R.id.country_number_txt);
        final EditText txt_tel = (EditText) layout.findViewById(R.id.tel);
        View country = layout.findViewById(R.id.country_number);

        RbPreference pref = new RbPreference(this);
        try {
            // If the query returns no row, getJSONObject(0) throws JSONException, which is caught.
            // The prefix then stays blank and the OK check asks for a country.
            JSONObject obj = CodeUtil.getInstance(this).getQuery("국가_선택",pref.getValue("country_code","")).getJSONObject(0);
            txt_country.setText(obj.getString("code_name") + " (+" + obj.getString("other2") + ")");
            txt_country.setTag(obj.getString("other2"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeadNumberPopup(txt_country);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        // The neutral button removes any phone number, which makes isCheckReg reject registration
        // mode 3.
        builder.setNeutralButton(getString(R.string.none_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                isTouchFlag = false;
                dialog.dismiss();
                meet_tel_txt.setText("");
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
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
        // Set after show(), so bad input keeps the dialog open. The trimmed number needs at least
        // 9 characters. One leading 0 is dropped and the prefix added, e.g. tag 1 and 0123456789
        // gives +1 123456789.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTouchFlag = false;
                if(txt_country.getText().toString().trim().equals("")){
                    Toast.makeText(GroupMeetCreateActivity.this, getResources().getText(R.string.join_new_txt1_2), Toast.LENGTH_SHORT).show();
                }
                else if(txt_tel.getText().toString().trim().length()<9){
                    Toast.makeText(GroupMeetCreateActivity.this, getResources().getText(R.string.group_meet_tel_input), Toast.LENGTH_SHORT).show();
                }
                else {
                    String tel = txt_tel.getText().toString();
                    if(tel.substring(0,1).equals("0"))  tel = tel.substring(1);
                    tel="+" + txt_country.getTag().toString() + " " + tel;
                    meet_tel_txt.setText(tel);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Lists every country with its dial prefix and writes the chosen one into the given TextView:
     * the label as text and the other2 prefix as tag. Rows with missing keys are skipped without a
     * log.
     */
    private void HeadNumberPopup(final TextView tv) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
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
        JSONArray obj = CodeUtil.getInstance(this).getQuery("국가");
        final ArrayList<PopupListBean> popupListData = new ArrayList<>();
        for (int i = 0; i < obj.length(); i++) {
            try {
                PopupListBean mBean = new PopupListBean();
                mBean.setCode(obj.getJSONObject(i).getString("other2"));
                mBean.setName(obj.getJSONObject(i).getString("code_name") + " (+" + obj.getJSONObject(i).getString("other2") + ")");
                popupListData.add(mBean);
            } catch (JSONException e) {}
        }
        ListView mList = (ListView) layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(this, popupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                tv.setText(popupListData.get(position).getName());
                tv.setTag(popupListData.get(position).getCode());
                dialog.dismiss();
            }
        });
    }

    /**
     * Back asks for confirmation through CancelPopupWidow. It is ignored while any popup is up.
     */
    @Override
    public void onBackPressed() {
        if (!isPopupFlag)
            CancelPopupWidow();
    }

    /**
     * Starts a camera capture once WRITE_EXTERNAL_STORAGE is granted. If Android says a rationale
     * should be shown, an explanation dialog appears first and the request is made when it closes;
     * otherwise the request is made directly. The answer arrives in onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.popup_ok, null);
                TextView txt = (TextView) layout.findViewById(R.id.txt);
                txt.setText(getResources().getString(R.string.camera_save_permission_txt));
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(layout);
                builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The request is made on dismiss, so closing the explanation by any route
                        // still asks for the permission.
                        ActivityCompat.requestPermissions(GroupMeetCreateActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }
        else {
            appData.initUploadData();
            appData.setCamera(true);
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
            File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
            File mFile = new File(tempPath, filename_temp);
            if (!tempPath.exists()) tempPath.mkdirs();
            mUri = Uri.fromFile(mFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Handles only the storage request. If granted, it starts the same capture launch as
     * requestPermission; if denied, it shows an information dialog. Other request codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            // Only a single granted result counts; an empty result array, as when the request is
            // interrupted, falls to the denial dialog.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                appData.initUploadData();
                appData.setCamera(true);
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
                File mFile = new File(tempPath, filename_temp);
                if (!tempPath.exists()) tempPath.mkdirs();
                mUri = Uri.fromFile(mFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                startActivityForResult(intent, 0);
            } else {
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.popup_ok, null);
                TextView txt = (TextView) layout.findViewById(R.id.txt);
                txt.setText(getResources().getString(R.string.permission_fail_disabled_txt));
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(layout);
                builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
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
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Called from onQueryReceived with the members matching the current token. A fresh adapter is
     * set each time, and the list is shown only when there is at least one match. A result that
     * arrives before message 50 has set mMentionList is dropped.
     */
    @Override
    public void onReceiveSuggestionsResult(@NonNull SuggestionsResult result, @NonNull String bucket) {
        if(mMentionList != null) {
            List<? extends Suggestible> suggestions = result.getSuggestions();
            mMentionAdapter = new MentionAdapter(this, result.getSuggestions(), mHandler, meet_content,0);
            mMentionList.setAdapter(mMentionAdapter);
            displaySuggestions(suggestions != null && suggestions.size() > 0);
            mMentionList.setSelection(0);
        }
    }

    /**
     * Shows or hides the suggestion list together with its divider line. The mentions text field
     * and onReceiveSuggestionsResult both call it.
     */
    @Override
    public void displaySuggestions(boolean display) {
        View mention_line = (View)findViewById(R.id.mention_line);
        if(display) {
            mMentionList.setVisibility(View.VISIBLE);
            mention_line.setVisibility(View.VISIBLE);
        }
        else {
            mMentionList.setVisibility(View.GONE);
            mention_line.setVisibility(View.GONE);
        }
    }

    /**
     * The list's visibility is the only state kept for this.
     */
    @Override
    public boolean isDisplayingSuggestions() {
        return mMentionList.getVisibility() == View.VISIBLE;
    }

    /**
     * Handler passed to the upload routine, CommonAsyncTask and MentionAdapter. The message codes
     * below drive the rest of submission and the mention setup.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Next step after the upload started in setUploadData: build and send the meet
                // request.
                case 4000:
                    submitMeet();
                    break;
                // 9000 and 9999 both end the wait. The progress dialog closes and the guard is
                // released, so the form can be edited and sent again.
                case 9000:
                    if (mProgressDialog != null) mProgressDialog.dismiss();
                    isTouchFlag = false;
                    break;
                case 9999:
                    if (mProgressDialog != null) mProgressDialog.dismiss();
                    isTouchFlag = false;
                    break;
                // The meet was created, and arg1 holds its index. The group detail screen (tab 2)
                // is started first and the meet detail second, so the meet detail ends up on top.
                // Both use request code 6, whose result is forwarded to this activity's caller.
                case 1:
                    if (mProgressDialog != null) mProgressDialog.dismiss();
                    Intent mMintent = new Intent(GroupMeetCreateActivity.this, GroupDetailActivity.class);
                    mMintent.putExtra("g_idx", g_idx);
                    mMintent.putExtra("tab", 2);
                    startActivityForResult(mMintent, 6);
                    Intent mIntent = new Intent(GroupMeetCreateActivity.this, GroupMeetDetailActivity.class);
                    mIntent.putExtra("g_idx", g_idx);
                    mIntent.putExtra("gm_idx", msg.arg1);
                    mIntent.putExtra("character", appData.getGroup_character());
                    startActivityForResult(mIntent, 6);
                    break;
                // Ends the loading delay started in onResume after the return from location
                // settings.
                case 30:
                    if(mProgressDialog != null) mProgressDialog.dismiss();
                    break;
                case 50: //멤버 조회 완료
                    isTouchFlag = false;
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View mentionHeader = inflater.inflate(R.layout.list_header_mention, null);
                    // Mention setup, run once the member search has filled mMentionListData. It
                    // builds an empty adapter with a header, a word tokenizer with the default
                    // config, and a query receiver that answers at once from mMentionTargets.
                    mMentionList = (ListView) findViewById(R.id.mentionListView);
                    mMentionAdapter = new MentionAdapter(GroupMeetCreateActivity.this, new ArrayList<Suggestible>(), mHandler, meet_content,0);
                    mMentionList.addHeaderView(mentionHeader);
                    mMentionList.setAdapter(mMentionAdapter);
                    meet_content.setTokenizer(new WordTokenizer(new WordTokenizerConfig.Builder().build()));
                    meet_content.setQueryTokenReceiver(new QueryTokenReceiver() {
                        @Override
                        public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
                            // The receiver returns the one bucket name it reports under, after
                            // calling onReceiveSuggestionsResult directly.
                            List<String> buckets = Arrays.asList("mention");
                            List<MentionTarget> suggestions = mMentionTargets.getSuggestions(queryToken);
                            SuggestionsResult result = new SuggestionsResult(queryToken, suggestions);
                            onReceiveSuggestionsResult(result, "mention");
                            return buckets;
                        }
                    });
                    meet_content.setHint(getString(R.string.group_meet_create_txt3_1_hint));
                    meet_content.setSuggestionsVisibilityManager(GroupMeetCreateActivity.this);
                    // The loader is built from the list filled by the search. Queries before this
                    // line would find mMentionTargets null, but the receiver is only installed in
                    // this same step.
                    mMentionTargets = new MentionTarget.MentionTargetLoader(mMentionListData);
                    break;
                // Resets the suggestion list to empty, hides it and gives focus back to the
                // description.
                case 51:
                    isTouchFlag = false;
                    mMentionList.setAdapter(new MentionAdapter(GroupMeetCreateActivity.this, new ArrayList<Suggestible>(), mHandler, meet_content,0));
                    displaySuggestions(false);
                    meet_content.requestFocus();
                    break;
            }
        }
    };

    /**
     * Builds the create-meet request from the form and the upload results and sends it through
     * CommonAsyncTask; the answer comes back on mHandler. Every date is sent as a yyyy-MM-dd
     * HH:mm:00 string with the month shifted to 1-based, padded by CommonUtil.addZero.
     */
    private void submitMeet(){
        Calendar cal = Calendar.getInstance();
        // Current time with seconds forced to 00; it is the begin fallback below.
        String recent_str = String.format("%s-%s-%s %s:%s:%s", cal.get(Calendar.YEAR) + "", CommonUtil.addZero(cal.get(Calendar.MONTH) + 1),
                CommonUtil.addZero(cal.get(Calendar.DATE)), CommonUtil.addZero(cal.get(Calendar.HOUR_OF_DAY)), CommonUtil.addZero(cal.get(Calendar.MINUTE)), "00");

        String meet_str = String.format("%s-%s-%s %s:%s:%s", meet_year + "", CommonUtil.addZero(meet_month+1),
                CommonUtil.addZero(meet_day), CommonUtil.addZero(meet_hour), CommonUtil.addZero(meet_minute), "00");

        // end_date ignores the end picker fields. It is always 23:59 of the meet day, or of the
        // next day when the meet is at 23:59. calEnd keeps today's time of day, but only its date
        // parts are read.
        Calendar calEnd = Calendar.getInstance();
        calEnd.set(meet_year, meet_month, meet_day);
        if(meet_hour==23 && meet_minute == 59)
            calEnd.add(Calendar.DATE,1);

        String end_str = String.format("%s-%s-%s %s:%s:%s", calEnd.get(Calendar.YEAR) + "", CommonUtil.addZero(calEnd.get(Calendar.MONTH)+1),
                CommonUtil.addZero(calEnd.get(Calendar.DATE)), "23", "59", "00");

        String deadline_str = String.format("%s-%s-%s %s:%s:%s", deadline_year + "", CommonUtil.addZero(deadline_month+1),
                CommonUtil.addZero(deadline_day), CommonUtil.addZero(deadline_hour), CommonUtil.addZero(deadline_minute), "00");
        String begin_str = String.format("%s-%s-%s %s:%s:%s", begin_year + "", CommonUtil.addZero(begin_month+1),
                CommonUtil.addZero(begin_day), CommonUtil.addZero(begin_hour), CommonUtil.addZero(begin_minute), "00");

        // Mentions are encoded inline. Each mention span becomes |!@#|m_idx|@#$|name|#$%|, and the
        // plain text between spans is copied as is. E.g. Hi M ok, with a mention M of member 7 at
        // 3..4, becomes Hi |!@#|7|@#$|M|#$%| ok.
        String comment_str = "";
        ArrayList<MentionTarget> targetList = new ArrayList<>();
        if(meet_content.getMentionsText().getMentionSpans().isEmpty()) comment_str = meet_content.getText().toString();
        else {
            int endPrev = 0;
            for (int i = 0; i < meet_content.getMentionsText().getMentionSpans().size(); i++) {
                MentionTarget mentionSpan = (MentionTarget) meet_content.getMentionsText().getMentionSpans().get(i).getMention();
                int start = meet_content.getMentionsText().getSpanStart(meet_content.getMentionsText().getMentionSpans().get(i));
                int end = meet_content.getMentionsText().getSpanEnd(meet_content.getMentionsText().getMentionSpans().get(i));
                // Text before a span is copied only when the span starts after the previous span's
                // end. Text after the last span is appended once the last span is reached.
                if (start > endPrev) comment_str += meet_content.getText().toString().substring(endPrev, start);
                comment_str += "|!@#|" + mentionSpan.getM_idx() + "|@#$|" + mentionSpan.getName()+"|#$%|";
                if(i == meet_content.getMentionsText().getMentionSpans().size()-1 && meet_content.getText().toString().length() > end)
                    comment_str += meet_content.getText().toString().substring(end);
                boolean isAdd = true;
                // A member mentioned more than once is listed once, matched by m_idx.
                if(!targetList.isEmpty())   for(int j = 0 ; j < targetList.size() ; j++)  if(targetList.get(j).getM_idx() == mentionSpan.getM_idx())  isAdd = false;
                if(isAdd) targetList.add(mentionSpan);
                endPrev = end;
            }
            String target = "";
            if(!targetList.isEmpty())  for(int i = 0 ; i < targetList.size() ; i++){
                if(i==0) target += targetList.get(i).getName();
                else target += ", " + targetList.get(i).getName();
            }
            // The mention_called string has its ABC placeholder replaced by the comma-joined
            // names, telling the user who will be called.
            if(!target.equals("")) Toast.makeText(GroupMeetCreateActivity.this, getString(R.string.mention_called).replace("ABC",target), Toast.LENGTH_SHORT).show();
        }

        RbPreference pref = new RbPreference(this);
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42205);
            JSONObject data = new JSONObject();
            data.put("g_idx", g_idx);
            // The current member index from preferences, 0 when absent.
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("title", meet_title.getText().toString());
            data.put("meet_date", meet_str);
            data.put("end_date", end_str);
            data.put("meet_place", meet_location.getText().toString());
            data.put("address",address);
            data.put("country", meet_country_txt.getTag().toString());
            data.put("city", meet_city_txt.getTag().toString());
            data.put("lat",lat);
            data.put("lng",lng);
            // Blank fields fall back to defaults: no limit sends 100, and an unlimited age sends
            // age_yon 1 with empty bounds.
            if(meet_join_people_txt.getText().toString().trim().equals(""))
                data.put("meet_people", "100"); //최대 참여자 수 Default 100
            else
                data.put("meet_people", meet_join_people_txt.getText().toString()); //최대 참여자 수
            if(age_yon) {
                data.put("age_yon", "1");
                data.put("age_str", "");
                data.put("age_end", "");
            }
            else {
                data.put("age_yon", "0");
                data.put("age_str", age_str);
                data.put("age_end", age_end);
            }

            // An empty amount is sent as amount 0 with fee code 3, whatever the type tag says.
            if(meet_money.getText().toString().trim().equals("")){
                data.put("meet_money", "0");
                data.put("money_code", "3");
            }
            else {
                data.put("meet_money", meet_money.getText().toString());
                data.put("money_code", money_code.getTag().toString()); //참석비용 종류
            }


            data.put("join_star", "0");
            // A listing option is sent only after one has been chosen; until then the tag is unset
            // and 0 is sent.
            if(meet_join_list_txt.getText().toString().equals(""))
                data.put("open_private", "0");
            else
                data.put("open_private", meet_join_list_txt.getTag().toString());
            data.put("tel", meet_tel_txt.getText().toString());
            data.put("description", comment_str);
            if(video_url.equals(""))  data.put("video_url", "");
            else  data.put("video_url", "http://" +video_url.replace("http://","").replace("https://",""));

            // A blank deadline falls back to the meet time, and a blank begin to the current time.
            if(deadline_date_txt.getText().toString().trim().equals(""))
                data.put("deadline_date", meet_str); // 마감일 Default 모임일
            else
                data.put("deadline_date", deadline_str); //마감일
            if(begin_date_txt.getText().toString().trim().equals(""))
                data.put("begin_date", recent_str); // 수집일 Default 현재
            else
                data.put("begin_date", begin_str);
            // Separate man/woman caps are sent only when both fields hold a value; otherwise
            // join_sex_code 1 is sent with zero caps.
            if(meet_join_man.getText().toString().trim().equals("") || meet_join_woman.getText().toString().trim().equals("")){
                data.put("join_sex_code", "1"); //성별분리 제한
                data.put("max_man_num","0");
                data.put("max_woman_num","0");
            }
            else{
                data.put("join_sex_code", "0"); //성별분리 제한
                data.put("max_man_num",meet_join_man.getText().toString());
                data.put("max_woman_num",meet_join_woman.getText().toString());
            }
            if(meet_join_public_txt.getText().toString().trim().equals(""))
                data.put("member_public_code", "0"); //멤버 공개 여부
            else
                data.put("member_public_code", meet_join_public_txt.getTag().toString()); //멤버 공개 여부
            // reg_text goes out only for modes 2 and 3, the modes whose value isCheckReg copied
            // into appData.
            data.put("join_reg", appData.getJoin_reg()+"");
            if(appData.getJoin_reg() ==2 || appData.getJoin_reg() ==3) {
                data.put("reg_text", appData.getReg_text());
            }else data.put("reg_text", "");
            data.put("pay_code", appData.getPay_code()+"");
            // Bank details are sent only for pay_code 2. onCreate sets 4, so they go out empty
            // unless appData's pay_code is changed.
            if(appData.getPay_code() == 2) {
                data.put("bank_code", appData.getBank_code());
                data.put("account_number", appData.getAccount_number());
                data.put("account_name", appData.getAccount_name());
            }
            else{
                data.put("bank_code","");
                data.put("account_number", "");
                data.put("account_name", "");
            }
            // Main image: the uploaded name of the first album image, else img_ plus filename for
            // a camera shot, else empty.
            if(appData.getUploadData() != null && appData.getUploadData().size() > 0 )
                data.put("main_img", appData.getUploadData().get(0).getUpload_filename());
            else if(isCameraFlag)
                data.put("main_img", "img_" +filename);
            else data.put("main_img", "");

            // subdata lists only items whose upload flag is set. Videos come first with file_flag
            // false and a thumbnail name, then images with file_flag true.
            JSONArray subdata = new JSONArray();
            if(appData.getUploadVideoData() != null){
                for (int i = 0; i < appData.getUploadVideoData().size(); i++) {
                    if(appData.getUploadVideoData().get(i).isUploadFlag()) {
                        JSONObject obj = new JSONObject();
                        obj.put("file_flag", false);
                        obj.put("main_img", appData.getUploadVideoData().get(i).getUpload_filename());
                        obj.put("main_img_thumb", appData.getUploadVideoData().get(i).getUpload_filename_thumb());
                        subdata.put(obj);
                    }
                }
            }
            if(appData.getUploadData2() != null){
                for (int i = 0; i < appData.getUploadData2().size(); i++) {
                    if(appData.getUploadData2().get(i).isUploadFlag()) {
                        JSONObject obj = new JSONObject();
                        obj.put("file_flag", true);
                        obj.put("main_img", appData.getUploadData2().get(i).getUpload_filename());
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
        CommonAsyncTask.getInstance(this, mHandler).FR_42205(json);
    }

    /**
     * Requests the group members that match keyword. The new mMentionListData list is passed to
     * CommonAsyncTask, and message 50 later builds MentionTargetLoader from it. isTouchFlag blocks
     * the form until then.
     */
    private void searchMentionMembers(String keyword){
        Log.d(StaticValue.TAG,"keyword: "+keyword);
        mMentionListData = new ArrayList<>();
        isTouchFlag = true;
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

    /**
     * Routes returning screens by request code. Camera (0) and album (2) set the main-image
     * preview, 3 and 4 rebuild the attachment strip, and 5 stores the map point. For 6, the detail
     * screen's code_type, code and tab are passed back to this activity's caller before finishing.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            // A cancelled result matters only for 6: leaving the created meet's detail screen also
            // closes this form.
            if(requestCode == 6) finish();
        } else {
            switch (requestCode) {
                case 0: // 카메라 촬영
                    // isCameraFlag is set before setImgSetting because it chooses mUri over the
                    // album list as the preview source.
                    isCameraFlag = true;
                    setImgSetting();
                    break;
                case 2: // 앨범 - 1
                    isCameraFlag = false;
                    setImgSetting();
                    break;
                case 3: // 앨범 - 2
                    setGallery();
                    break;
                case 4:
                    setGallery();
                    break;
                case 5: // 지도
                    // Defaults of 0 mean no location, matching the check on the map button.
                    lat = data.getDoubleExtra("lat", 0);
                    lng = data.getDoubleExtra("lng", 0);
                    meet_map_txt.setText(getString(R.string.attach_cmplt));
                    break;
                case 6:
                    Intent mIntent = new Intent();
                    mIntent.putExtra("code_type", data.getIntExtra("code_type",0));
                    mIntent.putExtra("code", data.getStringExtra("code"));
                    mIntent.putExtra("tab", data.getIntExtra("tab",1));
                    // -1 equals RESULT_OK, so the caller sees a success carrying the forwarded
                    // extras.
                    setResult(-1,mIntent);
                    finish();
                    break;
            }
        }
    }
}
