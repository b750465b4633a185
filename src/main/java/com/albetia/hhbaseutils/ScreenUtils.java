/*
 * Reads screen and status bar sizes in pixels from the context's resources, and sets the alpha of
 * an activity's window; setWindowAlpha is another name for setBackgroundAlpha.
 */
package com.albetia.hhbaseutils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * 屏幕尺寸与窗口透明度；HHScreenUtils是同一工具的另一个名字
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度（像素），系统没有该尺寸时为0
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimen by name; getIdentifier returns 0 when no
        // such resource exists, which is why 0 is the fallback.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 设置窗口透明度（弹出框显示时变暗，关闭时恢复为1）
     */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        // The changed attributes must be written back with setAttributes before the window shows
        // the new alpha.
        activity.getWindow().setAttributes(params);
    }

    public static void setWindowAlpha(Activity activity, float alpha) {
        setBackgroundAlpha(activity, alpha);
    }
}
