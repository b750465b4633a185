// Stand-in for the Aliyun short-video SDK's MediaUtil: the frame rate of a video file's first
// video track, as its container states it, or 0 when it states none.
package com.aliyun.common.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;

public final class MediaUtil {
    private MediaUtil() {
    }

    public static int getFrameRate(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    return format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : 0;
                }
            }
            return 0;
        } finally {
            extractor.release();
        }
    }
}
