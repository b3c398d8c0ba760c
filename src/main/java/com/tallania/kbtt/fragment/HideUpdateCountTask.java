/*
 * Removes the row at position 0 from the fragment's recycler adapter, reached through the
 * handler's fragment reference, each time it runs.
 */
package com.tallania.kbtt.fragment;

class HideUpdateCountTask implements Runnable {
    final NewsHandler handler;

    HideUpdateCountTask(NewsHandler h) {
        this.handler = h;
    }

    @Override
    public void run() {
        handler.fragment.recyclerAdapter.removeUpdateCountRow(0);
    }
}
