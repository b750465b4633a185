/*
 * Wraps a single source string fixed at construction.
 */
package com.aliyun.log.source;

public class LogSource {
    private String source;

    public LogSource(String source) {
        this.source = source;
    }
}
