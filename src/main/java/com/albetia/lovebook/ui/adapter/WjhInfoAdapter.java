/*
 * Shows news items with a thumbnail, a title and a brief. For administrators, on items whose
 * user_id is not "0", it also shows an action bar to push, delete, or toggle main-page display.
 * getView reuses rows via a ViewHolder tag and reads the current role from UserInfoUtils on every
 * bind. It sets each action's state from the item's flags. Action clicks go to the
 * AdapterViewClickListener given through setAdapterViewClickListener, with the position and the
 * clicked view.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.constant.ConstantParam;
import com.albetia.lovebook.ui.imp.AdapterViewClickListener;
import com.albetia.lovebook.ui.model.WjhInfoModel;
import com.albetia.lovebook.utils.UserInfoUtils;

import java.util.List;

/**
 * 资讯 adapter
 */
public class WjhInfoAdapter extends HHBaseAdapter<WjhInfoModel> {
    /**
     * Null until setAdapterViewClickListener is called. onClick calls it directly, so it must be
     * set before any action view can be clicked.
     */
    private AdapterViewClickListener listener;

    public WjhInfoAdapter(Context context, List<WjhInfoModel> list) {
        super(context, list);
    }

    public void setAdapterViewClickListener(AdapterViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_wjh_info, null);
            holder = new ViewHolder();
            holder.imageView = HHViewHelper.getViewByID(convertView, R.id.img_info);
            holder.titleTextView = HHViewHelper.getViewByID(convertView, R.id.tv_info_title);
            holder.contentTextView = HHViewHelper.getViewByID(convertView, R.id.tv_info_content);
            holder.lineView = HHViewHelper.getViewByID(convertView, R.id.view_info);
            holder.layout = HHViewHelper.getViewByID(convertView, R.id.ll_info);
            holder.alreadyPushTextView = HHViewHelper.getViewByID(convertView, R.id.tv_info_push_state);
            holder.showMainTextView = HHViewHelper.getViewByID(convertView, R.id.tv_info_show_main);
            holder.pushTextView = HHViewHelper.getViewByID(convertView, R.id.tv_info_push);
            holder.deleteTextView = HHViewHelper.getViewByID(convertView, R.id.tv_info_delete);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        WjhInfoModel model = getList().get(position);
        HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img, model.getThumb_img(), holder.imageView);
        holder.titleTextView.setText(model.getInformation_name());
        holder.contentTextView.setText(model.getInformation_brief());

        // Calling equals on the constant keeps a null role or user_id from throwing. Both the role
        // being "2" and the item's user_id not being "0" are required for the action bar to show.
        if ("2".equals(UserInfoUtils.getUserInfo(getContext(), "role_type")) && !"0".equals(model.getUser_id())) {
            //管理员
            holder.lineView.setVisibility(View.VISIBLE);
            holder.layout.setVisibility(View.VISIBLE);
            // A pushed item shows the already-pushed label in place of the push button, so it
            // cannot be pushed again from this row.
            if ("1".equals(model.getIs_push())){
                //已经推送
                holder.alreadyPushTextView.setVisibility(View.VISIBLE);
                holder.pushTextView.setVisibility(View.GONE);
            }else {
                holder.alreadyPushTextView.setVisibility(View.GONE);
                holder.pushTextView.setVisibility(View.VISIBLE);
            }
            // The same view acts as a toggle: its icon and text switch between cancel-show and
            // show, depending on is_show_top.
            if ("1".equals(model.getIs_show_top())){
                //已在主页显示
                holder.showMainTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_show_main_cancel,0,0,0);
                holder.showMainTextView.setText(getContext().getString(R.string.cancel_show_main));
            }else {
                //未在主页显示
                holder.showMainTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_show_main,0,0,0);
                holder.showMainTextView.setText(getContext().getString(R.string.show_main));
            }
            // Listeners are attached only in this branch. In the other branch the bar is hidden,
            // so listeners left from an earlier bind on a recycled row cannot be reached.
            holder.pushTextView.setOnClickListener(new MyClickListener(position));
            holder.deleteTextView.setOnClickListener(new MyClickListener(position));
            holder.showMainTextView.setOnClickListener(new MyClickListener(position));
        } else {
            // Both the line and the bar must be hidden here, because a recycled row may have had
            // them shown for an administrator item.
            holder.lineView.setVisibility(View.GONE);
            holder.layout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Sends all three actions to the same callback; the receiver tells them apart by the clicked
     * view's id.
     */
    private class MyClickListener implements View.OnClickListener {
        int posi;

        public MyClickListener(int posi) {
            this.posi = posi;
        }

        @Override
        public void onClick(View view) {
            listener.adapterViewClick(posi, view);
        }
    }

    private class ViewHolder {
        ImageView imageView;
        LinearLayout layout;
        TextView titleTextView, contentTextView, alreadyPushTextView, showMainTextView, pushTextView, deleteTextView;
        View lineView;
    }
}
