/*
 * Parses a JSON page of the user's remote collection with Gson and passes it to FavoriteActivity;
 * failures are only logged, and cancel and finish do nothing.
 */
package com.tallania.kbtt.activity;

import android.util.Log;

import com.google.gson.Gson;
import com.tallania.kbtt.bean.NewsBean;

import org.xutils.common.Callback;

/**
 * Answer to a page of the user's collection: the items go to the screen's handler.
 */
class FavoriteResponseCallback implements Callback.CommonCallback<String> {
    final FavoriteActivity activity;

    FavoriteResponseCallback(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        NewsBean bean = new Gson().fromJson(result, NewsBean.class);
        // Any other code, or a missing source, keeps the previous list and sends no message, so
        // the handler never sees that page.
        if (bean.getCode() == 200 && bean.getSource() != null) {
            // The field is assigned before message 1 is sent, so the handler reads the new page.
            activity.remoteFavorites = bean.getSource();
            activity.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("FavoriteActivity", "loading favourites failed", ex);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
