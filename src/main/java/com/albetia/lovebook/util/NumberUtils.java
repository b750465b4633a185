package com.albetia.lovebook.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.text.DecimalFormat;

/**
 * 数字转换工具类
 */
public final class NumberUtils {

    /**
     * 将字符串转换为 double 型数字
     *
     * @param numberString 数字字符串
     * @param defaultValue 默认值
     */
    public static double parseDouble(String numberString, double defaultValue) {
        // Null, malformed or out-of-range input returns defaultValue in all four parsers.
        try {
            return Double.parseDouble(numberString);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 将字符串转换为 float 型数字
     *
     * @param numberString 数字字符串
     * @param defaultValue 默认值
     */
    public static float parseFloat(String numberString, float defaultValue) {
        try {
            return Float.parseFloat(numberString);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 将字符串转换为 int 型数字
     *
     * @param numberString 数字字符串
     * @param defaultValue 默认值
     */
    public static int parseInt(String numberString, int defaultValue) {
        try {
            return Integer.parseInt(numberString);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 将字符串转换为 long 型数字
     *
     * @param numberString 数字字符串
     * @param defaultValue 默认值
     */
    public static long parseLong(String numberString, long defaultValue) {
        try {
            return Long.parseLong(numberString);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 将 double 型数字按给定位数格式化
     *
     * @param separatorCount double 型数
     * @param bits           小数位
     */
    public static String formatDecimal(double separatorCount, int bits) {
        // There is always at least one decimal: bits 0 or 1 give "0.0", and 2.5 with bits 3 gives
        // "2.500". Rounding is DecimalFormat's default half-even.
        String pattern = "0.0";
        for (int i = 1; i < bits; i++) {
            pattern += "0";
        }
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        return decimalFormat.format(separatorCount);
    }

    /**
     * 限制 EditText 输入字符串的小数位数
     * @param editText      输入框
     * @param decimalPlaces 小数位数
     */
    public static void limitDecimalPlaces(EditText editText, final int decimalPlaces) {
        // Replaces every filter already set on the field.
        InputFilter[] filters = new InputFilter[1];

        filters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 如果当前输入框为空，并且输入的是.,就补上0.
                if (dest.length() == 0 && source.equals(".")) {
                    // A leading "." on an empty field becomes "0.".
                    return "0.";
                }

                // Only the existing text is checked, not where the edit lands: with 2 places, once
                // the field holds "3.14" any insertion is refused.
                String dValue = dest.toString();
                // 分割已经输入的内容
                String[] splitString = dValue.split("\\.");
                if (splitString.length > 1) {
                    // 如果小数位已达到限制，直接返回空字符串，代表不允许用户输入
                    String dplaceValue = splitString[1];
                    if (dplaceValue.length() == decimalPlaces) {
                        return "";
                    }
                }
                // 直接返回null则代表允许用户输入
                return null;
            }
        };
        editText.setFilters(filters);
    }
}
