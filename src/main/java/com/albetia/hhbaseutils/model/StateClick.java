/*
 * Mutable pair of a listener and a target flag. Whoever applies it reads iconClick to choose
 * whether the listener goes on the icon or on the whole page. Either field can be replaced after
 * construction.
 */
package com.albetia.hhbaseutils.model;

import android.view.View;

/**
 * 加载状态页面的点击事件：点击图标或者整个状态页面
 */
public class StateClick {
    private View.OnClickListener listener;
    private boolean iconClick;

    public StateClick(View.OnClickListener listener, boolean iconClick) {
        this.listener = listener;
        this.iconClick = iconClick;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public boolean isIconClick() {
        return iconClick;
    }

    public void setIconClick(boolean iconClick) {
        this.iconClick = iconClick;
    }
}
