/*
 * Fills each row of a collection list from a collect model. A row shows a thumbnail loaded through
 * the image helper with a default placeholder, the topic class name as the title, and the content.
 * It also shows two lines built by formatting string resources with the class name and the collect
 * time. Views are found once per inflated row and cached in a tag holder.
 */
package com.albetia.lovebook.second.adapter.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.model.CommunityCollectModel;

import java.util.List;

/**
 * 我的收藏适配器
 */
public class CommunityCollectAdapter extends BaseListAdapter<CommunityCollectModel> {


	public CommunityCollectAdapter(Context context,
			List<CommunityCollectModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is created and tagged only when a new row is inflated; reused rows read it
		// back. Every view is therefore rewritten on each bind so no data from the previous item
		// stays visible.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_my_collect, null);
			holder.picImageView = (ImageView) ViewUtils.findView(convertView, R.id.img_pic);
			holder.titleTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_title);
			holder.contentTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_content);
			holder.fromTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_from);
			holder.timeTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommunityCollectModel model = getList().get(position);
		WorkPageUtils.showRectImageAuto(R.drawable.default_img, model.getThumb_img(), holder.picImageView);
		holder.titleTextView.setText(model.getTopic_class_name());
		holder.contentTextView.setText(model.getContent());
		
		// String.format uses the default locale; the resource supplies the pattern that receives
		// the class name.
		String from = String.format(getContext().getString(R.string.my_collect_from), model.getTopic_class_name());
		holder.fromTextView.setText(from);
		
		String time = String.format(getContext().getString(R.string.my_collect_time), model.getCollect_time());
		holder.timeTextView.setText(time);
		
		return convertView;
	}
	
	private class ViewHolder {
		ImageView picImageView;
		TextView titleTextView;
		TextView contentTextView;
		TextView fromTextView;
		TextView timeTextView;
	}
}
