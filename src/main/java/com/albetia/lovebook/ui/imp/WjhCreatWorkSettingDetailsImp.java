/*
 * An item that exposes an image and a brief text, both strings.
 */
package com.albetia.lovebook.ui.imp;

/**
 * Description：  创作单品-分类对应单品接口
 */
public interface WjhCreatWorkSettingDetailsImp {
    String getImage();

    String getBrief();

}
