// Stand-in for RongCloud RTC's BuildInfo: the permissions a call needs.
package cn.rongcloud.rtc.core.voiceengine;

import android.Manifest;

public class BuildInfo {
    public static final String[] MANDATORY_PERMISSIONS = {
            Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA, Manifest.permission.INTERNET};
}
