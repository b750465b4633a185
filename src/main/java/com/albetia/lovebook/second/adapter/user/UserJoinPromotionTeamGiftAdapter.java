/*
 * Lists gift names as selectable chips, marking each as chosen or not from the model's
 * isChooseIgnore flag. getView reuses a tagged ViewHolder or inflates the row and caches its
 * single TextView. It then sets the name and picks the text colour and background from the flag.
 */
package com.albetia.lovebook.second.adapter.user;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.user.UserJoinPromotionGiftModel;

import java.util.List;

/**
 * 
 * @Title: UserJoinPromotionTeamGiftAdapter.java  
 *
 */
public class UserJoinPromotionTeamGiftAdapter extends BaseListAdapter<UserJoinPromotionGiftModel> {

	public UserJoinPromotionTeamGiftAdapter(Context context, List<UserJoinPromotionGiftModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.second_item_user_join_promotion_team_gift, null);
			holder = new ViewHolder();
			holder.nameTextView = ViewUtils.findView(convertView, R.id.tv_siujptg_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserJoinPromotionGiftModel model = getList().get(position);
		holder.nameTextView.setText(model.getGift_name());
		// Only the exact string "1" counts as chosen; null or any other value falls to the
		// unchosen look. Both branches set colour and background, so a recycled chip never keeps
		// the previous row's look.
		if ("1".equals(model.getIsChooseIgnore())) {
			holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
			holder.nameTextView.setBackgroundResource(R.drawable.shape_user_join_promotion_team_gift_yes_bg);
		}else {
			holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_little_text));
			holder.nameTextView.setBackgroundResource(R.drawable.shape_user_join_promotion_team_gift_no_bg);
		}
		
		return convertView;
	}
	
	/**
	 * Holds the one name view found at inflation so recycled rows skip the lookup.
	 */
	private class ViewHolder{
		TextView nameTextView;
	}

}
