/*
 * Writes each reported location's latitude and longitude, on two lines, into LocationActivity's
 * locationText.
 */
package com.tallania.kbtt.activity;

import android.location.Location;

import com.baidu.location.LocationClient;

/**
 * Shows the location the client reports.
 */
public class LocationReceiver implements LocationClient.LocationListener {
    final LocationActivity activity;

    LocationReceiver(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(Location location) {
        // Each report replaces the text, so only the latest position is shown.
        activity.locationText.setText("纬度：" + location.getLatitude() + "\n经度：" + location.getLongitude());
    }
}
