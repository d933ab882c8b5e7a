/*
 * Runs the launch screen: it starts login and city setup, asks for runtime permissions, and then
 * either shows guide pages or checks for a launch ad before moving on. A stored "start" value
 * equal to versionName means the guide has been seen, so the ad request runs; otherwise the guide
 * images are fetched into a ViewPager. Both paths, and the two skip buttons, end in
 * gotoMainActivity through Handler message 1001 or a direct call, and the isGO flag makes only the
 * first of these navigate. The ad fields img, tag, inner_link and outside_link are filled by the
 * ad response and decide whether AdActivity or MainActivity opens.
 */
package com.w2893097678.zaz.main.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rtc.core.voiceengine.BuildInfo;

import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.StartAdapter;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.activity.main.AdActivity;
import com.w2893097678.zaz.main.activity.message.LoginController;
import com.w2893097678.zaz.main.activity.start.CityData;
import com.w2893097678.zaz.utils.SharedUtils;
import com.w2893097678.zaz.view.MyStartViewPager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvGoin;// 跳过
    private MyStartViewPager viewPager;

    private StartAdapter adapter;
    private ImageView iv;
    private List<ImageView> list = new ArrayList<>();
    private String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA};

    // 当前版本名称
    private String versionName = "3.1.3";

    // 1001: 进入下一页面, 1002: 刷新引导页, 1003: 隐藏启动图
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1001 can be sent by several paths; repeated sends do nothing more because
            // gotoMainActivity acts only once.
            if (msg.what == 1001) {
                gotoMainActivity();
            } else if (msg.what == 1002) {
                // Pages added to list appear only after this refresh; the launch image iv is
                // hidden 200 ms later by message 1003.
                adapter.notifyDataSetChanged();
                handler.sendEmptyMessageDelayed(1003, 200);
            } else if (msg.what == 1003) {
                iv.setVisibility(View.GONE);
            }

        }

    };

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_start);

    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);

        // initView must run before initAdapter and initClick, since both use views it looks up; it
        // also starts the network request whose response later fills list.
        initView();
        initAdapter();
        initClick();
        city();
        checkPermissions();
        closeAndroidPDialog();
    }

    private void checkPermissions() {
        List<String> permissions = new ArrayList<>();
        // Collects only the library's mandatory permissions not yet granted and requests them
        // together with request code 0; nothing is requested when all are granted.
        for (String param : BuildInfo.MANDATORY_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, param) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(param);
            }
        }

        if (permissions.size() != 0) {
            String[] unGrantedPermissions = new String[permissions.size()];
            unGrantedPermissions = permissions.toArray(unGrantedPermissions);
            ActivityCompat.requestPermissions(this, unGrantedPermissions, 0);
        }
    }

    private void city() {
        int permissionCheck;
        // Each missing permission triggers its own request for the full permissions array with
        // request code 200, so one request is made per missing entry.
        for (int i = 0; i < permissions.length; i++) {
            permissionCheck = ContextCompat.checkSelfPermission(StartActivity.this,
                    permissions[i]);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(StartActivity.this,
                        permissions,
                        200);
            }
        }
    }

    private void initView() {
        LoginController.danli(this).loginJiGuang(this);
        CityData.danli(this);

        iv = (ImageView) findViewById(R.id.iv);
        tvGoin = (TextView) findViewById(R.id.tv_go_in);
        viewPager = (MyStartViewPager) findViewById(R.id.view_pager);
        viewPager.setScrollble(true);

        // An empty default never equals versionName, so a first launch, or a launch after
        // versionName changes, shows the guide; the skip buttons store versionName so later
        // launches go to the ad request.
        String start = SharedUtils.getStringPrefs(this, "start", "");
        if (start.equals(versionName)) {
            httpAdData();
        } else {
            httpGetData();
        }

    }

    private void initAdapter() {
        adapter = new StartAdapter(list);
        // The adapter holds the same list that the guide response fills, so adding views there and
        // calling notifyDataSetChanged is enough to show them.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.e("Start", "position = " + position);
                Logger.e("Start", "positionOffset = " + positionOffset);
                Logger.e("Start", "positionOffsetPixels = " + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                Logger.e("Start", "onPageSelected position = " + position);
                // The enter button appears once the last page is reached, for example position 2
                // when list holds three images; nothing here hides it again.
                if (list.size() >= 1) {
                    if (position == list.size() - 1) {
                        tvGoin.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initClick() {
        tvGoin.setOnClickListener(this);
        findViewById(R.id.tv_go_to).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_go_to:
                // Both buttons record versionName and navigate the same way, so the guide is not
                // shown again for this version.
                SharedUtils.setStringPrefs(getContext(), "start", versionName);
                gotoMainActivity();
                break;
            case R.id.tv_go_in:
                SharedUtils.setStringPrefs(getContext(), "start", versionName);
                gotoMainActivity();
                break;

        }
    }

    /**
     * Empty until an ad response sets it; the guide path never sets it, so that path always opens
     * MainActivity.
     */
    private String img = "";
    private String tag;
    private String inner_link, outside_link;


    /**
     * Cleared after the first navigation so later 1001 messages or button taps do nothing.
     */
    private boolean isGO = true;

    private void gotoMainActivity() {
        if (isGO) {


            // The ad screen opens only for a non-empty image that is not the literal text "null";
            // otherwise the main screen opens.
            if (img != null && img.length() > 0 && !img.equals("null")) {

                Intent i = new Intent(this, AdActivity.class);
                i.putExtra("img", img);
                i.putExtra("tag", tag);
                i.putExtra("inner_link", inner_link);
                i.putExtra("outside_link", outside_link);
                startActivity(i);
                // Fades between this screen and the ad screen instead of the default transition.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                finish();

            } else {
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);

                finish();
            }
            isGO = false;

        }


    }


    private String DATA_URL = "https://api.example/public/index.php/uapi/v4/advertisement/showbyid";

    private String AD_URL = "https://api.example/public/index.php/uapi/v4/home/indexTopAdv";

    private RequestParameters uploadData() {
        RequestParameters rps = new RequestParameters();
        rps.put("flag", "user_guide");
        rps.put("port", "2");
        return rps;
    }

    //请求数据
    private void httpGetData() {
        HttpClient instance = new HttpClient();
        instance.post("获取引导页", DATA_URL, uploadData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // A result of exactly "Error" skips parsing and moves straight on to the next
                // screen.
                if (!result.equals("Error")) {
                    try {
                        JSONObject jb = new JSONObject(result);
                        int code = jb.getInt("code");
                        // Only code 10000 loads pages, using the first picture of each item. Any
                        // other code sends no message, so no page is added and the launch image
                        // stays. No page, or a parse failure, goes on as a failed request does.
                        if (code == Code.CODE_OK) {
                            JSONArray ja = jb.getJSONArray("data");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONArray pic = ja.getJSONObject(i).getJSONArray("pic");
                                String picturepath = pic.getString(0);
                                addDataImageView(picturepath);
                            }
                            // When pages were added, the screen waits for the user to leave
                            // through tv_go_to or the enter button shown on the last page.
                            handler.sendEmptyMessage(list.isEmpty() ? 1001 : 1002);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1001);
                    }
                } else {
                    handler.sendEmptyMessage(1001);
                }
            }
        });

    }

    private void addDataImageView(String picturepath) {
        ImageView iv = new ImageView(this);
        // -1 is MATCH_PARENT for both width and height, so each page fills the pager.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        iv.setLayoutParams(params);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Picasso loads the picture asynchronously, so the view is added to list before its image
        // arrives.
        Picasso.with(this).load(picturepath).into(iv);
        list.add(iv);
    }

    //请求数据
    private void httpAdData() {
        HttpData hd = new HttpData(this);
        // Province and city stored under h_pro and h_city go with the request; if absent they are
        // sent as empty strings.
        String pro = SharedUtils.getStringPrefs(getContext(), "h_pro", "");
        String city = SharedUtils.getStringPrefs(getContext(), "h_city", "");


        RequestParameters rps = new RequestParameters();
        rps.put("flag", "launch");
        rps.put("pro", pro);
        rps.put("city", city);
        hd.httpData("启动广告", AD_URL,
                rps, false, false);
        hd.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String result) {
                try {
                    JSONObject jb = new JSONObject(result);
                    JSONArray data = jb.getJSONArray("data");
                    // With an ad, navigation happens at once and carries the ad fields. With no
                    // ad, an ad lacking a field, or on a failed request, it waits 2 seconds before
                    // opening the main screen.
                    if (data != null && data.length() > 0) {
                        JSONObject jo = data.getJSONObject(0);
                        JSONArray pic = jo.getJSONArray("pic");
                        // A missing later field throws JSONException after img may already be set,
                        // so the catch resets img to keep gotoMainActivity from opening the ad
                        // screen with partial data.
                        img = pic.getString(0);
                        tag = jo.getString("tag");
                        inner_link = jo.getString("inner_link");
                        outside_link = jo.getString("outside_link");
                        handler.sendEmptyMessage(1001);
                    } else {
                        handler.sendEmptyMessageDelayed(1001, 2000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    img = "";
                    handler.sendEmptyMessageDelayed(1001, 2000);
                }
            }

            @Override
            public void httpNo(String result) {
                handler.sendEmptyMessageDelayed(1001, 2000);
            }
        });

    }

    private void test() {
        HttpData hd = new HttpData(this);
        hd.httpData("测试",
                "http://test.example/public/index.php/uapi/v3/question/showall"
                , null);
    }


    // 关闭 Android P 上的非 SDK 接口警告弹窗
    private void closeAndroidPDialog() {
        try {
            // Each lookup sits in its own try block, so a failure in the first does not stop the
            // second; errors are only printed.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the current ActivityThread by reflection and sets its mHiddenApiWarningShown
            // field to true on that instance.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Time of the last back press that showed the exit hint; 0 means the first press always shows
     * the hint.
     */
    private long back_time = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long time = System.currentTimeMillis();

            // Example: presses at t and t+1500 ms exit; presses at t and t+2500 ms show the hint
            // again and restart the 2-second window from the second press.
            if (time - back_time > 2000) {
                back_time = time;
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
        }
        return false;

    }
}
