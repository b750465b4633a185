/*
 * Read-only template category: its id, name and large image address.
 */
package com.albetia.lovebook.ui.model;

/**
 * 模板分类
 */
public class WjhModuleTypeModel {
    private String big_img;
    private String module_id;
    private String module_name;

    public String getBig_img() {
        return big_img;
    }

    public String getModule_id() {
        return module_id;
    }

    public String getModule_name() {
        return module_name;
    }
}
