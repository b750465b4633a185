/*
 * A store as described by UserStoreModel, plus the login name of its account.
 */
package com.albetia.lovebook.second.model;

import com.albetia.lovebook.second.model.user.UserStoreModel;

/**
 * 可选的商家：店铺和它的登录名
 */
public class ShopsGoodsAgentListModel extends UserStoreModel {
    private String login_name;

    public String getLogin_name() {
        return login_name;
    }
}
