/*
 * Lets the user replace, rotate or clear one template image and returns the resulting local path
 * to the caller. initValues reads the image path, the work model and the target width and height
 * from the launching intent, and sizes the preview with getMaxRectArea. Button clicks change
 * imgPath, selfFitImgPath and imgRotateDegree, and the save button reads them to pick a path. If
 * the image was rotated, save also writes a rotated PNG. The preview shows rotation only on
 * screen; the pixels are rotated at save time, and the path comes back under the "path" extra with
 * RESULT_OK.
 */
package com.albetia.lovebook.second.activity.diary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.model.ImageItem;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.LoveBookApplication;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.image.ImageHelper;
import com.albetia.lovebook.image.RotateTransformation;
import com.albetia.lovebook.second.activity.common.CommonChooseImgThirdHorizontalActivity;
import com.albetia.lovebook.second.model.print.PrintTypeDetailsModel;
import com.albetia.lovebook.second.model.work.WorkInfoModel;
import com.albetia.lovebook.util.WorkPageUtils;

import java.util.ArrayList;

/**
 * 模板下使用的编辑图片的界面
 */
public class DiaryWorkEditImgActivity extends BaseActivity implements View.OnClickListener {

    private ImageView   photoImageView;//编辑的图片
    /**
     * Path returned on save unless selfFitImgPath is set; empty means no image, and the rotate and
     * self-fit buttons refuse to act while it is empty.
     */
    private String      imgPath               = "";//图片的本地路径
    /**
     * When non-empty this takes precedence over imgPath at save time; choosing a new photo or
     * deleting resets it to empty.
     */
    private String      selfFitImgPath        = "";//图片点击"自适应"后生成的本地路径
    /**
     * Copied into selfFitImgPath only when the SELF_FIT_IMG request returns RESULT_OK.
     */
    private String      selfFitImgPathTemp    = "";//图片点击"自适应"后生成的本地路径(临时)
    /**
     * Only ever 0 or 90 here; any non-zero value at save time causes a rotated copy to be written.
     */
    private float       imgRotateDegree       = 0f;//图片的旋转角度
    private WorkInfoModel model;//作品的数据模型

    private LinearLayout  choosePhotoLayout;//选择照片
    private LinearLayout  rotateLayout;//旋转的布局
    private LinearLayout  selfFitLayout;//自适应的图布局
    private LinearLayout  deleteLayout;//删除图片

    /**
     * Request codes told apart in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int SELF_FIT_IMG       = 0;

    @Override
    public void initListeners() {
        choosePhotoLayout.setOnClickListener(this);// 选择照片
        rotateLayout.setOnClickListener(this);// 旋转
        selfFitLayout.setOnClickListener(this);// 自适应
        deleteLayout.setOnClickListener(this);// 删除
    }

    @Override
    public void initValues() {
        setPageTitle(R.string.dwei_edit_photo);// 编辑图片
        imgPath = getIntent().getStringExtra("img");//获得图片路径
        model = (WorkInfoModel) getIntent().getSerializableExtra("model");

        DefaultTopViewManager topViewManager = (DefaultTopViewManager) getTopManager().getTopViewManager();
        // The top bar's more view becomes the save button; its layout's clicks reach onClick as
        // hh_ll_top_more.
        topViewManager.getMoreView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_save, 0, 0, 0);// 保存
        topViewManager.getMoreLayout().setOnClickListener(this);

        // The preview view gets the exact frame computed from the template's aspect ratio before
        // the image is loaded, so the image is sized to that frame.
        int[] size = getMaxRectArea();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size[0], size[1]);
        photoImageView.setLayoutParams(layoutParams);

        //按最大矩形区域的宽高加载图片
        ImageHelper.displaySized(R.drawable.shape_background_bg, imgPath, photoImageView, size[0], size[1]);

    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_activity_diary_work_edit_img, null);
        photoImageView = getViewByID(view, R.id.img_sdwei_photo);

        choosePhotoLayout = getViewByID(view, R.id.ll_sdwei_choose_photo);
        selfFitLayout = getViewByID(view, R.id.ll_sdwei_self_fit);
        rotateLayout = getViewByID(view, R.id.ll_sdwei_rotate);
        deleteLayout = getViewByID(view, R.id.ll_sdwei_delete);
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave every field unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELF_FIT_IMG: {//自适应图片
                    // The self-fit output replaces the current choice and rotation restarts at
                    // zero, because that file is returned as is on save.
                    selfFitImgPath = selfFitImgPathTemp;
                    imgRotateDegree = 0f;
                    int[] size = getMaxRectArea();
                    ImageHelper.displaySized(R.drawable.shape_background_bg, selfFitImgPath, photoImageView, size[0], size[1]);
                    break;
                }
                case REQUEST_CODE_CHOOSE_PHOTO: {// 选择照片
                    // A new photo discards any self-fit file and rotation, so save returns the new
                    // path unrotated; only the first item of the returned "list" is used.
                    selfFitImgPath = "";
                    imgRotateDegree = 0f;
                    ArrayList<ImageItem> pathList = (ArrayList<ImageItem>) data.getSerializableExtra("list");
                    imgPath = pathList.get(0).getPath();//path为图片本地路径
                    WorkPageUtils.showRectImageAuto(R.drawable.shape_background_bg, imgPath, photoImageView);//显示图片
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sdwei_choose_photo: {// 选择照片
                // The picker is given the work's minimum width, minimum height and type, and is
                // asked for exactly one editable image.
                Intent intent = new Intent(getPageContext(), CommonChooseImgThirdHorizontalActivity.class);
                PrintTypeDetailsModel printTypeDetailsModel = new PrintTypeDetailsModel();
                printTypeDetailsModel.setIs_edit(true);// 是否可编辑
                printTypeDetailsModel.setHeight(model.getMin_height());// 最小高度
                printTypeDetailsModel.setWidth(model.getMin_width());// 最小宽度
                printTypeDetailsModel.setProduct_type(model.getType());// 类型
                printTypeDetailsModel.setImg_num("1");// 图片数量
                intent.putExtra("model", printTypeDetailsModel);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
                break;
            }
            case R.id.ll_sdwei_self_fit: {// 自适应
                // Without an image the user gets a choose-photo toast; with one, this branch does
                // nothing further.
                if (TextUtils.isEmpty(imgPath)) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_photo);
                    return;
                }
                break;
            }
            case R.id.ll_sdwei_rotate: {// 旋转
                if (TextUtils.isEmpty(imgPath)) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_photo);
                    return;
                }

                WorkPageUtils.showRectImageAuto(R.drawable.default_img, imgPath, photoImageView);//显示图片
                // Toggles between 0 and 90: pressing twice shows the original orientation again,
                // so the angle never reaches 180 or 270.
                imgRotateDegree = imgRotateDegree == 90f ? 0f : 90f;

                // Rotation is drawn by a Glide transformation on the preview only; the file on
                // disk is untouched until save.
                Glide.with(LoveBookApplication.getInstance()).load(imgPath).transform(new RotateTransformation(getPageContext(), imgRotateDegree)).error(R.drawable.default_img).into(photoImageView);//load path image to glide
                break;
            }
            case R.id.ll_sdwei_delete: {// 删除
                // Clearing all three fields means a later save returns an empty path.
                imgPath = "";// 图片路径置空
                selfFitImgPath = "";
                imgRotateDegree = 0f;
                photoImageView.setImageResource(R.drawable.shape_background_bg);
                break;
            }
            case R.id.hh_ll_top_more: {// 保存
                String path;
                // A self-fit file takes precedence over the picked image.
                if (!TextUtils.isEmpty(selfFitImgPath)) {
                    path = selfFitImgPath;
                } else {
                    path = imgPath;
                }

                // Example: at 90 degrees a 400x300 bitmap becomes 300x400. Decoding and rotating
                // run on the UI thread; only the file write goes to a background thread.
                if (imgRotateDegree != 0f) {
                    //旋转图片
                    Bitmap bitmap1 = BitmapFactory.decodeFile(path);
                    final Matrix matrix = new Matrix();
                    matrix.postRotate(imgRotateDegree);
                    final Bitmap rotateBitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
                    // The file is named with the current time in milliseconds plus .png, under the
                    // app's image directory.
                    final String filePath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //把旋转后的图片保存至本地
                            WorkPageUtils.saveBitmapToFile(getPageContext(), rotateBitmap, filePath);

                            //回传旋转后的图片路径
                            Intent intent = new Intent();
                            intent.putExtra("path", filePath);
                            // setResult and finish run on the worker thread after the file is
                            // written, so the caller receives the path only once the file exists.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }).start();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("path", path);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;
            }
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Any handler message just closes the shared toast-utility dialog.
        ToastDialogUtils.getInstance().dismissDialog();
    }

    /**
     * 获取可填充图片的最大矩阵
     *
     * @return 可填充图片的最大矩阵
     */
    private int[] getMaxRectArea() {
        // Horizontal margins of 60dp, and vertical margins of 103dp plus the status bar, are taken
        // off the screen to get the largest box the preview may use.
        int leftRightPadding = DensityUtils.dip2px(getPageContext(), 60);
        int maxLayoutWidth = ScreenUtils.getScreenWidth(getPageContext()) - leftRightPadding;
        int topBottomPadding = DensityUtils.dip2px(getPageContext(), 103);
        int maxLayoutHeight = ScreenUtils.getScreenHeight(getPageContext()) - topBottomPadding - WorkPageUtils.getStatusBarHeight(getPageContext());

        double w = getIntent().getDoubleExtra("width", 0);
        double h = getIntent().getDoubleExtra("height", 0);
        // Target aspect ratio from the caller's width and height extras. If both are missing, 0/0
        // gives NaN, the comparison below fails and the height comes out as 0.
        double layoutRate = w / h;

        int width;
        int height;
        double recLayoutRate = 1.0f * maxLayoutWidth / maxLayoutHeight;
        // Example: a 1080x1920 screen at density 3 with a 72px status bar gives a 900x1539 box,
        // rate about 0.585. A 3:4 template (0.75) is wider than that, giving width 900 and height
        // 1200. A 1:2 template (0.5) is narrower, giving height 1539 and width 769.
        if (layoutRate < recLayoutRate) {
            width = (int) (layoutRate * maxLayoutHeight);
            height = maxLayoutHeight;
        } else {
            width = maxLayoutWidth;
            height = (int) (maxLayoutWidth / layoutRate);
        }

        return new int[]{width, height};
    }
}
