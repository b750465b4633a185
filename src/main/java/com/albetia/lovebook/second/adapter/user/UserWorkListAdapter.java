/*
 * Shows the user's saved works grouped by product type, each row with cover, name, product name,
 * page count and edit, add-to-cart and delete controls. getView reuses or inflates the row, maps
 * the type code to a header label, and shows that header only where the type changes from the
 * previous row. All three controls send the row position and the tapped view to an optional
 * AdapterItemClickListener. The caller tells the actions apart by view id.
 */
package com.albetia.lovebook.second.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.second.model.work.WorkInfoModel;

import java.util.List;

/**
 * Type labels and grouping match UserShopCarAdapter, but the data comes from WorkInfoModel fields.
 */
public class UserWorkListAdapter extends BaseListAdapter<WorkInfoModel> {

    /**
     * May be null; clicks are then ignored.
     */
    private AdapterItemClickListener listener;

    public UserWorkListAdapter(Context context, List<WorkInfoModel> list, AdapterItemClickListener listener) {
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
        // Codes "1" to "8" select a label; any other code leaves the header text unset here.
        switch (model.getType()) {
            case "1":
                holder.typeTextView.setText(R.string.mwf_photo_book);
                break;
            case "2":
                holder.typeTextView.setText(R.string.mwf_diary_book);
                break;
            case "3":
                holder.typeTextView.setText(R.string.mwf_calendar);
                break;
            case "4":
                holder.typeTextView.setText(R.string.mwf_mug);
                break;
            case "5":
                holder.typeTextView.setText(R.string.mwf_identify_photo);
                break;
            case "6":
                holder.typeTextView.setText(R.string.mwf_photo_frame);
                break;
            case "7":
                holder.typeTextView.setText(R.string.ptl_print);
                break;
            case "8":
                holder.typeTextView.setText(R.string.mwf_business);
                break;
            default:
                break;
        }
        //判断是否显示标题
        if (position == 0 || !model.getType().equals(getList().get(position - 1).getType())) {
            holder.typeTextView.setVisibility(View.VISIBLE);
        } else {
            holder.typeTextView.setVisibility(View.GONE);
        }

        // The cover is drawn into an 80 dp square in device pixels, with default_img as the
        // placeholder.
        WorkPageUtils.showRectImage(R.drawable.default_img, model.getProduct_cover_img(), holder.coverImageView, DensityUtils.dp2px(getContext(), 80), DensityUtils.dp2px(getContext(), 80));
        holder.workNameTextView.setText(model.getWork_name());
        holder.moduleNameTextView.setText(String.format(getContext().getString(R.string.work_type), model.getProduct_name()));
        // Page count and product name go through resource format strings with one argument each.
        holder.pageNumTextView.setText(String.format(getContext().getString(R.string.work_page), model.getProduct_total_page()));

        // Fresh listeners on every bind keep a recycled row's controls tied to its current
        // position.
        holder.editTextView.setOnClickListener(new MyOnClickListener(position));
        holder.deleteImageView.setOnClickListener(new MyOnClickListener(position));
        holder.addCarTextView.setOnClickListener(new MyOnClickListener(position));
        return convertView;
    }

    /**
     * Carries the position captured at bind time; the clicked view itself tells which action was
     * chosen.
     */
    private class MyOnClickListener implements View.OnClickListener {
        int posi;

        public MyOnClickListener(int posi) {
            this.posi = posi;
        }

        @Override
        public void onClick(View v) {
            // The guard allows the adapter to be built without a listener.
            if (listener != null) {
                listener.adapterViewClick(posi, v);
            }
        }
    }

    /**
     * Caches the eight row views found at inflation so recycled rows reuse them.
     */
    private class ViewHolder {
        TextView typeTextView;
        ImageView coverImageView;
        TextView workNameTextView;
        TextView moduleNameTextView;
        TextView pageNumTextView;
        TextView editTextView;
        TextView addCarTextView;
        ImageView deleteImageView;
    }

}
