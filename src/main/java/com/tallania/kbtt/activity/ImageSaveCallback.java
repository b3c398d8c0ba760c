/*
 * Receives the file an image download wrote: with share set it passes the file's absolute path to
 * the ImageMenuScreen, otherwise it toasts the saved path; a failed download shows a failure
 * toast, and cancel and finish do nothing.
 */
package com.tallania.kbtt.activity;

import android.app.Activity;
import android.widget.Toast;

import org.xutils.common.Callback;

import java.io.File;

/**
 * Answer to an image download from an article: tells where it was saved, or shares it through its screen.
 */
public class ImageSaveCallback implements Callback.CommonCallback<File> {
    final Activity activity;
    final ImageMenuScreen screen;
    final boolean share;

    public ImageSaveCallback(Activity activity, ImageMenuScreen screen, boolean share) {
        this.activity = activity;
        this.screen = screen;
        this.share = share;
    }

    @Override
    public void onSuccess(File result) {
        // share is fixed at construction; SaveShareMenuListener sets it from the tapped menu item.
        if (share) {
            screen.shareImage(result.getAbsolutePath());
        } else {
            Toast.makeText(activity, "图片已保存到" + result.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Toast.makeText(activity, "图片下载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
