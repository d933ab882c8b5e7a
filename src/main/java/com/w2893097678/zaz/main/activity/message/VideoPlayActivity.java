/*
 * Plays one video full screen, given by path in the "video" extra, with tap-to-pause and a time
 * and seek bar that hides itself. init reads the intent and sets the orientation, then starts
 * playback and a handler loop. Message 1001 refreshes the times and the bar every 500 ms, and 1002
 * hides the bar after three seconds without interaction. isPlay and isSeek are the shared state:
 * onVideoView toggles playback and always shows the bar through setSeek, which records the time
 * that 1002 checks.
 */
package com.w2893097678.zaz.main.activity.message;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.utils.NavigationSetUtil;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {

    private VideoView videoView;
    private String videoPath;
    private ImageView ivPlay;
    /**
     * True while the video plays, since initView starts playback right away.
     */
    private boolean isPlay = true;
    /**
     * True while the seek bar is shown; it starts hidden.
     */
    private boolean isSeek = false;
    private LinearLayout llSeek;
    private SeekBar seekBar;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                int currentPosition = videoView.getCurrentPosition();
                int duration = videoView.getDuration();
                tvAllTime.setText(formatTime(duration));
                tvPlayTime.setText(formatTime(currentPosition));
                // Progress is a percentage, e.g. 30000 ms of 120000 ms gives 25; a zero duration
                // before the video is prepared gives 0 instead of dividing by zero.
                seekBar.setProgress(duration > 0 ? currentPosition * 100 / duration : 0);
                // Reschedules itself, so the refresh runs until onDestroy clears the queue.
                handler.sendEmptyMessageDelayed(1001, 500);
            } else if (msg.what == 1002) {
                // Hides the bar only when more than 3000 ms have passed since setSeek last ran, so
                // an interaction shortly before a pending 1002 fires keeps the bar visible.
                if (System.currentTimeMillis() - time > 3000) {
                    setSeek();
                }
            }
        }
    };
    private TextView tvPlayTime;
    private TextView tvAllTime;
    private long time;
    private View view;
    private int duration;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_video_play);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this, false);
        initIntent();
        initView();
        initClick();
    }

    private void initIntent() {
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("video");
        int width = intent.getIntExtra("width", 0);
        int height = intent.getIntExtra("height", 0);

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Landscape for videos wider than tall; equal or missing sizes, which both default to 0,
        // give portrait.
        if (width > height) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initView() {
        videoView = (VideoView) findViewById(R.id.video);
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        llSeek = (LinearLayout) findViewById(R.id.ll_seek);
        seekBar = (SeekBar) findViewById(R.id.seek);
        tvPlayTime = (TextView) findViewById(R.id.tv_play_time);
        tvAllTime = (TextView) findViewById(R.id.tv_all_time);
        view = findViewById(R.id.view);
        llSeek.setVisibility(View.GONE);
        ivPlay.setVisibility(View.GONE);


        videoView.setVideoPath(videoPath);
        videoView.start();
        handler.sendEmptyMessage(1001);

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                Logger.e(" i=  " + i + "    i1= " + i1);
                return false;
            }
        });
        videoView.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View view, MotionEvent motionEvent) {
                Logger.e("  setOnHoverListener   ");
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Logger.e("  setOnCompletionListener  ");
                // Completion goes through the same toggle as a tap, so the play icon appears and
                // the bar is shown.
                onVideoView();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Logger.e("  setOnPreparedListener   ");
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                Logger.e("  progress= " + progress);
                int duration = videoView.getDuration();// 当前总长度
                Logger.e("onStopTrackingTouch  duration=== " + duration);
                // The seek target is that percentage of the duration, e.g. progress 25 of 120000
                // ms seeks to 30000 ms.
                duration = duration * progress / 100;
                Logger.e("onStopTrackingTouch  duration " + duration);
                videoView.seekTo(duration);
            }
        });
    }

    private void initClick() {
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view:
                onVideoView();
                break;
        }
    }

    /**
     * Pauses and shows the play icon when playing, and resumes and hides it otherwise; clearing
     * isSeek first makes setSeek always show the bar and schedule its hiding.
     */
    private void onVideoView() {
        if (isPlay) {
            ivPlay.setVisibility(View.VISIBLE);
            videoView.pause();
        } else {
            ivPlay.setVisibility(View.GONE);
            videoView.start();
        }
        isSeek = false;
        setSeek();
        isPlay = !isPlay;
    }

    /**
     * Toggles the bar: hiding it restores full screen, and showing it drops full screen so the
     * status bar appears; each call resets the timestamp, and only showing schedules 1002 after
     * 3200 ms.
     */
    private void setSeek() {
        time = System.currentTimeMillis();
        if (isSeek) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            llSeek.setVisibility(View.GONE);
        } else {
            NavigationSetUtil.setStatusBarMode(this, false);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            llSeek.setVisibility(View.VISIBLE);
        }
        isSeek = !isSeek;
        if (isSeek) {
            handler.sendEmptyMessageDelayed(1002, 3200);
        }
    }

    /**
     * Formats milliseconds as minutes, a dot and two-digit seconds, e.g. 125000 gives "2.05" and
     * 5000 gives "0.05".
     */
    private String formatTime(int time) {
        int sec = time / 1000 % 60;
        String s;
        if (sec > 9) {
            s = "" + sec;
        } else {
            s = "0" + sec;
        }

        return time / 1000 / 60 + "." + s;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Forcing isPlay to true makes onVideoView pause, so leaving the screen always pauses and
        // shows the controls.
        isPlay = true;
        onVideoView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
        handler.removeCallbacks(null);
        // Clears every pending message, which ends the 1001 refresh loop once playback has
        // stopped.
        handler.removeCallbacksAndMessages(null);
    }
}
