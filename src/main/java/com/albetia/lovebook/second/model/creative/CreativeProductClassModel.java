/*
 * A creative product class with an id and a name that are only read, plus the local selection
 * marker, which is the one field a caller can set.
 */
package com.albetia.lovebook.second.model.creative;

import com.albetia.hhbaseutils.imp.Ignore;

/**
 * 创意产品分类
 */
public class CreativeProductClassModel {
    /**
     * 选中状态, 只在本地使用
     */
    @Ignore
    private String isChooseIgnore;
    private String product_class_id;
    private String product_class_name;

    public String getIsChooseIgnore() {
        return isChooseIgnore;
    }

    public String getProduct_class_id() {
        return product_class_id;
    }

    public String getProduct_class_name() {
        return product_class_name;
    }

    /**
     * Accepts any string; the marker is null until set.
     */
    public void setIsChooseIgnore(String isChooseIgnore) {
        this.isChooseIgnore = isChooseIgnore;
    }
}
