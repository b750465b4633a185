/*
 * Links a cart item id to its price. Both are text, so parse the price before summing.
 */
package com.albetia.lovebook.ui.model;

/**
 * 购物车里一个作品的价格
 */
public class ShopCarPriceListModel {
    private String cart_id;
    private String cart_price;

    public String getCart_id() {
        return cart_id;
    }

    public String getCart_price() {
        return cart_price;
    }
}
