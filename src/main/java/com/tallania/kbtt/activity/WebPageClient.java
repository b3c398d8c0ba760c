/*
 * Drives DetailActivity3's article WebView: a page start shows the loading layout with a new frame
 * animation, a page end hides it, a click on the item's adUrl opens AdDetailActivity instead, and
 * a load error swaps the WebView for the reload layout.
 */
package com.tallania.kbtt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.tallania.kbtt.R;
import com.tallania.kbtt.bean.SceneAnimation;

/**
 * The article page of DetailActivity3: the loading frames play while a page loads, the item's ad
 * link opens in AdDetailActivity, and a failed load offers the reload layout.
 */
class WebPageClient extends WebViewClient {
    final DetailActivity3 activity;

    WebPageClient(DetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only an exact match with adUrl is taken over; returning false lets the WebView load
        // every other link itself.
        if (url.equals(activity.adUrl)) {
            Intent intent = new Intent(activity, AdDetailActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.findViewById(R.id.progressBar_detail_layout).setVisibility(View.VISIBLE);
        // A new SceneAnimation starts on each page start and steps frames every 100 ms until its
        // image is no longer shown.
        new SceneAnimation((ImageView) activity.findViewById(R.id.iv_loading_scene), activity.iconIds, 100);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.findViewById(R.id.progressBar_detail_layout).setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.setVisibility(View.GONE);
        activity.loadLayout.setVisibility(View.VISIBLE);
    }
}
