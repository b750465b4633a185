/*
 * Everything the goods detail page reads for one product: its id, name and type, prices, stock and
 * sales, the gallery, specifications and the stock price list, a list of reviews with a review
 * count, a detail link, and share text and link. It has getters only.
 */
package com.albetia.lovebook.second.model;

import java.util.ArrayList;

/**
 * 商品详情
 */
public class ShopsGoodsDetailModel {
    /**
     * The review count is also text, and it is stored separately from the goods_comment_list it
     * goes with.
     */
    private String count_comment;
    private ArrayList<ShopsGoodsCommentListModel> goods_comment_list;
    private String goods_detail_url;
    private String goods_id;
    private String goods_name;
    private String goods_type;
    private ArrayList<ShopsGoodsGalleryListModel> goodsgallerylist;
    /**
     * Prices, the rebate, and the sale and stock counts are all strings here, so callers must
     * parse them before comparing or adding them.
     */
    private String market_price;
    private String member_price;
    private String one_level_rebate;
    private String sale_num;
    /**
     * These share fields match those in ShareModel, but with no image.
     */
    private String share_content;
    private String share_title;
    private String share_url;
    private ArrayList<ShopsSpecificationModel> specification;
    private String stock_num;
    private ArrayList<ShopsStockPriceListModel> stock_price_list;

    public String getCount_comment() {
        return count_comment;
    }

    public ArrayList<ShopsGoodsCommentListModel> getGoods_comment_list() {
        return goods_comment_list;
    }

    public String getGoods_detail_url() {
        return goods_detail_url;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public ArrayList<ShopsGoodsGalleryListModel> getGoodsgallerylist() {
        return goodsgallerylist;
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

    public String getShare_content() {
        return share_content;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_url() {
        return share_url;
    }

    public ArrayList<ShopsSpecificationModel> getSpecification() {
        return specification;
    }

    public String getStock_num() {
        return stock_num;
    }

    public ArrayList<ShopsStockPriceListModel> getStock_price_list() {
        return stock_price_list;
    }
}
