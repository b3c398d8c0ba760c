package com.tallania.kbtt.activity;

import com.tallania.kbtt.view.MoveListener;

/**
 * A finger move on DetailActivity3's scroll view or comment list: decides anew whether the list
 * handles its own touches.
 */
class ListMoveListener implements MoveListener {
    final DetailActivity3 activity;

    ListMoveListener(DetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onMove() {
        activity.updateTouchHandling();
    }
}
