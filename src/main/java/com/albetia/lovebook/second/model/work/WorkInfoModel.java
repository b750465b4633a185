/*
 * Information on one saved work: its own id, name, type, visibility flag, quantity, price, page
 * total, cover and minimum size. It also carries the product data the work was made from,
 * including template id, lunar flag, start year and month, and position info. Every field has a
 * getter and a setter, and the class is Serializable. Many field names match
 * PrintTypeDetailsModel, so values can be copied between the two by name.
 */
package com.albetia.lovebook.second.model.work;

import java.io.Serializable;

/**
 * 作品信息(表 t_work_new)
 */
public class WorkInfoModel implements Serializable {
    private String buy_num;
    /**
     * The work's own key, separate from product_id and product_template_id; the three are
     * different identifiers.
     */
    private String id;
    private String is_have_lunar;
    /**
     * A string flag, so compare its text; null equals no flag value.
     */
    private String is_show;
    private String is_upload_original;
    /**
     * min_height and min_width are text. Compare them only after parsing, because as strings
     * "1000" sorts before "900".
     */
    private String min_height;
    private String min_width;
    /**
     * Stored and returned unchanged; this class never parses it.
     */
    private String position_info;
    private String price;
    private String product_cover_img;
    private String product_id;
    private String product_name;
    private String product_template_id;
    /**
     * Page total as text; parse it before counting pages.
     */
    private String product_total_page;
    private String start_month;
    private String start_year;
    /**
     * No serialVersionUID is declared, so adding or removing a field changes the derived one and
     * earlier serialized copies fail to read back.
     */
    private String type;
    private String work_name;

    public String getBuy_num() {
        return buy_num;
    }

    public String getId() {
        return id;
    }

    public String getIs_have_lunar() {
        return is_have_lunar;
    }

    public String getIs_show() {
        return is_show;
    }

    public String getIs_upload_original() {
        return is_upload_original;
    }

    public String getMin_height() {
        return min_height;
    }

    public String getMin_width() {
        return min_width;
    }

    public String getPosition_info() {
        return position_info;
    }

    public String getPrice() {
        return price;
    }

    public String getProduct_cover_img() {
        return product_cover_img;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_template_id() {
        return product_template_id;
    }

    public String getProduct_total_page() {
        return product_total_page;
    }

    public String getStart_month() {
        return start_month;
    }

    public String getStart_year() {
        return start_year;
    }

    public String getType() {
        return type;
    }

    public String getWork_name() {
        return work_name;
    }

    /**
     * None of the setters here check their input: null, empty or non-numeric text is stored as
     * given.
     */
    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_have_lunar(String is_have_lunar) {
        this.is_have_lunar = is_have_lunar;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public void setIs_upload_original(String is_upload_original) {
        this.is_upload_original = is_upload_original;
    }

    public void setMin_height(String min_height) {
        this.min_height = min_height;
    }

    public void setMin_width(String min_width) {
        this.min_width = min_width;
    }

    public void setPosition_info(String position_info) {
        this.position_info = position_info;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct_cover_img(String product_cover_img) {
        this.product_cover_img = product_cover_img;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_template_id(String product_template_id) {
        this.product_template_id = product_template_id;
    }

    public void setProduct_total_page(String product_total_page) {
        this.product_total_page = product_total_page;
    }

    public void setStart_month(String start_month) {
        this.start_month = start_month;
    }

    public void setStart_year(String start_year) {
        this.start_year = start_year;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWork_name(String work_name) {
        this.work_name = work_name;
    }
}
