// Stand-in for the Aliyun short-video SDK's AliyunLoggerManager: the SDK's loggers, one per name
// (a class name), made by the SDK parts that log.
package com.aliyun.log.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AliyunLoggerManager {
    private static final Map<String, AliyunLogger> LOGGERS = new ConcurrentHashMap<String, AliyunLogger>();

    private AliyunLoggerManager() {
    }

    public static AliyunLogger createLogger(String name) {
        AliyunLogger logger = LOGGERS.get(name);
        if (logger == null) {
            logger = new AliyunLogger(name);
            LOGGERS.put(name, logger);
        }
        return logger;
    }

    public static AliyunLogger getLogger(String name) {
        return LOGGERS.get(name);
    }
}
