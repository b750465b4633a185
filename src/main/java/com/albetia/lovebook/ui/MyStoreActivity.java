/*
 * Offers two ways to bind a store: scanning a code with CaptureActivity, or the invitation flow in
 * PayPswConfirm. onClick passes on the extras this screen was started with, so the next screen
 * knows whether it came from the splash flow or the cart. When it came from splash, the back
 * button is hidden.
 */
package com.albetia.lovebook.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.PayPswConfirm;
import com.albetia.lovebook.R;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.zxing.CaptureActivity;

public class MyStoreActivity extends BaseActivity implements View.OnClickListener {

	private TextView invitationText;
	private TextView scanText;

	// 事件监听
	@Override
	public void initListeners() {
		invitationText.setOnClickListener(this);
		scanText.setOnClickListener(this);
	}
	// 基本数据加载
	@Override
	public void initValues() {
		setPageTitle(R.string.choose_store);
		DefaultTopViewManager top = (DefaultTopViewManager) getTopManager().getTopViewManager();
		TextView backView = top.getBackView();
		boolean isSplash = getIntent().getBooleanExtra("isSplash", false);
		// Coming from the splash flow hides the back button.
		if(isSplash){
			backView.setVisibility(View.GONE);
		}else{
			backView.setVisibility(View.VISIBLE);
		}
	}

	// 加载页面
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_my_store, null);
		invitationText = getViewByID(view, R.id.tv_store_invitation);
		scanText = getViewByID(view, R.id.tv_store_scan);
		return view;
	}
	
	// 处理消息
	@Override
	public void processHandlerMsg(Message msg) {
		// Only closes any dialog that is showing; the message content is not read.
		ToastDialogUtils.getInstance().dismissDialog();
	}
	// 按钮点击
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.tv_store_scan:
			intent = new Intent(getPageContext(), CaptureActivity.class);
			boolean isSplash = getIntent().getBooleanExtra("isSplash", false);
			// The scan screen only receives the splash flag.
			intent.putExtra("isSplash", isSplash);
			break;
		case R.id.tv_store_invitation:
			intent = new Intent(getPageContext(), PayPswConfirm.class);
			// The invitation flow is flagged with fromBound. It also gets the splash and cart
			// flags, the dataModel and posi, which let a cart order go on after binding.
			intent.putExtra("fromBound", true);
			boolean isSplash2 = getIntent().getBooleanExtra("isSplash", false);
			intent.putExtra("isSplash", isSplash2);
			boolean isShopCar = getIntent().getBooleanExtra("isShopCar", false);
			intent.putExtra("isShopCar", isShopCar);
			Bundle bundle = new Bundle();
			bundle.putSerializable("dataModel", getIntent().getSerializableExtra("dataModel"));
			intent.putExtras(bundle);
			intent.putExtra("posi", getIntent().getIntExtra("posi", 0));
			break;
		// Goes to MainActivity and closes this screen. intent stays null here, so the
		// startActivity below is skipped.
		case R.id.hh_ll_top_more:
			startActivity(new Intent(getPageContext(), MainActivity.class));
			finish();
			break;
		}
		// Only the scan and invitation cases set intent. Other ids start nothing here.
		if(intent != null){
			startActivity(intent);
		}
		
	}
}
