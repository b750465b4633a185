// Stand-in for the Aliyun short-video SDK's VideoImporter: what the project's import log tasks
// read - the importer's metadata reader and its logger (made here, under the importer's name).
package com.aliyun.qupai.import_core;

import android.media.MediaMetadataRetriever;

import com.aliyun.log.core.AliyunLoggerManager;

public class VideoImporter {
    final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public VideoImporter() {
        AliyunLoggerManager.createLogger(VideoImporter.class.getName());
    }
}
