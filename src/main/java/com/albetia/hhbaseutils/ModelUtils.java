package com.albetia.hhbaseutils;

/**
 * JsonUtils的另一个名字（同样的解析方法）
 */
public class ModelUtils extends JsonUtils {
}
