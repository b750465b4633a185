/*
 * Runnable that looks up the logger registered under the importer's class name and, if one exists,
 * pushes import event 9003 with no fields, then calls updateRequestID after the push.
 */
package com.aliyun.qupai.import_core;

import com.aliyun.log.core.AliyunLogger;
import com.aliyun.log.core.AliyunLoggerManager;

class ImportEndLogTask implements Runnable {
    final VideoImporter importer;

    ImportEndLogTask(VideoImporter importer) {
        this.importer = importer;
    }

    @Override
    public void run() {
        AliyunLogger logger = AliyunLoggerManager.getLogger(VideoImporter.class.getName());
        if (logger != null) {
            logger.pushLog(null, "debug", "svideo_standard", "import", 9003);
            logger.updateRequestID();
        }
    }
}
