/*
 * Sends a post request through the shared OkHttp3Util instance and hands the caller's callback
 * over unchanged. Unlike BaseModel.getNetData, it adds no message rewriting or onComplete calls.
 */
package com.w2893097678.zaz.base.model;

import com.w2893097678.zaz.base.callback.BaseCallback;
import com.w2893097678.zaz.http.OkHttp3Util;

import java.util.Map;

//1.获取网络请求数据
public class HttpStateModel extends BaseModel {

    public static void getData(String url, Map<String, String> param, final BaseCallback<String> callback) {
        OkHttp3Util.getInstance().doPost(url, param, callback);
    }
}
