/*
 * An industry choice with an id, a name and the local selection marker. Every field has a getter
 * and a setter, so entries can be built in code. Unlike the store and work models here, the class
 * is not Serializable.
 */
package com.albetia.lovebook.second.model.user;

import com.albetia.hhbaseutils.imp.Ignore;

/**
 * 行业
 */
public class UserStroeChangeIndustryModel {
    private String industry_id;
    private String industry_name;
    /**
     * 选中状态, 只在本地使用
     */
    @Ignore
    private String isChooseIgnore;

    public String getIndustry_id() {
        return industry_id;
    }

    public String getIndustry_name() {
        return industry_name;
    }

    public String getIsChooseIgnore() {
        return isChooseIgnore;
    }

    public void setIndustry_id(String industry_id) {
        this.industry_id = industry_id;
    }

    public void setIndustry_name(String industry_name) {
        this.industry_name = industry_name;
    }

    public void setIsChooseIgnore(String isChooseIgnore) {
        this.isChooseIgnore = isChooseIgnore;
    }
}
