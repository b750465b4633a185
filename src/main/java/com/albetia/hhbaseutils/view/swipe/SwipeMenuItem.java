/*
 * Plain settings for one swipe-menu button, read when SwipeRefreshListView builds that button;
 * title size defaults to 16sp and title color to opaque white.
 */
package com.albetia.hhbaseutils.view.swipe;

import android.content.Context;

/**
 * 左滑菜单中的一项：背景颜色、宽度和文字
 */
public class SwipeMenuItem {
    private Context mContext;
    /**
     * Resource id; 0 leaves the button without a background.
     */
    private int mBackground;
    /**
     * In pixels; used as the button's layout width and summed into the row's menu width, so a row
     * whose items total 0 cannot be swiped.
     */
    private int mWidth;
    private String mTitle;
    private int mTitleSize = 16;
    private int mTitleColor = 0xFFFFFFFF;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    /**
     * @param resId 背景的颜色或图片资源
     */
    public void setBackground(int resId) {
        mBackground = resId;
    }

    public int getBackground() {
        return mBackground;
    }

    /**
     * @param width 宽度，像素
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setTitle(int resId) {
        // Resolved to text at once, so only resource ids are accepted.
        mTitle = mContext.getString(resId);
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * @param size 文字大小，sp
     */
    public void setTitleSize(int size) {
        mTitleSize = size;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
    }

    public int getTitleColor() {
        return mTitleColor;
    }
}
