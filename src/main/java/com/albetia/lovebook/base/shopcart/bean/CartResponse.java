/*
 * Wraps the cart API reply. parse reads the raw result held by ApiResult into a merchant list and
 * an invalid-goods list, but only when getCode() reports 100.
 */
package com.albetia.lovebook.base.shopcart.bean;

import com.albetia.lovebook.base.ApiResult;

import java.util.List;

import org.json.JSONObject;

public class CartResponse extends ApiResult {

    private List<CartMerchant> merchants;
    private List<CartGoods> invalidGoods;

    public CartResponse() {
    }

    public CartResponse(String json) {
        super(json);
    }

    /**
     * Returns this after filling both lists. Returns null when the code is not 100 or the JSON
     * cannot be built, and in that case the lists keep their previous values.
     */
    public CartResponse parse() {
        if (getCode() == 100) {
            try {
                final JSONObject obj = new JSONObject(result);
                merchants = new CartMerchant().parseList(obj.optJSONArray("merchant_list"));
                invalidGoods = new CartGoods().parseList(obj.optJSONArray("invalid_goods_list"));
                return this;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    public List<CartMerchant> getMerchants() {
        return merchants;
    }

    public List<CartGoods> getInvalidGoods() {
        return invalidGoods;
    }
}
