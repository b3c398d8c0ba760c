package com.tallania.kbtt.activity;

import android.widget.AbsListView;

/**
 * Loads DetailActivity3's next comment page when the list comes to rest on its last row, while
 * the last page was full and the count says there are more.
 */
class ListScrollListener implements AbsListView.OnScrollListener {
    final DetailActivity3 activity;

    ListScrollListener(DetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int loaded = activity.comments.size();
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                && loaded == activity.page * 10 && loaded < activity.count) {
            activity.page++;
            activity.loadComments(activity.infomationId, activity.page);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
