/*
 * Asks the server for the latest app version and, if a newer one exists, shows an update prompt
 * that can start a download through DownloadService. The constructor sends the request through
 * HttpData at once. On success it reads the first entry of the data array, stores url, version
 * name and notes, and compares the server's codes with the fixed versionCode. A newer code posts
 * 1001 to the Handler, which on Android 6.0+ requests storage permissions and shows the prompt,
 * while a failed request posts 1002 for a blocking network-error alert. Tapping download binds the
 * service and starts the download once the binder is available.
 */
package com.w2893097678.zaz.main.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.upgrade.DownloadService;

import kr.co.namee.permissiongen.PermissionGen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个简单的升级弹出框
 */

public class DownloadDialog implements View.OnClickListener {
    private Dialog dialog;
    private Context context;
    private View view;
    private TextView tvTitle, tvMinTitle, tvContext;
    private Button rbNoDown, rbDownload;
    /**
     * Set when update_code is newer. It hides the skip button, so the prompt, which back cannot
     * cancel, can only lead to a download.
     */
    private boolean isHaveTo = false;
    private String url = "";
    private String text = "";
    private String name = "示例应用";
    private String nameCode = "";
    /**
     * The installed build's code that server codes are compared with: a server value of 69 or more
     * counts as newer, and 68 or less does not.
     */
    int versionCode = 68;
    String versionName = "3.1.3";

    private String APK_URL = "https://api.example/public/index.php/uapi/v4/home/version";

    private DownloadService.DownloadBinder downloadBinder;
    private ServiceConnection serviceConnection;
    private boolean boundLate;  // 计时到时还未绑定：绑定成功后再开始下载


    public DownloadDialog(Context context) {
        this.context = context;
        httpApk2();
    }


    private void showDialog() {
        dialog = new Dialog(context, R.style.download_style);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_download, null);
        initView();
        initClick();
        dialog.setContentView(view);
        dialog.setCancelable(false);// 不可以用“返回键”取消
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Height is two thirds of the screen height; 1920 px gives 1280, with integer division
        // rounding down. getH casts context to Activity, so this class needs an Activity context.
        lp.height = getH() * 2 / 3;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvMinTitle = (TextView) view.findViewById(R.id.tv_min_title);
        tvContext = (TextView) view.findViewById(R.id.tv_context);
        rbNoDown = (Button) view.findViewById(R.id.rb_no_down);
        rbDownload = (Button) view.findViewById(R.id.rb_download);

        // isHaveTo must already be set when the views are built. The callback sets it before
        // posting 1001, so it is in place when showDialog runs.
        if (isHaveTo) {
            rbNoDown.setVisibility(View.GONE);
        }

        // The label joins the fixed app name and the server's version string with no separator.
        tvMinTitle.setText(name + nameCode);
        tvContext.setText(text);
    }

    private void initClick() {
        rbDownload.setOnClickListener(this);
        rbNoDown.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_download:
                checkIsAndroidO();
                break;
            case R.id.rb_no_down:
                dialogDismiss();
                break;
        }
    }


    private void dialogDismiss() {
        dialog.dismiss();
    }

    private int getH() {
        WindowManager wm = ((Activity) context).getWindowManager();
        int height = wm.getDefaultDisplay().getHeight(); // 获取屏幕高度
        return height;
    }

    /**
     * 包含参数
     *
     * @return
     */
    private RequestParameters uploadData() {
        RequestParameters parameters = new RequestParameters();
        // The request carries one fixed flag value and no user credentials.
        parameters.put("flag", "android_user");
        return parameters;
    }

    /**
     * 进行网络请求
     */
    private void httpApk() {
        HttpClient httpClient = new HttpClient();
        httpClient.post("版本更新", APK_URL, uploadData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("Error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == Code.CODE_OK) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String update_code = data.getString("update_code");
                            url = data.optString("download");
                            nameCode = data.optString("version");
                            text = data.optString("comment");
                            try {
                                int up_code = Integer.valueOf(update_code);
                                if (up_code > versionCode) {
                                    isHaveTo = true;
                                    handler.sendEmptyMessage(1001);
                                    return;
                                }
                            } catch (RuntimeException e) {
                            }

                            String version_code = data.getString("version_code");
                            try {
                                int v_code = Integer.valueOf(version_code);
                                if (v_code > versionCode) {
                                    handler.sendEmptyMessage(1001);
                                }
                            } catch (RuntimeException e) {
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void httpApk2() {
        HttpData httpData = new HttpData(context);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String result) {
                Logger.e("  versionName= " + versionName);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // Only the first entry of the data array is read. An empty array or a missing
                    // key throws JSONException, which is printed, and no prompt appears.
                    JSONArray data = jsonObject.getJSONArray("data");
                    JSONObject dataJon = data.getJSONObject(0);
                    String update_code = dataJon.getString("update_code");
                    url = dataJon.optString("download");
                    nameCode = dataJon.optString("version");
                    text = dataJon.optString("content");
                    try {
                        // update_code is checked first. If it parses and exceeds versionCode, the
                        // update is forced and version_code is never read. A non-numeric value
                        // throws NumberFormatException, a RuntimeException that is swallowed, so
                        // the optional check still runs. Example: update_code "70" forces the
                        // update, while "0" with version_code "69" shows the optional prompt.
                        int up_code = Integer.valueOf(update_code);
                        if (up_code > versionCode) {
                            isHaveTo = true;
                            handler.sendEmptyMessage(1001);
                            return;
                        }
                    } catch (RuntimeException e) {
                    }

                    // getString throws if version_code is missing, which lands in the outer
                    // JSONException catch with no prompt shown.
                    String version_code = dataJon.getString("version_code");
                    try {
                        int v_code = Integer.valueOf(version_code);
                        if (v_code > versionCode) {
                            handler.sendEmptyMessage(1001);
                        }
                    } catch (RuntimeException e) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpNo(String result) {
                // Only the exact "Error" result triggers the network alert; any other failure
                // result produces no UI.
                if (result.equals("Error")) {
                    handler.sendEmptyMessage(1002);
                }
            }
        });

        httpData.httpData("版本更新", APK_URL, uploadData(), false, false);
    }

    /**
     * 1001 shows the update prompt and 1002 the error alert. The permission request is started
     * without waiting for its result, so the prompt is shown straight after it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissiongen();
                }
                showDialog();
            } else if (msg.what == 1002) {
                showError();
            }
        }
    };

    /**
     * 显示网络错误信息
     */
    private void showError() {
        // The alert cannot be cancelled with back. Its only button shows a toast and finishes the
        // hosting Activity, so context must be an Activity here too.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("应用需要联网后才能使用");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.setCancelable(true);
                Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
                ((Activity) context).finish();
            }
        });
        builder.show();
    }


    /**
     * 应对机型在6.0后动态权限开启的问题
     */
    private void permissiongen() {
        //申请读写内存卡内容的权限
        PermissionGen.with((Activity) context)
                .addRequestCode(10000)//请求码
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }


    private void down() {
        Logger.e(" 下载  " + url);
        // The callback stores the binder. If the one-second check below has already found no
        // binder, boundLate makes this callback start the download, so the download starts
        // whichever of the two comes first.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                downloadBinder = (DownloadService.DownloadBinder) service;
                if (boundLate) {
                    downloadBinder.startDownload(url);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        dialog.dismiss();
        Intent intent = new Intent(context, DownloadService.class);
        // Starting the service as well as binding it keeps it running apart from this binding's
        // lifetime.
        context.startService(intent);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // After 1000 ms, the download starts if the service has bound by then; otherwise boundLate
        // hands the start to onServiceConnected.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (downloadBinder != null) {
                    downloadBinder.startDownload(url);
                } else {
                    Logger.e("  没有绑定成功  ");
                    boundLate = true;
                }
            }
        }, 1000);

    }

    /**
     * Returns null until the service has connected.
     */
    public DownloadService.DownloadBinder getDownloadBinder() {
        return downloadBinder;
    }

    /**
     * 判断是否是 Android O
     */
    private void checkIsAndroidO() {
        // Both branches call down(); only on Android 8.0 and later is canRequestPackageInstalls
        // queried first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getPackageManager().canRequestPackageInstalls();
            down();
        } else {
            down();
        }
    }

}
