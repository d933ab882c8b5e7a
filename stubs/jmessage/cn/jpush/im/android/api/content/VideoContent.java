// Stand-in for JMessage's VideoContent: a video message body (the local video, its name, and its thumbnail saved to a
// temporary file).
package cn.jpush.im.android.api.content;

import android.graphics.Bitmap;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks that the video file exists and writes any thumbnail to a temporary file, as JPEG unless
 * the format is "png".
 */
public class VideoContent extends MessageContent {
    private final File video;
    private final String fileName;
    private String thumbPath;
    private int thumbWidth, thumbHeight;
    private final int duration;

    public VideoContent(Bitmap thumbImage, String thumbFormat, File videoFile, String videoFileName, int duration)
            throws FileNotFoundException {
        if (!videoFile.isFile()) throw new FileNotFoundException(videoFile.getPath());
        this.video = videoFile;
        this.fileName = videoFileName;
        this.duration = duration;
        if (thumbImage != null) {
            thumbWidth = thumbImage.getWidth();
            thumbHeight = thumbImage.getHeight();
            boolean png = "png".equalsIgnoreCase(thumbFormat);
            try {
                File thumb = File.createTempFile("video_thumb", png ? ".png" : ".jpg");
                try (OutputStream out = new FileOutputStream(thumb)) {
                    thumbImage.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
                }
                thumbPath = thumb.getPath();
            } catch (IOException e) {
                thumbPath = null;
            }
        }
    }

    public String getFileName() {
        return fileName;
    }

    public String getVideoLocalPath() {
        return video.getPath();
    }

    public String getThumbLocalPath() {
        return thumbPath;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    /**
     * Ignores the message and posts the local video, unlike the SDK, which downloads it from its
     * server.
     */
    public void downloadVideoFile(Message message, DownloadCompletionCallback callback) {
        deliver(video, callback);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.video;
    }

    @Override
    JSONObject body() throws JSONException {
        return super.body().put("duration", duration).put("fname", fileName);
    }
}
