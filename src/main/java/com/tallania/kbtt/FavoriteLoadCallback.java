package com.tallania.kbtt;

import com.google.gson.Gson;
import com.tallania.kbtt.bean.NewsBean;
import com.tallania.kbtt.util.LogCallback;

/**
 * Answer to a page of the user's collection: the items go to the screen's handler; failures are logged.
 */
class FavoriteLoadCallback extends LogCallback {
    final FavoriteActivity activity;

    FavoriteLoadCallback(FavoriteActivity activity) {
        super("collectionList");
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        NewsBean bean = new Gson().fromJson(result, NewsBean.class);
        if (bean.getCode() == 200 && bean.getSource() != null) {
            activity.fetchedPage = bean.getSource();
            activity.handler.sendEmptyMessage(1);
        }
    }
}
