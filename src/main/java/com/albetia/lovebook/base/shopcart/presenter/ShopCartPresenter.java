/*
 * Drives the cart screen. It loads the cart through ShopCartService, keeps the "0"/"1" selection
 * flags on merchants and goods consistent, recomputes the selected count and price, and pushes
 * results to a ShopCartView that it holds only weakly. attachView must come first, since most
 * methods return early without a view, and most of them read merchant lists that exist only after
 * loadCart succeeds. Server calls go through dataSource with callbacks that run on the main thread
 * and recheck the view, because it may be detached while a request is in flight. Merchants and
 * goods are addressed by list index, so indexes change after any removal.
 */
package com.albetia.lovebook.base.shopcart.presenter;

import android.text.TextUtils;

import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.base.shopcart.ShopCartActivity;
import com.albetia.lovebook.base.shopcart.datasource2.StringCallback;
import com.albetia.lovebook.base.shopcart.datasource2.TaskCallback;
import com.albetia.lovebook.base.shopcart.model.ShopCartService;
import com.albetia.lovebook.base.shopcart.bean.CartGoods;
import com.albetia.lovebook.base.shopcart.bean.CartMerchant;
import com.albetia.lovebook.base.shopcart.bean.CartResponse;
import com.albetia.lovebook.base.shopcart.datasource.CartDataSource;
import com.albetia.lovebook.base.shopcart.view.ShopCartView;
import com.albetia.lovebook.util.NumberUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class ShopCartPresenter extends TaskCallback<ShopCartActivity> {
    /**
     * The presenter keeps no cart data of its own; every list it reads is the response cached
     * inside this data source.
     */
    private ShopCartService dataSource = new CartDataSource();
    /**
     * Held weakly so the presenter does not keep a finished screen alive, which means every use
     * must handle get() returning null.
     */
    private WeakReference<ShopCartView> view;

    public List<CartGoods> getGoodsList(int i) {
        return dataSource.getGoodsByMerchant(i);
    }

    /**
     * After this, guarded methods do nothing and pending callbacks drop their results.
     */
    public void detachView() {
        if (view != null) {
            view.clear();
            view = null;
        }
    }

    /**
     * Flips one item's flag, then derives its merchant's flag and the showEditState argument. That
     * argument is 0 only when every merchant ends up selected, and 1 otherwise.
     */
    public void toggleGoodsSelected(final int merchantIndex, final int goodsIndex) {
        if (view == null || view.get() == null)
            return;
        boolean selected = "1".equals(getMerchants().get(merchantIndex).getGoodsList().get(goodsIndex).getSelected());
        String selectStr;
        if (selected) {
            selectStr = "0";
        } else {
            selectStr = "1";
        }
        getMerchants().get(merchantIndex).getGoodsList().get(goodsIndex).parseJson(selectStr);

        // The merchant becomes "1" only if all its goods are "1", because the loop stops at the
        // first unselected item and leaves the merchant at "0". For example, goods flags 1,0,1 set
        // the merchant to 1, then to 0, then break.
        if ("1".equals(selectStr)) {
            boolean isSelect = false;
            for (CartGoods goods : getGoodsList(merchantIndex)) {
                if ("1".equals(goods.getSelected())) {
                    getMerchants().get(merchantIndex).parseJson("1");
                    isSelect = true;
                } else {
                    getMerchants().get(merchantIndex).parseJson("0");
                    isSelect = false;
                    break;
                }
            }
            // The same all-or-nothing scan runs across merchants. showEditState(0) may be called
            // several times, but any single unselected merchant ends the sequence with 1.
            if (isSelect) {
                for (CartMerchant merchant : getMerchants()) {
                    if ("1".equals(merchant.getSelected())) {
                        view.get().showEditState(0);
                    } else {
                        view.get().showEditState(1);
                        break;
                    }
                }
            } else {
                view.get().showEditState(1);
            }
        } else {
            // Deselecting any item always deselects its merchant, because the merchant can no
            // longer have all of its goods selected.
            getMerchants().get(merchantIndex).parseJson("0");
            view.get().showEditState(1);
        }

        view.get().hideLoading();
        // The count and price are recomputed from the flags on every toggle.
        view.get().showRegionNames(calculateTotal());
    }

    /**
     * value is the new quantity as text. The local buyNum changes only after the server accepts
     * it, so a failed request leaves the old quantity in place.
     */
    public void editGoods(final int merchantIndex, final int goodsIndex, final String value, String userId) {
        if (view == null || view.get() == null)
            return;
        view.get().showItemCount(R.string.sc_editting);
        String cartId = getMerchants().get(merchantIndex).getGoodsList().get(goodsIndex).getShopCartId();
        dataSource.updateGoodsSpec(userId, cartId, value, new StringCallback<ShopCartActivity>() {
            @Override
            public void onSuccess(String json) {
                if (view == null || view.get() == null)
                    return;
                // The indexes captured when the edit started are looked up again here, when the
                // reply arrives.
                getMerchants().get(merchantIndex).getGoodsList().get(goodsIndex).setBuyNum(value);
                view.get().showLoading();
                view.get().hideLoading();
                view.get().showRegionNames(calculateTotal());
            }

            @Override
            public void onFailure(String json) {
                if (view == null || view.get() == null)
                    return;
                view.get().showLoading();
                String msg = JsonUtils.parseMessage(json);
                view.get().showMessage(msg);
            }
        });
    }

    public void attachView(ShopCartView view) {
        this.view = new WeakReference<>(view);
    }

    /**
     * Fetches and caches the cart. The view receives the merchant list and the invalid goods only
     * on success.
     */
    public void loadCart(String userId) {
        dataSource.deleteGoods(userId, new StringCallback<ShopCartActivity>() {
            @Override
            public void onSuccess(String json) {
                if (view == null || view.get() == null)
                    return;
                // parse returns null unless its code is 100 and the JSON builds. Replies reach
                // this callback only when JsonUtils.parseCode gave 100.
                CartResponse response = new CartResponse(json)
                        .parse();
                // Stores the response so getMerchants, getGoodsList and getInvalidGoods all read
                // this load from now on.
                dataSource.selectCoupon(response);
                view.get().showPriceInfo(LoadState.SUCCESS);
                view.get().showCartItems(response.getMerchants());
                view.get().showRecommendList(response.getInvalidGoods());
            }

            @Override
            public void onFailure(String json) {
                if (view == null || view.get() == null)
                    return;
                // Maps the failure code to a load state. For example, code 100001 shows FAILED,
                // and a code such as 5 shows NODATA.
                int code = JsonUtils.parseCode(json);
                LoadState state;
                if (code == -1 || code == 100001) {
                    state = LoadState.FAILED;
                } else if (code == 100) {
                    state = LoadState.SUCCESS;
                } else {
                    state = LoadState.NODATA;
                }
                view.get().showPriceInfo(state);
            }
        });
    }

    /**
     * Reads the current quantity, with 1 as the fallback passed to NumberUtils.parseInt, and
     * requests one more. For example, "3" sends "4".
     */
    public void increaseGoodsNum(String userId, int merchantIndex, int goodsIndex) {
        final String numValue = ((getMerchants().get(merchantIndex).getGoodsList().get(goodsIndex).getBuyNum()));
        int number = NumberUtils.parseInt(numValue, 1) + 1;
        editGoods(merchantIndex, goodsIndex, number + "", userId);
    }

    public List<CartMerchant> getMerchants() {
        return dataSource.getMerchantList();
    }

    /**
     * Unlike most methods, this does not check the view first, so it needs an attached view.
     */
    public void openMerchant(int position) {
        CartMerchant merchant = getMerchants().get(position);
        view.get().showOrderResult(merchant.getMerchantId(),merchant.getMerchantName());
    }

    /**
     * Builds a comma-separated list of the selected items' shop cart ids; for example, ids 7 and 9
     * give "7,9". With nothing selected, no request is sent and a prompt is shown instead.
     */
    public void deleteSelectedGoods(String userId) {
        if (view == null || view.get() == null)
            return;
        String cartValue = "";
        for (CartMerchant merchant : getMerchants()) {
            for (CartGoods goods : merchant.getGoodsList()) {
                if ("1".equals(goods.getSelected())) {
                    if (TextUtils.isEmpty(cartValue)) {
                        cartValue = goods.getShopCartId();
                    } else {
                        cartValue = cartValue + "," + goods.getShopCartId();
                    }
                }
            }
        }
        if (TextUtils.isEmpty(cartValue)) {
            view.get().showCartCount(R.string.sc_please_choose_delete_goods);
            return;
        }
        view.get().showItemCount(R.string.sc_deleteing);
        dataSource.updateGoodsNum(userId, cartValue, new StringCallback<ShopCartActivity>() {
            @Override
            public void onSuccess(String json) {
                //删除数据
                for (CartMerchant merchant : getMerchants()) {
                    // The iterator allows removal during the loop. Selected items are removed
                    // locally only after the server confirms the deletion.
                    for (Iterator<CartGoods> it = merchant.getGoodsList().iterator(); it.hasNext(); ) {
                        CartGoods goods = it.next();
                        if ("1".equals(goods.getSelected())) {
                            it.remove();
                        }
                    }
                }
                // Merchants left with no goods are dropped, so no empty group remains in the list.
                for (Iterator<CartMerchant> it = getMerchants().iterator(); it.hasNext(); ) {
                    CartMerchant merchant = it.next();
                    if (merchant.getGoodsList() == null || merchant.getGoodsList().size() == 0) {
                        it.remove();
                    }
                }
                // The local data is pruned even when the view is gone, which keeps the cached
                // lists in step with the server.
                if (view == null || view.get() == null)
                    return;

                //刷新选中状态
                boolean isSelect = true;
                // The break leaves only the inner loop, so the last merchant decides isSelect.
                // Because selected items were just removed, any remaining item makes isSelect
                // false and leads to showEditState(1).
                for (CartMerchant merchant : getMerchants()) {
                    for (CartGoods goods : merchant.getGoodsList()) {
                        if ("1".equals(goods.getSelected())) {
                            isSelect = true;
                            view.get().showEditState(0);
                        } else {
                            isSelect = false;
                            view.get().showEditState(1);
                            break;
                        }
                    }
                }
                // isSelect is still true here only when no merchants remain, so this loop then has
                // nothing to mark.
                if (isSelect) {
                    for (CartMerchant merchant : getMerchants()) {
                        merchant.parseJson("1");
                    }
                }
                //提示消息回调
                String msg = JsonUtils.parseMessage(json);
                view.get().showLoading();
                view.get().showMessage(msg);
                view.get().hideLoading();
                view.get().showRegionNames(calculateTotal());
                // An emptied cart switches the screen to the NODATA state.
                if (getMerchants().size() == 0) {
                    view.get().showPriceInfo(LoadState.NODATA);
                }
            }

            @Override
            public void onFailure(String json) {
                // Unlike the success path, nothing is removed locally, so the selection and totals
                // stay as they were.
                String msg = JsonUtils.parseMessage(json);
                if (view == null || view.get() == null)
                    return;
                view.get().showLoading();
                view.get().showMessage(msg);
            }
        });
    }

    /**
     * The quantity never drops below 1. At 1, or with the fallback 1 for an unparsable value, no
     * request is sent.
     */
    public void decreaseGoodsNum(String userId, int merchantIndex, int goodsIndex) {
        final String numValue = ((getMerchants().get(merchantIndex).getGoodsList().get(goodsIndex).getBuyNum()));
        int number = NumberUtils.parseInt(numValue, 1);
        if (number > 1) {
            editGoods(merchantIndex, goodsIndex, (number - 1) + "", userId);
        }
    }

    public List<CartGoods> getInvalidGoods() {
        return dataSource.getCartGoods();
    }

    public void onGoodsClick(int position) {
        if (view == null || view.get() == null)
            return;
        view.get().showCheckedState(position);
    }

    /**
     * Joins the cart id of every invalid item. With no invalid goods, the request still goes out
     * with an empty cartValue.
     */
    public void clearInvalidGoods(String userId) {
        if (view == null || view.get() == null)
            return;
        String cartValue = "";
        for (CartGoods goods : getInvalidGoods()) {
            if (TextUtils.isEmpty(cartValue)) {
                cartValue = goods.getShopCartId();
            } else {
                cartValue += "," + goods.getShopCartId();
            }
        }
        dataSource.updateGoodsNum(userId, cartValue, new StringCallback<ShopCartActivity>() {
            @Override
            public void onSuccess(String json) {
                //移除数据
                dataSource.getCartGoods().clear();
                String msg = JsonUtils.parseMessage(json);
                if (view == null || view.get() == null)
                    return;
                view.get().showLoading();
                view.get().showMessage(msg);
                // Passes null to the view rather than the emptied list.
                view.get().showRecommendList(null);
            }

            @Override
            public void onFailure(String json) {
                if (view == null || view.get() == null)
                    return;
                view.get().showLoading();
                String msg = JsonUtils.parseMessage(json);
                view.get().showMessage(msg);
            }
        });
    }

    /**
     * Selecting a merchant selects all its goods and reports 0 only when every merchant is
     * selected. Deselecting it clears all its goods and always reports 1.
     */
    public void toggleMerchantSelected(int merchantIndex) {
        if (view == null || view.get() == null)
            return;
        boolean selected = "1".equals(getMerchants().get(merchantIndex).getSelected());
        String selectStr;
        if (selected) {
            selectStr = "0";
        } else {
            selectStr = "1";
        }
        getMerchants().get(merchantIndex).parseJson(selectStr);
        if ("1".equals(selectStr)) {
            for (CartGoods goods : getMerchants().get(merchantIndex).getGoodsList()) {
                goods.parseJson("1");
            }
            for (CartMerchant merchant : getMerchants()) {
                if ("1".equals(merchant.getSelected())) {
                    view.get().showEditState(0);
                } else {
                    view.get().showEditState(1);
                    break;
                }
            }
        } else {
            for (CartGoods goods : getMerchants().get(merchantIndex).getGoodsList()) {
                goods.parseJson("0");
            }
            view.get().showEditState(1);
        }

        view.get().hideLoading();
        view.get().showRegionNames(calculateTotal());
    }

    /**
     * Sums the quantity, and the quantity times the price, over selected goods, using the
     * fallbacks 1 and 0.0. For example, items (2, "3.50") and (1, "10") give a count of 3 and a
     * total of 17.0. The total is passed to formatDecimal with 2 decimal places.
     */
    public String[] calculateTotal() {
        int number = 0;
        double total = 0;
        for (CartMerchant merchant : getMerchants()) {
            for (CartGoods goods : merchant.getGoodsList()) {
                if ("1".equals(goods.getSelected())) {
                    int num = NumberUtils.parseInt(goods.getBuyNum(), 1);
                    number += num;
                    double value = NumberUtils.parseDouble(goods.getGoodsPrice(), 0.0);
                    total += num * value;
                }
            }
        }
        return new String[]{number + "", NumberUtils.formatDecimal(total, 2)};
    }

    /**
     * Removes selected items and empty merchants locally, with no server call. The totals are then
     * set to zero directly, because no selected item can remain.
     */
    public void removeSelectedItems() {
        if (view == null || view.get() == null)
            return;
        //删除数据
        for (CartMerchant merchant : getMerchants()) {
            for (Iterator<CartGoods> it = merchant.getGoodsList().iterator(); it.hasNext(); ) {
                CartGoods goods = it.next();
                if ("1".equals(goods.getSelected())) {
                    it.remove();
                }
            }
        }
        for (Iterator<CartMerchant> it = getMerchants().iterator(); it.hasNext(); ) {
            CartMerchant merchant = it.next();
            if (merchant.getGoodsList() == null || merchant.getGoodsList().size() == 0) {
                it.remove();
            }
        }
        view.get().hideLoading();
        view.get().showEditState(1);
        // A literal zero total here matches what calculateTotal would return with nothing
        // selected, so it is not recomputed.
        view.get().showRegionNames(new String[]{"0", "0.00"});
        if (getMerchants().size() == 0) {
            view.get().showPriceInfo(LoadState.NODATA);
        }
    }

    /**
     * isYesNo 0 selects everything and any other value deselects everything. The same value goes
     * to showEditState, matching the 0/1 meaning the toggle methods use.
     */
    public void setAllSelected(int isYesNo) {
        if (view == null || view.get() == null)
            return;
        String selected;
        if (isYesNo == 0) {
            selected = "1";
        } else {
            selected = "0";
        }
        for (CartMerchant merchant : getMerchants()) {
            merchant.parseJson(selected);
            for (CartGoods goods : merchant.getGoodsList()) {
                goods.parseJson(selected);
            }
        }

        view.get().hideLoading();
        view.get().showEditState(isYesNo);
        view.get().showRegionNames(calculateTotal());
    }

    /**
     * Collects the selected cart ids the same way deleteSelectedGoods does and hands the joined
     * string to showError. With nothing selected, it shows a prompt instead.
     */
    public void checkout() {
        if (view == null || view.get() == null)
            return;
        String cartValue = "";
        for (CartMerchant merchant : getMerchants()) {
            for (CartGoods goods : merchant.getGoodsList()) {
                if ("1".equals(goods.getSelected())) {
                    if (TextUtils.isEmpty(cartValue)) {
                        cartValue = goods.getShopCartId();
                    } else {
                        cartValue = cartValue + "," + goods.getShopCartId();
                    }
                }
            }
        }
        if (TextUtils.isEmpty(cartValue)) {
            view.get().showCartCount(R.string.sc_please_choose_goods);
            return;
        }
        view.get().showError(cartValue);
    }
}
