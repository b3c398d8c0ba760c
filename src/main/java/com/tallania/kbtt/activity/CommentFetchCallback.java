package com.tallania.kbtt.activity;

import android.util.Log;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallania.kbtt.adapter.CommentAdapter;
import com.tallania.kbtt.bean.CommentBean;

import org.xutils.common.Callback;

import java.util.ArrayList;

/**
 * Answer to DetailActivity's comment request: the count in the list's header and the page's rows
 * in the list; a full page asks for the next one, a failure offers the reload layout.
 */
class CommentFetchCallback implements Callback.CommonCallback<String> {
    final DetailActivity activity;
    final String infomationId;

    CommentFetchCallback(DetailActivity activity, String infomationId) {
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
        activity.moreComments = bean.getResource().getComment() == null
                ? new ArrayList<CommentBean.ResourceEntity.CommentEntity>() : bean.getResource().getComment();
        if (activity.page == 1) {
            activity.comments.clear();
        }
        activity.comments.addAll(activity.moreComments);
        if (activity.commentAdapter == null) {
            activity.commentAdapter = new CommentAdapter(activity, activity.comments);
            activity.commentsView.setAdapter(activity.commentAdapter);
        } else {
            activity.commentAdapter.notifyDataSetChanged();
        }
        // The header (layout_comment_head) is the TextView "评论"; it shows the count after it.
        ListAdapter adapter = activity.commentsView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            ((TextView) adapter.getView(0, null, activity.commentsView)).setText("评论(" + bean.getResource().getComment_count() + ")");
        }
        // A short page ends the list, so the next answer (a reload of page 1) starts it again.
        activity.hasMore = activity.moreComments.size() == 10;
        activity.page = activity.hasMore ? activity.page + 1 : 1;
        if (activity.hasMore) {
            activity.loadComments(infomationId, activity.page);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("DetailActivity", "loading comments failed", ex);
        activity.page = 1;
        activity.loadWebLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
