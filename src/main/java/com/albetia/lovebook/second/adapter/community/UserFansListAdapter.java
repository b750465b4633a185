/*
 * Lists the users who follow someone, showing each one's avatar, nickname, signature and a
 * follow-state button. getView reuses row views through a ViewHolder and restyles the button from
 * the is_follow value on every bind, choosing its text, left icon, background and text color for
 * each state. Taps on the button go to the listener given to the constructor, along with the row
 * position and the tapped view. Taps are dropped when that listener is null.
 */
package com.albetia.lovebook.second.adapter.community;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.CommunityUserMyfansListModel;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

/**
 * User's list of fans.
 * <p>
 * 用户的粉丝列表
 */
public class UserFansListAdapter extends BaseListAdapter<CommunityUserMyfansListModel> {
    //View click listening
    //View 点击事件监听
    private AdapterItemClickListener adapterViewClickListener;

    public UserFansListAdapter(Context context, List<CommunityUserMyfansListModel> list, AdapterItemClickListener adapterViewClickListener) {
        super(context, list);
        this.adapterViewClickListener = adapterViewClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up once per inflated row and kept in its tag; recycled rows skip
        // straight to the binding below.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.second_item_myfans, null);
            holder = new ViewHolder();
            holder.headImgView = (ImageView) convertView.findViewById(R.id.img_my_fans_head);
            holder.nickTextView = (TextView) convertView.findViewById(R.id.tv_my_fans_nickname);
            holder.isfollowTextView = (TextView) convertView.findViewById(R.id.tv_my_fans_isfollow);
            holder.signatureTextView = (TextView) convertView.findViewById(R.id.tv_my_fans_signature);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommunityUserMyfansListModel usersFans = getList().get(position);
        WorkPageUtils.showCircleImage(R.drawable.default_head, usersFans.getHead_img(), holder.headImgView);//头像
        holder.nickTextView.setText(usersFans.getNick_name());
        holder.signatureTextView.setText(usersFans.getSignature());
        //Is_follow distinguishes the status (1: following; 2: following each other; otherwise: not following)
        //Is_follow 区分状态，（1：关注；2：互相关注；其他：未关注）
        String isFollow = usersFans.getIs_follow();
        // Each branch sets all four properties of the button, so a recycled row never keeps the
        // previous state's look; e.g. "1" gives the following text, tick icon and light gray text,
        // while null or any other value gives the orange add style.
        if ("1".equals(isFollow)) {
            holder.isfollowTextView.setText(R.string.us_myfans_attenetion);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.myfans_ok);
            // 此为必须写的
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.isfollowTextView.setCompoundDrawables(drawable, null, null, null);
            holder.isfollowTextView.setBackgroundResource(R.drawable.shape_w_bg_2);
            holder.isfollowTextView.setTextColor(getContext().getResources().getColor(R.color.gray_text_light));
        } else if ("2".equals(isFollow)) {
            holder.isfollowTextView.setText(R.string.us_myfans_eachattenetion);
            Drawable drawable2 = getContext().getResources().getDrawable(R.drawable.myfans_each);
            // 此为必须写的
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            holder.isfollowTextView.setCompoundDrawables(drawable2, null, null, null);
            holder.isfollowTextView.setBackgroundResource(R.drawable.shape_w_bg_2);
            holder.isfollowTextView.setTextColor(getContext().getResources().getColor(R.color.gray_text_light));
        } else {
            // The not-following state uses the highlighted background and main color, unlike both
            // following states.
            holder.isfollowTextView.setText(R.string.us_myfans_unattenetion);
            Drawable drawable1 = getContext().getResources().getDrawable(R.drawable.add_fans);
            // 此为必须写的
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            holder.isfollowTextView.setCompoundDrawables(drawable1, null, null, null);
            holder.isfollowTextView.setBackgroundResource(R.drawable.shape_w_orange_2);
            holder.isfollowTextView.setTextColor(getContext().getResources().getColor(R.color.main_base_color));
        }
        // A new listener on every bind keeps the captured position current when the row is reused
        // for another item.
        holder.isfollowTextView.setOnClickListener(new MyClickListener(position));
        return convertView;
    }

    private class ViewHolder {
        ImageView headImgView;
        TextView nickTextView, isfollowTextView, signatureTextView;
    }

    private class MyClickListener implements View.OnClickListener {
        /**
         * Position of the row this listener was bound to.
         */
        private int posi;

        public MyClickListener(int posi) {
            this.posi = posi;
        }

        @Override
        public void onClick(View view) {
            //Callback interface (follow)
            //回调接口(关注)
            if (adapterViewClickListener != null) {
                adapterViewClickListener.adapterViewClick(posi, view);
            }
        }
    }

}
