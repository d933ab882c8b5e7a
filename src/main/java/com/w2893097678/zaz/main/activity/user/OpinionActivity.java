/*
 * Lets the user type feedback text and a contact, attach photos, and upload it all as one
 * multipart request; on open it also loads and shows the support phone and chat contact. Photos
 * come back through onActivityResult (request codes 3001 and 3000), are written to files by
 * PhotoUtils, and are put into the shared list that the horizontal adapter shows. Entry 0 of that
 * list is an empty placeholder. Submitting reads entries from index 1 on, shrinks each one,
 * rewrites it with bitmapToFile into the cache dir from getDiskCacheDir, and posts the files with
 * the text fields and the stored uid and token.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.user.OpinionAdapter;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.Bean.user.OpinionDataBean;
import com.w2893097678.zaz.main.activity.home.gj.SpacialLaywerActivity;
import com.w2893097678.zaz.main.activity.home.gj.pay.ChoosePayQuickActivity3;
import com.w2893097678.zaz.main.dialog.HttpLoading;
import com.w2893097678.zaz.main.dialog.PhotoDialog;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.PhotoUtils;
import com.w2893097678.zaz.utils.SharedUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

//意见反馈页
public class OpinionActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvFinish,tvQuick,tvFind,tvPhone,tvQQ;
    private EditText etText,etPhone;
    private RecyclerView recycler;
    private OpinionAdapter adapter;
    /**
     * Index 0 always holds the placeholder added in initAdapter and real photos sit from index 1,
     * which both addPhoto and httpOpinion rely on.
     */
    private List<OpinionDataBean> list = new ArrayList<>();
    private String OPINION_URL = "https://api.example/public/index.php/uapi/v4/user/complaint";
    private String DATA_URL = "https://api.example/public/index.php/uapi/v4/config/show";

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_opinion);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this,true);
        // Pan the window instead of resizing it when the keyboard opens, so the layout keeps its
        // size while the text fields are edited.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initView();
        initAdapter();
        initClick();
        // Runs last because its callback writes into tvPhone and tvQQ, which initView must have
        // bound first.
        httpGetData();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title_bar);
        tvQuick = (TextView) findViewById(R.id.tv_quick);
        tvFind = (TextView) findViewById(R.id.tv_find);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvQQ = (TextView) findViewById(R.id.tv_QQ);
        etText = (EditText) findViewById(R.id.et_text);
        etPhone = (EditText) findViewById(R.id.et_phone);
        recycler = (RecyclerView) findViewById(R.id.recyeler);
        tvTitle.setText("反馈意见");
    }
    private void initAdapter(){
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(manager);
        // This bean has no path and stays first for the life of the screen, so the list is never
        // empty.
        OpinionDataBean bean = new OpinionDataBean();
        list.add(bean);
        adapter = new OpinionAdapter(this,list);
        recycler.setAdapter(adapter);
    }
    private void initClick(){
        ivBack.setOnClickListener(this);
        tvFind.setOnClickListener(this);
        tvQuick.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_quick:
                // Both shortcut buttons finish this screen after starting the next one, so going
                // back from there does not return here.
                Intent intent = new Intent(this, ChoosePayQuickActivity3.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_find:
                Intent intent2 = new Intent(this, SpacialLaywerActivity.class);
                startActivity(intent2);
                finish();
                break;
            case R.id.tv_finish:
                // isFinish shows its own toast when it fails, so nothing more is needed here when
                // it returns false.
                if (isFinish()){
                    httpOpinion();
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e("  resultCode=  "+ resultCode + "  requestCode=  "+ requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        //调用系统的图库
        if (requestCode == 3001){
            // The picked image is read from the result intent's URI, decoded at full size, then
            // saved by PhotoUtils; a null or empty path means nothing is added.
            if (resultCode == RESULT_OK){
                if (data != null){
                    Uri uri = data.getData();//获取系统的图片信息
                    Bitmap bitmap = null;
                    try {
                        bitmap = getBitmap(getContentResolver(), uri);//获取图片信息
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //压缩处理
                    String imgPath = PhotoUtils.bitmapToFile(this,bitmap);
                    if (imgPath != null && imgPath.length() != 0){
                        addPhoto(imgPath);
                    }
                }
            }
            //拍照生成的界面
        }else if (requestCode == 3000) {
            // Here the image is not in the result intent but in the URI held by the adapter's
            // PhotoDialog, so each missing link in that chain ends the handling quietly.
            if (adapter == null){
                return;
            }
            PhotoDialog dialog = adapter.getDialog();
            if (dialog == null){
                return;
            }
            Uri uri = dialog.getImageUri();
            if (uri == null){
                return;
            }
            Bitmap bitmap = null;//拍照生成的Bitmap
            try {
                if (uri != null) {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            String imgPath = PhotoUtils.bitmapToFile(this,bitmap);
            if (imgPath != null && imgPath.length() != 0){
                addPhoto(imgPath);
            }
        }
    }
    private void addPhoto(String imgPath){
        OpinionDataBean infoDto = new OpinionDataBean();
        infoDto.setPath(imgPath);
        // Inserting at 1 keeps the placeholder first and puts the newest photo right after it,
        // e.g. [placeholder, A] becomes [placeholder, B, A].
        list.add(1, infoDto);
        adapter.notifyDataSetChanged();
    }
    /**
     * Decodes the whole stream at the image's full size; a URI that cannot be opened throws
     * FileNotFoundException to the caller.
     */
    public static final Bitmap getBitmap(ContentResolver cr, Uri url)
            throws FileNotFoundException, IOException {
        InputStream input = cr.openInputStream(url);
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        input.close();
        return bitmap;
    }
    /**
     * Content is checked before contact, so only the first empty field gets a toast; text that is
     * only spaces still passes.
     */
    private boolean isFinish(){
        boolean isFinish = false;
        if (etText.getText().toString().length() == 0){
            Toast.makeText(this, "请填写反馈内容", Toast.LENGTH_SHORT).show();
        }else if (etPhone.getText().toString().length() == 0){
            Toast.makeText(this, "请填写联系方式", Toast.LENGTH_SHORT).show();
        }else {
            isFinish = true;
        }
        return isFinish;
    }
    private void httpOpinion(){
        // Missing values fall back to empty strings and are sent as they are; the server decides
        // what to do with them.
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String token = SharedUtils.getStringPrefs(this, "token", "");
        String phone = etPhone.getText().toString();
        String content = etText.getText().toString();
        List<File> file_list = new ArrayList<>();
        // Each attached photo is read back from its saved path with a 256 by 256 fit target and
        // written again by this class's bitmapToFile, so the upload carries these reduced copies
        // rather than the first saved files.
        if (list.size() > 1){
            for (int i=1;i<list.size();i++){
                Bitmap liteBitmap = PhotoUtils.getFitSampleBitmap(list.get(i).getPath(), 256, 256);
                //将bitmap转变为file 并且加入路径
                File file = new File(bitmapToFile(this,liteBitmap));
                file_list.add(file);
            }
        }
        // tag(this) ties the request to this activity; on success only Code.CODE_OK closes the
        // screen, any other code shows the server's message field, and a body that is not JSON is
        // only logged.
        OkGo.<String>post(OPINION_URL)
                .tag(this)
                .isMultipart(true)// 强制使用multipart/form-data表单传递数据
                .params("uid",uid)
                .params("token",token)
                .params("phone",phone)
                .params("content",content)
                .params("type","1")
                .params("tag","user")
                .addFileParams("images[]",file_list)//多文件上传
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.e("意见反馈  " + response.body());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            if (code == Code.CODE_OK){
                                Toast.makeText(getContext(), "上传成功",Toast.LENGTH_SHORT).show();
                                finish();
                            }else {
                                String msg = jsonObject.getString("message");
                                Toast.makeText(getContext(), msg , Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    //将bitmap转变为file 并且加入路径
    static int fileCount = 0;
    public static String bitmapToFile(Context ctx, Bitmap bitmap) {
        String fileDir = getDiskCacheDir(ctx);
        DateFormat df = new DateFormat();
        //根据时间戳生成文件名
        String name = df.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        fileCount++;
        name = fileCount + name;
        String fileName = fileDir + "/" + name;
        File file = new File(fileName);
        OutputStream out  = null;
        try
        {
            out = new FileOutputStream(file);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        //三个参数：压缩的格式，压缩质量，压缩后的输出流
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        Logger.e("压缩路径  " + fileName);
        return fileName;
    }
    //获取文件储存路径
    public static String getDiskCacheDir(Context context) {
        String cachePath;
        //getExternalStorageState：获取SD卡的状态
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }
    private void httpGetData(){
        // The loading dialog is closed as soon as any response arrives; the literal "Error" marks
        // a failed call and leaves the contact labels unchanged, and a reply with data.config.tel
        // and data.config.qq fills them.
        final HttpLoading loading = new HttpLoading(this);
        HttpClient httpClient = new HttpClient();
        httpClient.post("获取客服信息", DATA_URL, null,  new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                loading.closeDialog();
                if(!result.equals("Error")){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject config = data.getJSONObject("config");
                        String tel = config.getString("tel");
                        String qq = config.getString("qq");
                        tvPhone.setText("客服电话: " + tel);
                        tvQQ.setText("客服QQ: " + qq);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
