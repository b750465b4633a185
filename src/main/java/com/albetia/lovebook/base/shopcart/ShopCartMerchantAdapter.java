/*
 * Binds each merchant in the cart to a row with a check icon, its name and a nested list of its
 * goods. For each bind it builds a new ShopCartGoodsAdapter over that merchant's goods, passing
 * the activity and the merchant's row index, so item actions reach the activity with both indexes.
 * Clicks on the merchant's check icon or name go to the activity through AdapterItemClickListener.
 * Tapping a goods row opens the goods detail page with that item's id. The constructor takes a
 * ShopCartActivity because that one object serves as both callbacks.
 */
package com.albetia.lovebook.base.shopcart;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.base.shopcart.bean.CartMerchant;
import com.albetia.lovebook.second.activity.shops.GoodsDetailActivity;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;

import java.util.List;

/**
 * @category 购物车商户列表
 */
public class ShopCartMerchantAdapter extends BaseListAdapter<CartMerchant> {
	/**
	 * The same object as activity, held through the click-callback interface; it is null only if a
	 * null activity is passed in.
	 */
	private AdapterItemClickListener clickCallback;
	/**
	 * Handed to each nested goods adapter as its GoodsActionListener.
	 */
	private ShopCartActivity activity;

	public ShopCartMerchantAdapter(Context context, List<CartMerchant> list,
								   ShopCartActivity activity) {
		super(context, list);
		this.activity = activity;
		this.clickCallback=activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MerchantViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new MerchantViewHolder();
			convertView = View.inflate(getContext(), R.layout.sc_item_shop_cart_merchant, null);
			viewHolder.checkIcon = (ImageView) ViewUtils.findView(convertView, R.id.iv_shop_cart_merchant_check);
			viewHolder.merchantNameText = (TextView) ViewUtils.findView(convertView, R.id.tv_shop_cart_merchant);
			viewHolder.goodsList = (HHAtMostListView) ViewUtils.findView(convertView, R.id.lv_shop_cart_merchant_goods_list);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MerchantViewHolder) convertView.getTag();
		}
		// Final so the anonymous item-click listener below can read this merchant's goods list.
		final CartMerchant merchant = getList().get(position);
		// 店铺多选按钮
		if ("1".equals(merchant.getSelected())) {
			viewHolder.checkIcon.setImageResource(R.drawable.sc_check);
		}else {
			viewHolder.checkIcon.setImageResource(R.drawable.sc_uncheck);
		}
		viewHolder.merchantNameText.setText(merchant.getMerchantName());
		// A null or empty goods list hides the nested list; otherwise a fresh adapter replaces
		// whatever a recycled row was showing.
		if (merchant.getGoodsList() != null && merchant.getGoodsList().size() > 0) {
			viewHolder.goodsList.setVisibility(View.VISIBLE);
			ShopCartGoodsAdapter goodsAdapter = new ShopCartGoodsAdapter
					(getContext(), merchant.getGoodsList(), activity, position);
			viewHolder.goodsList.setAdapter(goodsAdapter);

		}else {
			viewHolder.goodsList.setVisibility(View.GONE);
		}
		// 店铺选择
		viewHolder.checkIcon.setOnClickListener(new CheckClickListener(position));
		viewHolder.merchantNameText.setOnClickListener(new CheckClickListener(position));
		// Reset on each bind so the listener captures this row's merchant; p is the row inside the
		// nested list and picks the item whose id becomes the goods_id extra.
		viewHolder.goodsList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int p,
					long id) {
				Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
				intent.putExtra("goods_id", merchant.getGoodsList().get(p).getGoodsId());
				getContext().startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 商户点击listener
	 *
	 */
	private class CheckClickListener implements android.view.View.OnClickListener{

		/**
		 * Merchant row index passed back to the activity with the clicked view.
		 */
		int position;

		public CheckClickListener(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (clickCallback != null) {
				clickCallback.adapterViewClick(position, v);
			}
		}
	}

	/**
	 * 商户holder
	 *
	 */
	private class MerchantViewHolder{
		ImageView checkIcon;
		TextView merchantNameText;
		HHAtMostListView goodsList;
	}

}
