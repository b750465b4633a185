package com.albetia.hhbaseutils.model;

import java.util.Map;

/**
 * 作为数组参数提交的一项：列表中第i项的每个 名=值 以 key[i][名]=值 提交
 */
public abstract class HHAbsNameValueModel {

    public abstract Map<String, String> getNameValues();
}
