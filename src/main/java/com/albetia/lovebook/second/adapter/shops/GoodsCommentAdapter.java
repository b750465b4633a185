/*
 * Renders comment rows: an avatar through Glide, nickname, time, a star rating parsed from the
 * score string, the comment text, and an optional strip of attached images in a MultiImageView.
 * Rows are recycled with a ViewHolder in the view tag, so every bind sets each field again. That
 * includes switching the image strip's visibility, so a reused row does not keep another comment's
 * images.
 */
package com.albetia.lovebook.second.adapter.shops;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.ShopsGoodsCommentListModel;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.view.MultiImageView;

import java.util.List;

public class GoodsCommentAdapter extends BaseListAdapter<ShopsGoodsCommentListModel> {

	public GoodsCommentAdapter(Context context, List<ShopsGoodsCommentListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;

		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(getContext(), R.layout.second_item_shop_comment, null);
			holder.userHeadImageView = ViewUtils.findView(view, R.id.img_comment_user);
			holder.bar = ViewUtils.findView(view, R.id.rat_shop_comment);
			holder.userNameTextView = ViewUtils.findView(view, R.id.tv_comment_nick_name);
			holder.contenTextView = ViewUtils.findView(view, R.id.tv_shop_comment_contnt);
			holder.mMultiImageView = ViewUtils.findView(view, R.id.mtimg_topic_comment);
			holder.timeTextView = ViewUtils.findView(view, R.id.tv_shop_comment_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		ShopsGoodsCommentListModel model = getList().get(position);
		// Glide shows the default drawable both while the avatar loads and when loading fails.
		Glide.with(getContext()).load(model.getHead_img()).error(R.drawable.default_img)
				.placeholder(R.drawable.default_img).into(holder.userHeadImageView);
		holder.userNameTextView.setText(model.getNick_name());
		holder.timeTextView.setText(model.getAdd_time());
		// The score arrives as a string and is converted with NumberUtils.parseFloat, passing 1 as
		// the second argument, before it reaches the rating bar.
		holder.bar.setRating(NumberUtils.parseFloat(model.getScore(),1));
		// size() is called on the image list, so the model must supply a non-null list; an empty
		// one hides the strip.
		if (model.getComment_img_list().size() > 0) {
			holder.mMultiImageView.setVisibility(View.VISIBLE);
			// The strip gets the screen width less 20dp, e.g. 1080 - 60 = 1020px on a density-3
			// screen.
			int width = ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 20);
			holder.mMultiImageView.setImages(model.getComment_img_list(), width);
		} else {
			holder.mMultiImageView.setVisibility(View.GONE);
		}
		holder.contenTextView.setText(model.getComment());
		return view;
	}

	private class ViewHolder {
		ImageView userHeadImageView;
		RatingBar bar;
		TextView userNameTextView;
		TextView contenTextView;
		TextView timeTextView;
		MultiImageView mMultiImageView;

	}
}
