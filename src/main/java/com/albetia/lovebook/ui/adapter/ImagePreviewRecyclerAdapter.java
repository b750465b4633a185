/*
 * Drives the thumbnail strip under the image preview. Each HHImagePreviewListModel becomes a
 * square cell that loads its image path through HHImageUtils. The cell shows an overlay image only
 * when its model is marked selected, and the view holder works out the cell size from the screen
 * width.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.HHImagePreviewListModel;

import java.util.List;

/**
 * 图片预览下方列表的adapter
 */
public class ImagePreviewRecyclerAdapter extends RecyclerView.Adapter<ImagePreviewRecyclerAdapter.PreviewViewHolder>
{
	/**
	 * The list is held by reference, and both the item count and binding read it directly.
	 */
	private List<HHImagePreviewListModel> images;
	private Context context;

	public ImagePreviewRecyclerAdapter(Context context, List<HHImagePreviewListModel> images)
	{
		this.images = images;
		this.context = context;
	}

	@Override
	public int getItemCount()
	{
		return images.size();
	}

	@Override
	public void onBindViewHolder(PreviewViewHolder holder, int position)
	{
		bindHolder(holder, position);
	}

	@Override
	public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return buildHolder(parent, viewType);
	}

	public void bindHolder(PreviewViewHolder holder, int position)
	{
		new HHImageUtils.LoadImageTask(holder.image, images.get(position).getImagePath()).load();
		// The overlay is set on every bind, so a recycled holder does not keep the previous item's
		// selected state.
		holder.shake.setVisibility(images.get(position).isSelected() ? View.VISIBLE : View.GONE);
	}

	/**
	 * onCreateViewHolder passes the view type here, and it arrives in the holder as its position
	 * argument.
	 */
	public PreviewViewHolder buildHolder(ViewGroup parent, int position)
	{
		return new PreviewViewHolder(LayoutInflater.from(context)
				.inflate(R.layout.hh_photo_item_preview_list, parent, false), position);
	}

	class PreviewViewHolder extends RecyclerView.ViewHolder
	{
		private ImageView image, shake;

		public PreviewViewHolder(View itemView, int position)
		{
			super(itemView);
			image = (ImageView) ViewUtils.findView(itemView, R.id.hh_iv_preview_image);
			shake = (ImageView) ViewUtils.findView(itemView, R.id.hh_iv_preview_shake);
			// Takes the screen width minus 88dp, splits it into sixteenths, and gives each cell
			// three of them; the integer division happens first. Example: a 1080px screen at
			// density 3 gives 1080 - 264 = 816, then 816 / 16 = 51, then 51 * 3 = 153px per side.
			int diplayW = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 88F);
			int imgSize = diplayW / 16 * 3;
			// The same params object is applied to both the image and the overlay, so they stack
			// at the same size.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imgSize, imgSize);
			image.setLayoutParams(lp);
			shake.setLayoutParams(lp);
		}
	}
}
