package com.tallania.util;

import com.tallania.kbtt.util.LogCallback;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Adds an item to (type 1) or removes it from (type 2) the signed-in user's collection on the
 * server.
 */
public class CollectionRequest {

    public static void postCollection(String url, String userId, String userResource, String infomationId, int type) {
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            json.put("user_resource", userResource);
            json.put("infomation_id", infomationId);
            json.put("type", type);
            params.addBodyParameter("json", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, new LogCallback("collection"));
    }
}
