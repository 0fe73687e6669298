/*
 * Hosts the join flow, swapping step fragments into one container and tracking the current step
 * only by fragment tag. init clears the stored join fields and opens the fourth step when an SNS
 * id is already stored; otherwise it also clears email and password and opens the first step. Back
 * and the home button go through doCancel, which either steps backward by tag or asks for
 * confirmation in a dialog. The finish override undoes a cancelled join's SNS login and stored SNS
 * fields. On every finish it deletes the teampl folder on external storage and resets the upload
 * data.
 */
package kr.bralevex.ucanet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.ucanet.fragments.Join1Fragment;
import kr.bralevex.ucanet.fragments.Join3Fragment;
import kr.bralevex.ucanet.fragments.Join4Fragment;
import kr.bralevex.ucanet.fragments.Join5Fragment;

public class JoinActivity extends AppCompatActivity {

    private ApplicationData appData;

    public Toolbar toolbar;

    /**
     * Set while the cancel dialog is open and cleared by its dismiss listener. doCancel and
     * onBackPressed check it, so only one dialog opens at a time.
     */
    private boolean isPopupFlag = false;
    /**
     * Public and true by default, so finish treats every exit as a cancelled join unless other
     * code clears it first.
     */
    public boolean isJoinCancel = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);

        appData = (ApplicationData) getApplicationContext();
        appData.initSelectCategory();

        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindDrawables(findViewById(R.id.container));

        toolbar = null;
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

    /**
     * Runs for every exit, including the dialog's OK button. With isJoinCancel set, it logs out of
     * Facebook or unlinks the Kakao account according to the stored join_path, then clears sns_id,
     * join_path and name. The unlink callbacks do nothing with the result.
     */
    @Override
    public void finish() {
        Log.d("TEST", "finish()");

        if(isJoinCancel) {
            RbPreference pref = new RbPreference(this);
            if (pref.getValue("join_path", "").equals("facebook")) {
                LoginManager.getInstance().logOut();
            }

            if (pref.getValue("join_path", "").equals("kakao")) {
                UserManagement.requestUnlink(new UnLinkResponseCallback() {
                    @Override
                    public void onSuccess(Long result) {
                    }

                    @Override
                    public void onSessionClosed(ErrorResult errorResult) {
                    }

                    @Override
                    public void onFailure(ErrorResult errorResult) {
                    }

                    @Override
                    public void onNotSignedUp() {
                    }
                });
            }

            pref.put("sns_id", "");
            pref.put("join_path", "");
            pref.put("name", "");
        }

        // Done whether or not the join was cancelled, so the teampl folder and the upload data are
        // dropped on every finish.
        CommonUtil.DeleteDir(Environment.getExternalStorageDirectory() + "/teampl");
        appData.initUploadData();

        super.finish();
    }

    private void init() {
        Window window = getWindow();
        // setStatusBarColor exists only from API level 21, so older devices keep the default
        // status bar colour.
        if(Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(getResources().getColor(R.color.main_color_dark1));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // The profile fields are wiped on each start, so values from a previous attempt do not
        // carry into this one.
        RbPreference pref = new RbPreference(this);

        pref.put("temp_img", "");
        pref.put("birth", "");
        pref.put("tel", "");
        pref.put("cchn", "");
        pref.put("a_tel", "");
        pref.put("country", "");
        pref.put("country_code", "");
        pref.put("location", "");
        pref.put("location_code", "");

        if (!pref.getValue("sns_id", "").equals("")) {
            displayView4();
        } else {
            pref.put("email", "");
            pref.put("password", "");
            displayView1();
        }
    }

    private void displayView1() {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, Join1Fragment.newInstance(), "tag1")
                .commit();
    }

    private void displayView3() {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, Join3Fragment.newInstance(), "tag3")
                .commit();
    }

    private void displayView4() {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, Join4Fragment.newInstance(), "tag4")
                .commit();
    }

    private void displayView5() {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, Join5Fragment.newInstance(), "tag5")
                .commit();
    }

    /**
     * Steps back one step by tag: tag6 goes to step 5, tag5 goes to step 4, and tag4 goes to step
     * 3 only for a non-SNS join, since an SNS join starts at step 4. Anything else, including step
     * 4 of an SNS join, opens the cancel dialog unless one is already showing.
     */
    private void doCancel() {
        RbPreference pref = new RbPreference(this);

        if (getSupportFragmentManager().findFragmentByTag("tag6") != null) {
            displayView5();
        } else if (getSupportFragmentManager().findFragmentByTag("tag5") != null) {
            displayView4();
        } else if (getSupportFragmentManager().findFragmentByTag("tag4") != null && pref.getValue("sns_id", "").equals("")) {
            displayView3();
        } else {
            if(!isPopupFlag) CancelPopupWidow();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rt;
        switch (item.getItemId()) {
            case android.R.id.home:
                doCancel();
                rt = true;
                break;
            default:
                rt = super.onOptionsItemSelected(item);
                break;
        }
        return rt;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("tag4");
        if(fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The OK button calls finish, which runs the cancel cleanup while isJoinCancel is still true.
     * Cancel only dismisses, and either way the dismiss listener clears isPopupFlag.
     */
    public void CancelPopupWidow() {
        isPopupFlag = true;

        View layout;
        AlertDialog dialog;

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.popup_cno, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isPopupFlag = false;
                dialog.dismiss();
            }
        });
        dialog.show();

        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(getResources().getText(R.string.join_cancel));
    }

    @Override
    public void onBackPressed() {
        if(!isPopupFlag) doCancel();
    }
}
