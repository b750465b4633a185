/*
 * Pairs an image path with a selection flag that starts false, so a preview list can toggle each
 * image on or off in place.
 */
package com.albetia.lovebook.ui.model;

/**
 * 图片预览列表的一项
 */
public class HHImagePreviewListModel {
    private String imagePath;
    private boolean selected;

    public String getImagePath() {
        return imagePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
