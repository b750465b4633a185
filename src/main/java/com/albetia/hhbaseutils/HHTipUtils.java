/*
 * Forwards to ToastDialogUtils.getInstance and returns its result unchanged.
 */
package com.albetia.hhbaseutils;

/**
 * ToastDialogUtils的另一个名字：返回同一个提示工具
 */
public class HHTipUtils {

    public static ToastDialogUtils getInstance() {
        return ToastDialogUtils.getInstance();
    }
}
