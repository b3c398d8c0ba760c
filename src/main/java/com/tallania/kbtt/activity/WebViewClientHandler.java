package com.tallania.kbtt.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the ad page's links inside its own WebView.
 */
class WebViewClientHandler extends WebViewClient {
    final AdDetailActivity activity;

    WebViewClientHandler(AdDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
