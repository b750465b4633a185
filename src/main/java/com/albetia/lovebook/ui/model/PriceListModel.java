/*
 * Holds one price entry as five strings, linked to a size only through the size_id text, and
 * ShopCarSetUpModel keeps a list of these. price and paper_price sit side by side but are never
 * combined here. paper_num also stays a string, so any total must be computed by the caller after
 * parsing.
 */
package com.albetia.lovebook.ui.model;

public class PriceListModel {

    private String price;
    private String paper_price;
    private String paper_num;
    private String price_id;
    private String size_id;

    public String getPrice() {
        return price;
    }

    public String getPaper_price() {
        return paper_price;
    }

    public String getPaper_num() {
        return paper_num;
    }

    public String getPrice_id() {
        return price_id;
    }

    public String getSize_id() {
        return size_id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPaper_price(String paper_price) {
        this.paper_price = paper_price;
    }

    public void setPaper_num(String paper_num) {
        this.paper_num = paper_num;
    }

    public void setPrice_id(String price_id) {
        this.price_id = price_id;
    }

    public void setSize_id(String size_id) {
        this.size_id = size_id;
    }


}
