/*
 * Gathers details about the crop output file into a string map and pushes it to the logger
 * registered under CropTask's class name. It runs as a Runnable, with startNanos supplied by the
 * caller as a System.nanoTime() reference point for measuring elapsed time. Nothing is logged if
 * the output file does not exist or no logger is found.
 */
package com.aliyun.crop;

import com.aliyun.common.utils.MediaUtil;
import com.aliyun.log.core.AliyunLogger;
import com.aliyun.log.core.AliyunLoggerManager;
import com.aliyun.log.util.Crc64Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class MetadataReporter implements Runnable {
    final CropTask task;
    final long startNanos;

    MetadataReporter(CropTask cropTask, long startNanos) {
        this.task = cropTask;
        this.startNanos = startNanos;
    }

    @Override
    public void run() {
        File output = new File(this.task.cropParam.getOutputPath());
        if (output.exists()) {
            Map<String, String> params = new HashMap<>();
            try {
                params.put("sz", String.valueOf(output.length()));
                // Elapsed nanoseconds divided by 1000 gives microseconds, so 2,500,000 ns is
                // recorded as "2500".
                params.put("tc", String.valueOf((System.nanoTime() - this.startNanos) / 1000));
                params.put("op", this.task.cropParam.getOutputPath());
                this.task.metadataRetriever.setDataSource(output.getPath());
                // The retriever returns a string, and "000" is appended as text, so "1234" becomes
                // "1234000".
                params.put("dr", this.task.metadataRetriever.extractMetadata(9) + "000");
                params.put("wd", this.task.metadataRetriever.extractMetadata(18));
                params.put("ht", this.task.metadataRetriever.extractMetadata(19));
                params.put("cc", this.task.metadataRetriever.extractMetadata(12));
                params.put("fm", this.task.metadataRetriever.extractMetadata(12));
                params.put("br", this.task.metadataRetriever.extractMetadata(20));
                params.put("fps", String.valueOf(MediaUtil.getFrameRate(this.task.cropParam.getOutputPath())));
                params.put("adr", this.task.metadataRetriever.extractMetadata(9) + "000");
                params.put("vdr", this.task.metadataRetriever.extractMetadata(9) + "000");
            } catch (Exception e) {
                params.put("dr", "0");
                params.put("wd", "0");
                params.put("ht", "0");
                params.put("cc", "unknown");
                params.put("fm", "unknown");
                params.put("br", "0");
                params.put("fps", "0");
                params.put("adr", "0");
                params.put("vdr", "0");
            } finally {
                // The checksum is recorded whether or not the metadata could be read
                params.put("crc64", Crc64Utils.getFileCrc64(this.task.cropParam.getOutputPath()));
            }
            // The lookup uses CropTask's class name rather than this class's, so entries share
            // that task's logger.
            AliyunLogger logger = AliyunLoggerManager.getLogger(CropTask.class.getName());
            if (logger != null) {
                logger.pushLog(params, "debug", "svideo_standard", "cut", 8004);
            }
        }
    }
}
