/*
 * Drives a detail screen's layout from the WebView's page-load events, for either a DetailActivity
 * or a DetailActivity2. Each constructor binds one of the two and leaves the other null, and every
 * callback tests activity2 first before falling back to activity. Page start sets the scroll
 * position, page finish reveals the web content, and an error shows the reload layout. Link clicks
 * are checked against the bound screen's ad URL: a match opens AdDetailActivity instead of loading
 * in place.
 */
package com.tallania.kbtt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tallania.kbtt.R;
import com.umeng.analytics.MobclickAgent;

/**
 * WebView client for the detail page. Each page-load event shows or hides parts of the owning
 * DetailActivity's layout, or of DetailActivity2's (second constructor; its page is the header of
 * its comment list).
 */
class DetailWebViewClient2 extends WebViewClient {
    /**
     * Exactly one of these two is non-null for the life of the client; the activity2 != null test
     * in each callback picks the branch.
     */
    final DetailActivity activity;
    final DetailActivity2 activity2;

    DetailWebViewClient2(DetailActivity detailActivity) {
        activity = detailActivity;
        activity2 = null;
    }

    DetailWebViewClient2(DetailActivity2 detailActivity) {
        activity = null;
        activity2 = detailActivity;
    }

    /** DetailActivity2's loading frames and progress go away. */
    private void hideLoading2() {
        // Shared by onPageFinished and onReceivedError, so both leave DetailActivity2 without its
        // loading image and progress layout.
        activity2.findViewById(R.id.loadingImage).setVisibility(View.GONE);
        activity2.progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.e("onPageFinished", "内部链接网页打开内部链接网页打开内部链接网页打开");
        // Measures the WebView with unbounded width and height specs, so its measured size
        // reflects the whole loaded content rather than a parent limit.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (activity2 != null) {
            hideLoading2();
            activity2.webView.setVisibility(View.VISIBLE);
            // The base class is still called before the early return, so both branches end the
            // same way.
            super.onPageFinished(view, url);
            return;
        }
        activity.webContainer.setVisibility(View.VISIBLE);
        activity.hideCommentList();
        activity.commentListView.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.e("onPageStarted", "内部链接网页打开内部链接网页打开内部链接网页打开");
        if (activity2 != null) {
            // DetailActivity2: the first comment row sits right below the article (the header).
            activity2.commentList.setSelection(url.equals(activity2.newsUrl) && activity2.goingBack
                    ? activity2.commentList.getHeaderViewsCount() : 0);
            // The base class is handed the screen's newsUrl, not the URL actually starting; the
            // same holds for activity.url below.
            super.onPageStarted(view, activity2.newsUrl, favicon);
            return;
        }
        // Only when the article URL itself reloads during a back navigation does the view scroll
        // down by the WebView's height, past the article to what follows it; any other start goes
        // to the top.
        if (url.equals(activity.url) && activity.webGoingBack) {
            activity.scrollView.smoothScrollTo(0, activity.webView.getHeight());
        } else {
            activity.scrollView.smoothScrollTo(0, 0);   //让页面在加载开始的时候就滑动到顶部
        }
        super.onPageStarted(view, activity.url, favicon);

    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        if (activity2 != null) {
            hideLoading2();
            activity2.reloadLayout.setVisibility(View.VISIBLE);
            activity2.webView.setVisibility(View.GONE);
            return;
        }
        // On a failed load the comment list, comment views and WebView are all hidden and only
        // loadWebLayout is shown in their place.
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
        // Reads the ad URL from whichever screen this client was built for.
        String adUrl = activity2 != null ? activity2.adUrl : activity.adUrl;
        Activity screen = activity2 != null ? activity2 : activity;
        // Exact string match only: a link that differs by a query parameter or a trailing slash
        // falls through to the normal path.
        if (url.equals(adUrl)) {
            Intent intent = new Intent(screen.getApplicationContext(), AdDetailActivity.class);
            intent.putExtra("url", url);
            screen.startActivity(intent);
            // Returning true tells the WebView not to load the ad link itself, since
            // AdDetailActivity now shows it.
            return true;
        }
        // Every link other than the ad counts one analytics event before the default handling
        // decides how it loads.
        MobclickAgent.onEvent(screen, "news_look_count");
        return super.shouldOverrideUrlLoading(view, url);
    }
}
