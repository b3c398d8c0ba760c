package com.tallania.kbtt.activity;

import com.tallania.kbtt.view.ScanScrollChangedListener;

/**
 * DetailActivity3's scroll view has scrolled, so its comment list has moved: decides anew whether
 * the list handles its own touches.
 */
class ScrollChangedListener implements ScanScrollChangedListener {
    final DetailActivity3 activity;

    ScrollChangedListener(DetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        activity.updateTouchHandling();
    }
}
