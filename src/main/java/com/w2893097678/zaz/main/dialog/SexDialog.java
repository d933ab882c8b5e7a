/*
 * Shows a bottom-anchored, full-screen sheet with 男, 女 and cancel. Choosing one passes its label
 * to the SexListener and closes the sheet; cancel closes it without a callback.
 */
package com.w2893097678.zaz.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.w2893097678.zaz.R;

public class SexDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private View view;
    private TextView tvMan, tvWoman, tvCancel;
    private SexListener listener;

    public SexDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.testDialog);
        initView();
        initClick();
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        // The layout must hold tv_man, tv_woman and tv_cancel; findViewById returns null for a
        // missing id, and initClick would then throw.
        view = LayoutInflater.from(context).inflate(R.layout.item_sex_3_1, null);
        tvMan = view.findViewById(R.id.tv_man);
        tvWoman = view.findViewById(R.id.tv_woman);
        tvCancel = view.findViewById(R.id.tv_cancel);
    }

    private void initClick() {
        tvCancel.setOnClickListener(this);
        tvMan.setOnClickListener(this);
        tvWoman.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only these three ids have this listener, so no other view's taps arrive here.
        switch (view.getId()) {
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_man:
                sex("男");
                break;
            case R.id.tv_woman:
                sex("女");
                break;
        }
    }

    /**
     * The listener receives the literal 男 or 女 string; the sheet closes afterwards whether or not
     * a listener is set.
     */
    private void sex(String sex) {
        if (listener != null) {
            listener.setSex(sex);
        }
        dialog.dismiss();
    }

    public void setListener(SexListener listener) {
        this.listener = listener;
    }

    /**
     * setSex runs while the dialog is still showing, just before dismiss.
     */
    public interface SexListener {
        void setSex(String sex);
    }
}
