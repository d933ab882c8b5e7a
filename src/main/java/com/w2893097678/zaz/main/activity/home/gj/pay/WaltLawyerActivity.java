/*
 * Waits for a lawyer to accept an order while six bars bounce in a sine animation. It polls the
 * accept endpoint once a second, shows a five-minute countdown, and then either opens the chat
 * screen or cancels the order. One Handler drives three chains that reschedule themselves: 1001
 * animation ticks, 1002 poll retries and 1003 countdown ticks. The isWalt flag stops polling and
 * the countdown once a cancel reply has been parsed. setMyContentView starts all three chains;
 * onStop empties the queue, and onResume restarts them. Acceptance or a parsed cancel reply
 * empties the queue before finishing.
 */
package com.w2893097678.zaz.main.activity.home.gj.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.activity.message.ChatActivity;
import com.w2893097678.zaz.utils.DensityUtil;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.SharedUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WaltLawyerActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The six animated bars; setViews walks this array, so its length sets the bar count and the
     * phase spread (offsets 0° to 125° in 25° steps).
     */
    private View[] views = new View[6];
    private TextView tvEnd;
    /**
     * Phase in degrees, advanced by 11 on every 120 ms tick; only initView resets it to 0.
     */
    private int angle;
    /**
     * Optional text passed on to the chat screen; it is read from the intent extras and may be
     * null.
     */
    private String content = "";
    private String order_no;
    private String type;
    /**
     * Cleared by any parsed cancel reply; once it is false, 1002 and 1003 messages do nothing,
     * which ends both the poll chain and the countdown chain.
     */
    private boolean isWalt = true;
    /**
     * Minimum bar height in px (20 dp), the floor under the 0–80 dp sine swing.
     */
    private int baseHeight;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1001){
                // Each tick adds 11° and queues the next one after 120 ms, so a 180° half-cycle of
                // |sin| takes about 17 ticks, roughly two seconds.
                angle = angle + 11;
                setViews();
                Logger.e("xxxx" + angle);
                handler.sendEmptyMessageDelayed(1001,120);
            }else if(msg.what == 1002){
                if(isWalt) {
                    waltLawyer();
                }
            }else if(msg.what == 1003){
                if(isWalt) {
                    // Orders are cancelled automatically after five minutes of waiting
                    long time = (System.currentTimeMillis() - WaltLawyerActivity.this.time) / 1000;
                    if (time > 5 * 60) {
                        // No further 1003 is queued on this path, so the countdown stops here; the
                        // cancel reply, once parsed, finishes the screen.
                        httpCancel();
                    } else {
                        // Elapsed time comes from the wall-clock start in time, not from counted
                        // ticks, so a stop and resume doesn't extend the window. Example: 175 s
                        // elapsed leaves 125 s, shown as 2:5 because neither part is zero-padded.
                        time = 5 * 60 - time;
                        tvEnd.setText("结束发单（" + time / 60 + ":" + time % 60 + "后自动结束）");
                        handler.sendEmptyMessageDelayed(1003, 1000);
                    }
                }
            }
        }
    };

    @Override
    protected void setMyContentView() {
        NavigationSetUtil.setStatusBarMode(this,true);
        setContentView(R.layout.activity_walt_layer);

        initView();
        initClick();

        // time must be set before the first 1003 message, which computes elapsed seconds from it;
        // the field is declared further down.
        time = System.currentTimeMillis();
        handler.sendEmptyMessage(1003);

        // The first poll goes out at once; later polls come from 1002 retries that the response
        // handler queues.
        waltLawyer();
    }

    private void initView(){
        tvEnd = (TextView)findViewById(R.id.tv_end);
        views[0] = findViewById(R.id.view_1);
        views[1] = findViewById(R.id.view_2);
        views[2] = findViewById(R.id.view_3);
        views[3] = findViewById(R.id.view_4);
        views[4] = findViewById(R.id.view_5);
        views[5] = findViewById(R.id.view_6);

        // The order number is sent with both the poll request and the cancel request.
        order_no = getIntent().getStringExtra("order_no");
        type = getIntent().getStringExtra("type");
        content = getIntent().getStringExtra("content");

        baseHeight = DensityUtil.dip2px(this,20);
        angle = 0;

        // Starts the animation chain, which keeps rescheduling itself every 120 ms until its
        // messages are removed.
        handler.sendEmptyMessage(1001);
    }

    private void initClick(){
        tvEnd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_end:
                httpCancel();
                break;
        }
    }

    // Sine-wave bar animation: each bar is phase-shifted by 25 degrees
    private void setViews(){
        for (int i = 0;i < views.length;i++){
            // Bar i has phase 25i + angle degrees, and the absolute value turns the sine into a
            // 0–1 factor. Example: i = 2 and angle = 40 give 90°, factor 1, so the bar reaches its
            // full 20 + 80 = 100 dp.
            double yd = Math.sin(Math.PI * (25 * i + angle) / 180);
            if(yd < 0){
                yd = -yd;
            }

            // The cast requires each bar's parent to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)views[i].getLayoutParams();
            params.height = baseHeight + (int)(DensityUtil.dip2px(this,80) * yd);

            views[i].setLayoutParams(params);
        }
    }

    private String WALT_URL = "https://api.example/public/index.php/uapi/v4/home/jiedanajax";
    private RequestParameters uploadWalt(){
        String uid = SharedUtils.getStringPrefs(this,"uid","");
        String token = SharedUtils.getStringPrefs(this,"token","");
        RequestParameters p = new RequestParameters();
        p.put("uid",uid);
        p.put("token",token);
        p.put("order_no",order_no);
        return p;
    }
    private void waltLawyer(){
        HttpClient h = new HttpClient();
        h.post("等待律师接单", WALT_URL, uploadWalt(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                // The literal "Error" reply and code 10109 both queue a retry through 1002 one
                // second later; the retry is skipped if a cancel has cleared isWalt in the
                // meantime.
                if(response.equals("Error")){
                    handler.sendEmptyMessageDelayed(1002,1000);
                }else{
                    try {
                        JSONObject object = new JSONObject(response);
                        int code = object.getInt("code");
                        if(code == 10109){
                            handler.sendEmptyMessageDelayed(1002,1000);
                        }else if(code == 10000){
                            // On code 10000 the reply's data object describes the chat partner;
                            // the avatar address is weburl and face joined as plain strings.
                            JSONObject data = object.getJSONObject("data");
                            String userName = data.getString("username");
                            String id = data.getString("list");
                            String face = data.getString("weburl") + data.getString("face");

                            Intent i = new Intent(getContext(), ChatActivity.class);
                            i.putExtra("userName",userName);
                            i.putExtra("id",id);
                            i.putExtra("face",face);
                            // content is passed on only when it is non-null, non-empty and not the
                            // literal text "null".
                            if(content != null && content.length() > 0 && !content.equals("null")){
                                i.putExtra("content",content);
                            }
                            i.putExtra("order",order_no);
                            i.putExtra("type",type);
                            startActivity(i);

                            // The queue is emptied before finishing so that no animation,
                            // countdown or poll tick runs against the closed screen.
                            handler.removeCallbacks(null);
                            handler.removeCallbacksAndMessages(null);
                            handler.removeMessages(1001);
                            handler.removeMessages(1003);
                            finish();

                        }else{
                            // Any other code shows the server's message and closes the screen.
                            String message = object.getString("message");
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private long time;
    private String CANCEL_URL = "https://api.example/public/index.php/uapi/v4/member/cancelorder";
    private RequestParameters uploadCancel(){
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String token = SharedUtils.getStringPrefs(this, "token", "");
        RequestParameters p = new RequestParameters();
        p.put("uid", uid);
        p.put("token", token);
        p.put("order_no", order_no);
        return p;
    }
    /**
     * Called by the end button and by the five-minute countdown. All three reply branches clear
     * isWalt, show the message, empty the queue and finish; they differ only in toast length
     * (short for 11800, long otherwise).
     */
    private void httpCancel(){
        HttpClient h = new HttpClient();
        h.post("取消订单", CANCEL_URL, uploadCancel(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
               try {
                   JSONObject object = new JSONObject(response);
                   int code = object.getInt("code");
                   String msg = object.getString("message");
                   if(code == 11800){
                       isWalt = false;
                       Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                       handler.removeCallbacks(null);
                       handler.removeCallbacksAndMessages(null);
                       handler.removeMessages(1001);
                       finish();
                   }else if(code == 11888){
                       Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                       isWalt = false;
                       handler.removeCallbacks(null);
                       handler.removeCallbacksAndMessages(null);
                       handler.removeMessages(1001);
                       finish();
                   }else{
                       Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                       isWalt = false;
                       handler.removeCallbacks(null);
                       handler.removeCallbacksAndMessages(null);
                       handler.removeMessages(1001);
                       finish();
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }
            }
        });
    }

    /** Whether onStop dropped a queued poll, which onResume then sends again. */
    private boolean pollStopped;

    @Override
    protected void onStop() {
        super.onStop();
        // This is checked before the queue is emptied, because the removal would otherwise hide
        // whether a poll was waiting.
        pollStopped = handler.hasMessages(1002);
        handler.removeCallbacks(null);
        handler.removeCallbacksAndMessages(null);
        handler.removeMessages(1001);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the animation and the countdown, keeping a queued poll and sending again one
        // that onStop dropped (a poll still in flight queues the next one itself).
        handler.removeMessages(1001);
        handler.removeMessages(1003);
        // The removals above leave one chain of each kind. On the first resume, right after
        // setMyContentView has queued them, a second copy would double the animation speed and the
        // countdown rate.
        handler.sendEmptyMessage(1001);
        handler.sendEmptyMessage(1003);
        if (pollStopped) {
            // The flag is reset before resending so that a later resume without a stop in between
            // doesn't start a second poll chain.
            pollStopped = false;
            handler.sendEmptyMessage(1002);
        }
    }
}
