package com.albetia.hhbaseutils.frag;

import com.albetia.hhbaseutils.fragment.BaseDataFragment;

/**
 * 数据 Fragment 基类的另一个名字（其它版本的页面按这个名字继承），行为见 BaseDataFragment。
 */
public abstract class HHBaseDataFragment extends BaseDataFragment {
}
