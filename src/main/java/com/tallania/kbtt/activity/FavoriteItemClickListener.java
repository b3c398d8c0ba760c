package com.tallania.kbtt.activity;

import android.view.View;

import com.tallania.kbtt.adapter.OnItemClickListener;

/**
 * Opens the article of a tapped item of the user's collection.
 */
class FavoriteItemClickListener implements OnItemClickListener {
    final FavoriteActivity activity;

    FavoriteItemClickListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        activity.startActivity(ArticleIntent.of(activity, activity.newFavorites.get(position)));
    }
}
