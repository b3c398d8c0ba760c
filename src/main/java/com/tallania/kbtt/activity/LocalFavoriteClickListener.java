/*
 * Maps a tapped position to FavoriteActivity's localFavorites row, converts it with
 * LocalFavoriteAdapter.toNews and opens the article screen through ArticleIntent.
 */
package com.tallania.kbtt.activity;

import android.view.View;

import com.tallania.kbtt.adapter.LocalFavoriteAdapter;
import com.tallania.kbtt.adapter.OnItemClickListener;

/**
 * Opens the article of a tapped local favourite.
 */
class LocalFavoriteClickListener implements OnItemClickListener {
    final FavoriteActivity activity;

    LocalFavoriteClickListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes localFavorites, so that list must be the one the local list shows.
        activity.startActivity(ArticleIntent.of(activity, LocalFavoriteAdapter.toNews(activity.localFavorites.get(position))));
    }
}
