/*
 * Binds each print product model to a recycled list row that shows its picture, name, price, sales
 * count and VIP badge. Users whose stored role type is above 1 also see a rebate earning line.
 * Rows are reused through a ViewHolder kept in the view tag, so every optional view gets its
 * visibility set in both branches; otherwise state from the item previously shown in that row
 * would leak through.
 */
package com.albetia.lovebook.second.adapter.print;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.model.print.PrintTypeModel;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.List;

/**
 * 打印分类列表
 */
public class PrintTypeListAdapter extends BaseListAdapter<PrintTypeModel> {

	public PrintTypeListAdapter(Context context, List<PrintTypeModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder= null;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// cached holder.
		if (null == convertView) {
			convertView = View.inflate(getContext(), R.layout.second_item_print_type_list, null);
			holder = new ViewHolder();
			holder.imgeView=ViewUtils.findView(convertView, R.id.img_siptl);
			holder.nameTextView=ViewUtils.findView(convertView, R.id.tv_siptl_name);
			holder.priceTextView=ViewUtils.findView(convertView, R.id.tv_siptl_price);
			holder.saleNumTextView=ViewUtils.findView(convertView,R.id.tv_siptl_sale_num);
			holder.vipTypeImageView=ViewUtils.findView(convertView,R.id.img_siptl_vip_type);
			holder.earnMoneyTextView=ViewUtils.findView(convertView,R.id.tv_siptl_earn_money);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		PrintTypeModel model=getList().get(position);
		
		//设置控件的高度,为控件宽度的2/5
		int viewWidth = ScreenUtils.getScreenWidth(getContext());
		// The width is the full screen width and the height is computed in integer maths; for
		// example, a 1080-pixel screen gives 1080*2/5 = 432.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(viewWidth, viewWidth*2/5);
		holder.imgeView.setLayoutParams(params);
		//显示图片
		WorkPageUtils.showRectImageAuto(R.drawable.default_img_5_2, model.getProduct_img(), holder.imgeView);
		//产品名称
		holder.nameTextView.setText(model.getProduct_name());
		//销售数
		if (NumberUtils.parseInt(model.getSale_num(), 0)>0) {
			// A sale count that doesn't parse falls back to 0, so an empty or non-numeric value is
			// hidden just like zero. INVISIBLE keeps the badge's space, so the row layout stays
			// the same either way.
			holder.saleNumTextView.setVisibility(View.VISIBLE);
			holder.saleNumTextView.setText(model.getSale_num());
		}
		else {
			holder.saleNumTextView.setVisibility(View.INVISIBLE);
		}
		//是否VIP
		if ("1".equals(model.getIs_vip())) {
			// Only the exact string "1" shows the VIP badge; any other value, including null,
			// hides it.
			holder.vipTypeImageView.setVisibility(View.VISIBLE);
		}
		else {
			holder.vipTypeImageView.setVisibility(View.INVISIBLE);
		}
		//收益金额
		int role_type=NumberUtils.parseInt(UserPrefs.getString(getContext(), "role_type"), 0);
		// The role type is read from user preferences on every bind, and a missing or non-numeric
		// value counts as 0. GONE collapses the earning line, unlike the INVISIBLE views above.
		if(role_type>1){
			holder.earnMoneyTextView.setVisibility(View.VISIBLE);
			String earnMoneyString=String.format(getContext().getString(R.string.foramt_earn), model.getOne_level_rebate());
			holder.earnMoneyTextView.setText(earnMoneyString);
		}
		else {
			holder.earnMoneyTextView.setVisibility(View.GONE);
		}
		//产品价格
		String priceString=String.format(getContext().getString(R.string.formate_money),model.getProduct_price());
		holder.priceTextView.setText(priceString);
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findView runs once per inflated row.
	 */
	private class ViewHolder{
		ImageView imgeView;
		TextView nameTextView;
		TextView priceTextView;
		TextView saleNumTextView;
		ImageView vipTypeImageView;
		TextView earnMoneyTextView;
	}
}
