/*
 * A RoundedImageView whose clip path is a circle instead of a rounded rectangle.
 */
package com.albetia.hhbaseutils.view.roundimageview;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆形图片：图片按视图中央的最大圆裁剪，多用于头像
 */
public class CircleImageView extends RoundedImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void buildClipPath(Path path, RectF rect) {
        // The radius is half the shorter side: a 200x120 view clips to a circle of radius 60
        // centered at (100, 60).
        path.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2, Path.Direction.CW);
    }
}
