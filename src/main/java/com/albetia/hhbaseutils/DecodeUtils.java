package com.albetia.hhbaseutils;

/**
 * 接口返回字段的Base64解码，同HHEncryptUtils.decodeBase64
 */
public class DecodeUtils {

    /**
     * Delegates to HHEncryptUtils.decodeBase64; null or non-Base64 input gives "".
     */
    public static String decode(String text) {
        return HHEncryptUtils.decodeBase64(text);
    }
}
