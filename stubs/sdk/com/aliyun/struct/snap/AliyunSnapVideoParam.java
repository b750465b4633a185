// Stand-in for the Aliyun short-video SDK's AliyunSnapVideoParam: the settings of a recording,
// handed to the recorder screen as intent extras.
package com.aliyun.struct.snap;

import android.os.Bundle;

import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.encoder.VideoCodecs;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;

public class AliyunSnapVideoParam {
    private final Bundle extras;

    AliyunSnapVideoParam(Bundle extras) {
        this.extras = extras;
    }

    public Bundle toBundle() {
        return new Bundle(extras);
    }

    public static class Builder {
        private final Bundle b = new Bundle();

        public Builder setResolutionMode(int v) { b.putInt("resolution_mode", v); return this; }
        public Builder setRatioMode(int v) { b.putInt("ratio_mode", v); return this; }
        public Builder setRecordMode(int v) { b.putInt("record_mode", v); return this; }
        public Builder setBeautyLevel(int v) { b.putInt("beauty_level", v); return this; }
        public Builder setBeautyStatus(boolean v) { b.putBoolean("beauty_status", v); return this; }
        public Builder setCameraType(CameraType v) { b.putString("camera_type", v.name()); return this; }
        public Builder setFlashType(FlashType v) { b.putString("flash_type", v.name()); return this; }
        public Builder setNeedClip(boolean v) { b.putBoolean("need_clip", v); return this; }
        public Builder setMaxDuration(int v) { b.putInt("max_duration", v); return this; }
        public Builder setMinDuration(int v) { b.putInt("min_duration", v); return this; }
        public Builder setVideoQuality(VideoQuality v) { b.putString("video_quality", v.name()); return this; }
        public Builder setGop(int v) { b.putInt("gop", v); return this; }
        public Builder setVideoBitrate(int v) { b.putInt("video_bitrate", v); return this; }
        public Builder setVideoCodec(VideoCodecs v) { b.putString("video_codec", v.name()); return this; }
        public Builder setMinVideoDuration(int v) { b.putInt("min_video_duration", v); return this; }
        public Builder setMaxVideoDuration(int v) { b.putInt("max_video_duration", v); return this; }
        public Builder setMinCropDuration(int v) { b.putInt("min_crop_duration", v); return this; }
        public Builder setFrameRate(int v) { b.putInt("frame_rate", v); return this; }
        public Builder setCropMode(ScaleMode v) { b.putString("crop_mode", v.name()); return this; }

        public AliyunSnapVideoParam build() {
            return new AliyunSnapVideoParam(new Bundle(b));
        }
    }
}
