/*
 * Binds each cart item of one merchant to a row showing its check state, photo, spec labels, buy
 * count and price, and reuses row views through a holder kept in the view's tag. Clicks on the
 * check icon, the minus icon, the count text or the plus icon all go to one GoodsActionListener.
 * Each click carries the merchant position given at construction and the row's own position, so
 * the listener can find the item in the two-level cart list. The clicked view is passed along too,
 * so the listener can tell the four actions apart.
 */
package com.albetia.lovebook.base.shopcart;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.base.shopcart.bean.CartGoods;
import com.albetia.lovebook.image.ImageHelper;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

/**
 * @category 购物车商品列表
 */
public class ShopCartGoodsAdapter extends BaseListAdapter<CartGoods>{
	/**
	 * Receives every item click; when it is null, clicks are ignored.
	 */
	private GoodsActionListener listener;
	/**
	 * Index of the owning merchant in the outer list, sent back with each click so the row index
	 * can be resolved inside that merchant's goods list.
	 */
	private int merchantPosition;

	public ShopCartGoodsAdapter(Context context, List<CartGoods> list,GoodsActionListener listener, int merchantPosition) {
		super(context, list);
		this.listener = listener;
		this.merchantPosition = merchantPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		GoodsViewHolder viewHolder;
		// Child views are inflated and looked up only for a fresh row; a recycled row already
		// carries its holder as its tag.
		if (convertView == null) {
			viewHolder = new GoodsViewHolder();
			convertView = View.inflate(getContext(), R.layout.sc_item_shop_cart_merchant_goods, null);
			viewHolder.checkIcon = (ImageView) ViewUtils.findView(convertView, R.id.img_isc_check_state);
			viewHolder.goodsImage = (ImageView) ViewUtils.findView(convertView, R.id.img_isc_goods);
			viewHolder.goodsNameText = (TextView) ViewUtils.findView(convertView, R.id.tv_isc_goods_name);
			viewHolder.specText = (TextView) ViewUtils.findView(convertView, R.id.tv_isc_specification);
			viewHolder.priceText = (TextView) ViewUtils.findView(convertView, R.id.tv_isc_price);
			viewHolder.buyNumText = (TextView) ViewUtils.findView(convertView, R.id.tv_isc_buy_num);
			viewHolder.addIcon = (ImageView) ViewUtils.findView(convertView, R.id.img_isc_num_add);
			viewHolder.reduceIcon = (ImageView) ViewUtils.findView(convertView, R.id.img_isc_num_reduce);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (GoodsViewHolder) convertView.getTag();
		}
		// Every field is set again on each bind because a recycled row still shows the previous
		// item's values.
		CartGoods cartGoods = getList().get(position);
		// 商品多选按钮
		if ("1".equals(cartGoods.getSelected())) {
			viewHolder.checkIcon.setImageResource(R.drawable.sc_check);
		}else {
			viewHolder.checkIcon.setImageResource(R.drawable.sc_uncheck);
		}
		// 60 dp converted to pixels for this screen, used as both the width and the height of the
		// requested image.
		int iconSize = DensityUtils.dp2px(getContext(), 60);
		ImageHelper.displaySized(R.drawable.default_img,cartGoods.getGoodsPhoto(),viewHolder.goodsImage, iconSize, iconSize);
		viewHolder.goodsNameText.setText(cartGoods.getGoodsName());
		String goodsSpec = WorkPageUtils.formatLabelPair(cartGoods.getFirstSpecName(), cartGoods
				.getFirstSpecValueName(),cartGoods.getSecondSpecName(), cartGoods.getSecondSpecValueName());
		viewHolder.specText.setText(goodsSpec);
		viewHolder.buyNumText.setText(cartGoods.getBuyNum());
		String priceMoney = String.format(getContext().getString(R.string.sc_format_price), cartGoods.getGoodsPrice());
		viewHolder.priceText.setText(priceMoney);
		// New listeners are attached on each bind so a recycled row reports its current position,
		// not the one it was first built for.
		viewHolder.checkIcon.setOnClickListener(new GoodsClickListener(position));
		viewHolder.reduceIcon.setOnClickListener(new GoodsClickListener(position));
		viewHolder.buyNumText.setOnClickListener(new GoodsClickListener(position));
		viewHolder.addIcon.setOnClickListener(new GoodsClickListener(position));
		return convertView;
	}
	/**
	 * 商品对应的点击事件
	 *
	 */
	private class GoodsClickListener implements OnClickListener{

		/**
		 * Row index within this merchant's goods list, captured when the row was bound.
		 */
		int position;

		public GoodsClickListener(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onGoodsAction(merchantPosition, position, v);
			}
		}

	}
	/**
	 * 商品holder，存储商品信息
	 *
	 */
	private class GoodsViewHolder{
		ImageView checkIcon;
		ImageView goodsImage;
		TextView goodsNameText;
		TextView specText;
		TextView priceText;
		TextView buyNumText;
		ImageView addIcon;
		ImageView reduceIcon;
	}
	/**
	 * @category 对商品进行相应的操作
	 */
	public interface GoodsActionListener {
		/**
		 * merchant is the outer list index, goods is the row inside that merchant's list, and v is
		 * the clicked view (check icon, minus, count text or plus).
		 */
		void onGoodsAction(int merchant, int goods, View v);
	}
}
