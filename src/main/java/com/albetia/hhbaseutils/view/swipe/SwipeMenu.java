/*
 * Holds one row's menu items in the order they are added, which is also their left-to-right order
 * on screen.
 */
package com.albetia.hhbaseutils.view.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表一行左滑后露出的菜单，由SwipeMenuCreator填入菜单项
 */
public class SwipeMenu {
    private List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
