/*
 * Shows a launch advertisement with a six-second skip countdown, then moves on to the main screen.
 * The image and its target come from intent extras. Tapping the skip label or letting the
 * countdown run out calls gotoMain. Tapping the image also calls gotoMain, then opens a
 * destination chosen by the "tag" extra. A Handler drives the countdown, and the isGoto flag makes
 * sure MainActivity is started only once.
 */
package com.w2893097678.zaz.main.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.activity.LoginActivity;
import com.w2893097678.zaz.main.activity.MainActivity;
import com.w2893097678.zaz.main.activity.WebActivity3;
import com.w2893097678.zaz.main.activity.WebViewActivity;
import com.w2893097678.zaz.main.activity.ZhuceActivity;
import com.w2893097678.zaz.main.activity.bidu.FindDataWebActivity;
import com.w2893097678.zaz.utils.SharedUtils;

public class AdActivity extends BaseActivity implements View.OnClickListener{


    private ImageView ivAd;
    private TextView tvGoto;
    private String img="";
    /**
     * Cleared by the first gotoMain call, so the timer and the taps cannot start MainActivity
     * twice.
     */
    private boolean isGoto=true;
    private String tag,inner_link,outside_link,title;

    @Override
    protected void setMyContentView() {

    }

    /**
     * The layout is set here rather than in setMyContentView, which is left empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        initView();
        initClick();
    }

    private void initView() {
        ivAd=findViewById(R.id.iv_ad);
        tvGoto=findViewById(R.id.tv_goto);
        Intent intent=getIntent();
        // This local variable shadows the img field, so the field keeps its empty default.
        String img=getIntent().getStringExtra("img");
        tag=intent.getStringExtra("tag");
        inner_link=intent.getStringExtra("inner_link");
        outside_link=intent.getStringExtra("outside_link");
        Logger.e(" 启动广告  "+img);
        Picasso.with(this).load(img).into(ivAd);
        // Starts the countdown immediately; the first tick updates the label without delay.
        handler.sendEmptyMessage(1002);
    }


    private void initClick() {
        tvGoto.setOnClickListener(this);
        ivAd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_ad:
                onAd();
                break;
            case R.id.tv_goto:
                gotoMain();
                break;
        }
    }

    private void gotoMain(){
        // isFinishing also blocks the jump once the screen is already closing, for example after a
        // double back press.
        if(isGoto&&!isFinishing()){
            isGoto=false;
            Intent intent=new Intent(AdActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Each 1002 tick decrements this before displaying it, so the label reads 5 down to 0, and the
     * tick that reaches -1 sends 1001.
     */
    private int time=6;   //倒计时时间
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                gotoMain();
            }else if(msg.what==1002){
                time--;
                if(time<0){
                    handler.sendEmptyMessage(1001);
                }else {
                    tvGoto.setText("跳过广告 " + time);
                    // Ticks are one second apart, so the automatic jump comes about six seconds
                    // after the start.
                    handler.sendEmptyMessageDelayed(1002, 1000);
                }
            }
        }
    };
    /**
     * Time of the last back press that showed the exit hint; 0 makes the first press always show
     * it.
     */
    private long back_time=0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            long now=System.currentTimeMillis();
            // A second back press within 2000 ms of the hint closes the screen; a slower press
            // shows the hint again and resets the window.
            if((now- back_time)>2000){
                back_time=now;
                Toast.makeText(AdActivity.this,"再按一次退出",Toast.LENGTH_SHORT).show();
            }else{
                this.finish();
            }
        }
        return false;
    }

    private void onAd(){
        // MainActivity is started first, so the destination started below opens on top of it and
        // back returns to the main screen. If the jump already happened, only the destination is
        // opened. The tag extra must be present, since equals is called on it directly.
        gotoMain();
        if (tag.equals("fwy_content")) {  //法律
            String uid = SharedUtils.getStringPrefs(getContext(), "uid", "");
            String token = SharedUtils.getStringPrefs(getContext(), "token", "");
            // The classify values distinguish the three detail pages: 5 for a legal provision, 2
            // for an article, 3 for a video. The stored uid and token are passed in the query
            // string.
            String url = "https://app.lawhelp.example/dist3/?id=" + inner_link + "&uid=" + uid + "&token=" + token + "&classify=5"  + "&isShowFollow=1" + "#/LawyerFindLawDetails ";
            String title = "法条详情";
            Intent intent = new Intent(getContext(), FindDataWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("isT", 1);
            intent.putExtra("title", title);
            startActivity(intent);
        } else if (tag.equals("fwy_lawyer_content")) {
            String uid = SharedUtils.getStringPrefs(getContext(), "uid", "");
            String token = SharedUtils.getStringPrefs(getContext(), "token", "");
            String url = "https://app.lawhelp.example/dist3/?id=" + inner_link + "&uid=" + uid + "&token=" + token + "&classify=2" + "&isShowFollow=1" + "#/LawyerFindArticleDetail";
            title = "文章详情";
            Intent intent = new Intent(getContext(), FindDataWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("isT", 1);
            intent.putExtra("title", title);
            startActivity(intent);
        } else if (tag.equals("fwy_lawyer_video")) {
            String uid = SharedUtils.getStringPrefs(getContext(), "uid", "");
            String token = SharedUtils.getStringPrefs(getContext(), "token", "");
            String url = "https://app.lawhelp.example/dist3/?id=" + inner_link + "&uid=" + uid + "&token=" + token + "&classify=3&isShowFollow=1#/LawyerFindArticleDetail";
            title = "视频详情";
            Intent intent = new Intent(getContext(), FindDataWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("isT", 1);
            intent.putExtra("title", title);
            startActivity(intent);
        } else if (tag.equals("reg")) {
            String login = SharedUtils.getStringPrefs(getContext(), "login", "");
            // Only users whose stored login flag is not "login" are sent on; registration is
            // started after login, so it sits on top of the login screen.
            if (!login.equals("login")) {
                Intent loginIntent = new Intent(getContext(), LoginActivity.class);
                startActivity(loginIntent);
                Intent intent = new Intent(getContext(), ZhuceActivity.class);
                startActivity(intent);
            }
        } else if (tag.equals("other")) {
            // Tag "other" opens the external outside_link instead of an inner_link page.
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", outside_link);
            startActivity(intent);
        } else if (tag.equals("fwy_lawyer")) {

            String uid = SharedUtils.getStringPrefs(getContext(), "uid", "");

            // The lawyer page uses lid instead of id and passes no token.
            String url = "https://app.lawhelp.example/dist3/?lid=" + inner_link + "&uid=" + uid + "&isAid=0&type=android" + "#/LawyerSpecial" + "/home";
            Intent intent = new Intent(getContext(), WebActivity3.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "详细资料");
            intent.putExtra("isT", "2");
            intent.putExtra("lid", inner_link);
            intent.putExtra("isAid", "0");
            startActivity(intent);
        }
    }
}
