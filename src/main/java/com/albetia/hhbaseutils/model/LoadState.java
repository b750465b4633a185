/*
 * The four states a page's loading view can be switched between.
 */
package com.albetia.hhbaseutils.model;

/**
 * 页面数据加载状态
 */
public enum LoadState {
    LOADING, SUCCESS, FAILED, NODATA
}
