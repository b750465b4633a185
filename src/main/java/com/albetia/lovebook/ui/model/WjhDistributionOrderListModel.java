/*
 * Read-only distribution order: order number, the user's avatar, login name and nickname, template
 * name, quantity, total price and time, all kept as strings.
 */
package com.albetia.lovebook.ui.model;

/**
 * 分销订单
 */
public class WjhDistributionOrderListModel {
    private String add_time;
    /**
     * Quantity as text. Integer.parseInt throws on a null or non-digit value.
     */
    private String count_buy;
    private String head_img;
    private String login_name;
    private String module_name;
    private String nick_name;
    private String order_sn;
    /**
     * Price as text, so parse it before summing; for example, "12.50" parses to 12.5.
     */
    private String total_price;

    public String getAdd_time() {
        return add_time;
    }

    public String getCount_buy() {
        return count_buy;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getLogin_name() {
        return login_name;
    }

    public String getModule_name() {
        return module_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getTotal_price() {
        return total_price;
    }
}
