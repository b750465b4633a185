/*
 * Immutable description of one share-panel entry. ShareWindow orders entries by map key, passes
 * position to the click listener and routes on shareType, so these values need not match.
 */
package com.albetia.hhbaseutils.model;

/**
 * 分享面板上的一项：图标、名称、分享渠道（0微信好友，1微信朋友圈，2QQ，3新浪微博，4圈子）和位置
 */
public class ShareItem {

    private final int iconRes;
    private final int nameRes;
    private final int shareType;
    private final int position;

    public ShareItem(int iconRes, int nameRes, int shareType, int position) {
        this.iconRes = iconRes;
        this.nameRes = nameRes;
        this.shareType = shareType;
        this.position = position;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getShareType() {
        return shareType;
    }

    public int getPosition() {
        return position;
    }
}
