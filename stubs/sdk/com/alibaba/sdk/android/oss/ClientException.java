// Stand-in for the Aliyun OSS SDK's ClientException: an upload failed on this side (e.g. the file
// to upload can't be read).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
