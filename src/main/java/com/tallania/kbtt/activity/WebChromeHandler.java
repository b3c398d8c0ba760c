package com.tallania.kbtt.activity;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * A page's chrome client (the ad page, the article screens); the default behaviour serves it.
 */
public class WebChromeHandler extends WebChromeClient {
    final Activity activity;

    public WebChromeHandler(Activity activity) {
        this.activity = activity;
    }
}
