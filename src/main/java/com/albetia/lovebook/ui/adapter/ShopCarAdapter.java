/*
 * Binds locally stored cart works (WjhWorkInfoModel) into rows with cover, name, type,
 * paper/optimize/color, price and a quantity stepper, and keeps the hosting MyShopCarActivity's
 * total in step. Quantity changes update the model, the total and LocalDataManager at once on the
 * main thread. Deletion is confirmed by a dialog; a worker thread then marks the work hidden and
 * saves it before handler removes the row. Edit and pay clicks are passed to the activity through
 * AdapterItemClickListener.
 */
package com.albetia.lovebook.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.adapter.BaseListAdapter;
import com.albetia.hhbaseutils.view.roundimageview.RoundedImageView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.ui.MyShopCarActivity;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.ui.model.WjhWorkInfoModel;

import java.util.List;

public class ShopCarAdapter extends BaseListAdapter<WjhWorkInfoModel> {

	/**
	 * The hosting context cast to AdapterItemClickListener; it receives edit and go-pay clicks.
	 */
	private AdapterItemClickListener callback;

	/**
	 * The context must be a MyShopCarActivity that implements AdapterItemClickListener, or the
	 * casts throw ClassCastException. The total price is computed here once for the initial list.
	 */
	public ShopCarAdapter(Context context, List<WjhWorkInfoModel> list) {
		super(context, list);
		callback = (AdapterItemClickListener) context;
		((MyShopCarActivity) getContext()).updateTotalPrice(list);//更新购物车价格
	}

	/**
	 * Views are inflated and cached only for new rows; data and listeners are rebound on every
	 * call so recycled rows follow their new position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopCarViewHolder holder;
		if (null == convertView) {
			holder = new ShopCarViewHolder();
			convertView = View
					.inflate(getContext(), R.layout.item_my_shop_car, null);
			holder.headImg = (RoundedImageView) ViewUtils.findView(convertView,R.id.img_my_shop_car_head);
			holder.nameView = (TextView) ViewUtils.findView(convertView,R.id.tv_my_shop_car_name);
			holder.setupImg = (ImageView) ViewUtils.findView(convertView,R.id.img_my_shop_car_setup);
			holder.typeView = (TextView) ViewUtils.findView(convertView,R.id.tv_my_shop_car_type);
			holder.styleView = (TextView) ViewUtils.findView(convertView,R.id.tv_my_shop_car_stye);
			holder.priceView = (TextView) ViewUtils.findView(convertView,R.id.tv_my_shop_car_price);
			holder.minusImg = (ImageView) ViewUtils.findView(convertView,R.id.img_my_shop_car_jian);
			holder.numView = (TextView) ViewUtils.findView(convertView,R.id.tv_my_shop_car_num);
			holder.addImg = (ImageView) ViewUtils.findView(convertView,R.id.img_my_shop_car_add);
			holder.delImg = (ImageView) ViewUtils.findView(convertView,R.id.img_my_shop_car_del);
			holder.goPayView = (TextView) ViewUtils.findView(convertView,R.id.tv_shopcar_go_pay);
			convertView.setTag(holder);
		} else {
			holder = (ShopCarViewHolder) convertView.getTag();
		}
		WjhWorkInfoModel model = getList().get(position);

		HHImageUtils.getInstance(StoragePaths.saveImagePath).loadImage(R.drawable.default_img, model.getCover_img(), holder.headImg);
		// 作品名称
		holder.nameView.setText(model.getWork_name());
		// 产品种类
		String workType = String.format(getContext().getString(R.string.work_type), model.getModule_name());
		holder.typeView.setText(workType);
		// 纸张、是否优化、颜色
		String optimize = "";
		// Any is_optimize other than "0" shows the optimization text.
		if(model.getIs_optimize().equals("0")){
			optimize = getContext().getString(R.string.not_optimization);
		}else {
			optimize = getContext().getString(R.string.optimization);
		}
		holder.styleView.setText(model.getPaper_name() +"  "+ optimize+"  "+model.getColor_name() );
		// 数量
		holder.numView.setText(model.getBuy_num());

		// ￥128
		holder.priceView.setText(getContext().getString(R.string.rmb) + model.getPrice());
		//减
		holder.minusImg.setOnClickListener(new ShopCarClickListener(position, holder.numView));
		//加
		holder.addImg.setOnClickListener(new ShopCarClickListener(position, holder.numView));
		//编辑
		holder.setupImg.setOnClickListener(new ShopCarClickListener(position));
		//删除
		holder.delImg.setOnClickListener(new ShopCarClickListener(position));
		//跳转购买页
		holder.goPayView.setOnClickListener(new ShopCarClickListener(position));
		return convertView;
	}

	/**
	 * Views found once per inflated row.
	 */
	private class ShopCarViewHolder {
		RoundedImageView headImg;
		TextView nameView, typeView, styleView, priceView, numView, goPayView;
		ImageView setupImg, minusImg, addImg, delImg;
	}

	/**
	 * The position is fixed at bind time. countView is set only by the two-argument constructor,
	 * which the minus and plus buttons use; they are the only cases that read it.
	 */
	private class ShopCarClickListener implements View.OnClickListener {

		int position;

		TextView countView;

		private ShopCarClickListener(int position) {
			this.position = position;
		}

		private ShopCarClickListener(int position, View view) {
			this.position = position;
			this.countView = (TextView) view;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.img_my_shop_car_setup:
				case R.id.tv_shopcar_go_pay:
					callback.adapterViewClick(position, view);
					break;
				case R.id.img_my_shop_car_del:
					confirmDelete(position);
					break;
				case R.id.img_my_shop_car_jian:
					// The count is read from the shown text and defaults to 1 if it does not
					// parse. At 1 or below nothing changes, so the quantity never goes under 1.
					// Example: "3" becomes "2", is stored as buy_num, the total is recomputed and
					// the work is saved.
					int value = NumberUtils.parseInt(countView.getText().toString(), 1);

					if (value <= 1) {
						return;
					}
					value--;
					countView.setText(value + "");
					getList().get(position).setBuy_num(value + "");
					((MyShopCarActivity) getContext()).updateTotalPrice(getList());
					LocalDataManager.getInstance(getContext()).updateWork(getList().get(position));
					break;
				case R.id.img_my_shop_car_add:
					// There is no upper limit; unparseable text counts as 1 and becomes 2.
					int num = NumberUtils.parseInt(countView.getText().toString(), 1);

					num++;
					countView.setText(num + "");
					getList().get(position).setBuy_num(num + "");
					((MyShopCarActivity) getContext()).updateTotalPrice(getList());
					LocalDataManager.getInstance(getContext()).updateWork(getList().get(position));
					break;
			}
		}
	}

	/**
	 * Only the confirm button hides the item; both buttons dismiss the dialog first.
	 */
	private void confirmDelete(final int position) {
		DialogHelper.showCaptureTipDialog(getContext(), getContext().getString(R.string.is_del), new DialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				hideItem(position);
			}
		}, new DialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);
	}

	/**
	 * Runs on the Looper of the thread that created the adapter. For what 10 it removes the row at
	 * arg2 from the in-memory list, then refreshes and recomputes the total. When no rows remain,
	 * it asks the activity to show its empty state instead.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10) {
				getList().remove(msg.arg2);
				if(getList().size() > 0){
					notifyDataSetChanged();
					((MyShopCarActivity) getContext()).updateTotalPrice(getList());
				}else{
					((MyShopCarActivity)getContext()).showEmpty();
				}
			}
		}
	};

	/**
	 * Deletion is a soft hide: is_show becomes "0" and the work is saved through LocalDataManager
	 * off the main thread. The position then goes to handler, which removes the row from the list.
	 */
	private void hideItem(final int position) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				getList().get(position).setIs_show("0");
				LocalDataManager.getInstance(getContext()).updateWork(getList().get(position));
				Message message = new Message();
				message.what = 10;
				message.arg2 = position;
				handler.sendMessage(message);
			}
		}).start();
	}
}
