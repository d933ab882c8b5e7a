// Stand-in for RongCloud RTC's RongRTCLocalUser: publishing the default audio/video stream succeeds (nothing is sent).
package cn.rongcloud.rtc.user;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;

public class RongRTCLocalUser {
    public void publishDefaultAVStream(RongRTCResultUICallBack callBack) {
        RongRTCEngine.succeed(callBack);
    }
}
