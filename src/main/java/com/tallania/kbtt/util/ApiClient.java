/*
 * Static helpers that keep no state between calls. getNetworkType classifies the active
 * connection, and getScreenWidth reads the display width in pixels. formatTime turns a millisecond
 * time into text. likeComment posts a like toggle whose answer is only logged.
 */
package com.tallania.kbtt.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device facts and the backend calls that no screen waits for.
 */
public class ApiClient {

    /**
     * 0 when there is no connection, 1 on mobile data, 2 on any other network.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network. A network that exists but is not
        // yet connected also yields 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wi-Fi, Ethernet and every other non-mobile type all map to 2.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 2;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String formatTime(long millis) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // pattern is the one TimeFormatter parses, so this output can be read back there.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Toggles the user's like of a comment on the server.
     */
    public static void likeComment(String userId, String userResource, String commentId) {
        RequestParams params = new RequestParams("http://app.newsfeed.example/index.php/bitInfomation/likeComment");
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            json.put("user_resource", userResource);
            json.put("comment_id", commentId);
            // The body is the single form field "json". If a put throws, that field is left out
            // but the POST below is still sent.
            params.addBodyParameter("json", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, new LogCallback("likeComment"));
    }
}
