/*
 * Converts dp and sp to whole pixels using the display's density and scaledDensity. The other
 * names only forward to dip2px and sp2px.
 */
package com.albetia.hhbaseutils;

import android.content.Context;

/**
 * dp、sp与像素换算，结果四舍五入为整数像素；HHDensityUtils是同一工具的另一个名字
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds non-negative results half up: 3 dp at density 1.5
        // is 4.5, plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }
}
