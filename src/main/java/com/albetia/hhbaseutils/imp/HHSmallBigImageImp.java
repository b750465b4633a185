package com.albetia.hhbaseutils.imp;

import java.io.Serializable;

/**
 * 有小图和大图的图片数据，供看大图页面使用（列表经Intent传递，故可序列化）
 */
public interface HHSmallBigImageImp extends Serializable {

    /** 列表中显示的小图 */
    String getDefaultImage();

    /** 看大图时显示的大图 */
    String getBigImage();
}
