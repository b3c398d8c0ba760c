package com.tallania.kbtt.activity;

/**
 * Runs a second after the share menu opened: the loading list is no longer wanted.
 */
class ShareDelayedTask implements Runnable {
    final DetailActivity4 activity;

    ShareDelayedTask(DetailActivity4 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideLoading();
    }
}
