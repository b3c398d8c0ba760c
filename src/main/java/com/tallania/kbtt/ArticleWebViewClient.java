package com.tallania.kbtt;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The article page of the screen: once it has loaded, the loading frames go and the title shows.
 */
class ArticleWebViewClient extends WebViewClient {
    final DetailActivity activity;

    ArticleWebViewClient(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.titleView.setText(activity.articleTitle);
    }
}
