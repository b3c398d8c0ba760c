/*
 * Saves the long-pressed article image to the app's external pictures directory, using the last
 * path segment of activity.hitImageUrl as the file name. The file is downloaded with xUtils and
 * reported through ImageSaveCallback.
 */
package com.tallania.kbtt;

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
class ContextMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final DetailActivity activity;

    ContextMenuItemListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String name = Uri.parse(activity.hitImageUrl).getLastPathSegment();
        // A url with no path segment falls back to the name image.jpg.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name == null ? "image.jpg" : name);
        RequestParams params = new RequestParams(activity.hitImageUrl);
        params.setSaveFilePath(file.getAbsolutePath());
        x.http().get(params, new ImageSaveCallback(activity, null, false));
        // Returning true marks the click as handled.
        return true;
    }
}
