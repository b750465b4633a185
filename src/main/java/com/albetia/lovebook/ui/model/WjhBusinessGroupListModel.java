/*
 * One customer group: its name and its members. The getter returns the stored list itself, so
 * changes made through it show up here.
 */
package com.albetia.lovebook.ui.model;

import java.util.ArrayList;

/**
 * 客户分组和组里的客户
 */
public class WjhBusinessGroupListModel {
    private ArrayList<WjhBusinessGroupMemberListModel> group_member_list;
    private String grouping_name;

    public ArrayList<WjhBusinessGroupMemberListModel> getGroup_member_list() {
        return group_member_list;
    }

    public String getGrouping_name() {
        return grouping_name;
    }
}
