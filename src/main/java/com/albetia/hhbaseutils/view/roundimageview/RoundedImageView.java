/*
 * Clips everything ImageView draws to a path rebuilt from the view bounds on every draw.
 * Subclasses change the shape by overriding buildClipPath, which receives an empty path and the
 * full bounds.
 */
package com.albetia.hhbaseutils.view.roundimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 圆角图片：图片按圆角矩形裁剪，圆角半径5dp
 */
public class RoundedImageView extends ImageView {
    private Path mClipPath = new Path();
    private RectF mRect = new RectF();
    private float mRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 5dp is converted to pixels once, so the radius follows screen density.
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
    }

    /**
     * 裁剪用的路径，rect为整个视图的范围
     */
    protected void buildClipPath(Path path, RectF rect) {
        path.addRoundRect(rect, mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The add calls append to the path, so without this reset, shapes from earlier draws would
        // accumulate.
        mClipPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        buildClipPath(mClipPath, mRect);
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // Restoring removes the clip, so later drawing on this canvas is not limited to the shape.
        canvas.restoreToCount(save);
    }
}
