/*
 * Runs the waiting screen after a help order is placed: it polls the server until a lawyer takes
 * the order, animates six bars, and counts down five minutes before cancelling the order. One
 * Handler drives all timing: 1001 ticks the bar animation every 120 ms, 1002 retries the poll, and
 * 1003 updates the countdown once a second. The isWalt flag gates both the polling and the
 * countdown. A successful poll opens the chat screen, and a cancel or error closes the screen.
 * onStop clears the queue and onResume requeues the ticks, so the activity must not lose the
 * pending poll in between.
 */
package com.w2893097678.zaz.main.activity.home.yuanZhu;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.activity.message.ChatActivity;
import com.w2893097678.zaz.utils.DensityUtil;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.SharedUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class YZWaltLawyerActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Six bar views animated together; each is indexed by i in setViews to offset its phase.
     */
    private View[] views=new View[6];
    private TextView tvEnd;
    private int angle;
    private int baseHeight;
    /**
     * Stays true until a cancel response arrives; 1002 and 1003 do nothing once it is false, which
     * ends the polling and countdown chains.
     */
    private boolean isWalt=true;
    private String order_no,type;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each branch reschedules itself, so each message type forms its own self-sustaining
            // chain until removed or gated off.
            if (msg.what == 1001) {
                // The angle rises 11 degrees per 120 ms tick, about 92 degrees per second, and is
                // never reset.
                angle+=11;
                setViews();
                Logger.e("xxxx"+angle);
                handler.sendEmptyMessageDelayed(1001,120);
            }else if(msg.what==1002){
                if(isWalt){
                    waltLawyer();
                }
            }else if(msg.what==1003){
                if(isWalt){
                    // 300 second countdown, then the order is cancelled automatically
                    long l=(System.currentTimeMillis()-time)/1000;
                    if(l>300){
                        httpCancel();
                    }else{
                        l=300-l;
                        // Remaining seconds are shown as minutes:seconds, e.g. 75 s elapsed gives
                        // l=225 and "3:45".
                        tvEnd.setText("结束发单（"+l/60+":"+l%60+"后自动结束）");
                        handler.sendEmptyMessageDelayed(1003,1000);
                    }
                }
            }
        }
    };
    /**
     * Start timestamp, set once when the content view is created and read by every 1003 tick.
     */
    private long time;
    /** A poll retry that onStop took out of the queue; onResume queues it again. */
    private boolean pollStopped;

    @Override
    protected void setMyContentView() {
        NavigationSetUtil.setStatusBarMode(this, true);
        setContentView(R.layout.activity_walt_layer);
        initView();
        initClick();
        // The start time is stamped before the first 1003 runs, so the first tick reads close to 0
        // elapsed seconds.
        time=System.currentTimeMillis();
        handler.sendEmptyMessage(1003);
        waltLawyer();
    }

    private void initView() {
        tvEnd=findViewById(R.id.tv_end);

        views[0]=findViewById(R.id.view_1);
        views[1]=findViewById(R.id.view_2);
        views[2]=findViewById(R.id.view_3);
        views[3]=findViewById(R.id.view_4);
        views[4]=findViewById(R.id.view_5);
        views[5]=findViewById(R.id.view_6);


        order_no=getIntent().getStringExtra("order_no");
        type=getIntent().getStringExtra("type");
        // Minimum bar height of 20 dp in pixels; setViews adds up to another 80 dp.
        baseHeight=DensityUtil.dip2px(this,20 );
        angle=0;
        handler.sendEmptyMessage(1001);
    }

    private void initClick() {
        tvEnd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_end:
                httpCancel();
                break;
        }
    }

    private void setViews(){
        // Each bar is 25 degrees ahead of the previous one, which makes a travelling wave; |sin|
        // keeps heights non-negative.
        for(int i=0;i<views.length;i++){
            double sin = Math.sin(Math.PI * (angle+i*25 )/ 180.0);
            if(sin<0){
                sin=-sin;
            }
            LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) views[i].getLayoutParams();
            // At angle 0, bar 2 has sin(50°)≈0.766, so its height is 20 dp plus about 61 dp,
            // roughly 81 dp in pixels.
            params.height=baseHeight+ (int) (sin* DensityUtil.dip2px(this,80));
            views[i].setLayoutParams(params);
        }
    }


    private RequestParameters uploadWalt() {
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String token = SharedUtils.getStringPrefs(this, "token", "");

        RequestParameters parameters = new RequestParameters();
        parameters.put("uid", uid);
        parameters.put("token", token);
        // The server identifies the pending order by order_no taken from the launching intent.
        parameters.put("order_no",order_no);

        return parameters;
    }

    private void waltLawyer() {
        HttpClient httpClient = new HttpClient();
        httpClient.post("等待律师接单", WALT_URL, uploadWalt(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // The literal "Error" result is treated like "not yet accepted" and retried after
                // one second through 1002.
                if (result.equals("Error")) {
                    handler.sendEmptyMessageDelayed(1002,1000);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");

                        // 10109 means no lawyer has taken the order yet; polling continues at
                        // one-second intervals while isWalt holds.
                        if(code==10109){
                            handler.sendEmptyMessageDelayed(1002,1000);
                        }else if (code == Code.CODE_OK) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String userName = data.getString("username");
                            String id = data.getString("list");
                            // The avatar address is built by joining the server's base URL with
                            // the face path.
                            String face = data.getString("weburl") + data.getString("face");
                            Intent intent = new Intent(getContext(), ChatActivity.class);
                            intent.putExtra("userName", userName);
                            intent.putExtra("id", id);
                            intent.putExtra("face", face);
                            intent.putExtra("order", order_no);
                            intent.putExtra("type", "help");
                            startActivity(intent);

                            // All pending ticks are cleared before finishing, so no countdown can
                            // fire a cancel after the chat has opened.
                            handler.removeCallbacks(null);
                            handler.removeCallbacksAndMessages(null);
                            handler.removeMessages(1001);
                            handler.removeMessages(1003);

                            YZWaltLawyerActivity.this.finish();
                        } else {
                            String message = jsonObject.getString("message");
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            YZWaltLawyerActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }


    private String WALT_URL = "https://app.lawhelp.example/public/index.php/uapi/v4/help/jiedanajax";


    private RequestParameters uploadCancel() {
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String token = SharedUtils.getStringPrefs(this, "token", "");

        RequestParameters parameters = new RequestParameters();
        parameters.put("uid", uid);
        parameters.put("token", token);
        parameters.put("order_no",order_no);

        return parameters;
    }

    private void httpCancel() {
        HttpClient httpClient = new HttpClient();
        httpClient.post("取消订单", CANCEL_URL, uploadCancel(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int code=jsonObject.getInt("code");
                    String msg=jsonObject.getString("message");

                    // Both branches act the same way: polling is disabled, the server message is
                    // toasted, the queue is cleared and the screen closes.
                    if(code==Code.CANCEL_ORDER_OK||code==Code.CODE_OK){
                        isWalt=false;
                        Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
                        handler.removeCallbacks(null);
                        handler.removeCallbacksAndMessages(null);
                        handler.removeMessages(1001);
                        finish();
                    }else{
                        isWalt=false;
                        Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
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
    private String CANCEL_URL = "https://app.lawhelp.example/public/index.php/uapi/v4/help/cancelOrder";


    @Override
    protected void onStop() {
        super.onStop();
        // Only a queued retry is recorded; this must run before the queue is cleared below, or the
        // flag would always be false.
        pollStopped = handler.hasMessages(1002);
        handler.removeCallbacks(null);
        // This empties the whole queue, including the 1002 and 1003 chains, so nothing runs while
        // the activity is stopped.
        handler.removeCallbacksAndMessages(null);
        handler.removeMessages(1001);
    }

    @Override
    protected void onResume() {
        // Restarts the animation tick and the countdown, and the poll that onStop took out.
        super.onResume();
        // Pending ticks are removed first so that resuming never starts a second parallel chain,
        // which would double the animation speed and the countdown rate.
        handler.removeMessages(1001);
        handler.removeMessages(1003);
        handler.sendEmptyMessage(1001);
        handler.sendEmptyMessage(1003);
        if (pollStopped) {
            pollStopped = false;
            handler.sendEmptyMessage(1002);
        }
    }
}
