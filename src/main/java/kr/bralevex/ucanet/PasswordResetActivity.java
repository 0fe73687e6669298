/*
 * Runs the password reset flow as fragments in one container, with an optional back listener that
 * the current step can register to handle back itself. The activity joins the application's intro
 * list on creation and leaves it on destroy, so it can be finished together with the other intro
 * screens. Both the hardware back key and the action bar up arrow go through onBackPressed, so a
 * registered listener receives both.
 */
package kr.bralevex.ucanet;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.ucanet.fragments.PasswordReset1Fragment;

/**
 * Host of the password reset steps: PasswordReset1Fragment (find the account, check the code), then
 * PasswordReset2Fragment (new password). The step on screen may take over the back key.
 */
public class PasswordResetActivity extends AppCompatActivity {

    /**
     * Implemented by the steps: while one is registered, back (key or home) goes to its onBack
     * instead of leaving the screen.
     */
    public interface onKeyBackPressedListener {
        /**
         * Called in place of the default back handling, so the activity does nothing else on back
         * while a listener is set.
         */
        void onBack();
    }

    private ApplicationData appData;
    private ActionBar actionBar;

    /**
     * Null means back uses the default handling and leaves the screen.
     */
    private onKeyBackPressedListener mOnKeyBackPressedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset);

        // PasswordReset2Fragment finishes the intro list once the new password is set.
        appData = (ApplicationData) getApplicationContext();
        appData.addActIntroList(this);

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance so the list holds no destroyed activity.
        appData.getActIntroList().remove(this);
        unbindDrawables(findViewById(R.id.container));

        actionBar = null;
        mOnKeyBackPressedListener = null;
    }

    /**
     * Walks the view tree depth first. It clears each background's callback so the drawable no
     * longer refers to its view, then empties each ViewGroup. AdapterView is skipped because it
     * does not support removeAllViews.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            // Children are visited before removeAllViews, because after that call getChildCount
            // returns 0.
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
        // With logo display on, transparent drawables make the logo and icon slots draw nothing.
        actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        // The "tag1" tag lets the first step be found later with findFragmentByTag.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, PasswordReset1Fragment.newInstance(), "tag1")
                .commit();
    }

    public void setOnKeyBackPressedListener(onKeyBackPressedListener listener) {
        // Passing null restores the default back behavior.
        mOnKeyBackPressedListener = listener;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rt;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through onBackPressed rather than finish, so a registered step can
                // intercept it as well.
                onBackPressed();
                rt = true;
                break;
            default:
                rt = super.onOptionsItemSelected(item);
                break;
        }
        return rt;
    }

    @Override
    public void onBackPressed() {
        if(mOnKeyBackPressedListener != null) {
            mOnKeyBackPressedListener.onBack();
        } else {
            super.onBackPressed();
        }
    }
}
