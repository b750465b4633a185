/*
 * Lets the user edit and then save a photo-frame work whose pages come from the model's
 * position_info JSON and are shown one per page in a view pager. Tapping a page item sends the
 * page list, a library of image URLs and the page index to an image editor, and the edited list
 * and library come back through onActivityResult. Printing first asks for confirmation. A worker
 * thread then renders every page to a PNG, writes the JSON and cover back into the model and
 * inserts or updates it in local storage, while a second thread ticks a percentage dialog. Both
 * threads end in handler messages that processHandlerMsg switches on; the last one opens the
 * shopping cart and closes this screen.
 */
package com.albetia.lovebook.second.activity.creative;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.util.PageRenderer;
import com.albetia.lovebook.second.activity.diary.DiaryWorkEditImgOneActivity;
import com.albetia.lovebook.second.activity.user.UserShopCarActivity;
import com.albetia.lovebook.second.adapter.creative.CreativePhotoFrameWorkAdapter;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.view.NoScrollViewPager;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.util.WorkPageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 【定制】创建照片框作品页面
 *
 */
public class CreativePhotoFrameWorkActivity extends BaseActivity implements View.OnClickListener, AdapterItemClickListener {

    /**
     * Header and navigation controls found in initView; initListeners attaches this activity as
     * their click listener, so initView must have run first.
     */
    private TextView backTextView, previewTextView, workNameTextView, printTextView, pageNameTextView;
    private NoScrollViewPager vp;
    private ImageView leftImageView, rightImageView;
    //适配器
    private CreativePhotoFrameWorkAdapter adapter;
    //集合
    private List<ModulePageInfoModel> list;
    //图片库
    private List<String> imgLibraryList = new ArrayList<>();
    /**
     * Request code for the image editor; onActivityResult reads a result only when it carries this
     * code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_EDIT_WORK = 0;
    /**
     * Work being edited, read from the "model" extra; its position_info, work_name, is_show and
     * cover image are rewritten before saving.
     */
    private WorkInfoModel model;
    //打印的加载框
    private Dialog progressDialog;
    //进度条加载
    private ProgressBar downProgressBar;
    private TextView progressTextView;
    //当前进度百分比
    private int currentOrder = 1;
    //改变进度Handler
    private static final int MSG_WHAT_GET_PROGRESS = 1;
    /**
     * Sent once after the work has been stored; processHandlerMsg then closes the dialog and
     * leaves for the shopping cart.
     */
    private static final int MSG_WHAT_PRINT = 0;

    @Override
    public void initListeners() {
        backTextView.setOnClickListener(this);
        previewTextView.setOnClickListener(this);
        workNameTextView.setOnClickListener(this);
        printTextView.setOnClickListener(this);
        leftImageView.setOnClickListener(this);
        rightImageView.setOnClickListener(this);
    }

    @Override
    public void initValues() {
        // Empties the base top bar; this screen's back, preview, name and print controls come from
        // its own layout instead.
        getBaseTopLayout().removeAllViews();
        model = (WorkInfoModel) getIntent().getSerializableExtra("model");
        // Page list used for navigation, editing and rendering; at least one page is assumed,
        // since get(0) below reads the first page name at once.
        list = ModuleInfoUtils.jsonToList(model.getPosition_info());
        adapter = new CreativePhotoFrameWorkAdapter(getPageContext(), list);
        vp.setAdapter(adapter);
        pageNameTextView.setText(list.get(0).getPage_name());
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_creative_activity_photo_frame_work, null);
        backTextView = (TextView) getViewByID(view, R.id.tv_scpfw_back);
        previewTextView = (TextView) getViewByID(view, R.id.tv_scpfw_preview);
        workNameTextView = (TextView) getViewByID(view, R.id.tv_scpfw_work_name);
        printTextView = (TextView) getViewByID(view, R.id.tv_scpfw_print);
        vp = (NoScrollViewPager) getViewByID(view, R.id.vp_scpfw);
        leftImageView = (ImageView) getViewByID(view, R.id.img_scpfw_left);
        rightImageView = (ImageView) getViewByID(view, R.id.img_scpfw_right);
        pageNameTextView = (TextView) getViewByID(view, R.id.tv_scpfw_page_name);
        return view;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //编辑图片成功回调
        if (resultCode == RESULT_OK && REQUEST_CODE_EDIT_WORK == requestCode) {
            // A leading empty entry is dropped, e.g. ["", "a.png", "b.png"] becomes ["a.png",
            // "b.png"]; only index 0 is checked. A null or empty result leaves the current library
            // unchanged.
            List<String> list1 = (List<String>) data.getSerializableExtra("library_list");
            if (null != list1 && list1.size() != 0) {
                if (TextUtils.isEmpty(list1.get(0))) {
                    list1.remove(0);
                }
                imgLibraryList.clear();
                imgLibraryList.addAll(list1);
            }
            // When the editor returns a page list, its pages replace the current ones in place and
            // the adapter is told to redraw.
            List<ModulePageInfoModel> tempList = (List<ModulePageInfoModel>) data.getSerializableExtra("list");
            if (null != tempList) {
                list.clear();
                list.addAll(tempList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int posi;
        switch (v.getId()) {
            case R.id.tv_scpfw_back:
                finish();
                break;
            case R.id.tv_scpfw_preview:
                // The preview screen receives only the product id, not the edited pages.
                Intent intent = new Intent(getPageContext(), CreativePhotoFramePreviewActivity.class);
                intent.putExtra("product_id", model.getProduct_id());
                startActivity(intent);
                break;
            case R.id.tv_scpfw_work_name:
                showEditNameDialog();
                break;
            case R.id.tv_scpfw_print:
                // Only the first listener starts rendering and saving; the second just closes the
                // confirmation.
                DialogHelper.showWideCaptureTipDialog(getPageContext(),
                        getString(R.string.pwil_print_hint), new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View rightView) {
                                dialog.dismiss();
                                //生成效果图后保存作品
                                getEffectImge();
                            }
                        }, new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View rightView) {
                                dialog.dismiss();
                            }
                        }, true);
                break;
            case R.id.img_scpfw_left:
                // Left arrow on the first page only shows a start-of-pages toast; otherwise it
                // steps back one page and updates the page-name label to match. The right arrow
                // mirrors this at list.size() - 1.
                if (vp.getCurrentItem() == 0) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.dweio_start_page);
                } else {
                    posi = vp.getCurrentItem() - 1;
                    vp.setCurrentItem(posi);
                    pageNameTextView.setText(list.get(posi).getPage_name());
                }
                break;
            case R.id.img_scpfw_right:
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

    /**
     * 显示修改名字的对话框
     */
    private void showEditNameDialog() {
        // 创建自定义对话框
        final Dialog dialog = new Dialog(getPageContext(), R.style.albetia_dialog);
        // 填充对话框的布局
        View inflate = View.inflate(getPageContext(), R.layout.dialog_wjh_creat_work_edit_name, null);
        // 将布局设置给Dialog
        dialog.setContentView(inflate);
        //获取对话框所在的窗体
        Window dialogWindow = dialog.getWindow();
        //获得窗体的属性
        android.view.WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        // Dialog is three fifths of the screen width in integer math, e.g. 1080 px gives 648 px.
        attributes.width = ScreenUtils.getScreenWidth(getPageContext()) * 3 / 5;
        //将属性设置给窗体
        dialogWindow.setAttributes(attributes);
        dialog.show();
        final EditText edit_content = (EditText) getViewByID(inflate, R.id.et_dcwen_content);
        TextView tv_sure = (TextView) getViewByID(inflate, R.id.tv_dcwen_sure);
        TextView tv_cancel = (TextView) getViewByID(inflate, R.id.tv_dcwen_cancel);
        //设置默认值
        edit_content.setText(workNameTextView.getText().toString().trim());
        // Places the cursor after the prefilled trimmed name.
        edit_content.setSelection(edit_content.getText().toString().trim().length());
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener            () {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The trimmed text goes to both the label and the model; an empty name is accepted
                // here and replaced by the default work name when saving.
                String trim = edit_content.getText().toString().trim();
                workNameTextView.setText(trim);
                model.setWork_name(trim);
            }
        });
    }

    @Override
    public void adapterViewClick(int postion, View view) {
        //图片库为空时先收集所有页面已有的图片
        if (imgLibraryList.size() == 0) {
            // Collects every non-empty img_url of every page, page by page and slot by slot; pages
            // with a null or empty img_position are skipped, and duplicates are kept. This runs
            // only while the library is empty, so a library returned by the editor is not rebuilt.
            for (int i = 0; i < list.size(); i++) {
                if (null == list.get(i).getImg_position() || list.get(i).getImg_position().size() == 0) {
                    continue;
                }
                for (int j = 0; j < list.get(i).getImg_position().size(); j++) {
                    if (!TextUtils.isEmpty(list.get(i).getImg_position().get(j).getImg_url())) {
                        imgLibraryList.add(list.get(i).getImg_position().get(j).getImg_url());
                    }
                }
            }
        }
        // Hands the editor the full page list, the library, the tapped position and the model; the
        // result arrives in onActivityResult under REQUEST_CODE_EDIT_WORK.
        Intent intent = new Intent(getPageContext(), DiaryWorkEditImgOneActivity.class);
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("libray_list", (Serializable) imgLibraryList);
        intent.putExtra("posi", postion);
        intent.putExtra("model", model);
        startActivityForResult(intent, REQUEST_CODE_EDIT_WORK);
    }


    /**
     * 生成每页的效果图并保存作品
     */
    private void getEffectImge() {
        // Shows the progress dialog, reset to 1%, before either thread starts.
        showProgressDialog();
        currentOrder = 1;
        //刷新进度条
        final Thread progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Ticks every 3000 ms until interrupted. Each tick raises the shown percentage by
                // one, so 99% is reached after 98 ticks, about 294 seconds, however long the real
                // work takes.
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(3000);
                        sendHandlerMessage(MSG_WHAT_GET_PROGRESS);
                    } catch (InterruptedException e) {
                        // An interrupt during sleep ends the ticker; the save thread sends that
                        // interrupt when it is done.
                        return;
                    }
                }
            }
        });
        progressThread.start();
        //后台执行，截图
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Renders each page off the main thread and writes it as a PNG named by the
                // current millisecond; a page whose bitmap is null keeps its previous effect_img.
                for (int i = 0; i < list.size(); i++) {
                    Bitmap bitmap = PageRenderer.renderCoverPage(list.get(i));
                    String path = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
                    if (null != bitmap) {
                        WorkPageUtils.saveBitmapToFile(getPageContext(), bitmap, path);
                        list.get(i).setEffect_img(path);
                    }
                }
                // Writes the pages, which now carry their effect image paths, back into the model
                // as JSON so the stored work holds them.
                String json = ModuleInfoUtils.listToJson(list);
                model.setPosition_info(json);
                if (TextUtils.isEmpty(model.getWork_name())) {
                    model.setWork_name(getString(R.string.my_work));
                }
                model.setIs_show("1");
                // The first page's effect image becomes the cover, so the cover depends on page 0
                // having a rendered image.
                model.setProduct_cover_img(list.get(0).getEffect_img());
                // An empty id means the work has not been stored yet, so it is inserted; otherwise
                // the stored record is updated.
                if (TextUtils.isEmpty(model.getId())) {
                    LocalDataManager.getInstance(getPageContext()).insertWorkNew(model);
                } else {
                    LocalDataManager.getInstance(getPageContext()).updateWorkNew(model);
                }
                // Stops the ticker, then posts MSG_WHAT_PRINT so the finishing steps run in
                // processHandlerMsg.
                progressThread.interrupt();
                sendHandlerMessage(MSG_WHAT_PRINT);
            }
        }).start();
    }


    /**
     * 处理消息
     *
     * @param msg
     */
    @Override
    public void processHandlerMsg(Message msg) {
        // Every message first dismisses the shared toast dialog.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case MSG_WHAT_PRINT:
                // Drops the dialog reference after closing it, so a later showProgressDialog
                // builds a fresh dialog.
                currentOrder = 1;
                progressDialog.dismiss();
                progressDialog = null;
                startActivity(new Intent(getPageContext(), UserShopCarActivity.class));
                CreativePhotoFrameWorkActivity.this.finish();
                break;
            case MSG_WHAT_GET_PROGRESS:
                // The counter keeps growing past 99, but the bar and text stop at 99% until the
                // print message arrives.
                currentOrder++;
                if (currentOrder <= 99) {
                    downProgressBar.setProgress(currentOrder);
                    progressTextView.setText(currentOrder + "%");
                }
                break;
        }
    }


    /**
     * 显示加载对话框
     */
    private void showProgressDialog() {
        //先取消已经有的
        if (progressDialog != null && progressDialog.isShowing()) {
            // Hides a dialog that is still showing before reusing it.
            progressDialog.dismiss();
        }
        // Builds the dialog and caches its progress views only once; later calls reuse them.
        if (progressDialog == null) {
            progressDialog = new Dialog(getPageContext(), R.style.hh_dialog_style);
            View view = View.inflate(getPageContext(), R.layout.pb_downing_progress, null);
            downProgressBar = (ProgressBar) getViewByID(view, R.id.pb_dp_progress);
            progressTextView = (TextView) getViewByID(view, R.id.tv_dp_progress);
            TextView totalTextView = (TextView) getViewByID(view, R.id.tv_dp_order);
            TextView hintTextView = (TextView) getViewByID(view, R.id.tv_dp_hint);
            progressDialog.setContentView(view);
            WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
            // Width is (screen width - 30 dp) * 3 / 5; e.g. 1080 px with 30 dp at 90 px gives
            // (1080 - 90) * 3 / 5 = 594 px.
            lp.width = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30)) * 3 / 5;
            progressDialog.getWindow().setAttributes(lp);
            totalTextView.setVisibility(View.GONE);
            hintTextView.setText(R.string.dealing);
        }
        // Each call restarts the display at 1%, whether the dialog is new or reused.
        currentOrder = 1;
        downProgressBar.setProgress(currentOrder);
        progressTextView.setText(currentOrder + "%");
        progressDialog.show();
        // Touches outside cannot close the dialog while the work runs.
        progressDialog.setCanceledOnTouchOutside(false);
    }


}
