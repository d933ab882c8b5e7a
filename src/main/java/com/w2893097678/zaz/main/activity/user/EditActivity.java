/*
 * Shows the stored profile (avatar URL, nickname, sex code and address detail from shared
 * preferences) in an editable form. The user changes the avatar through PhotoDialog, the sex
 * through SexDialog and the region through AreaChoessUtil. A new avatar is uploaded at once as a
 * multipart post to EDIT_URL and, on success, also sent to JMessage. The other changes are held
 * until the user leaves with the back arrow or the Back key. At that point isEdit compares the
 * widgets with the loaded values, and httpEdit posts only the fields that differ. Every finish
 * also refreshes the personal screen's login state.
 */
package com.w2893097678.zaz.main.activity.user;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.dialog.HttpLoading;
import com.w2893097678.zaz.main.dialog.PhotoDialog;
import com.w2893097678.zaz.main.dialog.SexDialog;
import com.w2893097678.zaz.main.service.MainService;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.PhotoUtils;
import com.w2893097678.zaz.utils.SharedUtils;
import com.w2893097678.zaz.utils.areachoese.AreaChoessUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资料编辑
 */
public class EditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only the photo, sex and address rows get click listeners in initClick; the nickname is
     * edited directly in etNickname.
     */
    private LinearLayout llPhoto;
    private LinearLayout llNickname;
    private LinearLayout llSex;
    private LinearLayout llAddress;

    private ImageView ivBack;
    private ImageView rivPhoto;
    private TextView tvTitle;
    private TextView tvSex;
    private TextView tvAddress;
    private EditText etNickname;
    private PhotoDialog dialog;
    private AreaChoessUtil areaChoessUtil;

    /**
     * Raw sex code from preferences. "1" is shown as 男 and "0" as 女; any other value leaves tvSex
     * at its layout text and sexS empty.
     */
    private String sex = "";

    /**
     * Region codes are filled only by the AreaChoessUtil callback and are sent only when myAddress
     * is non-empty.
     */
    private String provinceId, cityId, areaId;
    /**
     * myAddress stays null until a region is picked, so a non-empty value is what marks the
     * address as changed. detail is the stored address that is shown first.
     */
    private String myAddress,detail;
    private String nickname;
    /**
     * Baseline sex label captured in initData. isEdit and uploadEdit compare tvSex against it to
     * detect a change.
     */
    private String sexS = "";
    private String headportrait;
    private Context context;
    /**
     * Path of the JPEG written from the last picked image; uploadPhoto reads it.
     */
    private String photoPath;
    private SexDialog sexDialog;
    /**
     * Used by both the field edit in httpEdit and the multipart avatar upload in uploadPhoto.
     */
    private String EDIT_URL = "https://api.example/public/index.php/uapi/v4/member/edit";


    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_eidt_data);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        context = this;
        // ADJUST_PAN pans the window so the focused nickname field stays visible when the keyboard
        // opens, rather than resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        NavigationSetUtil.setStatusBarMode(this, true);
        // initData writes into the views found here, so this order must be kept.
        initView();
        initData();
        initClick();
    }

    private void initView() {
        llPhoto = (LinearLayout) findViewById(R.id.ll_photo);
        llNickname = (LinearLayout) findViewById(R.id.ll_nickname);
        llSex = (LinearLayout) findViewById(R.id.ll_sex);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rivPhoto = (ImageView) findViewById(R.id.riv_photo);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        etNickname = (EditText) findViewById(R.id.et_nickname);
        tvTitle.setText("资料编辑");
    }

    private void initData() {
        headportrait = SharedUtils.getStringPrefs(this, "headportrait", "");
        nickname = SharedUtils.getStringPrefs(this, "nickname", "");
        sex = SharedUtils.getStringPrefs(this, "sex", "");
        detail = SharedUtils.getStringPrefs(this, "detail", "");
        // The stored value can be the literal text "null"; it is shown as an empty address
        // instead.
        if (detail.equals("null")){
            detail ="";
        }

        // Picasso loads the URL asynchronously and shows the placeholder until the image arrives.
        Picasso.with(this).load(headportrait)
                .placeholder(R.mipmap.icon_langcher)
                .into(rivPhoto);

        etNickname.setText(nickname);
        // These labels become the baseline in sexS. Example: a stored "1" gives tvSex and sexS
        // both 男, so an untouched sex counts as unchanged.
        if (sex.equals("1")) {
            tvSex.setText("男");
            sexS = "男";
        } else if (sex.equals("0")) {
            tvSex.setText("女");
            sexS = "女";
        }
        tvAddress.setText(detail);
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
        llPhoto.setOnClickListener(this);
        llSex.setOnClickListener(this);
        llAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_photo:
                // The dialog is kept in a field because the request-3000 result reads its image
                // Uri.
                dialog = new PhotoDialog(this);
                break;
            case R.id.ll_sex:
                sexDialog = new SexDialog(this);
                // The listener only changes the label; the new choice is detected later by
                // comparing tvSex with sexS.
                sexDialog.setListener(new SexDialog.SexListener() {
                    @Override
                    public void setSex(String sex) {
                        tvSex.setText(sex);
                    }
                });
                break;
            case R.id.ll_address:
                onClickAddress();
                break;
            case R.id.iv_back:
                // An empty nickname blocks leaving and shows a prompt instead.
                if (etNickname.getText().toString().length() == 0) {
                    Toast.makeText(getContext(), "请填写昵称", Toast.LENGTH_SHORT).show();
                } else {
                    // With changes, httpEdit closes the activity when the response arrives;
                    // without changes, the activity closes right away.
                    if (isEdit()) {
                        httpEdit();
                    } else {
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e("  resultCode=  " + resultCode + "  requestCode=  " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3001 takes the image Uri from the result Intent, decodes it, writes it to a
        // file, uploads it and previews a copy sampled to 256x256.
        if (requestCode == 3001 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                Bitmap bitmap = null;
                try {
                    bitmap = getBitmap(getContentResolver(), uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                photoPath =PhotoUtils.bitmapToFile(context,bitmap);
                uploadPhoto();
                rivPhoto.setImageBitmap(PhotoUtils.getFitSampleBitmap(photoPath,256,256));

            }
        } else if (requestCode == 3000 && dialog != null) {
            Uri uri = dialog.getImageUri();
            if (uri != null) {
                Bitmap bitmap = null;
                if (uri != null) {
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                photoPath =PhotoUtils.bitmapToFile(context,bitmap);
                if (photoPath !=null&&photoPath.length()!=0){
                    uploadPhoto();
                    rivPhoto.setImageBitmap(PhotoUtils.getFitSampleBitmap(photoPath,256,256));
                }
            }
        }
    }

    /**
     * Opens the Uri through the resolver, decodes the full-size image and closes the stream. It
     * throws FileNotFoundException when the Uri cannot be opened, and BitmapFactory returns null
     * when the data cannot be decoded.
     */
    public static final Bitmap getBitmap(ContentResolver cr, Uri url)
            throws FileNotFoundException, IOException {
        InputStream input = cr.openInputStream(url);
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        input.close();
        return bitmap;
    }


    /**
     * A new picker is built on each tap. Its callback stores the three codes and the label and
     * shows the label in tvAddress.
     */
    private void onClickAddress() {
        areaChoessUtil = new AreaChoessUtil(this);
        areaChoessUtil.setPick(new AreaChoessUtil.ChoessPick() {
            @Override
            public void getData(String zydqStr, String provinceCode, String cityCode, String areaCode) {
                provinceId = provinceCode;
                cityId = cityCode;
                areaId = areaCode;
                myAddress = zydqStr;
                Logger.e("地址 " + myAddress + " " + provinceId + " " + cityId + " " + areaId);
                tvAddress.setText(myAddress);
            }
        });
        // The stored counts are passed to the picker unchanged, or 0 when absent.
        int pCount = SharedUtils.getIntPrefs(getContext(), "pCount", 0);
        int cCount = SharedUtils.getIntPrefs(getContext(), "cCount", 0);
        areaChoessUtil.showPickerView(pCount, cCount);
    }

    /**
     * Returns true when the nickname text differs from the loaded one, the sex label differs from
     * sexS, or a region was picked. Example: loaded nickname "a", label 男, no pick and no edits
     * gives false.
     */
    private boolean isEdit() {
        if (!nickname.equals(etNickname.getText().toString())
                || !sexS.equals(tvSex.getText().toString())
                || (myAddress != null && myAddress.length() != 0)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Always sends uid and token, plus each field under the same conditions isEdit tests. Whenever
     * isEdit is true, at least one field besides the credentials is added.
     */
    private RequestParameters uploadEdit() {
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String token = SharedUtils.getStringPrefs(this, "token", "");
        RequestParameters parameters = new RequestParameters();
        parameters.put("uid", uid);
        parameters.put("token", token);
        if (!nickname.equals(etNickname.getText().toString())) {
            parameters.put("nickname", etNickname.getText().toString());
        }
        if (!sexS.equals(tvSex.getText().toString())) {
            // Any label other than 男 is sent as "0".
            if (tvSex.getText().toString().equals("男")) {
                parameters.put("sex", "1");
            } else {
                parameters.put("sex", "0");
            }
        }
        if (myAddress != null && myAddress.length() != 0) {
            //省市区
            parameters.put("pro", provinceId);
            parameters.put("city", cityId);
            parameters.put("area", areaId);
            //详细地址
            parameters.put("detail", myAddress);
        }
        return parameters;
    }

    /**
     * A loading dialog stays open until the response. The reply "Error" from HttpClient only
     * closes the dialog and leaves the activity open. Any parsed code finishes the activity,
     * whether or not it is CODE_OK.
     */
    private void httpEdit() {
        HttpLoading loading = new HttpLoading(this);
        HttpClient httpClient = new HttpClient();
        httpClient.post("编辑资料", EDIT_URL, uploadEdit(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                loading.closeDialog();
                if (!response.equals("Error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == Code.CODE_OK) {
                            // The JMessage nickname is set to the current text even when only sex
                            // or address changed; the callback only logs.
                            UserInfo myInfo = JMessageClient.getMyInfo();
                            myInfo.setNickname(etNickname.getText().toString());
                            JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, new BasicCallback() {
                                @Override
                                public void gotResult(int i, String s) {
                                    Logger.e("  i= " + i + "  s= " + s);
                                }
                            });
                            Toast.makeText(EditActivity.this.getContext(), "上传成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // This endpoint's error text is read from the key "message".
                            String msg = jsonObject.getString("message");
                            Toast.makeText(EditActivity.this.getContext(), msg, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Samples photoPath again to at most 256x256, writes it through this class's bitmapToFile and
     * posts it as "face" along with uid and token. After CODE_OK, the original photoPath file, not
     * the sampled copy, becomes the JMessage avatar.
     */
    private void uploadPhoto() {
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String token = SharedUtils.getStringPrefs(this, "token", "");
        List<File> files = new ArrayList<File>();
        // A path of length 0 or 1 adds no file, so the request carries only uid and token.
        if (photoPath.length() > 1) {
            Bitmap bitmap = PhotoUtils.getFitSampleBitmap(photoPath,256,256);
            File file =new File(bitmapToFile(this,bitmap));
            files.add(file);
        }
        // tag(this) groups the request under this activity in OkGo. The empty boolean arrays fill
        // the optional replace-flag varargs.
        PostRequest request = OkGo.<String>post(EDIT_URL).tag(this)
                .isMultipart(true)
                .params("uid", uid, new boolean[0])
                .params("token", token, new boolean[0])
                .addFileParams("face", files);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.e("成功");
                Logger.e(response.body());
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    if (code == Code.CODE_OK) {
                        final File file = new File(photoPath);
                        JMessageClient.updateUserAvatar(file, new BasicCallback() {
                            @Override
                            public void gotResult(int i, String s) {
                                Logger.e("头像上传  i= "+i + "  s= "+s);
                            }
                        });
                        Toast.makeText(EditActivity.this.getContext(), "上传成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Upload errors are read from the key "msg".
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(EditActivity.this.getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * 保存为文件
     *
     * */
    public static String bitmapToFile(Context context,Bitmap bitmap){
        // Names the file with the current time as yyyyMMddhhmmss plus ".jpg" inside the disk cache
        // directory and returns that path. Because "hh" is a 12-hour field, 1 AM and 1 PM give the
        // same digits. Calls within the same second share one file name.
        String sdPath =  getDiskCacheDir(context);
        DateFormat dateFormat = new DateFormat();
        String file = dateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        String path = sdPath+"/"+file;
        File imagefile = new File(path);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagefile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Writes the JPEG at quality 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        Logger.e("压缩路径  "+path);
        return path;
    }

    /**
     * Returns the app's external cache directory when external storage is mounted or not
     * removable, and the internal cache directory otherwise.
     */
    public static String getDiskCacheDir(Context ctx) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = ctx.getExternalCacheDir().getPath();
        } else {
            cachePath = ctx.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * For Back, an empty nickname returns false without calling super, so the activity stays open.
     * Otherwise httpEdit starts and finish runs at once, unlike the back-arrow path, which waits
     * for the response. Other keys go straight to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (etNickname.getText().toString().length() == 0) {
                Toast.makeText(getContext(), "请填写昵称", Toast.LENGTH_SHORT).show();
                return b;
            } else {
                if (isEdit()) {
                    httpEdit();
                    finish();
                } else {
                    finish();
                }
            }
        }
        b = super.onKeyDown(keyCode, event);
        return b;
    }

    /**
     * Every finish, including those from the httpEdit callback, calls loginState on the activity
     * returned by MainService.getPersonalActivity(), so that call must return an instance.
     */
    @Override
    public void finish() {
        super.finish();
        MainService.getPersonalActivity().loginState();
    }
}
