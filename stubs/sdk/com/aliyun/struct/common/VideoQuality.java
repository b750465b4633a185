// Stand-in for the Aliyun short-video SDK's VideoQuality: the video quality of a recording.
package com.aliyun.struct.common;

public enum VideoQuality {
    SSD
}
