/*
 * Shows the shopping cart, loaded from works stored on the device, with prices fetched from the
 * server. getListDataInThread reads the visible local works, sends one descriptor per item to
 * UserApi, and writes each returned price back onto the item at the index the server echoes.
 * Tapping an item's pay button opens ShopSureOrderActivity with the item and its position. When
 * the local "addOrderSu" broadcast later carries that position back, AddOrderReceiver hides the
 * item in local storage and removes it from the list. The receiver is registered in
 * loadActivityInfo and unregistered in onDestroy.
 */
package com.albetia.lovebook.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.LogUtil;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseListActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.second.activity.shops.ShopSureOrderActivity;
import com.albetia.lovebook.ui.adapter.ShopCarAdapter;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.model.ShopCarPriceListModel;
import com.albetia.lovebook.ui.model.WjhWorkInfoModel;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.view.ShopCarSetupPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 *
 */
public class MyShopCarActivity extends BaseListActivity<WjhWorkInfoModel> implements AdapterItemClickListener {

	private ShopCarAdapter adapter;
	private TextView totalPriceText;
	private double totalPrice = 0;
	private IntentFilter filter;
	private LocalBroadcastManager localBroadcastManager;
	private AddOrderReceiver receiver;
	private ShopCarSetupPopup specPopup;
	/**
	 * Replaced on every load by a fresh read from LocalDataManager, and returned as the page data
	 * when the price request succeeds.
	 */
	private List<WjhWorkInfoModel> cartList = new ArrayList<WjhWorkInfoModel>();
	//购物车为空
	public void showEmpty(){
		changeLoadState(LoadState.NODATA);
		totalPriceText.setText(getString(R.string.rmb)+"0");
	}
	//更新合计总价
	public void updateTotalPrice(List<WjhWorkInfoModel> pageDataList){
		// The total is recomputed from scratch each time. For example, items with buy counts 2 and
		// 1 and prices 15.5 and 10 give 2*15.5 + 1*10 = 41.0, which is shown after the currency
		// string.
		totalPrice = 0;
		for (int i = 0; i < pageDataList.size(); i++) {
			// Parsing is done with 1 passed as the default for both quantity and price.
			int buy = NumberUtils.parseInt(pageDataList.get(i).getBuy_num(), 1);
			double price = NumberUtils.parseDouble(pageDataList.get(i).getPrice(), 1);
			LogUtil.i("mtj","buy== "+buy+"\n price=="+price);
			totalPrice += buy*price;
		}
		totalPriceText.setText(getString(R.string.rmb)+totalPrice);
	};

	public void adapterViewClick(final int position, View clickView) {
		switch (clickView.getId()) {
		case R.id.tv_shopcar_go_pay://结算
			Intent intent = new Intent(getPageContext(), ShopSureOrderActivity.class);
			Bundle bundle = new Bundle();
			// The item and its list position are passed on. The same position is what the
			// "addOrderSu" broadcast is expected to carry back to AddOrderReceiver.
			bundle.putSerializable("dataModel", getPageDataList().get(position));
			intent.putExtras(bundle);
			intent.putExtra("posi", position);
			startActivity(intent);
			break;
		case R.id.img_my_shop_car_setup: //调整规格
			WjhWorkInfoModel model = getPageDataList().get(position);
			// A new popup is built for each tap, for the tapped item's model.
			specPopup = new ShopCarSetupPopup(getPageContext(), model);
			specPopup.showAtLocation(getBaseBottomLayout(), Gravity.BOTTOM, 0, 0);
			break;
		}

	}

	public void onItemClickListener(int position) {
	}

	@Override
	public void initValues() {
		super.initValues();
		View findViewWithTag = View.inflate(getPageContext(), R.layout.include_shop_car_bottom, null);
		totalPriceText = getViewByID(findViewWithTag, R.id.tv_shop_car_all_price);
		getBaseBottomLayout().removeAllViews();
		getBaseBottomLayout().addView(findViewWithTag);
		// The bottom bar holding the total price is inflated here but starts hidden.
		getBaseBottomLayout().setVisibility(View.GONE);
	}
	@Override
	protected BaseAdapter instanceAdapter(List<WjhWorkInfoModel> models) {
		adapter =  new ShopCarAdapter(getPageContext(), models);
		return adapter;
	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.my_shop_car);
		filter = new IntentFilter();
		filter.addAction("addOrderSu");
		localBroadcastManager = LocalBroadcastManager.getInstance(getPageContext());
		receiver = new AddOrderReceiver();
		// The receiver stays registered for the life of the activity, and onDestroy unregisters
		// it.
		localBroadcastManager.registerReceiver(receiver, filter);    
	}

	/**
	 * 加载本地数据耗时操作
	 */
	@Override
	protected List<WjhWorkInfoModel> getListDataInThread(int pageIndex) {

		if(cartList.size() > 0){
			cartList.clear();
		}
		// pageIndex is not used: every stored work that LocalDataManager returns is loaded in one
		// call.
		cartList = LocalDataManager.getInstance(getPageContext()).getShowWorks();

		/**获取金额*/
		String cartIds = "";
		// Each item adds "index,module,page,color,size,paper,1|". For example, item 0 with module
		// 5, page 20, color 3, size 2 and paper 1 gives "0,5,20,3,2,1,1|".
		for (int i = 0; i < cartList.size(); i++) {
			WjhWorkInfoModel work = cartList.get(i);
			cartIds += i + "," +work.getModule_id()+","+work.getPage_num()+","+work.getColor_id()+","+work.getSize_id() + "," +
					work.getPaper_id() +",1" +"|";
		}
		String result = UserApi.getShopCartPriceList(cartIds);
		LogUtil.i("mtj","result== "+result);
		int code = com.albetia.lovebook.api.JsonUtils.parseCode(result);
		List<ShopCarPriceListModel> priceList = JsonUtils.getResponseList("code","result",ShopCarPriceListModel.class,result,true);
		if(code == 100){
			for (int i = 0; i < priceList.size(); i++) {
				// The server's cart_id is the loop index sent in cartIds, so it is used directly
				// as the position in cartList.
				int cartId = Integer.parseInt(priceList.get(i).getCart_id());
				cartList.get(cartId).setPrice(priceList.get(i).getCart_price());
			}
		}
		// An empty cart returns an empty list whatever the server said. Otherwise a code other
		// than 100 returns null, and only code 100 returns the priced items.
		if(TextUtils.isEmpty(cartIds)){
			return new ArrayList<WjhWorkInfoModel>();
		}else if(code != 100){
			return null;
		}
		return cartList;

	}
	@Override
	protected int getPageSize() {
		return 30;
	}
	public void refreshList() {
		onRefresh();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		localBroadcastManager.unregisterReceiver(receiver);
	}
	private class AddOrderReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("addOrderSu")) {
				// The position of the ordered item, with 0 when the extra is absent.
				int posi = intent.getIntExtra("posi", 0);//当前订单的位置
				// The item is marked hidden and saved before it is removed, so the next load from
				// LocalDataManager leaves it out.
				getPageDataList().get(posi).setIs_show("0");
				LocalDataManager.getInstance(getPageContext()).updateWork(getPageDataList().get(posi));
				getPageDataList().remove(posi);
				if (getPageDataList().size() > 0){
					adapter.notifyDataSetChanged();
				}else{
					// Removing the last item switches the page to the no-data state instead of
					// refreshing the adapter.
					changeLoadState(LoadState.NODATA);
				}
			}
		}

	}

}
