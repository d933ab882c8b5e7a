// Stand-in for JMessage's ImageContent: a picture message body; origin and thumbnail are the local file.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both download methods ignore the message and post this local file, unlike the SDK, which fetches
 * the image from its server.
 */
public class ImageContent extends MessageContent {
    private final File file;

    public ImageContent(File file) throws FileNotFoundException {
        if (!file.isFile()) throw new FileNotFoundException(file.getPath());
        this.file = file;
    }

    public String getLocalThumbnailPath() {
        return file.getPath();
    }

    public void downloadOriginImage(Message message, DownloadCompletionCallback callback) {
        deliver(file, callback);
    }

    public void downloadThumbnailImage(Message message, DownloadCompletionCallback callback) {
        deliver(file, callback);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }

    @Override
    JSONObject body() throws JSONException {
        return super.body().put("fname", file.getName());
    }
}
