// Stand-in for JMessage's BasicCallback: the result of an IM call (0 is success), given on the main thread.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
