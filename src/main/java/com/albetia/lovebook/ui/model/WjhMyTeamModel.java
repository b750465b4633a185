/*
 * Adds a total_member string to the group-member fields it inherits.
 */
package com.albetia.lovebook.ui.model;

/**
 * 我的团队成员：成员的资料和他下面的人数
 */
public class WjhMyTeamModel extends WjhBusinessGroupMemberListModel {
    private String total_member;

    public String getTotal_member() {
        return total_member;
    }
}
