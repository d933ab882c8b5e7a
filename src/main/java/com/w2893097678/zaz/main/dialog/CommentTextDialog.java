/*
 * A full-screen dialog, pinned to the bottom, for typing a comment and handing the text back to
 * the caller. It is shown as soon as it is constructed. A tap on the root view dismisses it, and
 * both the keyboard send action and the comment button check the text and pass it to the listener.
 */
package com.w2893097678.zaz.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.w2893097678.zaz.R;

/**
 * 评论输入
 */
public class CommentTextDialog {
    private Context context;
    private View view;
    private Dialog dialog;
    private EditText etText;
    private TextView tvComment;

    private Listener listener;

    public CommentTextDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.testDialog);
        initView();
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Unlike the lawyer comment dialog, height also fills the parent, so the inflated root
        // view covers the whole window.
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_comment_text, null);
        etText = (EditText) view.findViewById(R.id.et_text);
        tvComment = (TextView) view.findViewById(R.id.tv_comment);

        // A click on the root view itself closes the dialog; clicks handled by child views such as
        // the comment button do not reach this listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        etText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        etText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Covers both the IME send action and a hardware Enter key. The event can be null
                // for IME actions, which is why it is null-checked before its key code is read.
                // Returning true consumes the action even when the text is empty, while false lets
                // every other action go on to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    if (etText.getText().toString().trim().length() == 0) {
                        Toast.makeText(context, "请填写评论内容", Toast.LENGTH_SHORT).show();
                    } else {
                        // The raw, untrimmed text is passed on, so " hi " arrives as " hi ". With
                        // no listener set, a valid entry leaves the dialog open.
                        if (listener != null) {
                            listener.listener(etText.getText().toString());
                            dismiss();
                        }
                    }

                    return true;
                }
                return false;
            }

        });

        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the same validation and hand-off as the send action, so both ways of
                // submitting follow one rule.
                if (etText.getText().toString().trim().length() == 0) {
                    Toast.makeText(context, "请填写评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    if (listener != null) {
                        listener.listener(etText.getText().toString());
                        dismiss();
                    }
                }
            }
        });
    }

    /**
     * Public so the caller can also close the dialog itself.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void listener(String text);
    }
}
