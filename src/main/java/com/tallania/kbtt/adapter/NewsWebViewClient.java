/*
 * Cancels every navigation a video WebView would start from within its page, keeping the row on
 * the URL that NewsAdapter loaded.
 */
package com.tallania.kbtt.adapter;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class NewsWebViewClient extends WebViewClient {/*拦截视频条目WebView中的页面跳转*/
    final NewsAdapter adapter;

    NewsWebViewClient(NewsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }
}
