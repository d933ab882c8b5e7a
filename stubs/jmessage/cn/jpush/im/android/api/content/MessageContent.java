// Stand-in for JMessage's MessageContent: the body of a message with its string extras (the sender's app sets them); its
// files are on this device, so a "download" hands back the local file.
package cn.jpush.im.android.api.content;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageContent {
    private final JSONObject extras = new JSONObject();

    public void setStringExtra(String key, String value) {
        try {
            extras.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public abstract ContentType getContentType();

    /** The body as msg_body of the message JSON. */
    public String toJson() {
        try {
            return body().toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    JSONObject body() throws JSONException {
        return new JSONObject().put("extras", extras);
    }

    static void deliver(final File file, final DownloadCompletionCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (file != null && file.exists()) callback.onComplete(0, "Success", file);
                else callback.onComplete(-1, "file not found", null);
            }
        });
    }
}
