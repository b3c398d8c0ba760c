/*
 * Sets up application-wide state: onCreate records the singleton, starts xUtils and Universal
 * Image Loader with memory and disk caching, stores a device id once, builds the favourites
 * database helper and starts two feed-ad requests. Answers from both ad networks fill two lists
 * that screens read through the getters, along with a cursor they move with setAdCursor. Each
 * later reloadQqAds call replaces the first network's list when its answer arrives.
 */
package com.tallania.kbtt.activity;

import android.app.Application;
import android.provider.Settings;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.tallania.kbtt.bean.Constants;
import com.tallania.kbtt.db.FavoritesDbHelper;
import com.tallania.kbtt.util.PrefsUtil;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Starts the libraries, keeps the device id under "imei", the database helper and the feed ads
 * with the cursor of the next ad to place.
 */
public class MyApplication extends Application implements NativeAD.NativeAdListener,
        BaiduNative.BaiduNativeNetworkListener {

    /**
     * Set in onCreate; getInstance returns null until the application has been created.
     */
    private static MyApplication instance;
    private final List<NativeADDataRef> qqAdList = new ArrayList<>();
    private final List<NativeResponse> baiduAdList = new ArrayList<>();
    private int adCursor = 0;
    private FavoritesDbHelper dbHelper;
    private NativeAD nativeAD;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build());
        // The id is written only while the stored value is empty, so it stays the same across
        // launches; ANDROID_ID is used when the platform gives one, else a random UUID.
        if (PrefsUtil.getString(this, "imei").isEmpty()) {
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            PrefsUtil.putString(this, "imei", deviceId != null ? deviceId : UUID.randomUUID().toString());
        }
        dbHelper = new FavoritesDbHelper(this);
        // nativeAD must exist before reloadQqAds, which calls loadAD on it.
        nativeAD = new NativeAD(this, Constants.APPID, Constants.NativePosID, this);
        reloadQqAds();
        new BaiduNative(this, Constants.BannerPosID, this).makeRequest();
    }

    public FavoritesDbHelper getDbHelper() {
        return dbHelper;
    }

    public List<NativeADDataRef> getQqAdList() {
        return qqAdList;
    }

    public List<NativeResponse> getBaiduAdList() {
        return baiduAdList;
    }

    public int getAdCursor() {
        return adCursor;
    }

    public void setAdCursor(int adCursor) {
        this.adCursor = adCursor;
    }

    /**
     * Asks for a new batch of feed ads; the answer replaces the current list.
     */
    public void reloadQqAds() {
        nativeAD.loadAD(10);
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        // Clear then add, so a new batch replaces the old one instead of growing it; the list
        // object itself stays the same, so references taken through getQqAdList see the new ads.
        qqAdList.clear();
        qqAdList.addAll(list);
    }

    @Override
    public void onNoAD(int errorCode) {
    }

    @Override
    public void onNativeLoad(List<NativeResponse> list) {
        baiduAdList.clear();
        baiduAdList.addAll(list);
    }

    @Override
    public void onNativeFail(int errorCode) {
    }
}
