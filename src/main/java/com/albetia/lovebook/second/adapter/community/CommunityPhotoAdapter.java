/*
 * Shows the photos picked for a post as a grid of equal square cells. An item whose big image
 * value is "-1" stands for the add button and shows no delete icon. Tapping the delete icon
 * reports the cell's position to the item listener with a null view. Each call inflates a fresh
 * cell and never reuses convertView.
 */
package com.albetia.lovebook.second.adapter.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.model.CommunityTopicGalleryModel;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;

import java.util.List;

public class CommunityPhotoAdapter extends BaseListAdapter<CommunityTopicGalleryModel> {

	private RelativeLayout.LayoutParams params;
	private AdapterItemClickListener clickListener;

	public CommunityPhotoAdapter(Context context,
			List<CommunityTopicGalleryModel> list, int maxCount, AdapterItemClickListener clickListener) {
		super(context, list);
		
		// The cell side is what remains of the screen after 32dp and ((maxCount-1)*5+20)dp,
		// divided by maxCount, so maxCount must be positive. For example, maxCount 4 on a 1080px
		// screen at density 3 gives 1080-96-105=879, and 879/4=219px.
		int imgWidth = (ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 32)
				- DensityUtils.dip2px(context, (maxCount - 1) * 5 + 20))/ maxCount;
		// One params object is shared by every cell's image view.
		params = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
		this.clickListener = clickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View moreView = View.inflate(getContext(), R.layout.item_photo_layout,
				null);
		holder.imageView = (ImageView) ViewUtils.findView(moreView,
				R.id.iv_add_photo);
		holder.imageView.setLayoutParams(params);
		holder.delImage = (ImageView) ViewUtils.findView(moreView, R.id.iv_delete_photo);
		
		moreView.setTag(holder);
		CommunityTopicGalleryModel model = getList().get(position);
		// "-1" 表示添加图片的按钮
		if (model.getBigImage().equals("-1") ) {
			holder.imageView.setImageResource(R.drawable.comment_add);
			holder.delImage.setVisibility(View.GONE);
		} else {
			holder.delImage.setVisibility(View.VISIBLE);
			WorkPageUtils.showRectImageAuto(R.drawable.default_img,
					model.getBigImage(), holder.imageView);
		}
		
		holder.delImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				clickListener.adapterViewClick(position, null);
			}
		});
		
		return moreView;
	}

	private class ViewHolder {
		ImageView imageView;
		ImageView delImage;
	}

}
