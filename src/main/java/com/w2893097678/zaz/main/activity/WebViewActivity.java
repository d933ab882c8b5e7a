/*
 * Configures the WebView fully before any load: view settings, a client that keeps http links
 * inside the view, and a chrome client that copies titles into the header. A missing or empty url
 * extra ends the screen with a toast before anything loads. Otherwise onKeyDown and onDestroy act
 * on that same WebView.
 */
package com.w2893097678.zaz.main.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.utils.NavigationSetUtil;

/**
 * Shows the page of the "url" extra (an outside link or picture) in a WebView under a title bar that
 * takes the page's title. Back goes back in the page history first, then closes.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private WebView web;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_web_view);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this, true);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        web = findViewById(R.id.web);
        ivBack.setOnClickListener(this);

        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode scales pages laid out for wider screens down
        // to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        // Pinch zoom stays on; the next line only hides the on-screen zoom buttons.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links stay in this page; other schemes (tel:, weixin:...) are not opened.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                }
                // Returning true for every url stops the WebView from loading anything on its own.
                // http and https links are reloaded above, and any other scheme is dropped.
                return true;
            }
        });
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Runs for each page loaded, including after goBack, so the header follows the
                // history.
                tvTitle.setText(title);
            }
        });
        String url = getIntent().getStringExtra("url");
        // This check comes after the clients are set up; finish followed by return keeps loadUrl
        // from running on a closing screen.
        if (url == null || url.length() == 0) {
            showToast("链接地址无效");
            finish();
            return;
        }
        web.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the hardware back key walks the page history. The header arrow at iv_back always
        // closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
            web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources when the screen goes away.
        web.destroy();
        super.onDestroy();
    }
}
