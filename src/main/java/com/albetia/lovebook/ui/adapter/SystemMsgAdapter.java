/*
 * Renders system message rows with a type image, title, time, HTML-formatted content, and a state
 * marker shown for every message whose state is not "2", a null state included.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.view.roundimageview.CircleImageView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.ui.model.MySystemMsgModel;

import java.util.List;

/**
 * 消息列表appapter
 */
public class SystemMsgAdapter extends BaseListAdapter<MySystemMsgModel> {

	/**
	 * Fetched once in the constructor for the shared image save path and reused for every row.
	 */
	private HHImageUtils imageUtils;

	public SystemMsgAdapter(Context context, List<MySystemMsgModel> list) {
		super(context, list);
		imageUtils = HHImageUtils.getInstance(StoragePaths.saveImagePath);
	}

	/**
	 * Row views are inflated and cached on first use; recycled rows reuse the tagged holder.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SystemMsgViewHolder holder;
		if (null == convertView) {
			holder = new SystemMsgViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_system_msg,
					null);
			holder.headImg = (CircleImageView) ViewUtils.findView(convertView,R.id.img_system_msg_head);
			holder.stateView = (TextView) ViewUtils.findView(convertView,R.id.tv_system_msg_state);
			holder.nameView = (TextView) ViewUtils.findView(convertView,R.id.tv_system_msg_name);
			holder.timeView =(TextView) ViewUtils.findView(convertView,R.id.tv_system_msg_time);
			holder.contentView = (TextView) ViewUtils.findView(convertView,R.id.tv_system_msg_des);
			convertView.setTag(holder);
		} else {
			holder = (SystemMsgViewHolder) convertView.getTag();
		}

		MySystemMsgModel model = getList().get(position);
		imageUtils.loadImage(R.drawable.default_img,model.getType_img(),holder.headImg);
		
		holder.nameView.setText(model.getTitle());
		holder.timeView.setText(model.getAdd_time());
		// Content is parsed with Html.fromHtml, so markup in it is rendered as styled text rather
		// than shown literally.
		holder.contentView.setText(Html.fromHtml(model.getContent()));
		
		// Comparing from the literal means a null state does not throw and shows the marker; GONE
		// also frees the marker's space.
		if (!"2".equals(model.getState())) {
			holder.stateView.setVisibility(View.VISIBLE);
		} else {
			holder.stateView.setVisibility(View.GONE);
		}
		return convertView;
	}
	private class SystemMsgViewHolder{
		CircleImageView headImg;
		TextView stateView,nameView,timeView,contentView;
	}
}
