/*
 * Downloads the screen's image with xUtils into the app's external pictures folder, named after
 * the url's last path segment, then lets ImageSaveCallback either share the file or announce where
 * it was saved.
 */
package com.tallania.kbtt.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * The long-press menu of an image in the article: the first item saves it, the second shares it.
 */
class SaveShareMenuListener implements MenuItem.OnMenuItemClickListener {
    final Activity activity;
    final ImageMenuScreen screen;

    <A extends Activity & ImageMenuScreen> SaveShareMenuListener(A activity) {
        // The bounded type lets one object serve as both the Activity and the ImageMenuScreen.
        this.activity = activity;
        this.screen = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String name = Uri.parse(screen.getImageUrl()).getLastPathSegment();
        // A url with no last path segment is saved as image.jpg.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name == null ? "image.jpg" : name);
        RequestParams params = new RequestParams(screen.getImageUrl());
        params.setSaveFilePath(file.getAbsolutePath());
        // Order 1 means share; any other order only saves.
        x.http().get(params, new ImageSaveCallback(activity, screen, item.getOrder() == 1));
        return true;
    }
}
