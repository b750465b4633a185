// Stand-in for the Aliyun short-video SDK's CameraType: the camera a recording starts with.
package com.aliyun.struct.recorder;

public enum CameraType {
    FRONT
}
