/*
 * Only a box: left, upper, width and height as strings with a getter and setter each. For example,
 * left "20" with width "60" spans 20% to 80% of the page width.
 */
package com.albetia.lovebook.second.model.module;

import java.io.Serializable;

/**
 * 封面装饰效果的位置
 * 位置和大小都是相对页面的百分比
 */
public class ModuleCoverEffectModel implements Serializable {
    private String height;
    private String left;
    private String upper;
    private String width;

    public String getHeight() {
        return height;
    }

    public String getLeft() {
        return left;
    }

    public String getUpper() {
        return upper;
    }

    public String getWidth() {
        return width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setUpper(String upper) {
        this.upper = upper;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
