/*
 * Adapts a list of ChatBean objects to a RecyclerView chat screen, using one layout for the user's
 * own messages and another for everyone else's. On each bind it shows one of four content views
 * (text, image, voice or video) by the bean's type string, plus a resend or pending indicator, a
 * time header and an avatar. Clicks on media fetch missing files through the JMessage content
 * download callbacks, then open a full-screen photo dialog, start VideoPlayActivity, or hand voice
 * playback to the Listener. Downloads and resends write their results back into the shared beans
 * and refresh rows with notifyItemChanged. The field time carries a timestamp from setAllTime to
 * countTime, so countTime must only run after time is set.
 */
package com.w2893097678.zaz.adapter.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.VideoContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.Bean.message.ChatBean;
import com.w2893097678.zaz.main.activity.message.PhotoData;
import com.w2893097678.zaz.main.activity.message.VideoPlayActivity;
import com.w2893097678.zaz.main.dialog.HttpLoading;
import com.w2893097678.zaz.utils.PhotoUtils;
import com.w2893097678.zaz.utils.TimeUtil;
import com.w2893097678.zaz.utils.emoji.EmojiUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyselfViewHolder> {


    /**
     * The caller's list itself, indexed directly by adapter position; callbacks write download
     * paths and send flags back into its beans.
     */
    private List<ChatBean> list;
    private Context context;
    /**
     * Created on each image tap and closed at the end of photoDialog.
     */
    private HttpLoading loading;
    /**
     * Receives voice playback requests, but only for beans whose voice path is already set; when
     * it is null, taps on voice rows do nothing.
     */
    private Listener listener;
    /**
     * Raw timestamp string of the message whose header is being formatted; countTime parses it as
     * milliseconds.
     */
    private String time="";
    private long bytesum;
    private int byteread;

    /**
     * Keeps the list reference as given, so the caller's later changes to it show after the
     * matching notify calls.
     */
    public ChatAdapter(List<ChatBean> list, Context context) {
        this.list = list;
        this.context = context;

    }

    /**
     * viewType comes from getItemViewType: 0 for the user's own messages, anything else for other
     * senders. Both layouts feed the same holder, so each must contain the ids the holder looks
     * up.
     */
    @NonNull
    @Override
    public MyselfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_chat_myself, parent, false);
        } else {
            view = LayoutInflater.from(context).
                    inflate(R.layout.item_chat_other, parent, false);
        }
        MyselfViewHolder holder = new MyselfViewHolder(view);
        return holder;
    }

    /**
     * Binds in this order: resend indicator, content by type, time header, then avatar. Each
     * visibility change is applied on every bind because holders are recycled across message
     * types.
     */
    @Override
    public void onBindViewHolder(@NonNull MyselfViewHolder holder, final int position) {
        final ChatBean bean = list.get(position);
        // The indicator is hidden for other senders and for own messages with the send flag set.
        // For an own message with isSend false, sendOk true shows a spinning loading icon and
        // sendOk false shows a tappable error icon.
        if (bean.isSend() || !bean.isMyself()) {
            holder.ivAgain.setVisibility(View.GONE);
        } else {
            holder.ivAgain.setVisibility(View.VISIBLE);
            if (bean.isSendOk()) {
                holder.ivAgain.setImageResource(R.mipmap.more_loading);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.more_laoding);
                LinearInterpolator linearInterpolator = new LinearInterpolator();
                animation.setInterpolator(linearInterpolator);
                // The animation starts when the view is next drawn.
                holder.ivAgain.setAnimation(animation);
            } else {
                holder.ivAgain.setImageResource(R.mipmap.jmui_send_error_press);
                holder.ivAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flags are read again at tap time, because the bean captured at bind may
                        // have changed since.
                        if(bean.isSendOk() || bean.isSend()){

                        }else{
                            newSendMessage(position);
                        }
                    }
                });
            }
        }

        // type is compared with equals, so a null type throws here; any value outside the four
        // handled strings leaves the content views as they were.
        String type = bean.getType();
        if (type.equals("text")) {
            holder.ivPhoto.setVisibility(View.GONE);
            holder.llSound.setVisibility(View.GONE);
            holder.tvContext.setVisibility(View.VISIBLE);
            holder.rlVideo.setVisibility(View.GONE);
            if (bean.getText() != null) {
                // Renders the text with emoji at size 18.
                EmojiUtils.showEmojiTextView(context, holder.tvContext, bean.getText(), 18);
            }
        } else if (type.equals("image")) {
            if (bean.getPhoto() == null) {
                holder.ivPhoto.setImageResource(R.mipmap.moren);
            } else {
                // The thumbnail is decoded from the local path, sampled to PhotoData.getW for both
                // width and height.
                Bitmap bitmap = PhotoUtils.getFitSampleBitmap(bean.getPhoto(), PhotoData.getW(context), PhotoData.getW(context));
                holder.ivPhoto.setImageBitmap(bitmap);
            }
            holder.tvContext.setVisibility(View.GONE);
            holder.llSound.setVisibility(View.GONE);
            holder.ivPhoto.setVisibility(View.VISIBLE);
            holder.rlVideo.setVisibility(View.GONE);
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new loading dialog is made per tap; photoDialog closes it.
                    loading = new HttpLoading(context);
                    photoDialog(bean.getPhoto(), bean.getMessage(), position);
                }
            });
        } else if (type.equals("voice")) {
            holder.ivPhoto.setVisibility(View.GONE);
            holder.llSound.setVisibility(View.VISIBLE);
            holder.tvContext.setVisibility(View.GONE);
            holder.rlVideo.setVisibility(View.GONE);
            // Duration gets two apostrophes as a seconds mark, e.g. 5 shows as 5''.
            holder.tvSoundTime.setText(bean.getVoiceTime() + "''");
            ivSoundPlay(holder.ivPlaySound, bean);
            holder.llSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no local path, the voice file is downloaded and the path is stored on
                    // success. Playback is not started, so the user taps again to hear it.
                    if (bean.getVoice() == null) {
                        Toast.makeText(context, "音频已丢失，正在重新下载", Toast.LENGTH_SHORT).show();
                        Message message = bean.getMessage();
                        VoiceContent voiceContent = (VoiceContent) message.getContent();
                        voiceContent.downloadVoiceFile(message, new DownloadCompletionCallback() {
                            @Override
                            public void onComplete(int i, String s, File file) {
                                // A result code of 0 means the file arrived.
                                if (i == 0) {
                                    Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
                                    bean.setVoice(file.getPath());
                                } else {
                                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else if (listener != null) {
                        listener.onSoundPlay(position);
                    }
                }
            });
        } else if (type.equals("video")) {
            holder.ivPhoto.setVisibility(View.GONE);
            holder.llSound.setVisibility(View.GONE);
            holder.tvContext.setVisibility(View.GONE);
            holder.rlVideo.setVisibility(View.VISIBLE);
            Logger.e("  视频图片  " + bean.getPhoto()+ "         ******"+position);
            // The literal string "null" is handled like a missing path and shows the default
            // image.
            if (bean.getPhoto() == null || bean.getPhoto().equals("null")) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.moren, null);
                holder.ivVideoPhoto.setImageBitmap(bitmap);
            } else {

                // Video thumbnails use a fixed 256 by 256 sample size.
                Bitmap bitmap = PhotoUtils.getFitSampleBitmap(bean.getPhoto(),256,256);
                holder.ivVideoPhoto.setImageBitmap(bitmap);

            }
            holder.rlVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tries the bean's stored path first, then the file name held in the
                    // VideoContent, and downloads only when neither exists on disk.
                    String localPath = bean.getVideoLocalPath();


                    if (localPath == null) {
                        Message message = bean.getMessage();
                        VideoContent videoContent = (VideoContent) message.getContent();
                        String fileName = videoContent.getFileName();
                        Logger.e("  fileName= " + fileName);
                        if (fileName != null) {
                            File f = new File(fileName);
                            if (f.exists()) {
                                gotoPlayVideo(fileName, bean);
                            } else {
                                // downVideo only stores the path, so a second tap is needed to
                                // play.
                                downVideo(position);
                            }
                        } else {
                            downVideo(position);
                        }
                    } else {
                        File f = new File(localPath);
                        if (f.exists()) {
                            Logger.e(" 文件存在 ");
                            Logger.e(" 播放路径 " + localPath);
                            gotoPlayVideo(localPath, bean);
                        } else {
                            Logger.e(" 文件不存在 ");
                            downVideo(position);
                        }
                    }

                }
            });
        }
        // The header is set before tvTime, which is filled in but always hidden.
        setAllTime(holder, position);
        holder.tvTime.setVisibility(View.GONE);
        holder.tvTime.setText(TimeUtil.getMyselfStrTime(bean.getTime(), "yy.MM.dd HH:mm:ss"));
        // Picasso loads the avatar from the bean's face value into the round image.
        Picasso.with(context).load(bean.getFace()).into(holder.civPhoto);
    }

    /**
     * Starts VideoPlayActivity with the file path and the thumbnail dimensions from the
     * VideoContent as extras "video", "width" and "height".
     */
    private void gotoPlayVideo(String localPath, ChatBean bean) {
        Uri uri = Uri.parse(localPath);
        Logger.e(" path= " + localPath);
        Message message = bean.getMessage();
        VideoContent videoContent = (VideoContent) message.getContent();
        int thumbWidth = videoContent.getThumbWidth();
        int thumbHeight = videoContent.getThumbHeight();
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("video", localPath);
        intent.putExtra("width", thumbWidth);
        intent.putExtra("height", thumbHeight);
        context.startActivity(intent);
    }

    /**
     * The bean is read by position when the download starts. On success the local path is stored
     * for the next tap; a failure is only logged.
     */
    private void downVideo(final int position) {
        final ChatBean bean = list.get(position);
        Message message = bean.getMessage();
        final VideoContent videoContent = (VideoContent) message.getContent();
        Toast.makeText(context, "视频下载中", Toast.LENGTH_SHORT).show();

        videoContent.downloadVideoFile(message, new DownloadCompletionCallback() {
            @Override
            public void onComplete(int i, String s, File file) {
                Logger.e("  i= " + i + "   s= " + s);

                if (i == 0) {
                    String path = file.getPath();
                    bean.setVideoLocalPath(path);
                    Toast.makeText(context, "视频下载完成", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The first row always shows a header. A later row shows one only when its time is more than
     * three minutes after the previous row's. The header text comes from countTime, which reads
     * the field time set just before it.
     */
    private void setAllTime(MyselfViewHolder holder, int position) {
        ChatBean bean = list.get(position);
        if (position != 0) {
            //第二条消息到最后一条
            boolean closeInTime = isCloseInTime(list.get(position - 1).getTime(), bean.getTime());
            if (closeInTime) {
                holder.allTime.setVisibility(View.GONE);
            } else {
                holder.allTime.setVisibility(View.VISIBLE);
                this.time = bean.getTime();
                holder.allTime.setText(countTime());
            }
        } else {
            //第一条消息
            holder.allTime.setVisibility(View.VISIBLE);
            this.time = bean.getTime();
            holder.allTime.setText(countTime());
        }
    }


    /**
     * Returns true when t2 is at most 180000 ms after t1. Earlier or equal t2, and any
     * RuntimeException such as a null or non-numeric string, also yield true, which hides the
     * header. Example: "1000000000" and "1000000200" pad to 1000000000000 and 1000000200000, a gap
     * of 200000, so the result is false and the header shows.
     */
    private boolean isCloseInTime(String t1, String t2) {
        boolean result = true;
        try {
            String s1 = stringL13(t1);
            String s2 = stringL13(t2);
            Long aLong1 = Long.valueOf(s1);
            Long aLong2 = Long.valueOf(s2);
            if (aLong2 - aLong1 > 1000 * 60 * 3) {
                result = false;
            }
        } catch (RuntimeException e) {

        }
        return result;
    }

    /**
     * Appends zeros until the string has 13 characters, so a 10-digit seconds value becomes
     * milliseconds, e.g. "1234567890" becomes "1234567890000". Longer strings are returned
     * unchanged.
     */
    private String stringL13(String digits) {
        int length = digits.length();
        while (length < 13) {
            digits += "0";
            length = digits.length();
        }
        return digits;
    }

    /**
     * Today's start is found by formatting now as a day and parsing it back, which gives local
     * midnight. Times after it show as "HH:mm". Times within the previous 24 hours show as "昨天
     * HH:mm". Older times show month and day if they fall after the start of the year, and
     * otherwise a two-digit year as well.
     */
    private String countTime() {
        long now = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String today = simpleDateFormat.format(new Date(now));
        String result = "";
        try {
            long todayStart = simpleDateFormat.parse(today).getTime();
            // Unlike isCloseInTime, time is not padded here, so it must already be in
            // milliseconds. A non-numeric value throws out of the method, since only
            // ParseException is caught.
            Long messageTime = Long.valueOf(time);
            if (todayStart < messageTime) {
                //今天
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH:mm");
                result = simpleDateFormat1.format(new Date(messageTime));
            } else if (todayStart > messageTime && messageTime > todayStart - 1000 * 60 * 60 * 24) {
                //昨天
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH:mm");
                String format1 = simpleDateFormat1.format(new Date(messageTime));
                result = "昨天 " + format1;
            } else {
                //判断年
                Calendar c = Calendar.getInstance();
                // The year is read in GMT+8, but "yyyy年" is parsed in the default zone, so
                // yearStart is local midnight on January 1 of that year.
                c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                String year = String.valueOf(c.get(Calendar.YEAR));
                Logger.e("year= " + year);
                year = year + "年";
                long yearStart = new SimpleDateFormat("yyyy年").parse(year).getTime();
                if (messageTime > yearStart) {
                    //月日
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MM月dd日 HH:mm");
                    result = simpleDateFormat1.format(new Date(messageTime));
                } else {
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yy年MM月dd日 HH:mm");
                    result = simpleDateFormat1.format(new Date(messageTime));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Own messages use the right-facing animation and frame, others the left-facing ones. The cast
     * assumes the animation resources inflate to an AnimationDrawable; while playing is false only
     * a static first frame is set.
     */
    public void ivSoundPlay(ImageView ivPlaySound, ChatBean bean) {
        //播放
        if (bean.isMyself()) {
            if (bean.isSoundPlay()) {
                ivPlaySound.setBackgroundResource(R.drawable.anim_sound_r_play);
                AnimationDrawable animationDrawable = (AnimationDrawable) ivPlaySound.getBackground();
                animationDrawable.start();
            } else {
                ivPlaySound.setBackgroundResource(R.mipmap.play_sound_0);
            }
        } else {
            if (bean.isSoundPlay()) {
                ivPlaySound.setBackgroundResource(R.drawable.anim_sound_l_play);
                AnimationDrawable animationDrawable = (AnimationDrawable) ivPlaySound.getBackground();
                animationDrawable.start();
            } else {
                ivPlaySound.setBackgroundResource(R.mipmap.play_sound_l_0);
            }
        }
    }

    /**
     * With a message, the original image is downloaded first. On success, a thumbnail download is
     * started that later stores its path in the bean and refreshes the row, and the original is
     * shown through a Handler message 1001. Without a message, photoPath is shown directly. The
     * loading dialog closes as soon as this method returns, before any download finishes.
     */
    private void photoDialog(final String photoPath, final Message message, final int position) {
        if (message != null) {
            final ImageContent imageContent = (ImageContent) message.getContent();
            imageContent.downloadOriginImage(message, new DownloadCompletionCallback() {
                @Override
                public void onComplete(int i, String s, final File file) {
                    Logger.e("  i= " + i + "   s= " + s);
                    if (i == 0) {
                        imageContent.downloadThumbnailImage(message, new DownloadCompletionCallback() {
                            @Override
                            public void onComplete(int i, String s, File file) {
                                Logger.e("  i= " + i + "  s= " + s);
                                if (i == 0) {
                                    Logger.e("  file=" + file.getPath());
                                    list.get(position).setPhoto(file.getPath());
                                    notifyItemChanged(position);
                                }
                            }
                        });
                        // new Handler() binds to the looper of the thread running this callback,
                        // and showPhoto runs on that thread.
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(android.os.Message msg) {
                                super.handleMessage(msg);
                                if (msg.what == 1001) {
                                    showPhoto(file.getPath());
                                }
                            }
                        };
                        handler.sendEmptyMessage(1001);
                    }
                }

            });
        } else {
            showPhoto(photoPath);
        }
        if (loading != null) {
            loading.closeDialog();
        }
    }

    /**
     * Opens a full-screen dialog with the image sampled to the display size on a 0x33-alpha black
     * backdrop; tapping the image closes it. context must be an Activity, or the cast to Activity
     * throws.
     */
    private void showPhoto(String path) {
        Dialog dialog = new Dialog(context, R.style.testDialog);
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        WindowManager wm = ((Activity) context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        Bitmap bitmap = PhotoUtils.getFitSampleBitmap(path, width, height);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(params);
        relativeLayout.setBackgroundColor(Color.parseColor("#33000000"));
        relativeLayout.addView(imageView);
        dialog.setContentView(relativeLayout);
        dialog.show();

        // Window size is set after show so the dialog fills the screen instead of wrapping its
        // content.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    //重新发送消息
    private void newSendMessage(final int position) {
        // Asks for confirmation; on yes, re-sends the stored Message through JMessageClient. A
        // bean without a message only gets a toast.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("重新发送？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                final ChatBean bean = list.get(position);
                Message message = bean.getMessage();
                if (message == null) {
                    Toast.makeText(context, "该消息已丢失", Toast.LENGTH_SHORT).show();
                } else {

                    // Setting send true and sendOk false hides the indicator while the resend is
                    // in flight.
                    bean.setSend(true);
                    bean.setSendOk(false);
                    notifyItemChanged(position);

                    // The completion callback is attached before sendMessage, so the result of
                    // this send reaches it.
                    message.setOnSendCompleteCallback(new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            Logger.e(" voiceContent i=" + i + "   s=" + s);
                            // A result code of 0 means success and sets sendOk (icon stays hidden).
                            // Any other code clears the send flag, which shows the error icon again.
                            if (i == 0) {
                                bean.setSendOk(true);
                            } else {
                                bean.setSend(false);
                            }

                            // The refresh goes through message 1001 on a Handler bound to the
                            // callback thread's looper.
                            Handler handler = new Handler() {
                                @Override
                                public void handleMessage(android.os.Message msg) {
                                    super.handleMessage(msg);
                                    if (msg.what == 1001) {
                                        notifyItemChanged(position);
                                    }
                                }
                            };
                            handler.sendEmptyMessage(1001);
                        }
                    });
                    Logger.e(" 重发文件  " + message.toJson());
                    JMessageClient.sendMessage(message);
                }
            }
        });
        // "否" has no listener, so it only closes the dialog.
        builder.setNegativeButton("否", null);
        builder.show();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onSoundPlay(int position);
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with onCreateViewHolder: 0 selects the own-message layout, 1 the other.
        return list.get(position).isMyself() ? 0 : 1;
    }

    /**
     * One holder class serves both layouts; its fields are filled by id from whichever layout was
     * inflated.
     */
    public class MyselfViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView civPhoto;
        public EditText tvContext;
        public TextView tvTime;
        public ImageView ivPhoto;
        public LinearLayout llSound;
        public TextView tvSoundTime;
        public View vLong;
        public ImageView ivPlaySound;
        public RelativeLayout rlVideo;
        public ImageView ivVideoPhoto;
        public TextView allTime;
        private ImageView ivAgain;

        public MyselfViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            tvContext = itemView.findViewById(R.id.tv_context);
            civPhoto = itemView.findViewById(R.id.civ_photo);
            tvTime = itemView.findViewById(R.id.tv_time);
            llSound = itemView.findViewById(R.id.ll_sound);
            tvSoundTime = itemView.findViewById(R.id.tv_sound_time);
            vLong = itemView.findViewById(R.id.v_long);
            ivPlaySound = itemView.findViewById(R.id.iv_sound_play);
            rlVideo = itemView.findViewById(R.id.rl_video);
            ivVideoPhoto = itemView.findViewById(R.id.iv_video_photo);
            allTime = itemView.findViewById(R.id.all_time);
            ivAgain = itemView.findViewById(R.id.iv_again);
        }
    }

    /**
     * A plain field holder, not a RecyclerView.ViewHolder; the adapter binds both view types
     * through MyselfViewHolder.
     */
    private class OtherViewHolder {
        private TextView tvContext;
        private CircleImageView civPhoto;
        public ImageView ivPhoto;
    }
}
