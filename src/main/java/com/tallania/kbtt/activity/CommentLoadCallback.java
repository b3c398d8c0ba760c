/*
 * Parses a comment response for one of two screens, chosen by the constructor. For
 * CommentListActivity it shows a single response and then drops the loading views. For
 * DetailActivity2 it appends pages below the article and keeps requesting while pages come back
 * full. Each constructor sets exactly one of activity and detail, and every method checks detail
 * first. A non-200 code or a missing resource is routed into onError, so both screens show their
 * reload layout for server failures as well as transport errors.
 */
package com.tallania.kbtt.activity;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallania.kbtt.R;
import com.tallania.kbtt.adapter.CommentAdapter;
import com.tallania.kbtt.bean.CommentBean;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to a comment list request: the comments replace the loading rows; a failure offers the
 * reload layout. For DetailActivity2 (second constructor): the page's rows in the list below the
 * article, the count on the comment button; a full page asks for the next one.
 */
class CommentLoadCallback implements Callback.CommonCallback<String> {
    final CommentListActivity activity;
    final String infomationId;
    /**
     * Non-null only when the callback is built for DetailActivity2; the null check on it picks the
     * branch in each method.
     */
    DetailActivity2 detail;

    CommentLoadCallback(CommentListActivity activity, String infomationId) {
        this.activity = activity;
        this.infomationId = infomationId;
    }

    CommentLoadCallback(DetailActivity2 detail, String infomationId) {
        this.activity = null;
        this.detail = detail;
        this.infomationId = infomationId;
    }

    @Override
    public void onSuccess(String result) {
        CommentBean bean = new Gson().fromJson(result, CommentBean.class);
        if (bean.getCode() != 200 || bean.getResource() == null) {
            onError(new IllegalStateException(result), false);
            return;
        }
        if (detail != null) {
            showOnDetail(bean.getResource());
            return;
        }
        // The list screen takes the page as its whole list and gets a new adapter each time, so a
        // reload replaces the rows rather than appending to them.
        activity.comments = bean.getResource().getComment() == null
                ? new ArrayList<CommentBean.ResourceEntity.CommentEntity>() : bean.getResource().getComment();
        activity.adapter = new CommentAdapter(activity, activity.comments);
        activity.commentListView.setAdapter(activity.adapter);
        activity.commentListView.setOnItemClickListener(new CommentItemClickListener(activity, infomationId));
        activity.loadingLayout.setVisibility(View.GONE);
        activity.placeholderListView.setVisibility(View.GONE);
        activity.commentListView.setVisibility(View.VISIBLE);
    }

    private void showOnDetail(CommentBean.ResourceEntity resource) {
        List<CommentBean.ResourceEntity.CommentEntity> rows = resource.getComment() == null
                ? new ArrayList<CommentBean.ResourceEntity.CommentEntity>() : resource.getComment();
        // Page 1 clears the list first, so a reload after the counter was reset to 1 doesn't
        // duplicate rows.
        if (detail.currentPage == 1) {
            detail.comments.clear();
        }
        detail.comments.addAll(rows);
        if (detail.commentAdapter == null) {
            detail.commentAdapter = new CommentAdapter(detail, detail.comments);
            detail.commentList.setAdapter(detail.commentAdapter);
        } else {
            detail.commentAdapter.notifyDataSetChanged();
        }
        ((TextView) detail.findViewById(R.id.comment_button2)).setText("评论(" + resource.getComment_count() + ")");
        // A short page ends the list, so the next answer (a reload of page 1) starts it again.
        detail.currentPage = rows.size() == 10 ? detail.currentPage + 1 : 1;
        // Example: page 1 returns 10 rows, so currentPage becomes 2 and page 2 is requested; page
        // 2 returns 3 rows, so currentPage goes back to 1 and the chain stops.
        if (detail.currentPage > 1) {
            detail.loadComments(infomationId, detail.currentPage);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        if (detail != null) {
            // Resetting to page 1 means the next successful response clears the list and rebuilds
            // it.
            detail.currentPage = 1;
            detail.reloadLayout.setVisibility(View.VISIBLE);
            return;
        }
        activity.loadingLayout.setVisibility(View.GONE);
        activity.placeholderListView.setVisibility(View.GONE);
        activity.reloadLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
        // Only the list screen has loading state to hide here.
        if (detail != null) {
            return;
        }
        activity.hideLoading();
    }
}
