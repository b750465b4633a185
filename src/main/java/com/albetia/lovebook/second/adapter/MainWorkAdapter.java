/*
 * Binds work items to rows with a cover, name, product name and page count, plus edit, add-to-car
 * and delete buttons. A type header appears only on the first row of each run of same-type works.
 * Each button click is forwarded, with its row position, to the AdapterItemClickListener given at
 * construction, which tells the buttons apart by view id.
 */
package com.albetia.lovebook.second.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

/**
 * 首页界面作品列表
 *
 */
public class MainWorkAdapter extends BaseListAdapter<WorkInfoModel> {

    /**
     * May be null, in which case button clicks are ignored.
     */
    private AdapterItemClickListener listener;

    public MainWorkAdapter(Context context, List<WorkInfoModel> list, AdapterItemClickListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.second_item_main_work, null);
            holder = new ViewHolder();
            holder.typeTextView = ViewUtils.findView(convertView, R.id.tv_simw_type);
            holder.coverImageView = ViewUtils.findView(convertView, R.id.img_imwl_cover);
            holder.workNameTextView = ViewUtils.findView(convertView, R.id.tv_imwl_work_name);
            holder.moduleNameTextView = ViewUtils.findView(convertView, R.id.tv_imwl_module_name);
            holder.pageNumTextView = ViewUtils.findView(convertView, R.id.tv_imwl_page_num);
            holder.editTextView = ViewUtils.findView(convertView, R.id.tv_imwl_edit);
            holder.addCarTextView = ViewUtils.findView(convertView, R.id.tv_imwl_add_car);
            holder.deleteImageView = ViewUtils.findView(convertView, R.id.img_imwl_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WorkInfoModel model = getList().get(position);

        // Only types 1, 2 and 7 set a header label here.
        switch (model.getType()) {
            case "1":
                holder.typeTextView.setText(R.string.mwf_photo_book);
                break;
            case "2":
                holder.typeTextView.setText(R.string.mwf_diary_book);
                break;
            case "7":
                holder.typeTextView.setText(R.string.ptl_print);
                break;
        }
        // The header shows when the row is first or its type differs from the row above, so works
        // of one type listed together share one header; for example, types 1, 1, 2 show headers at
        // rows 0 and 2.
        if (position == 0 || !model.getType().equals(getList().get(position - 1).getType())) {
            holder.typeTextView.setVisibility(View.VISIBLE);
        } else {
            holder.typeTextView.setVisibility(View.GONE);
        }
        // The cover is shown as an 80 dp square with default_img as placeholder.
        WorkPageUtils.showRectImage(R.drawable.default_img, model.getProduct_cover_img(), holder.coverImageView,
                DensityUtils.dip2px(getContext(), 80), DensityUtils.dip2px(getContext(), 80));
        holder.workNameTextView.setText(model.getWork_name());
        // work_type and work_page are format strings, filled with the product name and the total
        // page count.
        holder.moduleNameTextView.setText(String.format(getContext().getString(R.string.work_type),
                model.getProduct_name()));
        holder.pageNumTextView.setText(String.format(getContext().getString(R.string.work_page),
                model.getProduct_total_page()));
        // New listeners are made on each bind, so a recycled row reports its current position, not
        // the one it was first built for.
        holder.editTextView.setOnClickListener(new MyOnClickListener(position));
        holder.deleteImageView.setOnClickListener(new MyOnClickListener(position));
        holder.addCarTextView.setOnClickListener(new MyOnClickListener(position));
        return convertView;
    }

    private class MyOnClickListener implements View.OnClickListener {
        /**
         * Row position captured at bind time and passed back with the clicked view.
         */
        int posi;

        public MyOnClickListener(int posi) {
            this.posi = posi;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.adapterViewClick(posi, v);
            }
        }
    }

    private class ViewHolder {
        TextView typeTextView, workNameTextView, moduleNameTextView,
                pageNumTextView, editTextView, addCarTextView;
        ImageView coverImageView, deleteImageView;
    }
}
