/*
 * Reuses the date-grouped cloud-album rows but swaps in a plain gallery adapter. It also attaches
 * a click listener to each row's grid that passes the tapped image's source path to the hosting
 * work-edit activity.
 */
package com.albetia.lovebook.second.adapter.work;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.work.WorkEditChoosePhotoActivity;
import com.albetia.lovebook.second.adapter.common.CommonChooseImgCloudAdapter;
import com.albetia.lovebook.ui.adapter.CloudAlbumGalleryAdapter;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListModel;

import java.util.List;

/**
 * 编辑作品时从云相册换图：按日期分组，点一张图即交给WorkEditChoosePhotoActivity下载后编辑
 */
public class WorkEditChoosePhotoCloudAdapter extends CommonChooseImgCloudAdapter {

	public WorkEditChoosePhotoCloudAdapter(Context context, List<WjhCloudAlbumListModel> list) {
		super(context, list);
	}

	@Override
	protected ListAdapter galleryAdapter(WjhCloudAlbumListModel model) {
		// Uses plain gallery images in place of the parent's CommonChooseImgGalleryCloudAdapter.
		return new CloudAlbumGalleryAdapter(getContext(), model.getGallery_list());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The row, its holder and the grid adapter come from the parent; only the listener is
		// added here. The listener is replaced on every bind, so it always refers to the row's
		// current position.
		convertView = super.getView(position, convertView, parent);
		((AdapterView<?>) convertView.findViewById(R.id.gv_ical)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {
				// Taps do nothing unless the adapter was built with that activity as its context.
				if (getContext() instanceof WorkEditChoosePhotoActivity) {
					((WorkEditChoosePhotoActivity) getContext()).afterchoosedCloudAlbumImgSuccess(
							getList().get(position).getGallery_list().get(childPosition).getSource_img());
				}
			}
		});
		return convertView;
	}
}
