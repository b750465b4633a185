package com.albetia.lovebook.wxapi;

import com.albetia.hhbaseutils.ui.BaseWXEntryActivity;

/**
 * 微信相关
 */
public class WXEntryActivity extends BaseWXEntryActivity {

}
