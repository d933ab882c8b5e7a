/*
 * Basic view operations a presenter may call: a toast, loading show and hide, error display and a
 * Context.
 */
package com.w2893097678.zaz.base.view;

import android.content.Context;

//基础功能
public interface BaseView {
    void showToast(String msg);

    Context getContext();

    void showLoading();

    void hideLoading();

    void showErr();

}
