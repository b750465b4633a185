/*
 * One text block of a calendar: the text, its color and size, and a box given by left, upper,
 * width and height. Each is a string with a getter and a setter, and the class is Serializable.
 */
package com.albetia.lovebook.second.model.creative;

import java.io.Serializable;

/**
 * 日历上的一段文字(月份,日期等)的位置和样式
 * 位置和大小都是相对页面的百分比
 */
public class CreativeCalendarTextModel implements Serializable {
    private String color;
    private String height;
    private String left;
    private String size;
    private String text;
    /**
     * upper is the top edge of the box. With the percentages above, left "10", upper "5", width
     * "30" and height "8" span 10% to 40% across and 5% to 13% down the page.
     */
    private String upper;
    private String width;

    public String getColor() {
        return color;
    }

    public String getHeight() {
        return height;
    }

    public String getLeft() {
        return left;
    }

    public String getSize() {
        return size;
    }

    public String getText() {
        return text;
    }

    public String getUpper() {
        return upper;
    }

    public String getWidth() {
        return width;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUpper(String upper) {
        this.upper = upper;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
