// Stand-in for RongCloud RTC's RongRTCEventsListener: room events (none happen with only the local user).
package cn.rongcloud.rtc.events;

import cn.rongcloud.rtc.stream.remote.RongRTCAVInputStream;
import cn.rongcloud.rtc.user.RongRTCRemoteUser;

import java.util.List;

public interface RongRTCEventsListener {
    void onRemoteUserPublishResource(RongRTCRemoteUser user, List<RongRTCAVInputStream> streams);

    void onRemoteUserAudioStreamMute(RongRTCRemoteUser user, RongRTCAVInputStream stream, boolean mute);

    void onRemoteUserVideoStreamEnabled(RongRTCRemoteUser user, RongRTCAVInputStream stream, boolean enable);

    void onRemoteUserUnPublishResource(RongRTCRemoteUser user, List<RongRTCAVInputStream> streams);

    void onUserJoined(RongRTCRemoteUser user);

    void onUserLeft(RongRTCRemoteUser user);

    void onUserOffline(RongRTCRemoteUser user);

    void onVideoTrackAdd(String userId, String tag);

    void onFirstFrameDraw(String userId, String tag);

    void onLeaveRoom();

    void onReceiveMessage(io.rong.imlib.model.Message message);
}
