/*
 * Holds one opened city's id, name and initial letter, and orders cities by that letter so that a
 * sorted list groups them alphabetically.
 */
package com.albetia.lovebook.second.modulecity;

/**
 * 开通城市列表的一项, 按首字母排序
 */
public class ChengShiListModel implements Comparable<ChengShiListModel> {
    private String city_id;
    private String city_name;
    private String initial_letter;

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getInitial_letter() {
        return initial_letter;
    }

    /**
     * 按首字母排序, 空的首字母排在最前
     */
    @Override
    public int compareTo(ChengShiListModel another) {
        // another must not be null, because its field is read directly.
        String letter = initial_letter == null ? "" : initial_letter;
        String anotherLetter = another.initial_letter == null ? "" : another.initial_letter;
        // Plain String order, so it is case-sensitive: "B" (66) sorts before "a" (97). Equal
        // letters give 0.
        return letter.compareTo(anotherLetter);
    }
}
