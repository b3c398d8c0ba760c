package com.tallania.kbtt;

/**
 * Runs when the splash has been shown long enough and moves on to the main screen.
 */
class SplashJumpTask implements Runnable {
    final SplashActivity activity;

    SplashJumpTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.jumpToMain();
    }
}
