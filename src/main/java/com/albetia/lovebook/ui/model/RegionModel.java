/*
 * A province, city or district as an id and a name. It is exposed through IdNameItem so that code
 * written against that interface can use any level.
 */
package com.albetia.lovebook.ui.model;

import com.albetia.lovebook.ui.listener.IdNameItem;

/**
 * 省市区列表的一项
 */
public class RegionModel implements IdNameItem {
    private String id;
    private String name;

    @Override
    public String getID() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }
}
