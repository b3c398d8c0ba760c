package com.tallania.kbtt.activity;

import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallania.kbtt.bean.SuccessReturn;

import org.xutils.common.Callback;

/**
 * Answer to a new comment: on success the item's comment list opens in place of the input, and a
 * screen that started the input for a result gets 20 (a comment was sent).
 */
class CommentSubmitCallback implements Callback.CommonCallback<String> {
    final CommentActivity activity;
    final String infomationId;

    CommentSubmitCallback(CommentActivity activity, String infomationId) {
        this.activity = activity;
        this.infomationId = infomationId;
    }

    @Override
    public void onSuccess(String result) {
        if (new Gson().fromJson(result, SuccessReturn.class).getCode() != 200) {
            onError(new IllegalStateException(result), false);
            return;
        }
        Toast.makeText(activity.getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(activity.getApplicationContext(), CommentListActivity.class);
        intent.putExtra("id", infomationId);
        activity.startActivity(intent);
        activity.setResult(20);
        activity.finish();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Toast.makeText(activity.getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
