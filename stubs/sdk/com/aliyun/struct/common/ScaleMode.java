// Stand-in for the Aliyun short-video SDK's ScaleMode: how a recorded video is fitted when cropped (PS: fill, cutting the overflow).
package com.aliyun.struct.common;

public enum ScaleMode {
    PS
}
