/*
 * Opens a tapped history row as an article: LocalFavoriteAdapter.toNews turns the stored row into
 * a news item, and ArticleIntent targets DetailActivity4.
 */
package com.tallania.kbtt;

import android.view.View;

import com.tallania.kbtt.activity.ArticleIntent;
import com.tallania.kbtt.adapter.LocalFavoriteAdapter;
import com.tallania.kbtt.adapter.OnItemClickListener;

/**
 * Opens the article of a tapped history row.
 */
class HistoryItemListener implements OnItemClickListener {
    final HistoryActivity activity;

    HistoryItemListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        activity.startActivity(ArticleIntent.of(activity, LocalFavoriteAdapter.toNews(activity.historyList.get(position))));
    }
}
