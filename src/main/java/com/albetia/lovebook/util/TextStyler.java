package com.albetia.lovebook.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 文字样式设置工具类。
 * 支持对 TextView 中特定文字设置大小和颜色。
 */
public class TextStyler {

    /**
     * 设置文字的大小和颜色。
     *
     * @param textView       要设置的 TextView
     * @param text           要显示的文字
     * @param sizeInSp       文字大小（像素）
     * @param sizeBegin      大小开始位置
     * @param sizeEnd        大小结束位置
     * @param textColor      文字颜色
     * @param textColorBegin 颜色开始位置
     * @param textColorEnd   颜色结束位置
     */
    public static void setStyledText(TextView textView
            , String text, int sizeInSp
            , int sizeBegin, int sizeEnd
            , int textColor, int textColorBegin
            , int textColorEnd) {
        // The size span takes pixels. Both begin and end ranges must lie within the text with
        // begin ≤ end, or setSpan throws.
        final SpannableString spn = new SpannableString(text);
        // 设置大小
        spn.setSpan(new AbsoluteSizeSpan(sizeInSp), sizeBegin, sizeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置颜色
        spn.setSpan(new ForegroundColorSpan(textColor), textColorBegin, textColorEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spn);
    }

}
