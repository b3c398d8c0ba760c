package com.tallania.kbtt.activity;

import android.view.View;

import com.google.gson.Gson;
import com.tallania.kbtt.adapter.CommentAdapter;
import com.tallania.kbtt.bean.CommentBean;

import org.xutils.common.Callback;

import java.util.ArrayList;

/**
 * Answer to a comment list request: the comments replace the loading rows; a failure offers the
 * reload layout.
 */
class CommentLoadCallback implements Callback.CommonCallback<String> {
    final CommentListActivity activity;
    final String infomationId;

    CommentLoadCallback(CommentListActivity activity, String infomationId) {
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
        activity.comments = bean.getResource().getComment() == null
                ? new ArrayList<CommentBean.ResourceEntity.CommentEntity>() : bean.getResource().getComment();
        activity.adapter = new CommentAdapter(activity, activity.comments);
        activity.commentListView.setAdapter(activity.adapter);
        activity.commentListView.setOnItemClickListener(new CommentItemClickListener(activity, infomationId));
        activity.loadingLayout.setVisibility(View.GONE);
        activity.replyListView.setVisibility(View.GONE);
        activity.commentListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.replyListView.setVisibility(View.GONE);
        activity.reloadLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
        activity.hideLoading();
    }
}
