/*
 * Generic callback with a typed success result, two string-message failure paths and a completion
 * signal.
 */
package com.w2893097678.zaz.base.callback;

public interface BaseCallback<T> {

    public void onSuccess(T data);

    public void onFailure(String msg);

    public void onError(String msg);

    public void onComplete();

}
