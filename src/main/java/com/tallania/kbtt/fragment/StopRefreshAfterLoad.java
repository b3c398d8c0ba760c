/*
 * Posted by NewsHandler after a page load merges its rows, to hide the spinner.
 */
package com.tallania.kbtt.fragment;

class StopRefreshAfterLoad implements Runnable {
    final NewsHandler handler;

    StopRefreshAfterLoad(NewsHandler h) {
        this.handler = h;
    }

    @Override
    public void run() {
        handler.fragment.refreshLayout.setRefreshing(false);
    }
}
