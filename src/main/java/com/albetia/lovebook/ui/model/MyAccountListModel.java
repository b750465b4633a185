/*
 * One withdrawal account held as text: number, type, holder name, real name, id and default flag.
 * Only the default flag can be changed, so a list can move the default mark between accounts
 * without rebuilding them.
 */
package com.albetia.lovebook.ui.model;

/**
 * 提现账户
 */
public class MyAccountListModel {
    private String account_no;
    private String account_type;
    private String card_holder_name;
    private String is_default;
    private String true_name;
    private String user_account_id;

    public String getAccount_no() {
        return account_no;
    }

    public String getAccount_type() {
        return account_type;
    }

    public String getCard_holder_name() {
        return card_holder_name;
    }

    public String getIs_default() {
        return is_default;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getUser_account_id() {
        return user_account_id;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
