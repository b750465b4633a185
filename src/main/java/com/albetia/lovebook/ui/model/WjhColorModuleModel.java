package com.albetia.lovebook.ui.model;

/**
 * 可选的颜色, color_name 是逗号分隔的 r,g,b
 */
public class WjhColorModuleModel {
    private String color_name;

    public String getColor_name() {
        return color_name;
    }
}
