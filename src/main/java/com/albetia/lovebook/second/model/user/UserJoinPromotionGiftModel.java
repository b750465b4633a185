/*
 * A gift option for joining: id, name and large image, all read-only, plus the local selection
 * marker. The marker is the one field with a setter, so a list can track which gift is picked.
 */
package com.albetia.lovebook.second.model.user;

import com.albetia.hhbaseutils.imp.Ignore;

/**
 * 加入推广团队的礼包
 */
public class UserJoinPromotionGiftModel {
    private String big_img;
    private String gift_id;
    private String gift_name;
    /**
     * 选中状态, 只在本地使用
     */
    @Ignore
    private String isChooseIgnore;

    public String getBig_img() {
        return big_img;
    }

    public String getGift_id() {
        return gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public String getIsChooseIgnore() {
        return isChooseIgnore;
    }

    public void setIsChooseIgnore(String isChooseIgnore) {
        this.isChooseIgnore = isChooseIgnore;
    }
}
