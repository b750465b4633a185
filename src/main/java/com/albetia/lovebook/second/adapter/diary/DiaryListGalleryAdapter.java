/*
 * Adapts a diary's gallery entries into square thumbnails. The constructor computes one cell size
 * from the screen width and builds one shared LayoutParams, which getView applies to every
 * recycled ImageView before loading that entry's thumbnail at exactly that size.
 */
package com.albetia.lovebook.second.adapter.diary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.image.ImageHelper;
import com.albetia.lovebook.second.model.diary.DiaryListGalleryModel;

import java.util.List;

/**
 * 日记列表里gallery的适配器
 * 
 */
public class DiaryListGalleryAdapter extends BaseListAdapter<DiaryListGalleryModel> {

	private LinearLayout.LayoutParams lp;
	private int width;

	public DiaryListGalleryAdapter(Context context, List<DiaryListGalleryModel> list) {
		super(context, list);
		// Two cells share the screen width minus 95dp; on a 1080px screen at density 3 that is
		// (1080 - 285) / 2 = 397px, with integer division dropping the remainder.
		width = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dipToPx(getContext(), 95.0F)) / 2;
		// One LayoutParams instance is shared by every row, so changing it would resize all cells.
		lp = new LinearLayout.LayoutParams(width, width);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.second_item_diary_list_gallery, null);
			holder = new ViewHolder();
			holder.imgImageView = (ImageView) ViewUtils.findView(convertView, R.id.img_sidlg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DiaryListGalleryModel model = getList().get(position);
		holder.imgImageView.setLayoutParams(lp);
		// The thumbnail is requested at the cell size, with default_img shown until or unless it
		// loads.
		ImageHelper.displaySized(R.drawable.default_img,model.getThumb_img(), holder.imgImageView,width,width);
		return convertView;
	}

	private class ViewHolder {
		ImageView imgImageView;
	}

}
