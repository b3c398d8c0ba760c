/*
 * Pages the logged-in user's collection: when scrolling stops on the last row and more may exist,
 * it asks FavoriteActivity for the next page.
 */
package com.tallania.youliao;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page of the user's collection when the list stops at its end.
 */
class FavoriteScrollListener extends RecyclerView.OnScrollListener {
    final FavoriteActivity activity;
    final String userNote;
    final String platformName;
    final LinearLayoutManager manager;

    FavoriteScrollListener(FavoriteActivity activity, String userNote, String platformName, LinearLayoutManager manager) {
        this.activity = activity;
        this.userNote = userNote;
        this.platformName = platformName;
        this.manager = manager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // All three must hold: the list is at rest, the last page was full, and the last visible
        // row is the adapter's last, e.g. row 19 of 20.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && activity.hasMore
                && manager.findLastVisibleItemPosition() == activity.adapter.getItemCount() - 1) {
            // Cleared before the request so that further idle scrolls at the end send nothing
            // until a full page of 20 sets it again.
            activity.hasMore = false;
            activity.page++;
            activity.requestFavorites(userNote, platformName, activity.page);
        }
    }
}
