/*
 * Shows an image fitted and centred in the view, zoomed by pinch or double tap and panned while
 * zoomed. The drawn transform is a fit matrix followed by a user matrix. The fit matrix is rebuilt
 * when the drawable or the view size changes, and the gesture callbacks edit the user matrix.
 * Every change ends in applyMatrix, which corrects the edges and hands the result to ImageView.
 * canScrollHorizontally reads that last result.
 */
package com.albetia.utils.view.scaleimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放（1到4倍），放大后单指拖动，双击在原大小和2倍之间切换。
 * 图片原大小时完整居中显示；放大后还能向某个方向拖动时canScrollHorizontally为true，ViewPager因此先拖动图片。
 */
public class ScaleImageView extends ImageView {
    /**
     * Upper zoom limit relative to the fitted size; the lower limit of 1 is written inline in the
     * gesture checks.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    /**
     * Maps the drawable's intrinsic bounds to the fitted, centred position; identity when there is
     * nothing to fit.
     */
    private Matrix mBaseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after the base matrix; it holds only uniform scale and
     * translation, so its x scale is the zoom factor.
     */
    private Matrix mSuppMatrix = new Matrix();
    /**
     * Base then user matrix with edge correction, as last passed to setImageMatrix.
     */
    private Matrix mDrawMatrix = new Matrix();
    /**
     * Scratch array reused by getScale so touch handling does not allocate.
     */
    private float[] mValues = new float[9];
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Clamps the step so the zoom stays within 1 to MAX_SCALE; at 3x a factor of 1.5
                // would give 4.5, so it becomes 4/3 and lands on exactly 4.
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                } else if (scale * factor < 1f) {
                    factor = 1f / scale;
                }
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    // distanceX/Y are the last position minus the current one, so they are negated
                    // to move the image with the finger; applyMatrix then pulls back any overshoot
                    // past an edge.
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above fit goes back to fit; otherwise it zooms 2x around the tap point.
                if (getScale() > 1f) {
                    mSuppMatrix.reset();
                } else {
                    mSuppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * 相对于完整显示时的缩放倍数
     */
    private float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 父类构造时也会调用，那时成员还未初始化
        if (mSuppMatrix != null) {
            // A new image starts unzoomed.
            mSuppMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits on resize; the user matrix is kept and applyMatrix re-clamps it.
        updateBaseMatrix();
    }

    /**
     * 原大小：图片等比缩放后完整居中
     */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        mBaseMatrix.reset();
        // Drawables without a size report -1, and a zero-sized view cannot be fitted, so these
        // keep the identity. A 1000x500 image in a 500x500 view scales by 0.5 to 500x250 and
        // shifts down 125.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * 修正平移，使放大的图片不露出空白，比视图小的方向保持居中，然后显示
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mDrawMatrix.mapRect(rect);
            float dx = fix(rect.left, rect.right, getWidth());
            float dy = fix(rect.top, rect.bottom, getHeight());
            // The correction also goes into the user matrix, so the next gesture starts from the
            // shown position instead of jumping back.
            mSuppMatrix.postTranslate(dx, dy);
            mDrawMatrix.postTranslate(dx, dy);
        } else {
            mDrawMatrix.reset();
        }
        setImageMatrix(mDrawMatrix);
    }

    /**
     * Returns the shift for one axis. A span shorter than the view is centred: size 500 and span
     * 100..350 give 125-100 = 25. A longer span closes a gap at the start (50..1050 gives -50) or
     * at the end; otherwise there is no shift.
     */
    private static float fix(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        Drawable drawable = getDrawable();
        // Uses the matrix from the last applyMatrix; at fit size the image never pans.
        if (drawable == null || getScale() <= 1f) {
            return false;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDrawMatrix.mapRect(rect);
        // A positive direction asks whether content is hidden past the right edge, a negative one
        // past the left edge; the one-pixel slack keeps rounding at an edge from counting as
        // scrollable.
        return direction > 0 ? rect.right > getWidth() + 1 : rect.left < -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and a drag can share one event stream.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // 双指缩放时父视图不拦截；单指拖动时ViewPager按canScrollHorizontally决定是否翻页
            getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1);
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }
}
