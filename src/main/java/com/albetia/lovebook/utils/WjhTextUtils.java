/*
 * Shows text in a TextView with one colour span applied over a given range.
 */
package com.albetia.lovebook.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 文字颜色设置工具类
 */
public class WjhTextUtils {

    /**
     * 给 text 中 [start, end) 的文字设置颜色后显示在 textView 上
     */
    public static void setTextColor(TextView textView, String text, int color, int start, int end) {
        SpannableString spn = new SpannableString(text);
        // start and end must lie within text with start not after end, or setSpan throws.
        spn.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spn);
    }
}
