/*
 * Single hook a page implements to start loading its data.
 */
package com.albetia.hhbaseutils.imp;

/**
 * 页面加载数据接口：进入加载中状态时调用
 */
public interface HHLoadViewImp {
    void onPageLoad();
}
