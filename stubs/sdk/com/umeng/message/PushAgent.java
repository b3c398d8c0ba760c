// Stand-in for the push SDK (not available here): logs only.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /**
     * Only logs; the push SDK reports the app start.
     */
    public void onAppStart() {
        Log.d(TAG, "onAppStart");
    }
}
