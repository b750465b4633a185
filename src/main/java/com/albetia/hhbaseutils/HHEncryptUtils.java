/*
 * Hashes text with MD5 and converts text to and from Base64, always treating text as UTF-8. The
 * package-private decodeBase64 with a fallback lets JsonUtils keep a value unchanged when it is
 * not Base64.
 */
package com.albetia.hhbaseutils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要与编码工具：密码用MD5（32位小写十六进制），接口数据用UTF-8文本的Base64。
 * EncryptUtils、EncodeUtils、DecodeUtils、StringUtils 都转到这里。
 */
public class HHEncryptUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * UTF-8文本的MD5，32位小写十六进制；null按空串处理
     */
    public static String encodeMD5_32(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (text == null ? "" : text).getBytes(UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xf after the shift drops the sign bits of a negative byte: 0xA5
                // gives nibbles 10 and 5, written "a5". The 16 digest bytes make 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only turns the checked exception into
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * UTF-8文本编码为Base64（标准字母表，带补位，不换行）；null按空串处理
     */
    public static String encodeBase64(String text) {
        return Base64.encodeToString((text == null ? "" : text).getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * Base64解码为UTF-8文本；null或不是Base64的文本返回空串
     */
    public static String decodeBase64(String text) {
        return text == null ? "" : decodeBase64(text, "");
    }

    /**
     * Base64解码为UTF-8文本，不是Base64的文本返回orElse
     */
    static String decodeBase64(String text, String orElse) {
        try {
            // Base64.DEFAULT accepts line breaks in the input. Malformed input makes decode throw
            // IllegalArgumentException, which selects orElse.
            return new String(Base64.decode(text, Base64.DEFAULT), UTF_8);
        } catch (IllegalArgumentException e) {
            return orElse;
        }
    }
}
