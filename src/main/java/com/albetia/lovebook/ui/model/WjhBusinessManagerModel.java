/*
 * Top level of customer management: a prompt and a list of groups, each a
 * WjhBusinessGroupListModel holding its own members.
 */
package com.albetia.lovebook.ui.model;

import java.util.ArrayList;

/**
 * 客户管理: 提示和分组列表
 */
public class WjhBusinessManagerModel {
    private ArrayList<WjhBusinessGroupListModel> group_list;
    private String prompt;

    public ArrayList<WjhBusinessGroupListModel> getGroup_list() {
        return group_list;
    }

    public String getPrompt() {
        return prompt;
    }
}
