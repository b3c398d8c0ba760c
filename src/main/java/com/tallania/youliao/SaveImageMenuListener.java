/*
 * Handles the save choice of an image's long-press menu by downloading the image at
 * activity.savedImageUrl into the app's own pictures folder.
 */
package com.tallania.youliao;

import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;

import com.tallania.kbtt.activity.ImageSaveCallback;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * The long-press menu of an image in the article: "保存到手机" downloads it to the pictures folder.
 */
class SaveImageMenuListener implements MenuItem.OnMenuItemClickListener {
    final DetailActivity activity;

    SaveImageMenuListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String name = Uri.parse(activity.savedImageUrl).getLastPathSegment();
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name == null ? "image.jpg" : name);
        RequestParams params = new RequestParams(activity.savedImageUrl);
        params.setSaveFilePath(file.getAbsolutePath());
        // ImageSaveCallback receives the outcome of the download.
        x.http().get(params, new ImageSaveCallback(activity, null, false));
        // Returning true marks the click as handled.
        return true;
    }
}
