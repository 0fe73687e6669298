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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * E-mail and password login (FR_21102). On success the user record is stored like any other login
 * and the guide or the main screen opens; the way to a forgotten password is PasswordResetActivity.
 */
public class LoginActivity extends AppCompatActivity {

    private ApplicationData appData;
    private ActionBar actionBar;

    private ProgressDialog mProgressDialog;

    private boolean isTouchFlag = false;

    private EditText email, password;
    private Button login_btn;
    private TextView password_reset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Registered in the intro list, so a successful login closes it together with the intro.
        appData = (ApplicationData) getApplicationContext();
        appData.addActIntroList(this);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isTouchFlag = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appData.getActIntroList().remove(this);
        unbindDrawables(findViewById(R.id.layout));

        actionBar = null;
        email = null;
        password = null;
        login_btn = null;
        password_reset = null;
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
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setTitle(getResources().getText(R.string.intro_login_txt_2));

        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);

        login_btn = (Button) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(OCL);

        password_reset = (TextView) findViewById(R.id.password_reset);
        password_reset.setOnClickListener(OCL);
    }

    private View.OnClickListener OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(isTouchFlag) return;

            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            switch (v.getId()) {
                case R.id.login_btn:
                    if(isCheck()) FR_21102();
                    break;
                case R.id.password_reset:
                    isTouchFlag = true;
                    Intent mIntent = new Intent(LoginActivity.this, PasswordResetActivity.class);
                    startActivity(mIntent);
                    break;
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
     * The e-mail must be a valid address and the password at least 4 characters, the rules of the
     * sign-up steps.
     */
    private boolean isCheck() {
        boolean rt = false;

        if(!CommonUtil.isValidEmail(email.getText().toString().trim())) {
            Toast.makeText(this, getResources().getText(R.string.join_new_check1_2), Toast.LENGTH_SHORT).show();
            email.requestFocus();
        } else if(password.getText().length() < 4) {
            Toast.makeText(this, getResources().getText(R.string.join_check2), Toast.LENGTH_SHORT).show();
            password.requestFocus();
        } else {
            rt = true;
        }

        return rt;
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1: the user record is stored. Opens the guide until it has been seen, then
                // finishes every intro-list activity, this one included.
                case 1:
                    if(mProgressDialog != null) mProgressDialog.dismiss();
                    RbPreference pref = new RbPreference(LoginActivity.this);

                    Intent mIntent = new Intent();
                    if(!pref.getValue("show_guide", false)) {
                        mIntent.setClass(LoginActivity.this, GuideActivity.class);
                    } else {
                        mIntent.setClass(LoginActivity.this, MainActivity.class);
                    }
                    startActivity(mIntent);

                    for(int i = 0; i < appData.getActIntroList().size(); i++) {
                        ((Activity) appData.getActIntroList().get(i)).finish();
                    }
                    appData.getActIntroList().clear();
                    finish();
                    break;

                case 20:
                case 9000:
                case 9999:
                    if(mProgressDialog != null) mProgressDialog.dismiss();
                    isTouchFlag = false;
                    break;
            }
        }
    };

    private void FR_21102() {
        isTouchFlag = true;
        mProgressDialog = ProgressDialog.show(this, "", getResources().getText(R.string.loading), true);

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_21102);
            JSONObject data = new JSONObject();
            data.put("email", email.getText().toString().trim());
            data.put("pass", password.getText().toString());
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(this, mHandler).FR_21102(json);
    }
}
