package com.tallania.kbtt.activity;

/**
 * Runs after the comment screen reported a sent comment to DetailActivity: scrolls to the comments.
 */
class CommentResultTask implements Runnable {
    final DetailActivity activity;

    CommentResultTask(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.smoothScrollTo(0, activity.webView.getHeight());
    }
}
