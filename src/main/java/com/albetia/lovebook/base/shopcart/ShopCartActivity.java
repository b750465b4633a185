/*
 * Shopping cart screen: initView inflates the layout, initListeners wires the bottom controls, and
 * user actions (goods check, quantity buttons, quantity edit dialog, merchant taps, select all,
 * manage toggle, delete, settle) are handed to ShopCartPresenter. The presenter reports back
 * through the ShopCartView callbacks, which rebuild the list, totals, bottom bars and toasts.
 * initOnCreate creates and attaches the presenter and onDestroy detaches it. The cart loads in
 * onPageLoad and again on each resume while logged in. Two pieces of view state act as mode flags:
 * the manage text and the check-all image's tag.
 */
package com.albetia.lovebook.base.shopcart;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.base.shopcart.datasource2.ResultCallback;
import com.albetia.lovebook.base.shopcart.bean.CartGoods;
import com.albetia.lovebook.base.shopcart.bean.CartMerchant;
import com.albetia.lovebook.base.shopcart.dialog.CartCountDialog;
import com.albetia.lovebook.base.shopcart.view.ShopCartView;
import com.albetia.lovebook.base.shopcart.presenter.ShopCartPresenter;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.UserPrefs;

import java.util.List;

public class ShopCartActivity extends BaseActivity2 implements View.OnClickListener,
        ShopCartGoodsAdapter.GoodsActionListener, ShopCartView, AdapterItemClickListener {
    /**
     * Top bar "more" view; its displayed text (sc_manager or sc_finished) is what onClick reads to
     * decide which mode to switch to.
     */
    private TextView manageText;
    private HHAtMostListView shopCartList;
    private LinearLayout invalidGoodsLayout;
    private TextView invalidGoodsCountText;
    private TextView clearInvalidText;
    private HHAtMostListView invalidGoodsList;
    private LinearLayout normalBottomLayout;
    private TextView numAndMoneyText;
    private LinearLayout editBottomLayout;
    /**
     * Its tag holds an Integer select-all state that is first set in showCartItems or
     * showEditState; onClick unboxes it, so the tag must be set before the first tap.
     */
    private ImageView checkAllImage;
    private TextView settleText;
    private TextView deleteText;
    private ShopCartPresenter presenter;
    /**
     * Null until the first showCartItems; hideLoading checks for that.
     */
    private ShopCartMerchantAdapter shopCartAdapter;

    /**
     * Only dismisses any ToastDialogUtils dialog, as processHandlerMsg also does.
     */
    @Override
    public void showLoading() {
        ToastDialogUtils.getInstance().dismissDialog();
    }

    @Override
    public void showCartCount(int cartNum) {
        ToastDialogUtils.getInstance().showToastRes(getPageContext(),cartNum);
    }

    /**
     * Routes a tap inside a goods row by view id; merchantPosition and goodsPosition are passed to
     * the presenter unchanged, together with the current user id for edits and quantity changes.
     */
    @Override
    public void onGoodsAction(final int merchantPosition, final int goodsPosition, View view) {
        switch (view.getId()) {
            case R.id.img_isc_check_state:
                presenter.toggleGoodsSelected(merchantPosition, goodsPosition);
                break;
            case R.id.tv_isc_buy_num:
                // The tapped view is the quantity TextView itself, so its trimmed text seeds the
                // edit dialog.
                String value = ((TextView) view).getText().toString().trim();
                CartCountDialog.showEditCountDialog(getPageContext(), value, new ResultCallback() {
                    @Override
                    public void onResult(Object str) {
                        // The cast assumes the dialog reports the entered count as a String.
                        String s=(String) str;
                        presenter.editGoods(merchantPosition, goodsPosition, s,
                                UserPrefs.getUserId(getPageContext()));
                    }
                });
                break;
            case R.id.img_isc_num_reduce:
                presenter.decreaseGoodsNum(UserPrefs.getUserId(getPageContext()),
                        merchantPosition, goodsPosition);
                break;
            case R.id.img_isc_num_add:
                presenter.increaseGoodsNum(UserPrefs.getUserId(getPageContext()),
                        merchantPosition, goodsPosition);
                break;
            default:
                break;
        }
    }

    @Override
    public void showPriceInfo(LoadState state) {
        changeLoadState(state);
    }

    @Override
    public void showMessage(String message) {
        ToastDialogUtils.getInstance().showToast(getPageContext(), message);
    }

    @Override
    public void showOrderResult(String sn, String zf) {
    }

    @Override
    public void showCartItems(List<CartMerchant> merchantList) {
        // Resets the totals line to "0.00", returns to normal (non-edit) mode and marks select-all
        // as unchecked with tag 1, so each new list starts with nothing selected.
        showRegionNames(new String[]{"0", "0.00"});
        showCheckedState(0);
        checkAllImage.setTag(1);
        checkAllImage.setImageResource(R.drawable.sc_uncheck);
        // A fresh adapter replaces the old one, with this activity passed in as its listener.
        shopCartAdapter = new ShopCartMerchantAdapter(getPageContext(), merchantList, this);
        shopCartList.setAdapter(shopCartAdapter);
    }

    /**
     * Only sum[1] is used, so the array needs at least two entries; for {"0", "0.00"} the string
     * "0.00" is put into sc_format_num_and_money and rendered as HTML.
     */
    @Override
    public void showRegionNames(String[] sum) {
        String money = String.format(getString(R.string.sc_format_num_and_money), sum[1]);
        numAndMoneyText.setText(Html.fromHtml(money));
    }

    /**
     * livePotion is the merchant row position; a tap on the merchant name opens the merchant, and
     * a tap on its check box toggles selection of that merchant.
     */
    @Override
    public void adapterViewClick(int livePotion, View view) {
        switch (view.getId()) {
            case R.id.tv_shop_cart_merchant:

                presenter.openMerchant(livePotion);
                break;
            case R.id.iv_shop_cart_merchant_check:
                presenter.toggleMerchantSelected(livePotion);
                break;
            default:
                break;
        }
    }


    /**
     * Redraws the list after the presenter has changed the shared merchant list in place.
     */
    @Override
    public void hideLoading() {
        if (shopCartAdapter != null) {
            shopCartAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showItemCount(int count) {
        ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(),
                count);
    }

    /**
     * Starts ShopCartSureOrderActivity with goodsIds under the extra key "shop_cart_ids".
     */
    @Override
    public void showError(String goodsIds) {
        Intent intent = new Intent(getPageContext(), ShopCartSureOrderActivity.class);
        intent.putExtra("shop_cart_ids", goodsIds);
        startActivity(intent);
    }


    /**
     * The list is shown in the invalid goods section, and its size fills sc_invalid_goods_count
     * (three items gives a count of 3); a null or empty list hides the whole section.
     */
    @Override
    public void showRecommendList(List<CartGoods> recommendList) {
        if (null != recommendList && recommendList.size() > 0) {
            invalidGoodsLayout.setVisibility(View.VISIBLE);
            invalidGoodsCountText.setText(String.format(getString(R.string.sc_invalid_goods_count), recommendList.size()));
            ShopCartGoodsAdapter2 recommentdAdapter = new ShopCartGoodsAdapter2(getPageContext(), recommendList);
            invalidGoodsList.setAdapter(recommentdAdapter);
        } else {
            invalidGoodsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 1 means edit mode (text sc_finished, delete bar shown) and 0 means normal mode (text
     * sc_manager, totals bar shown); any other value leaves the views as they are.
     */
    @Override
    public void showCheckedState(int selectState) {
        if (selectState == 1) {
            manageText.setText(R.string.sc_finished);
            normalBottomLayout.setVisibility(View.GONE);
            editBottomLayout.setVisibility(View.VISIBLE);
        } else if (selectState == 0) {
            manageText.setText(R.string.sc_manager);
            normalBottomLayout.setVisibility(View.VISIBLE);
            editBottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The tag is stored even for values other than 0 or 1, which leave the image unchanged; state
     * 0 shows sc_check and state 1 shows sc_uncheck.
     */
    @Override
    public void showEditState(int state) {
        checkAllImage.setTag(state);
        switch (state) {
            case 0:
                checkAllImage.setImageResource(R.drawable.sc_check);
                break;
            case 1:
                checkAllImage.setImageResource(R.drawable.sc_uncheck);
                break;
        }
    }

    @Override
    public void initListeners() {
        clearInvalidText.setOnClickListener(this);
        checkAllImage.setOnClickListener(this);
        settleText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }

    /**
     * Tapping the no-data view only switches to the loading state. The presenter must exist before
     * any view callback or click can reach it, which is why it is created here.
     */
    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.sc_shop_car);
        getLoadViewManager().setStateClickListener(LoadState.NODATA, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeLoadState(LoadState.LOADING);
            }
        }, false);
        presenter = new ShopCartPresenter();
        presenter.attachView(this);
        return false;
    }

    /**
     * The top bar's "more" view becomes manageText, and clicks on its whole layout reach onClick
     * under the hh_ll_top_more id.
     */
    @Override
    public void initValues() {
        DefaultTopViewManager topViewManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
        topViewManager.getMoreView().setText(R.string.sc_manager);
        manageText = topViewManager.getMoreView();
        manageText.setTextColor(ContextCompat.getColor(getPageContext(),
                R.color.black_text));
        topViewManager.getMoreLayout().setOnClickListener(this);
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.sc_activity_shop_car, null);
        shopCartList = (HHAtMostListView) getViewByID(view, R.id.lv_sc_shop_car);
        invalidGoodsLayout = (LinearLayout) getViewByID(view, R.id.ll_sc_invalid_goods);
        invalidGoodsCountText = (TextView) getViewByID(view, R.id.tv_sc_invalid_goods_count);
        clearInvalidText = (TextView) getViewByID(view, R.id.tv_sc_invalid_goods_clear);
        invalidGoodsList = (HHAtMostListView) getViewByID(view, R.id.lv_sc_invalid_goods_list);
        // 底部区域
        normalBottomLayout = (LinearLayout) getViewByID(view, R.id.ll_sc_bottom_normal);
        numAndMoneyText = (TextView) getViewByID(view, R.id.tv_sc_num_and_money);
        editBottomLayout = (LinearLayout) getViewByID(view, R.id.ll_sc_bottom_edit);
        checkAllImage = (ImageView) getViewByID(view, R.id.img_sc_check_all);
        settleText = (TextView) getViewByID(view, R.id.tv_sc_go_settle);
        deleteText = (TextView) getViewByID(view, R.id.tv_sc_delete);
        return view;
    }


    /**
     * Only request code 0 with RESULT_OK asks the presenter to remove the selected items.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 0) {
            presenter.removeSelectedItems();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hh_ll_top_more:
                // Editing is toggled from the displayed text: sc_manager sends 1 to enter edit
                // mode and sc_finished sends 0 to leave it; any other text is ignored.
                String s = manageText.getText().toString().trim();
                if (getString(R.string.sc_manager).equals(s)) {
                    presenter.onGoodsClick(1);
                } else if (getString(R.string.sc_finished).equals(s)) {
                    presenter.onGoodsClick(0);
                }

                break;
            case R.id.tv_sc_invalid_goods_clear: // 清除失效商品
                presenter.clearInvalidGoods(UserPrefs.getUserId(getPageContext()));
                break;
            case R.id.img_sc_check_all: // 全选
                // A tag of 1 (the unchecked look) sends 0 to setAllSelected and any other tag
                // sends 1.
                if ((Integer) checkAllImage.getTag() == 1) {
                    presenter.setAllSelected(0);
                } else {
                    presenter.setAllSelected(1);
                }
                break;
            case R.id.tv_sc_go_settle: // 去结算
                presenter.checkout();
                break;
            case R.id.tv_sc_delete: // 删除
                // The confirm button dismisses the dialog and then deletes the selected goods for
                // the current user; cancel only dismisses.
                DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.sc_delete_choose_goods),
                        new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {
                                dialog.dismiss();
                                presenter.deleteSelectedGoods(UserPrefs.getUserId(getPageContext()));
                            }
                        }, new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {
                                dialog.dismiss();
                            }
                        }, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching runs after the base teardown so the presenter drops its reference to this
        // view.
        presenter.detachView();
    }

    @Override
    public void onPageLoad() {
        // Loads without a login check, unlike onResume.
        presenter.loadCart(UserPrefs.getUserId(getPageContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, but only while a user is logged in.
        if (UserPrefs.isLoggedIn(getPageContext())) {
            presenter.loadCart(UserPrefs.getUserId(getPageContext()));
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Any handler message only closes the current dialog.
        ToastDialogUtils.getInstance().dismissDialog();
    }
}
