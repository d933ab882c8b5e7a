/*
 * Android Application subclass that sets up app-wide services once per process and holds shared
 * state. onCreate stores itself for getInstance(), then starts the image loader, OkGo, push and
 * the chat login controller, and finally the notification click receiver. OkGo gets the client
 * from HttpClient, so its requests go through that client's server-redirect interceptor. The
 * shared state is a static province id set from outside and a city name to id map built on demand.
 */
package com.w2893097678.zaz;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.main.activity.message.LoginController;
import com.w2893097678.zaz.main.activity.message.NotificationClickEventReceiver;
import com.w2893097678.zaz.push.JPush;
import com.w2893097678.zaz.utils.areachoese.AreaChoessUtil;
import com.w2893097678.zaz.utils.areachoese.CityChildren;
import com.w2893097678.zaz.utils.areachoese.CityParent;

import java.util.HashMap;
import java.util.Map;

public class MyAppLication extends Application {
    private static MyAppLication instance;
    /**
     * The province reported by the home screen's location, null until then.
     */
    private static String proID;
    private Map<String, String> cityMap;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this assignment runs, so it comes before any other
        // setup.
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        OkGo.getInstance().init(this).setOkHttpClient(HttpClient.getOkHttpClient());
        JPush.init(this);
        // JMessage is initialised by LoginController; the receiver then registers for its events.
        LoginController.danli(this);
        new NotificationClickEventReceiver(this);
    }

    public static MyAppLication getInstance() {
        return instance;
    }

    public static String getProID() {
        return proID;
    }

    public static void setProID(String id) {
        proID = id;
    }

    /**
     * City name → city id, from json/citys.json (read on first use).
     */
    public Map<String, String> getCityMap() {
        // Built on the first call and cached. If a city name appears under two provinces, the id
        // read last wins.
        if (cityMap == null) {
            cityMap = new HashMap<>();
            for (CityParent province : new AreaChoessUtil(this).getlist()) {
                for (CityChildren city : province.getSub()) cityMap.put(city.getName(), city.getId());
            }
        }
        return cityMap;
    }
}
