/*
 * Shows a full-screen purchase sheet for one goods item. In it the user picks up to two
 * specification values and a quantity, then buys now or adds to cart. setGoodsDetail stores the
 * model and calls refreshSpecs, which reads the current selections, updates the image, price,
 * stock and hint text, and rebuilds one row of value chips per specification. Each chip's
 * SpecClickListener changes the isSelect flags on the shared goodsDetail model, checking stock
 * through getStockCount, and then calls refreshSpecs again. The buy and cart buttons read those
 * flags back in confirmChoose and pass the chosen ids and count to the OnGoodsChooseOk listener.
 */
package com.albetia.lovebook.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LogUtil;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.imp.OnGoodsChooseOk;
import com.albetia.lovebook.second.model.ShopsGoodsDetailModel;
import com.albetia.lovebook.second.model.ShopsGoodsGalleryListModel;
import com.albetia.lovebook.second.model.ShopsSpecificationModel;
import com.albetia.lovebook.second.model.ShopsSpecificationValueListModel;
import com.albetia.lovebook.second.model.ShopsStockPriceListModel;

import java.util.ArrayList;

/**
 * The popup is its own click listener for the quantity, buy and cart buttons; the specification
 * chips get separate SpecClickListener instances that carry their row and column.
 */
public class ShopGoodsBuyPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    /**
     * Receives the final buy or cart choice; it must be set through setOnGoodsChooseOk before the
     * buy or cart button is tapped, because confirmChoose calls it without a null check.
     */
    private OnGoodsChooseOk chooseListener;
    /**
     * Shared mutable state: the isSelect flags inside its specification value lists are the only
     * record of what the user picked. It stays null until setGoodsDetail runs, and every handler
     * dereferences it.
     */
    private ShopsGoodsDetailModel goodsDetail;
    private ImageView specImage;
    private TextView priceView, stockView, chooseView;
    private LinearLayout specContainer;
    /**
     * countView holds the quantity as plain text; onClick and confirmChoose parse it again on each
     * tap, treating unparsable text as 0.
     */
    private TextView cutButton, countView, addButton, sureButton, addCartButton;

    public ShopGoodsBuyPopup(Context context) {
        super(context);
        this.context = context;
        View view = View.inflate(context, R.layout.shops_popu_goods_detail_buy, null);
        LinearLayout bgLayout = (LinearLayout) ViewUtils.findView(view, R.id.ll_goods_windows_bg);
        specImage = (ImageView) ViewUtils.findView(view, R.id.img_goods_detail_w);
        priceView = (TextView) ViewUtils.findView(view, R.id.tv_shop_detail_w_price);
        stockView = (TextView) ViewUtils.findView(view, R.id.tv_shop_detail_w_stock);
        chooseView = (TextView) ViewUtils.findView(view, R.id.tv_shop_detail_w_choose);
        specContainer = (LinearLayout) ViewUtils.findView(view, R.id.ll_goods_detail_w_spec);
        addButton = (TextView) ViewUtils.findView(view, R.id.tv_goods_detail_w_add);
        cutButton = (TextView) ViewUtils.findView(view, R.id.tv_goods_detail_w_cut);
        countView = (TextView) ViewUtils.findView(view, R.id.tv_goods_detail_w_count);
        sureButton = (TextView) ViewUtils.findView(view, R.id.tv_shop_detail_w_sure_huy);
        addCartButton = (TextView) ViewUtils.findView(view, R.id.tv_shop_detail_w_add_shop_car);

        addButton.setOnClickListener(this);
        cutButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        addCartButton.setOnClickListener(this);

        // The window covers the whole screen so the translucent background dims everything behind
        // the sheet. Focusable lets the popup take touches and the back key.
        setContentView(view);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.hh_window_share_anim);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.half_transparent)));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Clicks inside the sheet would otherwise reach the root view's listener below and close
        // the popup.
        bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consume clicks on the content so they do not dismiss the window
            }
        });
        // The root view fills the screen, so a tap on the dimmed area outside bgLayout lands here
        // and closes the window.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns the stock/price entry whose first id, and for two specifications also its second id,
     * equal the given ids. If several entries match, the last one wins. With zero or more than two
     * specifications nothing matches and null comes back. Example: with one specification and
     * oneId "12", an entry whose first id is "12" matches whatever its second id is.
     */
    private ShopsStockPriceListModel findStockPrice(String oneId, String twoId) {
        int foundValue = -1;
        for (int i = 0; i < goodsDetail.getStock_price_list().size(); i++) {
            ShopsStockPriceListModel priceModel = goodsDetail.getStock_price_list().get(i);
            if (goodsDetail.getSpecification().size() == 1) {
                if (oneId.equals(priceModel.getFirst_specification_value_id())) {
                    foundValue = i;
                }
            } else if (goodsDetail.getSpecification().size() == 2) {
                if (oneId.equals(priceModel.getFirst_specification_value_id()) && twoId.equals(priceModel.getSecond_specification_value_id())) {
                    foundValue = i;
                }
            }

        }
        // A null result tells updateDisplay to fall back to the goods-level price and stock.
        if (foundValue == -1) {
            return null;
        } else {
            return goodsDetail.getStock_price_list().get(foundValue);
        }
    }

    /**
     * Full redraw from the selection flags. Old rows are removed first, otherwise every click
     * would append another set of rows. The header and the chips are built from the same position
     * snapshot, so they always agree.
     */
    private void refreshSpecs() {
        specContainer.removeAllViews();
        int[] posAry = getSelectedPositions();
        updateDisplay(posAry);
        buildSpecViews(posAry);
    }

    /**
     * Reads the selection flags and reports the purchase. buyType is "1" for the buy-now button
     * and "0" for the cart button. A specification left unselected only shows a toast naming it,
     * and the listener is not called.
     */
    private void confirmChoose(int viewId) {
        String buyType = "0";
        if (viewId == R.id.tv_shop_detail_w_sure_huy) {
            buyType = "1";
        }
        // An unparsable count becomes 0 and is passed on as is.
        int count = NumberUtils.parseInt(countView.getText().toString().trim(), 0);
        // Goods without specifications use "0" for both ids, the same placeholder that
        // single-specification goods use for the missing second id.
        if (goodsDetail.getSpecification().size() == 0) {
            chooseListener.onChooseOk(buyType, count, "0", "0");
        } else {
            int oneChoosePosi = -1;
            int twoChoosePosi = -1;
            if (goodsDetail.getSpecification().size() == 1) {
                // If several flags were set, the last selected index would win. handleSelect keeps
                // at most one flag set per row, so in practice this finds the single selection.
                for (int i = 0; i < goodsDetail.getSpecification().get(0).getSpecification_value_list().size(); i++) {
                    if (goodsDetail.getSpecification().get(0).getSpecification_value_list().get(i).isSelect()) {
                        oneChoosePosi = i;
                    }
                }
                if (oneChoosePosi == -1) {
                    ToastDialogUtils.getInstance().showToast(context, String.format(context.getString(R.string.hint_choose_specification), goodsDetail.getSpecification().get(0).getSpecification_name()));
                } else {
                    String firstSpecID = goodsDetail.getSpecification().get(0).getSpecification_value_list().get(oneChoosePosi).getSpecification_value_id();
                    chooseListener.onChooseOk(buyType, count, firstSpecID, "0");
                }
            } else if (goodsDetail.getSpecification().size() == 2) {
                for (int i = 0; i < goodsDetail.getSpecification().get(0).getSpecification_value_list().size(); i++) {
                    if (goodsDetail.getSpecification().get(0).getSpecification_value_list().get(i).isSelect()) {
                        oneChoosePosi = i;
                    }
                }
                for (int i = 0; i < goodsDetail.getSpecification().get(1).getSpecification_value_list().size(); i++) {
                    if (goodsDetail.getSpecification().get(1).getSpecification_value_list().get(i).isSelect()) {
                        twoChoosePosi = i;
                    }
                }
                // The first row is checked before the second, so when both are empty only the
                // first specification's name appears in the toast.
                if (oneChoosePosi == -1) {
                    ToastDialogUtils.getInstance().showToast(context, String.format(context.getString(R.string.hint_choose_specification), goodsDetail.getSpecification().get(0).getSpecification_name()));
                } else if (twoChoosePosi == -1) {
                    ToastDialogUtils.getInstance().showToast(context, String.format(context.getString(R.string.hint_choose_specification), goodsDetail.getSpecification().get(1).getSpecification_name()));
                } else {
                    String firstSpecID = goodsDetail.getSpecification().get(0).getSpecification_value_list().get(oneChoosePosi).getSpecification_value_id();
                    String twoSpecID = goodsDetail.getSpecification().get(1).getSpecification_value_list().get(twoChoosePosi).getSpecification_value_id();
                    chooseListener.onChooseOk(buyType, count, firstSpecID, twoSpecID);
                }
            }
        }

    }

    /**
     * Used when stock is known for a chip. A chip with zero stock always gets grey text on the
     * plain shape, even if it is selected. A chip with stock shows white on the highlight shape
     * when selected and black on the plain shape when not.
     */
    private void styleSpecView(int stockCount, ShopsSpecificationValueListModel model, TextView view) {
        if (stockCount > 0) {//有货
            if (model.isSelect()) {
                view.setTextColor(ContextCompat.getColor(context, R.color.white));
                view.setBackgroundResource(R.drawable.shape_tv_goods_sp_bg);
            } else {
                view.setTextColor(ContextCompat.getColor(context, R.color.black_text));
                view.setBackgroundResource(R.drawable.shape_gray_3);
            }
        } else {
            view.setTextColor(ContextCompat.getColor(context, R.color.gray_text));
            view.setBackgroundResource(R.drawable.shape_gray_3);
        }
    }

    /**
     * Same selected and unselected look as styleSpecView, but it ignores stock. It is used when
     * the other row has no selection, so no combination can be checked.
     */
    private void styleSelectedSpecView(ShopsSpecificationValueListModel model, TextView view) {
        if (model.isSelect()) {
            view.setTextColor(ContextCompat.getColor(context, R.color.white));
            view.setBackgroundResource(R.drawable.shape_tv_goods_sp_bg);
        } else {
            view.setTextColor(ContextCompat.getColor(context, R.color.black_text));
            view.setBackgroundResource(R.drawable.shape_gray_3);
        }
    }

    /**
     * posAry holds the selected index in row 0 and row 1, with -1 meaning none. The image comes
     * from the row 0 selection first, then the row 1 selection, then the first gallery image, else
     * an empty URL, which leaves showRectImageAuto to use the default drawable. Example: posAry
     * {-1, 2} shows the thumb of row 1's third value.
     */
    private void updateDisplay(int[] posAry) {
        String imgUrl;
        if (posAry[0] == -1) {//第一个选择框没有选中任何规格
            if (posAry[1] == -1) {
                if (goodsDetail.getGoodsgallerylist() != null && goodsDetail.getGoodsgallerylist().size() > 0) {
                    imgUrl = goodsDetail.getGoodsgallerylist().get(0).getThumb_img();
                } else {
                    imgUrl = "";
                }
            } else {
                imgUrl = goodsDetail.getSpecification().get(1).getSpecification_value_list().get(posAry[1]).getThumb_img();
            }
        } else {
            imgUrl = goodsDetail.getSpecification().get(0).getSpecification_value_list().get(posAry[0]).getThumb_img();
        }
        WorkPageUtils.showRectImageAuto(R.drawable.default_img, imgUrl, specImage);
        // Empty ids for unselected rows make findStockPrice fail to match unless an entry really
        // carries an empty id, so partial selections usually show the goods-level values.
        String oneId = "";
        String twoId = "";
        if (posAry[0] != -1) {
            oneId = goodsDetail.getSpecification().get(0).getSpecification_value_list().get(posAry[0]).getSpecification_value_id();
        }
        if (posAry[1] != -1) {
            twoId = goodsDetail.getSpecification().get(1).getSpecification_value_list().get(posAry[1]).getSpecification_value_id();
        }
        ShopsStockPriceListModel model = findStockPrice(oneId, twoId);
        if (model == null) {
            // Price text is the market price followed by the integral label, then "+¥" and the
            // money price. The stock line fills the have_stoker format with the goods-level stock.
            priceView.setText(goodsDetail.getMarket_price() + context.getString(R.string.integral) + "+¥" + goodsDetail.getMember_price());
            stockView.setText(String.format(context.getString(R.string.have_stoker), goodsDetail.getStock_num()));
        } else {
            priceView.setText(model.getMarket_prcie() + context.getString(R.string.integral) + "+¥" + model.getGoods_price());
            stockView.setText(String.format(context.getString(R.string.have_stoker), model.getGoods_stock()));
        }
        // The hint names the picked values when a choice is complete and the missing specification
        // otherwise. With two rows and one picked, it names the row still empty. With no
        // specifications it stays empty and the line is hidden.
        String chooseText = "";
        if (goodsDetail.getSpecification().size() == 1) {
            if (posAry[0] != -1) {
                chooseText = String.format(context.getString(R.string.gd_format_1), goodsDetail.getSpecification().get(0).getSpecification_value_list().get(posAry[0]).getSpecification_value_name());
            } else {
                chooseText = String.format(context.getString(R.string.gd_format_1_hint), goodsDetail.getSpecification().get(0).getSpecification_name());
            }
        } else if (goodsDetail.getSpecification().size() == 2) {
            if (posAry[0] == -1 && posAry[1] == -1) {
                chooseText = String.format(context.getString(R.string.gd_format_2_hint), goodsDetail.getSpecification().get(0).getSpecification_name(), goodsDetail.getSpecification().get(1).getSpecification_name());
            } else if (posAry[0] == -1) {
                chooseText = String.format(context.getString(R.string.gd_format_1_hint), goodsDetail.getSpecification().get(0).getSpecification_name());
            } else if (posAry[1] == -1) {
                chooseText = String.format(context.getString(R.string.gd_format_1_hint), goodsDetail.getSpecification().get(1).getSpecification_name());
            } else {
                chooseText = String.format(context.getString(R.string.gd_format_2), goodsDetail.getSpecification().get(0).getSpecification_value_list().get(posAry[0]).getSpecification_value_name(), goodsDetail.getSpecification().get(1).getSpecification_value_list().get(posAry[1]).getSpecification_value_name());
            }
        }
        chooseView.setText(chooseText);
        if (TextUtils.isEmpty(chooseText)) {
            chooseView.setVisibility(View.GONE);
        } else {
            chooseView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stock for an exact pair of ids. The last matching entry wins; no match, or an unparsable
     * stock string, gives 0. Single-specification callers pass "0" as twoId, so those entries must
     * carry "0" as their second id to count as in stock.
     */
    private int getStockCount(String oneId, String twoId) {
        int stock = 0;
        for (int i = 0; i < goodsDetail.getStock_price_list().size(); i++) {
            ShopsStockPriceListModel priceModel = goodsDetail.getStock_price_list().get(i);
            if (oneId.equals(priceModel.getFirst_specification_value_id()) && twoId.equals(priceModel.getSecond_specification_value_id())) {
                stock = NumberUtils.parseInt(priceModel.getGoods_stock(), 0);
            }
        }
        return stock;
    }

    /**
     * Builds one inflated row per specification, containing its name and a FlexboxLayout of chip
     * TextViews. When there are no specifications the container is hidden instead.
     */
    private void buildSpecViews(int[] posAry) {
        if (goodsDetail.getSpecification().size() > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < goodsDetail.getSpecification().size(); i++) {
                View linearSpecView = View.inflate(context, R.layout.second_item_goods_spac, null);
                TextView nameView = (TextView) ViewUtils.findView(linearSpecView, R.id.tv_goods_spac_name);
                nameView.setText(goodsDetail.getSpecification().get(i).getSpecification_name());
                FlexboxLayout flexboxLayout = (FlexboxLayout) ViewUtils.findView(linearSpecView, R.id.flex_goods_w);
                int padding = DensityUtils.dip2px(context, 10);
                // These params are passed to addView below, so they replace the ones set on the
                // chip and supply the half-padding margins around every chip.
                FlexboxLayout.LayoutParams flexParams = new FlexboxLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 30));
                flexParams.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
                for (int j = 0; j < goodsDetail.getSpecification().get(i).getSpecification_value_list().size(); j++) {
                    final ShopsSpecificationValueListModel model = goodsDetail.getSpecification().get(i).getSpecification_value_list().get(j);
                    TextView specView = new TextView(context);
                    specView.setLayoutParams(new FlexboxLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 30)));
                    specView.setTextSize(12);
                    // With one specification each chip is checked against "0" as the second id, so
                    // values with no stock show greyed out.
                    if (goodsDetail.getSpecification().size() == 1) {
                        int stockCount = getStockCount(model.getSpecification_value_id(), "0");
                        styleSpecView(stockCount, model, specView);
                    } else {
                        /**
                         *
                         * 两个规格时候
                         *
                         */
                        if (i == 0) {
                            // In the two-row case a chip's stock depends on the value picked in
                            // the other row. When that row is empty there is no pair to check, and
                            // only the selection look is applied.
                            if (posAry[1] == -1) {
                                styleSelectedSpecView(model, specView);
                            } else {
                                // Example: row 1 has index 1 picked with id "b". The row 0 chip
                                // with id "a" is styled by getStockCount("a", "b").
                                String twoId = goodsDetail.getSpecification().get(1).getSpecification_value_list().get(posAry[1]).getSpecification_value_id();
                                int stockCount = getStockCount(model.getSpecification_value_id(), twoId);
                                styleSpecView(stockCount, model, specView);
                            }
                        } else if (i == 1) {
                            if (posAry[0] == -1) {
                                styleSelectedSpecView(model, specView);
                            } else {
                                String firstId = goodsDetail.getSpecification().get(0).getSpecification_value_list().get(posAry[0]).getSpecification_value_id();
                                int stockCount = getStockCount(firstId, model.getSpecification_value_id());
                                styleSpecView(stockCount, model, specView);
                            }
                        }
                    }

                    // The per-chip padding is set after styling because setBackgroundResource can
                    // reset padding from the drawable.
                    specView.setPadding(padding, padding / 2, padding, padding / 2);
                    specView.setGravity(Gravity.CENTER);
                    specView.setText(model.getSpecification_value_name());
                    specView.setTag(j);
                    flexboxLayout.addView(specView, flexParams);
                    final int specPosi = i;
                    final int valuePosi = j;
                    // The listener keeps its own copy of the row and column, so it can change the
                    // right flag after this loop has moved on.
                    specView.setOnClickListener(new SpecClickListener(specPosi, valuePosi));
                }
                specContainer.addView(linearSpecView, params);
            }
        } else {
            specContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Scans each row's isSelect flags and returns {row0Index, row1Index}, with -1 where a row has
     * no selection or does not exist. Unlike the other scans, it tolerates a null specification
     * list.
     */
    private int[] getSelectedPositions() {
        int oneChoosePosi = -1;
        int twoChoosePosi = -1;
        if (goodsDetail.getSpecification() != null && goodsDetail.getSpecification().size() > 0 && goodsDetail.getSpecification().get(0) != null) {
            for (int i = 0; i < goodsDetail.getSpecification().get(0).getSpecification_value_list().size(); i++) {
                if (goodsDetail.getSpecification().get(0).getSpecification_value_list().get(i).isSelect()) {
                    oneChoosePosi = i;
                }
            }
        }
        if (goodsDetail.getSpecification() != null && goodsDetail.getSpecification().size() > 1 && goodsDetail.getSpecification().get(1) != null) {
            for (int i = 0; i < goodsDetail.getSpecification().get(1).getSpecification_value_list().size(); i++) {
                if (goodsDetail.getSpecification().get(1).getSpecification_value_list().get(i).isSelect()) {
                    twoChoosePosi = i;
                }
            }
        }
        return new int[]{oneChoosePosi, twoChoosePosi};
    }

    /**
     * 设置回调
     *
     * @param listener
     */
    public void setOnGoodsChooseOk(OnGoodsChooseOk listener) {
        this.chooseListener = listener;
    }

    /**
     * Must run before the popup is used; it also sets the cart button's look from the goods type.
     * Type "1" gets the alternate background, matching onClick, which ignores cart taps for that
     * type.
     */
    public void setGoodsDetail(ShopsGoodsDetailModel goodsDetail) {
        this.goodsDetail = goodsDetail;
        if ("1".equals(goodsDetail.getGoods_type())) {
            addCartButton.setBackgroundResource(R.drawable.gmgd_shape_bg_3);
        } else {
            addCartButton.setBackgroundResource(R.drawable.gmgd_shape_bg_1);
        }
        // Draws from whatever isSelect flags the model already holds, so a preset selection
        // appears immediately.
        refreshSpecs();
    }

    @Override
    public void onClick(View v) {
        // The quantity is read fresh from countView on each tap instead of being kept in a field.
        int count = NumberUtils.parseInt(countView.getText().toString().trim(), 0);
        switch (v.getId()) {
            case R.id.tv_goods_detail_w_add:
                count += 1;
                // The limit is the goods-level stock_num, not the stock of the chosen combination.
                // Example: count 5 and stock_num "5" gives 6 > 5, so the text is reset to "5" and
                // the method returns.
                if (count > NumberUtils.parseInt(goodsDetail.getStock_num(), 0)) {
                    countView.setText(goodsDetail.getStock_num());
                    return;
                }
                break;
            case R.id.tv_goods_detail_w_cut:
                // The cut button never takes the count below 1; a count of 0 or 1 is left
                // unchanged.
                if (count < 2) {
                    return;
                }
                count -= 1;
                break;
            case R.id.tv_shop_detail_w_add_shop_car:
                // Goods type "1" ignores the cart button. For other types there is no break, so
                // control falls through to the buy case, and confirmChoose receives the cart
                // button's id, which yields buyType "0".
                if ("1".equals(goodsDetail.getGoods_type())) {
                    return;
                }
            case R.id.tv_shop_detail_w_sure_huy:
                confirmChoose(v.getId());
                return;
            default:
                return;
        }
        // Only the add and cut cases reach here; every other path has already returned.
        countView.setText(String.valueOf(count));
    }

    /**
     * Handles a tap on one chip. First it updates the isSelect flags in goodsDetail, then it
     * redraws the whole popup from them.
     */
    private class SpecClickListener implements View.OnClickListener {

        private int specIndex = 0;
        private int valueIndex = 0;

        public SpecClickListener(int specPosi, int valuePosi) {
            this.specIndex = specPosi;
            this.valueIndex = valuePosi;
        }

        /**
         * Tapping a selected value clears it with no stock check. Selecting a value clears every
         * other flag in its row, so each row keeps at most one selection. The one exception: if
         * the other row already has a pick and the pair has no stock, a not_enough toast is shown
         * and nothing changes.
         */
        private void handleSelect() {
            if (goodsDetail.getSpecification().get(specIndex).getSpecification_value_list().get(valueIndex).isSelect()) {
                goodsDetail.getSpecification().get(specIndex).getSpecification_value_list().get(valueIndex).setSelect(false);
            } else {
                if (goodsDetail.getSpecification().size() == 2) {
                    if (specIndex == 0) {
                        int secondChoosePosi = -1;
                        for (int i = 0; i < goodsDetail.getSpecification().get(1).getSpecification_value_list().size(); i++) {
                            if (goodsDetail.getSpecification().get(1).getSpecification_value_list().get(i).isSelect()) {
                                secondChoosePosi = i;
                            }
                        }
                        LogUtil.i("dev", "secondChoosePosi==" + secondChoosePosi);
                        // With nothing picked in row 1 there is no pair to check, so any row 0
                        // value can be selected.
                        if (secondChoosePosi == -1) {
                            for (int i = 0; i < goodsDetail.getSpecification().get(0).getSpecification_value_list().size(); i++) {
                                if (i == valueIndex) {
                                    goodsDetail.getSpecification().get(0).getSpecification_value_list().get(i).setSelect(true);
                                } else {
                                    goodsDetail.getSpecification().get(0).getSpecification_value_list().get(i).setSelect(false);
                                }
                            }
                        } else {
                            // Example: row 0 index 2 tapped with row 1 index 0 picked. The pair of
                            // their ids is looked up; stock 0 keeps the old row 0 selection.
                            String firstSpecID = goodsDetail.getSpecification().get(0).getSpecification_value_list().get(valueIndex).getSpecification_value_id();
                            String twoSpecID = goodsDetail.getSpecification().get(1).getSpecification_value_list().get(secondChoosePosi).getSpecification_value_id();
                            int stock = getStockCount(firstSpecID, twoSpecID);
                            if (stock > 0) {
                                for (int i = 0; i < goodsDetail.getSpecification().get(0).getSpecification_value_list().size(); i++) {
                                    if (i == valueIndex) {
                                        goodsDetail.getSpecification().get(0).getSpecification_value_list().get(i).setSelect(true);
                                    } else {
                                        goodsDetail.getSpecification().get(0).getSpecification_value_list().get(i).setSelect(false);
                                    }
                                }
                            } else {
                                ToastDialogUtils.getInstance().showToastRes(context, R.string.not_enough);
                                return;
                            }
                        }
                    } else if (specIndex == 1) {
                        int firstChoosePosi = -1;
                        for (int i = 0; i < goodsDetail.getSpecification().get(0).getSpecification_value_list().size(); i++) {
                            if (goodsDetail.getSpecification().get(0).getSpecification_value_list().get(i).isSelect()) {
                                firstChoosePosi = i;
                            }
                        }
                        // This mirrors the row 0 branch with the rows swapped. The check uses the
                        // row 0 value already picked and the row 1 value just tapped.
                        if (firstChoosePosi == -1) {
                            for (int i = 0; i < goodsDetail.getSpecification().get(1).getSpecification_value_list().size(); i++) {
                                if (i == valueIndex) {
                                    goodsDetail.getSpecification().get(1).getSpecification_value_list().get(i).setSelect(true);
                                } else {
                                    goodsDetail.getSpecification().get(1).getSpecification_value_list().get(i).setSelect(false);
                                }
                            }
                        } else {
                            String firstSpecID = goodsDetail.getSpecification().get(0).getSpecification_value_list().get(firstChoosePosi).getSpecification_value_id();
                            String twoSpecID = goodsDetail.getSpecification().get(1).getSpecification_value_list().get(valueIndex).getSpecification_value_id();
                            int stock = getStockCount(firstSpecID, twoSpecID);
                            if (stock > 0) {
                                for (int i = 0; i < goodsDetail.getSpecification().get(1).getSpecification_value_list().size(); i++) {
                                    if (i == valueIndex) {
                                        goodsDetail.getSpecification().get(1).getSpecification_value_list().get(i).setSelect(true);
                                    } else {
                                        goodsDetail.getSpecification().get(1).getSpecification_value_list().get(i).setSelect(false);
                                    }
                                }
                            } else {
                                ToastDialogUtils.getInstance().showToastRes(context, R.string.not_enough);
                                return;
                            }
                        }
                    }
                } else {
                    // Any count other than two lands here, and row 0 is the only one handled. This
                    // matches the single-specification case, which checks stock with "0" as the
                    // second id.
                    String firstSpecID = goodsDetail.getSpecification().get(0).getSpecification_value_list().get(valueIndex).getSpecification_value_id();
                    int stock = getStockCount(firstSpecID, "0");
                    if (stock > 0) {
                        for (int i = 0; i < goodsDetail.getSpecification().get(0).getSpecification_value_list().size(); i++) {
                            if (i == valueIndex) {
                                goodsDetail.getSpecification().get(0).getSpecification_value_list().get(i).setSelect(true);
                            } else {
                                goodsDetail.getSpecification().get(0).getSpecification_value_list().get(i).setSelect(false);
                            }
                        }
                    } else {
                        ToastDialogUtils.getInstance().showToastRes(context, R.string.not_enough);
                        return;
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // refreshSpecs runs even when handleSelect returned early after a toast. The unchanged
            // state is then simply redrawn.
            handleSelect();
            refreshSpecs();
        }
    }
}
