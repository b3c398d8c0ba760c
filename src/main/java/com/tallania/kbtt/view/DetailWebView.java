package com.tallania.kbtt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The article page of the detail screen that scrolls with the comments below it.
 */
public class DetailWebView extends WebView {

    public DetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
