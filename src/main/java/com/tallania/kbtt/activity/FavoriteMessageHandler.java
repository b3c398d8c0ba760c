package com.tallania.kbtt.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Adds a loaded page of the user's collection to the list; a full page means there may be more.
 */
class FavoriteMessageHandler extends Handler {
    final FavoriteActivity activity;

    FavoriteMessageHandler(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.newFavorites.addAll(activity.remoteFavorites);
            activity.hasMore = activity.remoteFavorites.size() == 20;
            activity.remoteAdapter.notifyDataSetChanged();
            activity.emptyView.setVisibility(activity.newFavorites.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
