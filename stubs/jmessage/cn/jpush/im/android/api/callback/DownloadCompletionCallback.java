// Stand-in for JMessage's DownloadCompletionCallback: a message file fetched (0 and the file) or not, on the main thread.
package cn.jpush.im.android.api.callback;

import java.io.File;

public abstract class DownloadCompletionCallback {
    public abstract void onComplete(int responseCode, String responseMessage, File file);
}
