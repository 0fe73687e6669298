/*
 * Shows a step-by-step guide screen: a button press hides the intro panel, and moveGuide reveals
 * one image and a pair of texts per page while the page counter marks which page comes next.
 * Reaching the sixth step, or pressing the shortcut button, sends a request through
 * CommonAsyncTask, and the reply comes back to mHandler; reply code 50 stores the show_guide
 * preference and calls toMain. toMain opens MainActivity with the type, param and isFirst extras
 * this screen received, then finishes every activity held in the application's intro list.
 * isTouchFlag is shared by the click listener, the menu handler, requestGuideData and mHandler.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends Activity {

    private ApplicationData appData;

    /**
     * Launch extras are read once in init and passed on unchanged to MainActivity by toMain; type
     * and param default to 0, and isFirst defaults to false.
     */
    private int scheme_type;
    private boolean isFirst;
    private int scheme_param;

    /**
     * Set while a guide request is in flight. Clicks and menu items are ignored until a reply
     * message clears it.
     */
    private boolean isTouchFlag = false;

    /**
     * Holds the index of the page moveGuide will show next, not the page on screen: after page 2
     * is drawn it holds 3. onBackPressed relies on this when it subtracts 2.
     */
    private int page;
    private Button guide_after;
    private Button guide_detail;
    private Button guide_next;
    private TextView guide_txt1, guide_txt2;
    private ImageView img_guide1, img_guide2, img_guide3, img_guide4, img_guide5;
    private LinearLayout guide_main, guide_bottom;
    private Button guide_to_1;
    private RelativeLayout guide_lyt;
    private View guide_alpha;

    /**
     * Shared by all four buttons and routed by view id. Every click is dropped while isTouchFlag
     * is set, so no button acts while a guide request is pending.
     */
    View.OnClickListener OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(isTouchFlag) return;

            switch (v.getId()) {
                case R.id.guide_to_1:
                    requestGuideData();
                    break;
                case R.id.guide_after:
                    toMain();
                    break;
                case R.id.guide_detail:
                case R.id.guide_next:
                    moveGuide();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        appData = (ApplicationData) getApplicationContext();

        for(int i=0; i<appData.getActIntroList().size(); i++) Log.d(StaticValue.TAG, "activity: " + appData.getActIntroList().get(i));

        init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears drawable callbacks and detaches the whole view tree under the root layout before
        // the view fields below are nulled.
        unbindDrawables(findViewById(R.id.layout));

        guide_alpha = null;
        img_guide1 = null;
        img_guide2 = null;
        img_guide3 = null;
        img_guide4 = null;
        img_guide5 = null;
        guide_main = null;
        guide_bottom = null;
        guide_to_1 = null;
        guide_after = null;
        guide_detail = null;
        guide_next = null;
        guide_txt1 = null;
        guide_txt2 = null;
        guide_lyt = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Walks the tree depth-first, so each child is processed before its parent's removeAllViews
     * call. AdapterView is not emptied because its removeAllViews throws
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

    private void init() {
        Intent getI = getIntent();
        scheme_type = getI.getIntExtra("type", 0);
        scheme_param = getI.getIntExtra("param", 0);
        isFirst = getI.getBooleanExtra("isFirst", false);

        page = 0;
        guide_alpha = findViewById(R.id.guide_alpha);
        guide_main = (LinearLayout) findViewById(R.id.guide_main);
        guide_bottom = (LinearLayout) findViewById(R.id.guide_bottom);
        guide_lyt = (RelativeLayout) findViewById(R.id.guide_lyt);

        img_guide1 = (ImageView) findViewById(R.id.img_guide1);
        img_guide2 = (ImageView) findViewById(R.id.img_guide2);
        img_guide3 = (ImageView) findViewById(R.id.img_guide3);
        img_guide4 = (ImageView) findViewById(R.id.img_guide4);
        img_guide5 = (ImageView) findViewById(R.id.img_guide5);

        guide_txt1 = (TextView) findViewById(R.id.guide_txt1);
        guide_txt2 = (TextView) findViewById(R.id.guide_txt2);

        guide_to_1 = (Button) findViewById(R.id.guide_to_1);
        guide_after = (Button) findViewById(R.id.guide_after);
        guide_detail = (Button) findViewById(R.id.guide_detail);
        guide_next = (Button) findViewById(R.id.guide_next);

        guide_to_1.setOnClickListener(OCL);
        guide_after.setOnClickListener(OCL);
        guide_detail.setOnClickListener(OCL);
        guide_next.setOnClickListener(OCL);
    }

    /**
     * Hides the intro panel, shows the overlay layers, hides all five images and both bottom
     * controls, then re-shows only what the current page needs before advancing page by one.
     */
    private void moveGuide() {
        guide_main.setVisibility(View.GONE);
        guide_alpha.setVisibility(View.VISIBLE);
        guide_lyt.setVisibility(View.VISIBLE);
        img_guide1.setVisibility(View.GONE);
        img_guide2.setVisibility(View.GONE);
        img_guide3.setVisibility(View.GONE);
        img_guide4.setVisibility(View.GONE);
        img_guide5.setVisibility(View.GONE);
        guide_bottom.setVisibility(View.GONE);
        guide_next.setVisibility(View.GONE);

        // Page 0 shows the bottom bar instead of the next button, and pages 1 to 4 show the next
        // button. Page 5 repeats the page-4 image and texts and also calls requestGuideData, which
        // locks input. A page above 5 matches no case, so only the overlay layers stay visible.
        switch (page) {
            case 0:
                img_guide1.setVisibility(View.VISIBLE);

                guide_txt1.setText(R.string.guide_txt_3_1);
                guide_txt2.setText(R.string.guide_txt_3_2);
                guide_bottom.setVisibility(View.VISIBLE);
                break;
            case 1:
                img_guide2.setVisibility(View.VISIBLE);

                guide_txt1.setText(R.string.guide_txt_4_1);
                guide_txt2.setText(R.string.guide_txt_4_2);
                guide_next.setVisibility(View.VISIBLE);
                break;
            case 2:
                img_guide3.setVisibility(View.VISIBLE);

                guide_txt1.setText(R.string.guide_txt_5_1);
                guide_txt2.setText(R.string.guide_txt_5_2);
                guide_next.setVisibility(View.VISIBLE);
                break;
            case 3:
                img_guide4.setVisibility(View.VISIBLE);

                guide_txt1.setText(R.string.guide_txt_6_1);
                guide_txt2.setText(R.string.guide_txt_6_2);
                guide_next.setVisibility(View.VISIBLE);
                break;
            case 4:
                img_guide5.setVisibility(View.VISIBLE);

                guide_txt1.setText(R.string.guide_txt_7_1);
                guide_txt2.setText(R.string.guide_txt_7_2);
                guide_next.setVisibility(View.VISIBLE);
                break;
            case 5:
                img_guide5.setVisibility(View.VISIBLE);

                guide_txt1.setText(R.string.guide_txt_7_1);
                guide_txt2.setText(R.string.guide_txt_7_2);
                guide_next.setVisibility(View.VISIBLE);

                requestGuideData();
                break;
        }
        page++;
    }

    /**
     * MainActivity is started before the intro activities and this one are finished. The list is
     * cleared only after the loop, which keeps the indexes stable while each entry is finished.
     */
    private void toMain() {
        Intent mIntent = new Intent(this, MainActivity.class);
        mIntent.putExtra("type", scheme_type);
        mIntent.putExtra("param", scheme_param);
        mIntent.putExtra("isFirst", isFirst);
        startActivity(mIntent);
        for(int i=0; i<appData.getActIntroList().size(); i++) {
            ((Activity) appData.getActIntroList().get(i)).finish();
        }
        appData.getActIntroList().clear();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false while a request is pending ignores the home button, so the action bar
        // cannot close the screen mid-request.
        if(isTouchFlag) return false;

        boolean rt;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                rt = true;
                break;
            default:
                rt = super.onOptionsItemSelected(item);
                break;
        }
        return rt;
    }

    /**
     * Receives the reply to requestGuideData. Every message code unlocks input; only code 50 also
     * marks the guide as shown in preferences and leaves for MainActivity.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 50:
                    isTouchFlag = false;
                    new RbPreference(GuideActivity.this).put("show_guide", true);
                    toMain();
                    break;
                default:
                    isTouchFlag = false;
                    break;
            }
        }
    };

    private void requestGuideData() {
        // Set before the request is built, so a JSON failure still leaves input locked. Other
        // reply codes only unlock input.
        isTouchFlag = true;

        // Builds the body {url: FR_21118, params: {data: {idx}}}, with idx taken from preferences,
        // or 0 when none is stored. If a put fails, the stack trace is printed and the partly
        // filled object is still sent.
        RbPreference pref = new RbPreference(this);
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_21118);
            JSONObject data = new JSONObject();
            data.put("idx", pref.getValue("idx", 0));
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(this, mHandler).FR_21118(json);
    }

    /**
     * page is one past the page on screen, so subtracting 2 and calling moveGuide redraws the
     * previous page. Example: while page 2 is on screen page is 3; 3 - 2 = 1, page 1 is drawn, and
     * page ends at 2. Below 2 the key does nothing, and super is never called.
     */
    @Override
    public void onBackPressed() {
        if (page >= 2) {
            page -= 2;
            moveGuide();
        }
    }
}
