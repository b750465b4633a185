/*
 * Reuses the add-address form to edit an address that arrives as the serialized "model" extra. The
 * form is prefilled from that model, and saving calls editAddressInfo instead of addAddress. The
 * result is posted with `what` 2 and handled after the parent's handler runs.
 */
package com.albetia.lovebook.ui;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.ui.model.UserAddressListModel;

public class UserAddressEditActivity extends UserAddressAddActivity {
	private UserAddressListModel addressModel;

	/**
	 * Copies the model into the form and into the inherited isDefault and area arrays. The arrays
	 * get four entries, a fixed first entry followed by province, city and district. This lets
	 * submitAddress's non-empty check pass without opening the picker again.
	 */
	private void fillForm() {
		tvAddressSelect.setText(
				addressModel.getProvince_name() + addressModel.getCity_name() + addressModel.getDistrict_name());
		detailAddress.setText(addressModel.getAddress());
		consignee.setText(addressModel.getConsignee());
		telephone.setText(addressModel.getTelphone());
		int drawable = R.drawable.click_yes;
		// Treats only the string "1" as default, and expects getIs_default to be non-null.
		if (addressModel.getIs_default().equals("1")) {
			drawable = R.drawable.choose_yes;
		}
		defaultCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
		isDefault = addressModel.getIs_default().equals("1");
		areaIds = new String[] { "country_no_need", addressModel.getProvince_id(), addressModel.getCity_id(),
				addressModel.getDistrict_id() };
		areaNames = new String[] { "country_no_need", addressModel.getProvince_name(), addressModel.getCity_name(),
				addressModel.getDistrict_name() };
	}

	@Override
	public void initValues() {
		// super runs first so the save button exists. This also replaces the parent's add title.
		super.initValues();
		setPageTitle(R.string.edit_address);
		// Without a model the form is left empty.
		addressModel = (UserAddressListModel) getIntent().getSerializableExtra("model");
		if (null != addressModel) {
			fillForm();
		}

	}

	@Override
	public void initListeners() {
		super.initListeners();
		// Replaces the listener the parent set. The parent's onClick calls its own private
		// submitAddress, which this class cannot override, so this listener is what routes saving
		// to the edit request.
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				submitAddress();
			}
		});
	}

	/**
	 * Same checks in the same order as the add form. It does not override the parent's private
	 * method.
	 */
	protected void submitAddress() {
		final String consigneeName = consignee.getText().toString().trim();
		if (TextUtils.isEmpty(consigneeName)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_address_add_user);
			return;
		}
		final String telephoneText = telephone.getText().toString().trim();
		if (TextUtils.isEmpty(telephoneText)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_address_add_phone);
			return;
		}
		if (!DateUtils.isPhoneNumber(telephoneText)) {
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
		
		ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.edit_ing);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Unlike the add form, the user id is read on the background thread.
				final String userId = UserPrefs.getString(getPageContext(), "user_id");
				String result = LoveBookApi.editAddressInfo(addressModel.getId(), isDefault, areaIds, detail,
						telephoneText, consigneeName, userId);
				int code = JsonUtils.parseCode(result);
				Message message = getNewHandlerMessage();
				// Value 2 keeps this result out of the parent's case 0 branch.
				message.what = 2;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		// The parent handler runs first and dismisses the dialog again. Its switch matches nothing
		// for `what` 2.
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case 2:
			switch (msg.arg1) {
			case 100:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.edit_su);
				setResult(RESULT_OK);
				finish();
				break;
			case -1:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.hh_net_error);
				break;
			default:
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.edit_fa);
				break;
			}
			break;

		default:
			break;
		}
	}

}
