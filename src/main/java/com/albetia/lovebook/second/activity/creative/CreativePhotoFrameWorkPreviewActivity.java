/*
 * Shows a read-only preview of a photo-frame work. The pages parsed from the model's position_info
 * JSON are shown in a view pager through the same adapter the editing screen uses. The left and
 * right arrows step one page at a time, and the label shows the current page's name. Nothing here
 * edits or saves the work.
 */
package com.albetia.lovebook.second.activity.creative;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.second.adapter.creative.CreativePhotoFrameWorkAdapter;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.albetia.lovebook.view.NoScrollViewPager;

import java.util.List;

/**
 * 【定制】创建照片框作品预览页
 *
 */
public class CreativePhotoFrameWorkPreviewActivity extends BaseActivity implements View.OnClickListener {

    private ImageView leftImageView, rightImageView;
    private TextView pageNameTextView;
    private NoScrollViewPager vp;
    private WorkInfoModel model;
    //适配数据的集合
    private List<ModulePageInfoModel> list;
    //适配器
    private CreativePhotoFrameWorkAdapter adapter;

    @Override
    public void initListeners() {
        leftImageView.setOnClickListener(this);
        rightImageView.setOnClickListener(this);
    }

    @Override
    public void initValues() {
        setPageTitle(R.string.cpfwp_preview);
        // Expects a WorkInfoModel under the "model" extra and at least one parsed page, since the
        // first page's name is read at once.
        model = (WorkInfoModel) getIntent().getSerializableExtra("model");
        list = ModuleInfoUtils.jsonToList(model.getPosition_info());
        adapter = new CreativePhotoFrameWorkAdapter(getPageContext(), list);
        vp.setAdapter(adapter);
        pageNameTextView.setText(list.get(0).getPage_name());
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_creative_activity_photo_frame_work_preview, null);
        vp = (NoScrollViewPager) getViewByID(view, R.id.vp_scpfwp);
        leftImageView = (ImageView) getViewByID(view, R.id.img_scpfwp_left);
        rightImageView = (ImageView) getViewByID(view, R.id.img_scpfwp_right);
        pageNameTextView = (TextView) getViewByID(view, R.id.tv_scpfwp_page_name);
        return view;
    }

    @Override
    public void onClick(View v) {
        int posi;
        switch (v.getId()) {
            case R.id.img_scpfwp_left:
                // The left arrow at page 0 and the right arrow at the last page only show a toast;
                // otherwise the pager moves by one and the label follows. For example, with three
                // pages, the right arrow moves from index 1 to index 2, and the next tap only
                // toasts.
                if (vp.getCurrentItem() == 0) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dweio_start_page);
                } else {
                    posi = vp.getCurrentItem() - 1;
                    vp.setCurrentItem(posi);
                    pageNameTextView.setText(list.get(posi).getPage_name());
                }
                break;
            case R.id.img_scpfwp_right:
                if (vp.getCurrentItem() == list.size() - 1) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dweio_end_page);
                } else {
                    posi = vp.getCurrentItem() + 1;
                    vp.setCurrentItem(posi);
                    pageNameTextView.setText(list.get(posi).getPage_name());
                }
                break;
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // No message is handled beyond closing the shared toast dialog.
        ToastDialogUtils.getInstance().dismissDialog();
    }
}
