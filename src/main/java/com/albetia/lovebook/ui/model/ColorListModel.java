/*
 * Holds one colour option as plain strings and exposes it through the WjhMoudleSettingModel
 * contract. getId and getName mirror color_id and color_name, while isChoose and setChoose carry a
 * selection string kept separately for each item.
 */
package com.albetia.lovebook.ui.model;

public class ColorListModel implements WjhMoudleSettingModel {

    private String color_name;
    private String color_id;
    /**
     * Every new instance starts with the string "0" here until setChoose overwrites it with any
     * string, unchecked.
     */
    private String isChoose = "0";

    public String getColor_name() {
        return color_name;
    }

    public String getColor_id() {
        return color_id;
    }

    public void setColor_name(String color_name) {
        this.color_name = color_name;
    }

    public void setColor_id(String color_id) {
        this.color_id = color_id;
    }

    @Override
    public String getId() {
        return color_id;
    }

    @Override
    public String getName() {
        return color_name;
    }

    @Override
    public String isChoose() {
        return isChoose;
    }

    @Override
    public void setChoose(String isChoose) {
        this.isChoose = isChoose;
    }
}
