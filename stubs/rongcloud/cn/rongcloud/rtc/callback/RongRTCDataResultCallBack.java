// Stand-in for RongCloud RTC's RongRTCDataResultCallBack: a room call's result carrying data.
package cn.rongcloud.rtc.callback;

import cn.rongcloud.rtc.RTCErrorCode;

public abstract class RongRTCDataResultCallBack<T> {
    public abstract void onSuccess(T data);

    public abstract void onFailed(RTCErrorCode errorCode);
}
