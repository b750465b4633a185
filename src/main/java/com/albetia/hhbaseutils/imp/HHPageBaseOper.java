/*
 * Contract that both base pages implement. The init methods build the page, setBaseView replaces
 * the content view, and addViewToContainer stacks overlays in the same FrameLayout.
 */
package com.albetia.hhbaseutils.imp;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 页面的基本操作：创建内容视图、初始化数据和监听，以及内容区的管理
 */
public interface HHPageBaseOper {
    Context getPageContext();

    View initView();

    void initValues();

    void initListeners();

    View getBaseView();

    void setBaseView(View view);

    FrameLayout getBaseContainerLayout();

    void addViewToContainer(View view);
}
