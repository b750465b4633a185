/*
 * Inherits every JsonUtils method and adds three more names for getModel with explicit keys. All
 * of them act like getModel, including returning null for text that is not JSON.
 */
package com.albetia.hhbaseutils;

/**
 * JsonUtils的另一个名字（同样的解析方法），另有几个取模型的别名
 */
public class JsonParseUtils extends JsonUtils {

    public static <T> T parseJson(String codeKey, String resultKey, Class<T> c, String json, boolean decode) {
        return getModel(codeKey, resultKey, c, json, decode);
    }

    public static <T> T parseObjectWithKey(String codeKey, String resultKey, Class<T> c, String json, boolean decode) {
        return getModel(codeKey, resultKey, c, json, decode);
    }

    public static <T> T parseNestedField(String codeKey, String resultKey, Class<T> c, String json, boolean decode) {
        return getModel(codeKey, resultKey, c, json, decode);
    }
}
