/*
 * Shows a row of category tabs fetched from the server, each paired with a WebView page in a
 * ViewPager, and an underline that follows the pager while swiping. onCreate builds the views, and
 * httpClass fetches the categories and posts message 1001 to handler. That runs setClassLayout,
 * which calls addClassView once per category to build both the tab and its page, then measures the
 * first tab and selects a page. listMap, the tab children of llLayout and the pages in list are
 * kept index-aligned; the left and right fields carry the current tab's edges between the pager
 * callbacks. Pages call back through the HtmlToAndroid bridge, which opens other screens or stores
 * values in shared fields and posts to handler1, and handler1 answers by running JavaScript in the
 * WebView held in web.
 */
package com.w2893097678.zaz.main.activity.bidu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jmessage.support.qiniu.android.utils.Json;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.bidu.FindPagerAdapter;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.activity.LoginActivity;
import com.w2893097678.zaz.main.activity.WebActivity3;
import com.w2893097678.zaz.main.activity.WebViewActivity;
import com.w2893097678.zaz.main.activity.message.VideoPlayActivity;
import com.w2893097678.zaz.main.service.MainService;
import com.w2893097678.zaz.utils.DataUtil;
import com.w2893097678.zaz.utils.SharedUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现Activity
 */

public class FindActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {

    /**
     * Empty override; the layout is set in onCreate with setContentView instead.
     */
    @Override
    protected void setMyContentView() {
    }

    private ImageView ivBack;    //返回
    private TextView tvTitle;    //标题
    private LinearLayout llLayout;    //滚动的布局
    private View lineView;   //底部划线
    private ViewPager vpFind; //viewpager
    private HorizontalScrollView hs;
    private View divider;  //分割线
    private WebView web;
    private FindPagerAdapter adapter;  //滚动适配器
    /**
     * One map per category with keys id, name and tag, filled in server order; index i matches the
     * tab at child i of llLayout and the page at list index i.
     */
    private List<Map<String, String>> listMap = new ArrayList<>(); //分类数据
    /**
     * Each entry is a RelativeLayout with the WebView at child 0 and, until loading ends, a
     * loading view at child 1; later code casts child 0 to WebView on that basis.
     */
    private List<View> list = new ArrayList<>(); //加一个布局在ViewPager中，这样可以添加webview
    private String CLASS_URL = "https://service.example/public/index.php/uapi/v4/find/gettype";
    /**
     * Measured width of the first tab, set in the global layout callback; onResume treats a value
     * above 0 as a sign that the tabs have been laid out.
     */
    private int width;   //第一个控件宽度

    /**
     * left and right hold the edges of the tab for the settled or selected page; onPageScrolled
     * interpolates from them during a drag, so they must be refreshed whenever the pager settles.
     */
    private int left;   //左边距
    private int sLeft;  //第一个控件左边距
    private int right;  //右边距
    /**
     * Half of (screen width minus first tab width); subtracting it from a tab's left edge scrolls
     * the strip so the tab sits near the middle. Example: screen 1080, tab 120 gives 480.
     */
    private int offsetX;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
       // Hands this activity to MainService before the views are built.
       MainService.setFindActivity(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only runs after the tabs were measured. Jumping to page 0 without animation and then
        // back to the saved page makes onPageSelected fire again for that page, re-highlighting
        // its tab and repositioning the underline and strip; when the saved page is 0 neither call
        // changes the selection.
        if (vpFind != null && width > 0) {
            int vCurrent = vpFind.getCurrentItem();
            Logger.e("  检测viewpager在哪里=  " + vCurrent);
            Logger.e("  位置 " + (width * vCurrent));
            vpFind.setCurrentItem(0, false);
            vpFind.setCurrentItem(vCurrent);

        }
    }

    public void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llLayout = (LinearLayout) findViewById(R.id.ll_layout);
        lineView = findViewById(R.id.v_line);
        vpFind = (ViewPager) findViewById(R.id.vp_find);
        hs = (HorizontalScrollView) findViewById(R.id.hs);
        divider = findViewById(R.id.view);

        tvTitle.setText("发现");
        ivBack.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);  //分割线也隐藏

        // Empties the three index-aligned collections together so a repeated initView starts from
        // no tabs and no pages.
        list.clear();
        listMap.clear();
        llLayout.removeAllViews();  //移除所有布局

        // The adapter must exist before the categories arrive, because setClassLayout calls
        // notifyDataSetChanged on it.
        initAdapter();

        initClick();

        httpClass();  //获取分类


    }

    //获取适配器
    private void initAdapter() {
        // The adapter is given the same list object, so pages appended by addClassView show up
        // after notifyDataSetChanged.
        adapter = new FindPagerAdapter(list);

        vpFind.setAdapter(adapter);

        //滑动监听
        vpFind.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 means the pager is resting on position, so the underline snaps to
                // that tab and left/right become the base for the next drag.
                if (positionOffset == 0f) {
                    View view = llLayout.getChildAt(position);  //控件
                    if (view == null) {
                        Logger.e("childAt==null");
                    } else {
                        left = view.getLeft();
                        right = view.getRight();

                        lineView.setLeft(left);
                        lineView.setRight(right);
                    }
                } else {
                    int cPosition = vpFind.getCurrentItem();
                    // When the current item equals position, the page to the right is sliding in,
                    // so the underline moves from the current tab toward the tab at cPosition + 1.
                    if (cPosition == position) {  //往右边滑动，划线往右边
                        View nextBtn = llLayout.getChildAt(cPosition + 1);  //右面界面控件
                        if (nextBtn == null) {
                            Logger.e("childAt==null");
                        } else {
                            int nextLeft = nextBtn.getLeft();  //实际位置
                            int nextRight = nextBtn.getRight();  //实际位置

                            // Linear interpolation between the two tabs. Example: left 40,
                            // nextLeft 200, offset 0.25 gives 40 + 160 * 0.25 = 80.
                            int newLeft = (int) (left + (nextLeft - left) * positionOffset);
                            int newRight = (int) (right + (nextRight - right) * positionOffset);
                            //底部划线加动画
                            lineView.setLeft(newLeft);
                            lineView.setRight(newRight);
                        }
                    } else if (cPosition > position) {  ////左边按钮
                        View nextBtn = llLayout.getChildAt(cPosition - 1);
                        if (nextBtn == null) {
                            Logger.e("childAt==null");
                        } else {
                            int nextLeft = nextBtn.getLeft();  //实际位置
                            int nextRight = nextBtn.getRight();  //实际位置

                            int newLeft = (int) (nextLeft + (left - nextLeft) * positionOffset);
                            int newRight = (int) (nextRight + (right - nextRight) * positionOffset);
                            //底部划线加动画
                            lineView.setLeft(newLeft);
                            lineView.setRight(newRight);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {   //先监听选择


                // Fires when a page is chosen; missing tabs are only logged, so nothing changes
                // for an index without a tab.
                View view = llLayout.getChildAt(position);  //控件
                if (view == null) {
                    Logger.e("childAt==null");
                } else {
                    left = view.getLeft();
                    right = view.getRight();
                    Logger.e("   left= " + left + "    right= " + right);
                    lineView.setLeft(left);
                    lineView.setRight(right);
                    // setLeft/setRight only hold until the parent lays the view out again; these
                    // params give the underline the same width (right - left), a 4 dp height and
                    // the same left margin so it stays put after later layout passes.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(right - left, DataUtil.dip2px(getContext(), 4));
                    params.setMargins(left,0,0,0);
                    lineView.setLayoutParams(params);

                    // Besides recoloring, setTextView loads the page's WebView the first time it
                    // is selected, so pages load lazily.
                    setTextView(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //点击事件
    private void initClick() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }


    //获取分类数据，并添加数据
    public void httpClass() {

        HttpData httpClass = new HttpData(this);

        // Sends the category request with the default upload data.
        httpClass.httpData("发现分类", CLASS_URL, httpClass.uploadData(), false);

        // Both outcomes post message 1001, so the tab strip is rebuilt either way; on failure
        // listMap stays as it was and, if empty, setClassLayout hides the underline.
        httpClass.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String data) {

                //返回两个标签  id,name,tag
                try {
                    JSONObject object = new JSONObject(data);
                    JSONArray array = object.getJSONArray("data");
                    // A missing data array or a missing id, name or tag throws JSONException,
                    // which ends the loop; entries added before the bad item are kept.
                    for (int a = 0; a < array.length(); a++) {
                        JSONObject item = array.getJSONObject(a);
                        Map<String, String> map = new HashMap<>();
                        map.put("id", item.getString("id"));
                        map.put("name", item.getString("name"));
                        map.put("tag", item.getString("tag"));


                        listMap.add(map);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // setClassLayout touches views, so it is run through handler rather than directly
                // from the listener.
                handler.sendEmptyMessage(1001);
            }

            @Override
            public void httpNo(String error) {

                handler.sendEmptyMessage(1001);
            }
        });
    }

    //获取点击控件
    private void setClassLayout() {

        // Each addClassView call returns a tab and also appends the matching page to list, so this
        // loop defines the page order.
        llLayout.removeAllViews();
        for (int a = 0; a < listMap.size(); a++) {
            llLayout.addView(addClassView(a));
        }

        // Called only after all pages are in list so the adapter sees the full count.
        adapter.notifyDataSetChanged(); //布局加完才能更新
        // Integer division: 5 pages keep 2 on each side; with 1 page the value 0 is below
        // ViewPager's minimum of 1, which it uses instead.
        vpFind.setOffscreenPageLimit(list.size() / 2);  //缓存页面个数

        if (llLayout.getChildCount() > 0) {
            lineView.setVisibility(View.VISIBLE);
            final View childAt = llLayout.getChildAt(0);
            // Tab sizes are unknown until layout, so measuring waits for a global layout pass.
            ViewTreeObserver vto = childAt.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself first so the measuring and page selection below run only
                    // once.
                    childAt.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    childAt.getHeight();
                    width = childAt.getWidth();

                    //移动距离
                    WindowManager wm = getWindowManager();
                    // This local width shadows the field; the field is read as
                    // FindActivity.this.width on the next line.
                    int width = wm.getDefaultDisplay().getWidth();

                    offsetX = (width - FindActivity.this.width) / 2;

                    left = childAt.getLeft();
                    // Records the first tab's left edge; nothing in this file reads it afterwards.
                    sLeft = left;  //第一个控件左边距


                    right = childAt.getRight();
                    Logger.e("  left= " + left + "    right=  " + right);
                    lineView.setRight(right);
                    lineView.setLeft(left);

                    // Reloads every page other than the current one that already has a URL, using
                    // a fresh time parameter.
                    notifyData();

                    // Selecting page 1 triggers onPageSelected, which loads that page; with a
                    // single page no selection change happens here, so setTextView is not reached
                    // by this path.
                    if (list.size() > 1) {
                        vpFind.setCurrentItem(1);
                    }

                }
            });
        } else {
            // No categories, so there is nothing to underline.
            lineView.setVisibility(View.GONE);

        }
    }

    /**
     * Builds the tab for category position and, as a side effect, its page: a RelativeLayout with
     * a configured WebView and a loading overlay, appended to list at the same index.
     */
    private TextView addClassView(final int position) {
        final TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 12 dp of space on each side of every tab.
        params.setMargins(DataUtil.dip2px(this, 12), 0, DataUtil.dip2px(this, 12), 0);  //间隔

        textView.setLayoutParams(params);

        //获取name
        Map<String, String> map = listMap.get(position);
        textView.setGravity(Gravity.CENTER);
        textView.setText(map.get("name"));
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setTextSize(18);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Smooth-scrolls the pager; onPageSelected then does the highlighting, strip
                // scroll and lazy load.
                vpFind.setCurrentItem(position);  //点击viewpager滚动到该界面
            }
        });

        //webview
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(params1);

        WebView webView = new WebView(this);
        webView.setLayoutParams(params1);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);  //设置js可用
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//可以通过js打开新窗口
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setDomStorageEnabled(true);  //设置打开storage
        webSettings.setAppCacheEnabled(false);  //不缓存
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setUseWideViewPort(true); //让网页完全呈现在屏幕大小

        webSettings.setDefaultTextEncodingName("UTF-8");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // Certificate errors cancel the load, so such pages stay blank behind the loading
                // view.
                handler.cancel();
            }

            // The WebResourceRequest variant of this callback exists only from API 23, which the
            // annotation records.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.e(" 网址访问出错 ");
                Logger.e(" error " + error.getDescription().toString());
                Logger.e(" error " + error.getErrorCode());

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {   //拦截跳转

                Logger.e(" 访问网址 " + url);
                // Only URLs beginning with "http" (which also covers https) are acted on;
                // returning true for every URL means the WebView never navigates by itself.
                if (url.substring(0, 4).equals("http")) { //非http地址不跳转
                    // Same-site links load in place; other sites open in WebViewActivity with the
                    // URL as the "url" extra.
                    if (isFindPage(url)) {
                        view.loadUrl(url);
                    } else {  //其他站点的网页在单独界面打开
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("url", url);
                        getContext().startActivity(intent);
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Child 1 is the loading overlay; the count check stops a second call, from here
                // or from onProgressChanged, removing anything else.
                if (layout.getChildCount() > 1) {
                    Logger.e(" 控件大于1 ");
                    layout.removeViewAt(1);  //移除布局
                } else {
                    Logger.e(" 控件数 " + layout.getChildCount());
                }
                Logger.e(" isOneError=  " + url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.e(" onPageStarted  url= " + url);

            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                Logger.e(position + "  的加载进度  " + newProgress);
                // Reaching 100 percent removes the overlay too; whichever of this and
                // onPageFinished comes first does the removal.
                if (newProgress == 100) {
                    if (layout.getChildCount() > 1) {
                        Logger.e(" 控件大于1 ");
                        layout.removeViewAt(1);  //移除布局
                    } else {
                        Logger.e(" 控件数 " + layout.getChildCount());
                    }
                }


            }
        });

        // Page JavaScript reaches the bridge as AndroidMethod; each WebView gets its own instance,
        // but all of them write the activity's shared fields and post to handler1.
        HtmlToAndroid htmlToAndroid=new HtmlToAndroid(getContext());
        webView.addJavascriptInterface(htmlToAndroid,"AndroidMethod");//java与html的关联.第一个参数为接口.第二个参数是对其进行的标记.

        layout.addView(webView);
        // Added after the WebView, so the overlay is child 1 and draws on top of it.
        layout.addView(initLoadingView());

        // Page index equals tab index because both are produced in the same call.
        list.add(layout);


        return textView;
    }


    //是否与发现页同一站点
    private boolean isFindPage(String url) {
        // Same site means equal host and equal scheme, compared without case; port, path and query
        // are ignored. A base with no host or scheme gives false, and an http link against an
        // https base gives false.
        Uri base = Uri.parse(WebUrl.getFindUrl(getContext()));
        Uri target = Uri.parse(url);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme());
    }

    private View initLoadingView() {

        // Inflated without a parent, so the layout params are set by hand below.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_http_loading, null);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params1);

        ImageView iv = (ImageView) view.findViewById(R.id.iv_load);
        iv.setImageResource(R.mipmap.loading);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.http_laoding);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the loading animation at an even speed.
        operatingAnim.setInterpolator(lin);
        iv.setAnimation(operatingAnim);

        return view;
    }

    //点击切换颜色
    private void setTextView(int position) {
        // Resets every tab to black; the cast holds because only addClassView adds children to
        // llLayout.
        for (int a = 0; a < llLayout.getChildCount(); a++) {
            TextView textView = (TextView) llLayout.getChildAt(a);
            textView.setTextColor(Color.parseColor("#000000"));
        }
        // Guards against a position with no tab.
        if (llLayout.getChildCount() > position) {
            TextView textView = (TextView) llLayout.getChildAt(position);
            textView.setTextColor(Color.parseColor("#0AC1B2"));


            // left was set to this tab's edge in onPageSelected just before this call. Example:
            // left 100, offsetX 480 gives -380, which HorizontalScrollView clamps to 0.
            int moveLeft = left - offsetX;

            hs.scrollTo(moveLeft, 0);
            RelativeLayout layout = (RelativeLayout) list.get(position);
            WebView webView = (WebView) layout.getChildAt(0);
            String url = webView.getUrl();
            Logger.e(" url加载网址 " + url);
            // A page that has never loaded has no URL; the text "null" is treated the same way.
            if (url == null || url.length() == 0 || url.equals("null")) {
                String uid = SharedUtils.getStringPrefs(getContext(), "uid", "");
                String token = SharedUtils.getStringPrefs(getContext(), "token", "");

                Map<String, String> map = listMap.get(position);

                // Category parameters are appended with & to the base find URL, so that URL is
                // expected to carry a query already; the part after # selects the page's route.
                String loadUrl = WebUrl.getFindUrl(getContext()) + "&id="+map.get("id")+"&tag="+map.get("tag")+"&token=" + token + "&uid=" + uid+"&video=0"+"#/LawyerFindRecommend";
                // The "fatiao" tag loads its own route with no category, token or uid parameters.
                if(map.get("tag").equals("fatiao")){  //法条
                    loadUrl = WebUrl.getFindUrl(getContext())+ "#/LawyerFindFatiao" ;
                }
                webView.loadUrl(loadUrl);
            } else {
                // An already loaded page is not reloaded; a progress below 100 is only logged.
                int nProcess = webView.getProgress();
                Logger.e("  加载进度  " + nProcess);
                if (nProcess < 100) {
                    Logger.e("  加载小于100，重新加载  ");
                }
            }
            // Remembers the selected page's WebView; handler1 calls JavaScript functions on it.
            web = webView;

        }
    }

    //网页更新数据
    public void notifyData() {

        // Reloads loaded pages except the current one; the time parameter makes each reload URL
        // different from the last.
        for (int a = 0; a < list.size(); a++) {
            if (a == vpFind.getCurrentItem()) {  //当前页不刷新
                continue;
            } else {
                RelativeLayout layout = (RelativeLayout) list.get(a);
                WebView webView = (WebView) layout.getChildAt(0);
                String url = webView.getUrl();  //地址为空，不能刷新，否则闪退
                Logger.e(" url加载网址 " + url);
                // Pages that never loaded are skipped so they stay lazy and are loaded by
                // setTextView on selection.
                if (url == null || url.length() == 0 || url.equals("null")) {
                    continue;
                }
                String uid = SharedUtils.getStringPrefs(getContext(), "uid", "");
                String token = SharedUtils.getStringPrefs(getContext(), "token", "");

                Map<String, String> map = listMap.get(a);

                String loadUrl = WebUrl.getFindUrl(getContext()) + "&id=" + map.get("id") + "&tag=" + map.get("tag") + "&token=" + token + "&uid=" + uid+"&video=0&time="+System.currentTimeMillis()+"#/LawyerFindRecommend";
                if(map.get("tag").equals("fatiao")){  //法条
                    loadUrl = WebUrl.getFindUrl(getContext())+ "#/LawyerFindFatiao" ;
                }
                webView.loadUrl(loadUrl);

            }
        }

        // Page 0 is handled again here, current or not, with the recommend route whatever its tag.
        if(list.size()>0){
            RelativeLayout layout = (RelativeLayout) list.get(0);
            WebView webView = (WebView) layout.getChildAt(0);
            String url = webView.getUrl();  //地址为空，不能刷新，否则闪退
            Logger.e(" url加载网址 " + url);
            if (url == null || url.length() == 0 || url.equals("null")) {

            }else{
                String uid = SharedUtils.getStringPrefs(getContext(), "uid", "");
                String token = SharedUtils.getStringPrefs(getContext(), "token", "");

                Map<String, String> map = listMap.get(0);

                String loadUrl = WebUrl.getFindUrl(getContext()) + "&id=" + map.get("id") + "&tag=" + map.get("tag") + "&token=" + token + "&uid=" + uid+"&video=0&time="+System.currentTimeMillis()+"#/LawyerFindRecommend";
                webView.loadUrl(loadUrl);
            }
        }

    }

    //true为全更新，false为除当前页面
    public void notifyData(boolean isAll) {
        for (int a = 0; a < list.size(); a++) {
            if (a == vpFind.getCurrentItem() && !isAll) {  //当前页不刷新
                continue;
            } else {
                RelativeLayout layout = (RelativeLayout) list.get(a);
                WebView webView = (WebView) layout.getChildAt(0);
                String url = webView.getUrl();  //地址为空，不能刷新，否则闪退
                Logger.e(" url加载网址 " + url);
                if (url == null || url.length() == 0 || url.equals("null")) {
                    continue;
                }
                String uid = SharedUtils.getStringPrefs(getContext(), "uid", "");
                String token = SharedUtils.getStringPrefs(getContext(), "token", "");

                Map<String, String> map = listMap.get(a);

                String loadUrl = WebUrl.getFindUrl(getContext()) + "&id=" + map.get("id") + "&tag=" + map.get("tag") + "&token=" + token + "&uid=" + uid+"&video=0&time="+System.currentTimeMillis()+"#/LawyerFindRecommend";
                if(map.get("tag").equals("fatiao")){  //法条
                    loadUrl = WebUrl.getFindUrl(getContext())+ "#/LawyerFindFatiao" ;
                }
                webView.loadUrl(loadUrl);

            }
        }

        if(list.size()>0){
            RelativeLayout layout = (RelativeLayout) list.get(0);
            WebView webView = (WebView) layout.getChildAt(0);
            String url = webView.getUrl();  //地址为空，不能刷新，否则闪退
            Logger.e(" url加载网址 " + url);
            if (url == null || url.length() == 0 || url.equals("null")) {

            }else{
                String uid = SharedUtils.getStringPrefs(getContext(), "uid", "");
                String token = SharedUtils.getStringPrefs(getContext(), "token", "");

                Map<String, String> map = listMap.get(0);

                String loadUrl = WebUrl.getFindUrl(getContext()) + "&id=" + map.get("id") + "&tag=" + map.get("tag") + "&token=" + token + "&uid=" + uid+"&video=0&time="+System.currentTimeMillis()+"#/LawyerFindRecommend";
                webView.loadUrl(loadUrl);
            }
        }
    }

    //释放webview资源
    public void dismissWeb() {
        // Stops, clears and blanks each WebView that has loaded something; pages that never loaded
        // are skipped.
        for (int a = 0; a < list.size(); a++) {
            RelativeLayout layout = (RelativeLayout) list.get(a);
            WebView webView = (WebView) layout.getChildAt(0);
            String url = webView.getUrl();
            if (url == null || url.length() <= 0 || url.equals("null")) {
                continue;
            }
            webView.stopLoading();
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.onPause();

        }
    }

    /**
     * Time of the last back press that showed the toast; it starts at 0, so the first press always
     * shows it.
     */
    private long back_time;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            // A second back press within 2000 ms finishes the activity and releases the WebViews.
            // The method returns false for every key without calling super.
            if ((now - back_time) > 2000) {
                back_time = now;
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            } else {

                finish();
                dismissWeb();
            }
        }

        return false;
    }


    /**
     * Set by androidVideo on the bridge thread and read by handler1 when message 1003 arrives.
     */
    private String jsonHtml;

    public class HtmlToAndroid {
        private Context context;

        public HtmlToAndroid(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void code(String str) {
            Logger.e("   监听网页状态  " + str);
        }

        @JavascriptInterface
        public void lazy(String str) {
            //单纯打印数据
            Logger.e("   网页打印  " + str);
        }

        @JavascriptInterface
        public void gotoFatiao(String json) {
            //单纯打印数据
            Logger.e(" gotoFatiao " + json);
            String url = WebUrl.getFindUrl(getContext()) + "#/LawyerFindFatiao";

        }

        /**
         * Expects id and classify in the JSON; opens FindDataWebActivity on the article detail
         * route. classify "2", "3" and "6" choose a title; any other value leaves it empty.
         */
        @JavascriptInterface
        public void ArticleDetail(String json) {
            Logger.e(" gotoActivity " + json);
            try {
                JSONObject object = new JSONObject(json);
                String id = object.getString("id");
                String classify = object.getString("classify");

                String uid = SharedUtils.getStringPrefs(context, "uid", "");
                String token = SharedUtils.getStringPrefs(context, "token", "");
                String url = WebUrl.getFindUrl(getContext()) + "&id=" + id + "&uid=" + uid + "&token=" + token+"&classify="+classify+"&isShowFollow=1"+"#/LawyerFindArticleDetail";

                String ti="";
                if (classify.equals("2")) { //文章
                    ti = "文章详情";
                } else if (classify.equals("3")) {//视频
                    ti = "视频详情";
                } else if (classify.equals("6")) {//观点
                    ti = "观点";
                }

                Intent intent = new Intent(getContext(), FindDataWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("isT","1");
                intent.putExtra("title",ti);
                context.startActivity(intent);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Logged in means the "login" preference equals "login". Then the lid is stored and
         * handler1 calls FollowsPass; a parse failure keeps the previous lid but still sends the
         * message. Otherwise the login screen is started with request code 2000.
         */
        @JavascriptInterface
        public void Follows(String data) {  //关注
            Logger.e(" Follows  " + data);
            if (SharedUtils.getStringPrefs(context, "login", "").equals("login")) {
                //登录
                try {
                    JSONObject object = new JSONObject(data);
                    lid=object.getString("lid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler1.sendEmptyMessage(1001);
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                ((Activity)context).startActivityForResult(intent,2000);
            }

        }

        /**
         * isLogin already opens the login screen when needed, so a logged-out call does nothing
         * else; the raw JSON is kept in res for handler1.
         */
        @JavascriptInterface
        public void Fabulous(String data) {  //点赞
            if(isLogin()){
                Logger.e(" Fabulous  " + data);
                res=data;
                handler1.sendEmptyMessage(1002);
            }
        }
        /**
         * Returns synchronously to the page a JSON object with login "1" plus uid and token, or
         * login "0" with empty strings; the logged-out branch also opens the login screen via
         * isLogin.
         */
        @JavascriptInterface
        public String FabulousViewpoint(String data) {  //点赞
            String result="";
            if(isLogin()){
                Logger.e(" Fabulous  " + data);
                Map<String,String> map=new HashMap<>();
                map.put("login","1");
                map.put("uid",SharedUtils.getStringPrefs(getContext(), "uid", ""));
                map.put("token",SharedUtils.getStringPrefs(getContext(), "token", ""));
                result=Json.encodeMap(map);

            }else{
                Map<String,String> map=new HashMap<>();
                map.put("login","0");
                map.put("uid","");
                map.put("token","");
                result=Json.encodeMap(map);
            }
            return result;
        }

        /**
         * If lid can't be read it stays empty and the profile screen still opens.
         */
        @JavascriptInterface
        public void PersonalTopics(String data) {  //个人动态
            String lid="";
            try {
                JSONObject object = new JSONObject(data);
                lid= object.getString("lid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String uid = SharedUtils.getStringPrefs(context, "uid", "");
            String url = WebUrl.getFindUrl(getContext()) + "&lid=" + lid + "&uid=" + uid + "&isAid=0"+"&type=android#/LawyerSpecial/home";
            Intent intent=new Intent(context,WebActivity3.class);
            intent.putExtra("url",url);
            intent.putExtra("title","详细资料");
            intent.putExtra("isT","2");

            intent.putExtra("lid",lid);  //律师id
            intent.putExtra("isAid","0");  //是否可预约

            context.startActivity(intent);

        }

        /**
         * Same shape as ArticleDetail, but always uses the law detail route and title.
         */
        @JavascriptInterface
        public void SearchIdThree(String data) {  //法条详情
            Logger.e(" SearchIdThree  " + data);
            try {
                JSONObject object = new JSONObject(data);
                String id = object.getString("id");
                String classify = object.getString("classify");

                String uid = SharedUtils.getStringPrefs(context, "uid", "");
                String token = SharedUtils.getStringPrefs(context, "token", "");
                String url = WebUrl.getFindUrl(getContext()) + "&id=" + id + "&uid=" + uid + "&token=" + token+"&classify="+classify+"&isShowFollow=1"+"#/LawyerFindLawDetails ";
                String ti = "法条详情";

                Intent intent = new Intent(getContext(), FindDataWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("isT","1");
                intent.putExtra("title",ti);
                context.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens the picture URL sent by the page in WebViewActivity without the same-site check.
         */
        @JavascriptInterface
        public void pictureUrl(String data) {  //图片返回
            Logger.e(" pictureUrl  " + data);
            try {
                JSONObject object = new JSONObject(data);
                String url=object.getString("pictureUrl");
                Intent intent=new Intent(context,WebViewActivity.class);
                intent.putExtra("url",url);
                context.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**
         * The JSON is handed to handler1 through jsonHtml; message 1003 starts the player.
         */
        @JavascriptInterface
        public void androidVideo(String json) {  //视频播放
            Logger.e(" androidVideo  " + json);
            jsonHtml=json;
            handler1.sendEmptyMessage(1003);
        }
        /**
         * Passes the page's JSON unchanged to ShowImgActivity as the "data" extra.
         */
        @JavascriptInterface
        public void ImgShow(String json) {  //图片查看
            Logger.e(" ImgShow  " + json);
            Intent intent=new Intent(context,ShowImgActivity.class);
            intent.putExtra("data",json);
            context.startActivity(intent);
        }

        /**
         * Besides answering, this starts LoginActivity for result 2000 whenever the user is not
         * logged in.
         */
        public boolean isLogin() {  //是否登录
            if (SharedUtils.getStringPrefs(context, "login", "").equals("login")) {
                return true;
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                ((Activity)context).startActivityForResult(intent,2000);
                return false;
            }
        }
    }

    /**
     * Message 1001 comes from httpClass and rebuilds the tabs; 1002 does nothing here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                setClassLayout();
            } else if (msg.what == 1002) {

            }
        }
    };

    /**
     * lid and res are written by bridge calls and read when handler1 handles the message, so a
     * newer call can replace them before an earlier message runs.
     */
    private String lid = "";
    private String res = "";
    /**
     * Runs on the main thread and handles the messages posted by the bridge: 1001 follow, 1002
     * like, 1003 video.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                // Builds uid, token and lid into JSON with Gson and passes it to the page's
                // FollowsPass function.
                String uid=SharedUtils.getStringPrefs(getContext(), "uid", "");
                String token=SharedUtils.getStringPrefs(getContext(), "token", "");
                Map<String,String> map=new HashMap<>();
                map.put("uid",uid);
                map.put("token",token);
                map.put("lid",lid);
                Gson gson=new Gson();
                String json=gson.toJson(map);

                Logger.e(" json数据 x "+lid);

                // web is only set once a page has been selected; after calling FollowsPass the
                // other loaded pages are reloaded so they show the new state.
                if(web!=null){
                    Logger.e(" json数据 "+lid);
                    web.loadUrl("javascript:FollowsPass('"+json+"')");
                    notifyData();
                }


            } else if (msg.what == 1002) {
                try {
                    // res must contain lid, fid and type; if any is missing the exception skips
                    // the FabulousPass call.
                    JSONObject ob=new JSONObject(res);
                    Map<String,String> map=new HashMap<>();
                    map.put("lid",ob.getString("lid"));
                    map.put("fid",ob.getString("fid"));
                    map.put("type",ob.getString("type"));
                    String uid=SharedUtils.getStringPrefs(getContext(), "uid", "");
                    String token=SharedUtils.getStringPrefs(getContext(), "token", "");
                    map.put("uid",uid);
                    map.put("token",token);

                    String json= Json.encodeMap(map);


                    Logger.e("  json上传数据   "   +res);

                    web.loadUrl("javascript:FabulousPass('"+json+"')");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 1003) {
                try {
                    // The page JSON must contain videos; width and height are passed as 0.
                    JSONObject object = new JSONObject(jsonHtml);
                    Intent intent = new Intent(getContext(), VideoPlayActivity.class);
                    intent.putExtra("video", object.getString("videos"));  //视频地址
                    intent.putExtra("width", 0); //视频宽度
                    intent.putExtra("height", 0); //视频高度
                    ((Activity) getContext()).startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("  发现页   requestCode=   "+requestCode+"    resultCode=  "+resultCode);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }
}
