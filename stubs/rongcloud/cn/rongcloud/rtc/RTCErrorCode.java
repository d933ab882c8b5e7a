// Stand-in for RongCloud RTC's RTCErrorCode: an error of a room call (the stand-in never fails).
package cn.rongcloud.rtc;

public class RTCErrorCode {
}
