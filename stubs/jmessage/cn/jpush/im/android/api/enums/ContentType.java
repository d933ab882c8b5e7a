// Stand-in for JMessage's ContentType: the kind of a message body (msg_type in the message JSON).
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, voice, video
}
