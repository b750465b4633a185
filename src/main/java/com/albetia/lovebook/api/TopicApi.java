/*
 * Endpoints for topics, comments, reports, likes, favourites and follower lists are called from
 * here. Each method puts its arguments into a fresh params map and sends it through a
 * BaseDataManager helper, which adds the version and returns the raw response string. Methods that
 * carry pictures compress each one into StoragePaths.saveImagePath first. They then send the
 * resulting paths as a second map from form keys to files. Paged lists always ask for 30 items per
 * page.
 */
package com.albetia.lovebook.api;

import android.text.TextUtils;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.second.model.CommunityCommentGalleryModel;
import com.albetia.lovebook.second.model.CommunityTopicGalleryModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题接口
 */
public class TopicApi {
    //获取话题分类列表
    public static String getTopicClassList(String user_id) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // postWithVersion sends with no attachments and adds "v".
        return BaseDataManager.postWithVersion("topicclasslist", params);
    }

    //获取全部话题列表
    public static String getTopicClassAllList(String class_id, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("class_id", class_id);
        params.put("page", page + "");
        params.put("page_size", 30 + "");
        return BaseDataManager.postWithVersion("topicclassalllist", params);
    }

    //获取话题最新回复列表
    public static String getTopicCommentList(String user_id, String page) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // Here page is a String and is sent unchanged, while other list methods convert an int.
        params.put("page", page);
        params.put("page_size", 30 + "");
        return BaseDataManager.postWithVersion("topiccommentlist", params);
    }

    //按类型获取话题列表
    public static String getTopicList(String user_id, String topic_class_id, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("topic_class_id", topic_class_id);
        params.put("page", page + "");
        params.put("page_size", 30 + "");
        return BaseDataManager.postWithVersion("topiclist", params);
    }

    //添加系统消息中的用户关联信息
    public static String addUserRelation(String type, String a_user_id, String p_user_id) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("p_user_id", p_user_id);
        params.put("a_user_id", a_user_id);
        // The server receives both user ids under their own keys, so argument order matters:
        // a_user_id comes before p_user_id in the signature.
        return BaseDataManager.postWithVersion("addmsguserrelation", params);
    }

    //获取话题首页列表
    public static String getTopicHomeList(String user_id, String order_mark, String key_words, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("order_mark", order_mark);
        params.put("key_words", key_words);
        params.put("page", page + "");
        params.put("page_size", 30 + "");
        return BaseDataManager.postWithVersion("topichomelist", params);
    }

    //添加举报
    public static String addTopicReport(String topic_report_type, String user_id, String key_id, String report_reason) {
        Map<String, String> params = new HashMap<>();
        params.put("topic_report_type", topic_report_type);
        params.put("user_id", user_id);
        params.put("key_id", key_id);
        params.put("report_reason", report_reason);
        return BaseDataManager.postWithVersion("addtopicreportinfo", params);
    }

    //添加话题评论
    public static String addTopicComment(String p_user_id, String post_id, String content, String topic_id,
                                         String user_id, List<CommunityCommentGalleryModel> comment_imgs) {
        Map<String, String> params = new HashMap<>();
        // The replied-to user goes under "puser_id", without an underscore after p.
        params.put("puser_id", p_user_id);
        params.put("post_id", post_id);
        params.put("content", content);
        params.put("topic_id", topic_id);
        params.put("user_id", user_id);
        Map<String, String> map = new HashMap<>();
        // A null image list still posts, with an empty files map.
        if (comment_imgs != null) {
            for (int i = 0; i < comment_imgs.size(); i++) {
                // Entries whose big image is "-1" are skipped, and keys use the list index, so
                // gaps can appear, e.g. image0 and image2.
                if (!comment_imgs.get(i).getComment_big_img().equals("-1")) {
                    // The compressed copy goes under saveImagePath, named by the current time in
                    // milliseconds and the list index.
                    String smallPicturePath = StoragePaths.saveImagePath + System.currentTimeMillis() + "_" + i + ".jpg";
                    // Every image is compressed whatever its size, passing 1000, 1000 and 70; on
                    // failure the original path is sent.
                    boolean compressSuccess = HHImageUtils.getInstance(StoragePaths.saveImagePath)
                            .compressImage(comment_imgs.get(i).getComment_big_img(), 1000, 1000,
                                    smallPicturePath, 70);
                    if (compressSuccess) {
                        map.put("image" + i, smallPicturePath);
                    } else {
                        map.put("image" + i, comment_imgs.get(i).getComment_big_img());
                    }
                }
            }
        }
        return BaseDataManager.postLoggedWithFiles("topiccomment", params, map);
    }

    //发布话题（0:纯文字 1:图片，其余类型附带视频）
    public static String addTopic(String type, String topic_content, String topic_class_id, String user_id, List<CommunityTopicGalleryModel> images, String video_url) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("topic_content", topic_content);
        params.put("topic_class_id", topic_class_id);
        params.put("user_id", user_id);
        // Type "0" posts text only, with no files map.
        if ("0".equals(type)) {
            return BaseDataManager.postWithVersion("addtopicinfo", params);
        } else {
            Map<String, String> map = new HashMap<>();
            // The image branch needs type "1" and a non-null list. Otherwise any non-empty
            // video_url is sent under "video", so type "1" with null images and a video URL
            // uploads the video.
            if ("1".equals(type) && images != null) {
                for (int i = 0; i < images.size(); i++) {
                    if (!images.get(i).getBigImage().equals("-1")) {
                        String smallPicturePath = StoragePaths.saveImagePath + System.currentTimeMillis() + "_" + i + ".jpg";
                        boolean compressSuccess = HHImageUtils.getInstance(StoragePaths.saveImagePath)
                                .compressImage(images.get(i).getBigImage(), 1000, 1000,
                                        smallPicturePath, 70);
                        if (compressSuccess) {
                            map.put("image" + i, smallPicturePath);
                        } else {
                            map.put("image" + i, images.get(i).getBigImage());
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(video_url)) {
                map.put("video", video_url);
            }

            // The files map may be empty, for example when every image is "-1" or no video URL is
            // given.
            return BaseDataManager.postLoggedWithFiles("addtopicinfo", params, map);
        }
    }

    //获取二级话题分类列表
    public static String getSecondTopicClassList(String user_id) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // This call sends no page parameters, only the user id.
        return BaseDataManager.postLoggedAlt("secondtopicclasslist", params);
    }

    //获取个人话题列表
    public static String getUserTopicList(String user_id, String page) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("page", page);
        params.put("page_size", 30 + "");
        // The page string is sent as given, with the fixed page size of 30.
        return BaseDataManager.postWithVersion("usertopiclist", params);
    }

    //获取个人关注/粉丝列表
    public static String getMyFansList(String user_id, String type, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("type", type);
        params.put("page", page + "");
        params.put("page_size", 30 + "");
        // type chooses the list the server returns; its values are not checked here.
        return BaseDataManager.postWithVersion("myfanslist", params);
    }

    //获取关注用户详细信息社区版本
    public static String getUserInfoForTopic(String page, String a_user_id, String p_user_id) {
        Map<String, String> params = new HashMap<>();
        params.put("p_user_id", p_user_id);
        params.put("a_user_id", a_user_id);
        params.put("page", page);
        params.put("page_size", 30 + "");
        // page is a String here and goes to the server unchanged.
        return BaseDataManager.postLoggedAlt("userinfofortopic", params);
    }

    //用户点赞话题
    public static String updatePraise(String update_type, String user_id, String key_id, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("update_type", update_type);
        params.put("user_id", user_id);
        params.put("key_id", key_id);
        params.put("type", type);
        // All four values are sent unchecked; update_type and type are server-defined codes.
        return BaseDataManager.postWithVersion("praiseupdate", params);
    }

    //话题收藏列表
    public static String getTopicCollectList(String user_id, String page) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("page", page);
        params.put("page_size", 30 + "");
        return BaseDataManager.postWithVersion("topiccollectlist", params);
    }

    //话题详情
    public static String getTopicDetail(String user_id, String topic_id, String page) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("topic_id", topic_id);
        params.put("page", page);
        params.put("page_size", 30 + "");
        // One call returns the topic and a 30-item page of its content.
        return BaseDataManager.postWithVersion("topicdetail", params);
    }

    //删除话题
    public static String deleteTopic(String user_id, String topic_id) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("topic_id", topic_id);
        // Both ids are sent; the owner check, if any, happens on the server.
        return BaseDataManager.postWithVersion("deletetopic", params);
    }

    //话题收藏或取消
    public static String updateCollect(String user_id, String topic_id, String update_type) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("topic_id", topic_id);
        params.put("update_type", update_type);
        // update_type selects add or remove on the server side.
        return BaseDataManager.postWithVersion("collectupdate", params);
    }

    //删除评论
    public static String deleteReply(String user_id, String comment_id) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("comment_id", comment_id);
        // The comment is identified by comment_id together with the requesting user_id.
        return BaseDataManager.postWithVersion("delreply", params);
    }


}
