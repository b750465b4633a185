/*
 * Describes one specification with an id, a name and the list of values that can be chosen for it.
 */
package com.albetia.lovebook.second.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The class is Serializable, its list holds ShopsSpecificationValueListModel items, which are also
 * Serializable, and ArrayList is Serializable. So the specification can be written out together
 * with all its values.
 */
public class ShopsSpecificationModel implements Serializable {
    private String specification_id;
    private String specification_name;
    private ArrayList<ShopsSpecificationValueListModel> specification_value_list;

    public String getSpecification_id() {
        return specification_id;
    }

    public String getSpecification_name() {
        return specification_name;
    }

    public ArrayList<ShopsSpecificationValueListModel> getSpecification_value_list() {
        return specification_value_list;
    }

    public void setSpecification_id(String specification_id) {
        this.specification_id = specification_id;
    }

    public void setSpecification_name(String specification_name) {
        this.specification_name = specification_name;
    }

    public void setSpecification_value_list(ArrayList<ShopsSpecificationValueListModel> specification_value_list) {
        this.specification_value_list = specification_value_list;
    }
}
