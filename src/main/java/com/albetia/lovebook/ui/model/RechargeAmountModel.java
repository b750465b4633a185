/*
 * Holds a recharge amount string plus a list of GiveListModel entries that starts empty.
 * getGive_list returns that live list, and setGive_list replaces it, null included.
 */
package com.albetia.lovebook.ui.model;

import java.util.ArrayList;

public class RechargeAmountModel {

    private String recharge_amount;
    private ArrayList<GiveListModel> give_list = new ArrayList<>();

    public ArrayList<GiveListModel> getGive_list() {
        return give_list;
    }

    public String getRecharge_amount() {
        return recharge_amount;
    }

    public void setGive_list(ArrayList<GiveListModel> give_list) {
        this.give_list = give_list;
    }

    public void setRecharge_amount(String recharge_amount) {
        this.recharge_amount = recharge_amount;
    }
}
