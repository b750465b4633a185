/*
 * Implements every Animation.AnimationListener callback as a no-op, so a listener overrides only
 * the events it needs.
 */
package com.albetia.hhbaseutils.anim;

import android.view.animation.Animation;

/**
 * 动画监听的空实现，子类只重写需要的回调
 */
public class AnimationAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
