/*
 * Top-bar manager contract: hands out the bar view and resets it to its default contents.
 */
package com.albetia.hhbaseutils.imp;

import android.view.View;

/**
 * 顶部导航栏管理接口
 */
public interface HHTopViewManagerImp {
    View getTopView();

    void setDefaultTopInfo();
}
