// Stand-in for the Aliyun short-video SDK's CropTask: the state of one video crop that the
// project's CropTranscodeListener and MetadataReporter work on. The native transcoder that would
// drive it can't run here, so nothing starts a crop; the task keeps its status (0 idle, 1 cropping,
// 2 failed), hands the transcoder's reports to the app's CropCallback on the main thread (the
// *Post classes) and logs the finished file (MetadataReporter).
package com.aliyun.crop;

import android.media.MediaMetadataRetriever;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.crop.supply.CropCallback;
import com.aliyun.log.core.AliyunLoggerManager;

public class CropTask {
    final Handler handler = new Handler(Looper.getMainLooper());
    final MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
    final CropParam cropParam;
    final CropCallback cropCallback;
    final EglCore eglCore = new EglCore();
    EGLSurface eglSurface;
    volatile int status;
    long startTime;

    public CropTask(CropParam cropParam, CropCallback cropCallback) {
        this.cropParam = cropParam;
        this.cropCallback = cropCallback;
        AliyunLoggerManager.createLogger(CropTask.class.getName());
    }

    void handleError(int code) {
        status = 2;
    }

    void reportCropResult(long startNanos) {
        new Thread(new MetadataReporter(this, startNanos), "crop-report").start();
    }
}
