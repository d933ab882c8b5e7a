/*
 * Builds and immediately shows titled two-button alert dialogs and keeps no reference to them. The
 * confirming or accepting action always goes on the builder's negative button and the cancelling
 * or rejecting action on the positive one. This decides where each button appears and which
 * constant, BUTTON_NEGATIVE or BUTTON_POSITIVE, a listener's onClick receives as its which
 * argument.
 */
package com.w2893097678.zaz.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
    public static void SureDialog(Context context, String msg, DialogInterface.OnClickListener lisenter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(msg);
        // The caller's listener handles the confirm label. Because it sits in the negative slot,
        // it sees DialogInterface.BUTTON_NEGATIVE as its which argument.
        builder.setNegativeButton("确定", lisenter);
        // The cancel button only dismisses, so the caller hears nothing when the user declines.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    public static void SureDialog(Context context, String msg, String sureStr, DialogInterface.OnClickListener lisenter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setNegativeButton(sureStr, lisenter);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public static void showDialog(Context context, String msg, DialogInterface.OnClickListener surelisenter, DialogInterface.OnClickListener cancelllisenter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(msg);
        // The labels are fixed here. The caller supplies both listeners, so the accept path and
        // the reject path can each run their own action.
        builder.setNegativeButton("接收", surelisenter);
        builder.setPositiveButton("拒接", cancelllisenter);
        builder.show();
    }
    public static void showDialog(Context context, String msg,String sureStr, String cancelStr, DialogInterface.OnClickListener surelisenter, DialogInterface.OnClickListener cancelllisenter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(msg);
        // Same button wiring as the fixed-label overload: the accept text takes the negative slot
        // and the reject text takes the positive slot.
        builder.setNegativeButton(sureStr, surelisenter);
        builder.setPositiveButton(cancelStr, cancelllisenter);
        builder.show();
    }
}
