// Stand-in for the Aliyun short-video SDK's error post: tells the app's CropCallback, on the main
// thread, that the crop failed.
package com.aliyun.crop;

class ErrorPost implements Runnable {
    private final CropTranscodeListener listener;
    private final int code;

    ErrorPost(CropTranscodeListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        listener.task.cropCallback.onError(code);
    }
}
