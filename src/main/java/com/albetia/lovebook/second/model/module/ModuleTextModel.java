/*
 * One text block on a page: its text, title and type, typeface, font size, color, line spacing,
 * column count and spacing, a box and the selection marker. Each is a string with a getter and a
 * setter. The class is Serializable, so whole pages of these can be written out with Java
 * serialization.
 */
package com.albetia.lovebook.second.model.module;

import com.albetia.hhbaseutils.imp.Ignore;

import java.io.Serializable;

/**
 * 页面上的一段文字
 * 位置, 大小和间距都是相对页面的百分比, color 是逗号分隔的 r,g,b
 */
public class ModuleTextModel implements Serializable {
    /**
     * "0,0,0" splits at the commas into red 0, green 0 and blue 0. A value without two commas
     * gives fewer than three parts.
     */
    private String color;
    /**
     * Numbers are stored as text. Integer.parseInt throws NumberFormatException for null, empty or
     * decimal text such as "2.0", so parse with that in mind.
     */
    private String column_num;
    private String column_spacing;
    private String height;
    /**
     * 选中状态, 只在本地使用
     */
    @Ignore
    private String isChooseIgnore;
    private String left;
    private String line_spacing;
    private String size;
    private String text;
    /**
     * text_type and typeface are free strings. This class defines no allowed values and checks
     * nothing set into them.
     */
    private String text_type;
    private String title;
    private String typeface;
    private String upper;
    private String width;

    public String getColor() {
        return color;
    }

    public String getColumn_num() {
        return column_num;
    }

    public String getColumn_spacing() {
        return column_spacing;
    }

    public String getHeight() {
        return height;
    }

    public String getIsChooseIgnore() {
        return isChooseIgnore;
    }

    public String getLeft() {
        return left;
    }

    public String getLine_spacing() {
        return line_spacing;
    }

    public String getSize() {
        return size;
    }

    public String getText() {
        return text;
    }

    public String getText_type() {
        return text_type;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeface() {
        return typeface;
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

    public void setColumn_num(String column_num) {
        this.column_num = column_num;
    }

    public void setColumn_spacing(String column_spacing) {
        this.column_spacing = column_spacing;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setIsChooseIgnore(String isChooseIgnore) {
        this.isChooseIgnore = isChooseIgnore;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setLine_spacing(String line_spacing) {
        this.line_spacing = line_spacing;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setText_type(String text_type) {
        this.text_type = text_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    public void setUpper(String upper) {
        this.upper = upper;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
