/*
 * Serves swipes, row taps and visibility changes alike by queueing refreshTask on the fragment's
 * handler instead of running it inline.
 */
package com.tallania.kbtt.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final NewsFragment fragment;

    RefreshListener(NewsFragment f) {
        this.fragment = f;
    }

    @Override
    public void onRefresh() {
        fragment.uiHandler.post(fragment.refreshTask);
    }
}
