/*
 * Single-method callback through which a download reports its progress.
 */
package com.albetia.hhbaseutils.imp;

/**
 * 下载进度回调：progress为0~100的百分比，length为已读字节数
 */
public interface DownLoadListener {

    void onSizeChangedListener(int progress, int length);
}
