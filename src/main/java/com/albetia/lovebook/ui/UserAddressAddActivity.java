/*
 * Shows a form for adding a delivery address. The region comes from BaseRegionClassListActivity as
 * comma-joined ids and names. A save button added to the top bar checks the form and posts it on a
 * background thread. On success the screen returns RESULT_OK so the caller can reload its list.
 * The fields are protected so UserAddressEditActivity can reuse the same form and region state.
 */
package com.albetia.lovebook.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LogUtil;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.util.UserPrefs;

public class UserAddressAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * This is the top bar's "more" view, not a view from this layout. That is why onClick matches
	 * it by the id hh_tv_top_more.
	 */
	protected TextView saveButton;
	protected TextView tvAddressSelect;
	protected EditText detailAddress;
	protected EditText consignee;
	protected EditText telephone;
	protected EditText postalCode;
	protected TextView defaultCheck;

	/**
	 * Both arrays stay null until a region is picked. submitAddress treats null or empty as no
	 * region chosen.
	 */
	protected String[] areaIds = null;
	protected String[] areaNames = null;
	/**
	 * Toggled by tapping the default row and sent with the address.
	 */
	protected boolean isDefault = false;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_user_address_add, null);

		tvAddressSelect = (TextView) getViewByID(view, R.id.tv_address_select);
		detailAddress = (EditText) getViewByID(view, R.id.et_address_detail);
		consignee = (EditText) getViewByID(view, R.id.et_address_add_user);
		telephone = (EditText) getViewByID(view, R.id.et_address_add_phone);
		postalCode = (EditText) getViewByID(view, R.id.et_address_add_code);
		defaultCheck = (TextView) getViewByID(view, R.id.tv_address_default);

		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.address_add);
		DefaultTopViewManager dtm = (DefaultTopViewManager) getTopManager().getTopViewManager();
		// 8 dp converted to pixels for the save button's padding on all sides.
		int padding = DensityUtils.dip2px(getPageContext(), 8.0F);
		saveButton = dtm.getMoreView();
		saveButton.setText(R.string.save);
		saveButton.setTextSize(14);
		saveButton.setPadding(padding, padding, padding, padding);
		saveButton.setTextColor(getResources().getColor(R.color.main_base_color));
	}

	@Override
	public void initListeners() {
		saveButton.setOnClickListener(this);
		tvAddressSelect.setOnClickListener(this);
		defaultCheck.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK result is handled, whatever the request code. A non-null intent is
		// expected in that case.
		if (resultCode == RESULT_OK) {
			String areaId = data.getStringExtra("type_id");
			String areaName = data.getStringExtra("type_name");
			if (!TextUtils.isEmpty(areaId) && !TextUtils.isEmpty(areaName)) {
				// For example, ids "1,2,3" become a three-element array. Names "A,B,C" are shown
				// joined without separators as "ABC".
				areaIds = areaId.split(",");
				areaNames = areaName.split(",");
				tvAddressSelect.setText(areaName.replace(",", ""));
				LogUtil.log("dev", "areaCode =" + areaIds.length);
			}
		}
	}

	/** 提交添加操作 **/
	private void submitAddress() {
		// Validation runs in order: consignee, phone present, phone format, region, detail. The
		// first failure shows a toast and returns before any network call.
		final String consigneeName = consignee.getText().toString().trim();
		if (TextUtils.isEmpty(consigneeName)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_address_add_user);
			return;
		}
		final String phone = telephone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_address_add_phone);
			return;
		}
		if (!DateUtils.isPhoneNumber(phone)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.tel_not_Mobile);
			return;
		}
		if (null == areaIds || areaIds.length == 0) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.please_select_area);
			return;
		}
		final String detail = detailAddress.getText().toString().trim();
		if (TextUtils.isEmpty(detail)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_address_detail);
			return;
		}
		final String userId = UserPrefs.getString(getPageContext(), "user_id");
		// This dialog stays up until processHandlerMsg dismisses it when the result arrives.
		ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.save_ing);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Only the area id array is sent for the region. The names are used for display
				// only.
				String result = LoveBookApi.addAddress(isDefault, phone, detail, areaIds, consigneeName, userId);
				int code = JsonUtils.parseCode(result);
				Message message = getNewHandlerMessage();
				message.what = 0;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.tv_address_select:// 省级选择
			// Request code 1. onActivityResult reads "type_id" and "type_name" from the result.
			startActivityForResult(new Intent(getPageContext(), BaseRegionClassListActivity.class), 1);
			break;
		case R.id.hh_tv_top_more:// 保存
			submitAddress();
			break;
		case R.id.tv_address_default:
			// Flips the default flag. The right-hand icon shows choose_yes when the flag is set
			// and click_yes when it is not.
			isDefault = !isDefault;
			defaultCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					isDefault ? R.drawable.choose_yes : R.drawable.click_yes, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			case 100:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.add_su);
				// RESULT_OK tells the launching list screen to reload.
				setResult(RESULT_OK);
				finish();
				break;
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.add_fa);
				break;
			}
			break;

		default:
			break;
		}
	}
}
