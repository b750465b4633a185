/*
 * Shows shopping-cart entries grouped under product-type headers, with controls that change a
 * row's quantity in place or pass order and delete taps to the hosting Context. getView reuses or
 * inflates the row, fills image, name, module, page count and quantity, and shows the header only
 * on the first row of each run of equal type codes. Each bind attaches fresh MyClickListener
 * objects holding that row's position. Plus and minus edit both the on-screen count and the
 * model's buy_num; order and delete go to the listener.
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
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.second.model.user.UserShopCarModel;

import java.util.List;

/**
 * 购物车列表
 */
public class UserShopCarAdapter extends BaseListAdapter<UserShopCarModel> {
    /**
     * Taken from the Context passed to the constructor, so that Context must implement
     * AdapterItemClickListener; otherwise the cast throws ClassCastException.
     */
    private AdapterItemClickListener listener;

    public UserShopCarAdapter(Context context, List<UserShopCarModel> list) {
        super(context, list);
        listener = (AdapterItemClickListener) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.second_item_user_shop_car, null);
            holder = new ViewHolder();
            holder.typeTextView = ViewUtils.findView(convertView, R.id.tv_siusc_type);
            holder.imageView = ViewUtils.findView(convertView, R.id.img_siusc);
            holder.nameTextView = ViewUtils.findView(convertView, R.id.tv_siusc_name);
            holder.moduleNameTextView = ViewUtils.findView(convertView, R.id.tv_siusc_moudle_name);
            holder.pageNumTextView = ViewUtils.findView(convertView, R.id.tv_siusc_page_num);
            holder.priceTextView = ViewUtils.findView(convertView, R.id.tv_siusc_price);
            holder.addImageView = ViewUtils.findView(convertView, R.id.img_siusc_add);
            holder.numTextView = ViewUtils.findView(convertView, R.id.tv_siusc_num);
            holder.reduceImageView = ViewUtils.findView(convertView, R.id.img_siusc_reduce);
            holder.orderTextView = ViewUtils.findView(convertView, R.id.tv_siusc_order);
            holder.delImageView = ViewUtils.findView(convertView, R.id.img_siusc_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserShopCarModel model = getList().get(position);
        // Type codes "1" to "8" each map to a product-type label; any other code leaves the header
        // text unset in this pass.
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

        // Loads the work image into an 80 dp square, converted to pixels for this device, with
        // default_img as the placeholder.
        WorkPageUtils.showRectImage(R.drawable.default_img, model.getWork_img(), holder.imageView,
                DensityUtils.dp2px(getContext(), 80), DensityUtils.dp2px(getContext(), 80));
        holder.nameTextView.setText(model.getWork_name());
        holder.moduleNameTextView.setText(String.format(getContext().getString(R.string.work_type), model.getWork_module_name()));
        holder.pageNumTextView.setText(String.format(getContext().getString(R.string.work_page), model.getWork_page_num()));
        holder.numTextView.setText(model.getBuy_num());

        // New listeners are bound on every call, so a recycled row's buttons always point at its
        // current position. Plus and minus also get the count view they update.
        holder.reduceImageView.setOnClickListener(new MyClickListener(position, holder.numTextView));
        holder.addImageView.setOnClickListener(new MyClickListener(position, holder.numTextView));
        holder.delImageView.setOnClickListener(new MyClickListener(position));
        holder.orderTextView.setOnClickListener(new MyClickListener(position));

        return convertView;
    }

    /**
     * Handles the four row buttons by view id, using the position and, for plus and minus, the
     * quantity view captured when it was built.
     */
    private class MyClickListener implements View.OnClickListener {
        int posi;
        TextView buynumTextView;


        private MyClickListener(int posi) {
            this.posi = posi;
        }

        /**
         * The view must be a TextView, because it is cast and kept as the quantity display.
         */
        private MyClickListener(int posi, View view) {
            this.posi = posi;
            this.buynumTextView = (TextView) view;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // 去下单
                case R.id.tv_siusc_order:
                    listener.adapterViewClick(posi, view);
                    break;
                //减
                case R.id.img_siusc_reduce:
                    // An empty or unparsable count is read as 1, and at 1 or below the tap does
                    // nothing, so the quantity never drops under 1. For example, "3" becomes 2
                    // both on screen and in the model.
                    int num = NumberUtils.parseInt(buynumTextView.getText().toString(), 1);
                    if (num <= 1) {
                        return;
                    }
                    buynumTextView.setText((--num) + "");
                    // Writing the new count back to the model keeps it when the row is rebound
                    // from getList after scrolling. The listener is not told about quantity
                    // changes.
                    getList().get(posi).setBuy_num("" + num);
                    break;
                //加
                case R.id.img_siusc_add:
                    // No upper bound is checked, so each tap adds 1. For example, "5" becomes 6.
                    num = NumberUtils.parseInt(buynumTextView.getText().toString(), 1);

                    buynumTextView.setText((++num) + "");
                    getList().get(posi).setBuy_num((num) + "");
                    break;

                //删除
                case R.id.img_siusc_del:
                    // Delete is passed to the listener with the position; this adapter does not
                    // remove the entry itself.
                    listener.adapterViewClick(posi, view);
                    break;
            }
        }
    }

    /**
     * Caches every child view found at inflation so recycled rows skip the lookups.
     */
    private class ViewHolder {
        TextView typeTextView;
        ImageView imageView;
        TextView nameTextView;
        TextView moduleNameTextView;
        TextView pageNumTextView;
        TextView priceTextView;
        ImageView addImageView;
        TextView numTextView;
        ImageView reduceImageView;
        TextView orderTextView;
        ImageView delImageView;
    }

}
