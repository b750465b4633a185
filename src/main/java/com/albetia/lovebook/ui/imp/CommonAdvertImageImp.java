/*
 * An advert image item: id, title, image, link URL and type, all strings.
 */
package com.albetia.lovebook.ui.imp;

/**
 * 通用广告图片接口
 */
public interface CommonAdvertImageImp {

    String getId();

    String getTitle();

    String getImage();

    String getLinkUrl();

    String getType();
}
