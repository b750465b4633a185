/*
 * Mutable pair of text and icon resource id for a state page. Both can be changed after
 * construction, and neither is checked.
 */
package com.albetia.hhbaseutils.model;

/**
 * 加载状态页面显示的图标和文字
 */
public class StateMessage {
    private String message;
    private int iconRes;

    public StateMessage(String message, int iconRes) {
        this.message = message;
        this.iconRes = iconRes;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
