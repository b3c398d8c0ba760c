package com.tallania.youliao;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The article page of the screen: once it has loaded, the loading animation goes and the title shows.
 */
class DetailWebViewClient extends WebViewClient {
    final DetailActivity activity;

    DetailWebViewClient(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.titleText.setText(activity.title);
    }
}
