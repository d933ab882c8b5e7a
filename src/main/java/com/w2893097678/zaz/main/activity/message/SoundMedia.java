/*
 * Records microphone audio with MediaRecorder into a new file with an ".m4a" name under
 * XHFWY/Soud. onStart builds, prepares and starts the recorder, onStop stops and releases it, and
 * getFile returns the target file.
 */
package com.w2893097678.zaz.main.activity.message;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class SoundMedia {

    private MediaRecorder recorder;
    private File file;

    public void onStart() {
        recorder = new MediaRecorder();
        // MediaRecorder requires the source, output format and encoder to be set in this order
        // before setOutputFile, prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        } else {
            Logger.e(getClass().getName(), "doInBackground: SD卡不可用");
        }
        String filepath = FileUtils.getSDCardPath() + "XHFWY/Soud";//录音文件目录
        String fileName = System.currentTimeMillis() + ".m4a";

        file = new File(filepath);
        boolean iscreate = false;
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
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    Log.i("RecordVoiceController", "recorder prepare failed!");
                }
            });
            recorder.start();
        } catch (IOException e) {
            Logger.e("xxxx", "未能创建");
        } catch (RuntimeException e) {
            Logger.e("录音运行时异常：" + e.toString());
            recorder.release();
            recorder =null;
        }
    }

    public void onStop() {
        if (recorder != null) {
            try {
                // stop throws if no valid audio was captured, e.g. when called right after start;
                // the exception is logged and release still runs.
                recorder.stop();
            } catch (Exception e) {
                Log.d("RecordVoice", "Catch exception: stop recorder failed!");
            } finally {
                // Releasing and nulling in finally makes repeated onStop calls harmless.
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * Returns the file chosen by the last onStart even when recording failed, or null before the
     * first onStart.
     */
    public File getFile() {
        return file;
    }
}
