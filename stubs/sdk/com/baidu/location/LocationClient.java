// Stand-in for the location SDK's client (a device service, not available here): start() reports
// Android's last known location (GPS first when the options ask for it, then the network) to the
// registered listeners on the main thread, unless stop() came first.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public interface LocationListener {
        void onReceiveLocation(Location location);
    }

    private final Context context;
    private final List<LocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(LocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    @SuppressWarnings("MissingPermission")
    public void start() {
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = option.openGps ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        final Location found = location;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started && found != null) {
                    for (LocationListener listener : listeners) {
                        listener.onReceiveLocation(found);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
