/*
 * Holds one coupon: its id, name, amount, validity times, minimum spend and category. parseList is
 * called on a throwaway instance and builds a new UserCoupon for each array element.
 * UserCouponAdapter binds these string fields straight into its rows.
 */
package com.albetia.lovebook.base.shopcart.model;

import com.albetia.lovebook.base.ApiResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCoupon extends ApiResult {
    private String couponId;// 优惠券id
    private String couponName;// 优惠券名称
    private String amount;// 优惠券抵多少钱
    private String startTime;// 优惠券开始请使用日期
    private String endTime;// 优惠券可以使用到什么时候
    private String useLimitFees;// 优惠券全场使用限制金额
    private String couponClassName;// 优惠券使用限制品类

    /**
     * 解析优惠券列表集合的json
     *
     * @param responseJson 接口返回的json数组
     */
    public List<UserCoupon> parseList(JSONArray responseJson) {
        // A null or empty array gives a fresh empty list, never null, so MerchantCart can store
        // the result directly.
        if (responseJson == null || responseJson.length() == 0)
            return new ArrayList<UserCoupon>();
        List<UserCoupon> list = new ArrayList<UserCoupon>();
        for (int i = 0; i < responseJson.length(); i++) {
            UserCoupon coupon = new UserCoupon();
            // A non-object element gives null here, and the optString calls below then throw
            // NullPointerException, ending the whole parse.
            JSONObject itemJson = responseJson.optJSONObject(i);
            coupon.couponId = decodeText(itemJson.optString("coupon_id"));
            coupon.couponName = decodeText(itemJson
                    .optString("coupon_name"));
            // The discount value comes from the key "coupon_amount" and is kept as a string, which
            // the adapter shows unchanged.
            coupon.amount = decodeText(itemJson.optString("coupon_amount"));
            coupon.startTime = decodeText(itemJson.optString("start_time"));
            coupon.endTime = decodeText(itemJson.optString("end_time"));
            coupon.useLimitFees = decodeText(itemJson
                    .optString("use_limit_fees"));
            coupon.couponClassName = decodeText(itemJson
                    .optString("coupon_class_name"));
            // Coupons keep their array order, so list positions match the JSON array.
            list.add(coupon);
        }
        return list;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getAmount() {
        return amount;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getUseLimitFees() {
        return useLimitFees;
    }

    public String getCouponClassName() {
        return couponClassName;
    }

}
