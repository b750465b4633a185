/*
 * Collects a written reason and sends a report on one object, whose id, owner id and report type
 * arrive as intent extras. Tapping the right-hand item of the top bar checks the trimmed reason
 * and sends it on a worker thread. processHandlerMsg then shows the result and closes the page on
 * success.
 */
package com.albetia.lovebook.second.activity.community;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.JsonUtils;
import com.albetia.lovebook.api.TopicApi;
import com.albetia.lovebook.util.MessageUtils;

/**
 * 帖子举报页
 */
public class UserInfoTopicListReportActivity extends BaseActivity implements View.OnClickListener {

	private String user_id;// 被操作的用户id
	private String key_id;// 对象的id(帖子id)
	private String type;// 举报类型
	private EditText reasonEditText;
	private static final int TOPIC_REPORT = 1;// 举报帖子

	@Override
	public View initView() {
		setPageTitle(R.string.us_topiclist_report);
		View view = View.inflate(getPageContext(), R.layout.second_activity_user_topiclist_report, null);
		reasonEditText = getViewByID(view, R.id.et_userinfo_topiclist_report_reason);
		return view;
	}

	@Override
	public void initListeners() {
		reasonEditText.setOnClickListener(this);
	}

	@Override
	public void initValues() {
		// The extras are read once here and reused by topicReport.
		user_id = getIntent().getStringExtra("user_id");
		key_id = getIntent().getStringExtra("key_id");
		type = getIntent().getStringExtra("type");
		DefaultTopViewManager top = (DefaultTopViewManager) getTopManager().getTopViewManager();
		// The top bar's right-hand text becomes the confirm button, but its enclosing layout, not
		// the text, receives the click.
		TextView sureTextView = top.getMoreView();
		sureTextView.setText(R.string.sure);
		sureTextView.setTextSize(14f);
		sureTextView.setTextColor(getResources().getColor(R.color.main_base_color));
		top.getMoreLayout().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
			// A reason that is empty after trimming, such as only spaces, is refused with a toast,
			// and no request is sent.
			if (!"".equals(reasonEditText.getText().toString().trim())) {
				topicReport();
			} else {
				ToastDialogUtils.getInstance().showToast(getPageContext(), "原因不能为空");
			}
			break;
		}
	}

	/**
	 * 举报
	 */
	private void topicReport() {
		new Thread() {
			public void run() {
				String json = TopicApi.addTopicReport(type, user_id, key_id, reasonEditText.getText().toString().trim());
				int code = JsonUtils.parseCode(json);
				// Only code 100 posts TOPIC_REPORT, which shows a toast and finishes the page;
				// other codes post a failure result.
				if (code == 100) {
					MessageUtils.sendResult(getHandler(), TOPIC_REPORT, code, JsonUtils.parseMessage(json));
				} else {
					MessageUtils.sendNetResult(getHandler(), code, JsonUtils.parseMessage(json));
				}
			};
		}.start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case TOPIC_REPORT:
			ToastDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			finish();
			break;
		case 100:// 请求失败提示
			// An arg1 of -1 picks the network-error string; other failures show the server
			// message.
			if (msg.arg1 == -1) {
				ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
			} else {
				ToastDialogUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			}
			break;

		}
	}

}
