package com.albetia.hhbaseutils.view.swipe;

/**
 * 为列表的每一行创建左滑菜单
 */
public interface SwipeMenuCreator {

    /**
     * 往menu里加入第position行的菜单项，返回false表示这一行没有菜单
     */
    boolean create(SwipeMenu menu, int position);
}
