// Stand-in for the second ad SDK's native ad loader (not available here): serves only ads registered in-process.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BaiduNative {
    /** Error code passed to onNativeFail when no ad is registered. */
    public static final int ERROR_NO_AD = 1;

    private static final List<NativeResponse> registered = new ArrayList<>();

    private final String posId;
    private final BaiduNativeNetworkListener listener;

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(int errorCode);
    }

    public BaiduNative(Context context, String posId, BaiduNativeNetworkListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public static void register(NativeResponse ad) {
        synchronized (registered) {
            registered.add(ad);
        }
    }

    public static void clearRegistered() {
        synchronized (registered) {
            registered.clear();
        }
    }

    /** Answers on the main looper with all registered ads, or onNativeFail when there are none. */
    public void makeRequest() {
        final List<NativeResponse> ads;
        synchronized (registered) {
            ads = new ArrayList<>(registered);
        }
        Log.d("BaiduNative", "makeRequest " + posId + ": " + ads.size());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    listener.onNativeFail(ERROR_NO_AD);
                } else {
                    listener.onNativeLoad(ads);
                }
            }
        });
    }
}
