/*
 * A lazily created singleton that resolves and creates a "voice" directory under a base folder.
 * The base folder is on external storage when it is mounted and under the app's /data/data path
 * otherwise. getVoiceDir recomputes the directory from the given context and packagePath on every
 * call, so the cached voiceDir only reflects the most recent call.
 */
package com.albetia.hhbaseutils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 语音缓存工具类
 */
public class VoiceCache {

    private static VoiceCache instance;
    private File voiceDir = null;

    /**
     * 获取实例
     */
    public static VoiceCache getInstance() {
        if (instance == null) {
            instance = new VoiceCache();
        }
        return instance;
    }

    private void ensureVoiceDir(Context context, String packagePath) {
        // 确认voice文件夹
        voiceDir = buildVoiceDir(context, packagePath);
        // 创建目录
        if (!voiceDir.exists()) {
            voiceDir.mkdirs();
        }

    }

    /**
     * The result is the base directory plus "voice/"; for example, with storage mounted and
     * packagePath "app", it is "<external root>/app/voice".
     */
    private static File buildVoiceDir(Context context, String packagePath) {
        return new File(buildBaseDir(context, packagePath), "voice/");
    }

    private static String buildBaseDir(Context context, String packagePath) {
        String packageName = context.getPackageName();
        // A null or empty packagePath falls back to "basekit". Both branches end the path with
        // "/", so the child name can be appended directly.
        if (TextUtils.isEmpty(packagePath)) {
            packagePath = "basekit";
        }
        String path;
        if (DeviceUtils.isSdCardMounted()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/" + packagePath + "/";
        } else {
            path = "/data/data/" + packageName + "/" + packagePath + "/";
        }
        return path;
    }

    /**
     * 获取语音目录
     */
    public File getVoiceDir(Context context, String packagePath) {
        // The directory is created here if it is missing, so callers get a folder that was just
        // checked instead of a stale cached one.
        ensureVoiceDir(context, packagePath);
        return voiceDir;
    }
}
