/*
 * Parses a comment response for DetailActivity4: it puts the comment count text in
 * commentCountView and appends any returned comments to activity.comments, without refreshing a
 * list. A non-200 code or a missing resource is dropped without logging; only transport errors
 * reach onError and the log.
 */
package com.tallania.kbtt.activity;

import android.util.Log;

import com.google.gson.Gson;
import com.tallania.kbtt.bean.CommentBean;

import org.xutils.common.Callback;

/**
 * Answer to the detail screen's comment request: shows the comment count and keeps the comments.
 */
class CommentResponseCallback implements Callback.CommonCallback<String> {
    final DetailActivity4 activity;

    CommentResponseCallback(DetailActivity4 activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        CommentBean bean = new Gson().fromJson(result, CommentBean.class);
        if (bean.getCode() != 200 || bean.getResource() == null) {
            return;
        }
        // The count is a String, so setText shows it as given rather than treating it as a
        // resource id.
        activity.commentCountView.setText(bean.getResource().getComment_count());
        if (bean.getResource().getComment() != null) {
            activity.comments.addAll(bean.getResource().getComment());
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("DetailActivity", "loading comments failed", ex);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
