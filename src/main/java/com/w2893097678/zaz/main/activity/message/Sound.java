/*
 * Records microphone audio as raw 16-bit mono PCM at 44100 Hz into a file named by timestamp, and
 * can play a stored PCM file back. onVoice starts a background thread that reads from the one
 * AudioRecord built in the constructor. That thread keeps reading until stop clears the shared
 * isRecording flag. getFile then returns the file the thread created.
 */
package com.w2893097678.zaz.main.activity.message;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Sound {
    private int frequence = 44100;   //录制频率，可以为8000hz或者11025hz等，不同的频率生成的文件量不同。

    private int channelInConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    private AudioRecord audioRecord;

    /**
     * Volatile so that stop, called from another thread, ends the recording loop at its next
     * check.
     */
    private volatile boolean isRecording;
    private byte[] buffer = null;
    private int result;
    private File file;

    public Sound() {
        init();
    }

    private void init() {
        // The platform minimum buffer size for these settings; the same array is reused for every
        // read.
        int bufferSize = AudioRecord.getMinBufferSize(frequence, channelInConfig, audioEncoding);// 缓冲区字节大小
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequence, channelInConfig, audioEncoding,
                bufferSize);
        buffer = new byte[bufferSize];
        Log.e("xxxx", "123");
    }

    public void onVoice(Context context) {
        Log.e("xxxx", "开始录制");
        new Thread(new Runnable() {
            @Override
            public void run() {// 读数据线程
                audioRecord.startRecording();
                isRecording = true;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                } else {
                    Logger.e(getClass().getName(), "doInBackground: SD卡不可用");
                }
                // Recordings go under XHFWY/Soud on the SD card path, one file per session, named
                // by the current time in milliseconds plus ".pcm".
                String filepath = FileUtils.getSDCardPath() + "XHFWY/Soud";//PCM音频文件(以本地文件保存为例)
                String fileName = System.currentTimeMillis() + ".pcm";


                file = new File(filepath);
                boolean iscreate = false;
                // When the directory is missing, its parents are created first and then the
                // directory itself.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    iscreate = file.mkdir();
                }
                if (iscreate) {
                    Log.e("aaaa", "=========" + iscreate);
                }

                file = new File(filepath + "/" + fileName);
                Logger.e("   " + filepath + "/" + fileName);

                if (file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                    Log.e("xxxx", "删除文件");
                }
                try {
                    file.createNewFile();
                    Log.e("xxxx", "创建文件");
                } catch (IOException e) {
                    Log.e("xxxx", "未能创建");
                }


                OutputStream os = null;
                try {
                    os = new FileOutputStream(file);
                    BufferedOutputStream bos = new BufferedOutputStream(os);
                    DataOutputStream dos = new DataOutputStream(bos);
                    // Each pass reads up to one buffer of samples and appends exactly the byte
                    // count that read returned.
                    while (isRecording) {
                        calc1(buffer, 0, buffer.length);
                        result = audioRecord.read(buffer, 0,
                                buffer.length); // 读取pcm数据
                        try {
                            dos.write(buffer, 0, result);// 将数据存入文件
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Once stop is seen, the stream is flushed and closed before the recorder
                    // stops, so the file holds everything read; the AudioRecord is kept for the
                    // next onVoice.
                    if (dos != null) {
                        try {
                            dos.flush(); // 刷新缓冲
                            dos.close(); // 关闭输出流
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.e("xxxx", "暂停");
                    Log.e("xxxx", "result= " + result);
                    if (audioRecord != null) {

                        audioRecord.stop();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("xxxxx", "文件出错");
                    Log.e("xxxxx", e.getMessage());
                }

            }
        }).start();

    }

    /**
     * Replaces each byte in the range with its arithmetic right shift by two, keeping the sign,
     * e.g. 127 becomes 31 and -128 becomes -32.
     */
    void calc1(byte[] lin, int off, int len) {
        int i, j;
        for (i = 0; i < len; i++) {
            j = lin[i + off];
            lin[i + off] = (byte) (j >> 2); // 每个字节右移两位
        }
    }

    public void stop() {
        isRecording = false;
    }

    /**
     * Returns the last file set by onVoice or playRecord, or null if neither has run, and logs its
     * current size.
     */
    public File getFile() {
        if (file != null)
            Logger.e(" file.length= " + file.length());
        return file;
    }


    /**
     * Plays a fixed recording synchronously on the calling thread; any failure is caught and
     * logged.
     */
    public void playRecord() {
        String filepath = FileUtils.getSDCardPath() + "XHFWY/Soud";//PCM音频文件(以本地文件保存为例)
        String fileName = "1546419673373.pcm";
        file = new File(filepath + "/" + fileName);
        if (file == null) {
            return;
        }
        // Two bytes per 16-bit sample, so an 88200-byte file gives 44100 samples, one second at
        // 44100 Hz mono.
        int musicLength = (int) (file.length() / 2);
        short[] music = new short[musicLength];
        try {
            InputStream is = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            DataInputStream dis = new DataInputStream(bis);
            int i = 0;
            while (dis.available() > 0) {
                // readShort is big-endian while the stored PCM is little-endian, so bytes 0x34
                // 0x12 read as 0x3412 and become 0x1234.
                music[i] = Short.reverseBytes(dis.readShort());
                i++;
            }
            dis.close();
            // The track buffer holds the whole clip; in stream mode write blocks until the samples
            // are queued, and stop then lets them finish playing.
            AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    frequence, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, musicLength * 2
                    , AudioTrack.MODE_STREAM);
            audioTrack.play();
            audioTrack.write(music, 0, musicLength);
            audioTrack.stop();
        } catch (Throwable t) {
            Log.e("xxx", "播放失败");
        }
    }


}
