/*
 * Describes one choosable specification value with an id, name, thumbnail and stock count, plus a
 * select flag kept on the client.
 */
package com.albetia.lovebook.second.model;

import com.albetia.hhbaseutils.imp.Ignore;

import java.io.Serializable;

public class ShopsSpecificationValueListModel implements Serializable {
    private String specification_value_id;
    private String specification_value_name;
    private String thumb_img;
    private String total_stock;
    @Ignore
    private boolean select = false;

    public String getSpecification_value_id() {
        return specification_value_id;
    }

    public String getSpecification_value_name() {
        return specification_value_name;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public String getTotal_stock() {
        return total_stock;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSpecification_value_id(String specification_value_id) {
        this.specification_value_id = specification_value_id;
    }

    public void setSpecification_value_name(String specification_value_name) {
        this.specification_value_name = specification_value_name;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public void setTotal_stock(String total_stock) {
        this.total_stock = total_stock;
    }
}
