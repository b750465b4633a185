/*
 * Renders one row per upload task. The thumbnail comes from the first image's local path, and the
 * name is cut to four characters with the serial appended in parentheses when present. Synced
 * tasks show a completed label. Unsynced tasks count their images flagged as uploaded, and they
 * check that every local file still exists. A missing file replaces the count text with an error
 * message and hides the add time, while the bar still shows the count.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.UserResuambleUploadImgModel;
import com.albetia.lovebook.ui.model.UserResuambleUploadModel;
import com.albetia.lovebook.utils.CommonUtils;

import java.io.File;
import java.util.List;

public class UserResuambleUploadTaskAdapter extends HHBaseAdapter<UserResuambleUploadModel> {

	public UserResuambleUploadTaskAdapter(Context context, List<UserResuambleUploadModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_user_resuamble_upload_task, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.img_iurut);
			viewHolder.nameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_iurut_module_name);
			viewHolder.progressTextView = (TextView) HHViewHelper.getViewByID(convertView,
					R.id.tv_iurut_progress);
			viewHolder.addTimeTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_iurut_add_time);
			viewHolder.progressBar = (ProgressBar) HHViewHelper.getViewByID(convertView, R.id.pg_iurut_progress);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserResuambleUploadModel model = getList().get(position);
		// Each task must hold at least one image; an empty list makes get(0) throw.
		UserResuambleUploadImgModel firstImage = model.getImageList().get(0);
		CommonUtils.setGildeImage(R.drawable.default_img_5_3, firstImage.getLocal_file_path(),
				viewHolder.imageView, HHDensityUtils.dip2px(getContext(), 125), HHDensityUtils.dip2px(getContext(), 75));
		// Example: name "ABCDEF" with serial "7" shows "ABCD(7)"; name "AB" with an empty serial
		// shows "AB".
		if (TextUtils.isEmpty(model.getWork_sn())) {
			if (model.getWork_name().length() > 4) {
				viewHolder.nameTextView.setText(model.getWork_name().substring(0, 4));
			} else {
				viewHolder.nameTextView.setText(model.getWork_name());
			}
		} else {
			if (model.getWork_name().length() > 4) {
				viewHolder.nameTextView.setText(
						model.getWork_name().substring(0, 4) + "(" + model.getWork_sn() + ")");
			} else {
				viewHolder.nameTextView.setText(model.getWork_name() + "(" + model.getWork_sn() + ")");
			}
		}
		// A sync flag of "1" marks the task finished whatever the per-image upload flags say.
		if ("1".equals(model.getIs_sync())) {
			viewHolder.progressBar.setVisibility(View.INVISIBLE);
			viewHolder.addTimeTextView.setVisibility(View.VISIBLE);
			viewHolder.progressTextView.setText("已完成");
		} else {
			viewHolder.progressBar.setVisibility(View.VISIBLE);
			// 计算已经完成的图片数量
			int uploadPage = 0;

			for (int i = 0; i < model.getImageList().size(); i++) {
				if ("1".equals(model.getImageList().get(i).getIs_upload())) {
					uploadPage++;
				}
			}

			// When every image is flagged uploaded but the task is not yet synced, the count is
			// held one short: 3 of 3 shows "2/3", so the bar only reaches full after sync.
			if (uploadPage == model.getImageList().size()) {
				uploadPage--;
			}

			// Every local path is checked; a single missing file is enough to switch the row to
			// the error text.
			int notExistsFiles = 0;
			// 当属性没有完成则继续检查文件的存在
			for (int i = 0; i < model.getImageList().size(); i++) {
				File file = new File(model.getImageList().get(i).getLocal_file_path());
				if (!file.exists()) {
					notExistsFiles++;
				}

			}
			if (notExistsFiles == 0) {
				viewHolder.addTimeTextView.setVisibility(View.VISIBLE);
				viewHolder.progressTextView.setText(uploadPage + "/" + model.getImageList().size());
				viewHolder.progressBar.setMax(model.getImageList().size());
				viewHolder.progressBar.setProgress(uploadPage);
			} else {
				viewHolder.addTimeTextView.setVisibility(View.GONE);
				viewHolder.progressTextView.setText("本地文件存在问题");
				viewHolder.progressBar.setMax(model.getImageList().size());
				viewHolder.progressBar.setProgress(uploadPage);
			}

		}
		// The time is set on every row, even when it is hidden, so a recycled view never shows a
		// stale time once it becomes visible again.
		viewHolder.addTimeTextView.setText(model.getAdd_time());
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView nameTextView, progressTextView, addTimeTextView;
		ProgressBar progressBar;
	}
}
