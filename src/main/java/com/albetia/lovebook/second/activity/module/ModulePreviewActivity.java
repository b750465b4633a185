/*
 * Loads the preview pages of one product template, given by the "product_template_id" extra, and
 * shows them in a vertical list. onPageLoad fetches and parses the pages on a new thread and
 * stores them in the list field. It then posts the response code through the activity's handler.
 * processHandlerMsg reads that code on the handler side and sets the load state, building the
 * adapter only on success.
 */
package com.albetia.lovebook.second.activity.module;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.ui.BaseActivity2;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.DiaryApi;
import com.albetia.lovebook.second.adapter.diary.DiaryModulePreviewVerticalAdapter;
import com.albetia.lovebook.second.model.diary.DiaryModulePreviewModel;

import java.util.List;

/**
 * 正式书预览页面
 */
public class ModulePreviewActivity extends BaseActivity2 {

	/**
	 * Tag for the message that carries the preview response code in arg1.
	 */
	private static final int MSG_WHAT_GET_PREVIEW_LIST = 0x00;
	private ListView listView;
	private DiaryModulePreviewVerticalAdapter adapter;
	private List<DiaryModulePreviewModel> list;

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.mp_theme_book_preview);
		return false;
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initValues() {

	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_activity_diary_module_preview_vertical, null);
		listView = (ListView) getViewByID(view, R.id.gv_sdmpv);
		return view;
	}

	@Override
	public void onPageLoad() {
		getDiaryModulePreviewList();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();
		switch (msg.what) {
		case MSG_WHAT_GET_PREVIEW_LIST:
			int code = msg.arg1;
			// Code 100 shows the list, -1 and 100001 count as failures, and any other code counts
			// as no data.
			LoadState state = LoadState.FAILED;
			switch (code) {
			case 100:
				state = LoadState.SUCCESS;
				changeLoadState(state);
				// The adapter is built only here, so the list stays empty until a load returns
				// code 100.
				adapter = new DiaryModulePreviewVerticalAdapter(getPageContext(), list);
				listView.setAdapter(adapter);
				return;
			case -1:
				state = LoadState.FAILED;
				break;
			case 100001:
				state = LoadState.FAILED;
				break;
			default:
				state = LoadState.NODATA;
				break;
			}
			changeLoadState(state);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取正式书预览页面
	 */
	private void getDiaryModulePreviewList() {
		final String id = getIntent().getStringExtra("product_template_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = DiaryApi.getProductPreviewList(id);
				// list is set before the message is sent, so the handler reads a list that has
				// already been filled.
				list = JsonUtils.getModelList("code", "result", DiaryModulePreviewModel.class, result, true);
				int code = com.albetia.lovebook.api.JsonUtils.parseCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = MSG_WHAT_GET_PREVIEW_LIST;
				// Only the response code travels in the message; the data itself goes through the
				// list field.
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}

		}).start();
	}

}
