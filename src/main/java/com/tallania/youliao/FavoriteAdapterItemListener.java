/*
 * Turns a tap on a row of the locally stored favourites into the article screen for that
 * favourite.
 */
package com.tallania.youliao;

import android.view.View;

import com.tallania.kbtt.activity.ArticleIntent;
import com.tallania.kbtt.adapter.LocalFavoriteAdapter;
import com.tallania.kbtt.adapter.OnItemClickListener;

/**
 * Opens the article of a tapped local favourite.
 */
class FavoriteAdapterItemListener implements OnItemClickListener {
    final FavoriteActivity activity;

    FavoriteAdapterItemListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes activity.favorites directly, so that list must be in the adapter's
        // order; toNews turns the stored row into the news item that ArticleIntent needs.
        activity.startActivity(ArticleIntent.of(activity, LocalFavoriteAdapter.toNews(activity.favorites.get(position))));
    }
}
