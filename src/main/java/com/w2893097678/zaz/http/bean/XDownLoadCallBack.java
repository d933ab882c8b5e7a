/*
 * Callback for a file transfer: start, progress with total and current counts and an upload flag,
 * success with the file, failure and finish.
 */
package com.w2893097678.zaz.http.bean;

import java.io.File;

public interface XDownLoadCallBack {
    void onFail(String errMsg);
    void onstart();
    void onLoading(long total, long current, boolean isUploading);
    void onSuccess(File file);
    void onFinished();

}
