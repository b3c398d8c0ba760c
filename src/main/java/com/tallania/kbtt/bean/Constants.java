/*
 * Holds the app id and two ad placement ids as compile-time string constants.
 */
package com.tallania.kbtt.bean;

public class Constants {


    public static final String APPID = "YOUR_APP_ID";

    public static final String BannerPosID = "YOUR_BANNER_POS_ID";  // banner广告
    public static final String NativePosID = "YOUR_NATIVE_POS_ID";  // 原生广告代码id

}
