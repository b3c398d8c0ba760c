package com.tallania.kbtt.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Hands a detail screen's messages to the screen itself.
 */
public class DetailMessageHandler extends Handler {
    final Handler.Callback activity;

    public DetailMessageHandler(Handler.Callback activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.handleMessage(msg);
    }
}
