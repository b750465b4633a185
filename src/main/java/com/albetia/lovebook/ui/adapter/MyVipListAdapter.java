/*
 * Binds member records to list rows that show an avatar, nickname, amount and login name. When the
 * list passes no recycled row, a new row is inflated and its child views are cached in a holder
 * stored as the view's tag. Otherwise the holder is read back from the tag. In both cases every
 * field is rebound from the model at the given position.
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
import com.albetia.lovebook.ui.model.MyVipListModel;

import java.util.List;

/**
 * 我的会员数据适配器
 */
public class MyVipListAdapter extends BaseListAdapter<MyVipListModel> {

	public MyVipListAdapter(Context context,
                            List<MyVipListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyVipViewHolder holder = null;
		// A null convertView means there is no row to reuse, so the child lookups run only once
		// per inflated row.
		if(convertView==null){
			holder = new MyVipViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_my_vip_list, null);
			holder.headImage=ViewUtils.findView(convertView, R.id.img_my_vip_head);
			holder.nickName=ViewUtils.findView(convertView, R.id.tv_my_vip_nick);
			holder.priceText=ViewUtils.findView(convertView,R.id.tv_my_vip_price);
			holder.telText=ViewUtils.findView(convertView,R.id.tv_my_vip_tel);
			convertView.setTag(holder);
		}else{
			holder = (MyVipViewHolder) convertView.getTag();
		}
		MyVipListModel model = getList().get(position);
		// The default image shows while the avatar loads and if loading fails; loading into a
		// reused ImageView replaces the request left over from its previous row.
		Glide.with(getContext()).load(model.getHead_img()).placeholder(R.drawable.default_img).error(R.drawable.default_img).crossFade().into(holder.headImage);
		holder.nickName.setText(model.getNick_name());
		// The rmb string resource is put in front of the raw amount with no number formatting, so
		// the amount appears exactly as the model returns it.
		holder.priceText.setText(getContext().getString(R.string.rmb)+model.getTrading_amount());
		holder.telText.setText(model.getLogin_name());
		return convertView;
	}

	/**
	 * Caches the row's child views so that rebinding a recycled row does no view lookups.
	 */
	private class MyVipViewHolder{
		ImageView headImage;
		TextView nickName;
		TextView priceText;
		TextView telText;
	}
}
