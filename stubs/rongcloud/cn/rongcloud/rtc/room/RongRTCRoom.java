// Stand-in for RongCloud RTC's RongRTCRoom: a joined room holding only the local user, no remote users and no attributes.
package cn.rongcloud.rtc.room;

import cn.rongcloud.rtc.callback.RongRTCDataResultCallBack;
import cn.rongcloud.rtc.events.RongRTCEventsListener;
import cn.rongcloud.rtc.user.RongRTCLocalUser;
import cn.rongcloud.rtc.user.RongRTCRemoteUser;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongRTCRoom {
    private final String roomId;
    private final RongRTCLocalUser localUser = new RongRTCLocalUser();

    public RongRTCRoom(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public RongRTCLocalUser getLocalUser() {
        return localUser;
    }

    public Map<String, RongRTCRemoteUser> getRemoteUsers() {
        return new HashMap<>();
    }

    public void getRoomAttributes(List<String> keys, final RongRTCDataResultCallBack<Map<String, String>> callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new HashMap<String, String>());
            }
        });
    }

    /** No events happen in a room with only the local user. */
    public void registerEventsListener(RongRTCEventsListener listener) {
    }

    public void unRegisterEventsListener(RongRTCEventsListener listener) {
    }
}
