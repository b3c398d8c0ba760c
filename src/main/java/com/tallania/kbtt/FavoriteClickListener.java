package com.tallania.kbtt;

import android.view.View;

import com.tallania.kbtt.activity.ArticleIntent;
import com.tallania.kbtt.adapter.OnItemClickListener;

/**
 * Opens the article of a tapped item of the user's collection.
 */
class FavoriteClickListener implements OnItemClickListener {
    final FavoriteActivity activity;

    FavoriteClickListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        activity.startActivity(ArticleIntent.of(activity, activity.newsList.get(position)));
    }
}
