package com.albetia.lovebook.second.adapter.work;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.work.WorkEditChoosePhotoActivity;
import com.albetia.lovebook.ui.adapter.CloudAlbumGalleryAdapter;
import com.albetia.lovebook.ui.model.WjhCloudAlbumListModel;

import java.util.List;

/**
 * 编辑作品时从云相册换图：按日期分组，点一张图即交给WorkEditChoosePhotoActivity下载后编辑
 */
public class WorkEditChoosePhotoCloudAdapter extends BaseListAdapter<WjhCloudAlbumListModel> {

	public WorkEditChoosePhotoCloudAdapter(Context context, List<WjhCloudAlbumListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_wjh_cloud_alubm_list, null);
			holder = new ViewHolder();
			holder.dateView = (TextView) ViewUtils.findView(convertView, R.id.tv_ical_date);
			holder.gridView = (HHAtMostGridView) ViewUtils.findView(convertView, R.id.gv_ical);
			holder.gridView.setNumColumns(4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WjhCloudAlbumListModel model = getList().get(position);
		holder.dateView.setText(model.getAdd_time());
		holder.gridView.setAdapter(new CloudAlbumGalleryAdapter(getContext(), model.getGallery_list()));
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {
				if (getContext() instanceof WorkEditChoosePhotoActivity) {
					((WorkEditChoosePhotoActivity) getContext()).afterchoosedCloudAlbumImgSuccess(
							getList().get(position).getGallery_list().get(childPosition).getSource_img());
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView dateView;
		HHAtMostGridView gridView;
	}
}
