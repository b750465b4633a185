/*
 * Binds a list of agent records into rows showing avatar, nickname, address, login name and
 * distance. Rows are recycled with a ViewHolder kept in the view tag, while the data list and
 * Context come from BaseListAdapter. The avatar is loaded through WorkPageUtils.loadImage with a
 * default drawable.
 */
package com.albetia.lovebook.second.adapter.shops;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.ShopsGoodsAgentListModel;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

public class GoodsAgentListAdapter extends BaseListAdapter<ShopsGoodsAgentListModel> {

	public GoodsAgentListAdapter(Context context, List<ShopsGoodsAgentListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		View view;
		// Inflation and view lookup happen only for fresh rows; recycled rows reuse the holder
		// from the tag, so every field must be set again on each bind, as done below.
		if (convertView == null) {
			holder = new ViewHodler();
			view = View.inflate(getContext(), R.layout.second_item_goods_agent, null);
			holder.headImageView = ViewUtils.findView(view, R.id.iv_goods_agent_img);
			holder.nameTextView = ViewUtils.findView(view, R.id.tv_goods_agent_name);
			holder.addressTextView = ViewUtils.findView(view, R.id.tv_goods_agent_address);
			holder.telTextView = ViewUtils.findView(view, R.id.tv_goods_agent_tel);
			holder.distanceTextView = ViewUtils.findView(view, R.id.tv_goods_agent_distance);
			view.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
			view = convertView;
		}
		ShopsGoodsAgentListModel model = getList().get(position);
		// The literal 2 is passed unchanged to WorkPageUtils.loadImage together with the default
		// drawable.
		WorkPageUtils.loadImage(getContext(), R.drawable.default_img, model.getHead_img(), 2, holder.headImageView);
		holder.nameTextView.setText(model.getNick_name());
		// Distance is shown as the model's text, with no formatting added here.
		holder.distanceTextView.setText(model.getDistance());
		holder.addressTextView.setText(model.getAddress_detail());
		// The tel text view is filled from the login name field.
		holder.telTextView.setText(model.getLogin_name());
		return view;
	}

	private class ViewHodler {
		ImageView headImageView;
		TextView nameTextView;
		TextView addressTextView;
		TextView telTextView;
		TextView distanceTextView;
	}
}
