/*
 * Shows the pages of a work in a grid, lets the user edit single pages and rename the work, then
 * renders and stores every page. The WorkInfoModel from the intent supplies position_info, which
 * is parsed into the page list the adapter shows. Item clicks pass that list to
 * DiaryWorkEditImgOneActivity, and its result replaces the list in place. Saving, started from the
 * print button or the back prompt, runs getEffectImge: a ticker thread and a render thread report
 * through the handler to processHandlerMsg. That method drives the progress dialog and, once the
 * work is stored locally, leaves the screen.
 */
package com.albetia.lovebook.second.activity.diary;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.second.activity.user.UserShopCarActivity;
import com.albetia.lovebook.second.adapter.diary.DiaryWorkListAdapter;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.util.PageRenderer;
import com.albetia.lovebook.util.WorkPageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图册制作
 */
public class DiaryWorkListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private HHAtMostGridView      gridView;//绘制完成的
    private LinearLayout    guideLayout; //编辑图片的箭头提示
    private ImageView       backImageView;
    private TextView        priceTextView; //价格说明
    private TextView        workNameTextView;//作品名称
    private TextView        printTextView;// 保存至图册
    private WorkInfoModel   model;// 作品信息

    private Dialog          progressDialog;
    private ProgressBar     downProgressBar;//进度条
    private TextView        progressTextView;
    /**
     * Simulated percentage shown in the dialog: reset to 1 when a save starts and raised by one on
     * each ticker message.
     */
    private int             currentOrder=1;//进度，1-99

   private DiaryWorkListAdapter adapter;

    /**
     * Built from the pages' image URLs on the first item click, or replaced by the library the
     * edit screen returns.
     */
    private List<String>                  imgLibraryList = new ArrayList<>();//记录图片库中图片的list
    /**
     * Page models parsed from the work's position_info; the adapter, the edit screen and the save
     * pass all work on this one object.
     */
    private List<ModulePageInfoModel> list;

    /**
     * Handler what-codes. REQUEST_CODE_EDIT_WORK is an activity request code on a separate path,
     * so sharing the value 0 with MSG_WHAT_PRINT does not clash.
     */
    private static final int MSG_WHAT_PRINT = 0;
    private static final int GET_PROGRESS = 4;
    private static final int REQUEST_CODE_EDIT_WORK = 0;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void initListeners() {
        guideLayout.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        workNameTextView.setOnClickListener(this);// 修改作品名称
        printTextView.setOnClickListener(this);// 保存至图册
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void initValues() {
        // The base top bar is dropped because the layout carries its own back button, name and
        // print views.
        getBaseTopLayout().removeAllViews();// 移除默认标题栏，使用布局中的标题
        model = (WorkInfoModel) getIntent().getSerializableExtra("model");
        // Pages come only from the JSON in position_info, which the save pass later writes back.
        list = ModuleInfoUtils.jsonToList(model.getPosition_info());
        adapter = new DiaryWorkListAdapter(getPageContext(), list);
        gridView.setAdapter(adapter);


    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_diary_work_activity_work_list, null);
        guideLayout =  getViewByID(view, R.id.ll_sdwl_guide);
        backImageView =  getViewByID(view, R.id.img_sdwl_back);
        workNameTextView =  getViewByID(view, R.id.tv_sdwl_work_name);
        printTextView =  getViewByID(view, R.id.tv_sdwl_print);
        priceTextView =  getViewByID(view, R.id.tv_sdwl_price);
        gridView =  getViewByID(view, R.id.gv_sdwl);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this window is shown, which covers the long multi-page render
        // in getEffectImge.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sdwl_guide:// 隐藏引导提示
                guideLayout.setVisibility(View.GONE);
                break;
            case R.id.img_sdwl_back:// 返回
                onBackClick();
                break;
            case R.id.tv_sdwl_work_name:// 编辑作品名称
                showEditNameDialog();
                break;
            case R.id.tv_sdwl_print:// 保存至图册
                // Confirming the hint starts the full render-and-save pass; cancelling only closes
                // the dialog.
                DialogHelper.showWideCaptureTipDialog(getPageContext(), getString(R.string.pwil_print_hint), new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {//确定
                        dialog.dismiss();
                        getEffectImge();
                    }
                }, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {//取消
                        dialog.dismiss();
                    }
                }, true);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_EDIT_WORK://编辑图片
                    // The returned image library replaces the cached one, with an empty first
                    // entry dropped; a null or empty result keeps the old cache.
                    List<String> lList = (List<String>) data.getSerializableExtra("library_list");//图片库
                    if (lList != null && lList.size() != 0) {
                        if (TextUtils.isEmpty(lList.get(0))) {
                            lList.remove(0);
                        }
                        imgLibraryList.clear();
                        imgLibraryList.addAll(lList);
                    }
                    List<ModulePageInfoModel> lists = (List<ModulePageInfoModel>) data.getSerializableExtra("list");
                    if (lists != null) {
                        // Clearing and refilling keeps the same list object the adapter was built
                        // with, so notifyDataSetChanged redraws the edited pages.
                        list.clear();
                        list.addAll(lists);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }


    /**
     * 编辑名字
     */
    private void showEditNameDialog() {
        final Dialog dialog = new Dialog(getPageContext(), R.style.albetia_dialog);
        View view = View.inflate(getPageContext(), R.layout.dialog_wjh_creat_work_edit_name, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is 3/5 of the screen width, e.g. 648px on a 1080px screen.
        params.width = ScreenUtils.getScreenWidth(getPageContext()) * 3 / 5;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        final EditText contentEditText = getViewByID(view, R.id.et_dcwen_content);
        TextView cancelTextView = getViewByID(view, R.id.tv_dcwen_cancel);
        TextView sureTextView = getViewByID(view, R.id.tv_dcwen_sure);
        cancelTextView.setOnClickListener(new View.OnClickListener() {// 取消
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureTextView.setOnClickListener(new View.OnClickListener() {// 确定
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The trimmed text is applied even when empty; the save pass later replaces an
                // empty name with the default my_work string.
                String editContent = contentEditText.getText().toString().trim();
                workNameTextView.setText(editContent);
                model.setWork_name(editContent);// 更新作品名称
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//仅针对singleImage的编辑
        // Only pages whose is_edit is exactly the string "1" open the editor; any other value,
        // including null, shows a toast.
        if (!"1".equals(list.get(position).getIs_edit())) {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.img_can_not_edit);
            return;
        }
        // The library is built once: every non-empty img_url from every page, in page order and
        // then slot order, with duplicates kept. Pages with a null or empty img_position are
        // skipped.
        if(imgLibraryList.size()==0){
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getImg_position() == null || list.get(i).getImg_position().size() == 0) {
                    continue;
                }
                for (int j = 0; j < list.get(i).getImg_position().size(); j++) {
                    if (!TextUtils.isEmpty(list.get(i).getImg_position().get(j).getImg_url())) {
                        imgLibraryList.add(list.get(i).getImg_position().get(j).getImg_url());
                    }
                }
            }
        }
        Intent intent = new Intent(getPageContext(), DiaryWorkEditImgOneActivity.class);
        intent.putExtra("list", (Serializable) list);
        // The page list, the library, the clicked position and the work model go to the
        // single-page editor; its result returns as REQUEST_CODE_EDIT_WORK.
        intent.putExtra("libray_list", (Serializable) imgLibraryList);
        intent.putExtra("posi", position);
        intent.putExtra("model",model);
        startActivityForResult(intent, REQUEST_CODE_EDIT_WORK);
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }


    /**
     * 获取效果图
     */
    private void getEffectImge() {
        showProgressDialog();//转圈的转换view
        currentOrder = 1;
        //进度条的执行
        final Thread progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(3000);
                        sendHandlerMessage(GET_PROGRESS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        });
        progressThread.start();

        // Render thread: handles the pages in order, blocking on each download, then stores the
        // work and posts MSG_WHAT_PRINT.
        new Thread(new Runnable() {//下载背景图片与保存效果图
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {//********循环
                    /**背景图的下载获取**/
                    String bgUrl = list.get(i).getBackground_img();
                    // Only backgrounds starting with "http" are downloaded; others are used as
                    // local paths. A failed download is logged and the page keeps its URL.
                    if (bgUrl.startsWith("http")) {//网络图片，加载本地返回路径
                        try {//使用glide原生库下载
                            Log.i("dev","bgUrl=="+bgUrl);
                            FutureTarget<File> future = Glide.with(getPageContext())
                                    .load(bgUrl)
                                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                            // get() blocks this worker thread until the file is in Glide's disk
                            // cache, so pages download one at a time.
                            File file = future.get(); // This will block until the image is present on disk.
                            if (file != null) {// 保存背景图的本地路径
                                // The local path replaces the URL in the page model, so
                                // PageRenderer and the saved JSON both see a file path.
                                list.get(i).setBackground_img(file.getPath());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    /**效果图的获取**/
                    Bitmap bitmap = PageRenderer.renderPage(list.get(i));
                    final String filePath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
                    if (bitmap != null) {
                        WorkPageUtils.saveBitmapToFile(getPageContext(), bitmap, filePath);
                        list.get(i).setEffect_img(filePath);
                    }
                }//********循环

                // The pages, now holding local backgrounds and effect images, are serialised back
                // into the model before it is stored.
                String info = ModuleInfoUtils.listToJson(list);
                model.setPosition_info(info);// 更新模板Position_info
                if (TextUtils.isEmpty(model.getWork_name())) {
                    model.setWork_name(getString(R.string.my_work));// 设置作品名称
                }
                model.setIs_show("1");// 保存至图册
                // The first page's effect image becomes the cover.
                model.setProduct_cover_img(list.get(0).getEffect_img());// 保存第一页效果图

                // An empty id marks a work not yet stored locally, so it is inserted; otherwise
                // the stored row is updated.
                if (TextUtils.isEmpty(model.getId())) {//id为空，则插入作品到本地
                    LocalDataManager.getInstance(getPageContext()).insertWorkNew(model);
                } else {//id不为空,则更新作品到本地
                    LocalDataManager.getInstance(getPageContext()).updateWorkNew(model);
                }

                // Interrupting ends the ticker loop through its InterruptedException path before
                // the finish message is posted.
                progressThread.interrupt();
                sendHandlerMessage(MSG_WHAT_PRINT);
            }
        }).start();
    }


    /**
     * 返回执行方法，提示是否保存作品
     */
    private void onBackClick() {
        // Back, whether the key or the button, always prompts: confirming saves through
        // getEffectImge, cancelling closes without saving.
        DialogHelper.showWideCaptureTipDialog(getPageContext(), getString(R.string.sure_save_work), new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {//确定
                dialog.dismiss();
                getEffectImge();
            }
        }, new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {//取消
                dialog.dismiss();
                finish();
            }
        }, true);
    }


    /**
     * 显示进度条对话框
     */
    private void showProgressDialog() {
        // A dialog that is already showing is closed and shown again rather than stacked; its view
        // is built once and reused until processHandlerMsg drops it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(getPageContext(), R.style.hh_dialog_style);
            View view = View.inflate(getPageContext(), R.layout.pb_downing_progress, null);
            downProgressBar = (ProgressBar) getViewByID(view, R.id.pb_dp_progress);
            progressTextView = getViewByID(view, R.id.tv_dp_progress);
            TextView orderTextView = getViewByID(view, R.id.tv_dp_order);
            TextView hintTextView = getViewByID(view, R.id.tv_dp_hint);
            progressDialog.setContentView(view);
            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            // Width is 3/5 of the screen minus 30dp, e.g. (1080-90)*3/5 = 594px at density 3.
            params.width = (ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30)) * 3 / 5;
            progressDialog.getWindow().setAttributes(params);
            orderTextView.setVisibility(View.GONE);// 隐藏剩余单数
            hintTextView.setText(R.string.dealing);// 设置提示"正在处理"
        }
        currentOrder = 1;// 重新开始计数
        downProgressBar.setProgress(currentOrder);
        progressTextView.setText(currentOrder + "%");
        progressDialog.show();
        // Not cancelable, so the user cannot dismiss it while the render thread is still working.
        progressDialog.setCancelable(false);
    }


    @Override
    public void processHandlerMsg(Message msg) {
        // Closes the shared toast-utility dialog before either message is handled.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case MSG_WHAT_PRINT:// 保存图册
                currentOrder = 1;// 重新开始计数
                // The reference is cleared so the next showProgressDialog builds a fresh dialog.
                progressDialog.dismiss();
                progressDialog = null;
                Intent intent;
                // An arg1 of 1 goes to MainActivity; any other value goes to the shop car screen.
                if (msg.arg1 == 1) {
                    intent = new Intent(getPageContext(), MainActivity.class);
                } else {
                    intent = new Intent(getPageContext(), UserShopCarActivity.class);
                }
                startActivity(intent);
                finish();
                break;
            case GET_PROGRESS:// 进度
                currentOrder++;
                // Above 99 the bar is left as it is, so it never shows 100 before the save
                // finishes.
                if (currentOrder > 99) {
                    return;
                }
                downProgressBar.setProgress(currentOrder);
                progressTextView.setText(currentOrder + "%");
                break;
        }
    }
}
