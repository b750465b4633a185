/*
 * Turns bracketed emoji tokens inside text into inline images sized to the text. showEmoji and
 * setEmojiText both build their content through getEmojiText, which scans the text with
 * EMOJI_PATTERN and, for each match, asks findEmojiRes for a drawable by looking the token up in
 * the per-page string arrays. The page and index where the token is found select the drawable from
 * emotionResIds, so the two tables must list their entries in the same order. Tokens with no match
 * stay as plain text.
 */
package com.albetia.lovebook.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.lovebook.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情工具类：表情键盘共 5 页，每页 20 个表情加一个删除键（第 21 格）。
 * 表情在文字里写作 "[名称]"（见 RegexUtils.isExpression），显示时换成对应图片。
 */
public class EmojiUtils {

    /** 每页表情对应的文字（string-array） */
    public static final int[] emojiArrays = {R.array.own_emoji_page1, R.array.own_emoji_page2,
            R.array.own_emoji_page3, R.array.own_emoji_page4, R.array.own_emoji_page5};

    /** 每页表情的图片，下标与 emojiArrays 中的文字一一对应，最后一格为删除键 */
    public static final int[][] emotionResIds = {
            {
                    R.drawable.own_emoji_1, R.drawable.own_emoji_2, R.drawable.own_emoji_3, R.drawable.own_emoji_4, R.drawable.own_emoji_5, R.drawable.own_emoji_6, R.drawable.own_emoji_7,
                    R.drawable.own_emoji_8, R.drawable.own_emoji_9, R.drawable.own_emoji_10, R.drawable.own_emoji_11, R.drawable.own_emoji_12, R.drawable.own_emoji_13, R.drawable.own_emoji_14,
                    R.drawable.own_emoji_15, R.drawable.own_emoji_16, R.drawable.own_emoji_17, R.drawable.own_emoji_18, R.drawable.own_emoji_19, R.drawable.own_emoji_20, R.drawable.own_emoji_delete},
            {
                    R.drawable.own_emoji_21, R.drawable.own_emoji_22, R.drawable.own_emoji_23, R.drawable.own_emoji_24, R.drawable.own_emoji_25, R.drawable.own_emoji_26, R.drawable.own_emoji_27,
                    R.drawable.own_emoji_28, R.drawable.own_emoji_29, R.drawable.own_emoji_30, R.drawable.own_emoji_31, R.drawable.own_emoji_32, R.drawable.own_emoji_33, R.drawable.own_emoji_34,
                    R.drawable.own_emoji_35, R.drawable.own_emoji_36, R.drawable.own_emoji_37, R.drawable.own_emoji_38, R.drawable.own_emoji_39, R.drawable.own_emoji_40, R.drawable.own_emoji_delete},
            {
                    R.drawable.own_emoji_41, R.drawable.own_emoji_42, R.drawable.own_emoji_43, R.drawable.own_emoji_44, R.drawable.own_emoji_45, R.drawable.own_emoji_46, R.drawable.own_emoji_47,
                    R.drawable.own_emoji_48, R.drawable.own_emoji_49, R.drawable.own_emoji_50, R.drawable.own_emoji_51, R.drawable.own_emoji_52, R.drawable.own_emoji_53, R.drawable.own_emoji_54,
                    R.drawable.own_emoji_55, R.drawable.own_emoji_56, R.drawable.own_emoji_57, R.drawable.own_emoji_58, R.drawable.own_emoji_59, R.drawable.own_emoji_60, R.drawable.own_emoji_delete},
            {
                    R.drawable.own_emoji_61, R.drawable.own_emoji_62, R.drawable.own_emoji_63, R.drawable.own_emoji_64, R.drawable.own_emoji_65, R.drawable.own_emoji_66, R.drawable.own_emoji_67,
                    R.drawable.own_emoji_68, R.drawable.own_emoji_69, R.drawable.own_emoji_70, R.drawable.own_emoji_71, R.drawable.own_emoji_72, R.drawable.own_emoji_73, R.drawable.own_emoji_74,
                    R.drawable.own_emoji_75, R.drawable.own_emoji_76, R.drawable.own_emoji_77, R.drawable.own_emoji_78, R.drawable.own_emoji_79, R.drawable.own_emoji_80, R.drawable.own_emoji_delete},
            {
                    R.drawable.own_emoji_81, R.drawable.own_emoji_82, R.drawable.own_emoji_83, R.drawable.own_emoji_84, R.drawable.own_emoji_85, R.drawable.own_emoji_86, R.drawable.own_emoji_87,
                    R.drawable.own_emoji_88, R.drawable.own_emoji_89, R.drawable.own_emoji_90, R.drawable.own_emoji_91, R.drawable.own_emoji_92, R.drawable.own_emoji_93, R.drawable.own_emoji_94,
                    R.drawable.own_emoji_95, R.drawable.own_emoji_96, R.drawable.own_emoji_97, R.drawable.own_emoji_98, R.drawable.own_emoji_99, R.drawable.own_emoji_100, R.drawable.own_emoji_delete}};

    /**
     * Matches an opening bracket, one to three characters that are each in the range 一 to 龥 or
     * capital A to Z, and a closing bracket; "[AB]" matches, while "[ab]" and "[ABCD]" do not.
     */
    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[一-龥A-Z]{1,3}\\]");

    /**
     * 把输入框的内容换成 text，并把其中的表情文字显示为图片；光标尽量保持在原位置
     */
    public static void showEmoji(EditText editText, String text) {
        // Read before setText, which replaces the content and moves the caret.
        int selection = editText.getSelectionStart();
        editText.setText(getEmojiText(editText, text));
        // Clamped because the new text may be shorter or there may be no selection: a saved
        // position 10 with new length 6 gives 6, and -1 gives 0.
        editText.setSelection(Math.max(0, Math.min(selection, editText.length())));
    }

    /**
     * 显示带表情的文字
     */
    public static void setEmojiText(TextView textView, String text) {
        textView.setText(getEmojiText(textView, text));
    }

    private static SpannableString getEmojiText(TextView textView, String text) {
        // Null text becomes an empty string, so the result is an empty span with no images.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Context context = textView.getContext();
        // Images are 1.3 times the text size in pixels, so 20px text gives 26px squares.
        int size = (int) (textView.getTextSize() * 1.3f);
        Matcher matcher = EMOJI_PATTERN.matcher(spannable);
        while (matcher.find()) {
            int resId = findEmojiRes(context, matcher.group());
            // Zero means the token is in no page's array; it is skipped and shown as typed.
            if (resId == 0) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            // Bounds must be set, or the ImageSpan has no size to draw at.
            drawable.setBounds(0, 0, size, size);
            // The span covers the whole match including the brackets, so the image replaces the
            // entire token on screen.
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * 查找表情文字对应的图片，没有则返回 0
     */
    private static int findEmojiRes(Context context, String emoji) {
        // Reloads each page's string array on every call and returns the first page and index
        // whose text equals the token. The compared text is matcher.group(), brackets included, so
        // the array entries must include the brackets too. An array entry with an index past the
        // end of its emotionResIds row would throw ArrayIndexOutOfBoundsException.
        for (int page = 0; page < emojiArrays.length; page++) {
            String[] names = context.getResources().getStringArray(emojiArrays[page]);
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(emoji)) {
                    return emotionResIds[page][i];
                }
            }
        }
        return 0;
    }
}
