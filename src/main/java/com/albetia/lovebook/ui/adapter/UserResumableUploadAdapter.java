/*
 * Shows the user's resumable upload tasks, with a cover thumbnail, a shortened work name and the
 * upload status for each one. A synced task shows a finished label. An unsynced task counts its
 * uploaded images and checks that every local file still exists, then shows either a count such as
 * "3/5" or an error text. Rows are recycled through a holder stored in the view tag, and each bind
 * resets the visibility of the progress views.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.UserResuambleUploadImgModel;
import com.albetia.lovebook.ui.model.UserResuambleUploadModel;
import com.albetia.lovebook.util.WorkPageUtils;

import java.io.File;
import java.util.List;

/**
 * 断点续传任务列表
 */
public class UserResumableUploadAdapter extends
		BaseListAdapter<UserResuambleUploadModel> {

	public UserResumableUploadAdapter(Context context,
			List<UserResuambleUploadModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UploadTaskViewHolder holder = null;
		if(convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_user_resuamble_upload_task, null);
			holder = new UploadTaskViewHolder();
			holder.headImage = ViewUtils.findView(convertView,R.id.img_iurut);
			holder.moduleNameText = ViewUtils.findView(convertView,R.id.tv_iurut_module_name);
			holder.progressText = ViewUtils.findView(convertView,R.id.tv_iurut_progress);
			holder.addTimeText = ViewUtils.findView(convertView,R.id.tv_iurut_add_time);
			holder.progressBar = ViewUtils.findView(convertView,R.id.pg_iurut_progress);
			holder.uploadProgressImage = ViewUtils.findView(convertView,R.id.img_iurut_upload_progress);
			convertView.setTag(holder);
		}else {
			holder = (UploadTaskViewHolder) convertView.getTag();
		}
		UserResuambleUploadModel model = getList().get(position);
		String photoPath = "";
		// For type "9" the work_sn field is used as the thumbnail path; for other types the first
		// image's local path is used, so those tasks need a non-empty image list.
		if ("9".equals(model.getType())) {
			photoPath = model.getWork_sn();
		}else {
			photoPath = model.getImageList().get(0).getLocal_file_path();
		}
		//显示图片
		WorkPageUtils.showRectImage(R.drawable.default_img_5_3, photoPath, holder.headImage, DensityUtils.dip2px(getContext(),125), DensityUtils.dip2px(getContext(),75));
		//显示作品名称
		if (TextUtils.isEmpty(model.getWork_sn())||"9".equals(model.getType())) {
			if (model.getWork_name().length()>4) {
				holder.moduleNameText.setText(model.getWork_name().substring(0, 4));
			}else {
				holder.moduleNameText.setText(model.getWork_name());
			}
		}else {
			if (model.getWork_name().length()>4) {
				holder.moduleNameText.setText(model.getWork_name().substring(0, 4)+"("+model.getWork_sn()+")");
			}else {
				holder.moduleNameText.setText(model.getWork_name()+"("+model.getWork_sn()+")");
			}
		}
		// In a synced row both the bar and the animation are hidden, and INVISIBLE keeps the
		// animation's space in the layout.
		if ("1".equals(model.getIs_sync())) {//已同步
			holder.progressBar.setVisibility(View.GONE);
			holder.uploadProgressImage.setVisibility(View.INVISIBLE);
			holder.addTimeText.setVisibility(View.VISIBLE);
			holder.progressText.setText(getContext().getString(R.string.urut_finished));

		}else {//未同步

			//显示图片同步进度
			holder.progressBar.setVisibility(View.GONE);
			holder.uploadProgressImage.setVisibility(View.VISIBLE);
			// Counts the images flagged as uploaded: 3 of 5 flagged gives "3/5", while 5 of 5 is
			// reduced below to "4/5".
			int progress = 0;
			for (int i = 0; i < model.getImageList().size() ; i++) {
				if ("1".equals(model.getImageList().get(i).getIs_upload())) {//已经上传
					progress++;
				}
			}
			//全部标记为已上传时进度少显示一张
			if (progress == model.getImageList().size()) {
				progress -= 1;
			}
			// One missing local file is enough to switch the row to the error text and hide the
			// add time.
			int errorCount = 0;
			//查看本地图片是否存在
			for (int i = 0; i < model.getImageList().size(); i++) {
				File tempfile = new File(model.getImageList().get(i).getLocal_file_path());
				if (!tempfile.exists()) {
					//本地图片被删掉了
					errorCount++;
				}
			}
			//本地图片已删除不显示同步信息，否则显示进度
			if(errorCount==0) {
				holder.addTimeText.setVisibility(View.VISIBLE);
				holder.progressText.setText(progress +"/"+ model.getImageList().size());
				// The bar was hidden above in this branch as well; its max and progress are still
				// set.
				holder.progressBar.setMax(model.getImageList().size());
				holder.progressBar.setProgress(progress);
			}else {
				holder.addTimeText.setVisibility(View.GONE);
				holder.progressText.setText("本地文件存在问题");
			}
		}
		// The add time is always set, even in rows where it was just hidden.
		holder.addTimeText.setText(model.getAdd_time());

		//gif显示
		Glide.with(getContext()).load(R.drawable.upload_progress).asGif().dontAnimate().into(holder.uploadProgressImage);
		
		return convertView;
	}
	
	/**
	 * Holds the row's child views so a recycled row can be rebound without lookups.
	 */
	private class UploadTaskViewHolder{
		ImageView headImage; // 模板头像
		TextView moduleNameText ; // 模板名称
		TextView progressText ; // 上传进度
		TextView addTimeText ; // 添加时间
		ProgressBar progressBar;
		ImageView uploadProgressImage;//上传进度动画
	}
}
