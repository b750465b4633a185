/*
 * Wraps a single list of second-level classes, the same element type that ShopsFirstClassModel
 * keeps for each class. The list stays null until set.
 */
package com.albetia.lovebook.second.model;

import java.util.ArrayList;

public class ShopsSecondClassListModel {
    private ArrayList<SecondClassModel> second_class_list;

    public ArrayList<SecondClassModel> getSecond_class_list() {
        return second_class_list;
    }

    public void setSecond_class_list(ArrayList<SecondClassModel> second_class_list) {
        this.second_class_list = second_class_list;
    }
}
