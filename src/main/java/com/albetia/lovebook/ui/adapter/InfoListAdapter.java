/*
 * Binds message items to rows showing a thumbnail, title and brief. When the stored role_type is
 * "2" and the message's user_id is not "0", the row also shows a bar with push, show-on-main and
 * delete controls. Clicks on those controls go to the listener set through
 * setAdapterViewClickListener, together with the row position and the clicked view.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.model.WjhInfoModel;
import com.albetia.lovebook.util.UserPrefs;

import java.util.List;

/**
 * 作用：消息列表适配器
 */

public class InfoListAdapter extends BaseListAdapter<WjhInfoModel> {

    /**
     * Receives clicks from the management controls. It must be set before any control is tapped,
     * because onClick calls it directly.
     */
    private AdapterItemClickListener listener;

    public InfoListAdapter(Context context, List<WjhInfoModel> list) {
        super(context, list);
    }

    public void setAdapterViewClickListener(AdapterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        InfoListViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(getContext(), R.layout.item_wjh_info, null);
            holder = new InfoListViewHolder();
            holder.thumbImage = ViewUtils.findView(convertView, R.id.img_info);
            holder.titleText = ViewUtils.findView(convertView, R.id.tv_info_title);
            holder.contentText = ViewUtils.findView(convertView, R.id.tv_info_content);
            holder.divider = ViewUtils.findView(convertView, R.id.view_info);
            holder.container = ViewUtils.findView(convertView, R.id.ll_info);
            holder.pushStateText = ViewUtils.findView(convertView, R.id.tv_info_push_state);
            holder.showMainText = ViewUtils.findView(convertView, R.id.tv_info_show_main);
            holder.pushText = ViewUtils.findView(convertView, R.id.tv_info_push);
            holder.deleteText = ViewUtils.findView(convertView, R.id.tv_info_delete);
            convertView.setTag(holder);
        } else {
            holder = (InfoListViewHolder) convertView.getTag();
        }

        WjhInfoModel infoModel = getList().get(pos);
        HHImageUtils.getInstance(StoragePaths.saveImagePath).loadImage(R.drawable.default_img, infoModel.getThumb_img(), holder.thumbImage);
        holder.titleText.setText(infoModel.getInformation_name());
        holder.contentText.setText(infoModel.getInformation_brief());
        // Both tests are string comparisons, so a missing role type hides the bar. The divider and
        // container are shown or hidden together in both branches, so a recycled row never keeps
        // the previous row's visibility.
        if ("2".equals(UserPrefs.getString(getContext(),"role_type")) && !"0".equals(infoModel.getUser_id())) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.container.setVisibility(View.VISIBLE);
            // is_push "1" means the message was already pushed: the pushed-state label is shown
            // and the push control is hidden. Any other value does the reverse.
            if ("1".equals(infoModel.getIs_push())) {
                //已推送
                holder.pushStateText.setVisibility(View.VISIBLE);
                holder.pushText.setVisibility(View.GONE);
            } else {
                holder.pushStateText.setVisibility(View.GONE);
                holder.pushText.setVisibility(View.VISIBLE);
            }
            // is_show_top "1" means the message is already shown on top, so the control offers to
            // cancel, with the info_show_main_cancel icon. Any other value offers show_main with
            // its own icon.
            if ("1".equals(infoModel.getIs_show_top())) {
                //已置顶时
                holder.showMainText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_show_main_cancel, 0, 0, 0);
                holder.showMainText.setText(getContext().getString(R.string.cancel_show_main));
            } else {
                holder.showMainText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_show_main, 0, 0, 0);
                holder.showMainText.setText(getContext().getString(R.string.show_main));
            }
            // The listeners are rebuilt on every bind with the current position, so recycled rows
            // report the right item. The three controls share one listener type, and the receiver
            // tells them apart by the view passed in.
            holder.pushText.setOnClickListener(new InfoItemClickListener(pos));
            holder.deleteText.setOnClickListener(new InfoItemClickListener(pos));
            holder.showMainText.setOnClickListener(new InfoItemClickListener(pos));
        } else {
            // With the container GONE, its controls cannot be tapped, so listeners left from
            // earlier binds do not fire.
            holder.divider.setVisibility(View.GONE);
            holder.container.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class InfoListViewHolder {
        ImageView thumbImage;
        TextView titleText;
        TextView contentText;
        View divider;
        LinearLayout container;
        TextView pushStateText;
        TextView showMainText;
        TextView pushText;
        TextView deleteText;

    }

    private class InfoItemClickListener implements View.OnClickListener {
        int position;

        public InfoItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            listener.adapterViewClick(position, v);
        }
    }
}
