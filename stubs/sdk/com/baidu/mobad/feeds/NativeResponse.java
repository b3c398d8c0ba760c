// Stand-in for one native feed ad of the second ad SDK (not available here): logs its impressions and clicks.
package com.baidu.mobad.feeds;

import android.util.Log;
import android.view.View;

public class NativeResponse {
    private final String title;

    public NativeResponse(String title) {
        this.title = title;
    }

    public void recordImpression(View view) {
        Log.d("NativeResponse", "impression: " + title);
    }

    public void handleClick(View view) {
        Log.d("NativeResponse", "click: " + title);
    }
}
