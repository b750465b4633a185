package com.albetia.hhbaseutils.fragment;

/**
 * 分页列表 Fragment 的另一个名字（其它版本的页面按这个名字继承），行为见 PagedListFragment。
 */
public abstract class BaseListDataFragment<T> extends PagedListFragment<T> {
}
