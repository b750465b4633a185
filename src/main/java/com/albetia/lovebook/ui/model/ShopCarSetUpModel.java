/*
 * Bundles four option lists: optimization, paper, colour and price entries. Each list starts empty
 * and each getter returns the live list, so nothing returns null unless a setter is given null.
 * Colour and optimization entries carry their own selection strings through WjhMoudleSettingModel,
 * so marking one as chosen changes the item inside these lists.
 */
package com.albetia.lovebook.ui.model;

import java.util.ArrayList;

public class ShopCarSetUpModel {

    /**
     * No link between the lists is enforced. A PriceListModel refers to a size only by its size_id
     * string.
     */
    private ArrayList<OptimizationListModel> module_optimization_list = new ArrayList<OptimizationListModel>();
    private ArrayList<PaperListModel> module_paper_list = new ArrayList<PaperListModel>();
    private ArrayList<ColorListModel> module_color_list = new ArrayList<ColorListModel>();
    private ArrayList<PriceListModel> module_price_list = new ArrayList<PriceListModel>();

    public ArrayList<ColorListModel> getModule_color_list() {
        return module_color_list;
    }

    public ArrayList<OptimizationListModel> getModule_optimization_list() {
        return module_optimization_list;
    }

    public ArrayList<PaperListModel> getModule_paper_list() {
        return module_paper_list;
    }

    public ArrayList<PriceListModel> getModule_price_list() {
        return module_price_list;
    }

    public void setModule_color_list(ArrayList<ColorListModel> module_color_list) {
        this.module_color_list = module_color_list;
    }

    public void setModule_optimization_list(
            ArrayList<OptimizationListModel> module_optimization_list) {
        this.module_optimization_list = module_optimization_list;
    }

    public void setModule_paper_list(ArrayList<PaperListModel> module_paper_list) {
        this.module_paper_list = module_paper_list;
    }

    public void setModule_price_list(ArrayList<PriceListModel> module_price_list) {
        this.module_price_list = module_price_list;
    }


}
