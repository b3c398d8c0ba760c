/*
 * Reads the server's JSON answer to a comment reply: code 200 toasts success, sets result 30 and
 * finishes CommentReplyActivity; any other code is routed into onError, so it shares one failure
 * toast with transport errors.
 */
package com.tallania.kbtt.activity;

import android.widget.Toast;

import com.google.gson.Gson;
import com.tallania.kbtt.bean.SuccessReturn;

import org.xutils.common.Callback;

/**
 * Answer to a reply: on success the reply box closes with result 30, which reloads the list.
 */
class ReplySubmitCallback implements Callback.CommonCallback<String> {
    final CommentReplyActivity activity;

    ReplySubmitCallback(CommentReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        // The raw response is wrapped as the exception so the failure path receives it, though
        // onError only shows a toast.
        if (new Gson().fromJson(result, SuccessReturn.class).getCode() != 200) {
            onError(new IllegalStateException(result), false);
            return;
        }
        Toast.makeText(activity.getApplicationContext(), "回复成功", Toast.LENGTH_SHORT).show();
        activity.setResult(30);
        activity.finish();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Toast.makeText(activity.getApplicationContext(), "回复失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
