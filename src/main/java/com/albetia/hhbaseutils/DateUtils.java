/*
 * Formats and parses dates with a new SimpleDateFormat for each call in the default locale, so no
 * formatter object is shared between threads. The alias methods all lead into formatDate(Date,
 * String) or the private parseDate. Phone-number text is checked against a fixed pattern.
 */
package com.albetia.hhbaseutils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 日期格式化、解析，以及表单里的手机号格式检查
 */
public class DateUtils {

    /** 大陆手机号：1开头的11位数字 */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static String formatDate(Date date, String pattern) {
        // Pattern letters such as MMM or EEE produce names in the device's default locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String convertDateToString(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    /**
     * 当前时间按pattern格式化
     */
    public static String getCurrentTime(String pattern) {
        return formatDate(new Date(), pattern);
    }

    public static String getCurrentDate(String pattern) {
        return getCurrentTime(pattern);
    }

    public static String formatNow(String pattern) {
        return getCurrentTime(pattern);
    }

    /**
     * 按pattern解析，解析不了时返回null
     */
    public static Date parseDate(String date, String pattern) {
        return parseDate(date, pattern, true);
    }

    /**
     * When lenient is true, out-of-range fields roll over instead of failing. Null or empty text
     * returns null before any parsing.
     */
    private static Date parseDate(String date, String pattern, boolean lenient) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setLenient(lenient);
        try {
            // parse reads from the start of the text and ignores trailing characters, so
            // "2018-03-05abc" with "yyyy-MM-dd" still parses.
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 把fromPattern格式的日期文本转成toPattern格式；lenient为false时严格按格式解析。
     * 解析不了时返回空串。例："2018-03-05"、"yyyy-MM-dd"、"dd" 得 "05"
     */
    public static String formatDate(String date, String fromPattern, String toPattern, boolean lenient) {
        // Example with "2018-02-30" and "yyyy-MM-dd": lenient parsing gives March 2, 2018, while
        // strict parsing throws ParseException inside parseDate, so the result is "".
        Date parsed = parseDate(date, fromPattern, lenient);
        return parsed == null ? "" : formatDate(parsed, toPattern);
    }

    public static String convertDate(String date, String fromPattern, String toPattern) {
        return formatDate(date, fromPattern, toPattern, true);
    }

    public static String convertFormat(String date, String fromPattern, String toPattern) {
        return formatDate(date, fromPattern, toPattern, true);
    }

    /**
     * 是否为手机号（前后空白不计）
     */
    public static boolean isPhoneNumber(String phone) {
        // Example: " 12345678901 " matches after trimming; "1234567890", with ten digits, does
        // not.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isPhoneNum(String phone) {
        return isPhoneNumber(phone);
    }

    public static boolean isValidPhone(String phone) {
        return isPhoneNumber(phone);
    }

    public static boolean isTelephone(String phone) {
        return isPhoneNumber(phone);
    }
}
