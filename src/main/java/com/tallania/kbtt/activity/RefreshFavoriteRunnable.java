package com.tallania.kbtt.activity;

import com.tallania.kbtt.db.FavoriteDao;

/**
 * Checks DetailActivity3's favourite box when the local favourites hold its title, else clears it.
 */
class RefreshFavoriteRunnable implements Runnable {
    final DetailActivity3 activity;

    RefreshFavoriteRunnable(DetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String stored = FavoriteDao.getInstance(activity).queryFavoriteTitle(activity.title);
        activity.favoriteCheckBox.setChecked(stored.equals(activity.title));
    }
}
