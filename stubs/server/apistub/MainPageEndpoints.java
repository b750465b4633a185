/*
 * API stand-in: the main page (homeindex). It is made from what the other parts hold: the user's store
 * and its city, the home icons, the newest featured topics, the user's diaries, the home products and
 * the information banners that the store (or the platform) shows on top; the first visit of a day signs the user in for points, and an activity coupon
 * the user has not received yet is shown as the coupon picture.
 */
package apistub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static apistub.ApiServer.fail;
import static apistub.ApiServer.ok;
import static apistub.ApiServer.today;
import static apistub.Store.str;

final class MainPageEndpoints {
    /** Points for the first visit of a day. */
    static final int SIGN_POINTS = 5;

    private MainPageEndpoints() {
    }

    static void register(ApiServer s) {
        s.store.addSeed("seed-main.json");
        Store store = s.store;
        s.on("homeindex", req -> {
            String userId = req.get("user_id");
            Map<String, Object> user = store.find("users", "user_id", userId);
            if (user == null) {
                return fail(104, "用户不存在");
            }
            Map<String, Object> home = new java.util.LinkedHashMap<>();
            String storeId = str(user, "current_store_id").isEmpty() ? str(user, "store_id") : str(user, "current_store_id");
            Map<String, Object> shop = store.find("users", "user_id", storeId);
            Map<String, Object> city = shop == null ? null : store.find("open_cities", "city_id", str(shop, "city_id"));
            home.put("store_id", shop == null ? "" : storeId);
            home.put("agent_name", shop == null ? "爱传承" : str(shop, "nick_name"));
            home.put("city_id", city == null ? "" : str(city, "city_id"));
            home.put("city_name", city == null ? "" : str(city, "city_name"));
            home.put("points", signIn(user));
            home.put("background_img", couponPicture(store, userId));
            home.put("icon_list", store.table("home_icons"));
            List<Map<String, Object>> topics = new ArrayList<>();
            for (Map<String, Object> t : newestFirst(store.where("topics", "is_featured", "1"), "topic_id")) {
                if (topics.size() < 4) {
                    Map<String, Object> row = Store.pick(t, "topic_id", "topic_content", "video_img", "video_url");
                    Map<String, Object> cls = store.find("topic_classes", "topic_class_id", str(t, "topic_class_id"));
                    row.put("topic_class_name", cls == null ? "" : str(cls, "topic_class_name"));
                    Map<String, Object> img = store.find("topic_images", "topic_id", str(t, "topic_id"));
                    row.put("topic_img", img == null ? str(t, "video_img") : str(img, "url"));
                    topics.add(row);
                }
            }
            home.put("topic_list", topics);
            List<Map<String, Object>> diaries = new ArrayList<>();
            List<Map<String, Object>> own = store.where("diaries", "user_id", userId);
            own.sort((a, b) -> str(b, "diary_time").compareTo(str(a, "diary_time")));
            for (Map<String, Object> d : own.subList(0, Math.min(6, own.size()))) {
                Map<String, Object> row = Store.pick(d, "diary_id", "diary_content");
                Map<String, Object> img = store.find("diary_gallery", "diary_id", str(d, "diary_id"));
                row.put("diary_img", img == null ? "" : str(img, "thumb_img"));
                diaries.add(row);
            }
            home.put("diary_list", diaries);
            List<Map<String, Object>> products = new ArrayList<>();
            for (Map<String, Object> h : store.table("home_products")) {
                Map<String, Object> p = store.find("products", "product_id", str(h, "product_id"));
                if (p != null) {
                    Map<String, Object> row = Store.pick(p, "product_id", "product_name", "product_img", "is_vip");
                    row.put("show_nofree", str(h, "show_nofree"));
                    products.add(row);
                }
            }
            home.put("product_list", products);
            List<Map<String, Object>> banners = new ArrayList<>();
            for (Map<String, Object> i : store.where("informations", "is_show_top", "1")) {
                if ("0".equals(str(i, "user_id")) || str(i, "user_id").equals(storeId)) {
                    Map<String, Object> row = Store.pick(i, "information_id", "information_name", "information_brief",
                            "information_type", "link_url", "thumb_img");
                    row.put("information_detail", str(i, "detail"));
                    row.put("big_img", str(i, "thumb_img"));
                    row.put("source_img", str(i, "thumb_img"));
                    banners.add(row);
                }
            }
            home.put("information_list", banners);
            return ok(home);
        });
    }

    /** The day's sign-in: the first visit of a day adds SIGN_POINTS and answers them, later ones "0". */
    private static String signIn(Map<String, Object> user) {
        String today = today();
        if (today.equals(str(user, "sign_date"))) {
            return "0";
        }
        user.put("sign_date", today);
        BigDecimal points = new BigDecimal(str(user, "points").isEmpty() ? "0" : str(user, "points"));
        user.put("points", points.add(BigDecimal.valueOf(SIGN_POINTS)).toPlainString());
        return String.valueOf(SIGN_POINTS);
    }

    /** The picture of an activity coupon that the user has not received yet, or "". */
    private static String couponPicture(Store store, String userId) {
        for (Map<String, Object> a : store.table("activity_coupons")) {
            boolean received = !store.where("coupons", c -> userId.equals(str(c, "user_id"))
                    && str(a, "coupon_id").equals(str(c, "activity_coupon_id"))).isEmpty();
            if (!received && !str(a, "coupon_img").isEmpty()) {
                return str(a, "coupon_img");
            }
        }
        return "";
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String idColumn) {
        rows.sort((a, b) -> Integer.compare(Integer.parseInt(str(b, idColumn)), Integer.parseInt(str(a, idColumn))));
        return rows;
    }
}
