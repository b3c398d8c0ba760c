/*
 * Opens a tapped search result in DetailActivity4 through ArticleIntent; the position indexes
 * activity.items, the list SearchHandler fills.
 */
package com.tallania.kbtt;

import android.view.View;

import com.tallania.kbtt.activity.ArticleIntent;
import com.tallania.kbtt.adapter.OnItemClickListener;

/**
 * Opens the article of a tapped search result.
 */
class ResultClickListener implements OnItemClickListener {
    final SearchCompleteActivity activity;

    ResultClickListener(SearchCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        activity.startActivity(ArticleIntent.of(activity, activity.items.get(position)));
    }
}
