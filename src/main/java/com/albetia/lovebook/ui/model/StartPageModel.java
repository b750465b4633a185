/*
 * Holds separate launch-image addresses for Android and iOS.
 */
package com.albetia.lovebook.ui.model;

/**
 * 启动页图片
 */
public class StartPageModel {
    private String android_img;
    private String ios_img;

    public String getAndroid_img() {
        return android_img;
    }

    public String getIos_img() {
        return ios_img;
    }
}
