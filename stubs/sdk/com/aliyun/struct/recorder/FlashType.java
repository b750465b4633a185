// Stand-in for the Aliyun short-video SDK's FlashType: the flash setting a recording starts with.
package com.aliyun.struct.recorder;

public enum FlashType {
    ON
}
