/*
 * Builds a map of details about one imported video and pushes it to the importer's logger as event
 * 9001. Time fields are scaled by 1000. When the file exists, its size and metadata are read
 * through the retriever shared by the importer; otherwise zeros fill those keys. Logging is
 * skipped if no logger is registered.
 */
package com.aliyun.qupai.import_core;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.aliyun.common.utils.MediaUtil;
import com.aliyun.log.core.AliyunLogger;
import com.aliyun.log.core.AliyunLoggerManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class ImportVideoLogTask implements Runnable {
    final VideoImporter importer;
    final String path;
    final long startTime;
    final long endTime;
    final long duration;

    ImportVideoLogTask(VideoImporter importer, String path, long startTime, long endTime, long duration) {
        this.importer = importer;
        this.path = path;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
    }

    @Override
    public void run() {
        Map<String, String> logs = new HashMap<>();
        logs.put("path", path);
        // Start, end and duration are multiplied by 1000, so a startTime of 2 is logged as "2000".
        logs.put("st", String.valueOf(startTime * 1000));
        logs.put("et", String.valueOf(endTime * 1000));
        logs.put("fd", String.valueOf(duration * 1000));
        File file = new File(path);
        if (file.exists()) {
            try {
                logs.put("sz", String.valueOf(file.length()));
                importer.retriever.setDataSource(file.getPath());
                // Appends three zeros as text rather than multiplying, so a reported "1500"
                // becomes "1500000", and a null result gives "null000".
                logs.put("dr", importer.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) + "000");
                logs.put("wd", importer.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                logs.put("ht", importer.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                logs.put("br", String.valueOf(importer.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)));
                logs.put("fps", String.valueOf(MediaUtil.getFrameRate(path)));

            } catch (Exception e) {
                // On any failure, dr, wd, ht and br are overwritten with "0", while sz keeps the
                // file length already put.
                logs.put("dr", "0");
                logs.put("wd", "0");
                logs.put("ht", "0");
                logs.put("br", "0");
                Log.e("AliYunLog", "import video log error", e);
            }
        } else {
            // For a missing file every metadata key except fps is set to "0", so fps is absent
            // from that log.
            logs.put("sz", "0");
            logs.put("dr", "0");
            logs.put("wd", "0");
            logs.put("ht", "0");
            logs.put("br", "0");
            Log.e("AliYunLog", "import video log error");
        }
        AliyunLogger logger = AliyunLoggerManager.getLogger(VideoImporter.class.getName());
        if (logger != null) {
            logger.pushLog(logs, "debug", "svideo_standard", "import", 9001);
        }
    }
}
