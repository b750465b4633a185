/*
 * Fixes the order of fragment setup: the superclass builds the view, then the content from
 * initView is installed, then values are set, and only after that are listeners attached.
 */
package com.albetia.hhbaseutils.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 一个基本的fragment视图
 */
public abstract class BaseViewFragment extends BaseFragment {

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setBaseView(initView());
        initValues();
        initListeners();
        return view;
    }

}
