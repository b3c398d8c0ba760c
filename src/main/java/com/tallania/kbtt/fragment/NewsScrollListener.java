/*
 * Pauses image loading while the list moves and requests the next page when scrolling stops on the
 * last row.
 */
package com.tallania.kbtt.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

class NewsScrollListener extends RecyclerView.OnScrollListener {
    final NewsFragment fragment;
    final LinearLayoutManager layoutManager;

    NewsScrollListener(NewsFragment f, LinearLayoutManager layoutManager) {
        this.fragment = f;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState)
        {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                fragment.imageLoader.pause();
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                fragment.imageLoader.resume();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                fragment.imageLoader.pause();
                break;
        }

        // lastVisibleItem comes from onScrolled; with 20 rows, stopping with position 19 visible
        // gives 19 + 1 == 20 and triggers the load.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && fragment.lastVisibleItem + 1 == fragment.recyclerAdapter.getItemCount())
        {
            Log.e("加广告后的集合长度",fragment.fetchedPage.size() + "加广告后的集合长度");
            if (fragment.hasMore) {
                fragment.refreshLayout.setRefreshing(true);
                fragment.page++;
                fragment.loadChannelNews(fragment.channelName);
                // Cleared right after the request starts, so later stops at the bottom send
                // nothing until hasMore is set true again.
                fragment.hasMore = false;

            }
        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Updated on every scroll step so onScrollStateChanged can compare it against the item
        // count.
        fragment.lastVisibleItem=this.layoutManager.findLastVisibleItemPosition();

    }
}
