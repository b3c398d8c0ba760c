/*
 * Parses the search response into a NewsBean, stores its items in activity.results, and then posts
 * message 1 to the activity's handler. A missing source list becomes an empty list, so the message
 * is still sent.
 */
package com.tallania.kbtt;

import android.util.Log;

import com.google.gson.Gson;
import com.tallania.kbtt.bean.NewsBean;

import org.xutils.common.Callback;

import java.util.ArrayList;

/**
 * Answer to a keyword search: the results go to the screen's handler.
 */
class SearchCallback implements Callback.CommonCallback<String> {
    final SearchCompleteActivity activity;

    SearchCallback(SearchCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        NewsBean bean = new Gson().fromJson(result, NewsBean.class);
        activity.results = bean.getSource() == null ? new ArrayList<NewsBean.SourceEntity>() : bean.getSource();
        activity.handler.sendEmptyMessage(1);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Errors are only logged and no message is sent, so the shown list stays as it was.
        Log.e("SearchCompleteActivity", "search failed", ex);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
