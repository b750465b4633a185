/*
 * Describes one arrangement choice in the diary editor: an arrangement id, an arrangement string,
 * an arrangement image and an image count. All four are strings, so img_num must be parsed before
 * any numeric use.
 */
package com.albetia.lovebook.second.model.diary;

public class DiaryWorkEditProductModuleModel {
    private String product_array_id;
    private String array_str;
    private String array_img;
    private String img_num;

    public String getArray_img() {
        return array_img;
    }

    public String getArray_str() {
        return array_str;
    }

    public String getImg_num() {
        return img_num;
    }

    public String getProduct_array_id() {
        return product_array_id;
    }

    public void setArray_img(String array_img) {
        this.array_img = array_img;
    }

    public void setArray_str(String array_str) {
        this.array_str = array_str;
    }

    public void setImg_num(String img_num) {
        this.img_num = img_num;
    }

    public void setProduct_array_id(String product_array_id) {
        this.product_array_id = product_array_id;
    }
}
