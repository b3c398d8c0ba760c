/*
 * Opens the article screen for a tapped row of the reading history.
 */
package com.tallania.youliao;

import android.view.View;

import com.tallania.kbtt.activity.ArticleIntent;
import com.tallania.kbtt.adapter.LocalFavoriteAdapter;
import com.tallania.kbtt.adapter.OnItemClickListener;

/**
 * Opens the article of a tapped history row.
 */
class HistoryItemClickListener implements OnItemClickListener {
    final HistoryActivity activity;

    HistoryItemClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        // historyList holds stored rows, not news items, so each one passes through
        // LocalFavoriteAdapter.toNews before ArticleIntent builds the intent; position must index
        // that same list.
        activity.startActivity(ArticleIntent.of(activity, LocalFavoriteAdapter.toNews(activity.historyList.get(position))));
    }
}
