/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location): the device's position comes from
 * system properties, as a device stand-in would be set up:
 *   stub.location.lat, stub.location.lon (decimal degrees; both needed for a fix),
 *   stub.location.province, stub.location.city, stub.location.cityCode, stub.location.district, stub.location.addr.
 * start() reports one fix to the registered listeners on the main thread: a TypeNetWorkLocation fix when lat
 * and lon are set and parse, else a failed fix with TypeCriteriaException (no basis for a position).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation locate() {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(System.getProperty("stub.location.lat", ""));
            lon = Double.parseDouble(System.getProperty("stub.location.lon", ""));
        } catch (NumberFormatException e) {
            return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, null, null, null, null, null);
        }
        if (!option.isNeedAddress()) {
            return new BDLocation(BDLocation.TypeNetWorkLocation, lat, lon, null, null, null, null, null);
        }
        return new BDLocation(BDLocation.TypeNetWorkLocation, lat, lon,
                System.getProperty("stub.location.province"), System.getProperty("stub.location.city"),
                System.getProperty("stub.location.cityCode"), System.getProperty("stub.location.district"),
                System.getProperty("stub.location.addr"));
    }
}
