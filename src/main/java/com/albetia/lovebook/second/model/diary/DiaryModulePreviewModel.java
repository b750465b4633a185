/*
 * Holds one preview page of a diary module: the preview id, the page number and the preview image.
 * The page number is a string, so numeric sorting or comparison of pages needs parsing first.
 */
package com.albetia.lovebook.second.model.diary;

public class DiaryModulePreviewModel {
    private String product_preview_id;
    private String page_num;
    private String preview_img;

    public String getPage_num() {
        return page_num;
    }

    public String getPreview_img() {
        return preview_img;
    }

    public String getProduct_preview_id() {
        return product_preview_id;
    }

    public void setPage_num(String page_num) {
        this.page_num = page_num;
    }

    public void setPreview_img(String preview_img) {
        this.preview_img = preview_img;
    }

    public void setProduct_preview_id(String product_preview_id) {
        this.product_preview_id = product_preview_id;
    }
}
