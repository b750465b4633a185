/*
 * Forwards to DateUtils.formatDate: unparsable text gives "", and lenient false means strict
 * parsing.
 */
package com.albetia.hhbaseutils;

/**
 * 日期文本格式转换，同DateUtils.formatDate(String, String, String, boolean)
 */
public class HHFormatUtils {

    public static String convertToString(String date, String fromPattern, String toPattern, boolean lenient) {
        return DateUtils.formatDate(date, fromPattern, toPattern, lenient);
    }
}
