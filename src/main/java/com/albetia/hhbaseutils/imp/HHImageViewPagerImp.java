package com.albetia.hhbaseutils.imp;

/**
 * 能在图片ViewPager中显示的数据
 */
public interface HHImageViewPagerImp {

    /**
     * 要显示的图片地址
     */
    String getDefaultImage();
}
