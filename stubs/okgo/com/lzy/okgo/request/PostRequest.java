// Stand-in for OkGo's PostRequest: a form or multipart POST (fields and files) over OkHttp, answered on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds a form body, or a multipart one when asked or when files were added, and posts it through
 * OkGo's shared client; only a successful answer reaches the callback.
 */
public class PostRequest<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url;
    private final List<String[]> params = new ArrayList<>();
    private final List<Object[]> files = new ArrayList<>();
    private Object tag;
    private boolean multipart;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    /** isReplace (default true) drops earlier values of the key; a null value is left out. */
    public PostRequest<T> params(String key, String value, boolean... isReplace) {
        if (key == null || value == null) return this;
        if (isReplace.length == 0 || isReplace[0]) {
            for (Iterator<String[]> it = params.iterator(); it.hasNext(); ) {
                if (it.next()[0].equals(key)) it.remove();
            }
        }
        params.add(new String[]{key, value});
        return this;
    }

    public PostRequest<T> addFileParams(String key, List<File> fileList) {
        if (key != null && fileList != null) {
            for (File f : fileList) files.add(new Object[]{key, f});
        }
        return this;
    }

    public void execute(final StringCallback callback) {
        RequestBody body;
        if (multipart || !files.isEmpty()) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] p : params) b.addFormDataPart(p[0], p[1]);
            for (Object[] f : files) {
                File file = (File) f[1];
                String type = URLConnection.guessContentTypeFromName(file.getName());
                b.addFormDataPart((String) f[0], file.getName(),
                        RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
            }
            body = params.isEmpty() && files.isEmpty() ? new FormBody.Builder().build() : b.build();
        } else {
            FormBody.Builder b = new FormBody.Builder();
            for (String[] p : params) b.add(p[0], p[1]);
            body = b.build();
        }
        Request request = new Request.Builder().url(url).tag(tag).post(body).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call is only logged and the callback never hears of it, unlike OkGo,
                // which reports it to the callback's onError.
                Log.e("OkGo", "POST " + url + " failed", e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final String text = response.body() == null ? "" : response.body().string();
                response.close();
                if (!response.isSuccessful()) {
                    Log.e("OkGo", "POST " + url + " answered " + response.code());
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(new Response<>(text));
                    }
                });
            }
        });
    }
}
