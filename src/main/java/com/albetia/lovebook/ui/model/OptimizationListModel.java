/*
 * Holds one optimization option and presents it as a WjhMoudleSettingModel, the same way
 * ColorListModel does. getId returns optimization_id, getName returns optimization, and isChoose
 * and setChoose hold a selection string.
 */
package com.albetia.lovebook.ui.model;

public class OptimizationListModel implements WjhMoudleSettingModel {

    private String optimization;
    private String optimization_id;
    /**
     * Every instance begins with the string "0". setChoose replaces it with whatever string it is
     * given, without any check.
     */
    private String isChoose = "0";

    public String getOptimization() {
        return optimization;
    }

    public String getOptimization_id() {
        return optimization_id;
    }

    public void setOptimization(String optimization) {
        this.optimization = optimization;
    }

    public void setOptimization_id(String optimization_id) {
        this.optimization_id = optimization_id;
    }

    @Override
    public String getId() {
        return optimization_id;
    }

    @Override
    public String getName() {
        return optimization;
    }

    @Override
    public String isChoose() {
        return isChoose;
    }

    @Override
    public void setChoose(String isChoose) {
        this.isChoose = isChoose;
    }


}
