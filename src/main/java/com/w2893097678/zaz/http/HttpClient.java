package com.w2893097678.zaz.http;

import android.os.Handler;
import android.os.Looper;

import com.w2893097678.zaz.log.Logger;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POST over OkHttp. The reply body reaches OnResponseListener on the main thread, or the
 * literal "Error" on any failure (no network, bad URL, HTTP status other than 2xx).
 */
public class HttpClient {
    private static OkHttpClient client;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The one client of the app. When the System property zaz.server is set (e.g.
     * http://127.0.0.1:8089), every request goes to that address with its path and query kept.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request request = chain.request();
                String server = System.getProperty("zaz.server");
                HttpUrl to = server == null ? null : HttpUrl.parse(server);
                if (to != null) {
                    request = request.newBuilder().url(request.url().newBuilder()
                            .scheme(to.scheme()).host(to.host()).port(to.port()).build()).build();
                }
                return chain.proceed(request);
            }).build();
        }
        return client;
    }

    /**
     * Builds the form POST used by HttpClient, OkHttp3Util and XHttputils, or null when the URL is
     * not a valid http(s) URL. Null keys and values are left out.
     */
    public static Request form(String url, Map<String, String> params) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) return null;
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) body.add(e.getKey(), e.getValue());
            }
        }
        return new Request.Builder().url(httpUrl).post(body.build()).build();
    }

    /**
     * @param use    标识是哪一个请求 (only logged)
     * @param params may be null
     */
    public void post(final String use, String url, RequestParameters params, final OnResponseListener l) {
        Request request = form(url, params == null ? null : params.map);
        if (request == null) {
            deliver(use, "Error", l);
            return;
        }
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(use, "Error", l);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.isSuccessful() ? response.body().string() : "Error";
                response.close();
                deliver(use, body, l);
            }
        });
    }

    private static void deliver(String use, final String text, final OnResponseListener l) {
        Logger.e(use, text);
        MAIN.post(() -> {
            if (l != null) l.onResponse(text);
        });
    }

    public interface OnResponseListener {
        void onResponse(String response);
    }
}
