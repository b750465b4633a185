/*
 * Bundles the template list and the style list offered for a diary product. Both lists are stored
 * by reference and stay null until set, so they must be checked before iterating.
 */
package com.albetia.lovebook.second.model.diary;

import java.util.ArrayList;

public class DiaryModuleModel {
    private ArrayList<DiaryModuleTemplateModel> product_template_list;
    private ArrayList<DiaryModuleStyleModel> product_style_list;

    public ArrayList<DiaryModuleStyleModel> getProduct_style_list() {
        return product_style_list;
    }

    public ArrayList<DiaryModuleTemplateModel> getProduct_template_list() {
        return product_template_list;
    }

    public void setProduct_style_list(ArrayList<DiaryModuleStyleModel> product_style_list) {
        this.product_style_list = product_style_list;
    }

    public void setProduct_template_list(ArrayList<DiaryModuleTemplateModel> product_template_list) {
        this.product_template_list = product_template_list;
    }
}
