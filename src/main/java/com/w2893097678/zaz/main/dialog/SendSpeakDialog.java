/*
 * Shows a small recording indicator with a seconds counter and a hint that setStatus switches
 * between keep-recording and cancel states. The constructor posts the first 1001 message before
 * showing the dialog. Each tick schedules the next one a second later until the count reaches 60,
 * when timeOk fires and ticking stops. closeDialog dismisses the window and clears the handler's
 * queue, so no later tick touches the view.
 */
package com.w2893097678.zaz.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.w2893097678.zaz.R;

public class SendSpeakDialog {
    private Context context;
    private Dialog dialog;
    private View view;
    private ImageView ivStatus;
    private TextView tvTime, tvText;
    /**
     * Whole seconds counted since the dialog was built; getTime hands it to the caller.
     */
    private int time = 0;
    private Listener listener;

    public SendSpeakDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.testDialog);
        initView();
        // handler is a field initialiser, so it already exists here even though it is declared
        // further down.
        handler.sendEmptyMessageDelayed(1001, 1 * 1000);
        dialog.setContentView(view);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Sized to its content and given no gravity, unlike the bottom sheets.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_send_speak, null);
        ivStatus = view.findViewById(R.id.iv_status);
        tvTime = view.findViewById(R.id.tv_voice_time);
        tvText = view.findViewById(R.id.tv_text);
    }

    public int getTime() {
        return time;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 1 shows the microphone on a clear hint background, 2 the cancel icon on a tinted one; any
     * other value leaves the view as it is.
     */
    public void setStatus(int n) {
        if (n == 1) {
            ivStatus.setImageResource(R.mipmap.jmui_mic);
            tvText.setBackgroundColor(Color.parseColor("#00000000"));
            tvText.setText("手指上滑,取消发送");
        } else if (n == 2) {
            ivStatus.setImageResource(R.mipmap.jmui_cancel_record);
            tvText.setBackgroundColor(Color.parseColor("#44880000"));
            tvText.setText("手指松开,取消发送");
        }
    }

    public void closeDialog() {
        dialog.dismiss();
        handler.removeCallbacks(null);
        handler.removeCallbacksAndMessages(null);
        handler.removeMessages(1001);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                time = time + 1;
                // For example, tick 7 shows "07" and tick 25 shows "25"; at tick 60 the label
                // keeps "59", timeOk runs and nothing more is scheduled.
                if (time < 10) {
                    tvTime.setText("0" + time);
                    handler.sendEmptyMessageDelayed(1001, 1 * 1000);
                } else if (time >= 60) {
                    if (listener != null) {
                        listener.timeOk();
                    }
                } else {
                    tvTime.setText("" + time);
                    handler.sendEmptyMessageDelayed(1001, 1 * 1000);
                }
            }
        }
    };

    public interface Listener {
        void timeOk();
    }
}
