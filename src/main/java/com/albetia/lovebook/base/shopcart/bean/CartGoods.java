/*
 * Holds one cart line item parsed from a JSON array of goods objects, plus a local selection flag
 * of "0" or "1" that starts at "0" and is never read from JSON. parseList is called on a throwaway
 * instance and builds fresh instances, passing every text field through decodeText from ApiResult.
 * parseJson here only replaces the selection flag. setBuyNum lets callers overwrite the quantity
 * after the server accepts an edit.
 */
package com.albetia.lovebook.base.shopcart.bean;

import com.albetia.hhbaseutils.imp.Ignore;
import com.albetia.lovebook.base.ApiResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartGoods extends ApiResult {
    private String goodsId;
    private String goodsPhoto;
    private String goodsName;
    private String goodsPrice;
    private String marketPrice;
    private String stockNum;
    private String buyNum;
    private String shopCartId;
    private String addTime;
    private String firstSpecName;
    private String firstSpecValueName;
    private String secondSpecName;
    private String secondSpecValueName;
    /**
     * Selection state lives only on the client, and the parser never sets it, so each freshly
     * parsed item starts unselected.
     */
    @Ignore
    private String selected = "0";

    /**
     * Returns a new list, empty for a null or zero-length array, with one item per array index in
     * array order. Keys missing from an object fall back to optString's default before decoding.
     */
    public List<CartGoods> parseList(JSONArray goods) {
        if (goods == null || goods.length() == 0) {
            return new ArrayList<>();
        }
        List<CartGoods> list = new ArrayList<>();
        for (int i = 0; i < goods.length(); i++) {
            JSONObject obj = goods.optJSONObject(i);
            CartGoods goodsItem = new CartGoods();
            // The fields are filled directly on the new instance rather than through setters,
            // since most of them have no setter.
            goodsItem.secondSpecValueName = decodeText(obj.optString("second_specification_value_name"));
            goodsItem.secondSpecName = decodeText(obj.optString("second_specification_name"));
            goodsItem.firstSpecValueName = decodeText(obj.optString("first_specification_value_name"));
            goodsItem.firstSpecName = decodeText(obj.optString("first_specification_name"));
            goodsItem.addTime = decodeText(obj.optString("add_time"));
            goodsItem.marketPrice = decodeText(obj.optString("market_price"));
            goodsItem.stockNum = decodeText(obj.optString("stock_num"));
            goodsItem.goodsPhoto = decodeText(obj.optString("goods_photo"));
            goodsItem.buyNum = decodeText(obj.optString("buy_num"));
            goodsItem.goodsPrice = decodeText(obj.optString("goods_price"));
            goodsItem.goodsName = decodeText(obj.optString("goods_name"));
            goodsItem.goodsId = decodeText(obj.optString("goods_id"));
            goodsItem.shopCartId = decodeText(obj.optString("shop_cart_id"));
            list.add(goodsItem);
        }
        return list;
    }

    /**
     * Despite its name, this stores the given string as the selection flag; the presenter passes
     * "1" for selected and "0" for not selected.
     */
    public void parseJson(String json) {
        selected = json;
    }

    public String getSelected() {
        return selected;
    }

    /**
     * The presenter calls this only after the server accepts a new quantity, so later totals use
     * the confirmed count without reloading the cart.
     */
    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getSecondSpecValueName() {
        return secondSpecValueName;
    }

    public String getSecondSpecName() {
        return secondSpecName;
    }

    public String getFirstSpecValueName() {
        return firstSpecValueName;
    }

    public String getFirstSpecName() {
        return firstSpecName;
    }

    public String getGoodsPhoto() {
        return goodsPhoto;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getShopCartId() {
        return shopCartId;
    }
}
