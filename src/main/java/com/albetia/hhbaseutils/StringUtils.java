/*
 * Static string helpers: encode and decode hand the text to HHEncryptUtils' Base64 methods, and
 * safeString maps null to an empty string.
 */
package com.albetia.hhbaseutils;

/**
 * 字符串工具：encode/decode 为UTF-8文本的Base64（用于分享、二维码链接中的id）
 */
public class StringUtils {

    public static String encode(String text) {
        return HHEncryptUtils.encodeBase64(text);
    }

    public static String decode(String text) {
        return HHEncryptUtils.decodeBase64(text);
    }

    /**
     * null转为空串，其余原样返回
     */
    public static String safeString(String text) {
        return text == null ? "" : text;
    }
}
