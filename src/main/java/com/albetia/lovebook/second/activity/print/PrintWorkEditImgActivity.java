/*
 * Shows one chosen photo inside a frame sized to the photo's own aspect ratio, lets the user
 * toggle a 90-degree rotation or crop it with UCrop at that ratio, and returns a new image path
 * together with the caller's "img_posi" extra. initView must run before initValues and
 * initListeners, because it fills the view fields they use. The save button renders a scaled,
 * rotated bitmap and writes it as a JPEG on a worker thread, then finishes through
 * processHandlerMsg. The crop route instead copies UCrop's output to a new PNG in onActivityResult
 * and finishes there. Both routes name the file with a millisecond timestamp under
 * StoragePaths.saveImagePath.
 */
package com.albetia.lovebook.second.activity.print;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.topbar.DefaultTopViewManager;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.hhbaseutils.StreamUtils;
import com.albetia.lovebook.LoveBookApplication;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.image.RotateTransformation;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.PageRenderer;
import com.albetia.lovebook.util.WorkPageUtils;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 选择照片的显示页面
 *
 */
public class PrintWorkEditImgActivity extends BaseActivity implements View.OnClickListener {

    private static final int SELF_FIT_IMG = 0;
    /**
     * Message code posted by the save thread, so that processHandlerMsg returns the path that was
     * written.
     */
    private static final int SAVE_IMAGE = 1;
    private TextView rotateTextView;//旋转图片
    private TextView selfFitTextView;//自适应
    private ImageView imageView;
    private int frameImgWidth;//画框的宽度
    private int frameImgHeight;//画框的高度
    /**
     * Width divided by height of the source image, taken from the intent extras; getMaxRectArea
     * fits the frame to it.
     */
    private double aspect = 1;//宽高比

    private String imgPath = "";
    /**
     * Only ever 0 or 90: set to 90 for landscape sources on load and toggled by the rotate button;
     * the same angle drives both the display and the saved bitmap.
     */
    private float imgRotateDegree = 0;//图片的旋转角度
    /**
     * Pre-created target file that UCrop writes the cropped image into.
     */
    private String selfFitImgPath;//自适应的图片路径
    /**
     * Source dimensions from the "img_width" and "img_height" extras. They set the display aspect
     * and the crop ratio, and they are cast to int for scaling the saved bitmap.
     */
    private float imgWidth;
    private float imgHeight;

    /**
     * 计算宽宽比最大化画框的宽和高 设置到frameImgWidth和frameImgHeight里面
     */
    private void getMaxRectArea() {
        //默认的宽是屏幕的4/5
        frameImgWidth = ScreenUtils.getScreenWidth(getPageContext()) * 4 / 5;
        //默认的高是屏幕的高减去底部高度和顶部状态栏高度
        frameImgHeight = ScreenUtils.getScreenHeight(getPageContext()) - DensityUtils.dip2px(getPageContext(), 118) - ScreenUtils.getStatusBarHeight(getPageContext());
        // Starts from a box 4/5 of the screen wide and as tall as the screen minus 118dp of bottom
        // bar and the status bar, then shrinks one side so the box matches aspect. Example: a
        // 1080x1920 screen at 3x density with a 72px status bar gives 864x1494, a ratio of about
        // 0.578. An aspect of 0.5 narrows the width to (int)(0.5*1494+0.5)=747, while an aspect of
        // 1.5 shortens the height to (int)(864/1.5+0.5)=576.
        double framePageAspect = frameImgWidth * 1.0 / frameImgHeight;
        if (aspect < framePageAspect) {
            frameImgWidth = (int) (aspect * frameImgHeight + 0.5);
        } else {
            frameImgHeight = (int) (frameImgWidth / aspect + 0.5);
        }
    }

    @Override
    public void initListeners() {
        rotateTextView.setOnClickListener(this);
        selfFitTextView.setOnClickListener(this);
    }

    @Override
    public void initValues() {
        setPageTitle(R.string.ptl_print);
        // The top bar's "more" slot is reused as the save button; its click arrives in onClick as
        // hh_ll_top_more.
        DefaultTopViewManager topHelper = (DefaultTopViewManager) getTopManager().getTopViewManager();
        topHelper.getMoreView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_save, 0, 0, 0);
        topHelper.getMoreLayout().setOnClickListener(this);
        imgPath = getIntent().getStringExtra("img_path");
        imgWidth = NumberUtils.parseFloat(getIntent().getStringExtra("img_width"), 0);//图片的宽
        imgHeight = NumberUtils.parseFloat(getIntent().getStringExtra("img_height"), 0);//图片的高
        // The aspect must be computed before getMaxRectArea, which reads it; the image view then
        // gets the fitted frame size.
        aspect = imgWidth / imgHeight;
        getMaxRectArea();
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(frameImgWidth, frameImgHeight);
        imageView.setLayoutParams(imgLayoutParams);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header to get the pixel size, without allocating a bitmap. If decoding
        // fails, BitmapFactory sets the sizes to -1, and no rotation is applied.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        // A landscape source starts turned 90 degrees so that it fills the portrait frame.
        if (options.outWidth > options.outHeight) {
            imgRotateDegree = 90;
        }
        // Overriding to the frame size keeps the decoded bitmap no larger than the view. The
        // rotation is applied as a Glide transform, so the file on disk is left unchanged.
        Glide.with(LoveBookApplication.getAppContext())
                .load(imgPath)
                .transform(new RotateTransformation(getPageContext(), imgRotateDegree))
                .error(R.drawable.default_img)
                .override(frameImgWidth, frameImgHeight)
                .into(imageView);
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.second_activity_print_work_edit_img, null);
        imageView = (ImageView) getViewByID(view, R.id.img_spwei);
        rotateTextView = (TextView) getViewByID(view, R.id.tv_spwei_rotate);
        selfFitTextView = (TextView) getViewByID(view, R.id.tv_spwei_self_fit);
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful UCrop result is handled; cancelling the crop leaves this screen open
        // with the current image.
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                //利用UCrop的结果然后保存到本地形成新的文件
                if (resultUri != null) {
                    FileInputStream fileInputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        // Copies the crop output byte for byte through FileChannel.transferTo into
                        // a new timestamped PNG, then returns that path with the position the
                        // caller passed, or -1 if none was passed. If any step throws, no result
                        // is set and the screen stays open; the finally block closes whatever
                        // streams were opened.
                        String newPath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
                        File desFile = new File(newPath);
                        fileInputStream = new FileInputStream(new File(resultUri.getPath()));
                        fileOutputStream = new FileOutputStream(desFile);
                        FileChannel fic = fileInputStream.getChannel();
                        FileChannel foc = fileOutputStream.getChannel();
                        fic.transferTo(0, fic.size(), foc);
                        fileInputStream.close();
                        fileOutputStream.close();
                        Intent intent = new Intent();
                        intent.putExtra("img_path", newPath);
                        intent.putExtra("img_posi", getIntent().getIntExtra("img_posi", -1));
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (Exception e) {

                    } finally {
                        StreamUtils.closeQuietly(fileInputStream);
                        StreamUtils.closeQuietly(fileOutputStream);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hh_ll_top_more:
                saveImage();
                break;
            case R.id.tv_spwei_rotate:
                // Toggles between 0 and 90 and reloads the view with the new transform; saveImage
                // later uses this same angle.
                imgRotateDegree = imgRotateDegree == 90 ? 0 : 90;
                Glide.with(LoveBookApplication.getAppContext())
                        .load(imgPath)
                        .transform(new RotateTransformation(getPageContext(), imgRotateDegree))
                        .error(R.drawable.default_img)
                        .override(frameImgWidth, frameImgHeight)
                        .into(imageView);
                break;
            case R.id.tv_spwei_self_fit:
                // Cropping needs a source file; without a path, only a hint toast is shown.
                if (TextUtils.isEmpty(imgPath)) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_photo);
                    return;
                }
                // UCrop writes into this pre-created timestamped file. The ratio is locked to the
                // source's own width:height, free-style crop is disabled, and the output is
                // lossless PNG. The result comes back in onActivityResult under
                // UCrop.REQUEST_CROP.
                selfFitImgPath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".png";
                File desFile = new File(selfFitImgPath);
                if (!desFile.exists()) {//如果文件不存在，就创建一个文件
                    try {
                        desFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Uri soureceUri = Uri.fromFile(new File(imgPath));
                Uri desUri = Uri.fromFile(new File(selfFitImgPath));
                UCrop ucrop = UCrop.of(soureceUri, desUri);
                ucrop = ucrop.withAspectRatio(imgWidth, imgHeight);
                UCrop.Options ucropOptions = new UCrop.Options();
                ucropOptions.setCompressionFormat(Bitmap.CompressFormat.PNG);
                ucropOptions.setCompressionQuality(100);
                ucropOptions.setHideBottomControls(false);
                ucropOptions.setFreeStyleCropEnabled(false);
                ucrop.withOptions(ucropOptions);
                ucrop.start(this);
                break;
        }
    }

    /**
     * 保存图片到缓存路径
     */
    private void saveImage() {
        // The persistent dialog stays up until processHandlerMsg dismisses it after the write.
        ToastDialogUtils.getInstance().showPersistentDialog(getPageContext(), R.string.dealing);
        final String filePath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
        // Decoding and rotation run on the UI thread before the worker starts. Only the file write
        // happens in the background, and the written path travels back in msg.obj.
        final Bitmap bitmap = PageRenderer.loadScaledBitmap(imgPath, (int) imgWidth, (int) imgHeight, imgRotateDegree);
        new Thread(new Runnable() {
            @Override
            public void run() {
                WorkPageUtils.saveBitmapToFile(getPageContext(), bitmap, filePath);
                Message msg = getNewHandlerMessage();
                msg.what = SAVE_IMAGE;
                msg.obj = filePath;
                sendHandlerMessage(msg);
            }
        }).start();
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
        // The dialog is dismissed for every message, before the message code is checked.
        ToastDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case SAVE_IMAGE:
                // Hands the saved JPEG path and the caller's position back to the caller, which
                // receives them in its own onActivityResult.
                Intent intent = new Intent();
                intent.putExtra("img_path", (String) msg.obj);
                intent.putExtra("img_posi", getIntent().getIntExtra("img_posi", -1));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
