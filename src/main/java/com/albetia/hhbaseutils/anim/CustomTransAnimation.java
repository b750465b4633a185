/*
 * Keeps another set of names on UpdateTranslateAnimation: the constructor passes all eight type
 * and value arguments through, and setOnAnimUpdateListener registers the listener through the
 * inherited setListener.
 */
package com.albetia.hhbaseutils.anim;

import com.albetia.hhbaseutils.animation.UpdateTranslateAnimation;

/**
 * 另一版本中可更新的平移动画的名字，与UpdateTranslateAnimation相同
 */
public class CustomTransAnimation extends UpdateTranslateAnimation {

    /**
     * Adds nothing to AnimUpdateListener, so it only gives that listener this name.
     */
    public interface OnAnimUpdateListener extends AnimUpdateListener {
    }

    public CustomTransAnimation(int fromXType, float fromXValue, int toXType, float toXValue, int fromYType,
                                float fromYValue, int toYType, float toYValue) {
        super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
    }

    public void setOnAnimUpdateListener(OnAnimUpdateListener listener) {
        setListener(listener);
    }
}
