/*
 * Public mutable fields that callers set directly. The defaults are no toolbar, a title size of
 * 17, the given title color and a centered title.
 */
package com.albetia.hhbaseutils.model;

import com.albetia.hhbaseutils.topbar.TopBarHelper.TitleAlign;

/**
 * 顶部导航栏的全局样式；资源和颜色为 0 表示使用布局中的默认值
 */
public class TopBarConfig {
    public boolean useToolbar = false;
    public int backViewBackground = 0;
    public int backViewIcon = 0;
    public int titleSize = 17;
    public int titleColor = 0xFF333333;
    public TitleAlign titleAlign = TitleAlign.CENTER;
    public int bottomLineColor = 0;
    public int bottomLineHeight = 0;
}
