/*
 * Shows a saved work page by page without editing: the WorkInfoModel passed under "model" carries
 * position_info JSON, which is parsed into a page list and handed to a ViewPager adapter. There
 * are no click listeners and no other state, and handler messages only close the shared loading
 * dialog.
 */
package com.albetia.lovebook.second.activity.creative;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.second.adapter.creative.CreativeBusinessWorkPreviewAdapter;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;

import java.util.List;

/**
 * 创意作品---作品的预览界面
 */
public class CreativeBusinessWorkPreviewActivity extends BaseActivity {
    private ViewPager vp;

    private List<ModulePageInfoModel> list;
    private CreativeBusinessWorkPreviewAdapter adapter;
    @Override
    public void initListeners() {

    }

    @Override
    public void initValues() {
        // This screen expects a WorkInfoModel under "model", while the other creative screens pass
        // a PrintTypeDetailsModel under the same key.
        WorkInfoModel model =  (WorkInfoModel) getIntent().getSerializableExtra("model");
        list = ModuleInfoUtils.jsonToList(model.getPosition_info());
        adapter=new CreativeBusinessWorkPreviewAdapter(getPageContext(), list);
        vp.setAdapter(adapter);
    }

    @Override
    public View initView() {
        View view=View.inflate(getPageContext(), R.layout.second_creative_business_activity_business_preview_work, null);
        vp = (ViewPager) getViewByID(view, R.id.vp_scbbpw);
        return view;
    }

    @Override
    public void processHandlerMsg(Message msg) {
        ToastDialogUtils.getInstance().dismissDialog();
    }


}
