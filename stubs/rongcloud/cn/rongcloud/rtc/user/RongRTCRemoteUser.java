// Stand-in for RongCloud RTC's RongRTCRemoteUser: another user in the room (never present with the stand-in).
package cn.rongcloud.rtc.user;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.stream.remote.RongRTCAVInputStream;

import java.util.ArrayList;
import java.util.List;

public class RongRTCRemoteUser {
    private final String userId;

    public RongRTCRemoteUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public List<RongRTCAVInputStream> getRemoteAVStreams() {
        return new ArrayList<>();
    }

    public void subscribeAvStream(List<RongRTCAVInputStream> streams, RongRTCResultUICallBack callBack) {
        RongRTCEngine.succeed(callBack);
    }
}
