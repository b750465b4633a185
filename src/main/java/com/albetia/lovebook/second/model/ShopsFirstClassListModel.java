/*
 * Wraps the list of first-level classes under the field firsrt_class_list, a spelling the getter
 * and setter names repeat. The list is null until set.
 */
package com.albetia.lovebook.second.model;

import java.util.ArrayList;

public class ShopsFirstClassListModel {
    private ArrayList<ShopsFirstClassModel> firsrt_class_list;

    public ArrayList<ShopsFirstClassModel> getFirsrt_class_list() {
        return firsrt_class_list;
    }

    public void setFirsrt_class_list(ArrayList<ShopsFirstClassModel> firsrt_class_list) {
        this.firsrt_class_list = firsrt_class_list;
    }
}
