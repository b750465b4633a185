/*
 * Holds one gallery image's metadata next to the path inherited from ImageItem, plus the selection
 * flag used by picking screens. Values arrive only through setters, and the class does no checks
 * or conversion, so unset numbers stay 0 and unset strings stay null. Because ImageItem is
 * Serializable, every field declared here is written when the object is serialized.
 */
package com.albetia.hhbaseutils.model;

/**
 * 系统相册中的一张图片（由MediaStore查询填充）及其选中状态。
 * 路径的几个取法（getPath/getImagePath/getFilePath/getLocalFilePath）都是同一个路径，
 * 文件夹名的几个取法（getBucketName/getDirName/getFolderName）都是同一个名字，
 * checked与selected是同一个选中状态。
 */
public class ImageInfo extends ImageItem {

    private String bucketName;
    private String displayName;
    /**
     * Stored exactly as given; the class applies no unit or conversion.
     */
    private long dateAdded;
    /**
     * Stored as given; no range is checked.
     */
    private int orientation;
    private int size;
    private int width;
    private int height;
    private boolean selected;
    /** 备用值，上传任务原样保存 */
    private int spareValue;

    public String getImagePath() {
        return getPath();
    }

    public String getFilePath() {
        return getPath();
    }

    public String getLocalFilePath() {
        return getPath();
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getDirName() {
        return bucketName;
    }

    public String getFolderName() {
        return bucketName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return selected;
    }

    public void setChecked(boolean checked) {
        this.selected = checked;
    }

    /**
     * Example: selected false becomes true, and a second call restores false. isSelected and
     * isChecked both see the change.
     */
    public void toggleChecked() {
        selected = !selected;
    }

    public int getSpareValue() {
        return spareValue;
    }
}
