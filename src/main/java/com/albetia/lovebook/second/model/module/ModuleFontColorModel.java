/*
 * One text color option: color_name is read-only, and the selection marker can be set but has no
 * getter.
 */
package com.albetia.lovebook.second.model.module;

import com.albetia.hhbaseutils.imp.Ignore;

/**
 * 可选的文字颜色, color_name 是逗号分隔的 r,g,b
 */
public class ModuleFontColorModel {
    private String color_name;
    /**
     * 选中状态, 只在本地使用
     */
    @Ignore
    private String isChooseIgnore;

    public String getColor_name() {
        return color_name;
    }

    public void setIsChooseIgnore(String isChooseIgnore) {
        this.isChooseIgnore = isChooseIgnore;
    }
}
