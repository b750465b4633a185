/*
 * Shows WjhShowImagePhotoListModel thumbnails as square cells, each a quarter of the screen width
 * less 50 dp, with an optional delete badge. Delete taps are passed to the hosting context, which
 * must implement AdapterViewClickListener, together with the row position and the badge view.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.constant.ConstantParam;
import com.albetia.lovebook.ui.imp.AdapterViewClickListener;
import com.albetia.lovebook.ui.model.WjhShowImagePhotoListModel;

import java.util.List;

public class WjhShowImageAdapter extends HHBaseAdapter<WjhShowImagePhotoListModel> {

	/**
	 * Set only through the three-argument constructor; while it is false, no row shows the delete
	 * badge.
	 */
	private boolean isShowDel = false;

	public WjhShowImageAdapter(Context context, List<WjhShowImagePhotoListModel> list) {
		super(context, list);
	}

	public WjhShowImageAdapter(Context context, List<WjhShowImagePhotoListModel> list, boolean
			isShowDel) {
		super(context, list);
		this.isShowDel = isShowDel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh row and ignores convertView, so no view state carries over
		// between positions.
		View view = View.inflate(getContext(), R.layout.item_wjh_show_image, null);

		ImageView imageView = (ImageView) HHViewHelper.getViewByID(view, R.id.img_wjh_isi_show);
		ImageView delImageView = (ImageView) HHViewHelper.getViewByID(view,
				R.id.img_wjh_isi_del);
		// On a 1080 px screen where 50 dp is 150 px, width is 930 and each cell side is 930 / 4 =
		// 232 by integer division. The same size is passed to the image loader.
		int width = HHScreenUtils.getScreenWidth(getContext()) - HHDensityUtils.dip2px
				(getContext(), 50);

		FrameLayout.LayoutParams parmas = new FrameLayout.LayoutParams(width / 4, width / 4);
		imageView.setLayoutParams(parmas);


		WjhShowImagePhotoListModel model = this.getList().get(position);

		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.self_help_add,
				model.getThumb_img(), imageView, width / 4, width / 4);

		// The badge shows only when deletion is enabled and the thumbnail value is not the string
		// "-1".
		if (isShowDel && !model.getThumb_img().equals("-1")) {
			delImageView.setVisibility(View.VISIBLE);
			delImageView.setOnClickListener(new MyClickListener(position));
		} else {
			delImageView.setVisibility(View.GONE);
			delImageView.setOnClickListener(null);
		}
		return view;
	}

	private class MyClickListener implements View.OnClickListener {
		int posi;

		public MyClickListener(int posi) {
			super();
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.img_wjh_isi_del://点击删除按钮
					((AdapterViewClickListener) getContext()).adapterViewClick(posi, v);
					break;
			}
		}
	}

}
