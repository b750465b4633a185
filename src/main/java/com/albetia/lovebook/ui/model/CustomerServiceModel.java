/*
 * One customer-service chat message with its text, image, match flag and WeChat contact. Only the
 * content and sender kind have setters, so a message can be built locally from just those two.
 */
package com.albetia.lovebook.ui.model;

/**
 * 客服消息
 * is_self: 0 客服回复, 1 自己发的文字, 2 自己发的图片
 */
public class CustomerServiceModel {
    private String answers_content;
    private String customer_img;
    private String is_matching;
    private String is_self;
    private String wechat;

    public String getAnswers_content() {
        return answers_content;
    }

    public String getCustomer_img() {
        return customer_img;
    }

    public String getIs_matching() {
        return is_matching;
    }

    public String getIs_self() {
        return is_self;
    }

    public String getWechat() {
        return wechat;
    }

    public void setAnswers_content(String answers_content) {
        this.answers_content = answers_content;
    }

    /**
     * Stored as a string code, not a number, so compare it as text.
     */
    public void setIs_self(String is_self) {
        this.is_self = is_self;
    }
}
