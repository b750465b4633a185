/*
 * Holds one cart goods line: up to two levels of spec name and value, prices, stock, photo,
 * quantity and ids. parseList is called on a throwaway instance and builds a new GoodsItem for
 * each array element, so the receiver itself is never filled. Every value is kept as the decoded
 * string from the JSON, with no number parsing.
 */
package com.albetia.lovebook.base.shopcart.model;

import com.albetia.lovebook.base.ApiResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsItem extends ApiResult {
    private String secondSpecValueName; // 二级规格值名称
    private String secondSpecName; // 二级规格名称
    private String firstSpecValueName; // 一级规格值名称
    private String firstSpecName; // 一级规格名称
    private String addTime; // 添加日期
    private String marketPrice; // 市场价
    private String stockNum; // 库存量
    private String goodsPhoto; // 商品照片
    private String buyNum; // 购买数量
    private String goodsPrice; // 单价
    private String goodsName; // 商品名称
    private String goodsId; // 商品ID
    private String shopCartId; // 购物车ID

    /**
     * 解析商品列表集合
     *
     * @param responseJson 接口返回的json数组
     */
    public List<GoodsItem> parseList(JSONArray responseJson) {
        // A null or empty array gives a fresh empty list, never null, so callers such as
        // MerchantCart can store it and iterate without a null check.
        if (responseJson == null || responseJson.length() == 0)
            return new ArrayList<GoodsItem>();
        List<GoodsItem> list = new ArrayList<GoodsItem>();
        for (int i = 0; i < responseJson.length(); i++) {
            GoodsItem item = new GoodsItem();
            // optJSONObject returns null for an element that is not an object. The optString calls
            // that follow would then throw NullPointerException, which escapes this method and
            // ends the whole parse.
            JSONObject itemJson = responseJson.optJSONObject(i);
            // Each field passes through decodeText. A missing key first becomes the empty string
            // from optString, so a field is null only if decodeText returns null.
            item.secondSpecValueName = decodeText(itemJson
                    .optString("second_specification_value_name"));
            item.secondSpecName = decodeText(itemJson
                    .optString("second_specification_name"));
            item.firstSpecValueName = decodeText(itemJson
                    .optString("first_specification_value_name"));
            item.firstSpecName = decodeText(itemJson
                    .optString("first_specification_name"));
            item.addTime = decodeText(itemJson.optString("add_time"));
            item.marketPrice = decodeText(itemJson.optString("market_price"));
            item.stockNum = decodeText(itemJson.optString("stock_num"));
            item.goodsPhoto = decodeText(itemJson.optString("goods_photo"));
            item.buyNum = decodeText(itemJson.optString("buy_num"));
            item.goodsPrice = decodeText(itemJson.optString("goods_price"));
            item.goodsName = decodeText(itemJson.optString("goods_name"));
            item.goodsId = decodeText(itemJson.optString("goods_id"));
            item.shopCartId = decodeText(itemJson.optString("shop_cart_id"));

            // Items are added in array order, so index i of the list matches element i of the JSON
            // array.
            list.add(item);
        }
        return list;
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

    /**
     * Quantity stays a string as received. Callers must parse it before doing any arithmetic.
     */
    public String getBuyNum() {
        return buyNum;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getShopCartId() {
        return shopCartId;
    }
}
