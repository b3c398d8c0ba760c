// Stand-in for the share SDK (not available here): sign-in knows only the users registered with it.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    static final Map<String, PlatformDb> USERS = new HashMap<>();

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        Log.d("ShareSDK", "initSDK");
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    /** Registers the user that signing in on that platform answers with (gender "m" or "f"). */
    public static void registerUser(String platform, String userId, String userName, String gender, String userIcon) {
        USERS.put(platform, new PlatformDb(userId, userName, gender, userIcon));
    }

    public static void clearUsers() {
        USERS.clear();
    }
}
