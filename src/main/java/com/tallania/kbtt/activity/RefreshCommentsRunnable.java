/*
 * Empties DetailActivity3's comment list, tells the adapter if there is one, then resets page to 1
 * and loads that page.
 */
package com.tallania.kbtt.activity;

/**
 * Loads DetailActivity3's comments anew from the first page.
 */
class RefreshCommentsRunnable implements Runnable {
    final DetailActivity3 activity;

    RefreshCommentsRunnable(DetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.comments.clear();
        // Without an adapter only the data is cleared.
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
        activity.page = 1;
        activity.loadComments(activity.infomationId, activity.page);
    }
}
