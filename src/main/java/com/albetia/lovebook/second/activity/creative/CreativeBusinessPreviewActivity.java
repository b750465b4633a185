/*
 * Shows the finished pages of a creative product and turns them into rendered page images when the
 * user saves or sends the work to print. A save or print tap starts two threads: one posts a
 * progress tick every 3 seconds while isAdding is true, and the other downloads every remote
 * background and slot image to a local file, renders each page to a PNG with PageRenderer, and
 * then either posts a save message or stores a WorkInfoModel in the local database and posts a
 * print message. processHandlerMsg closes the dialog and clears isAdding, which also ends the tick
 * thread, then shows the save folder or opens the shopping cart. The progress bar counts time, not
 * actual work, and isAdding keeps a second job from starting while one runs.
 */
package com.albetia.lovebook.second.activity.creative;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.database.LocalDataManager;
import com.albetia.lovebook.utils.ModuleInfoUtils;
import com.albetia.lovebook.util.PageRenderer;
import com.albetia.lovebook.util.WorkPageUtils;
import com.albetia.lovebook.second.activity.user.UserShopCarActivity;
import com.albetia.lovebook.second.adapter.creative.CreativeBusinessPreviewAdapter;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.print.PrintTypeDetailsModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 创意作品的预览界面
 * <p>
 * 添加作品和下载进度正互相排斥
 */
public class CreativeBusinessPreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Posted by the tick thread every 3 seconds to move the progress bar forward.
     */
    private static final int GET_PROGRESS = 0;//获取效果图和计算进度条的handler
    /**
     * Posted by the worker after the work is stored in the database; opens the shopping cart.
     */
    private static final int MSG_WHAT_PRINT = 1;//添加订单
    /**
     * Posted by the worker after the page images are rendered for saving.
     */
    private static final int MSG_WHAT_SAVE = 2;//保存作品
    private ViewPager vp;
    private TextView lastStepTextView;
    private TextView saveTextView;
    private TextView printTextView;
    /**
     * Created on first use and set back to null when a job finishes, so the next job builds it
     * again.
     */
    private Dialog progressDialog;// 下载进度条
    private ProgressBar downProgressBar;
    private TextView progressTextView;

    private PrintTypeDetailsModel model;
    private List<ModulePageInfoModel> list;
    private CreativeBusinessPreviewAdapter adapter;
    /**
     * The percentage shown, moved forward by one on each tick and held at 99 at most.
     */
    private int currentOrder = 1;// 当前下载进度,
    /**
     * Volatile so the tick and worker threads see the value set on the main thread; clearing it
     * ends the tick loop.
     */
    private volatile boolean isAdding = false;// 是否正在下载中


    @Override
    public void initListeners() {
        lastStepTextView.setOnClickListener(this);
        saveTextView.setOnClickListener(this);
        printTextView.setOnClickListener(this);
    }

    @Override
    public void initValues() {
        setPageTitle(R.string.cbp_preview);
        model = (PrintTypeDetailsModel) getIntent().getSerializableExtra("model");
        list = ModuleInfoUtils.jsonToList(model.getPosition_info());
        adapter = new CreativeBusinessPreviewAdapter(getPageContext(), list);
        vp.setAdapter(adapter);
        // The save button appears only when is_save is "1", and the print button only when
        // is_can_print is "1".
        if ("1".equals(model.getIs_save())) {
            saveTextView.setVisibility(View.VISIBLE);
        } else {
            saveTextView.setVisibility(View.GONE);
        }
        if ("1".equals(model.getIs_can_print())) {
            printTextView.setVisibility(View.VISIBLE);
        } else {
            printTextView.setVisibility(View.GONE);

        }
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_creative_business_activity_business_preview, null);
        vp = (ViewPager) getViewByID(view, R.id.vp_scbbp);
        lastStepTextView = (TextView) getViewByID(view, R.id.tv_scbbp_last_step);
        saveTextView = (TextView) getViewByID(view, R.id.tv_scbbp_save);
        printTextView = (TextView) getViewByID(view, R.id.tv_scbbp_print);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scbbp_last_step:
                // Goes back to the previous screen without processing anything.
                finish();
                break;
            case R.id.tv_scbbp_save:
                //点击保存
                getEffectImge("1");
                break;
            case R.id.tv_scbbp_print:
                //获取效果图，当获取完成，进入购物车界面
                getEffectImge("0");
                break;
        }
    }

    /**
     * 获取效果图
     *
     * @param isSave "1"表示保存，否则存进数据库后进入购物车
     */
    private void getEffectImge(final String isSave) {
        // A job that is already running swallows further save or print taps.
        if (isAdding) {
            return;
        }
        isAdding = true;
        showProgressDialog();
        // The job starts at 1%.
        currentOrder = 1;
        //开启线程，让进度条每3秒自动向前一个长度
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Keeps ticking until processHandlerMsg clears isAdding; an interrupt is only
                // logged and the loop goes on.
                while (isAdding) {
                    try {
                        // Starting from 1 with one step every 3 seconds, the bar reaches 99% after
                        // 98 ticks, about 294 seconds, and then stops moving.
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
                //循环下载所有的网络图片
                for (int i = 0; i < list.size(); i++) {
                    String bgUrl = list.get(i).getBackground_img();
                    // Only http or https addresses are downloaded; local paths are kept as they
                    // are.
                    if (bgUrl.startsWith("http")) {
                        try {
                            Log.i("wu", "bgUrl==" + bgUrl);
                            // Glide's blocking get() waits here on the worker thread;
                            // Integer.MIN_VALUE for both sizes asks for the image at its original
                            // size.
                            File file = Glide.with(getPageContext())
                                    .load(bgUrl)
                                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                    .get();
                            if (file != null) {
                                // If the background download fails, the remote address stays in
                                // the page.
                                list.get(i).setBackground_img(file.getPath());
                            }
                        } catch (Exception e) {
                            //do nothing
                        }
                    }
                    ArrayList<ModuleImgModel> path_list = list.get(i).getImg_position();
                    for (int j = 0; j < path_list.size(); j++) {
                        String path = path_list.get(j).getImg_url();
                        // Only remote slot images are fetched; local files are used as they are.
                        if (path.startsWith("http")) {
                            try {
                                Log.i("wu", "path==" + path);
                                File file = Glide.with(getPageContext())
                                        .load(path)  // 需要加载的图片预览地址
                                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE) //原图加载，否则不一定是真实图片尺寸
                                        .get();  // 返回下载图片的File文件
                                //显示的地址先设置成原图地址
                                if (file != null) {
                                    // Both the stored path and the display path switch to the
                                    // downloaded file so rendering and later screens use the local
                                    // copy.
                                    list.get(i).getImg_position().get(j).setImg_url(file.getPath());
                                    list.get(i).getImg_position().get(j).setImg_url_show(file.getPath());
                                } else {
                                    // When Glide yields no file, WorkPageUtils.downloadFile saves
                                    // the image to a timestamped .jpg in saveImagePath, and that
                                    // path is stored.
                                    String savePath = StoragePaths.saveImagePath;
                                    String saveName = System.currentTimeMillis() + ".jpg";
                                    savePath = savePath + saveName;
                                    //Glide无法下载时自行下载
                                    WorkPageUtils.downloadFile(getPageContext(), path_list.get(j).getImg_url(), savePath);
                                    list.get(i).getImg_position().get(j).setImg_url(savePath);
                                    list.get(i).getImg_position().get(j).setImg_url_show(savePath);
                                }
                            } catch (Exception e) {
                                //出现异常，可能为地址错误或无法内存错误，直接将数据清除，和不渲染一样，以免产生进一步的崩溃
                                list.get(i).getImg_position().get(j).setImg_url("");
                                // On any error both paths are emptied so the slot is rendered as
                                // if it held no image.
                                list.get(i).getImg_position().get(j).setImg_url_show("");
                            }
                        }
                    }
                }
                //一旦得到真实的地址，就可以渲染页面了
                for (int i = 0; i < list.size(); i++) {
                    //首先获取该页的效果图
                    Bitmap bm = PageRenderer.renderPage(list.get(i));
                    //存进本地文件
                    String filePath = StoragePaths.saveImagePath;
                    // Each page image is named by the current time in milliseconds.
                    String fileName = System.currentTimeMillis() + ".png";
                    filePath = filePath + fileName;
                    // A page whose render returns null is left without an effect image.
                    if (bm != null) {
                        WorkPageUtils.saveBitmapToFile(getPageContext(), bm, filePath);
                        list.get(i).setEffect_img(filePath);
                    }
                }
                // Saving only reports completion; the rendered PNGs stay in saveImagePath and
                // nothing is written to the database.
                if ("1".equals(isSave)) {//保存
                    sendHandlerMessage(MSG_WHAT_SAVE);
                } else {
                    //将list变成json字符串，然后存进数据库
                    String json = ModuleInfoUtils.listToJson(list);
                    // Builds the work record from the localised page list and the product model.
                    WorkInfoModel modeld = new WorkInfoModel();
                    modeld.setPosition_info(json);
                    //默认增加进数据库中是可以显示的
                    modeld.setIs_show("1");
                    modeld.setBuy_num("1");
                    modeld.setProduct_id(model.getProduct_id());
                    modeld.setProduct_name(model.getProduct_name());
                    // The page count is stored as a string, such as "12" for a twelve-page list.
                    modeld.setProduct_total_page(list.size() + "");
                    modeld.setType(model.getProduct_type());
                    //默认插入第一页为封面图
                    modeld.setProduct_cover_img(list.get(0).getEffect_img());
                    // The record is inserted before the print message is posted, so it is already
                    // in the database when the cart opens.
                    LocalDataManager.getInstance(getPageContext()).insertWorkNew(modeld);
                    sendHandlerMessage(MSG_WHAT_PRINT);
                }
            }
        }).start();


    }


    @Override
    public void processHandlerMsg(Message msg) {
        // Every message first closes the shared loading dialog.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case MSG_WHAT_PRINT://交于打印的
                currentOrder = 1;
                progressDialog.dismiss();
                progressDialog = null;
                // Clearing the flag ends the tick thread after its current sleep and allows a new
                // job.
                isAdding = false;
                Intent intent = new Intent(getPageContext(), UserShopCarActivity.class);
                startActivity(intent);
                // The preview closes after the cart opens, so going back from the cart skips this
                // screen.
                finish();
                break;
            case MSG_WHAT_SAVE://保存的
                currentOrder = 1;
                progressDialog.dismiss();
                progressDialog = null;
                isAdding = false;
                // Fills the save-location string with the folder the page images were written to.
                String message = String.format(getString(R.string.cbp_format_save_file_name), StoragePaths.saveImagePath);
                ToastDialogUtils.getInstance().showToast(getPageContext(), message);
                break;
            case GET_PROGRESS:// 每n秒更新一次进度条
                // Ticks keep counting past 99, but the bar and label stop changing there.
                currentOrder++;
                if (currentOrder <= 99) {
                    downProgressBar.setProgress(currentOrder);
                    progressTextView.setText(currentOrder + "%");
                }
                break;
        }
    }

    private void showProgressDialog() {
        // A dialog still showing is dismissed before being reused or rebuilt.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(getPageContext(), R.style.hh_dialog_style);
            View contentView = View.inflate(getPageContext(), R.layout.pb_downing_progress, null);
            downProgressBar = (ProgressBar) getViewByID(contentView, R.id.pb_dp_progress);
            progressTextView = (TextView) getViewByID(contentView, R.id.tv_dp_progress);
            TextView orderTextView = (TextView) getViewByID(contentView, R.id.tv_dp_order);
            TextView hintTextView = (TextView) getViewByID(contentView, R.id.tv_dp_hint);
            progressDialog.setContentView(contentView);
            WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
            // The dialog is as wide as the screen minus 30 dp.
            layoutParams.width = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dpToPx(getPageContext(), 30.0F);
            progressDialog.getWindow().setAttributes(layoutParams);
            // The order line of the shared progress layout is hidden on this screen.
            orderTextView.setVisibility(View.GONE);
            hintTextView.setText(R.string.dealing);
        }
        // Each showing restarts the bar at 1%.
        currentOrder = 1;
        downProgressBar.setProgress(currentOrder);
        progressTextView.setText(currentOrder + "%");
        progressDialog.show();
        // The dialog cannot be cancelled by the user, so only the handler messages close it.
        progressDialog.setCancelable(false);
    }
}
