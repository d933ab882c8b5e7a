// Stand-in for RongCloud RTC's JoinRoomUICallBack: the result of joining a room, handed to onUiSuccess on the main thread.
package cn.rongcloud.rtc.callback;

import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.room.RongRTCRoom;

public abstract class JoinRoomUICallBack {
    public void onSuccess(final RongRTCRoom room) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onUiSuccess(room);
            }
        });
    }

    protected abstract void onUiSuccess(RongRTCRoom room);

    protected abstract void onUiFailed(RTCErrorCode errorCode);
}
