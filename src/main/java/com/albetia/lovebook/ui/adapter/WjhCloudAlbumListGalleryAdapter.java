/*
 * Grid adapter that shows each album item's thumbnail as a square cell and, in edit mode, a select
 * icon over it. getView sizes each cell from the screen width according to the hosting activity,
 * loads the thumbnail, and attaches a MyClickListener bound to the row position. Tapping the state
 * icon reports the item's source image to the host, through OnImgClickListener when the context
 * implements it and otherwise through WjhChoosePhotoActivity. It then flips the item's
 * isChooseIgnore flag between "1" and "0". Inside WjhChoosePhotoEditActivity, tapping the
 * thumbnail asks that activity to download the source image.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.imp.OnImgClickListener;
import com.albetia.lovebook.ui.WjhChoosePhotoActivity;
import com.albetia.lovebook.ui.WjhChoosePhotoEditActivity;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListGalleryModel;
import com.albetia.lovebook.utils.CommonUtils;

import java.util.List;

/**
 * [云相册图片选择适配器]
 */
public class WjhCloudAlbumListGalleryAdapter extends HHBaseAdapter<WjhCloudAlbumListGalleryModel> {

	/**
	 * Set only when the constructing context implements OnImgClickListener; when it stays null,
	 * onClick falls back to checking for WjhChoosePhotoActivity.
	 */
	private OnImgClickListener listener;
	// 是否处于编辑状态，1：显示选择状态图标，其他：隐藏
	private String isEdit = "0";

	public WjhCloudAlbumListGalleryAdapter(Context context, List<WjhCloudAlbumListGalleryModel> list) {
		super(context, list);
		if (context instanceof OnImgClickListener) {
			listener = (OnImgClickListener) context;
		}
	}

	public String getIsEdit() {
		return isEdit;
	}

	public void setIsEdit(String isEdit) {
		this.isEdit = isEdit;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = View.inflate(getContext(), R.layout.item_wjh_cloud_alubm_list_gallery, null);
			holder = new ViewHolder();

			holder.imageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.img_icalg);
			holder.stateImageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.img_icalg_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WjhCloudAlbumListGalleryModel model = getList().get(position);

		String image = model.getThumb_img();
		int size = 0;
		// The edit activity gets seven columns and other hosts get four. For example, on a 1080 px
		// screen where dip2px returns 120 for 40, each cell is (1080 - 120) / 7 = 137 px square.
		if (getContext() instanceof WjhChoosePhotoEditActivity) {
			size = (HHScreenUtils.getScreenWidth(getContext()) - HHDensityUtils.dip2px(getContext(), 40f)) / 7;

		} else {
			size = (HHScreenUtils.getScreenWidth(getContext()) - HHDensityUtils.dip2px(getContext(), 25f)) / 4;

		}

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
		holder.imageView.setLayoutParams(lp);

		// Both target dimensions equal the cell size, so the loaded thumbnail matches the square
		// layout params just set; default_img is the placeholder resource.
		CommonUtils.setGildeImage(R.drawable.default_img, image, holder.imageView, size, size);

		// The icon is driven by the model's stored flag, so a recycled row shows the state of its
		// new position rather than the old one.
		if ("1".equals(isEdit)) {
			holder.stateImageView.setVisibility(View.VISIBLE);
			if ("1".equals(model.getIsChooseIgnore())) {
				holder.stateImageView.setImageResource(R.drawable.cp_select_yes);
			} else {
				holder.stateImageView.setImageResource(R.drawable.cp_select_no);
			}
		} else {
			holder.stateImageView.setVisibility(View.GONE);
		}
		// A fresh listener is created on each call to bind the current position, because a
		// recycled view would otherwise keep the index of the row it last showed.
		holder.stateImageView.setOnClickListener(new MyClickListener(position));

		if (getContext() instanceof WjhChoosePhotoEditActivity) {
			holder.imageView.setOnClickListener(new MyClickListener(position));
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView imageView;
		private ImageView stateImageView;
	}

	private class MyClickListener implements View.OnClickListener {

		private int posi;

		public MyClickListener(int posi) {
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			// A single listener class serves both the thumbnail and the state icon, dispatching on
			// the id of the clicked view.
			switch (v.getId()) {

			case R.id.img_icalg:
				if (getContext() instanceof WjhChoosePhotoEditActivity) {
					WjhChoosePhotoEditActivity act = (WjhChoosePhotoEditActivity) getContext();
					act.downloadPhoto(getList().get(posi).getSource_img());
				}
				break;

			case R.id.img_icalg_state:
				ImageView img = (ImageView) v;
				String isChooseIgnore = getList().get(posi).getIsChooseIgnore();
				// The target state is the opposite of the stored one; any value other than "1",
				// including null, counts as unselected and becomes "1".
				String nowIsChooseIgnore = "1".equals(isChooseIgnore) ? "0" : "1";
				if (listener != null) {
					if ("1".equals(nowIsChooseIgnore)) {
						// If the host refuses further additions, the method returns before
						// touching the icon or the model, so the item stays unselected.
						boolean isCanAdd = listener.isCanAdd();
						if (!isCanAdd) {
							return;
						}
						listener.addImg(getList().get(posi).getSource_img());
					} else {
						listener.removeImg(getList().get(posi).getSource_img());
					}
					// The icon and the model flag change only after the host has accepted the add
					// or been told of the removal.
					img.setImageResource("1".equals(nowIsChooseIgnore) ? R.drawable.cp_select_yes : R.drawable.cp_select_no);
					getList().get(posi).setIsChooseIgnore(nowIsChooseIgnore);
				} else {

					if (getContext() instanceof WjhChoosePhotoActivity) {
						WjhChoosePhotoActivity act = (WjhChoosePhotoActivity) getContext();
						if ("1".equals(nowIsChooseIgnore)) {
							boolean isCanAdd = act.isCanAdd();
							if (!isCanAdd) {
								return;
							}
							act.addPath(getList().get(posi).getSource_img());
						} else {
							act.removePath(getList().get(posi).getSource_img());
						}
						img.setImageResource("1".equals(nowIsChooseIgnore) ? R.drawable.cp_select_yes : R.drawable.cp_select_no);
						getList().get(posi).setIsChooseIgnore(nowIsChooseIgnore);
					} else {
						img.setImageResource("1".equals(nowIsChooseIgnore) ? R.drawable.cp_select_yes : R.drawable.cp_select_no);
						getList().get(posi).setIsChooseIgnore(nowIsChooseIgnore);
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
