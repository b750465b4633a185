/*
 * API stand-in: the cloud album, the OSS upload token, and what a scanned code asks for.
 * cloud_gallery: gallery_id, user_id, thumb_img, big_img, source_img, img_size, video_url, add_time (the day).
 * A user's album holds users.cloud_space pictures (200 when unset). Pictures reach it after the app has
 * stored them in OSS (uploadcloudimg names their object keys); a member may copy pictures from the album
 * of the store it is bound to (users.store_id). A work order learns that its pages are uploaded (addwordeffect).
 */
package apistub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static apistub.ApiServer.fail;
import static apistub.ApiServer.ok;
import static apistub.ApiServer.today;
import static apistub.Store.str;

final class CloudAlbumEndpoints {
    private static final String[] PICTURE = {"gallery_id", "user_id", "thumb_img", "big_img", "source_img",
            "img_size", "video_url"};

    private CloudAlbumEndpoints() {
    }

    private static int space(Map<String, Object> user) {
        String v = str(user, "cloud_space");
        return v.isEmpty() ? 200 : Integer.parseInt(v);
    }

    /** A user's pictures, newest day first, then by id descending. */
    private static List<Map<String, Object>> pictures(Store store, String userId) {
        List<Map<String, Object>> list = store.where("cloud_gallery", "user_id", userId);
        list.sort(Comparator.comparing((Map<String, Object> r) -> str(r, "add_time"))
                .thenComparing(r -> Integer.parseInt(str(r, "gallery_id"))).reversed());
        return list;
    }

    /** One page of an album (WjhCloudAlbumModel): 30 pictures grouped by day, and the owner's space. */
    private static Map<String, Object> album(Store store, Map<String, Object> owner, ApiServer.Req req) {
        List<Map<String, Object>> all = owner == null ? new ArrayList<>() : pictures(store, str(owner, "user_id"));
        Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
        for (Map<String, Object> r : ApiServer.page(all, req)) {
            days.computeIfAbsent(str(r, "add_time"), k -> new ArrayList<>()).add(Store.pick(r, PICTURE));
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> day : days.entrySet()) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("add_time", day.getKey());
            group.put("gallery_list", day.getValue());
            groups.add(group);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("server_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        result.put("head_img", str(owner, "head_img"));
        int space = owner == null ? 0 : space(owner);
        result.put("memory_space", space + "张");
        result.put("used_space_percent", String.valueOf(space == 0 ? 0 : all.size() * 100 / space));
        result.put("cloud_gallery_list", groups);
        return result;
    }

    private static Map<String, Object> addPicture(Store store, String userId, Map<String, Object> from) {
        Map<String, Object> row = Store.pick(from, PICTURE);
        row.put("user_id", userId);
        row.put("add_time", today());
        return store.insert("cloud_gallery", "gallery_id", row);
    }

    /** The rows that the comma list of ids names, all of them owned by userId; null if one is not. */
    private static List<Map<String, Object>> owned(Store store, String userId, String ids) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : ids.split(",")) {
            Map<String, Object> r = store.find("cloud_gallery", "gallery_id", id.trim());
            if (r == null || !str(r, "user_id").equals(userId)) {
                return null;
            }
            rows.add(r);
        }
        return rows;
    }

    static void register(ApiServer s) {
        Store store = s.store;
        store.addSeed("seed-a14.json");

        s.on("cloudgallerylist", req -> ok(album(store, store.find("users", "user_id", req.get("user_id")), req)));
        s.on("storecloudgallerylist", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null) {
                return fail(101, "用户不存在");
            }
            return ok(album(store, store.find("users", "user_id", str(user, "store_id")), req));
        });
        // 把所在店铺云相册中的照片复制到自己的云相册
        s.on("transfercloudgalleryinfo", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            List<Map<String, Object>> rows = user == null ? null : owned(store, str(user, "store_id"), req.get("gallery_id_str"));
            if (rows == null) {
                return fail(101, "照片不存在");
            }
            if (pictures(store, req.get("user_id")).size() + rows.size() > space(user)) {
                return fail(103, "云相册空间不足");
            }
            for (Map<String, Object> r : rows) {
                addPicture(store, req.get("user_id"), r);
            }
            return ok(null, "已复制到我的云相册");
        });
        s.on("deletecloudgalleryinfo", req -> {
            List<Map<String, Object>> rows = owned(store, req.get("user_id"), req.get("gallery_id_str"));
            if (rows == null) {
                return fail(101, "照片不存在");
            }
            for (Map<String, Object> r : rows) {
                store.delete("cloud_gallery", "gallery_id", str(r, "gallery_id"));
            }
            return ok(null);
        });
        // 上传到OSS的照片加入云相册：cloud_img_str 为 "对象名,备用值|对象名,备用值"
        s.on("uploadcloudimg", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null) {
                return fail(105, "云相册不存在");
            }
            List<String> keys = new ArrayList<>();
            for (String item : req.get("cloud_img_str").split("\\|")) {
                String key = item.split(",")[0].trim();
                if (key.isEmpty()) {
                    return fail(101, "没有照片");
                }
                String url = "{base}/img/" + key;
                if (!store.where("cloud_gallery", r -> str(r, "user_id").equals(str(user, "user_id"))
                        && url.equals(str(r, "source_img"))).isEmpty()) {
                    return fail(104, "照片已存在");
                }
                keys.add(url);
            }
            if (pictures(store, str(user, "user_id")).size() + keys.size() > space(user)) {
                return fail(103, "云相册空间不足");
            }
            for (String url : keys) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("thumb_img", url);
                row.put("big_img", url);
                row.put("source_img", url);
                addPicture(store, str(user, "user_id"), row);
            }
            return ok(null);
        });
        // 作品订单的页面已上传到OSS：work_effect 为 "序号,对象名|序号,对象名"
        s.on("addwordeffect", req -> {
            Map<String, Object> order = store.find("orders", "order_sn", req.get("order_sn"));
            String[] pages = req.get("work_effect").split("\\|");
            if (order == null || pages[0].split(",").length < 2) {
                return fail(103, "作品不存在");
            }
            order.put("work_effect", req.get("work_effect"));
            order.put("thumb_img", "{base}/img/" + pages[0].split(",")[1]);
            order.put("is_upload_complete", "1");
            return ok(null);
        });
        // OSS的临时密钥（STS），应用直接读取这几个字段
        s.onPlain("alitoken", req -> {
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("StatusCode", "200");
            // The key id, secret and security token are random strings built from UUIDs, so OSS
            // will reject them, unlike the temporary credentials STS issues; only the field names
            // and the one-hour expiry shape match what the app reads.
            token.put("accessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            token.put("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
            token.put("securityToken", UUID.randomUUID().toString());
            token.put("Expiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date(System.currentTimeMillis() + 3600000L)));
            return token;
        });

        // 扫码：领取优惠券（码中为可领取的优惠券编号，每人一张）
        s.on("scanreceivecoupon", req -> CartOrderEndpoints.receiveCoupon(store, req.get("user_id"), req.get("coupon_sn")));
        // 扫码：商家核销用户出示的兑换订单（码中为订单号）
        s.on("merchantscavenging", req -> {
            Map<String, Object> o = store.find("goods_orders", "order_sn", req.get("qr_content"));
            if (o == null) {
                return fail(101, "订单不存在");
            }
            if (!str(o, "shop_user_id").equals(req.get("user_id"))) {
                return fail(102, "不是本店的订单");
            }
            if (!"2".equals(str(o, "order_state")) || !"1".equals(str(o, "refund_state"))) {
                return fail(103, "该订单不能核销");
            }
            o.put("order_state", "4");
            return ok(null, "核销成功");
        });
    }
}
