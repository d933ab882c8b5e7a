// Stand-in for RongCloud RTC's RongRTCCapture: camera, microphone and speaker controls that do nothing (no media here).
package cn.rongcloud.rtc.stream.local;

import cn.rongcloud.rtc.engine.view.RongRTCVideoView;

public class RongRTCCapture {
    private static final RongRTCCapture INSTANCE = new RongRTCCapture();

    public static RongRTCCapture getInstance() {
        return INSTANCE;
    }

    public void setRongRTCVideoView(RongRTCVideoView view) {
    }

    public void startCameraCapture() {
    }

    public void setEnableSpeakerphone(boolean enable) {
    }

    public void muteMicrophone(boolean mute) {
    }

    public void switchCamera() {
    }
}
