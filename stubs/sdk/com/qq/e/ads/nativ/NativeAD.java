// Stand-in for the first ad SDK's native ad loader (not available here): serves only ads registered in-process.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {
    /** Error code passed to onNoAD when no ad is registered. */
    public static final int ERROR_NO_AD = 501;

    private static final List<NativeADDataRef> registered = new ArrayList<>();

    private final String posId;
    private final NativeAdListener listener;

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> ads);

        void onNoAD(int errorCode);
    }

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public static void register(NativeADDataRef ad) {
        synchronized (registered) {
            registered.add(ad);
        }
    }

    public static void clearRegistered() {
        synchronized (registered) {
            registered.clear();
        }
    }

    /** Answers on the main looper with up to count registered ads, or onNoAD when there are none. */
    public void loadAD(int count) {
        final List<NativeADDataRef> ads = new ArrayList<>();
        synchronized (registered) {
            for (int i = 0; i < registered.size() && i < count; i++) {
                ads.add(registered.get(i));
            }
        }
        Log.d("NativeAD", "loadAD " + posId + ": " + ads.size() + " of " + count);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    listener.onNoAD(ERROR_NO_AD);
                } else {
                    listener.onADLoaded(ads);
                }
            }
        });
    }
}
