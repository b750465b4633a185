// Stand-in for the Aliyun short-video SDK's progress post: tells the app's CropCallback, on the
// main thread, how far the crop is.
package com.aliyun.crop;

class ProgressPost implements Runnable {
    private final CropTranscodeListener listener;
    private final int progress;

    ProgressPost(CropTranscodeListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        listener.task.cropCallback.onProgress(progress);
    }
}
