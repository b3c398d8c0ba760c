package com.tallania.kbtt.fragment;

import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.tallania.kbtt.bean.NewsBean;

import org.xutils.common.Callback;

import java.util.ArrayList;

/**
 * Answer to a channel page (list) or a keyword page (search): the items go to the fragment's
 * handler, which shows them; a failed request shows the retry button.
 */
class NewsLoadCallback implements Callback.CommonCallback<String> {
    final NewsFragment fragment;
    final String channel;

    NewsLoadCallback(NewsFragment f, String channel) {
        this.fragment = f;
        this.channel = channel;
    }

    @Override
    public void onSuccess(String result) {
        NewsBean bean = new Gson().fromJson(result, NewsBean.class);
        if (bean.getCode() != 200) {
            onError(new IllegalStateException(result), false);
            return;
        }
        fragment.fetchedPage = bean.getSource() == null ? new ArrayList<NewsBean.SourceEntity>() : bean.getSource();
        fragment.hasMore = !fragment.fetchedPage.isEmpty();
        fragment.uiHandler.sendEmptyMessage(1);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("NewsFragment", "loading " + channel + " failed", ex);
        fragment.retryButton.setVisibility(View.VISIBLE);
        fragment.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
