/*
 * Reads the submit-order response. When getCode() is 100, parseJson reads the total fees, order id
 * and order serial number from the raw text given to the constructor. It returns this, so it
 * chains after construction.
 */
package com.albetia.lovebook.base.shopcart.model;

import com.albetia.lovebook.base.ApiResult;

import org.json.JSONObject;

public class SubmitOrderData extends ApiResult {

    private String orderTotalFees; // 此次消费的总金额
    private String orderId; // 订单ID
    private String orderSn; // 订单编号

    public SubmitOrderData(String result) {
        super(result);
    }

    public SubmitOrderData parseJson() {
        // For any other code all three fields stay null.
        if (getCode() == 100) {
            // Any exception, including malformed JSON, is swallowed. Fields not yet set stay null,
            // and this is still returned.
            try {
                JSONObject jsonObject = new JSONObject(result);
                orderTotalFees = decodeText(jsonObject.optString("order_total_fees"));
                orderId = decodeText(jsonObject.optString("order_id"));
                orderSn = decodeText(jsonObject.optString("order_sn"));
            } catch (Exception e) {
            }
        }
        return this;
    }

    public String getOrderTotalFees() {
        return orderTotalFees;
    }

    public String getOrderSn() {
        return orderSn;
    }
}
