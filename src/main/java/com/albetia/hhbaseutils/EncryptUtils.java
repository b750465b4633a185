/*
 * Delegates to HHEncryptUtils.encodeMD5_32: 32 lowercase hex characters, with null hashed as "".
 */
package com.albetia.hhbaseutils;

/**
 * 密码摘要，同HHEncryptUtils.encodeMD5_32
 */
public class EncryptUtils {

    public static String encrypt(String text) {
        return HHEncryptUtils.encodeMD5_32(text);
    }
}
