/*
 * Lists diary templates, each as a 5:3 cover image, a name and a preview button. getView sizes the
 * image from the screen width, loads the template picture, and attaches a new MyClickListener
 * carrying the row position. A tap on the preview text reads the template id at that position and
 * opens ModulePreviewActivity with it.
 */
package com.albetia.lovebook.second.adapter.diary;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.activity.module.ModulePreviewActivity;
import com.albetia.lovebook.second.model.diary.DiaryModuleTemplateModel;

import java.util.List;

/**
 * 模板列表adapter
 * 
 */
public class DiaryModuleListAdapter extends BaseListAdapter<DiaryModuleTemplateModel> {

	public DiaryModuleListAdapter(Context context, List<DiaryModuleTemplateModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.second_item_diary_module_list, null);
			holder = new ViewHolder();
			holder.moduleImageView = (ImageView) ViewUtils.findView(convertView, R.id.img_sidml);
			holder.nameTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_sidml_name);
			holder.previewTextView = (TextView) ViewUtils.findView(convertView, R.id.tv_sidml_preview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DiaryModuleTemplateModel model = getList().get(position);
		// The image spans the screen width minus 20dp and is three fifths as tall: on a 1080px
		// screen at density 3, 1080 - 60 = 1020 wide and 1020 * 3 / 5 = 612 high.
		int imgWidth = ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dipToPx(getContext(), 20.0F);
		int imgHeight = imgWidth * 3 / 5;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgWidth, imgHeight);
		holder.moduleImageView.setLayoutParams(lp);
		WorkPageUtils.showRectImage(R.drawable.default_img_5_3, model.getProduct_template_img(), holder.moduleImageView,
				imgWidth, imgHeight);
		holder.nameTextView.setText(model.getProduct_template_name());
		// A fresh listener is set on each bind, so a recycled row always reports its current
		// position rather than the one it was first built for.
		holder.previewTextView.setOnClickListener(new MyClickListener(position));
		return convertView;
	}

	/**
	 * Remembers only a position, so the item it opens is whatever the list holds at that index
	 * when the tap happens.
	 */
	private class MyClickListener implements View.OnClickListener {
		private int posi;

		public MyClickListener(int position) {
			super();
			this.posi = position;
		}

		@Override
		public void onClick(View v) {
			// The id check limits the action to the preview text, the only view this listener is
			// attached to.
			if (v.getId() == R.id.tv_sidml_preview) {
				Intent intent = new Intent(getContext(), ModulePreviewActivity.class);
				// ModulePreviewActivity receives the template id under the key
				// "product_template_id".
				intent.putExtra("product_template_id", getList().get(posi).getProduct_template_id());
				getContext().startActivity(intent);
			}
		}
	}

	private class ViewHolder {
		ImageView moduleImageView;
		TextView nameTextView;
		TextView previewTextView;
	}

}
