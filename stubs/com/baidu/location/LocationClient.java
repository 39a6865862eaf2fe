// Stand-in for the Baidu location SDK (not served by any registry). There is no positioning on
// this machine: the address a run sets with setLocation is what the client "locates" and reports
// to its listeners on the main thread after start() (again every scan span) and requestLocation().
// Before setLocation the report carries no address, as a failed fix does.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static String province;
    private static String city;
    private static String district;

    public static void setLocation(String province, String city, String district) {
        LocationClient.province = province;
        LocationClient.city = city;
        LocationClient.district = district;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            report();
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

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
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    /** 0 when a location is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
        return 0;
    }

    private void report() {
        if (!started) {
            return;
        }
        boolean address = "all".equals(option.addrType);
        BDLocation location = address ? new BDLocation(province, city, district) : new BDLocation(null, null, null);
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
