/*
 * Holds one preview entry for a creative photo-frame product: a preview id and a preview image,
 * both plain strings with getters and setters.
 */
package com.albetia.lovebook.second.model.creative;

public class CreativePhotoFramePreviewModel {
    private String product_preview_id;
    private String preview_img;

    public String getPreview_img() {
        return preview_img;
    }

    public String getProduct_preview_id() {
        return product_preview_id;
    }

    public void setPreview_img(String preview_img) {
        this.preview_img = preview_img;
    }

    public void setProduct_preview_id(String product_preview_id) {
        this.product_preview_id = product_preview_id;
    }
}
