// Stand-in for RongCloud RTC's RongRTCAVInputStream: a remote user's stream (never present with the stand-in).
package cn.rongcloud.rtc.stream.remote;

import cn.rongcloud.rtc.engine.view.RongRTCVideoView;
import cn.rongcloud.rtc.stream.MediaType;

public class RongRTCAVInputStream {
    private final MediaType mediaType;
    private final String userId;

    public RongRTCAVInputStream(MediaType mediaType, String userId) {
        this.mediaType = mediaType;
        this.userId = userId;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getUserId() {
        return userId;
    }

    public void setRongRTCVideoView(RongRTCVideoView view) {
    }
}
