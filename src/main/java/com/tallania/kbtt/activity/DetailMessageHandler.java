package com.tallania.kbtt.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Hands the detail screen's messages to the screen itself.
 */
class DetailMessageHandler extends Handler {
    final DetailActivity4 activity;

    DetailMessageHandler(DetailActivity4 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.handleMessage(msg);
    }
}
