/*
 * Binds WjhWorkInfoModel entries to rows showing a cover image, the work name, a formatted module
 * name and page count, plus edit, add-to-car and delete controls. The adapter does not act on
 * those controls itself. Each click is forwarded, with its row position and the clicked view, to
 * an AdapterViewClickListener supplied through setAdapterViewClickListener, which tells the
 * controls apart by view id. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.constant.ConstantParam;
import com.albetia.lovebook.ui.imp.AdapterViewClickListener;
import com.albetia.lovebook.ui.model.WjhWorkInfoModel;

import java.util.List;

public class WjhMyWorkListAdapter extends HHBaseAdapter<WjhWorkInfoModel> {

	/**
	 * Optional; while it is unset, clicks on the row controls do nothing.
	 */
	private AdapterViewClickListener listener;

	public WjhMyWorkListAdapter(Context context, List<WjhWorkInfoModel> list) {
		super(context, list);
	}

	public void setAdapterViewClickListener(AdapterViewClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_wjh_my_work_list, null);
			holder = new ViewHolder();
			holder.coverImageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.img_imwl_cover);
			holder.workNameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_imwl_work_name);
			holder.moduleNameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_imwl_module_name);
			holder.pageNumTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_imwl_page_num);
			holder.editTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_imwl_edit);
			holder.addCarTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_imwl_add_car);
			holder.deleteImageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.img_imwl_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WjhWorkInfoModel model = this.getList().get(position);

		// The cover loads through the shared image cache, with default_img as the fallback
		// drawable.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).
				loadImage(R.drawable.default_img,
						model.getCover_img(), holder.coverImageView);

		holder.workNameTextView.setText(model.getWork_name());
		// The module name and page number fill the format strings work_type and work_page, so each
		// of those resources needs a placeholder that matches its value's type.
		holder.moduleNameTextView.setText(String.format(this.getContext().getString(R
				.string.work_type), model.getModule_name()));
		holder.pageNumTextView.setText(String.format(this.getContext().getString(R.string
				.work_page), model.getPage_num()));

		// New listeners are created on every bind so the carried position stays current when a row
		// is recycled for another item.
		holder.editTextView.setOnClickListener(new MyOnClickListener(position));
		holder.deleteImageView.setOnClickListener(new MyOnClickListener(position));
		holder.addCarTextView.setOnClickListener(new MyOnClickListener(position));
		return convertView;
	}

	private class ViewHolder {
		ImageView coverImageView;
		TextView workNameTextView;
		TextView moduleNameTextView;
		TextView pageNumTextView;
		TextView editTextView;
		TextView addCarTextView;
		ImageView deleteImageView;
	}

	private class MyOnClickListener implements View.OnClickListener {
		int posi;

		public MyOnClickListener(int posi) {
			super();
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {

				listener.adapterViewClick(posi, v);
			}

		}
	}
}
