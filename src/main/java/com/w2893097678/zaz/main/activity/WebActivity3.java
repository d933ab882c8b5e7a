/*
 * Hosts a full-screen WebView that loads a URL from the launching intent, with the stored province
 * and city spliced into its query. The page drives the screen through a JavaScript bridge
 * registered as "AndroidMethod", whose methods gate actions on a stored login flag and otherwise
 * start the login screen with request code 2000. Bridge methods run on the WebView's own
 * background thread, so they leave their input in fields (lid, payJson, res) and post a message to
 * one of two Handlers. Those Handlers run on the main thread and either start a payment or
 * aid-order flow or call a JavaScript function on the page.
 */
package com.w2893097678.zaz.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jmessage.support.qiniu.android.utils.Json;

import com.google.gson.Gson;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.activity.bidu.FindDataWebActivity;
import com.w2893097678.zaz.main.activity.bidu.ShowImgActivity;
import com.w2893097678.zaz.main.activity.home.gj.pay.ChoosePayFindLawyerActivity;
import com.w2893097678.zaz.main.activity.home.yuanZhu.YZWaltLawyerActivity;
import com.w2893097678.zaz.main.activity.message.VideoPlayActivity;
import com.w2893097678.zaz.main.dialog.HttpLoading;
import com.w2893097678.zaz.main.dialog.ShareDialog;
import com.w2893097678.zaz.main.service.MainService;
import com.w2893097678.zaz.utils.SharedUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览器 普通浏览器
 */

public class WebActivity3 extends BaseActivity implements View.OnClickListener{
    private ImageView ivBack;
    private TextView tvTitle;
    private RelativeLayout rlTitle;
    private WebView web;
    private View view;

    /**
     * Starts as the intent's "url" extra, then initView rewrites it or replaces it with a
     * fallback, and initWebView loads it.
     */
    private String url;
    private String title;
    /**
     * The id sent to the follow, share and payment flows. It starts from the "lid" extra, and
     * Follows overwrites it when the page sends a parsable "lid".
     */
    private String lid;
    /**
     * Only the value "1" matters: Consultation then starts an aid order instead of the payment
     * screen.
     */
    private String isAid;

    private AndroidToHtml androidToHtml;
    /**
     * Only ever read for logging in onPageFinished. Nothing in this class changes it.
     */
    private boolean isOneError = true;
    /**
     * The raw JSON string from the page's last Consultation call. gotoPay and gotoYZOrder parse it
     * on the main thread.
     */
    private String payJson;
    /**
     * The layout is set and the views are wired here, in order. initView must run first because
     * initWebView needs both the view references and the rewritten url.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
        initClick();
        initWebView();
    }

    /**
     * Left empty because onCreate calls setContentView itself.
     */
    @Override
    protected void setMyContentView() {

    }

    /**
     * Reads the intent extras and decides the final url. The title bar is hidden unconditionally,
     * so the title text set below is never visible on this screen.
     */
    private void initView() {
       ivBack = (ImageView)findViewById(R.id.iv_back);
       tvTitle = (TextView)findViewById(R.id.tv_title);
       web = (WebView)findViewById(R.id.web);
       view = (View)findViewById(R.id.view);
       rlTitle = (RelativeLayout)findViewById(R.id.rl_title);
       rlTitle.setVisibility(View.GONE);

       url = getIntent().getStringExtra("url");
       title = getIntent().getStringExtra("title");
       lid = getIntent().getStringExtra("lid");
       // isT is read only as a String here, and just "2" hides the divider view.
       String isT = getIntent().getStringExtra("isT");
       isAid = getIntent().getStringExtra("isAid");
       if (isT!=null && isT.equals("2")){
           view.setVisibility(View.GONE);
       }
       if (url==null || url.length()==0){
           tvTitle.setText(title);
       }



       if (url!=null && url.length()!=0) {
           String h_pro = SharedUtils.getStringPrefs(getContext(), "h_pro", "");
           String h_city = SharedUtils.getStringPrefs(getContext(), "h_city", "");
           url = url.replaceFirst("&", "&video=1&pro="+h_pro+"&city="+h_city+"&");
       }else {
           // The fallback page when no url was passed. It is used together with the title set just
           // above.
           url = "http://www.portal.example";
       }
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
    }

    /**
     * Enables JavaScript, window opening, zoom, app cache and file access. It installs the clients
     * that route navigation and close the loading dialog, then exposes the bridge under the name
     * the page calls.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        final HttpLoading loading = new HttpLoading(this);
        web.loadUrl(url);
        WebSettings webSettings = web.getSettings();
        //支持Js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        //支持缩放
        webSettings.setSupportZoom(true);
        //开启application Cache功能
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        web.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Navigation policy and logging for page loads. Only shouldOverrideUrlLoading changes
        // behaviour. The other callbacks defer to the superclass and log.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.e(" isOneError=  "+isOneError);
            }



            @RequiresApi(api = Build.VERSION_CODES.M)

            @Override

            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                super.onReceivedError(view, request, error);
                Logger.e(" error "+error.getDescription().toString());

                Logger.e(" error "+error.getErrorCode());

            }

            // Always returns true, so the WebView never follows a link on its own. A link is
            // either reloaded here, sent to another screen, or dropped. A url shorter than four
            // characters makes substring throw, and one not starting with "http" (tel:, mailto:,
            // and so on) does nothing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e(" 访问网址 "+url);
                if (url.substring(0,4).equals("http")){
                    String host = Uri.parse(url).getHost();
                    // The link's host is compared with the host of the page currently shown,
                    // ignoring case. For example, on a page from a.example, a link to a.example/x
                    // loads here with the bridge available, while b.example/y opens
                    // WebViewActivity.
                    if (host != null && host.equalsIgnoreCase(Uri.parse(view.getUrl()).getHost())) {
                        web.loadUrl(url);
                    } else {  //其他站点的网页在不带 AndroidMethod 的界面打开
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.e(" onPageStarted  url= "+url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default implementation cancels the load
                super.onReceivedSslError(view, handler, error);
                Logger.e("onReceivedSslError: " + error.toString());
            }
        });

        // The loading dialog is created in initWebView, but nothing there calls a show method.
        // This only closes it once progress reports 100.
        web.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if(newProgress==100) {
                    if (loading != null) loading.closeDialog();
                }
            }
        });

        // The activity itself is passed as the Context, so the bridge's casts to Activity for
        // finish and startActivityForResult rely on that.
        androidToHtml = new AndroidToHtml(getContext());
        //第二个参数课自定义
        web.addJavascriptInterface(androidToHtml, "AndroidMethod");
    }

    public class AndroidToHtml{
        private Context context;

        public AndroidToHtml(Context context){
            this.context = context;
        }


        /**
         * Returns a fixed string regardless of the argument and only logs the name.
         */
        @JavascriptInterface
        public String text(String name){
            Logger.e("  android 打印 "+name);
            return "android 返回数据  333";
        }

        /**
         * Lets the page close this screen. It depends on context being the hosting Activity.
         */
        @JavascriptInterface
        public void back(){
            ((Activity)context).finish();
        }

        /**
         * Posts 1001 to the first Handler, which calls the page's FollowsPassV with uid, token and
         * the current lid.
         */
        @JavascriptInterface
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void FollowsV(){
                if (SharedUtils.getStringPrefs(context, "login", "").equals("login")) {

                    handler.sendEmptyMessage(1001);

                }else{
                    Intent intent1 = new Intent(context,
                            LoginActivity.class);
                    ((Activity)context).startActivityForResult(intent1,2000);
                }
        }

        /**
         * Runs from page script with a JSON string. The string is kept in payJson because gotoPay
         * and gotoYZOrder run later on the main thread. If the user is not logged in, payJson is
         * not updated, and only the login screen starts.
         */
        @JavascriptInterface
        public void Consultation(String s){
            Logger.e(" 返回值 "+s);
            if (SharedUtils.getStringPrefs(context, "login", "").equals("login")) {
                payJson = s;
                if ("1".equals(isAid)) {
                    handler.sendEmptyMessage(1003);
                }else {
                    handler.sendEmptyMessage(1002);
                }
            }else{
                Intent intent1 = new Intent(context,
                        LoginActivity.class);
                ((Activity)context).startActivityForResult(intent1,2000);
            }
        }

        /**
         * Same behaviour as Consultation. It exists so the page can call either name.
         */
        @JavascriptInterface
        public void ConsultationService(String s){
            Consultation(s);
        }




        /**
         * Parses "lid" into the shared field before posting 1001 to the second Handler. On a parse
         * error, lid keeps its previous value and the message is still sent.
         */
        @JavascriptInterface
        public void Follows(String s){
            Logger.e(" Follows  "+s);
            if (SharedUtils.getStringPrefs(context, "login", "").equals("login")) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    lid = jsonObject.getString("lid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler1.sendEmptyMessage(1001);
            }else{
                Intent intent1 = new Intent(context,
                        LoginActivity.class);
                ((Activity)context).startActivityForResult(intent1,2000);
            }
        }

        /**
         * Returns a JSON object string with "login" ("1" or "0"), "uid" and "token" synchronously
         * to the page, and logs the argument when logged in. When logged out, the string carries
         * "0" with empty values, and login() has already started the login screen as a side
         * effect.
         */
        @JavascriptInterface
        public String FabulousViewpoint(String res0){

            String json = "";
            if (login()) {
                Logger.e(" Fabulous  " + res0);
                Map<String, String> map = new HashMap<>();
                map.put("login", "1");
                map.put("uid", SharedUtils.getStringPrefs(getContext(), "uid", ""));
                map.put("token", SharedUtils.getStringPrefs(getContext(), "token", ""));


                json = Json.encodeMap(map);

            }else{
                Map<String, String> map = new HashMap<>();
                map.put("login", "0");
                map.put("uid", "");
                map.put("token", "");


                json = Json.encodeMap(map);
            }

            return json;
        }

        /**
         * Opens FindDataWebActivity on an article-detail page built from the "id" and "classify"
         * of the JSON argument plus the stored uid and token.
         */
        @JavascriptInterface
        public void ArticleViewpoint(String res0){
            Logger.e(" gotoActivity "+res0);
            String id = "";
            String classify = "";
            try {
                JSONObject jsonObject = new JSONObject(res0);
                id = jsonObject.getString("id");
                classify = jsonObject.getString("classify");
                String uid = SharedUtils.getStringPrefs(context, "uid", "");
                String token = SharedUtils.getStringPrefs(context,
                        "token", "");
                String hurl = "https://service.example/dist3/?id=" + id + "&uid"
                        + "=" + uid + "&token=" + token + "&classify=" + classify
                        + "&isShowFollow=" + 1 + "#/LawyerFindArticleDetail";

                        String title = "";
                // Only classify values "2", "3" and "6" get a title. Any other value passes an
                // empty title.
                if (classify.equals("2")){
                    title = "文章详情";
                }else if (classify.equals("3")){
                    title = "视频详情";
                }else if (classify.equals("6")){
                    title = "观点";
                }
                Intent intent = new Intent(getContext(), FindDataWebActivity.class);
                intent.putExtra("url",hurl);
                intent.putExtra("isT",1);
                intent.putExtra("title", title);
                context.startActivity(intent);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Identical to ArticleViewpoint: same URL, same title choice and same target screen. Only
         * the log tag differs.
         */
        @JavascriptInterface
        public void ArticleVideo(String res0){
            Logger.e(" ArticleVideo "+res0);
            String id = "";
            String classify = "";
            try {
                JSONObject jsonObject = new JSONObject(res0);
                id = jsonObject.getString("id");
                 classify = jsonObject.getString("classify");
                String uid = SharedUtils.getStringPrefs(context, "uid", "");
                String token = SharedUtils.getStringPrefs(context,
                        "token", "");
                String hurl = "https://service.example/dist3/?id=" + id + "&uid"
                        + "=" + uid + "&token=" + token + "&classify=" + classify
                        + "&isShowFollow=" + 1 + "#/LawyerFindArticleDetail";
                String title = "";
                if (classify.equals("2")){
                    title = "文章详情";
                }else if (classify.equals("3")){
                    title = "视频详情";
                }else if (classify.equals("6")){
                    title = "观点";
                }
                Intent intent = new Intent(getContext(), FindDataWebActivity.class);
                intent.putExtra("url",hurl);
                intent.putExtra("isT",1);
                intent.putExtra("title", title);
                context.startActivity(intent);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Login-gated. It stores the raw JSON in res and posts 1003 to the second Handler, which
         * reads "lid", "fid" and "type" from it and calls the page's FabulousPassVideo.
         */
        @JavascriptInterface
        public void FabulousVideo(String res0){
            if (login()) {
                Logger.e(" FabulousVideo  " + res0);
                res = res0;
                handler1.sendEmptyMessage(1003);
            }

        }

        /**
         * Calls httpShare directly from the bridge thread. The request and the share dialog use
         * the current lid.
         */
        @JavascriptInterface
        public void Share(){
            Logger.e(" Share  " );
            httpShare();
        }

        /**
         * Opens the "pictureUrl" value of the JSON argument in WebViewActivity.
         */
        @JavascriptInterface
        public void pictureUrl(String res0){
            String url = "";
            Logger.e(" pictureUrl  "+res0);
            try {
                JSONObject jsonObject = new JSONObject(res0);
                url = jsonObject.getString("pictureUrl");
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Starts VideoPlayActivity with the "videos" value and width and height of 0. It uses
         * request code 1000, which onActivityResult here ignores because it acts only on 2000.
         */
        @JavascriptInterface
        public void androidVideo(String res0){
            String videos = "";
            Logger.e(" androidVideo  "+res0);
            try {
                JSONObject jsonObject = new JSONObject(res0);
                videos = jsonObject.getString("videos");
                Intent intent = new Intent(context, VideoPlayActivity.class);
                intent.putExtra("video", videos);
                intent.putExtra("width", 0);
                intent.putExtra("height", 0);
                ((Activity)context).startActivityForResult(intent,1000);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Passes the raw argument string unparsed to ShowImgActivity as "data".
         */
        @JavascriptInterface
        public void ImgShow(String res0){
            Logger.e(" ImgShow  "+res0);
            Intent intent = new Intent(context, ShowImgActivity.class);
            intent.putExtra("data", res0);
            context.startActivity(intent);
        }

        // called from the page by this name
        @JavascriptInterface
        public String aa(){

            // Same result as FabulousViewpoint without the logging: a JSON string with login, uid
            // and token. It starts the login screen when logged out.
            String json = "";
            if (login()) {
                Map<String, String> map = new HashMap<>();
                map.put("login", "1");
                map.put("uid", SharedUtils.getStringPrefs(getContext(), "uid", ""));
                map.put("token", SharedUtils.getStringPrefs(getContext(), "token", ""));


                json = Json.encodeMap(map);
            }else{
                Map<String, String> map = new HashMap<>();
                map.put("login", "0");
                map.put("uid", "");
                map.put("token", "");


                json = Json.encodeMap(map);
            }
            return json;
        }

        /**
         * True only when the stored "login" pref equals "login". Otherwise it starts LoginActivity
         * for request 2000 and returns false, so callers need not launch it themselves.
         */
        public boolean login(){
            if (SharedUtils.getStringPrefs(context, "login", "").equals("login")) {
                return true;
            }else{
                Intent intent1 = new Intent(context,
                        LoginActivity.class);
                ((Activity) context).startActivityForResult(intent1,
                        2000);
            }
            return false;
        }
    }

    /**
     * Builds the payment screen from payJson, always passing lid, price, gid, a service name and a
     * title. Type "0" takes the title from "industry". Any other type also passes "content" as
     * describe and takes the title from "name".
     */
    private void gotoPay(){
        try {
            JSONObject jsonObject = new JSONObject(payJson);
            String type = jsonObject.getString("type");
            String gid = jsonObject.getString("gid");
            String price = jsonObject.getString("price");
            Intent intent = new Intent(WebActivity3.this,
                    ChoosePayFindLawyerActivity.class);
            intent.putExtra("lid",lid);
            String titles= "";
            if (type.equals("0")){
                intent.putExtra("name","图文咨询");
                 titles = jsonObject.getString("industry");
            }else{
                intent.putExtra("name","文书服务");
                String describe = jsonObject.getString("content");
                intent.putExtra("describe",describe);
                 titles = jsonObject.getString("name");
            }
            intent.putExtra("price",price);
            intent.putExtra("gid",gid);
            intent.putExtra("title",titles);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Endpoint that creates an aid order. It is used only by gotoYZOrder.
     */
    private String YZ_ORDER_URL ="https://service.example/public/index.php/uapi/v4/help/helporder";
    /**
     * Posts the "lid" and "industry" (sent as title) from payJson, not the lid field, through
     * HttpData. On success, it reads data.order_no and opens YZWaltLawyerActivity with type
     * "help". A failed response does nothing.
     */
    private void gotoYZOrder(){
        try {
            JSONObject jsonObject = new JSONObject(payJson);
            String lid = jsonObject.getString("lid");
            String industry = jsonObject.getString("industry");
            HttpData httpData = new HttpData(this);
            RequestParameters parameters = httpData.uploadData();
            parameters.put("lid",lid);
            parameters.put("title",industry);
            httpData.httpData("发起援助订单",YZ_ORDER_URL,parameters);
            httpData.setListener(new HttpData.Listener() {
                @Override
                public void httpOk(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        String order_no = jsonObject1.getString("order_no");
                        Intent intent = new Intent(getContext(), YZWaltLawyerActivity.class);
                        intent.putExtra("order_no",order_no);
                        intent.putExtra("type", "help");
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void httpNo(String errorResponse) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Created with the no-argument constructor on the thread that builds the activity, so messages
     * from bridge methods are handled on the main thread. Codes: 1001 follow callback, 1002
     * payment screen, 1003 aid order.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1001){
                //关注
                String uid = SharedUtils.getStringPrefs(getContext(), "uid", "");
                String token = SharedUtils.getStringPrefs(getContext(),"token","");
                Map<String,String> map = new HashMap<>();
                map.put("uid",uid);
                map.put("token",token);
                map.put("lid",lid);
                String json = String.valueOf(map);
                Gson gson = new Gson();
                // Gson serialises the map to a JSON object string. The String.valueOf result above
                // is overwritten and not used.
                json = gson.toJson(map);
                Logger.e(" json数据 ");
                // The JSON is wrapped in single quotes, so the page function receives it as a
                // string to parse rather than as an object.
                web.loadUrl("javascript:FollowsPassV('"+json+"')");
            }else if (msg.what==1002){
                //支付
                gotoPay();
            }else if (msg.what==1003){
                gotoYZOrder();
            }
        }
    };
    /**
     * Written by FabulousVideo and read by the second Handler's 1002 and 1003 branches, with ""
     * until the first call.
     */
    private String res="";
    /**
     * Second main-thread Handler. 1001 sends uid, token and lid to FabulousPassViewpoint and
     * refreshes the find screen. 1002 and 1003 parse res and send to FabulousPassViewpoint or
     * FabulousPassVideo respectively.
     */
    private Handler handler1 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1001){
                String uid = SharedUtils.getStringPrefs(getContext(), "uid", "");
                String token = SharedUtils.getStringPrefs(getContext(),"token","");
                Map<String,String> map = new HashMap<>();
                map.put("uid",uid);
                map.put("token",token);
                map.put("lid",lid);
                String json = String.valueOf(map);
                Gson gson = new Gson();
                json = gson.toJson(map);
                Logger.e(" json数据 x ");
                if (web!=null){
                    Logger.e(" json数据 ");
                    web.loadUrl("javascript:FabulousPassViewpoint('"+json+"')");
                    // Runs only when web is non-null, right after the page callback is queued.
                    MainService.getFindActivity().notifyData();
                }
            }else if (msg.what==1002) {
                // The local lid read from res shadows the field, so this branch never changes the
                // shared lid.
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String  lid = jsonObject.getString("lid");
                    String  fid = jsonObject.getString("fid");
                    String type = jsonObject.getString("type");
                    Map<String, String> map = new HashMap<>();
                    map.put("lid", lid);
                    map.put("fid", fid);
                    map.put("type", type);
                    String uid = SharedUtils.getStringPrefs(getContext(), "uid", "");
                    String token = SharedUtils.getStringPrefs(getContext(),
                            "token", "");
                    map.put("uid", uid);
                    map.put("token", token);

                    String json = Json.encodeMap(map);
                    Logger.e("  json上传数据   ");
                    web.loadUrl("javascript:FabulousPassViewpoint('"+json+"')");
                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }else if (msg.what==1003){
                // Same parsing as 1002. The only difference is that the result goes to the page's
                // FabulousPassVideo.
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String  lid = jsonObject.getString("lid");
                    String  fid = jsonObject.getString("fid");
                    String type = jsonObject.getString("type");
                    Map<String, String> map = new HashMap<>();
                    map.put("lid", lid);
                    map.put("fid", fid);
                    map.put("type", type);
                    String uid = SharedUtils.getStringPrefs(getContext(), "uid", "");
                    String token = SharedUtils.getStringPrefs(getContext(),
                            "token", "");
                    map.put("uid", uid);
                    map.put("token", token);

                    String json = Json.encodeMap(map);
                    Logger.e("  json上传数据   ");
                    web.loadUrl("javascript:FabulousPassVideo('"+json+"')");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    private void httpIsMyLawyer(){

    }


    /**
     * Share-data endpoint. It is called with the current lid as id and type "1".
     */
    private String SHARE_URL= "https://service.example/public/index.php/uapi/v4/find/share";
    /**
     * On success, reads describe, title and img from data and adds the page link from setUrl, then
     * hands the map to a new ShareDialog. Any missing key skips the dialog entirely, and an error
     * response is ignored.
     */
    private void httpShare(){
        HttpData httpData = new HttpData(this);
        RequestParameters parameters = httpData.uploadData();
        parameters.put("id",lid);
        parameters.put("type","1");
        httpData.httpData("分享接口",SHARE_URL,parameters);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    Map<String,String> map = new HashMap<>();
                    map.put("describe", jsonObject1.getString("describe"));
                    map.put("title", jsonObject1.getString("title"));
                    map.put("img", jsonObject1.getString("img"));
                    String url = setUrl();
                    map.put("url", url);
                    ShareDialog dialog = new ShareDialog(getContext());
                    dialog.setMap(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void httpNo(String errorResponse) {

            }
        });
    }

    private String setUrl() {
        String lid = this.lid;
        String uid = "";
        String isAid = "0";
        String isWebpage = "1";

        String url = "https://service.example/dist3/?lid="+lid+"&uid="+uid+
                "&isAid="+isAid+
                "&isWebpage="+isWebpage+"#/LawyerSpecial/home"+"?";
        return url;
    }

    /**
     * The WebView is cleared and destroyed after the superclass teardown, so no handler message or
     * bridge call should touch web after this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        web.clearCache(true); //清除缓存
        web.destroy();
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }

    }

    /**
     * Back first walks the WebView's history and closes the screen only when there is no page
     * left. Either way, the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (web.canGoBack()) {
                web.goBack();//返回上一页面
            } else {
                finish();
            }
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==2000 && resultCode==1000){
            String uid = SharedUtils.getStringPrefs(getContext(),"uid","");
            String url = "https://service.example/dist3/?lid="+
                    lid+"&uid="+uid+"&isAid="+0+
                    "&type="+"android"+"#/LawyerSpecial/home";
            web.loadUrl(url);
        }
    }
}
