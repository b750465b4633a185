/*
 * Supplies product rows from a PrintTypeModel list: a 3:4 image, the name, a formatted price, a
 * sales count, a VIP badge and, for some user roles, an earnings line. Rows are recycled through a
 * ViewHolder stored as the row's tag. Because of that, each visibility branch sets both states,
 * undoing whatever a reused row showed before.
 */
package com.albetia.lovebook.second.adapter.creative;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.print.PrintTypeModel;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

public class CreativeBusinessListAdapter extends BaseListAdapter<PrintTypeModel>{

	public CreativeBusinessListAdapter(Context context,
			List<PrintTypeModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(getContext(), R.layout.second_item_business_list, null);
			holder = new ViewHolder();
			holder.imgeView = ViewUtils.findView(convertView, R.id.img_sibl);
			holder.nameTextView = ViewUtils.findView(convertView, R.id.tv_sibl_name);
			holder.priceTextView = ViewUtils.findView(convertView, R.id.tv_sibl_price);
			holder.saleNumTextView = ViewUtils.findView(convertView, R.id.tv_sibl_sale_num);
			holder.vipTypeImageView = ViewUtils.findView(convertView, R.id.img_sibl_vip_type);
			holder.earnMoneyTextView = ViewUtils.findView(convertView, R.id.tv_sibl_earn_money);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		PrintTypeModel typeModel = getList().get(position);
		//设置宽高比
		int totalWidth = ScreenUtils.getScreenWidth(getContext())-DensityUtils.dip2px(getContext(), 130);
		// Width is half and height two thirds of the same total, giving a 3:4 ratio. For example,
		// 1080px minus 130dp at density 3 (390px) leaves 690, so the image is 345x460.
		int width = totalWidth/2;
		int height = totalWidth*2/3;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		holder.imgeView.setLayoutParams(layoutParams);
		WorkPageUtils.showRectImageAuto(R.drawable.default_img_3_4, typeModel.getProduct_img(), holder.imgeView);
		holder.nameTextView.setText(typeModel.getProduct_name());
		int saleNum = NumberUtils.parseInt(typeModel.getSale_num(),0);
		// The sales count shows only when it parses above 0; INVISIBLE keeps its space, so the row
		// layout does not shift.
		if(saleNum>0){
			holder.saleNumTextView.setVisibility(View.VISIBLE);
			holder.saleNumTextView.setText(typeModel.getSale_num());
		}else {
			holder.saleNumTextView.setVisibility(View.INVISIBLE);
		}
		// The VIP badge appears only when is_vip equals "1".
		if("1".equals(typeModel.getIs_vip())){
			holder.vipTypeImageView.setVisibility(View.VISIBLE);
			holder.vipTypeImageView.setImageResource(R.drawable.cbl_vip);
		}else {
			holder.vipTypeImageView.setVisibility(View.INVISIBLE);
		}
		// formate_money is a format string resource, and the raw product_price string is inserted
		// into it.
		String price = String.format(getContext().getString(R.string.formate_money), typeModel.getProduct_price());
		holder.priceTextView.setText(price);
		// role_type is read from saved user preferences with 0 as the fallback. Values above 1
		// show an earnings line built from one_level_rebate; for other roles GONE removes the line
		// from the layout.
		int role_type = NumberUtils.parseInt(UserPrefs.getString(getContext(), "role_type"),0);
		if(role_type>1){
			holder.earnMoneyTextView.setVisibility(View.VISIBLE);
			String earn = String.format(getContext().getString(R.string.foramt_earn), typeModel.getOne_level_rebate());
			holder.earnMoneyTextView.setText(earn);
		}else {
			holder.earnMoneyTextView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder{
		ImageView imgeView;
		TextView nameTextView;
		TextView priceTextView;
		TextView saleNumTextView;
		ImageView vipTypeImageView;
		TextView earnMoneyTextView;
	}
}
