// Stand-in for Baidu LocSDK's LocationClient: no positioning here. start() reports, once and on the main thread, the place
// in the system property zaz.location ("lat,lng,province,city,district", e.g. "39.91,116.40,北京市,北京市,东城区"),
// or a no-fix BDLocation (locType 167) when the property is unset or malformed.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation fix = locate();
            for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(fix);
        }
    };

    /**
     * The context is ignored in this stub, whereas the real client uses it to reach Baidu's
     * location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        main.removeCallbacks(report);
        main.post(report);
    }

    public void stop() {
        main.removeCallbacks(report);
    }

    private BDLocation locate() {
        BDLocation fix = new BDLocation();
        String[] f = System.getProperty("zaz.location", "").split(",");
        if (f.length < 5) return fix;
        try {
            fix.latitude = Double.parseDouble(f[0].trim());
            fix.longitude = Double.parseDouble(f[1].trim());
        } catch (NumberFormatException e) {
            return new BDLocation();
        }
        fix.locType = BDLocation.TypeNetWorkLocation;
        // Only the address flag is read from the option here; the real client also honours other
        // settings, such as the scan interval.
        if (option.needAddress) {
            fix.country = "中国";
            fix.province = f[2].trim();
            fix.city = f[3].trim();
            fix.district = f[4].trim();
            fix.addrStr = fix.country + fix.province + fix.city + fix.district;
        }
        return fix;
    }
}
