/*
 * Copies the avatar at userIconUrl into UserIcon.jpg in the app's files directory, replacing any
 * earlier copy. It then records that path as the "userIcon" pref and calls uploadUserInfo with the
 * name, path, note and gender from activity.userInfo. It opens a network stream, so it is meant
 * for a background thread.
 */
package com.tallania.login;

import android.util.Log;

import com.tallania.kbtt.util.PrefsUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Saves the signed-in user's avatar to a file, stores its path as "userIcon" and uploads the user.
 */
class UserIconDownloader implements Runnable {
    final LoginActivity activity;
    final String userIconUrl;

    UserIconDownloader(LoginActivity activity, String userIconUrl) {
        this.activity = activity;
        this.userIconUrl = userIconUrl;
    }

    @Override
    public void run() {
        File file = new File(activity.getFilesDir(), "UserIcon.jpg");
        try (InputStream in = new URL(userIconUrl).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            Log.e("LoginActivity", "avatar download failed", e);
        }
        PrefsUtil.putString(activity.getApplicationContext(), "userIcon", file.getAbsolutePath());
        UserInfo userInfo = activity.userInfo;
        activity.uploadUserInfo(userInfo.getName(), file.getAbsolutePath(), userInfo.getNote(), userInfo.getGender().name());
    }
}
