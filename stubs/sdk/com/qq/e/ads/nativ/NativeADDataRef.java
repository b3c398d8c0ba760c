// Stand-in for one native feed ad of the first ad SDK (not available here): holds its texts and counts exposures and clicks.
package com.qq.e.ads.nativ;

import android.util.Log;
import android.view.View;

public class NativeADDataRef {
    private static final String TAG = "NativeADDataRef";
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final String imgUrl;
    private final boolean isApp;
    private int exposureCount;
    private int clickCount;

    public NativeADDataRef(String title, String desc, String iconUrl, String imgUrl, boolean isApp) {
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.imgUrl = imgUrl;
        this.isApp = isApp;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isAPP() {
        return isApp;
    }

    /**
     * Here exposures and clicks are only counted and logged; the ad SDK reports both to its
     * server.
     */
    public void onExposured(View view) {
        exposureCount++;
        Log.d(TAG, "exposure " + exposureCount + ": " + title);
    }

    public void onClicked(View view) {
        clickCount++;
        Log.d(TAG, "click " + clickCount + ": " + title);
    }

    public int getExposureCount() {
        return exposureCount;
    }

    public int getClickCount() {
        return clickCount;
    }
}
