package com.tallania.youliao;

import com.tallania.kbtt.R;

/**
 * This package's favourite and history screens, through the same cases as their kbtt twins.
 */
public class FavoriteHistoryScreensTest extends com.tallania.kbtt.FavoriteHistoryScreensTest {

    public FavoriteHistoryScreensTest() {
        super(FavoriteActivity.class, R.id.favorite_empty_tv, R.id.favorite_recycler_view,
                HistoryActivity.class, R.id.history_empty_tv, R.id.history_recycler_view, R.id.history_clear);
    }
}
