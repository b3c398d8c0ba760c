/*
 * Starts a sign-in on the share SDK platform named by setPlatform, and the listener from
 * setCallback receives the result. execute initializes the SDK, looks up the platform by the
 * stored name, attaches the listener and calls authorize, so both setters need to be called first.
 */
package com.tallania.login;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Signs in on one platform through the share SDK; the callback hears the outcome.
 */
public class ShareAuthTask {

    private String platformName;
    private PlatformActionListener callback;

    public void setPlatform(String platformName) {
        this.platformName = platformName;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void execute(Context context) {
        ShareSDK.initSDK(context);
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(callback);
        platform.authorize();
    }
}
