/*
 * Displays images through Universal Image Loader's shared instance, which must be initialized
 * before either method is called. loadImage uses the loader's default options. loadAvatar uses one
 * shared option set that caches in memory and on disk and draws the bitmap with rounded corners.
 */
package com.tallania.kbtt.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows images (http://, file:// or drawable:// uris) through the image loader.
 */
public class Common {

    private static final DisplayImageOptions AVATAR_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(100)).build();

    public static void loadImage(String uri, ImageView view) {
        ImageLoader.getInstance().displayImage(uri, view);
    }

    public static void loadAvatar(String uri, ImageView view) {
        ImageLoader.getInstance().displayImage(uri, view, AVATAR_OPTIONS);
    }
}
