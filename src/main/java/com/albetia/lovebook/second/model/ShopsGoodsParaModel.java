/*
 * Holds one goods parameter as an attribute id, an attribute name and a value name, all strings
 * with plain accessors.
 */
package com.albetia.lovebook.second.model;

public class ShopsGoodsParaModel {
    private String goods_class_attribute_id;
    private String goods_class_attribute_name;
    /**
     * This field is spelled goods_classattribute_value_name, without the underscore the other two
     * names have, and its getter and setter follow that spelling exactly.
     */
    private String goods_classattribute_value_name;

    public String getGoods_class_attribute_id() {
        return goods_class_attribute_id;
    }

    public String getGoods_class_attribute_name() {
        return goods_class_attribute_name;
    }

    public String getGoods_classattribute_value_name() {
        return goods_classattribute_value_name;
    }

    public void setGoods_class_attribute_id(String goods_class_attribute_id) {
        this.goods_class_attribute_id = goods_class_attribute_id;
    }

    public void setGoods_class_attribute_name(String goods_class_attribute_name) {
        this.goods_class_attribute_name = goods_class_attribute_name;
    }

    public void setGoods_classattribute_value_name(String goods_classattribute_value_name) {
        this.goods_classattribute_value_name = goods_classattribute_value_name;
    }
}
