/*
 * A second-level goods category: its name and the third-level categories under it, readable only
 * through getters.
 */
package com.albetia.lovebook.second.model;

import java.util.ArrayList;

/**
 * 商品二级分类
 */
public class SecondClassModel {
    private String class_name;
    private ArrayList<ShopsThirdClassModel> third_class_list;

    public String getClass_name() {
        return class_name;
    }

    public ArrayList<ShopsThirdClassModel> getThird_class_list() {
        return third_class_list;
    }
}
