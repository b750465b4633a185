/*
 * API stand-in: the community — topic classes, topics with images or a video, comments and
 * replies, praises, collects, reports, follows, user search.
 * Tables: topic_classes (parent_id "0" for a first-level class), topics, topic_images (topic_id or
 * comment_id), topic_comments (post_id "0" on the topic, else the comment replied to; puser_id the
 * user replied to or "0"), topic_praises (type 0 topic, 1 comment), topic_collects, topic_reports,
 * user_follows (user_id follows follow_user_id), community_adverts.
 */
package apistub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static apistub.ApiServer.fail;
import static apistub.ApiServer.ok;
import static apistub.ApiServer.now;
import static apistub.ApiServer.today;
import static apistub.ApiServer.page;
import static apistub.Store.str;

final class CommunityEndpoints {
    private CommunityEndpoints() {
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows, String idColumn) {
        rows.sort((a, b) -> Integer.parseInt(str(b, idColumn)) - Integer.parseInt(str(a, idColumn)));
        return rows;
    }

    private static boolean follows(Store store, String userId, String other) {
        return !store.where("user_follows", r -> userId.equals(str(r, "user_id")) && other.equals(str(r, "follow_user_id"))).isEmpty();
    }

    /** The viewer's relation to another user: 0 not followed, 1 followed, 2 followed both ways. */
    private static String relation(Store store, String me, String other) {
        return !follows(store, me, other) ? "0" : follows(store, other, me) ? "2" : "1";
    }

    private static Map<String, Object> fan(Store store, String me, Map<String, Object> user) {
        Map<String, Object> row = Store.pick(user, "user_id", "nick_name", "head_img", "signature");
        row.put("is_follow", relation(store, me, str(user, "user_id")));
        return row;
    }

    private static List<Map<String, Object>> praises(Store store, String type, String keyId) {
        return store.where("topic_praises", r -> type.equals(str(r, "type")) && keyId.equals(str(r, "key_id")));
    }

    private static String isPraised(Store store, String type, String keyId, String userId) {
        for (Map<String, Object> p : praises(store, type, keyId)) {
            if (userId.equals(str(p, "user_id"))) {
                return "1";
            }
        }
        return "0";
    }

    private static List<Map<String, Object>> images(Store store, String column, String id, String prefix) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> image : store.where("topic_images", column, id)) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put(prefix.equals("topic") ? "gallery_id" : "comment_gallery_id", str(image, "image_id"));
            g.put(prefix + "_big_img", str(image, "url"));
            g.put(prefix + "_source_img", str(image, "url"));
            g.put(prefix + "_thumb_img", str(image, "url"));
            list.add(g);
        }
        return list;
    }

    /** The picture a topic shows in short lists: its video cover or its first image. */
    private static String thumb(Store store, Map<String, Object> topic) {
        List<Map<String, Object>> list = store.where("topic_images", "topic_id", str(topic, "topic_id"));
        return !str(topic, "video_img").isEmpty() ? str(topic, "video_img") : list.isEmpty() ? "" : str(list.get(0), "url");
    }

    /** A topic as the lists read it (CommunityTopicModel). */
    private static Map<String, Object> topic(Store store, Map<String, Object> t, String viewer) {
        String id = str(t, "topic_id");
        Map<String, Object> user = store.find("users", "user_id", str(t, "user_id"));
        Map<String, Object> row = Store.pick(t, "topic_id", "user_id", "topic_content", "video_url", "video_img",
                "visit_count", "publish_time");
        row.put("topic_title", "");
        row.put("nick_name", str(user, "nick_name"));
        row.put("user_image", str(user, "head_img"));
        row.put("praise_count", String.valueOf(praises(store, "0", id).size()));
        row.put("comment_count", String.valueOf(store.where("topic_comments", "topic_id", id).size()));
        row.put("is_praise", isPraised(store, "0", id, viewer));
        row.put("topic_gallery", images(store, "topic_id", id, "topic"));
        return row;
    }

    private static List<Map<String, Object>> topics(Store store, List<Map<String, Object>> rows, String viewer) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : rows) {
            list.add(topic(store, t, viewer));
        }
        return list;
    }

    private static Map<String, Object> secondClass(Store store, String classId) {
        Map<String, Object> c = store.find("topic_classes", "topic_class_id", classId);
        return c == null || "0".equals(str(c, "parent_id")) ? null : c;
    }

    /** Who may post in a class: type 1 everyone, 2 role above 1, 3 roles 2, 3 and 5. */
    private static boolean mayEnter(String classType, String role) {
        return "1".equals(classType) || "2".equals(classType) && role.matches("\\d+") && Integer.parseInt(role) > 1
                || "3".equals(classType) && role.matches("[235]");
    }

    /** Keeps the uploaded files image0, image1, ... (in that order) for a topic or a comment. */
    private static void keepImages(Store store, ApiServer.Req req, String column, String id) {
        Map<Integer, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> f : req.files.entrySet()) {
            if (f.getKey().matches("image\\d+")) {
                sorted.put(Integer.parseInt(f.getKey().substring(5)), f.getValue());
            }
        }
        for (String url : sorted.values()) {
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("topic_id", "topic_id".equals(column) ? id : "");
            image.put("comment_id", "comment_id".equals(column) ? id : "");
            image.put("url", url);
            store.insert("topic_images", "image_id", image);
        }
    }

    private static void deleteComment(Store store, String commentId) {
        for (Map<String, Object> reply : store.where("topic_comments", "post_id", commentId)) {
            deleteComment(store, str(reply, "comment_id"));
        }
        store.delete("topic_comments", "comment_id", commentId);
        store.delete("topic_images", "comment_id", commentId);
        store.table("topic_praises").removeIf(r -> "1".equals(str(r, "type")) && commentId.equals(str(r, "key_id")));
    }

    static void register(ApiServer s) {
        Store store = s.store;
        s.store.addSeed("seed-a6.json");

        s.on("topicclasslist", req -> ok(store.where("topic_classes", "parent_id", "0")));
        s.on("topicclassalllist", req -> {
            if (store.find("topic_classes", "topic_class_id", req.get("class_id")) == null) {
                return fail(101, "话题分类不存在");
            }
            return ok(new ArrayList<>(page(store.where("topic_classes", "parent_id", req.get("class_id")), req)));
        });
        s.on("secondtopicclasslist", req -> {
            String role = str(store.find("users", "user_id", req.get("user_id")), "role_type");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : store.where("topic_classes", r -> !"0".equals(str(r, "parent_id")))) {
                if (mayEnter(str(c, "class_type"), role)) {
                    list.add(Store.pick(c, "topic_class_id", "topic_class_name"));
                }
            }
            return ok(list);
        });
        // order_mark 1 newest, 2 featured; key_words searches the content
        s.on("topichomelist", req -> {
            boolean featured = "2".equals(req.get("order_mark"));
            String words = req.get("key_words");
            List<Map<String, Object>> rows = newest(store.where("topics", t -> str(t, "topic_content").contains(words)
                    && (!featured || "1".equals(str(t, "is_featured")))), "topic_id");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("advert_list", store.table("community_adverts"));
            result.put("topic_list", topics(store, page(rows, req), req.get("user_id")));
            return ok(result);
        });
        s.on("topiclist", req -> {
            Map<String, Object> c = secondClass(store, req.get("topic_class_id"));
            if (c == null) {
                return fail(101, "话题分类不存在");
            }
            List<Map<String, Object>> rows = newest(store.where("topics", "topic_class_id", str(c, "topic_class_id")), "topic_id");
            String today = today();
            Map<String, Object> info = Store.pick(c, "topic_class_id", "topic_class_name", "topic_class_abstract", "thumb_img");
            info.put("today_topic_count", String.valueOf(rows.stream().filter(t -> str(t, "publish_time").startsWith(today)).count()));
            info.put("totle_topic_count", String.valueOf(rows.size()));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("topic_class_info", info);
            result.put("topic_list", topics(store, page(rows, req), req.get("user_id")));
            return ok(result);
        });
        s.on("usertopiclist", req -> ok(topics(store,
                page(newest(store.where("topics", "user_id", req.get("user_id")), "topic_id"), req), req.get("user_id"))));

        s.on("topicdetail", req -> {
            Map<String, Object> t = store.find("topics", "topic_id", req.get("topic_id"));
            if (t == null) {
                return fail(101, "话题不存在");
            }
            String viewer = req.get("user_id");
            if (req.getInt("page", 1) == 1) {
                t.put("visit_count", String.valueOf(Integer.parseInt(str(t, "visit_count")) + 1));
            }
            Map<String, Object> info = topic(store, t, viewer);
            Map<String, Object> c = store.find("topic_classes", "topic_class_id", str(t, "topic_class_id"));
            info.put("topic_class_id", str(c, "topic_class_id"));
            info.put("topic_class_name", str(c, "topic_class_name"));
            info.put("is_collect", store.where("topic_collects", r -> viewer.equals(str(r, "user_id"))
                    && str(t, "topic_id").equals(str(r, "topic_id"))).isEmpty() ? "0" : "1");
            info.put("share_title", str(info, "nick_name") + "的话题");
            info.put("share_content", str(t, "topic_content"));
            info.put("share_url", "{base}/share/topic/" + str(t, "topic_id"));
            List<Map<String, Object>> comments = new ArrayList<>();
            for (Map<String, Object> c1 : page(store.where("topic_comments", r -> str(t, "topic_id").equals(str(r, "topic_id"))
                    && "0".equals(str(r, "post_id"))), req)) {
                String id = str(c1, "comment_id");
                Map<String, Object> user = store.find("users", "user_id", str(c1, "user_id"));
                Map<String, Object> row = Store.pick(c1, "comment_id", "user_id", "content", "add_time");
                row.put("nick_name", str(user, "nick_name"));
                row.put("user_image", str(user, "head_img"));
                row.put("praise_count", String.valueOf(praises(store, "1", id).size()));
                row.put("is_praise", isPraised(store, "1", id, viewer));
                row.put("comment_gallery", images(store, "comment_id", id, "comment"));
                List<Map<String, Object>> replies = new ArrayList<>();
                for (Map<String, Object> r : store.where("topic_comments", "post_id", id)) {
                    Map<String, Object> reply = Store.pick(r, "comment_id", "post_id", "user_id", "puser_id", "content");
                    reply.put("nick_name", str(store.find("users", "user_id", str(r, "user_id")), "nick_name"));
                    reply.put("pnick_name", str(store.find("users", "user_id", str(r, "puser_id")), "nick_name"));
                    replies.add(reply);
                }
                row.put("comment_count", String.valueOf(replies.size()));
                row.put("comment_reply_list", replies);
                comments.add(row);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("topic_info", info);
            result.put("topic_comment_list", comments);
            return ok(result);
        });

        // type 0 text, 1 images (files image0..), 2 a video (file "video")
        s.on("addtopicinfo", req -> {
            if (store.find("users", "user_id", req.get("user_id")) == null) {
                return fail(104, "用户不存在");
            }
            if (req.get("topic_content").trim().isEmpty()) {
                return fail(103, "请输入话题内容");
            }
            if (secondClass(store, req.get("topic_class_id")) == null) {
                return fail(101, "话题分类不存在");
            }
            String video = req.files.containsKey("video") ? req.files.get("video") : "";
            if ("2".equals(req.get("type")) && video.isEmpty()) {
                return fail(105, "请添加视频");
            }
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("user_id", req.get("user_id"));
            t.put("topic_class_id", req.get("topic_class_id"));
            t.put("type", req.get("type"));
            t.put("topic_content", req.get("topic_content").trim());
            t.put("video_url", video);
            t.put("video_img", video.isEmpty() ? "" : "{base}/img/video_cover.png");
            t.put("visit_count", "0");
            t.put("is_featured", "0");
            t.put("publish_time", now());
            store.insert("topics", "topic_id", t);
            keepImages(store, req, "topic_id", str(t, "topic_id"));
            return ok(Store.pick(t, "topic_id"));
        });
        s.on("deletetopic", req -> {
            String id = req.get("topic_id");
            Map<String, Object> t = store.find("topics", "topic_id", id);
            if (t == null) {
                return fail(101, "话题不存在");
            }
            if (!str(t, "user_id").equals(req.get("user_id"))) {
                return fail(102, "只能删除自己的话题");
            }
            for (Map<String, Object> c : store.where("topic_comments", "topic_id", id)) {
                deleteComment(store, str(c, "comment_id"));
            }
            store.delete("topics", "topic_id", id);
            store.delete("topic_images", "topic_id", id);
            store.delete("topic_collects", "topic_id", id);
            store.table("topic_praises").removeIf(r -> "0".equals(str(r, "type")) && id.equals(str(r, "key_id")));
            return ok(null);
        });

        // post_id "0" comments on the topic, else replies to that comment
        s.on("topiccomment", req -> {
            Map<String, Object> t = store.find("topics", "topic_id", req.get("topic_id"));
            if (t == null) {
                return fail(101, "话题不存在");
            }
            String postId = req.get("post_id").isEmpty() ? "0" : req.get("post_id");
            if (!"0".equals(postId) && !str(t, "topic_id").equals(str(store.find("topic_comments", "comment_id", postId), "topic_id"))) {
                return fail(101, "评论不存在");
            }
            if (req.get("content").trim().isEmpty()) {
                return fail(103, "请输入评论内容");
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("topic_id", str(t, "topic_id"));
            c.put("user_id", req.get("user_id"));
            c.put("post_id", postId);
            c.put("puser_id", req.get("puser_id").isEmpty() ? "0" : req.get("puser_id"));
            c.put("content", req.get("content").trim());
            c.put("add_time", now());
            store.insert("topic_comments", "comment_id", c);
            keepImages(store, req, "comment_id", str(c, "comment_id"));
            return ok(Store.pick(c, "comment_id"));
        });
        s.on("delreply", req -> {
            Map<String, Object> c = store.find("topic_comments", "comment_id", req.get("comment_id"));
            if (c == null) {
                return fail(101, "评论不存在");
            }
            // the one who wrote it, or the author of the topic
            String topicAuthor = str(store.find("topics", "topic_id", str(c, "topic_id")), "user_id");
            if (!str(c, "user_id").equals(req.get("user_id")) && !topicAuthor.equals(req.get("user_id"))) {
                return fail(102, "只能删除自己的评论");
            }
            deleteComment(store, str(c, "comment_id"));
            return ok(null);
        });
        // Comments by the user, on the user's topics or replying to the user, newest first, and
        // praises of the user's topics (is_praise "1").
        s.on("topiccommentlist", req -> {
            String me = req.get("user_id");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : newest(store.where("topic_comments", "post_id", "0"), "comment_id")) {
                Map<String, Object> t = store.find("topics", "topic_id", str(c, "topic_id"));
                List<Map<String, Object>> replies = store.where("topic_comments", "post_id", str(c, "comment_id"));
                boolean mine = me.equals(str(c, "user_id")) || me.equals(str(t, "user_id"))
                        || replies.stream().anyMatch(r -> me.equals(str(r, "user_id")) || me.equals(str(r, "puser_id")));
                if (!mine) {
                    continue;
                }
                Map<String, Object> row = replyRow(store, t, c, str(c, "user_id"), "0");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> r : replies) {
                    Map<String, Object> reply = Store.pick(r, "comment_id", "user_id", "puser_id", "content");
                    reply.put("comment_nick_name", str(store.find("users", "user_id", str(r, "user_id")), "nick_name"));
                    reply.put("pcomment_nick_name", str(store.find("users", "user_id", "0".equals(str(r, "puser_id"))
                            ? str(c, "user_id") : str(r, "puser_id")), "nick_name"));
                    list.add(reply);
                }
                row.put("comment_list", list);
                rows.add(row);
            }
            for (Map<String, Object> p : newest(store.where("topic_praises", "type", "0"), "praise_id")) {
                Map<String, Object> t = store.find("topics", "topic_id", str(p, "key_id"));
                if (t != null && me.equals(str(t, "user_id")) && !me.equals(str(p, "user_id"))) {
                    Map<String, Object> row = replyRow(store, t, p, str(p, "user_id"), "1");
                    row.put("publish_time", str(p, "time"));
                    row.put("comment_list", new ArrayList<>());
                    rows.add(row);
                }
            }
            return ok(new ArrayList<>(page(rows, req)));
        });

        // update_type: the current state (0 not yet praised: praise; 1: take back); type 0 topic, 1 comment
        s.on("praiseupdate", req -> {
            String type = req.get("type");
            String key = req.get("key_id");
            if (store.find("1".equals(type) ? "topic_comments" : "topics", "1".equals(type) ? "comment_id" : "topic_id", key) == null) {
                return fail(101, "内容不存在");
            }
            boolean praised = "1".equals(isPraised(store, type, key, req.get("user_id")));
            if ("0".equals(req.get("update_type"))) {
                if (praised) {
                    return fail(105, "已经赞过了");
                }
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("type", type);
                p.put("key_id", key);
                p.put("user_id", req.get("user_id"));
                p.put("time", now());
                store.insert("topic_praises", "praise_id", p);
                return ok(null, "点赞成功");
            }
            if (!praised) {
                return fail(105, "还没有点赞");
            }
            store.table("topic_praises").removeIf(r -> type.equals(str(r, "type")) && key.equals(str(r, "key_id"))
                    && req.get("user_id").equals(str(r, "user_id")));
            return ok(null, "已取消点赞");
        });
        // update_type: the current state (0 not collected: collect; 1: take back)
        s.on("collectupdate", req -> {
            String topicId = req.get("topic_id");
            String me = req.get("user_id");
            if (store.find("topics", "topic_id", topicId) == null) {
                return fail(101, "话题不存在");
            }
            boolean collected = !store.where("topic_collects", r -> me.equals(str(r, "user_id")) && topicId.equals(str(r, "topic_id"))).isEmpty();
            if ("0".equals(req.get("update_type"))) {
                if (collected) {
                    return fail(105, "已经收藏过了");
                }
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("user_id", me);
                c.put("topic_id", topicId);
                c.put("collect_time", now());
                store.insert("topic_collects", "collect_id", c);
                return ok(null, "收藏成功");
            }
            if (!collected) {
                return fail(105, "还没有收藏");
            }
            store.table("topic_collects").removeIf(r -> me.equals(str(r, "user_id")) && topicId.equals(str(r, "topic_id")));
            return ok(null, "已取消收藏");
        });
        s.on("topiccollectlist", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : newest(store.where("topic_collects", "user_id", req.get("user_id")), "collect_id")) {
                Map<String, Object> t = store.find("topics", "topic_id", str(c, "topic_id"));
                Map<String, Object> row = Store.pick(c, "collect_id", "topic_id", "collect_time");
                row.put("topic_class_name", str(store.find("topic_classes", "topic_class_id", str(t, "topic_class_id")), "topic_class_name"));
                row.put("topic_title", "");
                row.put("content", str(t, "topic_content"));
                row.put("thumb_img", thumb(store, t));
                row.put("video_img", str(t, "video_img"));
                row.put("video_url", str(t, "video_url"));
                list.add(row);
            }
            return ok(new ArrayList<>(page(list, req)));
        });
        // key_id is a topic or a comment; user_id is the user reported
        s.on("addtopicreportinfo", req -> {
            if (req.get("report_reason").trim().isEmpty()) {
                return fail(103, "原因不能为空");
            }
            if (store.find("topics", "topic_id", req.get("key_id")) == null
                    && store.find("topic_comments", "comment_id", req.get("key_id")) == null) {
                return fail(101, "举报的内容不存在");
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("topic_report_type", req.get("topic_report_type"));
            r.put("user_id", req.get("user_id"));
            r.put("key_id", req.get("key_id"));
            r.put("report_reason", req.get("report_reason").trim());
            store.insert("topic_reports", "report_id", r);
            return ok(null, "举报成功");
        });

        // type 1 the users I follow, 2 my fans
        s.on("myfanslist", req -> {
            String me = req.get("user_id");
            boolean fans = "2".equals(req.get("type"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> f : newest(store.where("user_follows", fans ? "follow_user_id" : "user_id", me), "follow_id")) {
                Map<String, Object> user = store.find("users", "user_id", str(f, fans ? "user_id" : "follow_user_id"));
                if (user != null) {
                    list.add(fan(store, me, user));
                }
            }
            return ok(new ArrayList<>(page(list, req)));
        });
        // type 1 follow, 2 unfollow; a_user_id the one who follows, p_user_id the one followed
        s.on("addmsguserrelation", req -> {
            String me = req.get("a_user_id");
            String other = req.get("p_user_id");
            if (store.find("users", "user_id", other) == null) {
                return fail(101, "用户不存在");
            }
            if (me.equals(other)) {
                return fail(104, "不能关注自己");
            }
            boolean following = follows(store, me, other);
            if ("1".equals(req.get("type"))) {
                if (following) {
                    return fail(105, "已经关注了");
                }
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("user_id", me);
                f.put("follow_user_id", other);
                store.insert("user_follows", "follow_id", f);
                return ok(null, "关注成功");
            }
            if (!following) {
                return fail(105, "还没有关注");
            }
            store.table("user_follows").removeIf(r -> me.equals(str(r, "user_id")) && other.equals(str(r, "follow_user_id")));
            return ok(null, "已取消关注");
        });
        s.on("userinfofortopic", req -> {
            String me = req.get("a_user_id");
            Map<String, Object> user = store.find("users", "user_id", req.get("p_user_id"));
            if (user == null) {
                return fail(101, "该用户不存在");
            }
            String id = str(user, "user_id");
            Map<String, Object> result = Store.pick(user, "user_id", "nick_name", "head_img", "age", "sex", "constellation",
                    "forbid_follow", "forbid_replay", "is_allow_control");
            result.put("is_follow", follows(store, me, id) ? "1" : "0");
            result.put("is_followed", follows(store, id, me) ? "1" : "0");
            result.put("topic_list", topics(store, page(newest(store.where("topics", "user_id", id), "topic_id"), req), me));
            return ok(result);
        });
        s.on("searchuserlist", req -> {
            String me = req.get("user_id");
            String word = req.get("key_word").trim();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> user : store.where("users", u -> !me.equals(str(u, "user_id")) && str(u, "nick_name").contains(word))) {
                list.add(fan(store, me, user));
            }
            return ok(new ArrayList<>(page(list, req)));
        });
    }

    /** A row of "my replies" (CommunityReplyModel) for a comment or a praise on a topic. */
    private static Map<String, Object> replyRow(Store store, Map<String, Object> t, Map<String, Object> item, String userId, String isPraise) {
        Map<String, Object> user = store.find("users", "user_id", userId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("comment_id", str(item, "comment_id"));
        row.put("post_id", str(item, "post_id"));
        row.put("user_id", userId);
        row.put("user_image", str(user, "head_img"));
        row.put("comment_nick_name", str(user, "nick_name"));
        row.put("content", str(item, "content"));
        row.put("publish_time", str(item, "add_time"));
        row.put("is_praise", isPraise);
        row.put("title", "");
        row.put("topic_id", str(t, "topic_id"));
        row.put("topic_content", str(t, "topic_content"));
        row.put("publish_user_name", str(store.find("users", "user_id", str(t, "user_id")), "nick_name"));
        row.put("thumb_img", thumb(store, t));
        return row;
    }
}
