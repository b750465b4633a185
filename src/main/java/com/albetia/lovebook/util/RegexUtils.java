package com.albetia.lovebook.util;

import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * 判断是否为表情
     *
     * @param content 输入
     * @return 是否为表情
     */
    public static boolean isExpression(CharSequence content) {
        // The whole input must be brackets around one to three CJK ideographs (U+4E00 to U+9FA5)
        // or uppercase ASCII letters, e.g. "[AB]".
        String namePattern = "\\[[一-龥A-Z]{1,3}\\]";
        return matchesPattern(namePattern, content);
    }
    

    /**
     * 使用正则表达式检测
     *
     * @param regex 正则表达式
     * @param input 输入
     * @return 是否匹配
     */
    public static boolean matchesPattern(String regex, CharSequence input) {
        // Null or empty input returns false before any matching.
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }

}
