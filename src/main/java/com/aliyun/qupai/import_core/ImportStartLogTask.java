/*
 * Runnable that pushes import event 9002 with no fields to the logger keyed by the importer's
 * class name, doing nothing if no logger is registered.
 */
package com.aliyun.qupai.import_core;

import com.aliyun.log.core.AliyunLogger;
import com.aliyun.log.core.AliyunLoggerManager;

class ImportStartLogTask implements Runnable {
    final VideoImporter importer;

    ImportStartLogTask(VideoImporter importer) {
        this.importer = importer;
    }

    @Override
    public void run() {
        AliyunLogger logger = AliyunLoggerManager.getLogger(VideoImporter.class.getName());
        if (logger != null) {
            logger.pushLog(null, "debug", "svideo_standard", "import", 9002);
        }
    }
}
