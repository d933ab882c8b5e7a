/*
 * FragmentActivity base supplying the BaseView callbacks that presenters report through: short or
 * long toasts, one loading dialog at a time, and a fixed API error toast.
 */
package com.w2893097678.zaz.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.view.BaseView;
import com.w2893097678.zaz.main.dialog.HttpLoading;

/**
 * Base of the app's screens. onCreate calls setMyContentView() and then init(savedInstanceState);
 * neither touches views here. Also supplies the BaseView methods to the screens that act as views.
 */
public abstract class BaseActivity extends FragmentActivity implements BaseView {
    /**
     * Non-null from showLoading until hideLoading. hideLoading resets it to null so the next
     * showLoading builds a fresh dialog.
     */
    private HttpLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView();
        init(savedInstanceState);
    }

    protected abstract void setMyContentView();

    /**
     * Empty by default, so a screen overrides it only if it needs setup after its content view is
     * set.
     */
    public void init(Bundle savedInstanceState) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showToast(String msg) {
        showToast(msg, false);
    }

    public void showToast(String msg, boolean isLong) {
        // isLong selects LENGTH_LONG, otherwise LENGTH_SHORT; the one-argument form always passes
        // false.
        Toast.makeText(this, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        // Repeated calls before hideLoading reuse the existing dialog instead of stacking a second
        // one.
        if (loading == null) loading = new HttpLoading(this);
    }

    @Override
    public void hideLoading() {
        if (loading != null) {
            loading.closeDialog();
            loading = null;
        }
    }

    @Override
    public void showErr() {
        // The text comes from the api_error_msg string resource rather than from any server reply.
        showToast(getString(R.string.api_error_msg));
    }
}
