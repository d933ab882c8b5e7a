/*
 * Bound service that fetches an update APK: a client binds and calls startDownload, and a worker
 * thread streams the file into app-specific external storage with percent shown in a notification.
 * Afterwards the notification is removed and a main-thread post clears the busy flag, then toasts
 * a failure or opens the installer, and stops the service.
 */
package com.w2893097678.zaz.upgrade;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.w2893097678.zaz.http.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载更新: downloads an APK into the app's external Download folder with its progress in a
 * notification, then opens the installer.
 */
public class DownloadService extends Service {
    private static final int NOTIFY_ID = 1;
    private final DownloadBinder binder = new DownloadBinder();
    /**
     * Set before the worker starts and cleared only in the main-thread post, so a second
     * startDownload meanwhile is refused with a toast.
     */
    private boolean downloading;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class DownloadBinder extends Binder {
        public void startDownload(final String url) {
            if (downloading) {
                Toast.makeText(DownloadService.this, "正在下载中", Toast.LENGTH_SHORT).show();
                return;
            }
            downloading = true;
            new Thread(() -> download(url)).start();
        }
    }

    private void download(String url) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android 8 and later need a channel to show notifications; creating it again is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "download")
                .setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle("正在下载").setOngoing(true);
        String name = Uri.parse(url).getLastPathSegment();
        // Keeps the URL's name only if it ends in .apk: /v/app-2.apk gives app-2.apk,
        // /download?id=3 gives update.apk.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name == null || !name.endsWith(".apk") ? "update.apk" : name);
        File result = null;
        try (Response response = HttpClient.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
            long total = body.contentLength(), done = 0;
            int shown = -1;
            file.getParentFile().mkdirs();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    // Whole percent, e.g. 4096 of 8192 bytes gives 50; with unknown length it
                    // stays 0 and the bar is indeterminate.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Notifies only on a change, about 101 updates at most instead of one per 8 KB
                    // buffer.
                    if (percent != shown) {
                        shown = percent;
                        manager.notify(NOTIFY_ID, builder.setProgress(100, percent, total <= 0).setContentText(percent + "%").build());
                    }
                }
            }
            result = file;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        manager.cancel(NOTIFY_ID);
        final File apk = result;
        // Toast and startActivity run on the main thread here.
        new Handler(Looper.getMainLooper()).post(() -> {
            downloading = false;
            if (apk == null) {
                Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
            } else {
                install(apk);
            }
            stopSelf();
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared as package name plus .fileprovider;
        // NEW_TASK is needed to start from a Service and the read grant lets the installer open
        // the file.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
