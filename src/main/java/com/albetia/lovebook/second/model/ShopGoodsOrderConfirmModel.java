/*
 * Groups the data for an order confirmation: a coupon count kept as a string, a default address
 * and the goods being ordered, each exposed through plain accessors.
 */
package com.albetia.lovebook.second.model;

import com.albetia.hhbaseutils.imp.InstanceModel;
import com.albetia.lovebook.ui.model.UserAddressListModel;

public class ShopGoodsOrderConfirmModel {
    private String coupon_num;
    @InstanceModel
    private UserAddressListModel default_address_info;
    @InstanceModel
    private ShopsGoodsInfoModel goods_info;

    public String getCoupon_num() {
        return coupon_num;
    }

    public UserAddressListModel getDefault_address_info() {
        return default_address_info;
    }

    public ShopsGoodsInfoModel getGoods_info() {
        return goods_info;
    }

    public void setCoupon_num(String coupon_num) {
        this.coupon_num = coupon_num;
    }

    public void setDefault_address_info(UserAddressListModel default_address_info) {
        this.default_address_info = default_address_info;
    }

    public void setGoods_info(ShopsGoodsInfoModel goods_info) {
        this.goods_info = goods_info;
    }
}
