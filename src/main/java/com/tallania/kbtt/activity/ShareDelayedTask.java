package com.tallania.kbtt.activity;

import android.view.View;

import com.tallania.kbtt.R;

/**
 * Runs a second after a detail screen's share menu opened: its loading views are no longer wanted.
 */
class ShareDelayedTask implements Runnable {
    final Runnable hideLoading;

    ShareDelayedTask(DetailActivity4 activity) {
        this.hideLoading = activity::hideLoading;
    }

    ShareDelayedTask(DetailActivity activity) {
        this.hideLoading = activity::hideCommentList;
    }

    ShareDelayedTask(final DetailActivity2 activity) {
        this.hideLoading = () -> {
            activity.findViewById(R.id.loadingImage).setVisibility(View.GONE);
            activity.progressLayout.setVisibility(View.GONE);
        };
    }

    @Override
    public void run() {
        hideLoading.run();
    }
}
