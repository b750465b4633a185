/*
 * Maps ImageInfo onto the photo-select page's method names. Each method delegates, so no state is
 * added.
 */
package com.albetia.hhbaseutils.model;

/**
 * 选择照片页面用的系统相册图片，即ImageInfo（isSelect/setSelect 即选中状态）
 */
public class HHSystemPhotoModel extends ImageInfo {

    public void setFilePath(String filePath) {
        setPath(filePath);
    }

    public boolean isSelect() {
        return isSelected();
    }

    public void setSelect(boolean select) {
        setSelected(select);
    }
}
