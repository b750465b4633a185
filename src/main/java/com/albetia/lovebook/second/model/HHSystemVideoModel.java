/*
 * Holds one video's file path, duration, thumbnail and selection flag; being Serializable, it can
 * travel in intents and bundles.
 */
package com.albetia.lovebook.second.model;

import java.io.Serializable;

/**
 * 系统中的一个视频
 */
public class HHSystemVideoModel implements Serializable {
    private int duration;
    private String filePath;
    private boolean select;
    /**
     * May be empty; the video type adapter treats an empty value as no cover.
     */
    private String thumbImage;

    public String getFilePath() {
        return filePath;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public boolean isSelect() {
        return select;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }
}
