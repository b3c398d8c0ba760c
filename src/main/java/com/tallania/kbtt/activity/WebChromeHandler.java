package com.tallania.kbtt.activity;

import android.webkit.WebChromeClient;

/**
 * The ad page's chrome client; the default behaviour serves it.
 */
class WebChromeHandler extends WebChromeClient {
    final AdDetailActivity activity;

    WebChromeHandler(AdDetailActivity activity) {
        this.activity = activity;
    }
}
