/*
 * Sends one POST recording that this device opened the item with the given id. The JSON body
 * carries the stored "imei" pref as user_id, a fixed user_resource and the item id. It is sent as
 * the form field "json", and the answer goes to LogCallback, which only logs it.
 */
package com.tallania.kbtt.service;

import android.content.Context;

import com.tallania.kbtt.util.LogCallback;
import com.tallania.kbtt.util.PrefsUtil;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Tells the server that this device has opened an item.
 */
public class ReadRecordService {

    private final Context context;
    private final String infoId;

    public ReadRecordService(Context context, String infoId) {
        this.context = context;
        this.infoId = infoId;
    }

    public void execute() {
        RequestParams params = new RequestParams("http://app.newsfeed.example/index.php/bitInfomation/readRecord");
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", PrefsUtil.getString(context.getApplicationContext(), "imei"));
            json.put("user_resource", "platform");
            json.put("infomation_id", infoId);
            // If a put throws, the "json" field is never added, but the POST below is still sent.
            params.addBodyParameter("json", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, new LogCallback("readRecord"));
    }
}
