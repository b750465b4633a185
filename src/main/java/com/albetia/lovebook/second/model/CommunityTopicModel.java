/*
 * Holds one topic as listed in the community, with author, title, content, video, praise, comment
 * and visit counts, and an image gallery. Scalar fields are strings as received, and the is_praise
 * flag is "0" or "1" as text. There is no constructor, so the gallery stays null until
 * setTopic_gallery is called.
 */
package com.albetia.lovebook.second.model;

import java.util.ArrayList;

/**
 * 社区中显示用户share话题的界面
 *
 */
public class CommunityTopicModel {
    /**
     * Unlike CommunityInfoModel, this list is not created up front, so getTopic_gallery returns
     * null for a topic whose gallery was never set.
     */
    private ArrayList<CommunityTopicGalleryModel> topic_gallery;
    //	is_praise	String	是否点赞（0 不点赞，1 点赞）
    private String is_praise, user_image, nick_name,
            publish_time, topic_content, topic_title, topic_id, video_img,
            video_url, praise_count, comment_count,
            visit_count, user_id;

    public String getComment_count() {
        return comment_count;
    }

    public String getIs_praise() {
        return is_praise;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPraise_count() {
        return praise_count;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getTopic_content() {
        return topic_content;
    }

    /**
     * Returns the stored reference, which may be null, and not a copy.
     */
    public ArrayList<CommunityTopicGalleryModel> getTopic_gallery() {
        return topic_gallery;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getVideo_img() {
        return video_img;
    }

    public String getVideo_url() {
        return video_url;
    }

    /**
     * Visit count is a string like the other counts; parse it before any arithmetic.
     */
    public String getVisit_count() {
        return visit_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public void setIs_praise(String is_praise) {
        this.is_praise = is_praise;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPraise_count(String praise_count) {
        this.praise_count = praise_count;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public void setTopic_content(String topic_content) {
        this.topic_content = topic_content;
    }

    /**
     * Stores the given list as is; later changes to that list show through this model.
     */
    public void setTopic_gallery(ArrayList<CommunityTopicGalleryModel> topic_gallery) {
        this.topic_gallery = topic_gallery;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public void setVideo_img(String video_img) {
        this.video_img = video_img;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setVisit_count(String visit_count) {
        this.visit_count = visit_count;
    }

}
