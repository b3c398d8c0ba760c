package com.tallania.kbtt.activity;

import android.view.View;

/**
 * DetailActivity3's comment list has been laid out below the page: its top in the scroll content
 * is where the comments begin, kept as the screen's scrollThreshold.
 */
class CommentsTopListener implements View.OnLayoutChangeListener {
    final DetailActivity3 activity;

    CommentsTopListener(DetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        activity.scrollThreshold = top;
    }
}
