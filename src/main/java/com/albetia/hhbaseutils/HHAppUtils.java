/*
 * Forwards to AppVersionUtils: the version name is "" when unavailable, and the version code is 0
 * for a missing package.
 */
package com.albetia.hhbaseutils;

import android.content.Context;

/**
 * AppVersionUtils的另一个名字
 */
public class HHAppUtils {

    public static String getVerName(Context context) {
        return AppVersionUtils.getVersionName(context);
    }

    public static int getVerCode(Context context, String packageName) {
        return AppVersionUtils.getVersionCode(context, packageName);
    }
}
