/*
 * Bridges native transcoder callbacks to the crop task that owns this listener. Error, progress
 * and exit events are forwarded to the task's handler as ErrorPost, ProgressPost and ExitPost
 * runnables, and an error is first passed to the task on the calling thread. onRender creates a
 * pbuffer surface once, sized to the output, and makes it current.
 */
package com.aliyun.crop;

import android.util.Log;

import com.aliyun.crop.supply.CropCallback;
import com.duanqu.transcode.NativeTranscode;

class CropTranscodeListener implements NativeTranscode.TranscodeCallback {
    final CropTask task;

    CropTranscodeListener(CropTask cropTask) {
        this.task = cropTask;
    }

    @Override
    public void onError(int errorCode) {
        this.task.handleError(errorCode);
        // handleError runs synchronously, before the ErrorPost is queued, so the task's own state
        // changes ahead of the posted notification.
        this.task.handler.post(new ErrorPost(this, errorCode));
    }

    @Override
    public void onProgress(int progress) {
        this.task.handler.post(new ProgressPost(this, progress));
    }

    @Override
    public void onExit(long durationUs) {
        if (this.task.status == 1) {
            // reportCropResult must read startTime before the next line zeroes it; swapping the
            // two would pass 0.
            this.task.reportCropResult(this.task.startTime);
        }
        this.task.startTime = 0;
        this.task.handler.post(new ExitPost(this, durationUs));
    }

    @Override
    public void onPartComplete(int partIndex) {
        CropCallback callback = this.task.cropCallback;
    }

    @Override
    public void onRender() {
        Log.d("cropRender", "onrender");
        if (this.task.eglSurface == null) {
            // The surface is stored on the task, so later render callbacks reuse it instead of
            // allocating another.
            this.task.eglSurface = this.task.eglCore.createPBufferSurface(this.task.cropParam.getOutputWidth(), this.task.cropParam.getOutputHeight());
        }
        this.task.eglCore.makeCurrent(this.task.eglSurface);
    }
}
