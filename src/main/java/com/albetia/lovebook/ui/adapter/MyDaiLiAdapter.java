/*
 * Fills each row of a list from one MyDaiLiModel. getView recycles rows through a holder kept in
 * the view's tag. It loads the head image with Glide, which shows a default image while loading
 * and on failure, and sets the name, address, amount and login name texts.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.MyDaiLiModel;

import java.util.List;

public class MyDaiLiAdapter extends BaseListAdapter<MyDaiLiModel> {

	public MyDaiLiAdapter(Context context, List<MyDaiLiModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DaiLiViewHolder holder;
		View view;
		// With no row to recycle, the layout is inflated and its image and four text views are
		// looked up once and cached in the holder.
		if (convertView == null) {
			holder = new DaiLiViewHolder();
			view = View.inflate(getContext(), R.layout.item_my_daili, null);
			holder.headImage=(ImageView) ViewUtils.findView(view, R.id.img_my_daili_head);
			holder.nameText=(TextView) ViewUtils.findView(view, R.id.tv_my_daili_name);
			holder.addressText=(TextView) ViewUtils.findView(view, R.id.tv_my_daili_address);
			holder.priceText=(TextView) ViewUtils.findView(view, R.id.tv_my_daili_price);
			holder.telText=(TextView) ViewUtils.findView(view, R.id.tv_my_daili_tel);
			view.setTag(holder);
		}else{
			holder=(DaiLiViewHolder) convertView.getTag();
			view=convertView;
		}
		MyDaiLiModel model=getList().get(position);
		// Loading again into the same image view on each bind lets Glide replace a recycled row's
		// earlier image with this record's image.
		Glide.with(getContext()).load(model.getHead_img()).placeholder(R.drawable.default_img).error(R.drawable.default_img)
				.crossFade().into(holder.headImage);
		holder.nameText.setText(model.getNick_name());
		holder.addressText.setText(model.getAddress_detail());
		// The amount is the localized currency text followed directly by the trading amount, with
		// nothing added between them.
		holder.priceText.setText(getContext().getString(R.string.rmb)+model.getTrading_amount());
		holder.telText.setText(model.getLogin_name());
		return view;
	}
	
	/**
	 * Cached view references for one row, stored as that row's tag.
	 */
	private class DaiLiViewHolder{
		ImageView headImage;
		TextView nameText,addressText,priceText,telText;
	}

}
