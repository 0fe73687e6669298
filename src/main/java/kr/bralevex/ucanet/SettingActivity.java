/*
 * Shows one settings page by placing either a fragment or a WebView built at runtime in a single
 * container, chosen once in init from the intent's "type". The activity registers itself in the
 * application's all and part lists, so it can be finished together with other screens in those
 * groups. The account page is added under the tag "account", so onActivityResult can find it and
 * forward results to it. On destroy, the view tree is unbound to release its drawables.
 */
package kr.bralevex.ucanet;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.fragments.AccountFragment;
import kr.bralevex.ucanet.fragments.EditTagFragment;
import kr.bralevex.ucanet.fragments.NoticeFragment;
import kr.bralevex.ucanet.fragments.ProfileFragment;
import kr.bralevex.ucanet.fragments.Setting5Fragment;
import kr.bralevex.ucanet.fragments.Setting6Fragment;

/**
 * One settings page, chosen by the "type" extra and titled by the "title" extra: 0 account, 1 and
 * 11 profile, 3 interests, 4 to 6 push notifications, 7 ask a question and 8 my questions (web
 * pages), 9 notices, 10 customer center.
 */
public class SettingActivity extends AppCompatActivity {

    private ApplicationData appData;
    private ActionBar actionBar;
    /**
     * Non-null only for types 7 and 8, which call loadUrl.
     */
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // ProfileFragment and EditTagFragment finish the part list after saving, and a withdrawal
        // in AccountFragment finishes the all list.
        appData = (ApplicationData) getApplicationContext();
        appData.addActAllList(this);
        appData.addActPartList(this);

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindDrawables(findViewById(R.id.layout));

        actionBar = null;
        mWebView = null;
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
        // The title is taken from the intent as a CharSequence, so a String extra works as well.
        actionBar.setTitle(getIntent().getCharSequenceExtra("title"));

        // A missing "type" reads as 0 and opens the account page; any value without a case leaves
        // the container empty.
        switch (getIntent().getIntExtra("type", 0)) {
            case 0:
                // onActivityResult looks up the fragment by this "account" tag.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, AccountFragment.newInstance(), "account").commit();
                break;
            case 1:
            case 11:
                // Types 1 and 11 open the same ProfileFragment with argument 0.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ProfileFragment.newInstance(0)).commit();
                break;
            case 3:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, EditTagFragment.newInstance(1)).commit();
                break;
            case 4:
            case 5:
            case 6:
                // Types 4, 5 and 6 all show Setting5Fragment with no argument, so this screen does
                // not tell them apart.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, Setting5Fragment.newInstance()).commit();
                break;
            case 7:
                loadUrl(StaticValue.QNA_WRITE_URL);
                break;
            case 8:
                loadUrl(StaticValue.QNA_LIST_URL);
                break;
            case 9:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, NoticeFragment.newInstance()).commit();
                break;
            case 10:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, Setting6Fragment.newInstance()).commit();
                break;
        }
    }

    /**
     * Shows the web page in the container instead of a fragment; links stay inside the page.
     */
    private void loadUrl(String url) {
        // Each call creates a new WebView and adds it to the container; init calls this at most
        // once.
        mWebView = new WebView(this);
        ((ViewGroup) findViewById(R.id.container)).addView(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, tapped links would be handed to an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook and Kakao logins of the account page return here, not to the fragment, so
        // their results are handed to it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("account");
        // Only the account fragment gets the result. For other types the lookup returns null and
        // nothing is forwarded.
        if(fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
    }
}
