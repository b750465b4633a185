package com.albetia.hhbaseutils.ui;

/**
 * 数据页面基类的另一个名字（其它版本的页面按这个名字继承），行为见 BaseDataActivity。
 */
public abstract class BaseActivity2 extends BaseDataActivity {
}
