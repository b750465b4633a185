/*
 * Pairs one TotalInfoModel summary with a list of IncomeChangeListModel records. Both fields start
 * as fresh instances, so the getters return non-null values unless a setter is given null.
 */
package com.albetia.lovebook.ui.model;

import com.albetia.hhbaseutils.imp.InstanceModel;

import java.util.ArrayList;

public class MyIncomeModel {

    @InstanceModel
    private TotalInfoModel total_info = new TotalInfoModel();
    /**
     * The getter returns this same list, so callers adding to it change the model's contents
     * directly.
     */
    private ArrayList<IncomeChangeListModel> change_record_list = new ArrayList<IncomeChangeListModel>();

    public TotalInfoModel getTotal_info() {
        return total_info;
    }

    public ArrayList<IncomeChangeListModel> getChange_record_list() {
        return change_record_list;
    }

    public void setTotal_info(TotalInfoModel total_info) {
        this.total_info = total_info;
    }

    public void setChange_record_list(
            ArrayList<IncomeChangeListModel> change_record_list) {
        this.change_record_list = change_record_list;
    }


}
