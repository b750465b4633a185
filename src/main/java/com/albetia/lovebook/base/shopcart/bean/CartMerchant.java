/*
 * Groups a merchant's name, logo and id with its cart goods, parsed from one JSON object per
 * merchant whose "goods_list" array is handed to CartGoods.parseList. Like CartGoods, it carries a
 * local "0"/"1" selection flag that the presenter keeps in step with the flags of its goods.
 */
package com.albetia.lovebook.base.shopcart.bean;

import com.albetia.lovebook.base.ApiResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartMerchant extends ApiResult {

    private String merchantLogo;
    private String merchantName;
    private String merchantId;
    private List<CartGoods> goodsList;
    private String selected = "0";

    /**
     * Returns a new list, empty for a null or zero-length array. Each merchant's goodsList is
     * non-null, because CartGoods.parseList returns an empty list for a missing array.
     */
    public List<CartMerchant> parseList(JSONArray addresses) {
        if (addresses == null || addresses.length() == 0) {
            return new ArrayList<>();
        }

        List<CartMerchant> list = new ArrayList<>();

        for (int i = 0; i < addresses.length(); i++) {
            final JSONObject obj = addresses.optJSONObject(i);
            CartMerchant merchant = new CartMerchant();
            merchant.merchantLogo = decodeText(obj.optString("merchant_logo"));
            merchant.merchantName = decodeText(obj.optString("merchant_name"));
            merchant.merchantId = decodeText(obj.optString("merchant_id"));
            merchant.goodsList = new CartGoods().parseList(obj.optJSONArray("goods_list"));
            list.add(merchant);
        }

        return list;
    }

    /**
     * Sets only the merchant's own selection flag and leaves the flags of its goods untouched.
     */
    public void parseJson(String json) {
        this.selected = json;
    }

    public List<CartGoods> getGoodsList() {
        return goodsList;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getSelected() {
        return selected;
    }

}
