/*
 * Lazily created singleton that posts forms with HttpClient's request builder and shared client.
 * Each outcome is posted to the main looper. Unlike OkHttp3Util, no onComplete is sent, and an
 * HTTP error passes only the raw body.
 */
package com.w2893097678.zaz.http.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.w2893097678.zaz.base.callback.BaseCallback;
import com.w2893097678.zaz.http.HttpClient;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POST for BaseModel. On the main thread the callback gets onSuccess(body), onFailure (HTTP
 * error) or onError (no answer); BaseModel adds onComplete itself.
 */
public class XHttputils {
    private static XHttputils instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized XHttputils getInstance() {
        if (instance == null) instance = new XHttputils();
        return instance;
    }

    public void post(Context ctx, String url, Map<String, String> params, final BaseCallback<Object> cb) {
        Request request = HttpClient.form(url, params);
        if (request == null) {
            // Even a bad URL is reported through the handler, so the callback never runs inside
            // post itself.
            main.post(() -> cb.onError("Error"));
            return;
        }
        HttpClient.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String msg = e.toString();
                // The message is captured in a final local so the lambda can run later on the main
                // thread.
                main.post(() -> cb.onError(msg));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Body and status are read before close, because the posted lambda runs after the
                // response has been released.
                final String body = response.body().string();
                final boolean ok = response.isSuccessful();
                response.close();
                main.post(() -> {
                    if (ok) cb.onSuccess(body);
                    else cb.onFailure(body);
                });
            }
        });
    }
}
