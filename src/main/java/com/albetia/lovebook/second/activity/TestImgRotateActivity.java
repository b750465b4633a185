/*
 * Shows a test screen where one image, sized to the screen diagonal, turns inside a horizontal
 * scroll view through the img_round_rotate animation.
 */
package com.albetia.lovebook.second.activity;

import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ui.BaseActivity;
import com.albetia.lovebook.R;

public class TestImgRotateActivity extends BaseActivity {

    ImageView imageView;

    private HorizontalScrollView scrollView;

    @Override
    public void initListeners() {

    }

    @Override
    public void initValues() {
        // Returning true consumes every touch, so the scroll view never scrolls by hand.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // The image is a square whose side is the screen diagonal, so the turning square covers
        // the screen at every angle; e.g. 1080×1920 gives √4852800 ≈ 2202.9, truncated to 2202.
        int screenWidth = ScreenUtils.getScreenWidth(getPageContext());
        int screenHeight = ScreenUtils.getScreenHeight(getPageContext());
        double pow = Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2);
        int imgWidth = (int) Math.sqrt(pow);
        Log.i("wu", "imgWidth==" + imgWidth);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imgWidth, imgWidth);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.test);

        Animation imgAnim = AnimationUtils.loadAnimation(getPageContext(), R.anim.img_round_rotate);
        // A linear interpolator keeps the rotation speed even instead of easing in and out.
        LinearInterpolator lin = new LinearInterpolator();
        imgAnim.setInterpolator(lin);
        if (imgAnim != null) {
            imageView.startAnimation(imgAnim);
            imgAnim.start();
        }

        // The click listener only writes a log line.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("wu", "点击事件执行");
            }
        });
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_test, null);
        imageView = getViewByID(view, R.id.img_test);
        scrollView = getViewByID(view, R.id.hs_test);
        return view;
    }

    @Override
    public void processHandlerMsg(Message msg) {

    }
}
