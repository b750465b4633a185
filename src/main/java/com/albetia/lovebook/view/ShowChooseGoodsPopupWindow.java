/*
 * Shows a full-screen purchase popup for one goods item, where the user picks up to two
 * specification values and a quantity, then confirms through the OnGoodsChooseOk callback. setData
 * stores the model and calls initView. initView derives the image, price, stock and hint text from
 * the current selection and rebuilds one row of tappable value labels per specification. Each
 * label's OnSingleClickListener updates firstIndex or secondIndex and the isSelect flags held in
 * the model, then calls initView again, so the whole panel is redrawn on every choice. The shared
 * fields count and stock feed the plus, minus and buy handling in onClick.
 */
package com.albetia.lovebook.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.imp.OnGoodsChooseOk;
import com.albetia.lovebook.second.model.ShopsGoodsDetailModel;
import com.albetia.lovebook.second.model.ShopsGoodsGalleryListModel;
import com.albetia.lovebook.second.model.ShopsSpecificationModel;
import com.albetia.lovebook.second.model.ShopsSpecificationValueListModel;
import com.albetia.lovebook.second.model.ShopsStockPriceListModel;
import com.albetia.lovebook.utils.CommonUtils;
import com.albetia.lovebook.util.NumberUtils;

public class ShowChooseGoodsPopupWindow extends PopupWindow implements
		OnClickListener {
	private Context context;
	// 商品图片
	private ImageView goodsImageView;
	// 价格
	private TextView priceTextView, stockTextView, hintTextView;
	// 规格布局
	private LinearLayout specLayout;
	private TextView addTextView, cutTextView, countTextView, buyTextView;
	private ShopsGoodsDetailModel model;
	// 确定选择回调
	private OnGoodsChooseOk chooseOk;
	/**
	 * count is the quantity reported on confirm and starts at 1. firstIndex and secondIndex are
	 * positions in the first and second specification's value lists, with -1 meaning nothing is
	 * chosen in that group.
	 */
	private int count = 1, firstIndex = -1, secondIndex = -1;
	/**
	 * Stock text of the current selection. It is shown, used as the upper bound for count, and
	 * keeps its last value when a redraw finds no matching stock entry.
	 */
	private String stock = "";
	/**
	 * A stock entry counts as available only when its parsed stock is strictly greater than
	 * minCount, so with 0 an entry needs at least one piece.
	 */
	private int minCount = 0, position = 0;

	public void setOnChooseOkListener(OnGoodsChooseOk onGoodsChooseOk) {
		this.chooseOk = onGoodsChooseOk;
	}

	/**
	 * Inflates the layout and wires the plus, minus and buy labels to this class's onClick. The
	 * window fills the screen, and setData must be called before it is shown, because the model is
	 * read on every redraw.
	 */
	public ShowChooseGoodsPopupWindow(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.second_popu_goods_detail_buy,
				null);
		LinearLayout bgLayout = (LinearLayout) HHViewHelper.getViewByID(view,
				R.id.ll_goods_windows_bg);
		goodsImageView = (ImageView) HHViewHelper.getViewByID(view,
				R.id.img_goods_detail_w);
		priceTextView = (TextView) HHViewHelper.getViewByID(view,
				R.id.tv_shop_detail_w_price);
		stockTextView = (TextView) HHViewHelper.getViewByID(view,
				R.id.tv_shop_detail_w_stock);
		hintTextView = (TextView) HHViewHelper.getViewByID(view,
				R.id.tv_shop_detail_w_choose);
		specLayout = (LinearLayout) HHViewHelper.getViewByID(view,
				R.id.ll_goods_detail_w_spec);
		addTextView = (TextView) HHViewHelper.getViewByID(view,
				R.id.tv_goods_detail_w_add);
		cutTextView = (TextView) HHViewHelper.getViewByID(view,
				R.id.tv_goods_detail_w_cut);
		countTextView = (TextView) HHViewHelper.getViewByID(view,
				R.id.tv_goods_detail_w_count);
		buyTextView = (TextView) HHViewHelper.getViewByID(view,
				R.id.tv_shop_detail_w_sure_huy);
		addTextView.setOnClickListener(this);
		cutTextView.setOnClickListener(this);
		buyTextView.setOnClickListener(this);
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);

		// Focusable so the window takes focus and receives key events while shown.
		this.setFocusable(true);
		// 设置动画效果
		this.setAnimationStyle(R.style.hh_window_share_anim);

		ColorDrawable dw = new ColorDrawable(
				ContextCompat.getColor(context, R.color.half_transparent));
		this.setBackgroundDrawable(dw);
		this.setBackgroundDrawable(new BitmapDrawable());
		// The empty listener consumes taps on the content panel so they do not fall through to the
		// root view, whose listener below dismisses the window; only taps on the surrounding area
		// close it.
		bgLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Selection indices and isSelect flags are not reset here, so a new model is read with
	 * whatever indices remain from earlier taps.
	 */
	public void setData(ShopsGoodsDetailModel model) {
		this.model = model;
		initView();
	}

	private void initView() {
		// Removing the previous rows first keeps repeated redraws from stacking duplicate
		// specification rows.
		specLayout.removeAllViews();

		CommonUtils.setGildeImage(R.drawable.default_img, "", goodsImageView);
		// 已选规格
		String hint = "", imgPath = "", price = "", count = "";
		// Two-specification case with at least one group chosen. Each branch matches stock entries
		// by the chosen value ids and takes image, price and stock from a match with enough stock;
		// when several entries match, the last one in the list wins.
		if ((firstIndex > -1 || secondIndex > -1) && model.getSpecification().size() == 2) {
			if (firstIndex > -1 && secondIndex > -1) {
				String firstId = model.getSpecification()
						.get(0).getSpecification_value_list().get(firstIndex)
						.getSpecification_value_id();
				String secondId = model.getSpecification()
						.get(1).getSpecification_value_list().get(secondIndex)
						.getSpecification_value_id();
				for (ShopsStockPriceListModel priceModel : model
						.getStock_price_list()) {
					if (firstId.equals(priceModel.getFirst_specification_value_id())
							&& secondId.equals(priceModel.getSecond_specification_value_id())) {
						int stokeCount = NumberUtils.parseInt(
								priceModel.getGoods_stock(), 0);
						if (stokeCount > minCount) {
							imgPath = model.getSpecification().get(0)
									.getSpecification_value_list()
									.get(firstIndex).getThumb_img();
							price = priceModel.getGoods_price();
							stock = priceModel.getGoods_stock();
							// The hint reads as the have_choose text followed by each chosen value
							// name, with every part joined by the noting string.
							hint = context.getString(R.string.have_choose);
							hint += context.getString(R.string.noting);
							hint += model.getSpecification().get(0)
									.getSpecification_value_list()
									.get(firstIndex).getSpecification_value_name();
							hint += context.getString(R.string.noting);
							hint += model.getSpecification().get(1)
									.getSpecification_value_list()
									.get(secondIndex).getSpecification_value_name();
							
						}
					}
				}
			} else if (firstIndex > -1 && secondIndex <0){
				// Only the first group is chosen, so any stock entry for that first value matches.
				// The hint shows the second specification's name in place of a value name, e.g.
				// the chosen first value followed by the name of the unchosen group.
				String firstId = model.getSpecification()
						.get(0).getSpecification_value_list().get(firstIndex)
						.getSpecification_value_id();
				for (ShopsStockPriceListModel priceModel : model
						.getStock_price_list()) {
					if (firstId.equals(priceModel.getFirst_specification_value_id())
							) {
						int stokeCount = NumberUtils.parseInt(
								priceModel.getGoods_stock(), 0);
						if (stokeCount > minCount) {
							imgPath = model.getSpecification().get(0)
									.getSpecification_value_list()
									.get(firstIndex).getThumb_img();
							price = priceModel.getGoods_price();
							stock = priceModel.getGoods_stock();
							hint = context.getString(R.string.have_choose);
							hint += context.getString(R.string.noting);
							hint += model.getSpecification().get(0)
									.getSpecification_value_list()
									.get(firstIndex).getSpecification_value_name();
							hint += context.getString(R.string.noting);
							hint += model.getSpecification().get(1)
									.getSpecification_name();
							
						}
					}
				}
			} else if (firstIndex <0 && secondIndex >-1){
				// Mirror case with only the second group chosen; the image comes from the second
				// specification's chosen value.
				String secondId = model.getSpecification()
						.get(1).getSpecification_value_list().get(secondIndex)
						.getSpecification_value_id();
				for (ShopsStockPriceListModel priceModel : model
						.getStock_price_list()) {
					if (secondId.equals(priceModel.getSecond_specification_value_id())
							) {
						int stokeCount = NumberUtils.parseInt(
								priceModel.getGoods_stock(), 0);
						if (stokeCount > minCount) {
							imgPath = model.getSpecification().get(1)
									.getSpecification_value_list().get(secondIndex)
									.getThumb_img();
							price = priceModel.getGoods_price();
							stock = priceModel.getGoods_stock();
							hint = context.getString(R.string.have_choose);
							hint += context.getString(R.string.noting);
							hint += model.getSpecification().get(0).getSpecification_name();
							hint += context.getString(R.string.noting);
							hint += model.getSpecification().get(1).getSpecification_value_list().get(secondIndex)
									.getSpecification_value_name();
						}
					}
				}
			}
		} else {
			// Single-specification goods with a value chosen match on the first value id only.
			if (firstIndex > -1 && model.getSpecification().size() == 1) {
				String firstId = model.getSpecification()
						.get(0).getSpecification_value_list().get(firstIndex)
						.getSpecification_value_id();
				for (ShopsStockPriceListModel priceModel : model
						.getStock_price_list()) {
					if (firstId.equals(priceModel
							.getFirst_specification_value_id())) {
						int stokeCount = NumberUtils.parseInt(priceModel.getGoods_stock(), 0);
						if (stokeCount > minCount) {
							imgPath = model.getSpecification().get(0)
									.getSpecification_value_list()
									.get(firstIndex).getThumb_img();
							price = priceModel.getGoods_price();
							stock = priceModel.getGoods_stock();
							hint = context.getString(R.string.have_choose);
							hint += context.getString(R.string.noting);
							hint += model.getSpecification().get(0)
									.getSpecification_value_list()
									.get(firstIndex).getSpecification_value_name();
						}
					}
				}
			} else {
				// Nothing chosen, or a selection that fits none of the branches above: fall back
				// to goods-level data, which needs at least one gallery entry.
				imgPath = model.getGoodsgallerylist().get(0).getThumb_img();
				price = model.getMember_price();
				stock = model.getStock_num();

				if (model.getSpecification() == null || model.getSpecification().size() == 0) {
					hintTextView.setVisibility(View.GONE);
                    hint = "";
				} else {
					hintTextView.setVisibility(View.VISIBLE);
					hint = context.getString(R.string.hint_choose);
					// Lists every specification name after hint_choose to prompt the user, e.g.
					// two groups give hint_choose, noting, name0, noting, name1.
					for (int i = 0; i < model.getSpecification().size(); i++) {
						hint += context.getString(R.string.noting);
						hint += model.getSpecification().get(i).getSpecification_name();
					}
				}
			}
		}
		//设置图片
		CommonUtils.setGildeRoundImage(context, R.drawable.default_img, imgPath, 2, goodsImageView);

		// The price line joins the market price, the integral label and a yuan amount. When no
		// matching stock entry supplied a price, the member price is used.
		priceTextView.setText(model.getMarket_price() + context.getString(R.string.integral) + "+¥" + (price == null || price.isEmpty() ? model.getMember_price() : price));
		// This local count String shadows the field. The displayed quantity is re-read and cut
		// down to the new stock, e.g. showing 5 with stock "3" sets both the label and the field
		// to 3, and an unparseable stock yields 0.
		count = countTextView.getText().toString().trim();
		int ctInt = NumberUtils.parseInt(count, 0);
		if (ctInt > NumberUtils.parseInt(stock, 0)) {
			ctInt = NumberUtils.parseInt(stock, 0);
			this.count = ctInt;
		}
		countTextView.setText(ctInt + "");
		hintTextView.setText(hint);
		stockTextView.setText(String.format(context.getString(R.string.have_stoker), stock));

		// Builds one row per specification, each with a name label and a FlexboxLayout of wrapped
		// value labels with half-padding margins.
		if (model.getSpecification().size() > 0) {
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			for (int i = 0; i < model.getSpecification().size(); i++) {
				View view = View.inflate(context, R.layout.second_item_goods_spac, null);
				TextView textView = (TextView) HHViewHelper.getViewByID(view,
						R.id.tv_goods_spac_name);
				textView.setText(model.getSpecification().get(i).getSpecification_name());
				FlexboxLayout layout = (FlexboxLayout) HHViewHelper
						.getViewByID(view, R.id.flex_goods_w);
				int pad = HHDensityUtils.dip2px(context, 10);

				FlexboxLayout.LayoutParams flexLayout = new FlexboxLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				flexLayout.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);

				for (int j = 0; j < model.getSpecification().get(i)
						.getSpecification_value_list().size(); j++) {
					ShopsSpecificationValueListModel labelModel = model
							.getSpecification().get(i)
							.getSpecification_value_list().get(j);
					TextView tableTextView = new TextView(context);
					tableTextView.setTextSize(12);
					// Values whose total stock parses to 0 or less are drawn gray and rejected on
					// tap; available ones are highlighted when isSelect is set.
					if (canClick(labelModel)) {
						if (labelModel.isSelect()) {
							tableTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
							tableTextView.setBackgroundResource(R.drawable.shape_tv_goods_sp_bg);
						}else{
							tableTextView
									.setTextColor(ContextCompat.getColor(context, R.color.black_text));
							tableTextView
									.setBackgroundResource(R.drawable.shape_gray_3);
						}
						
					} else {
						tableTextView
								.setTextColor(ContextCompat.getColor(context, R.color.gray_text));
						tableTextView
								.setBackgroundResource(R.drawable.shape_gray_3);
					}
					tableTextView.setPadding(pad, pad / 2, pad, pad / 2);
					tableTextView.setGravity(Gravity.CENTER);
					tableTextView.setText(labelModel.getSpecification_value_name());
					// The tag holds the value index j and the listener holds the group index i,
					// which together let the listener find the tapped value in the model.
					tableTextView.setTag(j);
					tableTextView.setOnClickListener(new OnSingleClickListener(i));

					layout.addView(tableTextView, flexLayout);
				}
				specLayout.addView(view, ll);
			}
		} else {
			specLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_goods_detail_w_cut:
			// Keeps the quantity at 1 or more.
			if (count >= 2) {
				count--;
				countTextView.setText(String.valueOf(count));
			}
			break;
		case R.id.tv_goods_detail_w_add:
			count++;
			// Raises the quantity by one but not past the parsed stock. When the step would pass
			// it, count is pulled back and the label keeps its previous text.
			if (count > NumberUtils.parseInt(stock, 0)) {
				count = NumberUtils.parseInt(stock, 0);
			} else {
				countTextView.setText(String.valueOf(count));
			}
			break;
		case R.id.tv_shop_detail_w_sure_huy:
			// Confirm fires only once every specification group has a value. With no
			// specifications both indices passed are -1, and a specification count other than 0, 1
			// or 2 does nothing.
			if (model.getSpecification() == null || model.getSpecification().size() == 0) {
				chooseOk.onChooseOk(count, "", firstIndex, secondIndex);
			}else{
				if (chooseOk != null) {
					if (model.getSpecification().size() == 1) {
						if (this.firstIndex < 0) {
							//请先选择规格
							HHTipUtils.getInstance().showToast(context, R.string.hint_choose_spce);
						} else {
							chooseOk.onChooseOk(count, "", this.firstIndex, this.secondIndex);
						}
					}else if(model.getSpecification().size() == 2){
						if (this.firstIndex < 0 || this.secondIndex < 0 ) {
							//请先选择规格
							HHTipUtils.getInstance().showToast(context, R.string.hint_choose_spce);
						} else {
							chooseOk.onChooseOk(count, "", this.firstIndex, this.secondIndex);
						}
					}
				}
			}
			
			break;
		}
	}

	/**
	 * A value is selectable when its total stock parses to a positive number; missing or
	 * unparseable stock counts as 0.
	 */
	private boolean canClick(ShopsSpecificationValueListModel spModel) {
		if (NumberUtils.parseInt(spModel.getTotal_stock(), 0) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Click handler for one value label, bound to a specification group by posi; group 0 drives
	 * firstIndex and any other group drives secondIndex.
	 */
	private class OnSingleClickListener implements OnClickListener {

		int posi = 0;

		public OnSingleClickListener() {

		}

		public OnSingleClickListener(int posi) {
			this.posi = posi;
		}

		@Override
		public void onClick(View view) {
			int tag = (Integer) view.getTag();
			if (canClick(model.getSpecification().get(posi)
					.getSpecification_value_list().get(tag))) {
				// Tapping an already selected value clears the selection for that group.
				if (model.getSpecification().get(posi)
						.getSpecification_value_list().get(tag).isSelect()) {
					HHLog.i("goods_spec", "不操作");
					if (posi == 0) {
						firstIndex = -1;
					} else {
						secondIndex = -1;
					}
					model.getSpecification().get(posi)
							.getSpecification_value_list().get(tag)
							.setSelect(false);
				} else {
					if (posi == 0) {
						firstIndex = tag;
					} else {
						secondIndex = tag;
					}
					// Otherwise the tapped value becomes the only selected one in its group, so
					// this listener leaves at most one isSelect flag set per group.
					for (int i = 0; i < model.getSpecification().get(posi)
							.getSpecification_value_list().size(); i++) {
						if (i == tag) {
							HHLog.i("goods_spec", "设置选中");
							model.getSpecification().get(posi)
									.getSpecification_value_list().get(i)
									.setSelect(true);
						} else {
							model.getSpecification().get(posi)
									.getSpecification_value_list().get(i)
									.setSelect(false);
						}

					}
				}
				// Redraws so the price, stock, hint and label colours follow the new selection.
				initView();
			} else {
				HHTipUtils.getInstance().showToast(context, R.string.not_enough);
			}
		}
	}
}
