// Stand-in for the Aliyun short-video SDK's exit post: when the transcoder ends a crop that did not
// fail, tells the app's CropCallback, on the main thread, that it is complete (duration in ms);
// the task is idle again either way.
package com.aliyun.crop;

class ExitPost implements Runnable {
    private final CropTranscodeListener listener;
    private final long durationUs;

    ExitPost(CropTranscodeListener listener, long durationUs) {
        this.listener = listener;
        this.durationUs = durationUs;
    }

    @Override
    public void run() {
        CropTask task = listener.task;
        if (task.status == 1) {
            task.cropCallback.onComplete(durationUs / 1000);
        }
        task.status = 0;
    }
}
