/*
 * Serves pages from a list of fragments supplied by the caller, with a fragment's position in the
 * list as its page index.
 */
package com.albetia.lovebook.second.adapter.community;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 社区首页各分类页的适配器，标签由TabLayout的自定义视图显示
 */
public class TableFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference, not copied. FragmentPagerAdapter asks getItem only for positions that
     * have no fragment yet, so later changes to this list do not replace pages already created.
     */
    private List<Fragment> fragmentList;

    public TableFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
