/*
 * Groups two lists for the creative section: product classes and products, where the products
 * reuse PrintTypeModel from the print package. The setters store the given list references
 * directly, so a caller's later changes to a list show through the getter.
 */
package com.albetia.lovebook.second.model.creative;

import com.albetia.lovebook.second.model.print.PrintTypeModel;

import java.util.ArrayList;

public class CreativeTypeModel {
    private ArrayList<CreativeProductClassModel> product_class_list;
    private ArrayList<PrintTypeModel> product_list;

    public ArrayList<CreativeProductClassModel> getProduct_class_list() {
        return product_class_list;
    }

    public ArrayList<PrintTypeModel> getProduct_list() {
        return product_list;
    }

    public void setProduct_class_list(ArrayList<CreativeProductClassModel> product_class_list) {
        this.product_class_list = product_class_list;
    }

    public void setProduct_list(ArrayList<PrintTypeModel> product_list) {
        this.product_list = product_list;
    }
}
