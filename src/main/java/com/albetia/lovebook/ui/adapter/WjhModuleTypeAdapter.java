/*
 * Binds WjhModuleTypeModel entries to rows holding one rounded image. Each image is sized to
 * nearly the full screen width at a 5:2 ratio and loaded from the model's big image through the
 * shared image cache, with default_img_5_2 as the fallback drawable. Recycled rows keep their
 * ViewHolder in the view tag.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.view.roundimageview.RoundedImageView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.constant.ConstantParam;
import com.albetia.lovebook.ui.model.WjhModuleTypeModel;

import java.util.List;

/**
 * 模块类型的适配器
 */
public class WjhModuleTypeAdapter extends HHBaseAdapter<WjhModuleTypeModel> {
	public WjhModuleTypeAdapter(Context context, List<WjhModuleTypeModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_wjh_moudle_type, null);
			holder = new ViewHolder();
			holder.imageView = (RoundedImageView) HHViewHelper.getViewByID(convertView, R.id.img_imt_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WjhModuleTypeModel model = this.getList().get(position);
		// The size is recomputed on every bind: width is the screen width less 20 dp, and height
		// is two fifths of that by integer division. On a 1080 px screen where 20 dp is 60 px,
		// width is 1020 and height is 408.
		int width = HHScreenUtils.getScreenWidth(this.getContext()) -
				HHDensityUtils.dip2px(this.getContext(), 20) ;
		LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(width, width * 2 / 5);
		holder.imageView.setLayoutParams(parmas);


		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R
				.drawable
				.default_img_5_2,model.getBig_img
				(),holder.imageView);
		return convertView;
	}

	private class ViewHolder {
		RoundedImageView imageView;
	}
}
