/*
 * A full-screen loading overlay that appears as soon as it is constructed and stays until
 * closeDialog is called. Its view is a single image that plays an animation loaded from resources.
 */
package com.w2893097678.zaz.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.w2893097678.zaz.R;

/**
 * 加载的dialog
 *
 */

public class HttpLoading {
    private Context context;
    private Dialog dialog;
    private View view;

    public HttpLoading(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.testDialog);
        initView();
        dialog.setContentView(view);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_http_loading, null);
        ImageView ivLoad = (ImageView) view.findViewById(R.id.iv_load);
        ivLoad.setImageResource(R.mipmap.loading);
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.http_laoding);
        // The linear interpolator replaces any easing from the resource, so the animation runs at
        // a constant rate.
        operatingAnim.setInterpolator(new LinearInterpolator());
        ivLoad.setAnimation(operatingAnim);
    }

    /**
     * Each instance owns its own dialog. Callers such as CommentLawyerDialog keep the reference
     * and call this when the request ends; otherwise the overlay stays up.
     */
    public void closeDialog() {
        dialog.dismiss();
    }
}
