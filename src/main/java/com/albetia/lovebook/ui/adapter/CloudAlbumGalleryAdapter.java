/*
 * Binds cloud-album gallery items into square thumbnail cells sized from the screen width, seven
 * per row inside WjhChoosePhotoEditActivity and four elsewhere. With chooseMode "1" each cell
 * shows a selection toggle driven by the model's isChooseIgnore flag; otherwise it shows a marker
 * when the item has a video URL. Toggle taps go through GalleryItemClickListener. It asks the host
 * (an OnImgClickListener context, else a WjhChoosePhotoActivity) whether another image may be
 * added, passes it the source image path, then writes the flipped flag back to the model so later
 * binds redraw the same state.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.imp.OnImgClickListener;
import com.albetia.lovebook.ui.WjhChoosePhotoActivity;
import com.albetia.lovebook.ui.WjhChoosePhotoEditActivity;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListGalleryModel;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

public class CloudAlbumGalleryAdapter extends BaseListAdapter<WjhCloudAlbumListGalleryModel> {

	/**
	 * Filled only when the context implements OnImgClickListener; while null, toggle clicks fall
	 * back to the WjhChoosePhotoActivity check or only flip the icon and flag.
	 */
	private OnImgClickListener listener;
	/**
	 * "1" enables the selection toggle; any other value, including the default "0", shows the
	 * video marker instead. It is read on each getView call.
	 */
	private String chooseMode = "0";

	public CloudAlbumGalleryAdapter(Context context, List<WjhCloudAlbumListGalleryModel> list) {
		super(context, list);
		if (context instanceof OnImgClickListener) {
			listener = (OnImgClickListener) context;
		}
	}

	public void setChooseMode(String chooseMode) {
		this.chooseMode = chooseMode;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		CloudAlbumGalleryViewHolder holder;
		if (arg1 == null) {
			arg1 = View.inflate(getContext(), R.layout.item_wjh_cloud_alubm_list_gallery, null);
			holder = new CloudAlbumGalleryViewHolder();

			holder.thumbView = (ImageView) ViewUtils.findView(arg1, R.id.img_icalg);
			holder.stateView = (ImageView) ViewUtils.findView(arg1, R.id.img_icalg_state);
			holder.arView = (ImageView) ViewUtils.findView(arg1, R.id.img_icalg_is_ar);

			arg1.setTag(holder);
		} else {
			holder = (CloudAlbumGalleryViewHolder) arg1.getTag();
		}
		WjhCloudAlbumListGalleryModel model = getList().get(arg0);
		String thumb_img = model.getThumb_img();
		int unit;
		// Cell side in pixels: on a 1080 px wide screen at 3 px per dp, the edit activity gives
		// (1080 - 120) / 7 = 137 and other hosts (1080 - 75) / 4 = 251, with integer division
		// dropping the remainder.
		if (getContext() instanceof WjhChoosePhotoEditActivity) {
			unit = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 40)) / 7;
		} else {
			unit = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 25)) / 4;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(unit, unit);
		holder.thumbView.setLayoutParams(lp);
		WorkPageUtils.showRectImage(R.drawable.default_img, thumb_img, holder.thumbView, unit, unit);
		// In selection mode the video marker is INVISIBLE and the toggle shows; outside it the
		// toggle is GONE, so its click listener below can't fire.
		if ("1".equals(chooseMode)) {
			holder.arView.setVisibility(View.INVISIBLE);
			holder.stateView.setVisibility(View.VISIBLE);
			if ("1".equals(model.getIsChooseIgnore())) {
				holder.stateView.setImageResource(R.drawable.cp_select_yes);
			} else {
				holder.stateView.setImageResource(R.drawable.cp_select_no);
			}
		} else {
			holder.stateView.setVisibility(View.GONE);
			if (TextUtils.isEmpty(model.getVideo_url())) {
				holder.arView.setVisibility(View.INVISIBLE);
			} else {
				holder.arView.setVisibility(View.VISIBLE);
			}
		}
		// A new listener is attached on every bind because a recycled view must carry its current
		// position, not the one it was first bound to.
		holder.stateView.setOnClickListener(new GalleryItemClickListener(arg0));
		if (getContext() instanceof WjhChoosePhotoEditActivity) {
			holder.thumbView.setOnClickListener(new GalleryItemClickListener(arg0));
		}
		return arg1;
	}

	private class CloudAlbumGalleryViewHolder {
		ImageView thumbView, stateView, arView;
	}

	private class GalleryItemClickListener implements android.view.View.OnClickListener {

		private int position;

		public GalleryItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.img_icalg_state:
				ImageView imgView = (ImageView) view;
				String isChooseIgnore;
				// The flag is flipped first; "1" means selected and is drawn with cp_select_yes.
				if ("1".equals(getList().get(position).getIsChooseIgnore())) {
					isChooseIgnore = "0";
				} else {
					isChooseIgnore = "1";
				}
				if (listener != null) {
					if ("1".equals(isChooseIgnore)) {
						// When the host refuses another image, returning here leaves both the icon
						// and the model flag unchanged.
						if (listener.isCanAdd()) {
							listener.addImg(getList().get(position).getSource_img());
						} else {
							return;
						}
					} else {
						listener.removeImg(getList().get(position).getSource_img());
					}

					if ("1".equals(isChooseIgnore)) {
						imgView.setImageResource(R.drawable.cp_select_yes);
					} else {
						imgView.setImageResource(R.drawable.cp_select_no);
					}
				} else if (getContext() instanceof WjhChoosePhotoActivity) {
					WjhChoosePhotoActivity activity = (WjhChoosePhotoActivity) getContext();
					if ("1".equals(isChooseIgnore)) {
						if (activity.isCanAdd()) {
							activity.addPath(getList().get(position).getSource_img());
						} else {
							return;
						}
					} else {
						activity.removePath(getList().get(position).getSource_img());
					}

					if ("1".equals(isChooseIgnore)) {
						imgView.setImageResource(R.drawable.cp_select_yes);
					} else {
						imgView.setImageResource(R.drawable.cp_select_no);
					}
				} else {
					if ("1".equals(isChooseIgnore)) {
						imgView.setImageResource(R.drawable.cp_select_yes);
					} else {
						imgView.setImageResource(R.drawable.cp_select_no);
					}
				}

				// Reached only when no early return happened, so the stored flag matches the icon
				// just set.
				getList().get(position).setIsChooseIgnore(isChooseIgnore);
				break;
			case R.id.img_icalg:
				// Thumbnail taps only ask the edit activity to download the item's source image.
				if (getContext() instanceof WjhChoosePhotoEditActivity) {
					((WjhChoosePhotoEditActivity) getContext()).downloadPhoto(getList().get(position).getSource_img());
				}
				break;
			default:
				break;
			}
		}

	}
}
