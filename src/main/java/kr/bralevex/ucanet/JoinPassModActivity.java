/*
 * Collects a new password entered twice and submits it through CommonAsyncTask, together with the
 * launch idx and the stored sns_id and join_path; the reply arrives at mHandler. A text watcher
 * restyles the next button as the fields change. On click, isCheck validates the input and locks
 * it through isTouchFlag, and submitPassword keeps the lock until a reply comes back. On reply
 * code 1 the screen opens MainActivity, then finishes every activity in the application's part
 * list and itself.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinPassModActivity extends AppCompatActivity {

    private ApplicationData appData;
    private ActionBar actionBar;

    private ProgressDialog mProgressDialog;

    /**
     * Locks clicks and the home button from the start of validation until a reply. Each failed
     * check clears it, as do reply codes 1, 9000 and 9999.
     */
    private boolean isTouchFlag = false;

    private EditText password, password_ok;
    private Button next_btn;

    /**
     * Read from the launch intent, 0 when absent, and sent as the request's idx.
     */
    private int idx;

    private View.OnClickListener OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(isTouchFlag) return;

            switch(v.getId()) {
                case R.id.next_btn:
                    if(isCheck()) submitPassword();
                    break;
                default: break;
            }
        }
    };

    /**
     * Fires on every keystroke in either password field, so the button style tracks the current
     * text.
     */
    private TextWatcher TW = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            CreateBtnCheck();
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_mod);

        appData = (ApplicationData) getApplicationContext();

        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindDrawables(findViewById(R.id.layout));

        actionBar = null;
        password = null;
        password_ok = null;
        next_btn = null;
    }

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
        idx = getIntent().getIntExtra("idx", 0);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setTitle(getResources().getText(R.string.member_sns_integ));

        password = (EditText) findViewById(R.id.password);
        password_ok = (EditText) findViewById(R.id.password_ok);
        password.addTextChangedListener(TW);
        password_ok.addTextChangedListener(TW);

        next_btn = (Button) findViewById(R.id.next_btn);
        // CreateBtnCheck runs after setOnClickListener because setting a listener makes the view
        // clickable; the check then applies the correct initial state.
        next_btn.setOnClickListener(OCL);

        CreateBtnCheck();
    }

    /**
     * Enabled only when both fields hold non-blank text, so whitespace-only input keeps the off
     * style. This sets only the look and clickability; the length and match rules live in isCheck.
     */
    private void CreateBtnCheck() {
        if(isCheck2()) {
            next_btn.setClickable(true); next_btn.setFocusable(true);
            next_btn.setBackgroundResource(R.drawable.bt_write_bg);
        } else {
            next_btn.setClickable(false); next_btn.setFocusable(false);
            next_btn.setBackgroundResource(R.drawable.bt_write_bg_off);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(isTouchFlag) return false;

        // Home closes the screen only when no check or request holds the lock.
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
     * Locks input first, then requires both fields to be at least 4 characters long and equal.
     * Each failure shows a toast, focuses the offending field and unlocks. Success returns true
     * with input still locked for submitPassword. Lengths count spaces, unlike isCheck2, so three
     * spaces and a letter pass the length rule.
     */
    private boolean isCheck() {
        boolean rt = false;
        isTouchFlag = true;

        if(password.getText().length() < 4) {
            Toast.makeText(this, getResources().getText(R.string.join_check2), Toast.LENGTH_SHORT).show();
            password.requestFocus();
            isTouchFlag = false;
        } else if(password_ok.getText().length() < 4) {
            Toast.makeText(this, getResources().getText(R.string.join_check2), Toast.LENGTH_SHORT).show();
            password_ok.requestFocus();
            isTouchFlag = false;
        } else {
            if(!password.getText().toString().equals(password_ok.getText().toString())) {
                Toast.makeText(this, getResources().getText(R.string.join_check2_1), Toast.LENGTH_SHORT).show();
                password_ok.requestFocus();
                isTouchFlag = false;
            } else {
                rt = true;
            }
        }

        return rt;
    }

    /**
     * Code 1 closes the progress dialog, opens MainActivity, finishes every activity in the part
     * list, empties it and finishes this screen. Codes 9000 and 9999 only close the dialog and
     * unlock input. Other codes change nothing.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(mProgressDialog != null) mProgressDialog.dismiss();
                    isTouchFlag = false;
                    Intent mIntent = new Intent(JoinPassModActivity.this, MainActivity.class);
                    startActivity(mIntent);
                    for(int i=0; i < appData.getActPartList().size(); i++) {
                        ((Activity) appData.getActPartList().get(i)).finish();
                    }
                    appData.getActPartList().clear();
                    finish();
                    break;

                case 9000:
                    if(mProgressDialog != null) mProgressDialog.dismiss();
                    isTouchFlag = false;
                    break;

                case 9999:
                    if(mProgressDialog != null) mProgressDialog.dismiss();
                    isTouchFlag = false;
                    break;
            }
        }
    };

    private boolean isCheck2() {
        boolean rt = false;

        if(!password.getText().toString().trim().equals("") && !password_ok.getText().toString().trim().equals("")) {
            rt = true;
        }

        return rt;
    }

    /**
     * Shows an indeterminate progress dialog that mHandler dismisses. The body is {url: FR_21108,
     * params: {data: {idx, pass, sns_id, join_path}}}, with the SNS fields sent as empty strings
     * when none are stored. The password is sent as typed, without trimming.
     */
    private void submitPassword() {
        isTouchFlag = true;

        mProgressDialog = ProgressDialog.show(this, "", getResources().getText(R.string.loading), true);
        RbPreference pref = new RbPreference(this);
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_21108);
            JSONObject data = new JSONObject();
            data.put("idx", idx);
            data.put("pass", password.getText().toString());
            data.put("sns_id", pref.getValue("sns_id", ""));
            data.put("join_path", pref.getValue("join_path", ""));
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(this, mHandler).FR_21108(json, new MemberBean());
    }
}
