/*
 * Shows one customer-center page, either a web page in a WebView built at runtime or a fragment,
 * placed in the same container. The choice is made once in init from the intent's "type" value,
 * and the title also comes from the intent. On destroy, the view tree under the layout is unbound
 * so its drawables let go of the views.
 */
package kr.bralevex.ucanet;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.fragments.Setting6Sub2Fragment;

/**
 * A page of the customer center (Setting6Fragment), chosen by the "type" extra: 1 the notices web
 * page, 2 to 4 (Q&A, FAQ, update history) the expandable list of Setting6Sub2Fragment.
 */
public class Setting6SubActivity extends AppCompatActivity {

    private ActionBar actionBar;
    /**
     * Set only for type 1; it stays null for the fragment pages.
     */
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting6_sub);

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
        // getCharSequenceExtra also returns a String extra, since String is a CharSequence.
        actionBar.setTitle(getIntent().getCharSequenceExtra("title"));

        // A missing "type" reads as 0, which takes the fragment branch, just like types 2 to 4.
        if (getIntent().getIntExtra("type", 0) == 1) {
            mWebView = new WebView(this);
            ((ViewGroup) findViewById(R.id.container)).addView(mWebView);
            // JavaScript is enabled for the page. A plain WebViewClient keeps link navigation
            // inside this WebView instead of handing it to a browser.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.loadUrl(StaticValue.NOTICE_URL);
        } else {
            // newInstance takes no arguments, so the type value is not passed on to the fragment
            // from here.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, Setting6Sub2Fragment.newInstance()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rt;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the screen directly, with no back interception.
                finish();
                rt = true;
                break;
            default:
                rt = super.onOptionsItemSelected(item);
                break;
        }
        return rt;
    }
}
