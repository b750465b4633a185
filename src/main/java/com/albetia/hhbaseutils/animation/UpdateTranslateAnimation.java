/*
 * Extends the platform translate animation so that each frame the framework applies is logged with
 * its interpolated progress and then reported to an optional listener. The listener is attached
 * through the setter after construction and may stay null.
 */
package com.albetia.hhbaseutils.animation;

import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.albetia.hhbaseutils.LogUtil;

/**
 * 可更新的平移动画
 * <p>
 * 监听执行中的操作
 */
public class UpdateTranslateAnimation extends TranslateAnimation {
    private static final String TAG = "b";

    public interface AnimUpdateListener {
        /**
         * @param time 执行百分比
         */
        void onAnimUpdate(float time);
    }


    public UpdateTranslateAnimation(int fromXType, float fromXValue, int toXType, float toXValue, int fromYType,
                                    float fromYValue, int toYType, float toYValue) {
        super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
    }

    private AnimUpdateListener listener;

    public void setListener(AnimUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The superclass sets the frame's translation before the listener runs. The value passed
        // on is the interpolator's output, so an overshooting interpolator can report values
        // outside 0–1.
        super.applyTransformation(interpolatedTime, t);
        LogUtil.log(TAG, "interpolatedTime" + " :" + interpolatedTime);
        // Without a listener the animation still runs and logs; only the callback is skipped.
        if (listener != null)
            listener.onAnimUpdate(interpolatedTime);
    }
}
