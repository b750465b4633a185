/*
 * Read-only set of WeChat payment values: app id, partner id, prepay id, nonce, timestamp, package
 * value and sign. Every value, the timestamp included, is a string and is returned exactly as
 * stored.
 */
package com.albetia.lovebook.ui.model;

/**
 * 微信支付的下单参数
 */
public class WXRechargeModel {
    private String appid;
    private String noncestr;
    private String packageValue;
    private String partnerid;
    private String prepayid;
    private String sign;
    private String timestamp;

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
