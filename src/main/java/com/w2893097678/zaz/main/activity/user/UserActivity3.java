/*
 * Personal-center screen that shows the signed-in user's profile and sends taps on its rows to
 * other screens. During layout setup it reads a stored login flag. When logged in, it fetches the
 * profile over HTTP, caches each field in shared preferences, and posts message 1001 to a handler,
 * which fills the views from those preferences. While logged out, every tap except the scan icon
 * opens the login screen with request code 1000. The lawyer-side row either offers to launch that
 * installed package or asks the server for a download address and passes it, through message 1002,
 * to the main activity's down method.
 */
package com.w2893097678.zaz.main.activity.user;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.activity.LoginActivity;
import com.w2893097678.zaz.main.activity.home.yuanZhu.YZOrderActivity;
import com.w2893097678.zaz.main.service.MainService;
import com.w2893097678.zaz.upgrade.DownloadService;
import com.w2893097678.zaz.utils.SharedUtils;
import com.w2893097678.zaz.utils.TimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every row, the edit text and the scan icon, all registered
 * in initClick.
 */
public class UserActivity3 extends BaseActivity implements View.OnClickListener {

    private LinearLayout llOrderYz;//原主专线
    private LinearLayout llVip;//vip规则
    private LinearLayout llFabi;//法币规则
    private LinearLayout llWallet;//账户余额
    private LinearLayout llOrder;//我的订单
    private LinearLayout llCollection;//我的收藏
    private LinearLayout llSee;//我的关注
    private LinearLayout llHistory;//浏览历史
    private LinearLayout llExamine;//律师端
    private LinearLayout llLawyer;//我的律师
    private LinearLayout llSet;//设置
    private LinearLayout llLogin;//点击登录
    private TextView tvName;//昵称
    private TextView tvContent;//介绍
    private TextView tvFabi;//法币
    private TextView tvWallet;//余额
    private TextView tvEdit;//编辑
    private TextView tvTime;//vip到期日期
    private ImageView ivScan;//扫码
    private CircleImageView civPhoto;//头像
    /**
     * Profile endpoint queried by httpData. Its response must contain a data object whose fields
     * are all read with getString.
     */
    private String DATA_URL = "https://api.example/public/index.php/uapi/v4/member/index";
    /**
     * Written only by loginState and read by onClick to decide whether a tap is diverted to the
     * login screen.
     */
    private boolean isLogin;//是否登录

    @Override
    protected void setMyContentView() {
        // Hands this activity to MainService before the layout is inflated.
        MainService.setPersonalActivity(this);
        setContentView(R.layout.activity_user_3);
        // initView must run before initClick, because initClick and loginState both use the view
        // fields that initView looks up.
        initView();
        initClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
    }

    public void initView() {
        llVip = (LinearLayout) findViewById(R.id.ll_vip);
        llFabi = (LinearLayout) findViewById(R.id.ll_fabi);
        llWallet = (LinearLayout) findViewById(R.id.ll_wallet);
        llOrder = (LinearLayout) findViewById(R.id.ll_order);
        llOrderYz = (LinearLayout) findViewById(R.id.ll_order_yz);
        llCollection = (LinearLayout) findViewById(R.id.ll_collection);
        llSee = (LinearLayout) findViewById(R.id.ll_see);
        llHistory = (LinearLayout) findViewById(R.id.ll_history);
        llExamine = (LinearLayout) findViewById(R.id.ll_examine);
        llLawyer = (LinearLayout) findViewById(R.id.ll_lawyer);
        llSet = (LinearLayout) findViewById(R.id.ll_set);
        llLogin = (LinearLayout) findViewById(R.id.ll_login);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvFabi = (TextView) findViewById(R.id.tv_fabi);
        tvWallet = (TextView) findViewById(R.id.tv_wallet);
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvTime = (TextView) findViewById(R.id.tv_time);
        ivScan = (ImageView) findViewById(R.id.iv_scan);
        civPhoto = (CircleImageView) findViewById(R.id.civ_photo);
        // Runs after all lookups, because loginState writes to tvEdit, tvName, civPhoto and the
        // three text views.
        loginState();
    }

    private void initClick() {
        llLogin.setOnClickListener(this);
        llVip.setOnClickListener(this);
        llFabi.setOnClickListener(this);
        llWallet.setOnClickListener(this);
        llOrder.setOnClickListener(this);
        llOrderYz.setOnClickListener(this);
        llCollection.setOnClickListener(this);
        llSet.setOnClickListener(this);
        llSee.setOnClickListener(this);
        llHistory.setOnClickListener(this);
        llExamine.setOnClickListener(this);
        llLawyer.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        ivScan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //除扫码外，未登录时先跳转登录
        if (v.getId() != R.id.iv_scan) {

            if (!isLogin) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivityForResult(intent, 1000);
                return;
            }
        }
        switch (v.getId()) {
            // A logged-in tap on the login row has no action.
            case R.id.ll_login://点击登录
                break;
            case R.id.ll_vip://vip规则
                Intent intent = new Intent(getContext(), VipRuleActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_fabi://法币规则
                Intent intent1 = new Intent(getContext(), FabiRuleActivity.class);
                startActivity(intent1);
                break;
            case R.id.ll_wallet://账户余额
                Intent intent2 = new Intent(getContext(), AccountRechargeActivity.class);
                startActivity(intent2);
                break;
            case R.id.ll_order://我的订单
                Intent intent3 = new Intent(getContext(), OrderActivity3.class);
                startActivity(intent3);
                break;
            case R.id.ll_order_yz://原主专线订单
                Intent intent4 = new Intent(getContext(), YZOrderActivity.class);
                startActivity(intent4);
                break;
            case R.id.ll_collection://我的收藏
                Intent intent5 = new Intent(getContext(), MyCollectionActivity.class);
                startActivity(intent5);
                break;
            case R.id.ll_set://设置
                Intent intent6 = new Intent(getContext(), UserSetActivity3.class);
                startActivity(intent6);
                break;
            case R.id.ll_see://我的关注
                Intent intent7 = new Intent(getContext(), UserSeeActivity.class);
                startActivity(intent7);
                break;
            case R.id.ll_history://历史浏览
                Intent intent8 = new Intent(getContext(), HistoryActivity3.class);
                startActivity(intent8);
                break;
            // Leaves this app: it launches or offers to download a separate package instead of
            // opening a screen here.
            case R.id.ll_examine://律师端
                openLsdApp();
                break;
            case R.id.ll_lawyer://我的律师
                Intent intent10 = new Intent(getContext(), MyLawyerActivity.class);
                startActivity(intent10);
                break;
            case R.id.tv_edit://编辑
                Intent intent11 = new Intent(getContext(), EditActivity.class);
                startActivity(intent11);
                break;
            case R.id.iv_scan://扫码
                break;
        }
    }


    //登陆状态
    public void loginState() {
        // The stored value must equal exactly "login". Any other value, or a missing key, counts
        // as logged out.
        String state = SharedUtils.getStringPrefs(this, "login", "");
        if (state.equals("login")) {
            isLogin = true;
            tvEdit.setVisibility(View.VISIBLE);
            // The profile views are filled later, only when the fetch succeeds and message 1001
            // reaches the handler.
            httpData();
        } else {
            // The logged-out state shows a sign-in prompt and the launcher icon, and hides the VIP
            // expiry, coin, wallet and edit views.
            isLogin = false;
            tvName.setText("点击登录");
            civPhoto.setImageResource(R.mipmap.icon_langcher);
            tvTime.setVisibility(View.GONE);
            tvFabi.setVisibility(View.GONE);
            tvWallet.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
        }
    }

    //获取个人中心信息
    private void httpData() {
        HttpData httpData = new HttpData(this);
        httpData.httpData("个人中心", DATA_URL, httpData.uploadData(), false, false);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String json) {
                try {
                    // Every field is read with getString, so one missing key throws JSONException
                    // and skips the rest of the block. Nothing is cached, no message is sent, and
                    // the views stay as they were.
                    JSONObject obj0 = new JSONObject(json);
                    JSONObject obj1 = obj0.getJSONObject("data");
                    String nickname = obj1.getString("nickname");//昵称
                    String isvip = obj1.getString("isvip");//是否为VIP
                    String sex = obj1.getString("sex");
                    String vip_dietime = obj1.getString("vipdie_time");//VIP失效时间
                    String isfenpeilayer = obj1.getString("isfenpeilayer");
                    // The avatar address is the server base joined to the image path. For example,
                    // weburl "base/" plus face "a.png" gives "base/a.png".
                    String headportrait = obj1.getString("weburl") + obj1.getString("face");//头像
                    String coin = obj1.getString("coin");//法币
                    String wallet = obj1.getString("wallet");//钱包
                    String detail = obj1.getString("detail");//简介
                    // setUserData reads these same keys back, so the key names must match on both
                    // sides. Note that the expiry time is stored under vipDietime, not under its
                    // JSON name.
                    SharedUtils.setStringPrefs(getContext(), "nickname", nickname);
                    SharedUtils.setStringPrefs(getContext(), "isvip", isvip);
                    SharedUtils.setStringPrefs(getContext(), "sex", sex);
                    SharedUtils.setStringPrefs(getContext(), "vipDietime", vip_dietime);
                    SharedUtils.setStringPrefs(getContext(), "isfenpeilayer", isfenpeilayer);
                    SharedUtils.setStringPrefs(getContext(), "headportrait", headportrait);
                    SharedUtils.setStringPrefs(getContext(), "coin", coin);
                    SharedUtils.setStringPrefs(getContext(), "wallet", wallet);
                    SharedUtils.setStringPrefs(getContext(), "detail", detail);
                    // Does not touch the views here. Instead it posts 1001, so setUserData runs on
                    // the handler's thread, the main thread on which the activity created it.
                    handler.sendEmptyMessage(1001);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpNo(String json) {
            }
        });
    }

    //设置用户信息
    private void setUserData() {
        // Reads the values cached by httpData. Any key not yet written falls back to an empty
        // string.
        String name = SharedUtils.getStringPrefs(this, "nickname", "");
        String coin = SharedUtils.getStringPrefs(this, "coin", "");//法币
        String wallet = SharedUtils.getStringPrefs(this, "wallet", "");//余额
        String headportrait = SharedUtils.getStringPrefs(this, "headportrait", "");
        String vipDietime = SharedUtils.getStringPrefs(this, "vipDietime", "");
        String isvip = SharedUtils.getStringPrefs(this, "isvip", "");
        tvName.setText(name);//名字
        // Picasso loads the avatar from the cached address into the circular image view without
        // blocking this method.
        Picasso.with(this).load(headportrait).into(civPhoto);
        // Only the exact string "1" counts as VIP. In that case the stored expiry timestamp is
        // formatted as year-month-day and shown; otherwise the expiry line is hidden.
        if (isvip.equals("1")) {//1为已经是vip
            //vip到期时间
            String strTime = TimeUtil.getMyselfStrTime(vipDietime, "yyyy年MM月dd日");//转换时间戳
            tvTime.setText("有效期至：" + strTime);
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);//隐藏VIP到期时间
        }
        // The coin count gets a unit suffix and the balance gets a yuan prefix. For example, coin
        // "12" shows as 12枚 and wallet "3.50" shows as ￥3.50.
        tvFabi.setText(coin + "枚");
        tvFabi.setVisibility(View.VISIBLE);
        tvWallet.setText("￥" + wallet);
        tvWallet.setVisibility(View.VISIBLE);
    }

    /**
     * 打开律师端
     */
    private void openLsdApp() {
        // If the package is installed, it offers to launch it. Otherwise, on Android 6.0 and
        // later, it first calls permission() and then shows the download dialog without waiting
        // for the permission result.
        if (hasApplication(getContext(), "com.j545498442.nab")) {
            goLsdAppDialog();
        } else {
            Logger.e("没有该应用");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permission();
            }
            downLsdAppDialog();
        }
    }

    /**
     * 下载律师端dialog
     */
    private void downLsdAppDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("是否下载律师端");
        dialog.setPositiveButton("下载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLsdApp();
            }
        });
        dialog.setNegativeButton("取消", null);//null为取消dialog
        dialog.show();
    }

    /**
     * 下载律师端应用
     */
    private void downLsdApp() {
        // On Android 6.0 and later it asks for storage permissions through PermissionGen, then
        // requests the download address at once without waiting for the grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissiongen();
        }
        //请求接口，获取律师端下载地址
        httpDownKsdPathApp();
    }

    //需要上传的数据
    private RequestParameters uploadData() {
        // Separate from HttpData.uploadData, which the profile and logout requests use. Only
        // httpDownKsdPathApp sends this body, which holds a single flag parameter.
        RequestParameters data = new RequestParameters();
        data.put("flag", "android_lvs");
        return data;
    }

    /**
     * App版本接口
     */
    private String DOWN_PATH_URL = "https://api.example/public/index.php/uapi/v4/home/version";

    /**
     * App版本
     */
    private void httpDownKsdPathApp() {
        // Uses a shorter httpData overload than the profile request, with one boolean instead of
        // two.
        HttpData httpData = new HttpData(this);
        httpData.httpData("律师端下载", DOWN_PATH_URL, uploadData(), false);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String json) {
                try {
                    // Only the first element of the data array is used. An empty array or a
                    // missing download key throws JSONException, so path stays unset and message
                    // 1002 is never sent.
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray array = jsonObject.getJSONArray("data");
                    JSONObject version = array.getJSONObject(0);
                    // path is shared with the handler, which reads it on message 1002, so it must
                    // be assigned before the message is sent.
                    path = version.getString("download");
                    handler.sendEmptyMessage(1002);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpNo(String json) {
            }
        });
    }

    /**
     * Download address written by httpDownKsdPathApp and read by the handler when message 1002
     * arrives.
     */
    private String path;

    /**
     * Dispatches the two network results on the main thread. Message 1001 refreshes the profile
     * views from preferences. Message 1002 passes path to the down method of the main activity
     * held by MainService.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                setUserData();
            } else if (msg.what == 1002) {
                //下载律师端
                MainService.getMainActivity().down(path);
            }
        }
    };

    /**
     * Created in down. onDestroy uses it to unbind.
     */
    private ServiceConnection serviceConnection;
    /**
     * Set only when the service connects. onDestroy checks it to know whether a binding exists to
     * undo.
     */
    private DownloadService.DownloadBinder downloadBinder;

    //下载律师端应用
    private void down(final String url) {
        // Starts DownloadService so that it outlives the binding, then binds to it to get its
        // binder. One second later it starts the download if the binder has arrived; if not, it
        // only writes a log line.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                downloadBinder = (DownloadService.DownloadBinder) service;
                Logger.e(" componentName " + name);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // The intent is built from the main activity's context, not from this activity's.
        Intent intent = new Intent(MainService.getMainActivity().getContext(),
                DownloadService.class);
        //开启服务
        startService(intent);
        //绑定服务实现交互
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != downloadBinder) {
                    downloadBinder.startDownload(url);
                } else {
                    Logger.e("123");
                }
            }
        }, 1000);
    }

    /**
     * 判断是否存在该应用
     */
    public boolean hasApplication(Context context, String packageName) {
        // Walks every installed package and returns true on the first exact name match. If nothing
        // matches, including an empty list, it returns false.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            if (packageInfos.get(i).packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 跳转律师端dialog
     */
    private void goLsdAppDialog() {
        // On confirmation, asks the package manager for the package's launch intent and starts it.
        // Any RuntimeException thrown while starting is caught and logged.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否跳转律师端");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //跳转律师端
                try {
                    PackageManager pm = getContext().getPackageManager();
                    // This empty intent survives only if the lookup throws. If the lookup returns
                    // null, intent becomes null.
                    Intent intent = new Intent();
                    try {
                        String mPackName = "com.j545498442.nab";//要调用的包名
                        intent = pm.getLaunchIntentForPackage(mPackName);
                    } catch (Exception e) {
                        Logger.e(e.toString());
                    }
                    startActivity(intent);
                } catch (RuntimeException e) {
                    Logger.e("运行时异常打印：" + e.toString());
                }
            }
        });
        builder.setNegativeButton("否", null);//null为取消dialog
        builder.show();
    }

    /**
     * The install-packages permission is kept last so that permission() can drop it below Android
     * 8.0 by shortening its loop by one.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES};
    /**
     * Rebuilt on each permission() call with the entries that are not yet granted.
     */
    private List<String> mPermissionList = new ArrayList<>();

    /**
     * 权限
     */
    private boolean permission() {
        // Below Android 8.0, i is 1 and the loop checks indexes 0 and 1. From 8.0 on, i is 0 and
        // all three are checked. If any checked entry is missing, the whole permissions array is
        // requested with code 1555 and false is returned.
        mPermissionList.clear();
        int i = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            i = 0;
        }
        for (int n = 0; n < permissions.length - i; n++) {
            if (ContextCompat.checkSelfPermission(this, permissions[n])
                    != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[n]);
            }
        }
        if (mPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions, 1555);
            return false;
        } else {
            return true;
        }
    }

    /**
     * permissiongen权限
     */
    private void permissiongen() {
        // Requests read and write storage with request code 10000. getContext() must return an
        // Activity, or the cast throws.
        PermissionGen.with((Activity) getContext())
                .addRequestCode(10000)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unbinds only once a binder was received. Until down runs and the service connects,
        // serviceConnection may be null and nothing is bound.
        if (downloadBinder != null) {
            unbindService(serviceConnection);
        }
    }
}
