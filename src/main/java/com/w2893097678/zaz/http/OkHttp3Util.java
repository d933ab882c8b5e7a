/*
 * Lazily created singleton that posts forms through HttpClient's shared client, with requests
 * built by HttpClient.form. Every outcome goes through deliver, so each callback runs on the main
 * looper in one posted task.
 */
package com.w2893097678.zaz.http;

import android.os.Handler;
import android.os.Looper;

import com.w2893097678.zaz.base.callback.BaseCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POST for the presenters. On the main thread the callback gets onSuccess(body), onFailure
 * (the server answered with an HTTP error) or onError (no answer), each followed by onComplete.
 */
public class OkHttp3Util {
    private static OkHttp3Util instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized OkHttp3Util getInstance() {
        if (instance == null) instance = new OkHttp3Util();
        return instance;
    }

    public void doPost(String url, Map<String, String> params, final BaseCallback<String> cb) {
        Request request = HttpClient.form(url, params);
        // An invalid URL never reaches OkHttp. It is reported as an error with the text "Error",
        // asynchronously like the network cases.
        if (request == null) {
            deliver(cb, 2, "Error");
            return;
        }
        HttpClient.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // onError receives the exception's toString, its class name plus message.
                deliver(cb, 2, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full on OkHttp's worker thread, so the main thread only
                // receives a finished string.
                String body = response.body().string();
                // Example: a 404 with body "not found" gives onFailure("404 not found"), while a
                // 200 hands its body unchanged to onSuccess.
                deliver(cb, response.isSuccessful() ? 0 : 1, response.isSuccessful() ? body : response.code() + " " + body);
                response.close();
            }
        });
    }

    /**
     * outcome 0 success, 1 failure, 2 error.
     */
    private void deliver(final BaseCallback<String> cb, final int outcome, final String text) {
        main.post(() -> {
            if (outcome == 0) cb.onSuccess(text);
            else if (outcome == 1) cb.onFailure(text);
            else cb.onError(text);
            // Runs after whichever of the three callbacks fired, in the same posted task, so the
            // two never interleave with other main-thread work.
            cb.onComplete();
        });
    }
}
