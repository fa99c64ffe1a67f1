/*
 * Builds a WebView as the whole screen in onCreate, sets it up, then reads the two extras and
 * loads the address once withScheme has given it a scheme. The one mWebView field is shared with
 * the back-key handler and with onDestroy, which releases it.
 */
package com.pribedor.placeapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page whose address it is started with (extra "_url") in a WebView, under the
 * title given in "_title". Links open inside the same view, and the back key goes back through
 * the pages before it closes the screen.
 */
public class BrowserActivity extends Activity {

    public static final String EXTRA_URL = "_url";
    public static final String EXTRA_TITLE = "_title";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Any WebViewClient keeps link taps inside this view; with none set, WebView hands them to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title))
            setTitle(title);

        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url))
            mWebView.loadUrl(withScheme(url.trim()));
    }

    /**
     * An address typed without a scheme ("www.example.com") is opened over http.
     */
    static String withScheme(String url) {
        if (url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*"))
            return url;
        return "http://" + url;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first; with no earlier page left, the key goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
