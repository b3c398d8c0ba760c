// Stand-in for one native feed ad of the second ad SDK (not available here): holds its texts and counts impressions and clicks.
package com.baidu.mobad.feeds;

import android.util.Log;
import android.view.View;

public class NativeResponse {
    private static final String TAG = "NativeResponse";
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final String imageUrl;
    private int impressionCount;
    private int clickCount;

    public NativeResponse(String title, String desc, String iconUrl, String imageUrl) {
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void recordImpression(View view) {
        impressionCount++;
        Log.d(TAG, "impression " + impressionCount + ": " + title);
    }

    public void handleClick(View view) {
        clickCount++;
        Log.d(TAG, "click " + clickCount + ": " + title);
    }

    public int getImpressionCount() {
        return impressionCount;
    }

    public int getClickCount() {
        return clickCount;
    }
}
