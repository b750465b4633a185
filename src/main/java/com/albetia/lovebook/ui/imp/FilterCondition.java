/*
 * A filter option that exposes a string id and a display name.
 */
package com.albetia.lovebook.ui.imp;

/**
 * Description：  筛选项条件接口
 */
public interface FilterCondition {

    String getId();

    String getName();

}
