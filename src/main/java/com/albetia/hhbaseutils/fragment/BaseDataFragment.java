package com.albetia.hhbaseutils.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.imp.HHLoadViewImp;
import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.topbar.PageStateView;

/**
 * 需要加载数据的 Fragment 基类。第一次创建视图时调用 initOnCreate()：返回 false 时进入加载中状态并调用 onPageLoad()，
 * onPageLoad 在子线程取数据，结果经 processHandlerMsg 交给 changeLoadState()；
 * 第一次 SUCCESS 时才依次调用 initView()、initValues()、initListeners() 创建页面内容。
 */
public abstract class BaseDataFragment extends BaseFragment implements HHLoadViewImp {
    private PageStateView pageStateView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base layout is built once, so the page starts only with the first view.
        if (pageStateView == null) {
            pageStateView = new PageStateView(this, this);
            if (!initOnCreate()) {
                changeLoadState(LoadState.LOADING);
            }
        }
        return view;
    }

    /**
     * 返回 true 表示页面自己处理了加载状态，返回 false 则进入加载中状态并调用 onPageLoad()
     */
    public abstract boolean initOnCreate();

    public void changeLoadState(LoadState state) {
        pageStateView.setState(state);
    }

    public PageStateView getLoadViewManager() {
        return pageStateView;
    }
}
