/*
 * Declares the screen operations a shopping-cart page must provide: loading state, merchant and
 * recommended goods lists, edit and checked states, counts, price loading state, order results,
 * region names and error or info messages. It is an interface only, so all behaviour lives in the
 * implementing class.
 */
package com.albetia.lovebook.base.shopcart.view;

import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.lovebook.base.shopcart.bean.CartGoods;
import com.albetia.lovebook.base.shopcart.bean.CartMerchant;

import java.util.List;

/**
 * Shop cart view interface
 * Defines methods for UI updates
 */
public interface ShopCartView {
    void showLoading();
    void hideLoading();
    void showCartItems(List<CartMerchant> merchants);
    void showRecommendList(List<CartGoods> recommendList);
    void showEditState(int editState);
    void showOrderResult(String orderNo, String channel);
    void showPriceInfo(LoadState loadState);
    void showCartCount(int count);
    void showCheckedState(int checkedCount);
    void showItemCount(int totalItemCount);
    void showError(String message);
    void showMessage(String message);
    void showRegionNames(String[] provinceCityDistrict);
}
