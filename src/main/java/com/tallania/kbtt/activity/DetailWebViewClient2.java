package com.tallania.kbtt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;

/**
 * WebView client for the detail page. Each page-load event shows or hides parts of the owning
 * DetailActivity's layout.
 */
class DetailWebViewClient2 extends WebViewClient {
    final DetailActivity activity;

    DetailWebViewClient2(DetailActivity detailActivity) {
        activity = detailActivity;

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.e("onPageFinished", "内部链接网页打开内部链接网页打开内部链接网页打开");
        // Measuring with UNSPECIFIED specs lets the WebView size itself to its content rather than
        // to parent limits, before the container is shown.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        activity.webContainer.setVisibility(View.VISIBLE);
        activity.hideCommentList();
        activity.commentListView.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.e("onPageStarted", "内部链接网页打开内部链接网页打开内部链接网页打开");
        // Going back to the article's own url scrolls down by the WebView's height, so the reader
        // returns below the article. Any other load starts at the top.
        if (url.equals(activity.url) && activity.webGoingBack) {
            activity.scrollView.smoothScrollTo(0, activity.webView.getHeight());
        } else {
            activity.scrollView.smoothScrollTo(0, 0);   //让页面在加载开始的时候就滑动到顶部
        }
        super.onPageStarted(view, activity.url, favicon);

    }

    /**
     * On error the load layout is the only view made visible. The WebView and every comment view
     * are hidden.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        activity.hideCommentList();
        activity.commentListView.setVisibility(View.GONE);
        activity.loadWebLayout.setVisibility(View.VISIBLE);
        activity.commentLayout.setVisibility(View.GONE);
        activity.commentsView.setVisibility(View.GONE);
        activity.webView.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) { // 拦截点击广告的点击事件
        Log.e("urlurlurlurlurl", url + "urlurlurlurlurlurlurlurlurlurlurlurlurlurlurlurlurl");
        // Only an exact match with adUrl opens AdDetailActivity, and returning true keeps the
        // WebView from also loading it. Every other url is counted as a "news_look_count" event
        // and gets default handling.
        if (url.equals(activity.adUrl)) {
            Intent intent = new Intent(activity.getApplicationContext(), AdDetailActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
            return true;
        }
        MobclickAgent.onEvent(activity, "news_look_count");
        return super.shouldOverrideUrlLoading(view, url);
    }
}
