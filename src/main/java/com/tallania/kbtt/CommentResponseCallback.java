/*
 * Parses a comment page for DetailActivity and writes the results into that activity's fields: the
 * count view, the pending page, the shared comment list with its adapter, and the page counter.
 * Page 1 starts a new list and adapter, and later pages append to that list. While pages come back
 * full, the callback requests the next page itself, so one request can chain into several.
 */
package com.tallania.kbtt;

import android.util.Log;

import com.google.gson.Gson;
import com.tallania.kbtt.adapter.CommentAdapter;
import com.tallania.kbtt.bean.CommentBean;

import org.xutils.common.Callback;

import java.util.ArrayList;

/**
 * Answer to the article screen's comment request: the count, and the page's rows in the list; a
 * full page asks for the next one.
 */
class CommentResponseCallback implements Callback.CommonCallback<String> {
    final DetailActivity activity;
    final String articleId;

    CommentResponseCallback(DetailActivity activity, String articleId) {
        this.activity = activity;
        this.articleId = articleId;
    }

    @Override
    public void onSuccess(String result) {
        CommentBean bean = new Gson().fromJson(result, CommentBean.class);
        // A non-200 code or a missing resource only logs, and the list and page counter stay as
        // they were.
        if (bean.getCode() != 200 || bean.getResource() == null) {
            Log.e("DetailActivity", "loading comments failed: " + result);
            return;
        }
        activity.commentCountView.setText(bean.getResource().getComment_count());
        activity.pendingComments = bean.getResource().getComment() == null
                ? new ArrayList<CommentBean.ResourceEntity.CommentEntity>() : bean.getResource().getComment();
        // On page 1 the fetched list itself becomes the adapter's backing list, and later pages
        // append into it.
        if (activity.currentPage == 1) {
            activity.comments = activity.pendingComments;
            activity.commentAdapter = new CommentAdapter(activity, activity.comments);
            activity.commentList.setAdapter(activity.commentAdapter);
        } else {
            activity.comments.addAll(activity.pendingComments);
            activity.commentAdapter.notifyDataSetChanged();
        }
        // A short page ends the list, so the next answer (a reload of page 1) starts it again.
        activity.hasMore = activity.pendingComments.size() == 10;
        // Example: page 2 returns 10 rows, so currentPage becomes 3 and page 3 is requested. If
        // page 3 returns 4 rows, or none, currentPage goes back to 1.
        activity.currentPage = activity.hasMore ? activity.currentPage + 1 : 1;
        if (activity.hasMore) {
            activity.loadComments(articleId, activity.currentPage);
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
