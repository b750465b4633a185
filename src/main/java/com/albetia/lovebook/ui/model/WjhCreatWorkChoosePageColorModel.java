/*
 * Read-only colour option with its price and paper price. Every value is text and needs parsing
 * for arithmetic.
 */
package com.albetia.lovebook.ui.model;

/**
 * 选择页码页面的颜色和价格
 */
public class WjhCreatWorkChoosePageColorModel {
    private String color_name;
    private String paper_price;
    private String price;

    public String getColor_name() {
        return color_name;
    }

    public String getPaper_price() {
        return paper_price;
    }

    public String getPrice() {
        return price;
    }
}
