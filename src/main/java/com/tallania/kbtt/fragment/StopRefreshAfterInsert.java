/*
 * Posted by NewsHandler after a refresh merges new rows, to hide the pull-down spinner.
 */
package com.tallania.kbtt.fragment;

class StopRefreshAfterInsert implements Runnable {
    final NewsHandler handler;

    StopRefreshAfterInsert(NewsHandler h) {
        this.handler = h;
    }

    @Override
    public void run() {
        handler.fragment.refreshLayout.setRefreshing(false);
    }
}
