/*
 * Posted to the refresh layout in onCreateView to show the spinner once layout is attached.
 */
package com.tallania.kbtt.fragment;

class ShowRefreshTask implements Runnable {
    final NewsFragment fragment;

    ShowRefreshTask(NewsFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(true);
    }
}
