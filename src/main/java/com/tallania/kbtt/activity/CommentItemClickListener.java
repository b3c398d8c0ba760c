package com.tallania.kbtt.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping a comment opens the reply box for it; the list reloads when the reply is sent.
 */
class CommentItemClickListener implements AdapterView.OnItemClickListener {
    final CommentListActivity activity;
    final String infomationId;

    CommentItemClickListener(CommentListActivity activity, String infomationId) {
        this.activity = activity;
        this.infomationId = infomationId;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity.getApplicationContext(), CommentReplyActivity.class);
        intent.putExtra("id", infomationId);
        intent.putExtra("parent_comment_id", activity.comments.get(position).getId());
        activity.startActivityForResult(intent, 3);
    }
}
