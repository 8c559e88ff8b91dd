/*
 * Displays a page given by intent extras and keeps the WebView's history across recreation.
 * onCreate either restores saved WebView state or loads the url, onSaveInstanceState writes that
 * state, back steps through page history before closing, and onDestroy releases the WebView.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obvizo.livebold.R;
import com.obvizo.v2.core.common.utils.Utils;

/** Shows a web page (extra "url") in a WebView under an optional title (extra "title"). */
public class InternalBrowserActivity extends Activity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internal_browser_activity);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        TextView titleView = findViewById(R.id.internal_browser_title);
        // isStringValid rejects null and blank text, so a whitespace-only title hides the title
        // view instead of showing an empty bar.
        if (Utils.isStringValid(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        mWebView = findViewById(R.id.internal_browser_web_view);
        // Links followed inside the page stay in this screen.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        // On recreation the saved history wins over the extra, so the page the user reached
        // reappears; with no state and a null url the WebView stays blank.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mWebView.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
