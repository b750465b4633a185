package com.albetia.hhbaseutils;

/**
 * ScreenUtils的另一个名字（HHScreenUtils.getScreenWidth 即 ScreenUtils.getScreenWidth）
 */
public class HHScreenUtils extends ScreenUtils {
}
