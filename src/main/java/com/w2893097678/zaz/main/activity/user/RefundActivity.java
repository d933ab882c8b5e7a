/*
 * Shows one order received as a string map in the "data" extra and lets the user submit a refund
 * reason. init sets up the views, fills them from the map and wires the clicks. submit rejects an
 * empty reason and otherwise calls httpRefund, which posts the order id and the trimmed reason. On
 * success the screen returns result code 1001 and closes; on failure nothing happens.
 */
package com.w2893097678.zaz.main.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.TimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Map;

public class RefundActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    
    private CircleImageView civPhoto;   //律师或律所头像
    private TextView tvOrderNum; //订单编号
    private TextView tvText;    //订单内容
    private TextView tvTime;    //订单创建时间
    private TextView tvStatus;  //订单状态
    private TextView tvLawyer;  //承接律师
    private TextView tvMoney;   //支付金额
    private TextView tvCount;  //字数
    private EditText etText;   //表述
    private TextView tvSubmit;
    
    private TextView tvTitle;
    
    /**
     * Both values are copied from the intent map in initIntent; only id is sent by httpRefund.
     */
    private String order_no;
    private String id;
    private String REFUND_URL = "https://api.example/public/index.php/uapi/v4/member/refund";
    
    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_refund);
    }
    
    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this, true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  //设置窗口不会挤压布局
        initView();
        // Must run after initView, because it writes into the views found there.
        initIntent();
        initClick();
        
    }
    
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        tvText = (TextView) findViewById(R.id.tv_text);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvLawyer = (TextView) findViewById(R.id.tv_lawyer);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        
        tvTitle = (TextView) findViewById(R.id.tv_title);
        civPhoto = (CircleImageView) findViewById(R.id.civ_photo);
        etText = (EditText) findViewById(R.id.et_text);
        tvTitle.setText("退款申请");
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current untrimmed character count after every edit, spaces included.
                tvCount.setText("" + etText.getText().toString().length());
            }
        });
    }
    
    private void initIntent() {
        Intent intent = getIntent();
        // The extra must be present and must hold a string map with the keys read below, otherwise
        // the lookups fail.
        Map<String, String> map = (Map<String, String>) intent.getSerializableExtra("data");
        order_no = map.get("order_no");
        id = map.get("id");
        tvOrderNum.setText("订单编号：" + map.get("order_no"));
        tvText.setText(map.get("title"));
        tvTime.setText(TimeUtil.getDStrYMD(map.get("addtime")));
        tvMoney.setText("¥ " + map.get("total"));
        String lawyer_name = map.get("lawyer_name");
        // org.json's getString returns the text "null" for a JSON null, so that value is treated
        // like an empty name.
        if (lawyer_name != null && lawyer_name.length() > 0 && !lawyer_name.equals("null")) {
            tvLawyer.setText(map.get("lawyer_name"));
            // With a lawyer the lawyer's face is shown; otherwise the order's icon is used
            // instead.
            Picasso.with(this).load(map.get("face")).into(civPhoto);
        } else {
            tvLawyer.setText("无");
            Picasso.with(this).load(map.get("icon")).into(civPhoto);
        }
        
        String ustatus = map.get("ustatus");
        String comment = map.get("comment");
        String deliver = map.get("deliver");
        // ustatus, deliver and comment must not be null here; any combination not listed leaves
        // tvStatus as the layout set it.
        if (ustatus.equals("0")) {
            tvStatus.setText("未接单");
        } else if (ustatus.equals("1")) {
            if (deliver.equals("1")) {
                tvStatus.setText("服务完成");
            } else if (deliver.equals("2")) {
                tvStatus.setText("沟通完成");
            }
        } else if (ustatus.equals("2")) {
            if (comment.equals("0")) {
                tvStatus.setText("待评价");
            } else if (comment.equals("1")) {
                tvStatus.setText("已完结");
            }
        }
        
    }
    
    private void initClick() {
        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }
    
    private void submit() {
        // Input made only of whitespace counts as empty, because the text is trimmed before the
        // length check.
        if (etText.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请输入描述内容", Toast.LENGTH_SHORT).show();
            return;
        }
        httpRefund();
    }
    
    private RequestParameters uploadData() {
        RequestParameters parameters = HttpData.uploadData(this);
        parameters.put("order_no", order_no);
        parameters.put("refundcause", etText.getText().toString().trim());
        return parameters;
    }
    
    private void httpRefund() {
        HttpData httpData = new HttpData(this);
        RequestParameters parameters = httpData.uploadData();
        // Sends the order id and the trimmed reason under refund_cause; order_no is not part of
        // this request.
        parameters.put("id", id);
        parameters.put("refund_cause", etText.getText().toString().trim());
        httpData.httpData("申请退款", REFUND_URL, parameters);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String json) {
                Toast.makeText(RefundActivity.this.getContext(), "您的申请已提交", Toast.LENGTH_SHORT).show();
                // Returns result code 1001 with no data Intent; the order list reloads on that
                // code.
                setResult(1001);
                finish();
            }
            
            @Override
            public void httpNo(String no) {
                
            }
        });
        
    }
}
