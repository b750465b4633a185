/*
 * Both methods delegate to HHEncryptUtils: encode gives 32 lowercase MD5 hex characters, and
 * decode gives Base64-decoded UTF-8 text.
 */
package com.albetia.hhbaseutils;

/**
 * encode：存储密码用的摘要（与EncryptUtils.encrypt相同，保存的登录记录可直接用于登录）；
 * decode：接口返回字段的Base64解码
 */
public class EncodeUtils {

    public static String encode(String text) {
        return HHEncryptUtils.encodeMD5_32(text);
    }

    public static String decode(String text) {
        return HHEncryptUtils.decodeBase64(text);
    }
}
