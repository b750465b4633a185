/*
 * Holds one entry of a change record as six string fields with plain getters and setters, and
 * MyIncomeModel keeps a list of these. Every value, amounts and time included, stays a string, so
 * callers must parse numbers or dates themselves. All fields are null until set.
 */
package com.albetia.lovebook.ui.model;

public class IncomeChangeListModel {

    private String account_change_fees;
    private String log_title;
    private String log_desc;
    private String add_time;
    private String log_id;
    private String account_balance;

    public String getAccount_change_fees() {
        return account_change_fees;
    }

    public String getLog_title() {
        return log_title;
    }

    public String getLog_desc() {
        return log_desc;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getLog_id() {
        return log_id;
    }

    public String getAccount_balance() {
        return account_balance;
    }

    public void setAccount_change_fees(String account_change_fees) {
        this.account_change_fees = account_change_fees;
    }

    public void setLog_title(String log_title) {
        this.log_title = log_title;
    }

    public void setLog_desc(String log_desc) {
        this.log_desc = log_desc;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public void setAccount_balance(String account_balance) {
        this.account_balance = account_balance;
    }


}
