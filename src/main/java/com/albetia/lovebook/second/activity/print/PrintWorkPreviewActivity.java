/*
 * Shows a read-only preview of a work's pages. The work arrives as the serializable intent extra
 * "model", and ModuleInfoUtils turns its position-info JSON into a list of page models that backs
 * the list adapter. initValues relies on initView having already found listView. The handler only
 * dismisses the shared toast dialog.
 */
package com.albetia.lovebook.second.activity.print;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.second.adapter.print.PrintWorkPreviewAdapter;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;

import java.util.List;

/**
 * Printer production and overall preview page
 */
public class PrintWorkPreviewActivity extends BaseActivity {
	private ListView listView;
	private WorkInfoModel model;
	private List<ModulePageInfoModel> pageList;
	private PrintWorkPreviewAdapter adapter;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.second_print_work_activity_work_preview, null);
		listView = getViewByID(view, R.id.lv_spwwp);
		return view;
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initValues() {
		setPageTitle(R.string.pwp_print_work_preview);
		// Precondition: the launching intent must carry a WorkInfoModel under "model", or the next
		// line dereferences null.
		model = (WorkInfoModel) getIntent().getSerializableExtra("model");
		pageList = ModuleInfoUtils.jsonToList(model.getPosition_info());
		adapter = new PrintWorkPreviewAdapter(getPageContext(), pageList);
		listView.setAdapter(adapter);
	}


	@Override
	public void processHandlerMsg(Message msg) {
		ToastDialogUtils.getInstance().dismissDialog();

	}
}
