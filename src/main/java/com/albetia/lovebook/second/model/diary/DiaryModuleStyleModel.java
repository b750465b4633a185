/*
 * A diary template style with an id and a name, plus the local selection marker. Unlike most list
 * models here, every field has a setter, so an entry can be built entirely in code without
 * received data.
 */
package com.albetia.lovebook.second.model.diary;

import com.albetia.hhbaseutils.imp.Ignore;

/**
 * 日记模板风格
 */
public class DiaryModuleStyleModel {
    /**
     * 选中状态, 只在本地使用
     */
    @Ignore
    private String isChooseIgnore;
    private String product_style_id;
    private String product_style_name;

    public String getIsChooseIgnore() {
        return isChooseIgnore;
    }

    public String getProduct_style_id() {
        return product_style_id;
    }

    public String getProduct_style_name() {
        return product_style_name;
    }

    public void setIsChooseIgnore(String isChooseIgnore) {
        this.isChooseIgnore = isChooseIgnore;
    }

    public void setProduct_style_id(String product_style_id) {
        this.product_style_id = product_style_id;
    }

    public void setProduct_style_name(String product_style_name) {
        this.product_style_name = product_style_name;
    }
}
