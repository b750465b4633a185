package com.albetia.hhbaseutils;

/**
 * DensityUtils的另一个名字（HHDensityUtils.dip2px 即 DensityUtils.dip2px）
 */
public class HHDensityUtils extends DensityUtils {
}
