/*
 * Wraps a single URL so that a one-address image can go wherever an HHSmallBigImageImp is
 * expected.
 */
package com.albetia.lovebook.ui.model;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

/**
 * 查看大图的一张图片, 大图和缩略图是同一个地址
 */
public class LookBigPicModel implements HHSmallBigImageImp {
    private String url;

    /**
     * A null url makes both getters return null.
     */
    public LookBigPicModel(String url) {
        this.url = url;
    }

    @Override
    public String getDefaultImage() {
        return url;
    }

    @Override
    public String getBigImage() {
        return url;
    }
}
