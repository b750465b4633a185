/*
 * Shows the shopping-cart items of a MyShopCarActivity in a list, one row per WjhWorkInfoModel
 * with cover, name, type, paper/colour, price and quantity. Row clicks are handled by MyClick:
 * quantity changes edit the model, recompute the activity's total and write the row to DBManager.
 * Settings and pay clicks go to the activity's listener. Deletion runs through a confirm dialog,
 * then a worker thread that hides the item in the database, then a DEL message to the handler,
 * which removes the item from the list and refreshes the screen or shows the empty state.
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
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.view.roundimageview.RoundedImageView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.constant.ConstantParam;
import com.albetia.lovebook.db.DBManager;
import com.albetia.lovebook.ui.MyShopCarActivity;
import com.albetia.lovebook.ui.imp.AdapterViewClickListener;
import com.albetia.lovebook.ui.imp.OnOptionDialogClickListener;
import com.albetia.lovebook.ui.model.WjhWorkInfoModel;
import com.albetia.lovebook.utils.DialogUtils;
import com.albetia.lovebook.util.NumberUtils;

import java.util.List;

public class MyShopCarAdapter extends HHBaseAdapter<WjhWorkInfoModel> {

	/**
	 * Message code sent by deleteShop and matched in the handler; arg2 carries the list index to
	 * remove.
	 */
	private static final int DEL = 10;
	private AdapterViewClickListener clickListener;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the thread that built the adapter, so the list removal and view updates happen
		// there rather than on the worker thread in deleteShop.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DEL:
				// arg2 is an int, so this removes by index, not by object.
				getList().remove(msg.arg2);
				// With items left the total is recomputed and rows redrawn; on the last removal
				// the activity swaps to its empty view instead, and no refresh is requested.
				if (getList().size() > 0) {
					((MyShopCarActivity) getContext()).updateTotalPrice(getList());
					notifyDataSetChanged();
				} else {
					((MyShopCarActivity) getContext()).showEmpty();
				}
				break;
			default:
				break;
			}
		};
	};

	public MyShopCarAdapter(Context context, List<WjhWorkInfoModel> list) {
		super(context, list);
		// The context must implement AdapterViewClickListener and be a MyShopCarActivity, or these
		// casts throw ClassCastException.
		clickListener = (AdapterViewClickListener) context;
		((MyShopCarActivity) getContext()).updateTotalPrice(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHodler hodler;
		// Rows are recycled: child views are looked up once and cached in the holder stored as the
		// view's tag.
		if (null == convertView) {
			hodler = new ViewHodler();
			convertView = View.inflate(getContext(), R.layout.item_my_shop_car,
					null);
			hodler.headImageView = HHViewHelper.getViewByID(convertView,
					R.id.img_my_shop_car_head);
			hodler.nameTextView = HHViewHelper.getViewByID(convertView,
					R.id.tv_my_shop_car_name);
			hodler.setupImageView = HHViewHelper.getViewByID(convertView,
					R.id.img_my_shop_car_setup);
			hodler.typeTextView = HHViewHelper.getViewByID(convertView,
					R.id.tv_my_shop_car_type);
			hodler.styeTextView = HHViewHelper.getViewByID(convertView,
					R.id.tv_my_shop_car_stye);
			hodler.priceTextView = HHViewHelper.getViewByID(convertView,
					R.id.tv_my_shop_car_price);
			hodler.jianImageView = HHViewHelper.getViewByID(convertView,
					R.id.img_my_shop_car_jian);
			hodler.numTextView = HHViewHelper.getViewByID(convertView,
					R.id.tv_my_shop_car_num);
			hodler.addImageView = HHViewHelper.getViewByID(convertView,
					R.id.img_my_shop_car_add);
			hodler.delImageView = HHViewHelper.getViewByID(convertView,
					R.id.img_my_shop_car_del);
			hodler.gopayTextView = HHViewHelper.getViewByID(convertView,
					R.id.tv_shopcar_go_pay);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		WjhWorkInfoModel model = getList().get(position);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_img, model.getCover_img(),
				hodler.headImageView);
		hodler.nameTextView.setText(model.getWork_name());
		hodler.typeTextView.setText(String.format(
				getContext().getString(R.string.work_type),
				model.getModule_name()));
		// Is_optimize "0" picks the not-optimised label; any other value shows the optimised one.
		if (model.getIs_optimize().equals("0")) {
			hodler.styeTextView.setText(model.getPaper_name()
					+ "  "
					+ getContext().getString(R.string.not_optimization)
					+ "  " + model.getColor_name());
		} else {
			hodler.styeTextView.setText(model.getPaper_name() + "  "
					+ getContext().getString(R.string.optimization) + "  "
					+ model.getColor_name());
		}
		hodler.numTextView.setText(model.getBuy_num());
		hodler.priceTextView.setText(getContext().getString(R.string.rmb)
				+ model.getPrice());

		// Listeners are rebuilt on every bind, so a recycled row always acts on its current
		// position; only minus and plus get the quantity TextView.
		hodler.jianImageView.setOnClickListener(new MyClick(position,
				hodler.numTextView));
		hodler.addImageView.setOnClickListener(new MyClick(position,
				hodler.numTextView));
		hodler.setupImageView.setOnClickListener(new MyClick(position));
		hodler.delImageView.setOnClickListener(new MyClick(position));
		hodler.gopayTextView.setOnClickListener(new MyClick(position));
		return convertView;
	}

	private class MyClick implements View.OnClickListener {
		int posi;
		TextView buynumTextView;

		private MyClick(int posi) {
			this.posi = posi;
		}

		private MyClick(int posi, View view) {
			this.posi = posi;
			this.buynumTextView = (TextView) view;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_my_shop_car_setup:
			case R.id.tv_shopcar_go_pay:
				clickListener.adapterViewClick(posi, v);
				break;
			case R.id.img_my_shop_car_jian:
				// An unparsable quantity counts as 1. The count never drops below 1: for "3" the
				// row shows "2", the model's buy_num becomes "2", the total is recomputed and the
				// row is written back.
				int num = NumberUtils
						.parseInt(buynumTextView.getText().toString(), 1);
				if (num > 1) {
					num--;
					buynumTextView.setText(num + "");
					getList().get(posi).setBuy_num(num + "");
					((MyShopCarActivity) getContext()).updateTotalPrice(getList());
					DBManager.getInstance(getContext()).updateShopCarByWorkId(
							getList().get(posi));
				}
				break;
			// There is no upper limit: "1" becomes "2", followed by the same model, total and
			// database updates as the minus button.
			case R.id.img_my_shop_car_add:
				int num2 = NumberUtils.parseInt(buynumTextView.getText()
						.toString(), 1);
				num2++;
				buynumTextView.setText(num2 + "");
				getList().get(posi).setBuy_num(num2 + "");
				((MyShopCarActivity) getContext()).updateTotalPrice(getList());
				DBManager.getInstance(getContext()).updateShopCarByWorkId(
						getList().get(posi));
				break;
			case R.id.img_my_shop_car_del:
				// Nothing is removed here; the item is only deleted after the user confirms.
				showDel(posi);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 确定是否删除
	 * 
	 * @param position
	 */
	private void showDel(final int position) {
		// The first listener confirms and starts the delete; the second only closes the dialog.
		DialogUtils.showOptionDialog(getContext(),
				getContext().getString(R.string.is_del),
				new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
						deleteShop(position);
					}
				}, new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
					}
				}, true);
	}

	/**
	 * 删除
	 * 
	 * @param position
	 */
	private void deleteShop(final int position) {
		// The database write is done off the calling thread, and the list change is posted back
		// through the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The item is hidden by setting is_show to "0" and saving it, not by deleting the
				// row.
				getList().get(position).setIs_show("0");
				DBManager.getInstance(getContext()).updateShopCarByWorkId(
						getList().get(position));
				Message message = new Message();
				message.what = DEL;
				message.arg2 = position;
				handler.sendMessage(message);
			}
		}).start();

	}

	/**
	 * Caches one row's child views so getView need not look them up again for recycled rows.
	 */
	private class ViewHodler {
		RoundedImageView headImageView;
		TextView nameTextView;
		ImageView setupImageView;
		TextView typeTextView;
		TextView styeTextView;

		TextView priceTextView;
		ImageView jianImageView;
		TextView numTextView;
		ImageView addImageView;
		ImageView delImageView;
		TextView gopayTextView;
	}

}
