package com.tallania.kbtt;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Adds a loaded page of the user's collection to the list; a full page means there may be more.
 */
class FavoriteHandler extends Handler {
    final FavoriteActivity activity;

    FavoriteHandler(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.newsList.addAll(activity.fetchedPage);
            activity.hasMore = activity.fetchedPage.size() == 20;
            activity.newsAdapter.notifyDataSetChanged();
            activity.emptyView.setVisibility(activity.newsList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
