/*
 * Pages through the remote collection: when the RecyclerView comes to rest with its last row
 * visible and FavoriteActivity still has more, it advances the page counter and requests that page
 * with the stored user id and platform.
 */
package com.tallania.kbtt.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page of the user's collection when the list stops at its end.
 */
class FavoriteScrollListener extends RecyclerView.OnScrollListener {
    final FavoriteActivity activity;
    final String userId;
    final String platform;
    final LinearLayoutManager manager;

    FavoriteScrollListener(FavoriteActivity activity, String userId, String platform, LinearLayoutManager manager) {
        this.activity = activity;
        this.userId = userId;
        this.platform = platform;
        this.manager = manager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && activity.hasMore
                && manager.findLastVisibleItemPosition() == activity.remoteAdapter.getItemCount() - 1) {
            // Cleared before the request, so repeated idle events at the end cannot ask for the
            // same page twice; paging stays stopped until hasMore is true again.
            activity.hasMore = false;
            activity.page++;
            activity.requestFavorites(userId, platform, activity.page);
        }
    }
}
