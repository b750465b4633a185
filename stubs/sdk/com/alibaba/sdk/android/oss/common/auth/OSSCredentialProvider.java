// Stand-in for the Aliyun OSS SDK's OSSCredentialProvider: where an OSSClient takes its keys.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
