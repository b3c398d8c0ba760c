package com.tallania.kbtt.fragment;

class ScrollToTopTask implements Runnable {
    final NewsHandler handler;

    ScrollToTopTask(NewsHandler h) {
        this.handler = h;
    }

    @Override
    public void run() {
        handler.fragment.recyclerAdapter.removeExpiredAd(0);
    }
}
