/*
 * Stock and prices for one pairing of a first and a second specification value, identified by the
 * two value ids. All are strings with getters only.
 */
package com.albetia.lovebook.second.model;

/**
 * 商品规格组合的库存和价格
 */
public class ShopsStockPriceListModel {
    private String first_specification_value_id;
    private String goods_price;
    private String goods_stock;
    /**
     * Spelled market_prcie in both the field and the getter; there is no market_price member here.
     */
    private String market_prcie;
    private String second_specification_value_id;

    public String getFirst_specification_value_id() {
        return first_specification_value_id;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_stock() {
        return goods_stock;
    }

    public String getMarket_prcie() {
        return market_prcie;
    }

    public String getSecond_specification_value_id() {
        return second_specification_value_id;
    }
}
