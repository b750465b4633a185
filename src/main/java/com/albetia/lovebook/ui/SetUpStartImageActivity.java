/*
 * Lets the user view and replace the startup images for Android and iOS. onPageLoad fetches the
 * current settings into startPage on a worker thread, and the handler reports the load state and,
 * on code 100, saves the Android image path in UserPrefs. initValues sizes each image view from
 * the width-x-height suffix in the image name and loads both images. Tapping an image records
 * pickTarget and opens the picker, and onImageSelectFinish stores the picked path for that target.
 * The save button uploads both picked paths, both required, and on code 100 stores the Android
 * path locally before the result is shown.
 */
package com.albetia.lovebook.ui;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.JsonUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseImageActivity;
import com.albetia.hhbaseutils.view.roundimageview.RoundedImageView;
import com.albetia.lovebook.R;
import com.albetia.lovebook.api.UserApi;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.UserPrefs;
import com.albetia.lovebook.ui.model.StartPageModel;

import java.util.ArrayList;

public class SetUpStartImageActivity extends BaseImageActivity implements View.OnClickListener {
    private int pickTarget = 0;// 当前更换的按钮 0:android，1:ios
    private TextView saveButton;                //保存
    private RoundedImageView androidImageView;    //安卓图片
    private RoundedImageView iosImageView;        //iOS图片
    /**
     * Filled only by onImageSelectFinish, never from the loaded settings, so both images must be
     * picked in this session before saving is accepted.
     */
    private String androidImagePath = "";        //安卓图片路径
    private String iosImagePath = "";        //iOS图片路径
    /**
     * Written on the worker thread in loadStartPage and read in initValues and processHandlerMsg.
     */
    private StartPageModel startPage;

    /**
     * 按图片名末尾的“宽x高”计算显示高度
     */
    private int calcImageHeight(String pic) {
        // Display width is the screen width less 32dp of margin.
        int imageWidth = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 32.0F);
        // Takes the text between the last "_" and the last ".", so "splash_720x1280.png" gives
        // "720x1280"; with a width of 1048 px the height is 1048 * 1280 / 720 = 1863 in integer
        // math.
        String widthHeight = pic.substring(pic.lastIndexOf("_") + 1, pic.lastIndexOf("."));
        String[] widthHeightArr = widthHeight.split("x");
        // Multiplying before dividing keeps integer precision; 1 is passed as the fallback for
        // each part.
        int imageHeight = imageWidth * NumberUtils.parseInt(widthHeightArr[1], 1) / NumberUtils.parseInt(widthHeightArr[0], 1);
        Log.i("wu", "widthHeightArr==" + widthHeightArr[0] + "==" + widthHeightArr[1] + "==" + imageHeight);
        return imageHeight;
    }

    /**
     * 加载开机画面
     */
    private void loadStartPage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userId = UserPrefs.getUserId(getPageContext());
                // Requests the user's startup image settings; the result is parsed into startPage
                // before the code is read.
                String json = UserApi.getStartupImgSetInfo(userId, "1");
                startPage = JsonUtils.parseObject("code", "result", StartPageModel.class, json, true);
                int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
                Message msg = getNewHandlerMessage();
                msg.what = 0;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 保存开机画面
     */
    private void saveStartImage() {
        // Both paths are required, Android checked first, and no request is sent if either is
        // empty.
        if (TextUtils.isEmpty(androidImagePath)) {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.load_android_start);
        } else if (TextUtils.isEmpty(iosImagePath)) {
            ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.load_ios_start);
        } else {
            ToastDialogUtils.getInstance().showDialogRes(getPageContext(), R.string.save_ing, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String json = UserApi.updateStartupImgSetInfo(UserPrefs.getUserId(getPageContext()),
                            iosImagePath, androidImagePath);
                    int code = com.albetia.lovebook.api.JsonUtils.parseCode(json);
                    // The local path is stored only after the server accepts the upload.
                    if (code == 100) {
                        UserPrefs.putString(getPageContext(), "preference_splash_drawable_local_path",
                                androidImagePath);
                    }
                    Message msg = getNewHandlerMessage();
                    // processHandlerMsg reports the result as what 1 and dismisses the progress
                    // dialog.
                    msg.what = 1;
                    msg.arg1 = code;
                    sendHandlerMessage(msg);
                }
            }).start();
        }
    }

    @Override
    public void initListeners() {
        androidImageView.setOnClickListener(this);
        iosImageView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.my_app_set);
        DefaultTopViewManager manager = (DefaultTopViewManager) getTopManager().getTopViewManager();
        int padding = DensityUtils.dip2px(getPageContext(), 8.0F);
        // The top bar's "more" view is reused as the save button.
        saveButton = manager.getMoreView();
        saveButton.setText(getString(R.string.save));
        saveButton.setTextColor(getResources().getColor(R.color.main_base_color));
        saveButton.setPadding(padding, padding, padding, padding);
        saveButton.setTextSize(14F);
        // Id 0 is what onClick matches in its case 0 to start saving.
        saveButton.setId(0);
        return false;
    }

    @Override
    public void initValues() {

        int imageWidth = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 32.0F);
        int imageHeight = 0;
        // Without an Android image both views become squares of the display width; otherwise each
        // view's height comes from its own image name.
        if (TextUtils.isEmpty(startPage.getAndroid_img())) {//安卓图片为空
            LinearLayout.LayoutParams androidParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
            androidImageView.setLayoutParams(androidParams);
            iosImageView.setLayoutParams(androidParams);
        } else {
            imageHeight = calcImageHeight(startPage.getAndroid_img());
            LinearLayout.LayoutParams androidParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            androidImageView.setLayoutParams(androidParams);

            imageHeight = calcImageHeight(startPage.getIos_img());
            LinearLayout.LayoutParams iosParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            iosImageView.setLayoutParams(iosParams);
        }
        // R.drawable.default_img is passed with the URL so each view has an image while or if
        // loading fails.
        HHImageUtils.getInstance(StoragePaths.saveImagePath).loadImage(R.drawable.default_img, startPage.getAndroid_img(), androidImageView);
        HHImageUtils.getInstance(StoragePaths.saveImagePath).loadImage(R.drawable.default_img, startPage.getIos_img(), iosImageView);
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_set_start_page, null);
        androidImageView = (RoundedImageView) getViewByID(view, R.id.img_android_start);
        iosImageView = (RoundedImageView) getViewByID(view, R.id.img_ios_start);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_android_start:
                // pickTarget tells onImageSelectFinish which view and path the picked image
                // belongs to.
                pickTarget = 0;
                getImage(1);
                break;
            case R.id.img_ios_start:
                pickTarget = 1;
                getImage(1);
                break;
            case 0:
                saveStartImage();
                break;
        }
    }

    @Override
    protected void onImageSelectFinish(ArrayList<String> choiceList) {
        // An empty first choice is ignored, leaving both the path and the view unchanged.
        if (TextUtils.isEmpty(choiceList.get(0))) {
            return;
        }

        switch (pickTarget) {
            case 0:
                androidImagePath = choiceList.get(0);
                HHImageUtils
                        .getInstance(StoragePaths.saveImagePath)
                        .loadImage(
                                R.drawable.default_img,
                                choiceList.get(0),
                                androidImageView);
                break;
            case 1:
                iosImagePath = choiceList.get(0);
                HHImageUtils
                        .getInstance(StoragePaths.saveImagePath)
                        .loadImage(
                                R.drawable.default_img,
                                choiceList.get(0),
                                iosImageView);
                break;
        }
    }

    @Override
    public void onPageLoad() {
        loadStartPage();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        int code;
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            // Code 100 marks the load successful and stores the Android image name locally; 101
            // also succeeds but loads empty URLs so both views show the add_member drawable; any
            // other code marks the page failed.
            case 0:
                code = msg.arg1;
                if (code == -1) {
                    changeLoadState(LoadState.FAILED);
                } else if (code == 100) {
                    changeLoadState(LoadState.SUCCESS);
                    UserPrefs.putString(getPageContext(), "preference_splash_drawable_local_path",
                            startPage.getAndroid_img());
                } else if (code == 101) {
                    changeLoadState(LoadState.SUCCESS);
                    HHImageUtils.getInstance(StoragePaths.saveImagePath)
                            .loadImage(
                                    R.drawable.add_member,
                                    "",
                                    androidImageView);
                    HHImageUtils.getInstance(StoragePaths.saveImagePath)
                            .loadImage(
                                    R.drawable.add_member,
                                    "",
                                    iosImageView);
                } else {
                    changeLoadState(LoadState.FAILED);
                }
                break;
            // Code 100 confirms and closes the screen; 103 to 107 show their own messages, and any
            // other code shows nothing beyond the dialog already dismissed.
            case 1:
                code = msg.arg1;
                if (code == -1) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.net_error);
                } else if (code == 100) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.save_su);
                    finish();
                } else if (code == 103) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.plese_load_pic);
                } else if (code == 104) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.load_ios_start);
                } else if (code == 105) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.load_android_start);
                } else if (code == 106) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.pic_load_fa);
                } else if (code == 107) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.not_can_set);
                }
                break;

            default:
                break;
        }
    }
}
