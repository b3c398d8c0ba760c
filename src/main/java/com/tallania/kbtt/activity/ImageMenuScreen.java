package com.tallania.kbtt.activity;

/**
 * A detail screen whose long-pressed article image can be saved or shared from its menu.
 */
public interface ImageMenuScreen {

    String getImageUrl();

    void shareImage(String imgPath);
}
