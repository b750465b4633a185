package com.albetia.hhbaseutils.constant;

import android.os.Environment;

/**
 * 基础库的常量
 */
public class HHConstantParam {
    /**
     * 拍照图片的保存目录，以 "/" 结尾
     */
    public static final String DEFAULT_CACHE_CAMERA = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hhbaseutils/camera/";
}
