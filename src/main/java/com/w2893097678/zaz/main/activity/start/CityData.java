/*
 * Lazily creates one shared CityData that parses the asset json/citys.json into CityDataBean
 * objects with Gson. The parsing runs on a background thread started in the constructor. getList
 * returns null until that thread finishes, and setList can replace the parsed list.
 */
package com.w2893097678.zaz.main.activity.start;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.jpush.reflect.TypeToken;
import com.w2893097678.zaz.utils.areachoese.view.GetJsonDataUtil;

import java.util.List;

/**
 * 解析城市
 */
public class CityData {

    private Context context;
    private List<CityDataBean> list;
    private static CityData cityData;


    private CityData(Context context) {
        this.context = context;
        setCityData();
    }

    /**
     * Only the context from the first call is kept; later contexts are ignored.
     */
    public static CityData danli(Context context) {
        if (cityData == null) {
            cityData = new CityData(context);
        }
        return cityData;
    }

    /**
     * 启动线程用于解析json/citys.json
     */
    private void setCityData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                jsonData();
            }
        }.start();
    }


    private void jsonData() {
        String json = new GetJsonDataUtil().getJson(context, "json/citys.json");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // CityDataBean objects rather than maps.
        list = gson.fromJson(json, new TypeToken<List<CityDataBean>>() {
        }.getType());
    }


    public List<CityDataBean> getList() {
        return list;
    }

    public void setList(List<CityDataBean> list) {
        this.list = list;
    }
}
