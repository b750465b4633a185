/*
 * Describes one goods list item: price, rebate, sales and a count_second string, plus three
 * @Ignore fields holding countdown timing kept on the device. The only logic is getLong, which
 * turns a string into a long with a fallback.
 */
package com.albetia.lovebook.second.model;

import android.os.SystemClock;

import com.albetia.hhbaseutils.imp.Ignore;

public class ShopsGoodsListModel {
    private String count_second;
    private String goods_id;
    private String goods_img;
    private String goods_name;
    private String market_price;
    private String member_price;
    private String one_level_rebate;
    private String sale_num;
    private String thumb_img;

    @Ignore
    private long defaultTime = 0;
    @Ignore
    private long countDownInterval = 1000;
    @Ignore
    private final long currentElapsedRealTime = SystemClock.elapsedRealtime();

    public long getCountDownInterval() {
        return countDownInterval;
    }

    public String getCount_second() {
        return count_second;
    }

    public long getCurrentElapsedRealTime() {
        return currentElapsedRealTime;
    }

    public long getDefaultTime() {
        return defaultTime;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getGoods_name() {
        return goods_name;
    }

    /**
     * Parses value with Long.parseLong and returns defaultLong on any exception, such as a null or
     * non-numeric value. For example, getLong("120", 0L) gives 120 and getLong("12a", 0L) gives 0.
     * defaultLong must not be null, because it is unboxed on the fallback path. No fields are
     * read.
     */
    public long getLong(String value, Long defaultLong) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return defaultLong;
        }
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getMember_price() {
        return member_price;
    }

    public String getOne_level_rebate() {
        return one_level_rebate;
    }

    public String getSale_num() {
        return sale_num;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public void setCountDownInterval(long countDownInterval) {
        this.countDownInterval = countDownInterval;
    }

    public void setCount_second(String count_second) {
        this.count_second = count_second;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public void setMember_price(String member_price) {
        this.member_price = member_price;
    }

    public void setOne_level_rebate(String one_level_rebate) {
        this.one_level_rebate = one_level_rebate;
    }

    public void setSale_num(String sale_num) {
        this.sale_num = sale_num;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }
}
