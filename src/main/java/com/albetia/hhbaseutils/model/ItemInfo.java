package com.albetia.hhbaseutils.model;

/**
 * 列表点击回调（imp.OnItemClickListener）传出的一项数据
 */
public class ItemInfo {
}
