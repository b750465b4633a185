/*
 * Adds a detailed address to every field and getter inherited from MyVipListModel.
 */
package com.albetia.lovebook.ui.model;

/**
 * 我的代理：会员的资料和地址
 */
public class MyDaiLiModel extends MyVipListModel {
    private String address_detail;

    public String getAddress_detail() {
        return address_detail;
    }
}
