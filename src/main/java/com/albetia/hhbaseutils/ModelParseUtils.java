/*
 * Adds one more name for JsonUtils parsing: parseObjectWithKeys passes all five arguments
 * unchanged to the inherited getModel.
 */
package com.albetia.hhbaseutils;

/**
 * JsonUtils的另一个名字（同样的解析方法）
 */
public class ModelParseUtils extends JsonUtils {

    public static <T> T parseObjectWithKeys(String codeKey, String resultKey, Class<T> c, String json, boolean decode) {
        return getModel(codeKey, resultKey, c, json, decode);
    }
}
