/*
 * Shows a read-only grid preview of a saved calendar work. initOnCreate reads the work model from
 * the intent and titles the page with its name; onPageLoad then parses the model's position_info
 * into pages on a worker thread and hands them to processHandlerMsg, which builds the preview
 * adapter.
 */
package com.albetia.lovebook.second.activity.creative;

import android.os.Message;
import android.view.View;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.second.adapter.creative.CreativeCalendarWorkPreviewAdapter;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;

import java.util.List;

public class CreativeCalendarWorkPreviewActivity extends BaseActivity2 {
	private static final int MSG_WHAT_GET_DATE_LIST = 0;
	private HHAtMostGridView gridView;
	private WorkInfoModel model;
	private List<ModulePageInfoModel> list;
	private CreativeCalendarWorkPreviewAdapter adapter;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_creative_calendar_activity_work_list_preview, null);
		gridView = (HHAtMostGridView) getViewByID(view, R.id.gv_sccwlp);
		return view;
	}

	@Override
	public void initValues() {
	}

	@Override
	public void initListeners() {
	}

	@Override
	public boolean initOnCreate() {
		// Reads the model that the loader thread below relies on.
		model = (WorkInfoModel) getIntent().getSerializableExtra("model");
		setPageTitle(model.getWork_name());
		return false;
	}

	@Override
	public void onPageLoad() {
		getDateList();
	}

	private void getDateList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取预览图数据
				list = ModuleInfoUtils.jsonToList(model.getPosition_info());
				// Signals processHandlerMsg to show the parsed pages.
				sendHandlerMessage(MSG_WHAT_GET_DATE_LIST);

			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case MSG_WHAT_GET_DATE_LIST:
			changeLoadState(LoadState.SUCCESS);
			adapter = new CreativeCalendarWorkPreviewAdapter(getPageContext(), list);
			gridView.setAdapter(adapter);
			break;
		}

	}
}
