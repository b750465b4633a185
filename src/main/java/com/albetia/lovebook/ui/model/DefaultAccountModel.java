/*
 * Wraps a MyAccountListModel together with the balance and notice text for one withdrawal screen.
 */
package com.albetia.lovebook.ui.model;

import com.albetia.hhbaseutils.imp.InstanceModel;

/**
 * 提现页: 余额, 提示和默认提现账户
 */
public class DefaultAccountModel {
    /**
     * Starts as an empty account rather than null, so getAccount_info returns a usable object
     * unless the field is overwritten.
     */
    @InstanceModel
    private MyAccountListModel account_info = new MyAccountListModel();
    private String balance;
    private String content;

    public MyAccountListModel getAccount_info() {
        return account_info;
    }

    public String getBalance() {
        return balance;
    }

    public String getContent() {
        return content;
    }
}
