/*
 * Sets out the cart operations, which read the cart's goods and merchants and change single lines
 * keyed by shop cart id. The changing operations report their outcome through a StringCallback,
 * either onSuccess with a string or onFailure with a message. Coupon choice is saved from a
 * CartResponse.
 */
package com.albetia.lovebook.base.shopcart.model;

import com.albetia.lovebook.base.shopcart.ShopCartActivity;
import com.albetia.lovebook.base.shopcart.datasource2.StringCallback;
import com.albetia.lovebook.base.shopcart.bean.CartGoods;
import com.albetia.lovebook.base.shopcart.bean.CartMerchant;
import com.albetia.lovebook.base.shopcart.bean.CartResponse;

import java.util.List;

public interface ShopCartService {
	
	public List<CartGoods> getCartGoods();

    /**
     * 删除购物车商品
     */
    void deleteGoods(String shopCartId, StringCallback<ShopCartActivity> callback);

    /**
     * 修改购买的数量
     */
    public void updateGoodsNum(String shopCartId, String goodsNumber, StringCallback<ShopCartActivity> callback);

    /**
     * 修改购买的规格
     */
    public void updateGoodsSpec(String shopCartId, String newShopCartId, String goodsNum,
                                             StringCallback<ShopCartActivity> callback);


    /**
     * 保存已选择优惠券的信息
     */
    public void selectCoupon(CartResponse response);

    /**
     * 获取商家列表
     */
    public List<CartMerchant> getMerchantList();

	/**
	 * 获取某个商家的商品列表
	 */
	public List<CartGoods> getGoodsByMerchant(int position);

}
