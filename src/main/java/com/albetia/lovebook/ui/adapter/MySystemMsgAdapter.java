/*
 * Binds each MySystemMsgModel in the adapter's list to a recycled item_system_msg row. The head
 * image is loaded through one shared image helper, with a default drawable as placeholder. Title
 * and time are set as plain text, and content is parsed as HTML. A state badge is shown or hidden
 * per row.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.view.roundimageview.CircleImageView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.constant.ConstantParam;
import com.albetia.lovebook.ui.model.MySystemMsgModel;

import java.util.List;

public class MySystemMsgAdapter extends HHBaseAdapter<MySystemMsgModel> {
	private HHImageUtils mHhImageUtils;
	public MySystemMsgAdapter(Context context, List<MySystemMsgModel> list) {
		super(context, list);
		// One helper, obtained with the IMAGE_SAVE_CACHE setting when the adapter is built, loads
		// the head image for every row.
		mHhImageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// Child views are looked up only when a row is first inflated, and the holder is kept as
		// the row's tag, so recycled rows skip the lookups.
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = View.inflate(getContext(),
					R.layout.item_system_msg, null);
			hodler.headImageView = (CircleImageView) HHViewHelper.getViewByID(
					convertView, R.id.img_system_msg_head);
			hodler.stateTextView = (TextView) HHViewHelper.getViewByID(
					convertView, R.id.tv_system_msg_state);
			hodler.nameTextView = (TextView) HHViewHelper.getViewByID(
					convertView, R.id.tv_system_msg_name);
			hodler.timeTextView = (TextView) HHViewHelper.getViewByID(
					convertView, R.id.tv_system_msg_time);
			hodler.desTextView = (TextView) HHViewHelper.getViewByID(
					convertView, R.id.tv_system_msg_des);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		MySystemMsgModel mySystemMsgModel=getList().get(position);
		mHhImageUtils.loadImage(R.drawable.default_img, mySystemMsgModel.getType_img(), hodler.headImageView);
		hodler.nameTextView.setText(mySystemMsgModel.getTitle());
		hodler.timeTextView.setText(mySystemMsgModel.getAdd_time());
		hodler.desTextView.setText(Html.fromHtml(mySystemMsgModel.getContent()));
		// Both branches set visibility because a recycled row would otherwise keep the previous
		// item's badge. A null state is not equal to "2", so it also shows the badge.
		if (!"2".equals(mySystemMsgModel.getState())) {
			hodler.stateTextView.setVisibility(View.VISIBLE);
		}else {
			hodler.stateTextView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHodler {
		CircleImageView headImageView;
		TextView stateTextView, nameTextView, timeTextView, desTextView;
	}

}
