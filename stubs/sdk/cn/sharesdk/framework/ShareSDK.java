// Stand-in for the share SDK (not available here): logs only.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        Log.d("ShareSDK", "initSDK");
    }
}
