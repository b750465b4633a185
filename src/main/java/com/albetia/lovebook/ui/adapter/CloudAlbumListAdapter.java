/*
 * Lists cloud-album groups, one row per group with its add time and a grid of that group's gallery
 * items. Each bind creates a fresh CloudAlbumGalleryAdapter for the grid and hands it the current
 * chooseMode. The grid uses seven columns in WjhChoosePhotoEditActivity and four elsewhere, to
 * match the inner adapter's cell size. In the user cloud album activities, tapping a grid item
 * opens PlayVideoActivity for video items, or HHPhotoPreviewActivity over every image of every
 * group, starting at the tapped one.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.community.PlayVideoActivity;
import com.albetia.lovebook.second.activity.user.UserCloudAlbumListActivity;
import com.albetia.lovebook.second.activity.user.UserCloudAlbumListParentActivity;
import com.albetia.lovebook.ui.HHPhotoPreviewActivity;
import com.albetia.lovebook.ui.WjhChoosePhotoEditActivity;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListGalleryModel;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListModel;

import java.util.ArrayList;
import java.util.List;

public class CloudAlbumListAdapter extends BaseListAdapter<WjhCloudAlbumListModel> {

	/**
	 * Changing this does not touch grids already shown; it reaches them when rows are bound again,
	 * since each bind builds a new inner adapter with it.
	 */
	private String chooseMode = "0";

	public CloudAlbumListAdapter(Context context, List<WjhCloudAlbumListModel> list) {
		super(context, list);
		chooseMode = "0";
	}

	public void setChooseMode(String chooseMode) {
		this.chooseMode = chooseMode;
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		CloudAlbumListViewHolder holder;
		if (arg1 == null) {
			arg1 = View.inflate(getContext(), R.layout.item_wjh_cloud_alubm_list, null);
			holder = new CloudAlbumListViewHolder();

			holder.dateView = (TextView) ViewUtils.findView(arg1, R.id.tv_ical_date);
			holder.gridView = (HHAtMostGridView) ViewUtils.findView(arg1, R.id.gv_ical);

			arg1.setTag(holder);
		} else {
			holder = (CloudAlbumListViewHolder) arg1.getTag();
		}
		if (getContext() instanceof WjhChoosePhotoEditActivity) {
			holder.gridView.setNumColumns(7);
		} else {
			holder.gridView.setNumColumns(4);
		}
		holder.dateView.setText(getList().get(position).getAdd_time());
		CloudAlbumGalleryAdapter adapter = new CloudAlbumGalleryAdapter(getContext(),
				getList().get(position).getGallery_list());
		adapter.setChooseMode(chooseMode);
		holder.gridView.setAdapter(adapter);
		// Other hosts get no item listener here; in the edit activity the inner adapter handles
		// thumbnail taps itself.
		if (getContext() instanceof UserCloudAlbumListActivity
				|| getContext() instanceof UserCloudAlbumListParentActivity) {
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					WjhCloudAlbumListGalleryModel model = getList().get(position).getGallery_list().get(pos);
					if (TextUtils.isEmpty(model.getVideo_url())) {
						ArrayList<String> imgs = new ArrayList<>();
						ArrayList<String> source_imgs = new ArrayList<>();

						// Flattens all groups into parallel lists and counts in p the items before
						// the tapped one, freezing p once found. With groups of 3 and 2 items,
						// tapping group 1 item 1 gives p = 3 after group 0 and 4 after group 1
						// item 0, so realPosition = 4.
						int realPosition = -1;
						int p = 0;
						for (int i = 0; i < getList().size(); i++) {
							for (int j = 0; j < getList().get(i).getGallery_list().size(); j++) {
								imgs.add(getList().get(i).getGallery_list().get(j).getBig_img());
								source_imgs.add(getList().get(i).getGallery_list().get(j).getSource_img());
								if (i == position && j == pos) {
									realPosition = p;
								}
								if (realPosition == -1) {
									p++;
								}
							}
						}

						if (imgs.size() == 0) {
							return;
						}
						// Both lists share indexes, so the preview can map a shown big image to
						// the source image at the same position.
						Intent intent = new Intent(getContext(), HHPhotoPreviewActivity.class);
						intent.putExtra("flag_image_list", imgs);
						intent.putExtra("flag_image_list_source", source_imgs);
						intent.putExtra("flag_image_position", realPosition);
						intent.putExtra("flag_show_down_view", true);
						getContext().startActivity(intent);
					} else {
						Intent intent = new Intent(getContext(), PlayVideoActivity.class);
						intent.putExtra("url", model.getVideo_url());
						intent.putExtra("title", "");
						intent.putExtra("img", model.getThumb_img());
						getContext().startActivity(intent);
					}
				}
			});
		}
		return arg1;
	}

	private class CloudAlbumListViewHolder {
		TextView dateView;
		HHAtMostGridView gridView;
	}
}
