/*
 * Wraps a post request made through XHttputils and turns its untyped callback into a string-typed
 * BaseCallback for the caller. Each success, failure or error is followed straight away by
 * onComplete on the caller's callback, so callers can put shared cleanup there.
 */
package com.w2893097678.zaz.base.model;

import android.content.Context;

import com.w2893097678.zaz.base.callback.BaseCallback;
import com.w2893097678.zaz.http.bean.XHttputils;

import java.util.Map;

public class BaseModel {
    /**
     * 添加网络任务
     *
     * @param ctx
     * @param url
     * @param param
     * @param callback
     */
    public static void getNetData(Context ctx, final String url, Map<String, String> param, final BaseCallback<String> callback) {
        // The inner callback is a raw BaseCallback, so the success result arrives as Object and is
        // turned into text with toString.
        XHttputils.getInstance().post(ctx, url, param, new BaseCallback() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data.toString());
                callback.onComplete();
            }

            @Override
            public void onFailure(String msg) { //服务器返回错误


                // The server's own message is dropped; callers always receive this fixed text
                // instead.
                callback.onFailure("请求失败：参数有误");//服务器返回错误，稍微处理下
                callback.onComplete();
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
                callback.onComplete();
            }

            @Override
            public void onComplete() {
                // A completion reported by XHttputils is also passed on to the caller's
                // onComplete.
                callback.onComplete();
            }
        });
    }

}
