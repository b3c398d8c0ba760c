/*
 * Parses a comment response for DetailActivity3. The count text goes to commentCountView and,
 * parsed as a number, to activity.count. Returned comments are appended to the shared list, whose
 * adapter is created on the first response and refreshed after that. A bad code or a missing
 * resource goes through onError, which logs with the item id and shows loadLayout.
 */
package com.tallania.kbtt.activity;

import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.tallania.kbtt.adapter.CommentAdapter;
import com.tallania.kbtt.bean.CommentBean;

import org.xutils.common.Callback;

/**
 * Answer to DetailActivity3's comment request: shows the count and adds the page's comments to
 * the list; a failure offers the reload layout.
 */
class CommentsCallback implements Callback.CommonCallback<String> {
    final DetailActivity3 activity;
    final String infomationId;

    CommentsCallback(DetailActivity3 activity, String infomationId) {
        this.activity = activity;
        this.infomationId = infomationId;
    }

    @Override
    public void onSuccess(String result) {
        CommentBean bean = new Gson().fromJson(result, CommentBean.class);
        if (bean.getCode() != 200 || bean.getResource() == null) {
            onError(new IllegalStateException(result), false);
            return;
        }
        activity.commentCountView.setText(bean.getResource().getComment_count());
        // parseInt throws NumberFormatException for a count that isn't a plain integer, and by
        // then the text has already been set.
        activity.count = Integer.parseInt(bean.getResource().getComment_count());
        if (bean.getResource().getComment() != null) {
            activity.comments.addAll(bean.getResource().getComment());
        }
        // The adapter wraps activity.comments itself, so later appends only need
        // notifyDataSetChanged.
        if (activity.adapter == null) {
            activity.adapter = new CommentAdapter(activity, activity.comments);
            activity.listView.setAdapter(activity.adapter);
        } else {
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("DetailActivity3", "loading the comments of " + infomationId + " failed", ex);
        activity.loadLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
