// Stand-in for the Aliyun OSS SDK's ResumableUploadResult: the answer to a finished upload.
package com.alibaba.sdk.android.oss.model;

public class ResumableUploadResult {
}
