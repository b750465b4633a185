/*
 * Shows the tracking entries for the number passed as the "logistics_number" extra. onPageLoad
 * starts a thread that fetches the list, parses model only on code 100 and posts
 * MSG_WHAT_GET_LOGISTICS_INFO. processHandlerMsg sets the load state and binds the list, and the
 * copy button puts the number on the clipboard.
 */
package com.albetia.lovebook.second.activity.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ModelUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.LoveBookApi;
import com.albetia.lovebook.second.model.user.UserLogisticsModel;
import com.albetia.lovebook.ui.adapter.LogisticsListAdapter;

/**
 * 物流详情
 */
public class UserLogisticsListActivity extends BaseActivity2 implements View.OnClickListener {

	private static final int MSG_WHAT_GET_LOGISTICS_INFO = 0;

	private TextView logisticsNoTextView, companyNameTextView, copyTextView;

	private ListView listView;

	private UserLogisticsModel model;

	@Override
	public void initListeners() {
		copyTextView.setOnClickListener(this);
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.ull_logistics_info);
		return false;
	}

	@Override
	public void initValues() {
		// Fills the number and company into string-resource templates, reading both from model.
		String logistics = String.format(getString(R.string.ull_format_logistics_no), model.getLogistics_number());
		logisticsNoTextView.setText(logistics);
		String company = String.format(getString(R.string.ull_format_company), model.getCompany_name());
		companyNameTextView.setText(company);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_user_activity_logistics_list, null);
		logisticsNoTextView = (TextView) getViewByID(view, R.id.tv_sull_logistics_no);
		companyNameTextView = (TextView) getViewByID(view, R.id.tv_sull_company_name);
		copyTextView = (TextView) getViewByID(view, R.id.tv_sull_copy);
		listView = (ListView) getViewByID(view, R.id.lv_sull);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sull_copy:
			// 复制物流单号
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// After setting the clip, hasPrimaryClip decides between the success and failure
			// toasts.
			cmb.setPrimaryClip(ClipData.newPlainText(null, model.getLogistics_number()));
			if (cmb.hasPrimaryClip()) {
				ClipData cd = cmb.getPrimaryClip();
				ClipData.Item item = cd.getItemAt(0);
				item.getText();
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.ull_copy_su);
			} else {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.ull_copy_fa);
			}
			break;
		}
	}

	@Override
	public void onPageLoad() {
		getLogisticsInfo();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case MSG_WHAT_GET_LOGISTICS_INFO:
			// arg1 is the server code: 100 binds the list, -1 and 100001 show the failed state,
			// and any other code shows no data.
			switch (msg.arg1) {
			case -1:
				changeLoadState(LoadState.FAILED);
				break;
			case 100:
				changeLoadState(LoadState.SUCCESS);
				LogisticsListAdapter adapter = new LogisticsListAdapter(getPageContext(), model.getLogistics_list());
				listView.setAdapter(adapter);
				break;
			case 100001:
				changeLoadState(LoadState.FAILED);
				break;
			default:
				changeLoadState(LoadState.NODATA);
				break;
			}
			break;
		}
	}

	/**
	 * 获取物流信息
	 */
	private void getLogisticsInfo() {
		final String sn = getIntent().getStringExtra("logistics_number");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = LoveBookApi.getLogisticsList(sn);
				int code = JsonUtils.parseCode(result);
				if (code == 100) {
					// model is replaced only on success, so any other code leaves it as it was.
					model = ModelUtils.getModel(UserLogisticsModel.class, result);
				}
				Message msg = getNewHandlerMessage();
				msg.what = MSG_WHAT_GET_LOGISTICS_INFO;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}
}
