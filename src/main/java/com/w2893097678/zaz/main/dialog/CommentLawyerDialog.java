/*
 * A bottom-anchored dialog that lets a user rate and comment on a lawyer for one order. Building
 * the object also shows the dialog. Typing updates a character counter. Tapping submit checks that
 * the trimmed text is not empty, then posts uid and token from shared preferences along with lid,
 * order_no, the content and the star rating. A loading overlay covers the request. A success code
 * posts message 1001 to the Handler, which dismisses the dialog and calls the listener's ok.
 */
package com.w2893097678.zaz.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.utils.SharedUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论律师
 */

public class CommentLawyerDialog implements View.OnClickListener {
    private Context context;
    private View view;
    private Dialog dialog;
    private EditText etComment;
    private RatingBar ratingBar;
    private TextView tvCount, tvSubmit;
    private String lid, order_no;

    private Listener listener;

    private String COMMENT_URL = "https://api.example/public/index.php/uapi/v4/comment/add";

    /**
     * This constructor leaves lid and order_no null, so both are still null when uploadComment
     * builds its parameters.
     */
    public CommentLawyerDialog(Context context) {
        this.context = context;
        initDialog();
    }

    public CommentLawyerDialog(Context context, String lid, String order_no) {
        this.context = context;
        this.lid = lid;
        this.order_no = order_no;
        initDialog();
    }

    private void initDialog() {
        // Views are inflated and wired before setContentView. The window is pinned to the bottom,
        // and its attributes are changed after show() to give it full width and wrap-content
        // height.
        dialog = new Dialog(context, R.style.testDialog);
        initView();
        initClick();
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_comment_lawyer, null);
        etComment = (EditText) view.findViewById(R.id.et_comment);
        tvCount = (TextView) view.findViewById(R.id.tv_count);
        tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        ratingBar = (RatingBar) view.findViewById(R.id.rating);

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the untrimmed length over a fixed 40; typing "hello" gives
                // "5/40". The 40 appears only in the label text here.
                tvCount.setText(etComment.getText().toString().length() + "/40");
            }
        });
    }

    private void initClick() {
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // Text made only of whitespace counts as empty: "   " trims to length 0, so only the toast
        // appears and no request is sent.
        if (etComment.getText().toString().trim().length() == 0) {
            Toast.makeText(context, "评论不能为空", Toast.LENGTH_SHORT).show();
        } else {
            httpComment();
        }
    }

    /**
     * 评论律师
     */
    private RequestParameters uploadComment() {
        // uid and token default to empty strings when they are absent from preferences, so the
        // request is still sent, with blank values.
        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        String token = SharedUtils.getStringPrefs(context, "token", "");
        RequestParameters parameters = new RequestParameters();
        parameters.put("uid", uid);
        parameters.put("token", token);
        parameters.put("lid", lid);
        parameters.put("content", etComment.getText().toString().trim());
        parameters.put("order_no", order_no);
        // getRating returns a float, so the star value is sent as text such as "4.0" or "3.5",
        // depending on the bar's step size.
        parameters.put("star", "" + ratingBar.getRating());
        return parameters;
    }

    private void httpComment() {
        // The overlay appears as soon as it is constructed. It is closed first in onResponse, so
        // it goes away even when the result is "Error".
        final HttpLoading loading = new HttpLoading(context);
        HttpClient httpClient = new HttpClient();
        httpClient.post("评价律师", COMMENT_URL, uploadComment(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                loading.closeDialog();
                // The literal "Error" string marks a failed request and is not parsed. Any other
                // response has its message shown whatever the code, and only Code.CODE_OK leads to
                // dismissal. A missing "message" or "code" key throws JSONException, which is only
                // printed, and the dialog stays open.
                if (!response.equals("Error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code_msg = jsonObject.getString("message");
                        Toast.makeText(context, code_msg, Toast.LENGTH_SHORT).show();
                        if (jsonObject.getInt("code") == Code.CODE_OK) {
                            handler.sendEmptyMessage(1001);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Dismissal and the ok callback run from this Handler's handleMessage and only for what 1001;
     * other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                dialog.dismiss();
                if (listener != null) {
                    listener.ok();
                }
            }
        }
    };

    /**
     * Set the listener before a submit succeeds. If it is null, the dialog still closes but no
     * callback runs.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void ok();
    }
}
