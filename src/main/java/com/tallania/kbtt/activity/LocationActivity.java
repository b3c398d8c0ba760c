/*
 * Runs a Baidu location client while the screen exists: it starts in onCreate and stops in
 * onDestroy. Fixes go to LocationReceiver, which is given this activity and can reach the
 * package-visible locationText.
 */
package com.tallania.kbtt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tallania.kbtt.R;

public class LocationActivity extends Activity {

    private LocationClient locationClient = null;
    public LocationReceiver locationListener = new LocationReceiver(this);
    TextView locationText;

    private void configureLocation() {
        // Requests GPS, address and POI details, and turns off cached fixes. This must run after
        // locationClient is created in onCreate, since it sets the option on that client.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setPoiExtraInfo(true);
        option.setAddrType("all"); //返回地址信息
        option.setPriority(2);
        option.setPriority(1);
        option.disableCache(true);// 禁止启用缓存定位
        locationClient.setLocOption(option);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location);

        locationText = (TextView) findViewById(R.id.location_text);

        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        configureLocation();
        // Started only after the listener is registered and the options are set, so the first fix
        // uses them.
        locationClient.start();
    }

    @Override
    protected void onDestroy() {
        // The client is stopped before super.onDestroy so no further fixes reach the listener
        // during teardown.
        locationClient.stop();
        super.onDestroy();
    }
}
