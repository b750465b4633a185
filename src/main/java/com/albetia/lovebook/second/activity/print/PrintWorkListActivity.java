/*
 * Lists the pages of a print work, decoded from the model's position_info JSON, and lets the user
 * append pages from chosen photos, re-crop a page's photo with UCrop, and print. Printing deletes
 * the old rendered page images, renders each page to a new PNG on a worker thread, stores the work
 * in the local database and opens the shopping cart. pageList is shared by the UI thread and that
 * worker. isAdding blocks a second print run and also stops a separate thread that advances a
 * simulated progress bar every three seconds. Only the first image slot of a page is edited here.
 */
package com.albetia.lovebook.second.activity.print;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.second.activity.user.UserShopCarActivity;
import com.albetia.lovebook.second.adapter.print.PrintWorkImgListAdapter;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.albetia.lovebook.ui.listener.AdapterItemClickListener;
import com.albetia.lovebook.ui.listener.DialogClickListener;
import com.albetia.lovebook.util.DialogHelper;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.util.PageRenderer;
import com.albetia.lovebook.util.WorkPageUtils;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * 作品详情页面
 *
 */
public class PrintWorkListActivity extends BaseActivity implements View.OnClickListener, AdapterItemClickListener {

    /**
     * ADD_PRINT_WORK and GET_PROGRESS are handler message codes, while ADD_IMG is the activity
     * request code for the photo chooser.
     */
    private static final int ADD_PRINT_WORK = 1;
    private static final int ADD_IMG = 2;
    private static final int GET_PROGRESS = 3;
    private TextView backTextView;// 返回
    private TextView printTextView;// 打印
    private TextView addImgTextView;//添加图片
    private LinearLayout guideLayout;// 悬浮引导
    private ListView listView;//显示模板
    private PrintWorkImgListAdapter adapter;//适配器
    /**
     * Real width:height of the first page's first image slot, passed to the photo chooser as
     * "module_aspect".
     */
    private double aspect = 1;//宽高比
    /**
     * The first page; its size, and its first slot's geometry and title, are copied into every
     * page added from chosen photos.
     */
    private ModulePageInfoModel basePageModel;//基本页面模型
    /**
     * Pages decoded from position_info. The adapter shows this same list; it is mutated in place
     * and re-encoded to JSON when printing.
     */
    private List<ModulePageInfoModel> pageList;//页面列表
    private WorkInfoModel model;
    private Dialog progressDialog;//打印进度对话框
    private ProgressBar downProgressBar;//进度条
    private TextView progressTextView;//进度显示
    /**
     * Simulated percent shown in the progress dialog; it is reset to 1 at each print and raised by
     * one on each GET_PROGRESS tick.
     */
    private int currentOrder = 1;//当前的进度
    /**
     * Volatile because the progress thread polls it. It is set true when printing starts and
     * cleared only when the ADD_PRINT_WORK message is handled.
     */
    private volatile boolean isAdding = false;//标识信息正在添加中
    /**
     * Index of the page whose photo is being cropped, kept between editImg and the UCrop result.
     */
    private int clickPosi = -1;//点击的位置

    /**
     * 添加到打印的店店过程
     */
    private void addPrintWorkToDB() {
        //正在添加中，添加操作不做
        if (isAdding) {
            return;
        }
        // Setting the flag before the threads start keeps a second tap from launching another run,
        // and keeps the ticker loop alive.
        isAdding = true;
        showProgressDialog();//显示正在处理中的对话框
        currentOrder = 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts a tick every three seconds until the flag is cleared; 30 seconds of work
                // shows 1+10 = 11%.
                while (isAdding) {
                    try {
                        Thread.sleep(3000);
                        sendHandlerMessage(GET_PROGRESS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //将先前的图片先删除掉
                for (int i = 0; i < pageList.size(); i++) {
                    if (!TextUtils.isEmpty(pageList.get(i).getEffect_img())) {
                        File file = new File(pageList.get(i).getEffect_img());
                        if (file.exists()) {
                            file.delete();
                        }
                        pageList.get(i).setEffect_img("");
                    }
                }
                // Adds each successfully rendered page's "page" value, defaulting to 1 when it
                // does not parse. Pages "1" and "2", plus one page that renders null, give 3.
                int printPageNum = 0;
                for (int i = 0; i < pageList.size(); i++) {
                    Log.i("wu", "startTime0==" + System.currentTimeMillis());
                    Bitmap bitmap = PageRenderer.renderSingleImage(pageList.get(i));
                    String filePath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
                    if (bitmap != null) {
                        WorkPageUtils.saveBitmapToFile(getPageContext(), bitmap, filePath);
                        pageList.get(i).setEffect_img(filePath);
                        printPageNum = printPageNum + NumberUtils.parseInt(pageList.get(i).getPage(), 1);
                    }
                    Log.i("wu", "startTime0==" + System.currentTimeMillis());
                }
                // The updated list, now holding the new image paths, is saved back as
                // position_info. The first page's image becomes the cover, which is empty if that
                // page did not render.
                String newJsonData = ModuleInfoUtils.listToJson(pageList);
                model.setProduct_cover_img(pageList.get(0).getEffect_img());
                model.setPosition_info(newJsonData);
                model.setProduct_total_page(printPageNum + "");
                model.setIs_show("1");
                model.setProduct_template_id("0");//模版ID设置成0值
                // A work without an id is inserted as new; otherwise the existing row is updated.
                if (TextUtils.isEmpty(model.getId())) {
                    LocalDataManager.getInstance(getPageContext()).insertWorkNew(model);
                } else {
                    LocalDataManager.getInstance(getPageContext()).updateWorkNew(model);
                }
                // The result is reported through the handler, so that closing the dialog and
                // navigating happen on the UI thread.
                sendHandlerMessage(ADD_PRINT_WORK);
            }
        }).start();
    }

    @Override
    public void adapterViewClick(int posi, View view) {
        // Only taps on a page's image start a crop; posi is used directly as the pageList index.
        int id = view.getId();
        switch (id) {
            case R.id.img_sipwil:
                editImg(posi);
                break;
        }
    }

    private void editImg(int posi) {
        clickPosi = posi;
        float pageWidth = NumberUtils.parseFloat(pageList.get(posi).getWidth(), 1);
        float pageHeight = NumberUtils.parseFloat(pageList.get(posi).getHeight(), 1);
        float imgWidth = NumberUtils.parseFloat(pageList.get(posi).getImg_position().get(0).getWidth(), 1);
        float imgHeight = NumberUtils.parseFloat(pageList.get(posi).getImg_position().get(0).getHeight(), 1);
        // Slot width and height are percentages of the page, so x and y give the slot's real size;
        // missing values parse as 1. Example: a 1000x1500 page with an 80x60 slot gives x=800 and
        // y=900.
        float x = pageWidth * imgWidth * 0.01f;
        float y = pageHeight * imgHeight * 0.01f;
        String sourcePath = pageList.get(posi).getImg_position().get(0).getImg_url();
        // UCrop writes into this pre-created timestamped file; the result returns through
        // onActivityResult with UCrop.REQUEST_CROP.
        String desPath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
        File desFile = new File(desPath);
        if (!desFile.exists()) {//如果文件不存在，就创建一个文件
            try {
                desFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri soureceUri = Uri.fromFile(new File(sourcePath));
        Uri desUri = Uri.fromFile(new File(desPath));
        UCrop ucrop = UCrop.of(soureceUri, desUri);
        /**
         * 获取图片的大小，如果图片时横向的优先设置横向显示，否则设置竖向显示
         */
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, options);
        /**
         * 1.如果顺序时 x<y 且图片是竖向，设置y为x宽 用户可以调节x
         * 2.如果顺序时 x>y 且图片是横向，设置x为y宽 用户可以调节y
         */
        if ((x < y && options.outWidth < options.outHeight) || (x >= y && options.outWidth >= options.outHeight)) {
            ucrop = ucrop.withAspectRatio(x, y);
        } else {
            ucrop = ucrop.withAspectRatio(y, x);
        }
        // Output is lossless PNG, and the ratio stays locked because free-style cropping is off.
        UCrop.Options ucropOptions = new UCrop.Options();
        ucropOptions.setCompressionFormat(Bitmap.CompressFormat.PNG);
        ucropOptions.setCompressionQuality(100);
        ucropOptions.setHideBottomControls(false);
        ucropOptions.setFreeStyleCropEnabled(false);
        ucrop.withOptions(ucropOptions);
        ucrop.start(this);
    }

    /**
     * 显示打印提示 点击确定打印
     */
    private void showPrintDialog() {
        // Printing starts only from the confirm button; cancel just closes the tip.
        DialogHelper.showCaptureTipDialog(getPageContext(), getString(R.string.pwil_print_hint), new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
                addPrintWorkToDB();
            }
        }, new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * 显示打印进度数的对话框
     */
    private void showProgressDialog() {
        // The dialog is built once and then reused; the print-finish handler nulls it, so the next
        // run builds it fresh. Its width is the screen minus 30dp, and it cannot be cancelled
        // while printing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(getPageContext(), R.style.hh_dialog_style);
            View view = View.inflate(getPageContext(), R.layout.pb_downing_progress, null);
            downProgressBar = (ProgressBar) getViewByID(view, R.id.pb_dp_progress);
            progressTextView = (TextView) getViewByID(view, R.id.tv_dp_progress);
            TextView orderTextView = (TextView) getViewByID(view, R.id.tv_dp_order);
            TextView hintTextView = (TextView) getViewByID(view, R.id.tv_dp_hint);
            progressDialog.setContentView(view);
            WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
            layoutParams.width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 30);
            progressDialog.getWindow().setAttributes(layoutParams);
            orderTextView.setVisibility(View.GONE);
            hintTextView.setText(R.string.dealing);
        }
        // Each run starts the bar back at 1%, even when the dialog is reused.
        currentOrder = 1;
        downProgressBar.setProgress(currentOrder);
        progressTextView.setText(currentOrder + "%");
        progressDialog.show();
        progressDialog.setCancelable(false);
    }

    @Override
    public void initListeners() {
        backTextView.setOnClickListener(this);
        printTextView.setOnClickListener(this);
        addImgTextView.setOnClickListener(this);
        guideLayout.setOnClickListener(this);
    }

    @Override
    public void initValues() {
        getBaseTopLayout().removeAllViews();//将标题移除
        listView.addHeaderView(View.inflate(getPageContext(), R.layout.second_include_print_work_img_list_head, null));
        model = (WorkInfoModel) getIntent().getSerializableExtra("model");
        // The model extra must carry position_info with at least one page holding at least one
        // image slot, since the first page and its first slot are read directly.
        String jsonData = model.getPosition_info();
        pageList = ModuleInfoUtils.jsonToList(jsonData);
        basePageModel = pageList.get(0);
        double positionWidth = NumberUtils.parseDouble(pageList.get(0).getImg_position().get(0).getWidth(), 1);
        double pageWidth = NumberUtils.parseDouble(pageList.get(0).getWidth(), 1);
        double positionHeight = NumberUtils.parseDouble(pageList.get(0).getImg_position().get(0).getHeight(), 1);
        double pageHeight = NumberUtils.parseDouble(pageList.get(0).getHeight(), 1);
        // (slot width % × page width) / (slot height % × page height); a 1000x1500 page with an
        // 80x60 slot gives 80000/90000, about 0.89.
        aspect = (positionWidth * pageWidth) / (positionHeight * pageHeight);
        setPageTotalNum();
        adapter = new PrintWorkImgListAdapter(getPageContext(), pageList);
        listView.setAdapter(adapter);
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_activity_print_work_img_list, null);
        backTextView = (TextView) getViewByID(view, R.id.tv_spwil_back);
        printTextView = (TextView) getViewByID(view, R.id.tv_spwil_print);
        guideLayout = (LinearLayout) getViewByID(view, R.id.ll_spwil_guide);
        listView = (ListView) getViewByID(view, R.id.lv_spwil);
        addImgTextView = (TextView) getViewByID(view, R.id.tv_spwil_add_img);
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD_IMG:
                    // Each returned path becomes a new one-page entry appended at the end, with
                    // the first page's size and slot layout; the page title is then recomputed.
                    ArrayList<String> resultList = (ArrayList<String>) data.getSerializableExtra("list");
                    for (int i = 0; i < resultList.size(); i++) {
                        ModuleImgModel imgModel = new ModuleImgModel();
                        imgModel.setImg_url(resultList.get(i));
                        imgModel.setWidth(basePageModel.getImg_position().get(0).getWidth());
                        imgModel.setHeight(basePageModel.getImg_position().get(0).getHeight());
                        imgModel.setLeft(basePageModel.getImg_position().get(0).getLeft());
                        imgModel.setUpper(basePageModel.getImg_position().get(0).getUpper());
                        imgModel.setTitle(basePageModel.getImg_position().get(0).getTitle());
                        ArrayList<ModuleImgModel> imgList = new ArrayList<>();
                        imgList.add(imgModel);
                        ModulePageInfoModel pageModel = new ModulePageInfoModel();
                        pageModel.setPage("1");
                        pageModel.setWidth(basePageModel.getWidth());
                        pageModel.setHeight(basePageModel.getHeight());
                        pageModel.setImg_position(imgList);
                        pageList.add(pageModel);
                    }
                    adapter.notifyDataSetChanged();
                    setPageTotalNum();
                    break;
                case UCrop.REQUEST_CROP:
                    //将原来的文件删除掉
                    String sourceFilePath = pageList.get(clickPosi).getImg_position().get(0).getImg_url();
                    String lastPath = pageList.get(clickPosi).getImg_position().get(0).getImg_url_show();
                    if (!sourceFilePath.equals(lastPath)) {//如果原文件路径不等于上一次路径，表示剪裁过，需要将剪裁后的文件删除
                        File lastFile = new File(lastPath);
                        if (lastFile.exists()) {
                            lastFile.delete();
                        }
                    }
                    final Uri resultUri = UCrop.getOutput(data);
                    //利用UCrop的结果然后保存到本地形成新的文件
                    if (resultUri != null) {
                        try {
                            // Copies the crop output into a new timestamped PNG, with nested
                            // finally blocks closing each stream, and changes only the displayed
                            // path. On any failure, a toast is shown and the page falls back to
                            // its original photo.
                            String newPath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
                            File desFile = new File(newPath);
                            FileInputStream fileInputStream = new FileInputStream(new File(resultUri.getPath()));
                            try {
                                FileOutputStream fileOutputStream = new FileOutputStream(desFile);
                                try {
                                    FileChannel fic = fileInputStream.getChannel();
                                    FileChannel foc = fileOutputStream.getChannel();
                                    fic.transferTo(0, fic.size(), foc);
                                } finally {
                                    fileOutputStream.close();
                                }
                            } finally {
                                fileInputStream.close();
                            }
                            pageList.get(clickPosi).getImg_position().get(0).setImg_url_show(newPath);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastDialogUtils.getInstance().showToast(getPageContext(), "图片保存失败");
                            pageList.get(clickPosi).getImg_position().get(0).setImg_url_show(sourceFilePath);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_spwil_back:
                finish();
                break;
            case R.id.tv_spwil_print:
                showPrintDialog();
                break;
            case R.id.ll_spwil_guide:
                // Tapping the floating guide simply hides it.
                guideLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_spwil_add_img:
                // Opens the chooser in choose mode with the template aspect; the picked paths come
                // back under ADD_IMG as a "list" of strings.
                Intent intent = new Intent(getPageContext(), PrintChooseImgActivity.class);
                intent.putExtra("is_choose_img", true);
                intent.putExtra("module_aspect", aspect);
                startActivityForResult(intent, ADD_IMG);
                break;
        }
    }

    /**
     * 友盟页面监听结束
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);//友盟
    }

    /**
     * 友盟页面监听开始
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//友盟
    }

    @Override
    public void processHandlerMsg(Message msg) {
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            // Closes the dialog and clears the flag, which also ends the progress thread's loop,
            // then opens the cart and closes this screen.
            case ADD_PRINT_WORK://操作返回
                currentOrder = 1;
                progressDialog.dismiss();
                progressDialog = null;
                isAdding = false;
                startActivity(new Intent(getPageContext(), UserShopCarActivity.class));
                finish();
                break;
            case GET_PROGRESS:
                // Only values up to 99 are displayed, so the bar never shows 100% before saving
                // finishes. It reaches 99 after 98 ticks, about 294 seconds.
                currentOrder++;
                if (currentOrder <= 99) {
                    downProgressBar.setProgress(currentOrder);
                    progressTextView.setText(currentOrder + "%");
                }
                break;
        }
    }

    /**
     * 设置页面总页数
     */
    public void setPageTotalNum() {
        if (pageList == null || pageList.size() == 0) {
            setPageTitle(R.string.ptl_print);
            return;
        }
        int totalNum = 0;
        // Adds up each page's "page" value. Unparsable values count as 0 here, although the print
        // count treats them as 1; a zero total shows the plain title.
        for (int i = 0; i < pageList.size(); i++) {
            totalNum = totalNum + NumberUtils.parseInt(pageList.get(i).getPage(), 0);
        }
        if (totalNum == 0) {
            setPageTitle(R.string.ptl_print);
        } else {
            String pageNum = String.format(getString(R.string.ptl_format_print), totalNum + "");
            setPageTitle(pageNum);
        }
    }
}
