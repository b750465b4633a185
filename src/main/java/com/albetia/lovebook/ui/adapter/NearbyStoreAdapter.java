/*
 * Binds store records to list rows with avatar, name, distance, address, member count and phone.
 * It recycles rows the same way as the other list adapters: a new row is inflated and its views
 * cached in a tagged holder only when no reusable row is passed in. The fields are then always
 * rebound from the model at the requested position.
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
import com.albetia.lovebook.ui.model.StoreListModel;

import java.util.List;

/**
 * 附近门店数据
 */
public class NearbyStoreAdapter extends BaseListAdapter<StoreListModel> {

	public NearbyStoreAdapter(Context context,
			List<StoreListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NearbyStoreViewHolder holder = null;
		// New rows get a holder stored as the tag; reused rows read that holder back, so the
		// lookups below run once per inflated row.
		if (convertView == null) {
			holder = new NearbyStoreViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_nearby_store, null);
			holder.headImage = ViewUtils.findView(convertView, R.id.img_nearby_store_head);
			holder.nameText = ViewUtils.findView(convertView, R.id.tv_nearby_store_name);
			holder.distanceText = ViewUtils.findView(convertView, R.id.tv_nearby_store_distance);
			holder.addressText = ViewUtils.findView(convertView, R.id.tv_nearby_store_address);
			holder.countText = ViewUtils.findView(convertView, R.id.tv_nearby_store_count);
			holder.telText = ViewUtils.findView(convertView, R.id.tv_nearby_store_tel);
			convertView.setTag(holder);
		} else {
			holder = (NearbyStoreViewHolder) convertView.getTag();
		}
		StoreListModel model = getList().get(position);
		// The default image is shown during loading and on failure; the request replaces any
		// earlier one on a recycled ImageView.
		Glide.with(getContext()).load(model.getHead_img()).placeholder(R.drawable.default_img).error(R.drawable.default_img).crossFade().into(holder.headImage);
		holder.nameText.setText(model.getNick_name());
		// The raw distance gets a literal "m" suffix with no unit conversion, so a distance of 350
		// shows as "350m".
		holder.distanceText.setText(model.getDistance()+"m");
		holder.addressText.setText(model.getAddress_detail());
		holder.countText.setText(model.getCount_member());
		holder.telText.setText(model.getLogin_name());
		return convertView;
	}

	/**
	 * Holds the row's child views between binds.
	 */
	private class  NearbyStoreViewHolder{
		ImageView headImage;
		TextView nameText;
		// 距离
		TextView distanceText;
		// 地址
		TextView addressText;
		TextView countText;
		// 电话号码
		TextView telText;
	}
}
