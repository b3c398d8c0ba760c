package com.tallania.kbtt.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The article page of the detail screen: the item's ad link opens in AdDetailActivity, the
 * loading list goes when the page is in, and a failed load offers the reload layout.
 */
class DetailWebViewClient extends WebViewClient {
    final DetailActivity4 activity;

    DetailWebViewClient(DetailActivity4 activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (activity.adUrl != null && !activity.adUrl.isEmpty() && activity.adUrl.equals(url)) {
            Intent intent = new Intent(activity, AdDetailActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.hideLoading();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.setVisibility(View.GONE);
        activity.reloadLayout.setVisibility(View.VISIBLE);
    }
}
