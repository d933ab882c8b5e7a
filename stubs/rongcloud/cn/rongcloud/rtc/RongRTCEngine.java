// Stand-in for RongCloud RTC's RongRTCEngine: no media service here; joining a room succeeds with only the local user in it,
// and leaving succeeds; callbacks come on the main thread.
package cn.rongcloud.rtc;

import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rtc.callback.JoinRoomUICallBack;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.room.RongRTCRoom;

import java.util.HashSet;
import java.util.Set;

public class RongRTCEngine {
    private static final RongRTCEngine INSTANCE = new RongRTCEngine();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Stand-in: the rooms this device is in (joinRoom adds, quitRoom removes). */
    public static final Set<String> ROOMS = new HashSet<>();

    public static RongRTCEngine getInstance() {
        return INSTANCE;
    }

    public void joinRoom(String roomId, JoinRoomUICallBack callBack) {
        ROOMS.add(roomId);
        callBack.onSuccess(new RongRTCRoom(roomId));
    }

    public void quitRoom(String roomId, RongRTCResultUICallBack callBack) {
        ROOMS.remove(roomId);
        succeed(callBack);
    }

    /** Reports success of a stand-in call on the main thread. */
    public static void succeed(final RongRTCResultUICallBack callBack) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onUiSuccess();
            }
        });
    }
}
