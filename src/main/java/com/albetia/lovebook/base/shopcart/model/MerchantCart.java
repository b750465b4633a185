/*
 * Holds one merchant's part of the cart: shop details, logistics, totals and coupon count. Its
 * nested goods and coupon lists are filled by delegating to GoodsItem.parseList and
 * UserCoupon.parseList. Three more fields, the remark, chosen coupon id and coupon amount, are
 * never read from JSON. They keep their defaults until their setters are called.
 */
package com.albetia.lovebook.base.shopcart.model;

import com.albetia.lovebook.base.ApiResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantCart extends ApiResult {
    private String merchantLogo;        // 店铺的logo
    private String isSet;                // 是否设置
    private String logisticsId;            // 物流信息ID
    private String logisticsFees;        // 物流费用
    private String logisticsName;        // 物流名称
    private String totalMerchantPrice;    // 总金额
    private String countBuyNum;            // 数量
    private String merchantName;        // 商家名称
    private String merchantId;            // 商家ID
    private String couponCount;            // 优惠券数量
    private List<GoodsItem> goodsList;    // 商品列表
    private List<UserCoupon> couponList;

    /**
     * It starts as the empty string, so getRemark returns "" rather than null until setRemark is
     * called.
     */
    private String remark = "";            // 商家留言

    /**
     * These defaults, "0" and "0.00", are what the getters return until setCouponId or
     * setCouponAmount change them, because parseList leaves them untouched.
     */
    private String couponId = "0";            // 已选择的优惠券ID
    private String couponAmount = "0.00";    // 已选择的优惠券金额

    /**
     * 解析商家购物车列表集合
     *
     * @param responseJson 接口返回的json数组
     */
    public List<MerchantCart> parseList(JSONArray responseJson) {
        // A null or empty array gives a new empty list, so ConfirmOrderData never stores a null
        // merchant list.
        if (responseJson == null || responseJson.length() == 0)
            return new ArrayList<MerchantCart>();
        List<MerchantCart> list = new ArrayList<MerchantCart>();
        for (int i = 0; i < responseJson.length(); i++) {
            MerchantCart item = new MerchantCart();
            // A non-object element makes optJSONObject return null, and the next optString then
            // throws NullPointerException, which the method does not catch.
            JSONObject itemJson = responseJson.optJSONObject(i);
            item.merchantLogo = decodeText(itemJson.optString("merchant_logo"));
            item.isSet = decodeText(itemJson.optString("is_set"));
            item.logisticsId = decodeText(itemJson.optString("logistics_id"));
            // The fees come from the key "merchant_logistics_fees", not "logistics_fees".
            item.logisticsFees = decodeText(itemJson.optString("merchant_logistics_fees"));
            item.logisticsName = decodeText(itemJson.optString("logistics_name"));
            item.totalMerchantPrice = decodeText(itemJson.optString("total_merchant_price"));
            item.countBuyNum = decodeText(itemJson.optString("count_buy_num"));
            item.couponCount = decodeText(itemJson.optString("coupon_count"));
            item.merchantName = decodeText(itemJson.optString("merchant_name"));
            item.merchantId = decodeText(itemJson.optString("merchant_id"));
            // Missing "goods_list" or "user_coupon_list" arrays give empty lists, not null,
            // because both nested parseList methods return an empty list for null.
            item.goodsList = new GoodsItem().parseList(itemJson.optJSONArray("goods_list"));
            item.couponList = new UserCoupon().parseList(itemJson.optJSONArray("user_coupon_list"));
            list.add(item);
        }
        return list;
    }

    /**
     * It stores any string as given, including null, which replaces the "" default.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    /**
     * There is no check that the id matches an entry in couponList. The value is stored as passed.
     */
    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getLogisticsFees() {
        return logisticsFees;
    }

    /**
     * It is stored independently of the coupon id, so the caller must keep the two in step.
     */
    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getTotalMerchantPrice() {
        return totalMerchantPrice;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getCountBuyNum() {
        return countBuyNum;
    }

    public List<GoodsItem> getGoodsList() {
        return goodsList;
    }

    public String getRemark() {
        return remark;
    }

    public String getCouponCount() {
        return couponCount;
    }

    public String getCouponId() {
        return couponId;
    }

    public List<UserCoupon> getCouponList() {
        return couponList;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

}
