/*
 * Runs a six-seat video room. It reads the user id, token and room id from the launching Intent,
 * loads six display names over HTTP, and joins an RTC room. It then captures and publishes the
 * local camera and binds each participant's video to one of six fixed views, picked by the last
 * decimal digit of their numeric user id. Network callbacks pass work to the main-thread Handler:
 * message 1001 fills the name labels, 1002 applies microphone status, and 2001 reposts itself
 * every 2000 ms to bind remote users whose seat is still unbound. drawnFlags, names and list are
 * shared between those callbacks and the Handler.
 */
package com.w2893097678.zaz.main.activity.message.court;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.callback.JoinRoomUICallBack;
import cn.rongcloud.rtc.callback.RongRTCDataResultCallBack;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.engine.view.RongRTCVideoView;
import cn.rongcloud.rtc.events.RongRTCEventsListener;
import cn.rongcloud.rtc.room.RongRTCRoom;
import cn.rongcloud.rtc.stream.MediaType;
import cn.rongcloud.rtc.stream.local.RongRTCCapture;
import cn.rongcloud.rtc.stream.remote.RongRTCAVInputStream;
import cn.rongcloud.rtc.user.RongRTCLocalUser;
import cn.rongcloud.rtc.user.RongRTCRemoteUser;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.service.MainService;
import com.w2893097678.zaz.utils.NavigationSetUtil;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to room events and handles clicks on the back, hang-up and camera-switch buttons.
 */
public class CourtActivity extends BaseActivity implements RongRTCEventsListener, View.OnClickListener {

    /**
     * Seat views; their order is the seat index shared by videoViews, imageViews, drawnFlags and
     * names.
     */
    private RongRTCVideoView ivSpz, ivSjy, ivYg, ivYgl, ivBg, ivBgl;
    private TextView tvSpz, tvSjy, tvYg, tvYgl, tvBg, tvBgl, tvSpzName, tvSjyName, tvYgName, tvYglName, tvBgName, tvBglName;
    private ImageView ivBack, ivGua, ivChange, ivSpzSound, ivSjySound, ivYgSound, ivYglSound, ivBgSound, ivBglSound;
    private TextView tvTitle;

    private String userId;
    /**
     * One flag per seat. getRongVideoView sets it when it hands out that seat's view, onUserLeft
     * clears it, and addView rebinds users whose flag is still false.
     */
    private boolean[] drawnFlags = {false, false, false, false, false, false};
    private String token;
    /**
     * Seat index is the last digit of the user id minus one, e.g. id "23" gives digit 3, index 2,
     * ivYg and ivYgSound.
     */
    private RongRTCVideoView[] videoViews;
    private ImageView[] imageViews;
    private String roomId;
    /**
     * Filled in seat order by the HTTP response and null until it arrives; onUserJoined and
     * onUserLeft index into it.
     */
    private String[] names;
    /**
     * The whole array is requested by askPermissions when joining the room throws.
     */
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
    };

    /**
     * uid/status pairs parsed from the room attribute "extra"; getStatus refills it and setStatus
     * reads it on the main thread.
     */
    private List<Map<String, String>> list = new ArrayList<>();

    /**
     * Empty; the layout is set directly in onCreate instead.
     */
    @Override
    protected void setMyContentView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this, true);
        setContentView(R.layout.activity_court);
        // Keeps the display awake for the length of the call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initIntent must come before joinRoom, which needs roomId and userId. initView must come
        // before httpData and joinRoom, whose callbacks use the views and size names by
        // videoViews.length.
        initIntent();
        initView();
        initClick();
        httpData();
        joinRoom();
    }

    @SuppressLint("NewApi")
    private void initView() {
        ivSpz = (RongRTCVideoView) findViewById(R.id.iv_spz);
        ivSjy = (RongRTCVideoView) findViewById(R.id.iv_sjy);
        ivYg = (RongRTCVideoView) findViewById(R.id.iv_yg);
        ivYgl = (RongRTCVideoView) findViewById(R.id.iv_ygl);
        ivBg = (RongRTCVideoView) findViewById(R.id.iv_bg);
        ivBgl = (RongRTCVideoView) findViewById(R.id.iv_bgl);

        tvSpz = (TextView) findViewById(R.id.tv_spz);
        tvSpzName = (TextView) findViewById(R.id.tv_spz_name);
        tvSjy = (TextView) findViewById(R.id.tv_sjy);
        tvSjyName = (TextView) findViewById(R.id.tv_sjy_name);
        tvYg = (TextView) findViewById(R.id.tv_yg);
        tvYgName = (TextView) findViewById(R.id.tv_yg_name);
        tvYgl = (TextView) findViewById(R.id.tv_ygl);
        tvYglName = (TextView) findViewById(R.id.tv_ygl_name);
        tvBg = (TextView) findViewById(R.id.tv_bg);
        tvBgName = (TextView) findViewById(R.id.tv_bg_name);
        tvBgl = (TextView) findViewById(R.id.tv_bgl);
        tvBglName = (TextView) findViewById(R.id.tv_bgl_name);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivGua = (ImageView) findViewById(R.id.iv_gua);
        ivChange = (ImageView) findViewById(R.id.iv_change);
        ivSpzSound = (ImageView) findViewById(R.id.iv_spz_sound);
        ivSjySound = (ImageView) findViewById(R.id.iv_sjy_sound);
        ivYgSound = (ImageView) findViewById(R.id.iv_yg_sound);
        ivYglSound = (ImageView) findViewById(R.id.iv_ygl_sound);
        ivBgSound = (ImageView) findViewById(R.id.iv_bg_sound);
        ivBglSound = (ImageView) findViewById(R.id.iv_bgl_sound);

        tvTitle.setText("模拟法庭");

        videoViews = new RongRTCVideoView[]{ivSpz, ivSjy, ivYg, ivYgl, ivBg, ivBgl};
        imageViews = new ImageView[]{ivSpzSound, ivSjySound, ivYgSound, ivYglSound, ivBgSound, ivBglSound};
        // Any of the three connection states below closes the screen; onDestroy replaces this
        // listener with null.
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                switch (connectionStatus) {
                    //当前用户断开连接
                    case DISCONNECTED:
                        Logger.e(" 断开连接  ");
                        finish();
                        break;
                    //网络不可用
                    case NETWORK_UNAVAILABLE:
                        Logger.e(" 网络不可用  ");
                        finish();
                        break;
                    //当前用户账户在其他设备登录，本机会被踢掉线
                    case KICKED_OFFLINE_BY_OTHER_CLIENT:
                        Logger.e(" 用户账户在其他设备登录，本机会被踢掉线  ");
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Any missing extra stays null. userId is later parsed as an int and compared with equals in
     * setStatus.
     */
    private void initIntent() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        token = intent.getStringExtra("token");
        roomId = intent.getStringExtra("fjh");
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
        ivGua.setOnClickListener(this);
        ivChange.setOnClickListener(this);
    }

    /**
     * Back and hang-up behave the same: leave the room, then close. The change button switches the
     * local capture's camera.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                quit();
                finish();
                break;
            case R.id.iv_gua:
                quit();
                finish();
                break;
            case R.id.iv_change:
                RongRTCCapture.getInstance().switchCamera();
                break;
            default:
                break;
        }
    }

    /**
     * 加入房间并获取房间信息
     */
    private void joinRoom() {
        // On success the room and local user are stored first, because every later helper returns
        // early while they are null. After that come the local preview, capture, event listener,
        // existing remote views, subscriptions, publishing and microphone status.
        try {
            Logger.e(" 房间号 " + roomId);
            RongRTCEngine.getInstance().joinRoom(roomId, new JoinRoomUICallBack() {
                @Override
                protected void onUiSuccess(RongRTCRoom rongRTCRoom) {
                    mRongRTCRoom = rongRTCRoom;
                    mLocalUser = mRongRTCRoom.getLocalUser();
                    // Claims and marks this user's own seat view as the local preview.
                    RongRTCCapture.getInstance().setRongRTCVideoView(getRongVideoView(userId));
                    RongRTCCapture.getInstance().startCameraCapture();
                    setEventListener();
                    addRemoteUsersView();
                    subscribeAll();
                    publishDefaultStream();
                    getStatus();
                    RongRTCCapture.getInstance().setEnableSpeakerphone(true);//默认开启扬声器
                }

                @Override
                protected void onUiFailed(RTCErrorCode errorCode) {
                    // Only logged. mRongRTCRoom stays null, so the room helpers and quit do
                    // nothing afterwards.
                    Logger.e("  进入房间失败 ");
                }
            });
        } catch (RuntimeException e) {
            // A RuntimeException from joinRoom is handled as missing permissions: request them,
            // show a toast and close.
            askPermissions();
            showToast("请开启相机、录音、存储以及获取手机信息等权限", true);
            finish();
        }
    }

    private void askPermissions() {
        // For each permission not yet granted, the full array is requested with code 200 through
        // the activity returned by MainService.
        for (int r = 0; r < permissions.length; r++) {
            if (ContextCompat.checkSelfPermission(CourtActivity.this, permissions[r]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        MainService.getMainActivity(), permissions, 200);
            }
        }
    }

    /**
     * 获取已定义的控件
     */
    private RongRTCVideoView getRongVideoView(String id) {
        try {
            // A null, non-numeric or negative id, or a last digit of 0, 7, 8 or 9, ends at the
            // final return null. For example, "15" gives 5, marks drawnFlags[4] and returns ivBg.
            int iid = Integer.valueOf(id);
            switch (iid % 10) {
                case 1:
                    drawnFlags[0] = true;
                    return ivSpz;
                case 2:
                    drawnFlags[1] = true;
                    return ivSjy;
                case 3:
                    drawnFlags[2] = true;
                    return ivYg;
                case 4:
                    drawnFlags[3] = true;
                    return ivYgl;
                case 5:
                    drawnFlags[4] = true;
                    return ivBg;
                case 6:
                    drawnFlags[5] = true;
                    return ivBgl;
            }
        } catch (RuntimeException e) {

        }
        // Callers pass this straight to setRongRTCVideoView or call methods on it, so an unmatched
        // id reaches them as null.
        return null;
    }

    /**
     * 获取状态
     */
    private void getStatus() {
        // The parsed result goes through handler message 1002, so the icons are changed only in
        // handleMessage.
        mRongRTCRoom.getRoomAttributes(null, new RongRTCDataResultCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> attributes) {
                Logger.e(" 消息房间属性  " + attributes.toString());
                String extra = attributes.get("extra");
                // Skips parsing when "extra" is missing, empty, or the literal text "null".
                if (extra != null && extra.length() != 0 && !extra.equals("null")) {
                    try {
                        JSONArray jsonArray = new JSONArray(extra);
                        // Cleared only after the array parses. If an element lacks "uid" or
                        // "status", the list stays partly filled and 1002 is not sent.
                        list.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            String id = json.getString("uid");
                            String status = json.getString("status");

                            Map<String, String> map = new HashMap<>();
                            map.put("uid", id);
                            map.put("status", status);
                            list.add(map);
                        }
                        handler.sendEmptyMessage(1002);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
            }
        });
    }

    /**
     * 设置状态
     */
    private void setStatus() {
        // Status "0" shows the sound-on icon and background; any other value shows the off pair.
        // The local microphone follows only the entry whose uid equals userId. For example, uid
        // "34" with status "1" sets ivYglSound to off.
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            String id = map.get("uid");
            String status = map.get("status");

            int iid = Integer.valueOf(id);
            iid = (iid % 10) - 1;
            // Drops uids whose last digit is 0, 7, 8 or 9, since those give an index outside 0..5.
            if (iid >= 0 && iid < imageViews.length) {
                if (status.equals("0")) {
                    //开启状态
                    imageViews[iid].setImageResource(R.mipmap.court_sound_on_3);
                    imageViews[iid].setBackgroundResource(R.drawable.shape_court_bn_3);
                    if (userId.equals(id)) {
                        //控制自己的输出
                        RongRTCCapture.getInstance().muteMicrophone(false);
                    }

                } else {
                    //关闭状态
                    imageViews[iid].setImageResource(R.mipmap.court_sound_off_3);
                    imageViews[iid].setBackgroundResource(R.drawable.shape_court_write_bn_3);
                    if (userId.equals(id)) {
                        //控制自己的输出
                        RongRTCCapture.getInstance().muteMicrophone(true);
                    }
                }
            }
        }
    }

    /**
     * 为房间内已有的远端用户绑定视频控件
     */
    private void addRemoteUsersView() {
        // Binds only the video streams of users already in the room at join time; audio streams
        // are left alone.
        if (mRongRTCRoom != null) {
            Collection<RongRTCRemoteUser> remoteUsers = mRongRTCRoom.getRemoteUsers().values();

            for (RongRTCRemoteUser user : remoteUsers) {
                String userId = user.getUserId();
                Logger.e("  userId  " + userId);
                List<RongRTCAVInputStream> inputStreams = user.getRemoteAVStreams();
                for (RongRTCAVInputStream inputStream : inputStreams) {
                    if (inputStream.getMediaType() == MediaType.VIDEO) {
                        inputStream.setRongRTCVideoView(getRongVideoView(userId));
                    }
                }
            }
        }

    }

    /**
     * 加载成功后，再次过来加载视频控件
     */
    private void addView() {
        // Run by the 2001 poll. It finds remote users whose seat flag is still false, binds their
        // video streams, and then subscribes again.
        if (mRongRTCRoom != null) {
            Collection<RongRTCRemoteUser> remoteUsers = mRongRTCRoom.getRemoteUsers().values();
            for (RongRTCRemoteUser user : remoteUsers) {
                String userId = user.getUserId();
                Logger.e("  userId  " + userId);
                try {
                    int iid = Integer.valueOf(userId);
                    iid = (iid % 10) - 1;
                    // A last digit of 0 gives -1, and drawnFlags[-1] throws
                    // ArrayIndexOutOfBoundsException. The catch below absorbs it, so such users
                    // are skipped.
                    if (iid < drawnFlags.length) {
                        if (!drawnFlags[iid]) {
                            Logger.e("  监听到有未绘制的ID  userId  " + userId);
                            List<RongRTCAVInputStream> inputStreams = user.getRemoteAVStreams();
                            for (RongRTCAVInputStream inputStream : inputStreams) {
                                if (inputStream.getMediaType() == MediaType.VIDEO) {
                                    Logger.e("  添加未绘制的控件 " + userId);
                                    inputStream.setRongRTCVideoView(getRongVideoView(userId));
                                }
                            }
                            // subscribeAll subscribes every remote user again, not only the one
                            // just bound.
                            subscribeAll();
                        }
                    }
                } catch (RuntimeException e) {

                }

            }
        }
    }

    /**
     * 订阅资源
     */
    private void subscribeAll() {
        // Subscribes to all streams of every remote user except the one with id "0".
        if (mRongRTCRoom != null) {
            Collection<RongRTCRemoteUser> remoteUsers = mRongRTCRoom.getRemoteUsers().values();
            for (final RongRTCRemoteUser remoteUser : remoteUsers) {
                String userId = remoteUser.getUserId();
                if (userId.equals("0")) {
                    Logger.e("  userId=0返回  ");
                    continue;
                }
                Logger.e(" 订阅资源ID=  " + userId);
                remoteUser.subscribeAvStream(remoteUser.getRemoteAVStreams(),
                        new RongRTCResultUICallBack() {
                            @Override
                            public void onUiSuccess() {
                                Logger.e(" 视频订阅成功ID  " + remoteUser.getUserId());
                                Logger.e("视频 订阅资源成功  ");
                            }

                            @Override
                            public void onUiFailed(RTCErrorCode errorCode) {
                                Logger.e(" 视频订阅失败ID  " + remoteUser.getUserId());
                                Logger.e("视频 订阅资源失败  " + errorCode.toString());
                                // Each failed user produces its own toast.
                                showToast("订阅资料失败，请注意检查您的网络状态");
                            }
                        });
            }
        }
    }

    /**
     * 发布资源
     */
    private void publishDefaultStream() {
        // Publishes the local default audio/video stream; does nothing if joining never succeeded.
        if (mLocalUser != null) {
            mLocalUser.publishDefaultAVStream(new RongRTCResultUICallBack() {
                @Override
                public void onUiSuccess() {
                    Logger.e("  发布资源成功  ");
                }

                @Override
                public void onUiFailed(RTCErrorCode errorCode) {
                    Logger.e("  发布资源失败  ");
                }
            });
        }
    }

    /**
     * 注册事件监听
     */
    private void setEventListener() {
        if (mRongRTCRoom != null) {
            // Routes the room events to the listener methods below; removeListener undoes it in
            // onStop.
            mRongRTCRoom.registerEventsListener(this);
        }
    }


    /**
     * 移除事件监听
     */
    private void removeListener() {
        if (mRongRTCRoom != null) {
            mRongRTCRoom.unRegisterEventsListener(this);


        }
    }

    /**
     * The response is expected to hold a "data" array whose first element has six objects, each
     * with "username". A missing key throws JSONException, which is printed, and the labels stay
     * unchanged.
     */
    private void httpData() {
        HttpData httpData = new HttpData(this);
        httpData.httpData("获取模拟法庭信息", DATA_URL, httpData.uploadData(), false, false);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject json0 = jsonArray.getJSONObject(0);
                        JSONObject yg = json0.getJSONObject("yg");
                        JSONObject bg = json0.getJSONObject("bg");
                        JSONObject ygls = json0.getJSONObject("ygls");
                        JSONObject bgls = json0.getJSONObject("bgls");
                        JSONObject spz = json0.getJSONObject("spz");
                        JSONObject sjy = json0.getJSONObject("sjy");

                        // Created before the reads, so a throw partway leaves a non-null array
                        // with trailing nulls.
                        names = new String[videoViews.length];
                        names[0] = spz.getString("username");
                        names[1] = sjy.getString("username");
                        names[2] = yg.getString("username");
                        names[3] = ygls.getString("username");
                        names[4] = bg.getString("username");
                        names[5] = bgls.getString("username");
                        // Label updates are passed to the Handler.
                        handler.sendEmptyMessage(1001);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpNo(String response) {
            }
        });
    }


    /**
     * Endpoint queried by httpData for the six names.
     */
    private String DATA_URL = "https://court-api.example/public/index.php/uapi/v3/home/getallmsg";

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper and
     * may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                tvSpzName.setText(names[0]);
                tvSjyName.setText(names[1]);
                tvYgName.setText(names[2]);
                tvYglName.setText(names[3]);
                tvBgName.setText(names[4]);
                tvBglName.setText(names[5]);
            } else if (msg.what == 1002) {
                setStatus();
            } else if (msg.what == 2001) {
                // Reposting before addView keeps the 2000 ms poll going until onStop removes the
                // messages.
                handler.sendEmptyMessageDelayed(2001, 2000);
                addView();
            }
        }
    };


    @Override
    protected void onStart() {
        super.onStart();
        // Starts the poll each time the screen becomes visible.
        handler.sendEmptyMessage(2001);
    }


    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(null);
        // Removes every pending message and callback, including the 2001 poll.
        handler.removeCallbacksAndMessages(null);
        handler.removeMessages(2001);


        // Stopping the screen ends the session. It unregisters events, leaves the room by the
        // Intent's room id, asks MainService's message activity to reload with initData, and
        // finishes.
        removeListener();
        RongRTCEngine.getInstance().quitRoom(roomId, new RongRTCResultUICallBack() {
            @Override
            public void onUiSuccess() {

            }

            @Override
            public void onUiFailed(RTCErrorCode errorCode) {

            }
        });

        MainService.getMessageActivity().initData();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the connection listener set in initView, so it no longer finishes this
        // activity.
        RongIMClient.setConnectionStatusListener(null);
    }

    /**
     * 远端用户发布资源
     */
    @Override
    public void onRemoteUserPublishResource(RongRTCRemoteUser rongRTCRemoteUser, List<RongRTCAVInputStream> list) {

    }

    @Override
    public void onRemoteUserAudioStreamMute(RongRTCRemoteUser rongRTCRemoteUser, RongRTCAVInputStream rongRTCAVInputStream, boolean b) {

    }

    @Override
    public void onRemoteUserVideoStreamEnabled(RongRTCRemoteUser rongRTCRemoteUser, RongRTCAVInputStream rongRTCAVInputStream, boolean b) {

    }

    /**
     * 远端用户取消发布资源时，重新绑定并订阅其视频流
     */
    @Override
    public void onRemoteUserUnPublishResource(RongRTCRemoteUser rongRTCRemoteUser, List<RongRTCAVInputStream> list) {
        // Binds the user's video streams to the seat view chosen by each stream's user id, then
        // subscribes to all that user's streams.
        Logger.e(" 有人进入  ");
        //下面是将用户的视频流和展示该流的view关联起来

        for (RongRTCAVInputStream inputStream : rongRTCRemoteUser.getRemoteAVStreams()) {
            if (inputStream.getMediaType() == MediaType.VIDEO) {
                Logger.e(" 加载后进入的视频  ");
                inputStream.setRongRTCVideoView(getRongVideoView(inputStream.getUserId()));
            }
        }
        rongRTCRemoteUser.subscribeAvStream(rongRTCRemoteUser.getRemoteAVStreams(),
                new RongRTCResultUICallBack() {
                    @Override
                    public void onUiSuccess() {
                        Logger.e("   订阅成功  ");
                    }

                    @Override
                    public void onUiFailed(RTCErrorCode errorCode) {
                        Logger.e("   订阅失败    " + errorCode.toString());
                    }
                });
    }

    /**
     * 有人进入房间，提示其姓名
     */
    @Override
    public void onUserJoined(RongRTCRemoteUser rongRTCRemoteUser) {
        // Shows the joining user's name. If names is still null, the NullPointerException is
        // absorbed by the catch, as is an index of -1 from a last digit of 0.
        String userId = rongRTCRemoteUser.getUserId();
        try {
            int id = Integer.valueOf(userId);
            id = (id % 10) - 1;
            if (id < names.length) {
                showToast(names[id] + "进入法庭");
                Logger.e(" 有人进入  ");
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * 有人退出房间
     */
    @Override
    public void onUserLeft(RongRTCRemoteUser rongRTCRemoteUser) {
        // Clears, releases and pauses the leaving user's seat view. It then resets the seat flag
        // that getRongVideoView had just set, so addView can bind the seat again if they rejoin.
        String userId = rongRTCRemoteUser.getUserId();
        try {
            int id = Integer.valueOf(userId);
            id = (id % 10) - 1;
            if (id < names.length) {
                showToast(names[id] + "退出法庭");
                RongRTCVideoView video = getRongVideoView(userId);
                video.clearScreen();
                video.release();
                video.pauseVideo();
                // Must follow getRongVideoView, which sets this same flag to true.
                drawnFlags[id] = false;
            }
        } catch (RuntimeException e) {
        }
    }

    @Override
    public void onUserOffline(RongRTCRemoteUser rongRTCRemoteUser) {

    }

    @Override
    public void onVideoTrackAdd(String s, String s1) {

    }

    @Override
    public void onFirstFrameDraw(String s, String s1) {

    }

    @Override
    public void onLeaveRoom() {

    }

    /**
     * 接收到状态消息
     */
    @Override
    public void onReceiveMessage(io.rong.imlib.model.Message message) {
        // Every incoming message reloads the room attributes and therefore the microphone icons.
        Logger.e("  接收消息  " + message.toString());
        getStatus();
    }

    @Override
    public void onBackPressed() {
        // Leaves the room before the default back handling closes the screen.
        quit();
        super.onBackPressed();
    }

    private void quit() {
        // Uses the room's own id, unlike onStop, which uses the id from the Intent. Runtime errors
        // are ignored.
        try {
            if (mRongRTCRoom != null) {
                RongRTCEngine.getInstance().quitRoom(mRongRTCRoom.getRoomId(), new RongRTCResultUICallBack() {
                    @Override
                    public void onUiSuccess() {

                    }

                    @Override
                    public void onUiFailed(RTCErrorCode errorCode) {

                    }
                });
            }
        } catch (RuntimeException r) {

        }
    }


    /**
     * Set only in the join success callback; null means the room was not joined.
     */
    private RongRTCRoom mRongRTCRoom;
    private RongRTCLocalUser mLocalUser;
    private String joinId = "";

    /**
     * Gives a view a rounded-rectangle outline with radius mRadius, sized to the part of the view
     * that is visible on screen.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public class TextureVideoViewOutlineProvider extends ViewOutlineProvider {

        private float mRadius;

        public TextureVideoViewOutlineProvider(float radius) {
            mRadius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            // The global visible rect is in screen coordinates, so only its size is kept and it is
            // moved to the origin. For example, (100,200)-(400,500) becomes (0,0,300,300).
            view.getGlobalVisibleRect(rect);
            int leftMargin = 0;
            int topMargin = 0;
            Rect selfRect = new Rect(leftMargin, topMargin,
                    rect.right - rect.left - leftMargin, rect.bottom - rect.top - topMargin);
            outline.setRoundRect(selfRect, mRadius);
        }
    }
}
