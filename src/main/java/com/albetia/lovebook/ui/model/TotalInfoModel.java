/*
 * Holds the summary figures that MyIncomeModel uses as total_info: withdrawals, orders, shares,
 * deals, income and balance, each kept as a string. Nothing here computes one figure from another,
 * so balance is not derived from income minus withdrawals in this class. All six are null until
 * set, even though MyIncomeModel creates an instance up front.
 */
package com.albetia.lovebook.ui.model;

public class TotalInfoModel {

    private String total_withdrawals;
    private String total_order;
    private String total_share;
    private String total_deal;
    private String total_income;
    private String balance;

    public String getTotal_withdrawals() {
        return total_withdrawals;
    }

    public String getTotal_order() {
        return total_order;
    }

    public String getTotal_share() {
        return total_share;
    }

    public String getTotal_deal() {
        return total_deal;
    }

    public String getTotal_income() {
        return total_income;
    }

    public String getBalance() {
        return balance;
    }

    public void setTotal_withdrawals(String total_withdrawals) {
        this.total_withdrawals = total_withdrawals;
    }

    public void setTotal_order(String total_order) {
        this.total_order = total_order;
    }

    public void setTotal_share(String total_share) {
        this.total_share = total_share;
    }

    public void setTotal_deal(String total_deal) {
        this.total_deal = total_deal;
    }

    public void setTotal_income(String total_income) {
        this.total_income = total_income;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }


}
