/*
 * On message 1, appends activity.results to the shown items, refreshes the adapter, and shows
 * emptyText only while the item list is still empty.
 */
package com.tallania.kbtt;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Shows the search results, or the empty text when nothing matched.
 */
class SearchHandler extends Handler {
    final SearchCompleteActivity activity;

    SearchHandler(SearchCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // Results are appended rather than replaced, so repeated messages add to the rows.
            activity.items.addAll(activity.results);
            activity.adapter.notifyDataSetChanged();
            activity.emptyText.setVisibility(activity.items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
