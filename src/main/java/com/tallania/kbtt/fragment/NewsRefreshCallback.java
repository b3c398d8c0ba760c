/*
 * Handles the server's reply to a pull-to-refresh. A reply with code 200 stores its items in the
 * fragment's fetchedPage and sends message 3 to the fragment's uiHandler. Any other code, or a
 * request error, leaves the list as it is. Whatever the outcome, onFinished stops the refresh
 * spinner.
 */
package com.tallania.kbtt.fragment;

import android.util.Log;

import com.google.gson.Gson;
import com.tallania.kbtt.bean.NewsBean;

import org.xutils.common.Callback;

import java.util.ArrayList;

/**
 * Answer to a pull to refresh: the channel's newer items go to the fragment's handler, which puts
 * them on top.
 */
class NewsRefreshCallback implements Callback.CommonCallback<String> {
    final NewsFragment fragment;

    NewsRefreshCallback(NewsFragment f) {
        this.fragment = f;
    }

    @Override
    public void onSuccess(String result) {
        NewsBean bean = new Gson().fromJson(result, NewsBean.class);
        if (bean.getCode() == 200) {
            // A null source becomes an empty list, so the handler never reads null from
            // fetchedPage.
            fragment.fetchedPage = bean.getSource() == null ? new ArrayList<NewsBean.SourceEntity>() : bean.getSource();
            fragment.uiHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("NewsFragment", "refresh failed", ex);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
        fragment.refreshLayout.setRefreshing(false);
    }
}
