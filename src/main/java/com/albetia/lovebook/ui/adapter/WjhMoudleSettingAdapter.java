/*
 * Has no behaviour of its own. The wildcard list type accepts a list of any WjhMoudleSettingModel
 * subtype, such as PaperListModel.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;

import com.albetia.lovebook.ui.model.WjhMoudleSettingModel;

import java.util.List;

/**
 * 作品设置（颜色、优化、纸张）选项列表，选中的一项高亮；与ModuleSettingAdapter相同
 */
public class WjhMoudleSettingAdapter extends ModuleSettingAdapter {

	public WjhMoudleSettingAdapter(Context context, List<? extends WjhMoudleSettingModel> models) {
		super(context, models);
	}
}
