/*
 * Reports the server's answer to a name change as a toast. A reply parsed as SuccessReturn with
 * code 200 shows the saved toast. Any other code, or a request error, shows the failure toast.
 * Cancel and finish do nothing.
 */
package com.tallania.login;

import android.widget.Toast;

import com.google.gson.Gson;
import com.tallania.kbtt.bean.SuccessReturn;

import org.xutils.common.Callback;

/**
 * Answer to a name change: says whether the server took it.
 */
class UpdateUserCallback implements Callback.CommonCallback<String> {
    final PersonalCenterActivity activity;

    UpdateUserCallback(PersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        boolean saved = new Gson().fromJson(result, SuccessReturn.class).getCode() == 200;
        Toast.makeText(activity.getApplicationContext(), saved ? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Toast.makeText(activity.getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
