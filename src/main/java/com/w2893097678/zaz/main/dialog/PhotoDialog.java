/*
 * Offers camera, gallery or cancel in a bottom-anchored, full-screen sheet. With an
 * OnclickLinstener set, picking camera or gallery only closes the sheet and reports 0 or 1.
 * Without one, the dialog itself starts the capture (request code 3000) or the picker (3001)
 * through startActivityForResult on the context, which therefore has to be an Activity. After a
 * capture, the host reads getImageUri or getImagePath in its result callback. When camera
 * permission is missing, the request goes out with code 3100, and the host can call openCamera
 * once it is granted.
 */
package com.w2893097678.zaz.main.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.w2893097678.zaz.R;

import java.io.File;
import java.io.IOException;

public class PhotoDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private View view;
    private TextView tvXj, tvXc, tvCancel;
    private Uri imageUri;
    //拍照后的图片路径
    private String imagePath;

    public PhotoDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.testDialog);
        initView();
        initClick();
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_photo, null);
        tvXj = view.findViewById(R.id.tv_xj);
        tvXc = view.findViewById(R.id.tv_xc);
        tvCancel = view.findViewById(R.id.tv_cancel);

        tvXc.setText("相册");
        tvXj.setText("相机");
    }

    private void initClick() {
        tvCancel.setOnClickListener(this);
        tvXc.setOnClickListener(this);
        tvXj.setOnClickListener(this);
    }

    public interface OnclickLinstener {
        void Onclick(int position);
    }

    private OnclickLinstener linstener;

    /** With a listener set, 相机 hands on position 0 and 相册 position 1 instead of opening them here. */
    public void setOnclick(OnclickLinstener linstener) {
        this.linstener = linstener;
    }

    @Override
    public void onClick(View view) {
        // Cancel never reaches the listener and always just dismisses; any other tap with a
        // listener closes the sheet first, then reports 0 for tv_xj and 1 otherwise.
        if (linstener != null && view.getId() != R.id.tv_cancel) {
            dialog.dismiss();
            linstener.Onclick(view.getId() == R.id.tv_xj ? 0 : 1);
            return;
        }
        switch (view.getId()) {
            case R.id.tv_xc:
                onClickPhoto();
                break;
            case R.id.tv_xj:
                paiZhao();
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
        }
    }

    private void paiZhao() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            //申请相机权限，3100是请求码，结果在onRequestPermissionsResult中返回
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 3100);
        }
    }

    /**
     * Public so the host can resume after the permission result; it dismisses first, so the sheet
     * closes even when no camera app resolves.
     */
    public void openCamera() {
        dialog.dismiss();
        // Named after the current time in milliseconds inside the public DCIM folder; imagePath is
        // set before the checks below, so it holds a path even when no capture starts.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + "/" + System.currentTimeMillis() + ".jpg");
        imagePath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    // Any earlier file at the path is replaced by an empty one; an IOException is
                    // printed and the launch goes on.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //如果在Android7.0以上,使用FileProvider获取Uri
                    imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                } else {
                    //否则使用Uri.fromFile(file)方法获取Uri
                    imageUri = Uri.fromFile(file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ((Activity) context).startActivityForResult(intent, 3000);
            } else {
                Toast.makeText(context, "存储卡不可用，请从相册选取", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The Uri the camera writes to; null until openCamera has made it.
     */
    public Uri getImageUri() {
        return imageUri;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Opens any app that returns image content; the result comes back to the host under request
     * code 3001 and sets neither imageUri nor imagePath here.
     */
    private void onClickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(intent, 3001);
        dialog.dismiss();
    }
}
