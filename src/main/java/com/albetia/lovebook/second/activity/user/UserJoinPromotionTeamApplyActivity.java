/*
 * Runs the application form for joining the promotion team, as either a love-angel (VIP) applicant
 * or a parent applicant, chosen by the "is_be_Vip" intent extra. onPageLoad starts a background
 * thread that fetches the earlier application and option lists into model and posts
 * GET_APPLY_INFO. processHandlerMsg then calls setApplyInfo, which fills the form and builds the
 * industry and gift adapters. Clicks open the address list, region picker, QR scanner or image
 * picker, and onActivityResult and onImageSelectFinish write their results back into views and
 * fields. submit validates the form and posts to the server on another thread; the reply opens
 * payment or shows a hint before the screen closes.
 */
package com.albetia.lovebook.second.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DateUtils;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.ModelUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity3;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.DiaryApi;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.StoreApi;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.util.MessageUtils;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.adapter.user.UserJoinPromotionTeamGiftAdapter;
import com.albetia.lovebook.second.adapter.user.UserStroeChangeIndustryAdapter;
import com.albetia.lovebook.second.model.user.UserJoinPromotionApplyModel;
import com.albetia.lovebook.second.model.user.UserStroeChangeIndustryModel;
import com.albetia.lovebook.ui.BaseRegionClassListActivity;
import com.albetia.lovebook.ui.WjhPayVipActivity;
import com.albetia.lovebook.ui.model.UserAddressListModel;
import com.albetia.lovebook.ui.model.WjhBeVipModel;
import com.albetia.lovebook.view.HorizontalListView;
import com.albetia.lovebook.zxing.CaptureActivity;

import java.util.ArrayList;

/**
 * 加入推广团  申请界面
 */
public class UserJoinPromotionTeamApplyActivity extends BaseActivity3 implements View.OnClickListener, 
 AdapterView.OnItemClickListener {

	/**
	 * GET_APPLY_INFO and APPLY_JOIN_TEAM are Message.what values for processHandlerMsg, while
	 * GET_REGION_DATA and CHOOSE_ADDRESS are startActivityForResult request codes checked in
	 * onActivityResult.
	 */
	private static final int GET_APPLY_INFO = 0;//获取申请提交信息
	private static final int APPLY_JOIN_TEAM = 2;//申请
	private static final int GET_REGION_DATA = 1;//获取地区信息
	private static final int CHOOSE_ADDRESS = 3;//选择地址

	/**
	 * Scanner request code; it differs from 1 and 3, so onActivityResult can tell scanner results
	 * apart.
	 */
	private static final int REQUEST_CODE_SCAN = 0x0004;
	
	private UserStroeChangeIndustryAdapter industryAdapter;
	
	private UserJoinPromotionTeamGiftAdapter giftAdapter;
	
	private LinearLayout industryLayout, addressLayout, licenseLayout;
	
	private TextView contactNameTextView, contactTelTextView, contactAddressTextView, addressTextView, payTextView, chooseAddressTextView;
	
	private HorizontalListView industryListView;
	
	private ImageView licenseImageView, imageView, couponScanImageView;
	
	private HHAtMostGridView gridView;
	
	private EditText nameEditText, telEditText, addressDetailsEditText, couponCodeEditText;
	
	/**
	 * Assigned on the worker thread in getApplyInfo and read on the main thread once
	 * GET_APPLY_INFO arrives; the gift, industry and submit paths dereference it.
	 */
	private UserJoinPromotionApplyModel model;
	
	/**
	 * Read once in initOnCreate; it selects the title, the hidden sections, the info endpoint,
	 * applyType "1" or "2" and payFrom "2" or "3".
	 */
	private boolean isBeVip;
	
	/**
	 * Empty until an image is picked; submit then accepts the id_photo of an earlier application
	 * instead.
	 */
	private String licensePath = "";
	
	/**
	 * Comes from the region picker's comma-split type_id or from the stored application; null
	 * means no region yet, and submit rejects it.
	 */
	private String[] areaCode;
	
	/**
	 * Starts as the first gift in setApplyInfo and is replaced on each gift click; it is sent with
	 * the application.
	 */
	private String giftId;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker leaves the form unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case GET_REGION_DATA:
					String typeId = data.getStringExtra("type_id");
					String typeName = data.getStringExtra("type_name");
					if (!TextUtils.isEmpty(typeId) && !TextUtils.isEmpty(typeName)) {
						// A type_id of "a,b,c" becomes a three-element array; the commas are
						// dropped from the name, so "X,Y" displays as "XY".
						areaCode = typeId.split(",");
						addressTextView.setText(typeName.replace(",", ""));
					}
					break;
				case CHOOSE_ADDRESS:
					// 选择地址返回
					UserAddressListModel addressModel = (UserAddressListModel) data.getSerializableExtra("model");
					// Swaps the choose prompt for the filled address card; these views are only
					// displayed, and submit reads the edit texts and areaCode instead.
					chooseAddressTextView.setVisibility(View.GONE);
					addressLayout.setVisibility(View.VISIBLE);
					contactNameTextView.setText(String.format(getString(R.string.address_user_name), addressModel.getConsignee()));
					contactTelTextView.setText(addressModel.getTelphone());
					contactAddressTextView.setText(String.format(getString(R.string.format_address_info), 
							addressModel.getProvince_name() + addressModel.getCity_name() + addressModel.getDistrict_name() + addressModel.getAddress()));
					break;

					case REQUEST_CODE_SCAN:
						//扫描返回
						if (data != null) {
							String couponScan = data.getStringExtra("coupon_scan");
							couponCodeEditText.setText(couponScan);
						}
						break;



			}
		}
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> imagePathList) {
		// Only the first returned path is kept, and it is shown in place of the upload
		// placeholder.
		licensePath = imagePathList.get(0);
		HHImageUtils.getInstance(StoragePaths.saveImagePath).loadImage(R.drawable.bla_upload_img, licensePath, licenseImageView);
	}

	@Override
	public void onClick(View v) {
		// intent stays null for pay and license clicks, so only the navigation cases reach
		// startActivityForResult, each with its own request code.
		Intent intent = null;
		int requestCode = -1;
		switch (v.getId()) {
			case R.id.tv_sujptai_choose_address:
			case R.id.ll_sujptai_address:
				intent = new Intent(getPageContext(), UserAddressListActivity.class);
				intent.putExtra("choose_address", true);
				intent.putExtra("type", "0");
				intent.putExtra("key_id","0");
				requestCode = CHOOSE_ADDRESS;
				break;
			case R.id.tv_sujptai_address:
				intent = new Intent(getPageContext(), BaseRegionClassListActivity.class);
				// 获取地区数据
				requestCode = GET_REGION_DATA;
				break;
			case R.id.tv_sujptai_pay:
				// 提交支付
				submit();
				break;
			case R.id.img_sujptai_license:
				// 上传执照
				getImage(1);
				break;
			case R.id.img_sujptai_coupon:
				//扫描商品兑换券
				intent = new Intent(getPageContext(), CaptureActivity.class);
				requestCode = REQUEST_CODE_SCAN;
				break;
		}
		if (intent != null) {
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The industry list and the gift grid share this listener; any parent other than the
		// industry list is treated as the gift grid.
		switch (parent.getId()) {
		case R.id.hlv_sujptai:
			// 行业
			industryItemClick(position);
			break;
		default:
			// 礼品
			giftId = model.getGift_list().get(position).getGift_id();
			for (int i = 0; i < model.getGift_list().size(); i++) {
				if (i == position) {
					model.getGift_list().get(i).setIsChooseIgnore("1");
				} else {
					model.getGift_list().get(i).setIsChooseIgnore("0");
				}
			}
			giftAdapter.notifyDataSetChanged();
			// Banner is screen width minus 20dp, at a 5:2 ratio; on a 1080 px screen at density 3
			// that is 1080 − 60 = 1020 wide and 1020 × 2 / 5 = 408 high.
			int width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 20);
			int height = width * 2/5;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			imageView.setLayoutParams(params);
			WorkPageUtils.showRectImage(R.drawable.default_img_5_2, 
					model.getGift_list().get(position).getBig_img(),
					imageView, width, height);
			break;
		}
	}

	@Override
	public void initListeners() {
		industryListView.setOnItemClickListener(this);
		gridView.setOnItemClickListener(this);
		chooseAddressTextView.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		addressTextView.setOnClickListener(this);
		payTextView.setOnClickListener(this);
		licenseImageView.setOnClickListener(this);
        couponScanImageView.setOnClickListener(this);
	}

	@Override
	public boolean initOnCreate() {
		isBeVip = getIntent().getBooleanExtra("is_be_Vip", false);
		int title = isBeVip ? R.string.bla_be_love_angle : R.string.bla_be_parent;
		setPageTitle(title);
		return false;
	}

	@Override
	public void initValues() {
		// VIP applicants see neither the industry row nor the license row, matching submit, which
		// sends industry "0" and skips the license check for them.
		if (isBeVip) {
			industryLayout.setVisibility(View.GONE);
		} else {
			industryLayout.setVisibility(View.VISIBLE);
		}
		licenseLayout.setVisibility(isBeVip ? View.GONE : View.VISIBLE);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_activity_user_join_promotion_team_apply, null);
		industryLayout = (LinearLayout) getViewByID(view, R.id.ll_sujptai_industry);
		industryListView = (HorizontalListView) getViewByID(view, R.id.hlv_sujptai);
		imageView = (ImageView) getViewByID(view, R.id.img_sujptai_set);
		gridView = (HHAtMostGridView) getViewByID(view, R.id.gv_sujptai_set);
		chooseAddressTextView = (TextView) getViewByID(view, R.id.tv_sujptai_choose_address);
		addressLayout = (LinearLayout) getViewByID(view, R.id.ll_sujptai_address);
		contactNameTextView = (TextView) getViewByID(view, R.id.tv_sujptai_contact);
		contactTelTextView = (TextView) getViewByID(view, R.id.tv_sujptai_tel);
		contactAddressTextView = (TextView) getViewByID(view, R.id.tv_sujptai_contact_address);
		nameEditText = (EditText) getViewByID(view, R.id.et_sujptai_name);
		telEditText = (EditText) getViewByID(view, R.id.et_sujptai_tel);
		addressTextView = (TextView) getViewByID(view, R.id.tv_sujptai_address);
		addressDetailsEditText = (EditText) getViewByID(view, R.id.et_sujptai_address_details);
		licenseLayout = (LinearLayout) getViewByID(view, R.id.ll_sujptai_license);
		licenseImageView = (ImageView) getViewByID(view, R.id.img_sujptai_license);
		couponCodeEditText = (EditText) getViewByID(view, R.id.et_sujptai_coupon);
		couponScanImageView = (ImageView) getViewByID(view, R.id.img_sujptai_coupon);
		payTextView = (TextView) getViewByID(view, R.id.tv_sujptai_pay);
		return view;
	}

	@Override
	public void onPageLoad() {
		getApplyInfo();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Closes the persistent dialog opened by submit, and any other dialog, before each message
		// is handled.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case GET_APPLY_INFO:
			// arg1 carries the server code: -1 means the request failed, 100 means the form is
			// filled, and anything else shows the no-data state.
			switch (msg.arg1) {
			case -1:
				changeLoadState(LoadState.FAILED);
				break;
			case 100:
				changeLoadState(LoadState.SUCCESS);
				setApplyInfo();
				break;
			default:
				changeLoadState(LoadState.NODATA);
				break;
			}
			break;
		case APPLY_JOIN_TEAM:
			// Bundle built in submit. A price above zero (unparseable counts as 0) opens payment
			// with the order number, amount and discount; otherwise the server hint is toasted.
			// Either way, this screen finishes.
			Bundle data = (Bundle) msg.obj;
			String price = data.getString("price");
			String discount_amount=data.getString("discount_amount");
			if (NumberUtils.parseDouble(price, 0) > 0) {
				String applicationSn = data.getString("application_sn");
				Intent intent = new Intent(getPageContext(), WjhPayVipActivity.class);
				intent.putExtra("payFrom", isBeVip ? "2" : "3");
				intent.putExtra("orderSn", applicationSn);
				intent.putExtra("money", price);
				intent.putExtra("discount_amount",discount_amount);
				startActivity(intent);
			} else {
				String hint = data.getString("hint");
				ToastDialogUtils.getInstance().showToast(getPageContext(), hint);
			}
			finish();
			break;
		case 100:
			// General result message: arg1 -1 shows the network-error string; otherwise msg.obj is
			// shown as text.
			if (msg.arg1 == -1) {
				/*函数用于显示提示对话框信息*/
				ToastDialogUtils.getInstance().showToastRes(

		    getPageContext(), R.string.hh_net_error);}
			else{

				ToastDialogUtils.getInstance().showToast(getPageContext(), (String) msg.obj);}		break;
		}
	}

	/**
	 * 行业选项被点击
	 */
	private void industryItemClick(int position) {
		// Same single-selection rule as the gifts; submit later takes the item flagged "1".
		for (int i = 0; i < model.getIndustry_list().size(); i++) {
			if (i == position) {
				model.getIndustry_list().get(i).setIsChooseIgnore("1");
			} else {
				model.getIndustry_list().get(i).setIsChooseIgnore("0");
			}
		}
		industryAdapter.notifyDataSetChanged();
	}
	/**
	 * 对页面进行赋值
	 */
	private void setApplyInfo() {
		// Re-selects the industry saved in an earlier application by matching its id; if nothing
		// matches, no industry is selected.
		if (model.getApplication_info() != null && !TextUtils.isEmpty(model.getApplication_info().getIndustry_id())) {
			String industryId = model.getApplication_info().getIndustry_id();
			// 有选择过的行业
			for (int i = 0; i < model.getIndustry_list().size(); i++) {
				UserStroeChangeIndustryModel changeModel = model.getIndustry_list().get(i);
				if (industryId.equals(changeModel.getIndustry_id())) {
					changeModel.setIsChooseIgnore("1");
				}
			}
		}
		industryAdapter = new UserStroeChangeIndustryAdapter(getPageContext(), model.getIndustry_list());
		industryListView.setAdapter(industryAdapter);
		int width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 20);
		int height = width * 2/5;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		imageView.setLayoutParams(params);
		// The first gift is preselected, so giftId is set even without a click; this needs a
		// non-empty gift list.
		model.getGift_list().get(0).setIsChooseIgnore("1");
		giftId = model.getGift_list().get(0).getGift_id();

		WorkPageUtils.showRectImage(R.drawable.default_img_5_2, model.getGift_list().get(0).getBig_img(), imageView, width, height);
		giftAdapter = new UserJoinPromotionTeamGiftAdapter(getPageContext(), model.getGift_list());
		gridView.setAdapter(giftAdapter);
		
		if (model.getApplication_info() != null) {
			WjhBeVipModel beVipModel = model.getApplication_info();
			nameEditText.setText(beVipModel.getTrue_name());
			telEditText.setText(beVipModel.getUser_tel());
			addressTextView.setText(beVipModel.getProvince_name() + beVipModel.getCity_name() + beVipModel.getDistrict_name());
			// Builds the area array as "0" followed by the province, city and district ids, so a
			// stored application passes submit's area check without picking a region again.
			areaCode = new String[]{"0", beVipModel.getProvince_id(), beVipModel.getCity_id(), beVipModel.getDistrict_id()};
			addressDetailsEditText.setText(beVipModel.getAddress_detail());
			// The stored license photo is loaded only for parent applicants, whose license row is
			// visible.
			if (!isBeVip) {
				HHImageUtils.getInstance(StoragePaths.saveImagePath).loadImage(R.drawable.bla_upload_img, beVipModel.getId_photo(), licenseImageView);
			}
		}
	}

	private void submit(){
		String chooseIndustryId;
		// VIP applications carry industry "0"; the others must have an item flagged "1", or submit
		// stops with a prompt.
		if (isBeVip) {
			chooseIndustryId = "0";
		} else {
			chooseIndustryId = "";
			// Takes the last flagged item; the click handlers keep at most one flagged.
			for (int i = 0; i < model.getIndustry_list().size(); i++) {
				if ("1".equals(model.getIndustry_list().get(i).getIsChooseIgnore())) {
					chooseIndustryId = model.getIndustry_list().get(i).getIndustry_id();
				}
			}
			if (TextUtils.isEmpty(chooseIndustryId)) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.bla_choose_industry);
				return;
			}
		}

		final String userId = UserPrefs.getUserId(getPageContext());
		final String trueName = nameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(trueName)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.bla_input_name);
			return;
		}
		final String userTel = telEditText.getText().toString().trim();
		if (TextUtils.isEmpty(userTel)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.bla_input_tel);
			return;
		} else {
			// A non-empty phone number must also pass DateUtils.isTelephone.
			if (!DateUtils.isTelephone(userTel)) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.tel_format_error);
				return;
			}
		}
		if (areaCode == null || areaCode.length == 0) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.bla_input_address);
			return;
		}
		final String detailsAddress = addressDetailsEditText.getText().toString().trim();
		if (TextUtils.isEmpty(detailsAddress)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.input_address_detail);
			return;
		}
		final String applyType;
		if (isBeVip) {
			applyType = "1";
		} else {
			applyType = "2";
			// Parent applicants need either a newly picked image or an id_photo from the earlier
			// application; in the latter case licensePath is sent empty.
			if (TextUtils.isEmpty(licensePath)) {
				if (model == null || model.getApplication_info() == null || TextUtils.isEmpty(model.getApplication_info().getId_photo())) {
					ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.bla_upload_img);
					return;
				}
			}
		}

		final String couponCode = couponCodeEditText.getText().toString().trim();

		// Stays up until processHandlerMsg dismisses it when the thread's message arrives.
		ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.dealing);
		// Copied into a final local so the anonymous Runnable can capture it.
		final String industryId = chooseIndustryId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; licensePath, areaCode and giftId are read from the
				// fields when the call runs.
				String result = DiaryApi.addSecondApplication(userId, applyType, trueName, userTel, detailsAddress, 
						licensePath, areaCode, giftId, industryId,couponCode);
				int code = JsonUtils.parseCode(result);
				String hint = JsonUtils.parseMessage(result);
				// Code 100 packs the hint and the nested result fields into a Bundle for
				// APPLY_JOIN_TEAM; other codes go through MessageUtils with the code and hint.
				if (code == 100) {
					String applicationSn =  JsonUtils.parseNestedField(result, "result" , "application_sn");
					String price =  JsonUtils.parseNestedField(result, "result" , "price");
					String discount_amount =  JsonUtils.parseNestedField(result, "result", "discount_amount");
					Bundle data = new Bundle();
					data.putString("hint", hint);
					data.putString("application_sn", applicationSn);
					data.putString("price", price);
					data.putString("discount_amount", discount_amount);

					Message msg = getNewHandlerMessage();
					msg.what = APPLY_JOIN_TEAM;
					msg.obj = data;
					sendHandlerMessage(msg);
				} else {
					MessageUtils.sendNetResult(getHandler(), code, hint);
				}
			}
		}).start();
	}

	/**
	 * 获取申请信息
	 */
	private void getApplyInfo() {
		final String userId = UserPrefs.getUserId(getPageContext());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				// VIP applicants load their VIP application info, and parents load the partner
				// application info from the store API.
				if (isBeVip) {
					// 申请爱心天使
					result = DiaryApi.getVipApplicationInfo(userId);
				} else {
					// 申请宝妈
					result = StoreApi.getPartnerApplicationInfoSecond(userId);
				}
				int code = JsonUtils.parseCode(result);
				// Parsed whatever the code is; processHandlerMsg uses it only when arg1 is 100.
				model = ModelUtils.getModel(UserJoinPromotionApplyModel.class, result);
				Message msg = getNewHandlerMessage();
				msg.what = GET_APPLY_INFO;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}
}
