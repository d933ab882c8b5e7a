// Stand-in for RongCloud RTC's RongRTCResultUICallBack: the result of a room call, on the main thread.
package cn.rongcloud.rtc.callback;

import cn.rongcloud.rtc.RTCErrorCode;

public abstract class RongRTCResultUICallBack {
    public abstract void onUiSuccess();

    public abstract void onUiFailed(RTCErrorCode errorCode);
}
