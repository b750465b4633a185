/*
 * Reads the version name and version code of this app or of a named package from PackageManager,
 * with getPackageInfo as the single lookup. A package that is not installed makes the lookup
 * return null, and the public methods turn that into "" or 0.
 */
package com.albetia.hhbaseutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 应用版本信息（来自PackageManager）；HHAppUtils是同一工具的另一个名字
 */
public class AppVersionUtils {

    /**
     * 本应用的版本名，取不到时为空串
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, null);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        return getVersionCode(context, null);
    }

    /**
     * 指定包（为空时是本应用）的版本号，取不到时为0
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 asks only for the basic package data, which holds versionName and
            // versionCode. A null or empty packageName looks up this app.
            return context.getPackageManager().getPackageInfo(
                    TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
