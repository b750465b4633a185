package com.albetia.hhbaseutils.frag;

import com.albetia.hhbaseutils.fragment.BaseViewFragment;

/**
 * Fragment 基类的另一个名字（其它版本的页面按这个名字继承），行为见 BaseViewFragment。
 */
public abstract class HHBaseFragment extends BaseViewFragment {
}
