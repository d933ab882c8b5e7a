/*
 * Shows a bottom-anchored, full-screen sheet with a question field. Taps on the root view close
 * it. Tapping tv_question passes the typed text to the listener and leaves the sheet open, so the
 * caller closes it with dismiss once the question is handled.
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
import android.widget.EditText;
import android.widget.TextView;

import com.w2893097678.zaz.R;

public class QuestionLawyerDialog {
    private Context context;
    private Dialog dialog;
    private View view;
    private EditText etQuestion;
    private TextView tvQuestion;
    private Listener listener;

    public QuestionLawyerDialog(Context context) {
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
        view = LayoutInflater.from(context).inflate(R.layout.dialog_msg_question_lawyer, null);
        etQuestion = view.findViewById(R.id.et_question);
        tvQuestion = view.findViewById(R.id.tv_question);
    }

    private void initClick() {
        // The whole inflated layout acts as a close area; taps that a child view handles itself do
        // not reach this listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text goes out as typed, even when empty; with no listener the tap does
                // nothing.
                if (listener != null) {
                    listener.question(etQuestion.getText().toString());
                }
            }
        });
    }

    /**
     * Public because the send tap never closes the sheet itself.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void question(String q);
    }
}
