/*
 * Lists a template's preview pages vertically, each as a full-width 3:2 image with its page name
 * below. The image size is computed once in the constructor and applied to every recycled
 * ImageView before the preview image is loaded at that size.
 */
package com.albetia.lovebook.second.adapter.diary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.model.diary.DiaryModulePreviewModel;

import java.util.List;

/**
 * 模板预览adapter
 * 
 */
public class DiaryModulePreviewVerticalAdapter extends BaseListAdapter<DiaryModulePreviewModel> {

	private int imgWidth;
	private int imgHeigt;

	public DiaryModulePreviewVerticalAdapter(Context context, List<DiaryModulePreviewModel> list) {
		super(context, list);
		// Width is the full screen and height two thirds of it: a 1080px screen gives 1080 by 720.
		imgWidth = ScreenUtils.getScreenWidth(getContext());
		imgHeigt = imgWidth * 2 / 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.second_item_diary_module_preview_vertical, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) ViewUtils.findView(convertView, R.id.img_sidmpv);
			holder.pageNameTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_sidmpv_page_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new LayoutParams is built for each bind, so rows do not share one instance.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgWidth, imgHeigt);
		holder.imageView.setLayoutParams(lp);
		DiaryModulePreviewModel model = getList().get(position);
		// default_img_3_2 is the placeholder for the 3:2 frame while the preview image loads.
		WorkPageUtils.showRectImage(R.drawable.default_img_3_2, model.getPreview_img(), holder.imageView, imgWidth,
				imgHeigt);
		holder.pageNameTextView.setText(model.getPage_num());
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView pageNameTextView;
	}

}
