/*
 * Binds gallery items into a four-column photo picker. Each cell loads the thumbnail with Glide,
 * centre-cropped to a square sized from the screen width. It shows a selection icon from the
 * isChooseIgnore flag, a marker for small images and a marker for items with a video URL. Taps on
 * the selection icon are only forwarded to the listener with the row position; the adapter never
 * changes the flag itself, so the listener must update the model and refresh the list for the icon
 * to change.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListGalleryModel;
import com.albetia.lovebook.util.NumberUtils;

import java.util.List;

public class ImageDirDetailsAdapter extends BaseListAdapter<WjhCloudAlbumListGalleryModel> {

	/**
	 * Optional; while unset, taps on the selection icon do nothing.
	 */
	private AdapterItemClickListener listener;

	public ImageDirDetailsAdapter(Context context, List<WjhCloudAlbumListGalleryModel> list) {
		super(context, list);
	}

	public void setListener(AdapterItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int arg0, View arg1, ViewGroup arg2) {
		ImageDirViewHolder holder;
		if (arg1 == null) {
			arg1 = View.inflate(getContext(), R.layout.item_wjh_image_dir_details, null);
			holder = new ImageDirViewHolder();

			holder.thumbView = (ImageView) ViewUtils.findView(arg1, R.id.img_iidd);
			holder.selectView = (ImageView) ViewUtils.findView(arg1, R.id.img_iidd_select_photo);
			holder.unuseView = (ImageView) ViewUtils.findView(arg1, R.id.img_iidd_unuse);
			holder.arView = (ImageView) ViewUtils.findView(arg1, R.id.img_iidd_is_ar);

			arg1.setTag(holder);
		} else {
			holder = (ImageDirViewHolder) arg1.getTag();
		}
		WjhCloudAlbumListGalleryModel model = getList().get(arg0);

		// At 3 px per dp on a 1080 px wide screen this gives (1080 - 105) / 4 = 243 px per side.
		int unit = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 35)) / 4;
		holder.thumbView.setLayoutParams(new FrameLayout.LayoutParams(unit, unit));

		Glide.with(getContext().getApplicationContext()).load(model.getThumb_img()).placeholder(R.drawable.default_img)
				.error(R.drawable.default_img).centerCrop().override(unit, unit).into(holder.thumbView);
		// The limit is 500 * 1024 = 512000 in the units of img_size; a size of exactly 512000 is
		// not marked.
		if (NumberUtils.parseFloat(model.getImg_size(), 0) < 500 * 1024) {
			holder.unuseView.setVisibility(View.VISIBLE);
		} else {
			holder.unuseView.setVisibility(View.INVISIBLE);
		}

		if ("1".equals(model.getIsChooseIgnore())) {
			holder.selectView.setImageResource(R.drawable.hh_select_photo_se);
		} else {
			holder.selectView.setImageResource(R.drawable.hh_select_photo);
		}
		if (TextUtils.isEmpty(model.getVideo_url())) {
			holder.arView.setVisibility(View.INVISIBLE);
		} else {
			holder.arView.setVisibility(View.VISIBLE);
		}
		// Re-attached on each bind so a recycled cell reports its current position.
		holder.selectView.setOnClickListener(new PhotoClickListener(arg0));

		return arg1;
	}

	private class PhotoClickListener implements View.OnClickListener {

		int position;

		public PhotoClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.adapterViewClick(position, v);
			}
		}

	}

	private class ImageDirViewHolder {
		ImageView thumbView, selectView, unuseView, arView;
	}
}
