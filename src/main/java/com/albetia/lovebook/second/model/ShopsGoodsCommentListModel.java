/*
 * One goods review, with the reviewer's nickname and avatar, the text, its time, a score and any
 * attached images, readable only through getters.
 */
package com.albetia.lovebook.second.model;

import java.util.ArrayList;

/**
 * 商品评价
 */
public class ShopsGoodsCommentListModel {
    private String add_time;
    private String comment;
    private ArrayList<ShopsCommentImgListModel> comment_img_list;
    private String head_img;
    private String nick_name;
    /**
     * Held as text, so callers must parse it before doing any arithmetic with it.
     */
    private String score;

    public String getAdd_time() {
        return add_time;
    }

    public String getComment() {
        return comment;
    }

    public ArrayList<ShopsCommentImgListModel> getComment_img_list() {
        return comment_img_list;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getScore() {
        return score;
    }
}
