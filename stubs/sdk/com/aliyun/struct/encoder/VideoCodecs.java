// Stand-in for the Aliyun short-video SDK's VideoCodecs: the encoder of a recording.
package com.aliyun.struct.encoder;

public enum VideoCodecs {
    H264_HARDWARE
}
