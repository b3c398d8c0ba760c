/*
 * Adds nothing to WebChromeClient but a reference to the adapter, so video WebViews get the
 * default chrome handling.
 */
package com.tallania.kbtt.adapter;

import android.webkit.WebChromeClient;

class NewsChromeClient extends WebChromeClient {/*视频条目WebView使用的WebChromeClient*/
    final NewsAdapter adapter;

    NewsChromeClient(NewsAdapter adapter) {
        this.adapter = adapter;
    }
}
