// Stand-in for the Aliyun short-video SDK's CropCallback: what a crop (CropTask) tells the app, on
// the main thread.
package com.aliyun.crop.supply;

public interface CropCallback {
    void onProgress(int percent);

    void onError(int code);

    void onComplete(long durationMs);
}
