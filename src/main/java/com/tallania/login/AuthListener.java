/*
 * Receives the share SDK's sign-in result for one platform. On success it copies the id, name,
 * avatar URL and gender from the platform's PlatformDb into a UserInfo. It then hands the platform
 * and user to the LoginActivity, writes the login pref keys and calls downloadUserIcon to
 * continue. An error or a cancel only shows a toast.
 */
package com.tallania.login;

import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.tallania.kbtt.util.PrefsUtil;

import java.util.HashMap;

/**
 * Outcome of a sign-in: the user is stored in the prefs the other screens read, then the avatar is
 * fetched and the user uploaded; a failed or cancelled sign-in stores nothing.
 */
class AuthListener implements PlatformActionListener {
    final LoginActivity activity;
    final String platformName;

    AuthListener(LoginActivity activity, String platformName) {
        this.activity = activity;
        this.platformName = platformName;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        PlatformDb db = platform.getDb();
        UserInfo userInfo = new UserInfo();
        // The platform user id goes into the note field, and UserIconDownloader later reads it
        // back with getNote for the upload.
        userInfo.setNote(db.getUserId());
        userInfo.setName(db.getUserName());
        userInfo.setIcon(db.getUserIcon());
        // Any gender value other than "f", including null, maps to MALE.
        userInfo.setGender("f".equals(db.getUserGender()) ? UserInfo.Gender.FEMALE : UserInfo.Gender.MALE);
        // These fields are set before downloadUserIcon is called, because UserIconDownloader reads
        // activity.userInfo.
        activity.platform = platform;
        activity.userInfo = userInfo;
        activity.userName = userInfo.getName();

        PrefsUtil.putBoolean(activity.getApplicationContext(), "login", true);
        PrefsUtil.putString(activity.getApplicationContext(), "userNote", userInfo.getNote());
        PrefsUtil.putString(activity.getApplicationContext(), "platformName", platformName);
        PrefsUtil.putString(activity.getApplicationContext(), "userName", userInfo.getName());
        PrefsUtil.putString(activity.getApplicationContext(), "gender", userInfo.getGender().name());
        activity.downloadUserIcon();
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Toast.makeText(activity.getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Toast.makeText(activity.getApplicationContext(), "取消授权", Toast.LENGTH_SHORT).show();
    }
}
