/*
 * Withdrawal form: onPageLoad calls loadAccount, which fetches the balance, a tip text and the
 * default payout account into accountModel and posts message 13. processHandlerMsg turns that code
 * into the load state, and initValues fills the views from accountModel. accountId holds the
 * payout account, set from the default account or from the MyAccountListActivity result under
 * request 10086. submitWithdraw checks the amount and account and posts message 12, and code 100
 * opens MyIncomeActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.albetia.lovebook;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseLoadActivity;
import com.albetia.hhbaseutils.view.roundimageview.RoundedImageView;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.ui.model.DefaultAccountModel;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;

/**
 * 提现页面
 */
public class WithDrawalsActivity extends BaseLoadActivity implements View.OnClickListener {
	private TextView balanceView, tipView, chooseView, sureView, accountNameView, accountNumView;
	private EditText amountInput;
	private RoundedImageView headImage;
	private LinearLayout accountLayout;
	/**
	 * Empty means no payout account is chosen, and submitWithdraw then refuses with a toast.
	 */
	private String accountId = "";
	private DefaultAccountModel accountModel;

	private void submitWithdraw() {
		final String amount = amountInput.getText().toString().trim();
		if (TextUtils.isEmpty(amount)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.tixian_amount);
			return;
		}
		int amountInt = NumberUtils.parseInt(amount, 1);
		// The amount must be at least 100 and a whole multiple of 100: 300 passes, 250 fails since
		// 250 % 100 is 50, and 0 fails the first test.
		if (amountInt < 100 || amountInt % 100 != 0) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.amount_error);
			return;
		}
		if (TextUtils.isEmpty(accountId)) {
			ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_account);
			return;
		}
		ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userId = UserPrefs.getUserId(getPageContext());
				// The trimmed text, not the parsed integer, is what the server receives.
				String result = UserApi.addWithdrawalsApply(userId, amount, accountId);
				// Fully qualified because the imported JsonUtils is the hhbaseutils one, used for
				// getModel.
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(result);
				Message message = getNewHandlerMessage();
				message.what=12;
				message.arg1=code;
				sendHandlerMessage(message);
			}
		}).start();
	}

	private void loadAccount() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String content = UserApi.getUserFeesAndDefault(UserPrefs.getUserId(getPageContext()));
				// Stored on the worker thread before message 13 is posted, so the model is in
				// place when that message is handled.
				accountModel = JsonUtils.getModel("code","result", DefaultAccountModel.class, content, true);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(content);
				Message message = getNewHandlerMessage();
				message.what = 13;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}).start();
	}


	@Override
	public void initListeners() {
		chooseView.setOnClickListener(this);
		sureView.setOnClickListener(this);
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.title_tixian);
		return false;
	}

	@Override
	public void initValues() {
		balanceView.setText(accountModel.getBalance());
		tipView.setText(accountModel.getContent());
		// When the default account has no id, the account row is hidden and accountId keeps its
		// previous value.
		if (TextUtils.isEmpty(accountModel.getAccount_info().getUser_account_id())) {
			accountLayout.setVisibility(View.GONE);
		} else {
			accountLayout.setVisibility(View.VISIBLE);
			accountId=accountModel.getAccount_info().getUser_account_id();
			if(accountModel.getAccount_info().getAccount_type().equals("1")){
				//支付宝
				headImage.setImageResource(R.drawable.alipay);
			}else {
				//微信
				headImage.setImageResource(R.drawable.weixin);
			}
			// The shown number is the R.string.account label followed directly by the account_no
			// value.
			accountNumView.setText(getString(R.string.account)+accountModel.getAccount_info().getAccount_no());
			accountNameView.setText(accountModel.getAccount_info().getCard_holder_name());
		}
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_withdrawals, null);
		balanceView = getViewByID(view, R.id.tv_tixian_can_balance);
		tipView = getViewByID(view, R.id.tv_tixian_tip);
		amountInput = getViewByID(view, R.id.et_tixian_amount);
		chooseView = getViewByID(view, R.id.tv_tixian_choose);
		sureView = getViewByID(view, R.id.tv_tixian_sure);
		accountLayout = getViewByID(view, R.id.ll_tixian_account);
		headImage = getViewByID(view, R.id.img_tixian_head);
		accountNameView = getViewByID(view, R.id.tv_tixian_account_name);
		accountNumView = getViewByID(view, R.id.tv_tixian_account_num);
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10086 matches the request code used when opening MyAccountListActivity in onClick.
		if(resultCode==RESULT_OK&&requestCode==10086){
			String type=data.getStringExtra("type");
			// accountId is replaced even when the returned id is empty, but the row is only
			// updated for a non-empty id; a "type" of "1" shows the alipay icon and any other
			// value the weixin icon.
			accountId=data.getStringExtra("account_id");
			if(!TextUtils.isEmpty(accountId)){
				accountLayout.setVisibility(View.VISIBLE);
				accountNumView.setText(getString(R.string.account)+data.getStringExtra("account"));
				accountNameView.setText(data.getStringExtra("name"));
				if(type.equals("1")){
					headImage.setImageResource(R.drawable.alipay);
				}else {
					headImage.setImageResource(R.drawable.weixin);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tixian_choose:
			startActivityForResult(new Intent(getPageContext(), MyAccountListActivity.class),10086);
			break;
		case R.id.tv_tixian_sure:
			submitWithdraw();
			break;
		}
	}

	@Override
	public void onPageLoad() {
		loadAccount();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Closes the dialog shown by submitWithdraw, whichever message arrives.
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
			case 12:
				switch (msg.arg1) {
					case 100:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.tixian_su);
						Intent intent = new Intent();
						intent.setClass(getPageContext(), MyIncomeActivity.class);
						// If MyIncomeActivity is already in the task, CLEAR_TOP removes the
						// activities above it, this one included; this activity does not call
						// finish itself.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);

						break;
					case 105:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.account_not_have);
						break;
					case 106:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.amount_error);
						break;
					case 104:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.amount_not);
						break;
					case 103:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.tixian_amount_error);
						break;
					case -1:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
						break;
					default:
						ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.deal_fa);
						break;
				}
				break;

			case 13:
				// Any code other than 100 fails the page load; the listed codes fall through to
				// that same branch.
				switch (msg.arg1) {
					case -1:// 网络错误
					case 101:
					case 102:
					case 103:
					default:
						changeLoadState(LoadState.FAILED);
						break;
					case 100: // 查询成功
						changeLoadState(LoadState.SUCCESS);
						break;
				}
				break;
		}
	}
}
