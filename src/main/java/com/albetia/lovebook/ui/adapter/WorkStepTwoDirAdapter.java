/*
 * Shows each folder offered in step two of creating a work as its name and a square thumbnail.
 * Each bind rewrites both from the model at that position, because rows are recycled.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.WjhCreatWorkStepTwoModel;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

/**
 * 作用：创作第二步文件夹选择适配器
 */
public class WorkStepTwoDirAdapter extends BaseListAdapter<WjhCreatWorkStepTwoModel> {

	public WorkStepTwoDirAdapter(Context context, List<WjhCreatWorkStepTwoModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkStepTwoDirViewHolder holder;
		// The holder caches the row's views once on inflation; later binds take them from the tag.
		if (convertView == null) {
			convertView = View.inflate(getContext(),R.layout.item_wjh_creat_work_step_two, null);
			holder = new WorkStepTwoDirViewHolder();
			holder.container = (LinearLayout) ViewUtils.findView(convertView, R.id.ll_icwst);
			holder.dirImage = (ImageView) ViewUtils.findView(convertView, R.id.img_icwst);
			holder.dirName = (TextView) ViewUtils.findView(convertView, R.id.tv_icwst_dir_name);
			convertView.setTag(holder);
		}else{
			holder = (WorkStepTwoDirViewHolder) convertView.getTag();	
		}
		// The name and thumbnail are set on every bind so a recycled row never shows the previous
		// folder.
		WjhCreatWorkStepTwoModel model = getList().get(position);
		holder.dirName.setText(model.getDirName());
		//设置宽高
		int size = DensityUtils.dip2px(getContext(), 60);
		
		// The folder image is drawn by WorkPageUtils.showRectImage into a 60dp by 60dp area,
		// converted to pixels on each bind, with default_img as the fallback resource.
		WorkPageUtils.showRectImage(R.drawable.default_img, model.getImage(), holder.dirImage, size, size);
		return convertView;
	}
	
	private class WorkStepTwoDirViewHolder{
		ImageView dirImage;
		TextView dirName;
		LinearLayout container;
	}

}
