// Stand-in for the Baidu Location SDK's client, playing the device: each requestLocation()
// delivers one BDLocation whose city is the system property "location.city" to the registered
// listeners, posted to the main looper; nothing is delivered when the property is unset or empty.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
    }

    public void requestLocation() {
        final String city = System.getProperty("location.city");
        if (city == null || city.isEmpty()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = new BDLocation(city);
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
