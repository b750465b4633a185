/*
 * Fills store rows with a round avatar, name, address and distance, reusing recycled rows through
 * a tagged ViewHolder. Each value comes straight from the UserStoreModel at that position, with no
 * formatting beyond what the model returns.
 */
package com.albetia.lovebook.second.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.model.user.UserStoreModel;

import java.util.List;

/**
 * 门店列表
 */
public class UserStoreAdapter extends BaseListAdapter<UserStoreModel> {

    /**
     * The list given here is the one getView reads by position through getList.
     */
    public UserStoreAdapter(Context context, List<UserStoreModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.second_item_user_store, null);
            holder = new ViewHolder();
            holder.headImageView = ViewUtils.findView(convertView, R.id.img_sius);
            holder.nameTextView = ViewUtils.findView(convertView, R.id.tv_sius_name);
            holder.addressTextView = ViewUtils.findView(convertView, R.id.tv_sius_address);
            holder.distanceTextView = ViewUtils.findView(convertView, R.id.tv_sius_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserStoreModel model = getList().get(position);
        //头像
        WorkPageUtils.showCircleImage(R.drawable.default_head, model.getHead_img(), holder.headImageView);
        //门店名
        holder.nameTextView.setText(model.getNick_name());
        //距离
        holder.distanceTextView.setText(model.getDistance());
        //门店地址
        holder.addressTextView.setText(model.getAddress_detail());

        return convertView;
    }

    /**
     * Keeps the four views looked up at inflation for reuse on recycled rows.
     */
    private class ViewHolder {
        ImageView headImageView;
        TextView nameTextView;
        TextView distanceTextView;
        TextView addressTextView;
    }

}
