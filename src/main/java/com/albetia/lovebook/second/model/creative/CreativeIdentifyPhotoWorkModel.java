/*
 * An ID-photo work: width, height and a list of ModuleImgModel slots. Only setters exist, so its
 * content is read back through Java serialization or other field access, not through methods.
 */
package com.albetia.lovebook.second.model.creative;

import com.albetia.lovebook.second.model.module.ModuleImgModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 证件照作品: 尺寸和图片列表
 */
public class CreativeIdentifyPhotoWorkModel implements Serializable {
    private String height;
    private ArrayList<ModuleImgModel> img_list;
    private String width;

    public void setHeight(String height) {
        this.height = height;
    }

    public void setImg_list(ArrayList<ModuleImgModel> img_list) {
        this.img_list = img_list;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
