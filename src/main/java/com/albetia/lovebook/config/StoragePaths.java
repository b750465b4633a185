/*
 * Holds the app's storage folder paths as static strings, each built once at class load from the
 * root folder chosen by resolveRootPath.
 */
package com.albetia.lovebook.config;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.albetia.hhbaseutils.DeviceUtils;

public class StoragePaths {
    /**
     * 存储内容的根目录
     */
    public final static String rootPath = resolveRootPath();
    /** 保存图片的本地路径 */
    public static final String saveImagePath = resolveRootPath() + "saveImage/";

    public final static String photoBookPath = resolveRootPath() + "PhotoBook";

    /**
     * 存放摄像的根目录
     */
    public final static String videoPath = resolveRootPath() + "video/";

    /** 保存二维码图片的本地路径 */
    public static final String qrCodePath = resolveRootPath() + "二维码/";

    /**
     * SD卡存在则获取SD卡目录，否则获取程序数据目录。存储内容均在文件夹 爱传承 下面
     */
    @SuppressLint("SdCardPath")
    private static String resolveRootPath() {
        // Uses external storage when DeviceUtils reports a mounted SD card and a fixed path in the
        // app's data directory otherwise; both end in a slash, so the other paths append folder
        // names directly.
        if (DeviceUtils.isSdCardMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/爱传承/";
        } else {
            return "/data/data/com.albetia.lovebook/爱传承/";
        }
    }

}
