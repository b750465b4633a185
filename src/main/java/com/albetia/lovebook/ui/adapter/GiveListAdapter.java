/*
 * Renders a list of gift records. Each GiveListModel row shows a Glide-loaded avatar, the
 * nickname, the time text and the amount formatted through a string resource. Rows are recycled
 * through a holder kept in the view tag, so child views are looked up only when a row is first
 * inflated.
 */
package com.albetia.lovebook.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.ui.model.GiveListModel;
import com.albetia.lovebook.util.HeadImageTransform;

import java.util.List;

public class GiveListAdapter extends BaseListAdapter<GiveListModel> {


    public GiveListAdapter(Context context, List<GiveListModel> list)
    {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        GiveListHolder holder;
        if(convertView == null)
        {
            holder = new GiveListHolder();
            // The holder fields below must match ids that exist in this item layout.
            convertView = View.inflate(getContext(), R.layout.item_chongzhi_list, null);
            holder.head = (ImageView) ViewUtils.findView(convertView,R.id.img_give_list_head);
            holder.name = (TextView) ViewUtils.findView(convertView,R.id.tv_give_list_name);
            holder.time = (TextView) ViewUtils.findView(convertView,R.id.tv_give_list_time);
            holder.amount = (TextView) ViewUtils.findView(convertView,R.id.tv_give_list_am);
            convertView.setTag(holder);
        }else
            {
                holder = (GiveListHolder) convertView.getTag();
            }

        GiveListModel giveListModel = this.getList().get(position);

        // The default image serves as both placeholder and error image, and HeadImageTransform is
        // applied to the loaded avatar.
        Glide.with(this.getContext()).load(giveListModel.getHead_img())
                .placeholder(R.drawable.default_img)
                .transform(new HeadImageTransform(this.getContext()))
                .error(R.drawable.default_img)
                .crossFade()
                .into(holder.head);
        holder.name.setText(giveListModel.getNick_name());
        // add_time is shown exactly as the model provides it, with no formatting.
        holder.time.setText(giveListModel.getAdd_time());
        // The song_count resource is used as a String.format pattern with give_amount as its only
        // argument. The pattern's placeholder has to suit that value's type.
        holder.amount.setText(String.format(this.getContext().getString(R.string.song_count),giveListModel.getGive_amount()));
        return convertView;
    }

    private class GiveListHolder
    {
        ImageView head;
        TextView name,time,amount;
    }
}
