// Stand-in for RongCloud RTC's RongRTCVideoView: an empty FrameLayout where a video would be drawn; no media here.
package cn.rongcloud.rtc.engine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RongRTCVideoView extends FrameLayout {
    public RongRTCVideoView(Context context) {
        super(context);
    }

    public RongRTCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearScreen() {
    }

    public void release() {
    }

    public void pauseVideo() {
    }
}
