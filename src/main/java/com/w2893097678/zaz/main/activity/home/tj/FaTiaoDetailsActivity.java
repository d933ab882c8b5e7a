/*
 * Shows one record whose id arrives in the launching intent, fetches its fields and HTML body by
 * POST, lets the user mark it as a favorite, and shares a web link to it. init runs initView,
 * which reads show_id, before httpData, whose request needs that id. The two HTTP callbacks do not
 * touch views directly. They store the response in fields and send message 1001 or 1002 to the
 * handler. The handler fills the text views and recolors the favorite icon from the shared
 * isCollection flag.
 */
package com.w2893097678.zaz.main.activity.home.tj;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.main.dialog.HttpLoading;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.SharedUtils;
import com.w2893097678.zaz.utils.TimeUtil;
import com.w2893097678.zaz.view.IconfontTextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FaTiaoDetailsActivity extends BaseActivity implements View.OnClickListener{
    //页面控件
    private TextView tvTitle;
    private TextView tvText;
    private ImageView ivBack;
    private ImageView ivMore;
    private RelativeLayout rlCollection;
    private LinearLayout llCollection;
    private LinearLayout llShare;
    /**
     * Hex colors for the favorite icon, parsed by Color.parseColor in the 1002 branch: the first
     * when favorited, the second when not.
     */
    private static  String COLLECTION_COLOR = "#E3CA03";//黄色
    private static  String NO_COLLECTION_COLOR = "#6F6F6F";//灰色
    private IconfontTextView itvSoucong;//收藏按钮
    /**
     * Set from the detail response's favor field and from the favorite request's response code. It
     * is read only when message 1002 recolors the icon.
     */
    private boolean isCollection = false;//是否收藏
    private TextView tvContent;
    private TextView tvSection;
    private TextView tvRelease_time;
    private TextView tvCode;
    private TextView tvStart_time;
    private TextView tvPrescription;
    private TextView tvEffect;
    private TextView tvClassify;
    /**
     * Sent as show_id in the detail request and as contentid in the favorite request, and appended
     * as id to the share URL.
     */
    private String show_id;
    //数据
    private String text;
    private String title;
    private String section;
    private String release_time;
    private String code_t;
    private String start_time;
    private String prescription;
    private String effect;
    private String classify;
    //http
    private String DATA_URL = "https://api.example/public/index.php/uapi/v4/do/Content.showprovision";
    //设置handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001){
                tvContent.setText(title);
                tvSection.setText("发布机关 :"+section);
                tvRelease_time.setText("生效日期 : "+ TimeUtil.gethenYMD(release_time));
                tvCode.setText("发文字号 :"+code_t);
                tvStart_time.setText("发布日期 : "+ TimeUtil.gethenYMD(start_time));
                // Only the exact string "1" gives the in-force label. "0" and any other value give
                // the not-in-force label.
                if(prescription.equals("1")){
                    tvPrescription.setText("时效性 : 现行有效");
                }else {
                    tvPrescription.setText("时效性 : 现行无效");
                }
                // org.json's getString turns a JSON null into the text "null", so that string
                // counts as empty too. The label then shows 无.
                if(effect == null || effect.length() == 0|| effect.equals("null")){
                    tvEffect.setText("效力等级 :无");
                }else{
                    tvEffect.setText("效力等级 :"+effect);
                }
                if(classify==null||classify.length()==0||classify.equals("null")){
                    tvClassify.setText("类别 :无");
                }else {
                    tvClassify.setText("类别 :"+classify);
                }
                // Html.fromHtml turns the content's markup into styled spans instead of showing
                // raw tags.
                tvText.setText(Html.fromHtml(text));//Html方式显示带样式的文字

                // Recolors the icon straight after filling the views, so the favor state from the
                // same response appears together with it.
                handler.sendEmptyMessage(1002);
            }else
                if (msg.what == 1002){//设置收藏按钮颜色
                if (isCollection) {//已收藏
                    itvSoucong.setTextColor(Color.parseColor(COLLECTION_COLOR));
                }else {//未收藏
                    itvSoucong.setTextColor(Color.parseColor(NO_COLLECTION_COLOR));
                }
            }
        }
    };

    /**
     * Target of httpCollection. The response code, not the current flag, decides whether the
     * record ends up favorited.
     */
    private String COLLECTION_URL = "https://api.example/public/index.php/uapi/v4/do/Userinfo.favor";

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_fatiao_details);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this, true);
        initView();
        initClick();
        // Must follow initView, because uploadData reads show_id, which initView takes from the
        // intent.
        httpData();
    }

    private void initView(){

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvText = (TextView) findViewById(R.id.tv_text);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        rlCollection = (RelativeLayout) findViewById(R.id.rl_collection_share);
        llCollection = (LinearLayout) findViewById(R.id.ll_collection);
        llShare = (LinearLayout) findViewById(R.id.ll_share);
        itvSoucong = (IconfontTextView) findViewById(R.id.itv_soucong);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvSection = (TextView) findViewById(R.id.tv_section);
        tvRelease_time = (TextView) findViewById(R.id.tv_release_time);
        tvCode = (TextView) findViewById(R.id.tv_code);
        tvStart_time = (TextView) findViewById(R.id.tv_start_time);
        tvPrescription = (TextView) findViewById(R.id.tv_prescription);
        tvEffect = (TextView) findViewById(R.id.tv_effect);
        tvClassify = (TextView) findViewById(R.id.tv_classify);

        tvTitle.setText("法条");

        Intent intent = getIntent();
        // getStringExtra returns null when the launching intent has no show_id extra.
        show_id = intent.getStringExtra("show_id");
    }
    private void initClick(){
        ivBack.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        rlCollection.setOnClickListener(this);
        llCollection.setOnClickListener(this);
        llShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            // The more button opens the favorite/share panel, and tapping the panel's own
            // background closes it again.
            case R.id.iv_more:
                rlCollection.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_collection_share:
                rlCollection.setVisibility(View.GONE);
                break;
            // No login check happens here. uploadCollection sends whatever uid and token are
            // stored, and the server's reply sets the state.
            case R.id.ll_collection:
                httpCollection();
                break;
            case R.id.ll_share:
                showShare();
                break;
        }
    }
    /**
     * show_id is always sent. uid and token are added only when the stored login pref equals
     * "login", so signed-out users can still load details.
     */
    private RequestParameters uploadData(){
        String login = SharedUtils.getStringPrefs(this, "login", "");
        RequestParameters parameters = new RequestParameters();
        parameters.put("show_id",show_id);
        if(login.equals("login")){//已登录时附带用户信息
            String uid = SharedUtils.getStringPrefs(this, "uid", "");//获取存储的用户id
            String token = SharedUtils.getStringPrefs(this, "token", "");//获取存储的token

            parameters.put("uid",uid);
            parameters.put("token",token);
        }
        return parameters;
    }
    private  void httpData(){
        // The loading dialog is closed first thing in the callback, on the error path and the
        // success path alike.
        final HttpLoading loading = new HttpLoading(FaTiaoDetailsActivity.this);
        HttpClient client = new HttpClient();
        client.post("法条详情",DATA_URL, uploadData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                loading.closeDialog();
                // The literal "Error" result is treated as failure and nothing is shown, so the
                // views keep their layout defaults.
                if (result.equals("Error")){
                }else {
                    try {
                        JSONObject object = new JSONObject(result);
                        // Only CODE_OK fills the fields. Any other code leaves the page unfilled,
                        // with no message.
                        if (object.getInt("code") == Code.CODE_OK){
                            JSONObject data = object.getJSONObject("data");
                            // content uses optString, so a missing body becomes "". The other
                            // fields use getString, which throws if a key is absent. That jumps to
                            // the outer catch and skips message 1001.
                            text = data.optString("content");
                            title = data.getString("title");
                            section = data.getString("section");
                            release_time = data.getString("release_time");
                            code_t = data.getString("code");
                            start_time = data.getString("start_time");
                            prescription = data.getString("prescription");
                            effect = data.getString("effect");
                            classify = data.getString("classify");
                            // favor has its own try, so a missing favor key does not block the
                            // page. The flag then keeps its previous value, and so does any favor
                            // value other than "0" or "1".
                            try {
                                String favor = data.getString("favor");
                                if (favor.equals("0")){//未收藏
                                    isCollection = false;
                                }else if (favor.equals("1")){//已收藏
                                    isCollection = true;
                                }
                            }catch (JSONException e1){

                            }
                            // Sent only after every field above was read, so the handler never
                            // sees a half-filled record.
                            handler.sendEmptyMessage(1001);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Same credentials as the detail request, but the record id goes under the key contentid, and
     * uid and token are sent whether or not the user is logged in.
     */
    private RequestParameters uploadCollection(){
        String uid = SharedUtils.getStringPrefs(this, "uid", "");//获取存储的用户id
        String token = SharedUtils.getStringPrefs(this, "token", "");//获取存储的token
        RequestParameters parameters = new RequestParameters();
        parameters.put("uid",uid);
        parameters.put("token",token);
        parameters.put("contentid",show_id);
        return parameters;
    }
    private  void httpCollection(){
        final HttpLoading loading = new HttpLoading(FaTiaoDetailsActivity.this);
        HttpClient client = new HttpClient();
        client.post("收藏",COLLECTION_URL, uploadCollection(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                loading.closeDialog();
                if (result.equals("Error")){
                }else {
                    try {
                        JSONObject object = new JSONObject(result);
                        // Both code and msg are required. If either is missing, the catch runs and
                        // neither the toast nor the recolor happens.
                        int code = object.getInt("code");
                        String msg = object.getString("msg");
                        // The server's msg is toasted for every response code, including
                        // non-success ones.
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        // CODE_OK sets the flag and 10001 clears it. Any other code leaves it
                        // unchanged, but 1002 is still sent, which simply reapplies the current
                        // color.
                        if(code==Code.CODE_OK){//收藏成功
                            isCollection = true;
                        }else if(code==10001){//取消收藏
                            isCollection = false;
                        }
                        handler.sendEmptyMessage(1002);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    private void showShare() {

        // The shared image is the app's bundled icon_lun bitmap, not an image from the record.
        Drawable drawable= getResources().getDrawable(R.mipmap.icon_lun);//获取Drawable图片
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap bmm = bd.getBitmap();//获取Bitmap图片

        // This one URL is used below as the title link, the link, the comment and the site
        // address.
        String url = "https://web.example/sharePage/provisionDetail.html?id=" + show_id;

        OnekeyShare oks = new OnekeyShare();
        oks.setCallback(new OnekeyShareCallback());
        // 授权时禁用SSO
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        // titleUrl标题链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(text);
        // 分享的图片数据
        oks.setImageData(bmm);
        // url分享链接
        oks.setUrl(url);
        // comment评论
        oks.setComment(url);
        // site是分享此内容的网站名称
        oks.setSite("示例站点");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(getContext());
    }
    // 分享结果回调
    private class OnekeyShareCallback implements PlatformActionListener{
        /**
         * The share callbacks only show a toast. A share result changes no page state.
         */
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Toast.makeText(getContext(),"分享成功",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Toast.makeText(getContext(),"取消分享",Toast.LENGTH_SHORT).show();
        }
    }
}
