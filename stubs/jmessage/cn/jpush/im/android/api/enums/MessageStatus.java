// Stand-in for JMessage's MessageStatus: where a message stands (made, sent, failed to send, received).
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
    created, send_success, send_fail, receive_success
}
