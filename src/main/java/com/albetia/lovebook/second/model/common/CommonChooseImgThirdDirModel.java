/*
 * Pairs a local image folder name with one picture path from it; both strings are set and read
 * through plain accessors.
 */
package com.albetia.lovebook.second.model.common;

/**
 * 本地图片目录: 目录名和目录的第一张图片
 */
public class CommonChooseImgThirdDirModel {
    private String dirName;
    private String image;

    public String getDirName() {
        return dirName;
    }

    public String getImage() {
        return image;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
