/*
 * Holds one address, made up of its id, consignee, phone and detail, read from a JSON object.
 * parseJson fills this same instance and returns it, so it can be chained right after new, as
 * ConfirmOrderData does. Missing keys become the decoded form of the empty string that optString
 * returns.
 */
package com.albetia.lovebook.base.shopcart.model;

import com.albetia.lovebook.base.ApiResult;

import java.io.Serializable;

import org.json.JSONObject;

public class AddressInfo extends ApiResult implements Serializable {
    private String addressId;
    private String consignee;
    private String telphone;
    private String addressDetail;

    /**
     * 解析默认地址的详情
     *
     * @param responseJson 服务器返回数据对象
     * @return 数据对象
     */
    public AddressInfo parseJson(JSONObject responseJson) {
        // Any exception is swallowed, including the NullPointerException that optString raises on
        // a null argument. The fields set up to that point are kept, the rest stay null, and this
        // instance is still returned.
        try {
            addressId = decodeText(responseJson.optString("address_id"));
            consignee = decodeText(responseJson.optString("consignee"));
            telphone = decodeText(responseJson.optString("telphone"));
            addressDetail = decodeText(responseJson
                    .optString("address_detail"));
        } catch (Exception e) {
        }
        return this;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

}
