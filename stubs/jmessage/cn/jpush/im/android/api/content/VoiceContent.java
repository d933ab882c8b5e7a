// Stand-in for JMessage's VoiceContent: a voice message body (the local recording and its length in seconds).
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The download ignores the message and posts the local recording, unlike the SDK, which fetches it
 * from its server.
 */
public class VoiceContent extends MessageContent {
    private final File file;
    private final int duration;

    public VoiceContent(File file, int duration) throws FileNotFoundException {
        if (!file.isFile()) throw new FileNotFoundException(file.getPath());
        this.file = file;
        this.duration = duration;
    }

    public String getLocalPath() {
        return file.getPath();
    }

    public int getDuration() {
        return duration;
    }

    public void downloadVoiceFile(Message message, DownloadCompletionCallback callback) {
        deliver(file, callback);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.voice;
    }

    @Override
    JSONObject body() throws JSONException {
        return super.body().put("duration", duration);
    }
}
