/*
 * Shows a web page from the intent URL and links the page's script to native actions through a
 * JavaScript interface registered as AndroidMethod. Interface methods run on a WebView background
 * thread. They store the page's JSON in payJson and post a message code to handler. On the main
 * thread, handler reads payJson back and then either calls a page JavaScript function with the
 * stored uid and token or updates the collection icon. Like, follow and comment calls go through
 * only when the shown page's host matches the start URL's host and the user is logged in;
 * otherwise isLogin opens the login screen, and a result code of 1000 reloads the start URL. A
 * toggled menu layout offers share, which fetches share text and opens a share dialog, and
 * collect, which posts to the server and swaps the icon according to the reply.
 */
package com.w2893097678.zaz.main.activity.bidu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jmessage.support.qiniu.android.utils.Json;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.activity.LoginActivity;
import com.w2893097678.zaz.main.activity.WebActivity3;
import com.w2893097678.zaz.main.activity.home.gj.pay.ChoosePayFindLawyerActivity;
import com.w2893097678.zaz.main.activity.message.VideoPlayActivity;
import com.w2893097678.zaz.main.dialog.CommentTextDialog;
import com.w2893097678.zaz.main.dialog.HttpLoading;
import com.w2893097678.zaz.main.dialog.ShareDialog;
import com.w2893097678.zaz.main.service.MainService;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.SharedUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindDataWebActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {

    private ImageView ivBack, ivMore;
    private TextView tvTitle;
    private WebView web;
    private AndroidToHtml androidToHtml;
    /**
     * Start URL from the intent, or a fixed site home when missing or empty. It is used for the
     * first load, the reload after login, the host check in isOwnPage and the filtering in
     * setUrl(int).
     */
    private String url;
    /**
     * Last JSON string the page passed to a bridge method. It is written on the bridge thread and
     * read later when handler runs, so a second bridge call before the first message is handled
     * replaces the data that message reads.
     */
    private String payJson;
    private String lid;
    private boolean isOneError = true;
    /**
     * Volatile because it is written on the main thread in onPageStarted and read on the bridge
     * thread in isOwnPage.
     */
    private volatile String pageUrl;

    private View view;

    /**
     * Created on the main thread, so page results are applied there. Codes are 1001 like, 1002
     * follow, 1003 comment dialog and 1004 collection state; each reads whatever payJson holds
     * when the message is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Rebuilds lid, fid and type from the page JSON, adds the stored uid and token, and
            // passes the result to the page function FabulousPass. A missing key throws
            // JSONException, which is printed, and the page is not called.
            if (msg.what == 1001) {
                try {
                    JSONObject jsonObject = new JSONObject(payJson);
                    Map<String, String> map = new HashMap<>();
                    map.put("lid", jsonObject.getString("lid"));
                    map.put("fid", jsonObject.getString("fid"));
                    map.put("type", jsonObject.getString("type"));

                    String uid = SharedUtils.getStringPrefs(getContext(), "uid", "");
                    String token = SharedUtils.getStringPrefs(getContext(), "token", "");
                    map.put("uid", uid);
                    map.put("token", token);

                    String json = Json.encodeMap(map);

                    // 日志中不输出 token
                    Map<String, String> logMap = new HashMap<>(map);
                    logMap.remove("token");
                    Logger.e(" json数据 " + Json.encodeMap(logMap));
                    web.loadUrl("javascript:FabulousPass('" + json + "')");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (msg.what == 1002) {
                try {
                    JSONObject jsonObject = new JSONObject(payJson);
                    Map<String, String> map = new HashMap<>();
                    map.put("lid", jsonObject.getString("lid"));

                    String uid = SharedUtils.getStringPrefs(getContext(), "uid", "");
                    String token = SharedUtils.getStringPrefs(getContext(), "token", "");
                    map.put("uid", uid);
                    map.put("token", token);

                    String json = Json.encodeMap(map);

                    // 日志中不输出 token
                    Map<String, String> logMap = new HashMap<>(map);
                    logMap.remove("token");
                    Logger.e(" json数据 " + Json.encodeMap(logMap));
                    web.loadUrl("javascript:FollowsPass('" + json + "')");
//                    刷新
                    MainService.getFindActivity().notifyData();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 1003) {
                CommentTextDialog dialog = new CommentTextDialog(getContext());
                dialog.setListener(new CommentTextDialog.Listener() {
                    @Override
                    public void listener(String str) {
                        try {
                            JSONObject jsonObject = new JSONObject(payJson);
                            Map<String, String> map = new HashMap<>();
                            map.put("type", jsonObject.getString("type"));
                            map.put("toid", jsonObject.getString("toid"));

                            String uid = SharedUtils.getStringPrefs(getContext(), "uid", "");
                            String token = SharedUtils.getStringPrefs(getContext(), "token", "");
                            map.put("uid", uid);
                            map.put("token", token);
                            map.put("content", str);

                            String json = Json.encodeMap(map);

                            // 日志中不输出 token
                            Map<String, String> logMap = new HashMap<>(map);
                            logMap.remove("token");
                            Logger.e(" json数据 " + Json.encodeMap(logMap));
                            // 转义后再拼入 JavaScript 字符串
                            String script = json.replace("\\", "\\\\").replace("'", "\\'");
                            web.loadUrl("javascript:CommentPass('" + script + "')");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else if (msg.what == 1004) {
                try {
                    JSONObject jsonObject = new JSONObject(payJson);
                    classify = jsonObject.getString("classify");
                    ArticleId = jsonObject.getString("ArticleId");
                    iscollection = jsonObject.getString("iscollection");

                    if (iscollection.equals("0")) {
                        Drawable drawableRight = getResources().getDrawable(R.mipmap.comment_x_3);
                        tvComment.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null);

                    } else if (iscollection.equals("1")) {

                        Drawable drawableRight = getResources().getDrawable(R.mipmap.comment_3);
                        tvComment.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Share info endpoint, posted with the article id and classify as type.
     */
    private String SHARE_URL = "https://app.lawservice.example/public/index.php/uapi/v4/find/share";
    private String classify;
    private String ArticleId;
    private TextView tvComment;
    private LinearLayout llComment, llShare;
    private String title;
    private String iscollection;
    /**
     * Endpoint posted by httpComment with type and id; its reply decides the collection icon.
     */
    private String COMMENT_URL = "https://app.lawservice.example/public/index.php/uapi/v4/find/collection";

    @Override
    protected void setMyContentView() {
    }

    /**
     * httpComment posts 1001 when the reply's info is "0" and 1002 when it is "1", so the icon
     * changes on the main thread.
     */
    private Handler commentIconHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1001) {
                Drawable drawableRight = getResources().getDrawable(R.mipmap.comment_x_3);
                tvComment.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null);
            } else if (msg.what == 1002) {
                Drawable drawableRight = getResources().getDrawable(R.mipmap.comment_3);
                tvComment.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null);
            }
        }
    };
    private LinearLayout layout;
    /**
     * True while the menu layout is visible; only onLayout flips it.
     */
    private boolean isLayout = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

//        设置状态栏颜色
        NavigationSetUtil.setStatusBarMode(this, true);

        setContentView(R.layout.activity_find_data_web_3);

        initView();
        initClick();
        initWebView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        web = (WebView) findViewById(R.id.web);
        view = findViewById(R.id.view);

        ivMore = (ImageView) findViewById(R.id.iv_more);
        layout = (LinearLayout) findViewById(R.id.layout);
        llComment = (LinearLayout) findViewById(R.id.ll_comment);
        llShare = (LinearLayout) findViewById(R.id.ll_share);
        tvComment = (TextView) findViewById(R.id.tv_comment);

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        String isT = getIntent().getStringExtra("isT");
        // An isT extra of "2" hides the view with id view.
        if (isT != null && isT.equals("2")) {
            view.setVisibility(View.GONE);
        }

        // A missing, empty or literal "null" title leaves the layout's own title text in place.
        if (title == null || title.length() == 0 || title.equals("null")) {
        } else {
            tvTitle.setText(title);
        }
        if (url == null || url.length() == 0) {
            url = "http://www.lawservice.example";
        }
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llComment.setOnClickListener(this);
        layout.setOnClickListener(this);
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {

        Logger.e("  url  " + url);

        web.loadUrl(url);

        final HttpLoading loading = new HttpLoading(FindDataWebActivity.this);

        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否支持缩放
        settings.setSupportZoom(true);
        //设置dom存储
        settings.setDomStorageEnabled(true);
        //设置app缓存
        settings.setAppCacheEnabled(true);
        //开启文件使用
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);

//        webview事件
        web.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Records each page that starts loading, so isOwnPage checks the page actually
                // shown and not the start URL.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Logger.e(" isOneError= " + " " + isOneError);
            }


            // API 23+ overload. Only a main-frame failure replaces the page with the bundled error
            // page; failed subresources such as images are only logged.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                Logger.e(" error " + error.getDescription().toString());
                Logger.e(" error " + error.getErrorCode());

                if (request.isForMainFrame()) {
                    web.loadUrl("file:///android_asset/html/error.html");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e(" 访问网址 " + url);

                if (url.substring(0, 4).equals("http")) {
                    web.loadUrl(url);
                }

                return true;
            }
        });

        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                Logger.e(" 详情 加载进度  " + newProgress);

                if (newProgress == 100) {
                    if (loading != null) {
                        loading.closeDialog();
                    }
                }
            }
        });

//        注册事件
        androidToHtml = new AndroidToHtml(getContext());
        // Page script reaches the bridge as window.AndroidMethod.
        web.addJavascriptInterface(androidToHtml, "AndroidMethod");

    }

    /**
     * 跳转到支付页面 支付
     */
    private void gotoPay() {
        try {
            JSONObject jsonObject = new JSONObject(payJson);
            String type = jsonObject.getString("type");
            String gid = jsonObject.getString("gid");
            String price = jsonObject.getString("price");

            Intent intent = new Intent(this, ChoosePayFindLawyerActivity.class);
            intent.putExtra("lid", lid);
            String title = null;
            if (type.equals("0")) {
                intent.putExtra("name", "图文咨询");
                title = jsonObject.getString("industry");
            } else {
                intent.putExtra("name", "文书服务");
                String content = jsonObject.getString("content");
                intent.putExtra("describe", content);
                title = jsonObject.getString("name");
            }

            intent.putExtra("price", price);
            intent.putExtra("gid", gid);
            intent.putExtra("title", title);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when either URL is unknown or has no host. Hosts are compared ignoring case:
     * for example, a start on a.example followed by navigation to b.example gives false, and the
     * bridge calls that check it do nothing.
     */
    private boolean isOwnPage() {
        String current = pageUrl;
        if (current == null || url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(current).getHost());
    }

    /**
     * Returns true only when the stored login pref equals "login". Otherwise it starts
     * LoginActivity with request 2000 and returns false, so the caller's action is dropped rather
     * than retried after login.
     */
    public boolean isLogin() {
        boolean isLogin = false;
        if (SharedUtils.getStringPrefs(getContext(), "login", "").equals("login")) {
            isLogin = true;
        } else {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivityForResult(intent, 2000);
        }

        return isLogin;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        web.clearCache(true);
        web.destroy();
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:

                onLayout();

                break;
            case R.id.ll_share:
                onLayout();
                onShare();
                break;
            case R.id.ll_comment:
                onLayout();
                onComment();
                break;
            case R.id.layout:
                onLayout();
                break;

        }
    }

    // 分享
    private void onShare() {
        httpShare();
    }

    /**
     * Sends ArticleId and classify, which stay null until the page has called Collection. A
     * successful reply gives describe, title and img from its data object plus the link from
     * setUrl(); a failure reply does nothing.
     */
    private void httpShare() {
        HttpData httpData = new HttpData(this);
        RequestParameters requestParameters = httpData.uploadData();
        requestParameters.put("id", ArticleId);
        requestParameters.put("type", classify);

        httpData.httpData("分享接口", SHARE_URL, requestParameters);

        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String data) {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    Map<String, String> map = new HashMap<>();
                    map.put("describe", jsonData.getString("describe"));
                    map.put("title", jsonData.getString("title"));
                    map.put("img", jsonData.getString("img"));

                    map.put("url", setUrl());

                    ShareDialog dialog = new ShareDialog(getContext());
                    dialog.setMap(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void httpNo(String data) {

            }
        });
    }

    // 收藏
    private void onComment() {
        // Collecting needs login; otherwise the login screen opens and nothing is posted.
        if (isLogin()) {
            httpComment();
        }
    }

    /**
     * Shows the server message, then maps data.info to an icon message; a reply without data or
     * info only prints the exception.
     */
    private void httpComment() {
        HttpData httpData = new HttpData(this);
        RequestParameters requestParameters = httpData.uploadData();
        requestParameters.put("type", classify);
        requestParameters.put("id", ArticleId);

        httpData.httpData("收藏", COMMENT_URL, requestParameters);

        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String data) {
                showToast(httpData.getMsg());
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject jsonData = jsonObject.getJSONObject("data");

                    String info = jsonData.getString("info");
                    if (info.equals("0")) {
                        commentIconHandler.sendEmptyMessage(1001);
                    } else if (info.equals("1")) {
                        commentIconHandler.sendEmptyMessage(1002);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpNo(String data) {

            }
        });
    }

    /**
     * Splits url on '&', drops pieces containing uid= or token=, and adds isWebpage=1 after the
     * first kept piece. Example: h?a=1&uid=5&b=2 gives ["h?a=1","uid=5","b=2"], which becomes
     * h?a=1&isWebpage=1, then skips uid=5, then gives h?a=1&isWebpage=1&b=2.
     */
    private String setUrl(int state) {

        String[] str = url.split("&");
        String newUrl = "";

        for (int i = 0; i < str.length; i++) {
            if (str[i].indexOf("uid=") != -1 || str[i].indexOf("token=") != -1) {
                Logger.e("  " + str[i]);
            } else {
                if (newUrl.length() == 0) {
                    newUrl = str[i] + "&isWebpage=1";
                } else {
                    newUrl = newUrl + "&" + str[i];
                }
            }
        }
        Logger.e(" 分享网址  " + newUrl);

        return newUrl;
    }

    /**
     * Builds the public share link from classify and ArticleId. Classify "5" switches to the
     * lawyer detail route with an empty uid and isWebpage=1.
     */
    private String setUrl() {

        String str = "https://app.lawservice.example/dist3/?classify=" + classify + "&id=" + ArticleId + "#/Webpage?";

        if ("5".equals(classify)) {// 找律师详情
            String uid = SharedUtils.getStringPrefs(this, "uid", "");
            str = "https://app.lawservice.example/dist3/?classify=5&uid=&id=" + ArticleId +
                    "&isWebpage=1#/LawyerFindLawDetails?";
        }


        return str;
    }

    /**
     * Flips isLayout and shows or hides the menu to match; each call reverses the previous one.
     */
    private void onLayout() {

        isLayout = !isLayout;
        if (isLayout) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }

    }

    //    设置返回键 返回上一个、网页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监听返回键
            if (web.canGoBack()) {
                //返回上一个网页
                web.goBack();
                return true;
            } else {
                finish();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000 && resultCode == 1000) {
            web.loadUrl(url);
        }
    }

    /**
     * Exposed to page script; its methods run on the WebView's bridge thread, so any that change
     * views hand the work to handler.
     */
    public class AndroidToHtml {

        private Context context;

        public AndroidToHtml(Context context) {
            this.context = context;
        }

        /**
         * Assumes the context given to the constructor is an Activity.
         */
        @JavascriptInterface
        public void back() {//返回
            ((Activity) context).finish();
        }

        /**
         * Like: requires the own-page check and login, stores the JSON and posts 1001.
         */
        @JavascriptInterface
        public void Fabulous(String json) {   // 点赞
            if (isOwnPage() && isLogin()) {
                Logger.e(" Fabulous   " + json);
                payJson = json;

                handler.sendEmptyMessage(1001);
            }
        }

        /**
         * Returns a JSON string to the page synchronously: login "1" with uid and token when both
         * checks pass, otherwise login "0" with empty values. A failed login check also opens the
         * login screen.
         */
        @JavascriptInterface
        public String FabulousViewpoint(String json) {   // 点赞状态
            if (isOwnPage() && isLogin()) {
                Logger.e(" Fabulous  " + json);

                Map<String, String> map = new HashMap<>();
                map.put("login", "1");

                String uid = SharedUtils.getStringPrefs(getContext(), "uid", "");
                String token = SharedUtils.getStringPrefs(getContext(), "token", "");
                map.put("uid", uid);
                map.put("token", token);

                return Json.encodeMap(map);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("login", "0");
                map.put("uid", "");
                map.put("token", "");

                return Json.encodeMap(map);
            }
        }

        /**
         * Follow: same checks, posts 1002.
         */
        @JavascriptInterface
        public void Follows(String json) {   // 关注事件
            if (isOwnPage() && isLogin()) {
                Logger.e(" Follows   " + json);
                payJson = json;

                handler.sendEmptyMessage(1002);
            }

        }

        /**
         * Comment: same checks, posts 1003 to open the comment dialog.
         */
        @JavascriptInterface
        public void Comment(String json) {   // 评论事件
            if (isOwnPage() && isLogin()) {
                Logger.e(" Follows   " + json);
                payJson = json;

                handler.sendEmptyMessage(1003);
            }
        }

        /**
         * Needs neither login nor the host check; it only records the article state and icon,
         * through 1004.
         */
        @JavascriptInterface
        public void Collection(String json) {   // 收藏   图标显示状态

            Logger.e(" Collection   " + json);
            payJson = json;

            handler.sendEmptyMessage(1004);
        }

        /**
         * If parsing fails, lid stays empty and the profile page still opens. This activity is
         * finished after the start, so back does not return here.
         */
        @JavascriptInterface
        public void PersonalTopics(String json) {   // 打开律师详细资料
            Logger.e(" PersonalTopics   " + json);

            String lid = "";
            try {
                JSONObject jsonObject = new JSONObject(json);
                lid = jsonObject.getString("lid");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String uid = SharedUtils.getStringPrefs(context, "uid", "");
            String url = "https://app.lawservice.example/dist3/?lid=" + lid + "&uid=" + uid + "&isAid=0&type=android#/LawyerSpecial/home";

            Intent intent = new Intent(context, WebActivity3.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "详细资料");
            intent.putExtra("isT", "2");

            intent.putExtra("lid", lid);
            intent.putExtra("isAid", "0");

            context.startActivity(intent);
            ((Activity) context).finish();
        }

        /**
         * Passes width and height as 0. Request 1000 has no handling in onActivityResult, which
         * only acts on 2000.
         */
        @JavascriptInterface
        public void androidVideo(String json) {   // 播放视频
            Logger.e(" androidVideo  " + json);

            try {
                JSONObject jsonObject = new JSONObject(json);
                Intent intent = new Intent(context, VideoPlayActivity.class);
                intent.putExtra("video", jsonObject.getString("videos"));
                intent.putExtra("width", 0);
                intent.putExtra("height", 0);
                ((Activity) context).startActivityForResult(intent, 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs the same share request as the menu, but leaves the menu state unchanged.
         */
        @JavascriptInterface
        public void Forward(String json) {   // 分享
            Logger.e(" Forward   " + json);

            onShare();
        }

    }

    /**
     * Both event-handler callbacks are empty, so events delivered here are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

}
