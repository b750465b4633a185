// Stand-in for the Aliyun short-video SDK's NativeTranscode. The transcoder itself is native code
// that can't run here; the stand-in holds only the callback it reports through.
package com.duanqu.transcode;

public final class NativeTranscode {
    private NativeTranscode() {
    }

    public interface TranscodeCallback {
        void onError(int errorCode);

        void onProgress(int progress);

        void onExit(long durationUs);

        void onPartComplete(int partIndex);

        void onRender();
    }
}
