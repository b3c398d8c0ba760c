package com.tallania.kbtt.util;

import android.util.Log;

import org.xutils.common.Callback;

/**
 * Callback for requests whose answer the screen does not use: it only logs it.
 */
public class LogCallback implements Callback.CommonCallback<String> {

    private final String name;

    public LogCallback(String name) {
        this.name = name;
    }

    @Override
    public void onSuccess(String result) {
        Log.d("TAG", name + ": " + result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("TAG", name + " failed", ex);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
