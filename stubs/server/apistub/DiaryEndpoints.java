/*
 * API stand-in: diaries, tags and diary books.
 * Diaries (table diaries, pictures in diary_gallery) are listed newest diary_time first, grouped by that
 * day ({time, diary_list}). An uploaded picture is kept under a name ending "_<w>x<h>.<ext>" (its size),
 * which the details screen reads. Books: a template (product_templates) gives the fixed pages; diaryarraylist
 * puts one page per chosen diary after the template's first page, laid out by the product's product_arrays
 * row for that many pictures, filled with the diary's pictures, date (text_type "0") and text (text_type "1").
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import static apistub.ApiServer.fail;
import static apistub.ApiServer.ok;
import static apistub.Store.str;

final class DiaryEndpoints {
    private static final Gson GSON = new Gson();

    private DiaryEndpoints() {
    }

    static void register(ApiServer s) {
        Store store = s.store;
        store.addSeed("seed-a7.json");
        s.on("diarylist", req -> ok(grouped(store, ApiServer.page(diaries(store, req.get("user_id"), "", "", ""), req))));
        s.on("diaryselectlist", req -> {
            List<Map<String, Object>> rows = diaries(store, req.get("user_id"), req.get("journal_tags"),
                    req.get("start_time"), req.get("end_time"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("diary_time_list", grouped(store, ApiServer.page(rows, req)));
            result.put("journal_tags_list", usedTags(store, req.get("user_id")));
            return ok(result);
        });
        s.on("journaltagslist", req -> ok(usedTags(store, req.get("user_id"))));
        s.on("defaultjournaltagslist", req -> ok(new ArrayList<>(ApiServer.page(store.table("journal_tags"), req))));
        s.on("diaryinfo", req -> {
            Map<String, Object> diary = store.find("diaries", "diary_id", req.get("diary_id"));
            if (diary == null) {
                return fail(101, "日记不存在");
            }
            Map<String, Object> result = Store.pick(diary, "diary_id", "diary_content", "diary_time", "journal_tags");
            result.put("diary_gallery", gallery(store, str(diary, "diary_id")));
            return ok(result);
        });
        s.on("adddiaryinfo", req -> {
            if (store.find("users", "user_id", req.get("user_id")) == null) {
                return fail(101, "用户不存在");
            }
            String error = check(req);
            if (error != null) {
                return fail(102, error);
            }
            if (pictures(req).isEmpty()) {
                return fail(104, "请选择照片");
            }
            boolean video = "Android".equals(req.get("video_url"));
            Map<String, Object> diary = new LinkedHashMap<>();
            diary.put("user_id", req.get("user_id"));
            diary.put("diary_content", req.get("diary_content").trim());
            diary.put("diary_time", req.get("diary_time"));
            diary.put("journal_tags", req.get("journal_tags"));
            diary.put("is_syn", "1".equals(req.get("is_syn")) ? "1" : "0");
            diary.put("is_ar_diary", video ? "1" : "0");
            diary.put("video_url", "");
            store.insert("diaries", "diary_id", diary);
            addPictures(s, req, str(diary, "diary_id"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("diary_id", str(diary, "diary_id"));
            // A video diary's clip goes up afterwards under this storage key (then diarysynvideo).
            result.put("video_url", video ? "diary/video/" + str(diary, "diary_id") + ".mp4" : "");
            return ok(result, "发布成功");
        });
        s.on("editdiaryinfo", req -> {
            Map<String, Object> diary = store.find("diaries", "diary_id", req.get("diary_id"));
            if (diary == null) {
                return fail(101, "日记不存在");
            }
            String error = check(req);
            if (error != null) {
                return fail(102, error);
            }
            List<String> removed = java.util.Arrays.asList(req.get("img_str").split(","));
            int kept = 0;
            for (Map<String, Object> g : store.where("diary_gallery", "diary_id", str(diary, "diary_id"))) {
                kept += removed.contains(str(g, "gallery_id")) ? 0 : 1;
            }
            if (kept + pictures(req).size() == 0) {
                return fail(104, "请选择照片");
            }
            store.table("diary_gallery").removeIf(g -> str(diary, "diary_id").equals(str(g, "diary_id"))
                    && removed.contains(str(g, "gallery_id")));
            diary.put("diary_content", req.get("diary_content").trim());
            diary.put("diary_time", req.get("diary_time"));
            diary.put("journal_tags", req.get("journal_tags"));
            addPictures(s, req, str(diary, "diary_id"));
            return ok(null, "修改成功");
        });
        s.on("deldiaryinfo", req -> {
            String id = req.get("diary_id");
            if (!store.delete("diaries", "diary_id", id)) {
                return fail(101, "日记不存在");
            }
            store.delete("diary_gallery", "diary_id", id);
            return ok(null);
        });
        s.on("diarysynvideo", req -> {
            Map<String, Object> diary = store.find("diaries", "diary_id", req.get("diary_id"));
            if (diary == null) {
                return fail(101, "日记不存在");
            }
            diary.put("video_url", req.get("video_url"));
            return ok(null);
        });
        s.on("aradvertinfo", req -> {
            Map<String, Object> advert = store.find("ar_adverts", "user_id", req.get("user_id"));
            return advert == null ? fail(101, "暂无AR广告")
                    : ok(Store.pick(advert, "ar_advert_id", "advert_img", "link_url", "watermark_img"));
        });
        s.on("producttemplatelist", req -> {
            String productId = req.get("product_id");
            if (store.find("products", "product_id", productId) == null) {
                return fail(101, "产品不存在");
            }
            String style = req.get("product_style_id");
            List<Map<String, Object>> templates = new ArrayList<>();
            for (Map<String, Object> t : store.where("product_templates", "product_id", productId)) {
                if (style.isEmpty() || "0".equals(style) || style.equals(str(t, "product_style_id"))) {
                    Map<String, Object> row = Store.pick(t, "product_template_id", "product_id", "product_template_name",
                            "product_template_img", "max_img_num");
                    row.put("position_list", json(t.get("position_list")));
                    templates.add(row);
                }
            }
            List<Map<String, Object>> styles = new ArrayList<>();
            for (Map<String, Object> st : store.where("product_styles", "product_id", productId)) {
                styles.add(Store.pick(st, "product_style_id", "product_style_name"));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("product_style_list", styles);
            result.put("product_template_list", templates);
            return ok(result);
        });
        s.on("productpreviewlist", req -> {
            String id = req.get("product_template_id");
            if (store.find("product_templates", "product_template_id", id) == null) {
                return fail(101, "模板不存在");
            }
            List<Map<String, Object>> rows = store.where("product_previews", "product_template_id", id);
            rows.sort((a, b) -> Integer.parseInt(str(a, "page_num")) - Integer.parseInt(str(b, "page_num")));
            return ok(rows);
        });
        s.on("productarraylist", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : layouts(store, req.get("product_id"))) {
                if (str(a, "img_num").equals(req.get("img_num"))) {
                    Map<String, Object> row = Store.pick(a, "product_array_id", "img_num", "array_img");
                    row.put("array_str", json(a.get("array_str")));
                    rows.add(row);
                }
            }
            return ok(rows);
        });
        s.on("diaryarraylist", req -> {
            Map<String, Object> template = store.find("product_templates", "product_template_id", req.get("product_template_id"));
            if (template == null) {
                return fail(101, "模板不存在");
            }
            List<Map<String, Object>> chosen = new ArrayList<>();
            for (String id : new LinkedHashSet<>(java.util.Arrays.asList(req.get("diary_id_str").split(",")))) {
                Map<String, Object> diary = store.find("diaries", "diary_id", id);
                if (diary == null) {
                    return fail(102, "日记不存在");
                }
                chosen.add(diary);
            }
            if (!str(template, "max_img_num").equals(String.valueOf(chosen.size()))) {
                return fail(103, "请选择" + str(template, "max_img_num") + "篇日记");
            }
            chosen.sort((a, b) -> (str(a, "diary_time") + pad(a)).compareTo(str(b, "diary_time") + pad(b)));
            List<Map<String, Object>> fixed = copy(template.get("position_list"));
            List<Map<String, Object>> pages = new ArrayList<>(fixed.subList(0, Math.min(1, fixed.size())));
            for (Map<String, Object> diary : chosen) {
                Map<String, Object> page = diaryPage(store, str(template, "product_id"), diary, pages.size());
                if (page == null) {
                    return fail(104, "模板没有排版");
                }
                pages.add(page);
            }
            pages.addAll(fixed.subList(Math.min(1, fixed.size()), fixed.size()));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("position_list", GSON.toJson(pages));
            return ok(result);
        });
    }

    /** A user's diaries, newest first, with the tag (when given) and within the dates (when given). */
    private static List<Map<String, Object>> diaries(Store store, String userId, String tag, String from, String to) {
        List<Map<String, Object>> rows = store.where("diaries", r -> userId.equals(str(r, "user_id"))
                && (tag.isEmpty() || tag.equals(str(r, "journal_tags")))
                && (from.isEmpty() || str(r, "diary_time").compareTo(from) >= 0)
                && (to.isEmpty() || str(r, "diary_time").compareTo(to) <= 0));
        rows.sort((a, b) -> (str(b, "diary_time") + pad(b)).compareTo(str(a, "diary_time") + pad(a)));
        return rows;
    }

    private static String pad(Map<String, Object> diary) {
        return String.format("%08d", Integer.parseInt(str(diary, "diary_id")));
    }

    /** Diaries grouped by day, in the order given. */
    private static List<Map<String, Object>> grouped(Store store, List<Map<String, Object>> rows) {
        Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
        for (Map<String, Object> d : rows) {
            Map<String, Object> item = Store.pick(d, "diary_id", "diary_content", "diary_time", "is_ar_diary");
            item.put("diary_gallery_list", gallery(store, str(d, "diary_id")));
            days.computeIfAbsent(str(d, "diary_time"), k -> new ArrayList<>()).add(item);
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> day : days.entrySet()) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("time", day.getKey());
            group.put("diary_list", day.getValue());
            result.add(group);
        }
        return result;
    }

    private static List<Map<String, Object>> gallery(Store store, String diaryId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : store.where("diary_gallery", "diary_id", diaryId)) {
            rows.add(Store.pick(g, "gallery_id", "thumb_img", "big_img", "source_img"));
        }
        return rows;
    }

    /** The tags the user has given diaries, latest first. */
    private static List<Map<String, Object>> usedTags(Store store, String userId) {
        LinkedHashSet<String> tags = new LinkedHashSet<>();
        for (Map<String, Object> d : diaries(store, userId, "", "", "")) {
            if (!str(d, "journal_tags").isEmpty()) {
                tags.add(str(d, "journal_tags"));
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String tag : tags) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("journal_tags", tag);
            rows.add(row);
        }
        return rows;
    }

    private static String check(ApiServer.Req req) {
        if (req.get("diary_content").trim().isEmpty()) {
            return "请输入日记内容";
        }
        return req.get("diary_time").matches("\\d{4}-\\d{2}-\\d{2}") ? null : "请选择记录时间";
    }

    /** The uploaded pictures in their order (photo_img_str_<i> or image_<i>). */
    private static List<String> pictures(ApiServer.Req req) {
        TreeMap<Integer, String> byIndex = new TreeMap<>();
        for (Map.Entry<String, String> f : req.files.entrySet()) {
            String name = f.getKey().replaceFirst("^(photo_img_str_|image_)", "");
            if (!name.equals(f.getKey()) && name.matches("\\d+")) {
                byIndex.put(Integer.parseInt(name), f.getValue());
            }
        }
        return new ArrayList<>(byIndex.values());
    }

    private static void addPictures(ApiServer s, ApiServer.Req req, String diaryId) {
        for (String url : pictures(req)) {
            byte[] data = s.upload(url);
            int w = 1;
            int h = 1;
            try {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
                if (image != null) {
                    w = image.getWidth();
                    h = image.getHeight();
                }
            } catch (java.io.IOException e) {
                // unreadable: kept as 1x1 (shown square)
            }
            String ext = url.contains(".") ? url.substring(url.lastIndexOf('.')) : "";
            String big = s.keep("diary_" + w + "x" + h + ext, data);
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("diary_id", diaryId);
            g.put("thumb_img", big);
            g.put("big_img", big);
            g.put("source_img", url);
            s.store.insert("diary_gallery", "gallery_id", g);
        }
    }

    private static int imgNum(Map<String, Object> layout) {
        return Integer.parseInt(str(layout, "img_num"));
    }

    private static List<Map<String, Object>> layouts(Store store, String productId) {
        return store.where("product_arrays", "product_id", productId);
    }

    /** A page for one diary: the layout for its picture count (or the largest below it), filled. */
    private static Map<String, Object> diaryPage(Store store, String productId, Map<String, Object> diary, int page) {
        List<Map<String, Object>> pictures = gallery(store, str(diary, "diary_id"));
        List<Map<String, Object>> all = layouts(store, productId);
        if (all.isEmpty()) {
            return null;
        }
        all.sort((a, b) -> imgNum(a) - imgNum(b));
        Map<String, Object> layout = all.get(0);
        for (Map<String, Object> a : all) {
            if (imgNum(a) <= pictures.size() && imgNum(a) > imgNum(layout)) {
                layout = a;
            }
        }
        Map<String, Object> p = copy(layout.get("array_str")).get(0);
        p.put("page", String.valueOf(page));
        p.put("page_name", "第" + page + "页");
        List<Map<String, Object>> slots = copy(p.get("img_position"));
        for (int i = 0; i < slots.size() && i < pictures.size(); i++) {
            slots.get(i).put("img_url", str(pictures.get(i), "big_img"));
        }
        p.put("img_position", slots);
        List<Map<String, Object>> texts = copy(p.get("text_position"));
        for (Map<String, Object> t : texts) {
            if ("0".equals(str(t, "text_type"))) {
                t.put("text", str(diary, "diary_time"));
            } else if ("1".equals(str(t, "text_type"))) {
                t.put("text", str(diary, "diary_content"));
            }
        }
        p.put("text_position", texts);
        Map<String, Object> calendar = new LinkedHashMap<>();
        calendar.put("diary_time", str(diary, "diary_time"));
        p.put("calendar_position", calendar);
        return p;
    }

    /** Page JSON as text: seeds may hold it as text or as nested JSON. */
    private static String json(Object value) {
        return value instanceof String ? (String) value : GSON.toJson(value);
    }

    /** A deep copy of page JSON (so building a book never changes the seed rows). */
    private static List<Map<String, Object>> copy(Object value) {
        String text = json(value);
        List<Map<String, Object>> list = GSON.fromJson(text.trim().startsWith("{") ? "[" + text + "]" : text,
                new TypeToken<List<LinkedHashMap<String, Object>>>() {
                }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
