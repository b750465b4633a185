/*
 * One template-type image exposed through HHSmallBigImageImp. The thumbnail serves as the default
 * image and the large image as the big one.
 */
package com.albetia.lovebook.ui.model;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

/**
 * 模板分类详情里的一张图片
 */
public class WjhModuleTypeDetailsModel implements HHSmallBigImageImp {
    private String big_img;
    private String thumb_img;

    @Override
    public String getDefaultImage() {
        return thumb_img;
    }

    @Override
    public String getBigImage() {
        return big_img;
    }
}
