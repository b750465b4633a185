// Stand-in for the Aliyun OSS SDK's ClientConfiguration. The stand-in stores locally, so of these
// settings only the number of uploads run at once has an effect; there is no network to time out
// or retry.
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
    int maxConcurrentRequest = 5;

    public void setMaxConcurrentRequest(int maxConcurrentRequest) {
        this.maxConcurrentRequest = maxConcurrentRequest;
    }

    public void setConnectionTimeout(int connectionTimeout) {
    }

    public void setSocketTimeout(int socketTimeout) {
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
    }
}
