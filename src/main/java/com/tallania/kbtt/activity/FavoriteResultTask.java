package com.tallania.kbtt.activity;

import com.tallania.kbtt.db.FavoriteDao;

/**
 * Checks DetailActivity's favourite box when the local favourites hold its title, else clears it.
 */
class FavoriteResultTask implements Runnable {
    final DetailActivity activity;

    FavoriteResultTask(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String stored = FavoriteDao.getInstance(activity).queryFavoriteTitle(activity.title);
        activity.favoriteCheck.setChecked(stored.equals(activity.title));
    }
}
