/*
 * Implements ShopCartService by holding the last parsed CartResponse and running each network call
 * on a new background thread. The raw reply is then posted to the main looper. A reply whose code
 * parses to 100 goes to callback.onSuccess and any other goes to onFailure, so callbacks run on
 * the main thread. The list getters read from whatever response selectCoupon last stored; until
 * then the default CartResponse has null lists.
 */
package com.albetia.lovebook.base.shopcart.datasource;

import android.os.Handler;
import android.os.Looper;

import com.albetia.hhbaseutils.imp.Ignore;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.base.shopcart.ShopCartActivity;
import com.albetia.lovebook.base.shopcart.ShopCartApi;
import com.albetia.lovebook.base.shopcart.datasource2.StringCallback;
import com.albetia.lovebook.base.shopcart.model.ShopCartService;
import com.albetia.lovebook.base.shopcart.bean.CartGoods;
import com.albetia.lovebook.base.shopcart.bean.CartMerchant;
import com.albetia.lovebook.base.shopcart.bean.CartResponse;

import java.util.List;

public class CartDataSource implements ShopCartService {

    @Ignore
    private CartResponse response = new CartResponse();

    @Override
    public List<CartMerchant> getMerchantList() {
        return response.getMerchants();
    }

    @Override
    public List<CartGoods> getGoodsByMerchant(int merchantIndex) {
        // Throws for an index outside the merchant list. It also fails before any load, because
        // the merchant list is still null then.
        return response.getMerchants().get(merchantIndex).getGoodsList();
    }

    @Override
    public void selectCoupon(CartResponse response) {
        this.response = response;
    }

    @Override
    public void deleteGoods(final String userId, final StringCallback<ShopCartActivity> callback) {
        // The Handler is created on the caller's thread but bound to the main looper, so the post
        // below always lands on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {

            @Override
            public void run() {
                super.run();
                // This request blocks, which is why it runs on the worker thread and only the
                // result is handed back.
                final String json = ShopCartApi.shopCartList(userId);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (JsonUtils.parseCode(json) == 100) {
                            callback.onSuccess(json);
                        } else {
                            callback.onFailure(json);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void updateGoodsNum(final String userId, final String cartValue, final StringCallback<ShopCartActivity> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                super.run();
                final String json = ShopCartApi.deleteCart(userId, cartValue);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (JsonUtils.parseCode(json) == 100) {
                            callback.onSuccess(json);
                        } else {
                            callback.onFailure(json);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void updateGoodsSpec(final String userId, final String cartId, final String buyCount, final StringCallback<ShopCartActivity> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                super.run();
                final String json = ShopCartApi.updateCartCount(userId, cartId, buyCount);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (JsonUtils.parseCode(json) == 100) {
                            callback.onSuccess(json);
                        } else {
                            callback.onFailure(json);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public List<CartGoods> getCartGoods() {
        return response.getInvalidGoods();
    }
}
