package com.albetia.hhbaseutils.animation;

import com.albetia.hhbaseutils.anim.AnimationAdapter;

/**
 * 只关心动画结束时使用的监听，与AnimationAdapter相同
 */
public class AnimationEndListener extends AnimationAdapter {
}
