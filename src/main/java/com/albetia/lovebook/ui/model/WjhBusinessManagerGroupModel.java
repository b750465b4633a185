/*
 * A customer group's id and name, plus is_group, a string flag that this class does not interpret.
 */
package com.albetia.lovebook.ui.model;

/**
 * 客户分组
 */
public class WjhBusinessManagerGroupModel {
    private String grouping_id;
    private String grouping_name;
    private String is_group;

    public String getGrouping_id() {
        return grouping_id;
    }

    public String getGrouping_name() {
        return grouping_name;
    }

    public String getIs_group() {
        return is_group;
    }
}
