/*
 * Minimum recharge and rebate, both as strings. This class does not fix the unit of the rebate.
 */
package com.albetia.lovebook.ui.model;

/**
 * 充值返利: 最低充值金额和返利比例
 */
public class WjhRechargeRebateModel {
    private String min_rechange;
    private String rebate;

    public String getMin_rechange() {
        return min_rechange;
    }

    public String getRebate() {
        return rebate;
    }
}
