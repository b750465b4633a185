package com.albetia.lovebook.second.model.user;

/**
 * 合伙人申请信息
 * 没有代码读取其中的字段
 */
public class UserPartnerApplyInfoModel {
}
