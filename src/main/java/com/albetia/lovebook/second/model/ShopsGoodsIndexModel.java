/*
 * Gathers the four lists the shop index needs into one object: adverts, goods classes, hot goods
 * and new goods.
 */
package com.albetia.lovebook.second.model;

import java.util.ArrayList;

public class ShopsGoodsIndexModel {
    /**
     * Each list stays null until its setter runs. The getters return the stored list itself, so
     * changes made through a returned list show up here.
     */
    private ArrayList<ShopsGoodsAdvertListModel> advert_list;
    private ArrayList<ShopsGoodsClassListModel> goods_class_list;
    /**
     * hot_goods_list and new_goods_list share the element type ShopsGoodsListModel, so code that
     * handles items from one list also handles items from the other.
     */
    private ArrayList<ShopsGoodsListModel> hot_goods_list;
    private ArrayList<ShopsGoodsListModel> new_goods_list;

    public ArrayList<ShopsGoodsAdvertListModel> getAdvert_list() {
        return advert_list;
    }

    public ArrayList<ShopsGoodsClassListModel> getGoods_class_list() {
        return goods_class_list;
    }

    public ArrayList<ShopsGoodsListModel> getHot_goods_list() {
        return hot_goods_list;
    }

    public ArrayList<ShopsGoodsListModel> getNew_goods_list() {
        return new_goods_list;
    }

    public void setAdvert_list(ArrayList<ShopsGoodsAdvertListModel> advert_list) {
        this.advert_list = advert_list;
    }

    public void setGoods_class_list(ArrayList<ShopsGoodsClassListModel> goods_class_list) {
        this.goods_class_list = goods_class_list;
    }

    public void setHot_goods_list(ArrayList<ShopsGoodsListModel> hot_goods_list) {
        this.hot_goods_list = hot_goods_list;
    }

    public void setNew_goods_list(ArrayList<ShopsGoodsListModel> new_goods_list) {
        this.new_goods_list = new_goods_list;
    }
}
