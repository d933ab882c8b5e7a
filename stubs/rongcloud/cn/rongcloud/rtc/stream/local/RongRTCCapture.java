// Stand-in for RongCloud RTC's RongRTCCapture: keeps the local view; camera, microphone and speaker controls do nothing (no media here).
package cn.rongcloud.rtc.stream.local;

import cn.rongcloud.rtc.engine.view.RongRTCVideoView;

public class RongRTCCapture {
    private static final RongRTCCapture INSTANCE = new RongRTCCapture();
    private RongRTCVideoView view;

    public static RongRTCCapture getInstance() {
        return INSTANCE;
    }

    public void setRongRTCVideoView(RongRTCVideoView view) {
        this.view = view;
    }

    /** Stand-in: the view set for the local camera. */
    public RongRTCVideoView getLocalView() {
        return view;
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
