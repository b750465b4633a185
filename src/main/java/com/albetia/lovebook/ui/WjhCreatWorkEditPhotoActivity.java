/*
 * Lets the user prepare one photo for a slot of a work page. The image from the "image" extra is
 * shown in a frame sized from the "aspect", "width" and "height" extras. The photo can be rotated,
 * removed, replaced through the photo chooser, or saved. Saving writes the displayed bitmap to a
 * new JPEG on a worker thread, and the handler then returns the file path, together with the
 * incoming "imagePosi", as the activity result.
 */
package com.albetia.lovebook.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ToastDialogUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.util.NumberUtils;
import com.albetia.lovebook.util.WorkPageUtils;

public class WjhCreatWorkEditPhotoActivity extends BaseActivity implements OnClickListener {
    private ImageView imageView;
    private TextView closeText;
    private TextView saveText;
    private TextView rotateText;
    private TextView choosePictureText;
    private TextView deleteText;
    private TextView selfFitText;
    private Matrix rotateMatrix = new Matrix();
    /**
     * Empty means no photo is loaded. Rotate, save and self-fit check this before touching the
     * image view's drawable, and tapping the image opens the chooser only in this state.
     */
    private String imagePath = "";
    private String chosenImagePath = "";

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // A tap on the image picks a photo only while none is loaded; with a photo shown the
            // tap does nothing.
            case R.id.img_cwep:
                if (!TextUtils.isEmpty(imagePath)) {
                    return;
                }
                intent = new Intent(getPageContext(), WjhChoosePhotoEditActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_cwep_close:
                finish();
                break;
            case R.id.tv_cwep_del:
                // Clearing the path puts the page back into the no-photo state, so later rotate or
                // save taps show the choose-photo toast instead of reading the emptied drawable.
                imagePath = "";
                imageView.setImageBitmap(null);
                break;
            case R.id.tv_cwep_rotate:
                if (TextUtils.isEmpty(imagePath)) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_photo);
                    return;
                }
                // Rotation works on whatever bitmap is displayed now, so each tap turns it a
                // further 90 degrees, and four taps bring it back to the start.
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                rotateMatrix.setRotate(90);
                // setRotate resets the matrix each time instead of adding to it. createBitmap
                // swaps width and height, so 400x300 becomes 300x400, with filtering on.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, true);
                imageView.setImageBitmap(bitmap);
                break;
            case R.id.tv_cwep_save:
                if (TextUtils.isEmpty(imagePath)) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_photo);
                    return;
                }
                saveEditedImage();
                break;
            case R.id.tv_cwep_self_fit:
                if (TextUtils.isEmpty(imagePath)) {
                    ToastDialogUtils.getInstance().showToastRes(getPageContext(), R.string.choose_photo);
                    return;
                }
                break;
            case R.id.tv_cwep_choose_picture:
                intent = new Intent(getPageContext(), WjhChoosePhotoEditActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void saveEditedImage() {
        // The bitmap is taken on the UI thread before the worker starts. The file name uses the
        // current time in milliseconds, so each save gets a new file.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        final String path = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";

        new Thread(new Runnable() {

            @Override
            public void run() {
                WorkPageUtils.saveBitmapToFile(getPageContext(), bitmap, path);
                // processHandlerMsg acts only on what 0, and the saved path travels in obj.
                Message msg = getNewHandlerMessage();
                msg.what = 0;
                msg.obj = path;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * Returns the image view's width and height in pixels. The box starts as the screen width
     * minus 200dp and the screen height minus 60dp and the status bar. It is shrunk to the
     * "aspect" ratio, width over height, and then each side is scaled by the "width" and "height"
     * extras read as percentages.
     */
    private int[] computeDisplaySize() {
        // 页面最大宽度：屏幕宽度-左右各100
        int maxWidth = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils.dip2px(getPageContext(), 200);
        int maxHeight = ScreenUtils.getScreenHeight(getPageContext()) - DensityUtils.dip2px(getPageContext(), 60) - WorkPageUtils.getStatusBarHeight(getPageContext());
        float aspect = NumberUtils.parseFloat(getIntent().getStringExtra("aspect"), 0);
        // Example: an 800x1000 box with aspect 0.5 is narrower than 0.8, so the width becomes 500
        // and the height stays 1000. With aspect 1.0 the height becomes 800 instead. An aspect
        // parsed as 0 gives a width of 0.
        if (aspect < 1.0f * maxWidth / maxHeight) {
            maxWidth = (int) (aspect * maxHeight);
        } else {
            maxHeight = (int) (maxHeight / aspect);
        }

        float width = NumberUtils.parseFloat(getIntent().getStringExtra("width"), 0);
        float height = NumberUtils.parseFloat(getIntent().getStringExtra("height"), 0);

        // Continuing the example, width 80 and height 50 give 500*80/100 = 400 by 1000*50/100 =
        // 500.
        return new int[]{(int) (maxWidth * width) / 100, (int) (maxHeight * height) / 100};
    }


    /*
     * (non-Javadoc)
     *
     * @see com.albetia.hhbaseutils.ui.BaseActivity#initListeners()
     */
    @Override
    public void initListeners() {
        rotateText.setOnClickListener(this);
        closeText.setOnClickListener(this);
        choosePictureText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        selfFitText.setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.albetia.hhbaseutils.ui.BaseActivity#initValues()
     */
    @Override
    public void initValues() {
        // Drops the base top bar so the page shows only its own layout.
        getBaseTopLayout().removeAllViews();

        imagePath = getIntent().getStringExtra("image");

        int[] size = computeDisplaySize();
        // The computed size replaces the view's layout params, so the frame follows the requested
        // page proportions whatever the photo's size.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(size[0], size[1]));

        HHImageUtils.getInstance(StoragePaths.saveImagePath).loadImage(R.drawable.default_img, imagePath, imageView);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.albetia.hhbaseutils.ui.BaseActivity#initView()
     */
    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_wjh_creat_work_edit_photo, null);
        imageView = (ImageView) getViewByID(view, R.id.img_cwep);
        closeText = (TextView) getViewByID(view, R.id.tv_cwep_close);
        saveText = (TextView) getViewByID(view, R.id.tv_cwep_save);
        rotateText = (TextView) getViewByID(view, R.id.tv_cwep_rotate);
        choosePictureText = (TextView) getViewByID(view, R.id.tv_cwep_choose_picture);
        deleteText = (TextView) getViewByID(view, R.id.tv_cwep_del);
        selfFitText = (TextView) getViewByID(view, R.id.tv_cwep_self_fit);
        return view;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                HHImageUtils.getInstance(StoragePaths.saveImagePath).loadImage(R.drawable.default_img, chosenImagePath, imageView);
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The path arrives in a new intent under "chooseImgePath". It replaces the current path,
        // so rotate and save then work on the new photo.
        imagePath = intent.getStringExtra("chooseImgePath");
        HHImageUtils.getInstance(StoragePaths.saveImagePath).loadImage(R.drawable.default_img, imagePath, imageView);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.albetia.hhbaseutils.ui.BaseActivity#processHandlerMsg(android.os.Message)
     */
    @Override
    public void processHandlerMsg(Message msg) {
        // Dismisses the shared ToastDialogUtils dialog before handling the result.
        ToastDialogUtils.getInstance().dismissDialog();
        if (msg.what == 0) {
            Intent intent = new Intent();
            intent.putExtra("image", (String) msg.obj);
            // The slot position given by the caller is echoed back unchanged, or -1 if it was not
            // supplied, so the caller knows which image to replace.
            intent.putExtra("imagePosi", getIntent().getIntExtra("imagePosi", -1));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
