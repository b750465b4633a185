/*
 * API stand-in: photo-book templates (modules: list by type, gallery, settings, page counts and prices by
 * paper and size, page layouts), background colours, the diaries a diary book is made of, and the cloud
 * album as the photo pickers read it.
 */
package apistub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static apistub.ApiServer.fail;
import static apistub.ApiServer.ok;
import static apistub.Store.pick;
import static apistub.Store.str;

final class PhotoBookEndpoints {
    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

    private PhotoBookEndpoints() {
    }

    /** The boxes of a layout (a list of maps in the seed). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> all(Object boxes) {
        return boxes instanceof List ? (List<Map<String, Object>>) boxes : new ArrayList<>();
    }

    private static Map<String, Object> first(Object boxes) {
        List<Map<String, Object>> list = all(boxes);
        return list.isEmpty() ? new LinkedHashMap<>() : list.get(0);
    }

    private static int num(Map<String, Object> row, String column) {
        try {
            return Integer.parseInt(str(row, column));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The rows of a module's setting table, each with only the given columns. */
    private static List<Map<String, Object>> rows(Store store, String table, String moduleId, String... columns) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : store.where(table, "module_id", moduleId)) {
            out.add(pick(r, columns));
        }
        return out;
    }

    /** The user's cloud pictures, newest first (by day, then by id). */
    static List<Map<String, Object>> cloudPictures(Store store, String userId) {
        List<Map<String, Object>> mine = store.where("cloud_gallery", "user_id", userId);
        mine.sort(Comparator.comparing((Map<String, Object> r) -> str(r, "add_time")).thenComparing(r -> num(r, "gallery_id")).reversed());
        return mine;
    }

    /** The diaries of a user between two days (inclusive), oldest first, each with its pictures. */
    private static List<Map<String, Object>> diaries(Store store, ApiServer.Req req) {
        String from = req.get("start_time"), to = req.get("end_time");
        List<Map<String, Object>> list = store.where("diaries", r -> str(r, "user_id").equals(req.get("user_id"))
                && str(r, "diary_time").compareTo(from) >= 0 && str(r, "diary_time").compareTo(to) <= 0);
        list.sort(Comparator.comparing(r -> str(r, "diary_time")));
        return list;
    }

    static void register(ApiServer s) {
        Store store = s.store;
        s.store.addSeed("seed-a9.json");
        s.on("modulelist", req -> ok(ApiServer.page(rows(store, "modules", r -> req.get("module_type").equals(str(r, "module_type"))), req)));
        s.on("modulegallerylist", req -> {
            if (store.find("modules", "module_id", req.get("module_id")) == null) {
                return fail(101, "模板不存在");
            }
            return ok(rows(store, "module_galleries", req.get("module_id"), "big_img", "thumb_img"));
        });
        s.on("moduledetail", req -> {
            String id = req.get("module_id");
            Map<String, Object> module = store.find("modules", "module_id", id);
            if (module == null) {
                return fail(101, "模板不存在");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("is_cover", str(module, "is_cover"));
            result.put("module_cover_list", rows(store, "module_covers", id, "module_cover_id", "module_cover_name", "module_cover_brief", "big_img"));
            result.put("module_size_list", rows(store, "module_sizes", id, "size_id", "size_name", "size", "aspect", "big_img", "title_img", "max_page", "size_brief"));
            result.put("module_bind_list", rows(store, "module_binds", id, "bind_id", "bind_name", "bind_brief", "big_img"));
            result.put("module_paper_list", rows(store, "module_papers", id, "paper_id", "paper_name", "paper_brief", "big_img"));
            result.put("module_page_list", rows(store, "module_pages", id, "page_id", "size_id", "paper_id", "page_size"));
            result.put("module_color_list", rows(store, "module_colors", id, "color_id", "color_name"));
            result.put("module_price_list", rows(store, "module_prices", id, "price_id", "size_id", "color_id", "color_name", "price", "paper_num", "paper_price", "max_page"));
            return ok(result);
        });
        // The page counts a size and paper can have (fewest first), and each colour's base price and the price of
        // every further step of paper_num pages.
        s.on("workspagelist", req -> {
            String id = req.get("module_id");
            List<Map<String, Object>> pages = store.where("module_pages", r -> id.equals(str(r, "module_id"))
                    && req.get("size_id").equals(str(r, "size_id")) && req.get("paper_id").equals(str(r, "paper_id")));
            if (pages.isEmpty()) {
                return fail(101, "没有可选的页数");
            }
            pages.sort(Comparator.comparing(r -> num(r, "page_size")));
            List<Map<String, Object>> pageList = new ArrayList<>();
            for (Map<String, Object> p : pages) {
                pageList.add(pick(p, "page_size"));
            }
            List<Map<String, Object>> colors = new ArrayList<>();
            for (Map<String, Object> p : store.where("module_prices", r -> id.equals(str(r, "module_id")) && req.get("size_id").equals(str(r, "size_id")))) {
                colors.add(pick(p, "color_name", "price", "paper_price"));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("color_list", colors);
            result.put("page_list", pageList);
            return ok(result);
        });
        // Page layouts of a size; img_num "0" asks for all of them.
        s.on("modulearraylist", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : store.where("module_arrays", "size_id", req.get("size_id"))) {
                if ("0".equals(req.get("img_num")) || req.get("img_num").equals(str(r, "img_num"))) {
                    Map<String, Object> a = pick(r, "module_array_id", "module_array_img");
                    for (String k : new String[]{"picture_position", "text_position", "calendar_position"}) {
                        a.put(k, r.get(k) == null ? "" : GSON.toJson(r.get(k)));
                    }
                    out.add(a);
                }
            }
            return ok(out);
        });
        // How many diaries (pages) and pictures a diary book of these days would hold.
        s.on("diaryimgnum", req -> {
            int pictures = 0;
            List<Map<String, Object>> list = diaries(store, req);
            for (Map<String, Object> d : list) {
                pictures += store.where("diary_gallery", "diary_id", str(d, "diary_id")).size();
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("diary_img_num", String.valueOf(list.size()));
            result.put("count_img", String.valueOf(pictures));
            return ok(result);
        });
        // One page a diary, laid out by the size's layout for its number of pictures.
        s.on("worksmakediary", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> d : diaries(store, req)) {
                List<Map<String, Object>> pictures = store.where("diary_gallery", "diary_id", str(d, "diary_id"));
                Map<String, Object> layout = null;
                for (Map<String, Object> a : store.where("module_arrays", "size_id", req.get("size_id"))) {
                    if (num(a, "img_num") == pictures.size()) {
                        layout = a;
                    }
                }
                if (layout == null) {
                    return fail(102, "没有适合" + pictures.size() + "张图片的版式");
                }
                Map<String, Object> page = new LinkedHashMap<>();
                page.put("diary_id", str(d, "diary_id"));
                page.put("add_time", str(d, "diary_time"));
                page.put("diary_content", str(d, "diary_content"));
                page.put("module_array_id", str(layout, "module_array_id"));
                Map<String, Object> text = first(layout.get("text_position"));
                page.put("text_upper", str(text, "upper"));
                page.put("text_left", str(text, "left"));
                page.put("text_width", str(text, "width"));
                page.put("text_height", str(text, "height"));
                page.put("text_size", str(text, "size"));
                page.put("color", str(text, "color"));
                page.put("position", str(text, "position"));
                Map<String, Object> cal = first(layout.get("calendar_position"));
                page.put("calendar_upper", str(cal, "upper"));
                page.put("calendar_left", str(cal, "left"));
                page.put("calendar_width", str(cal, "width"));
                List<Map<String, Object>> slots = all(layout.get("picture_position"));
                List<Map<String, Object>> gallery = new ArrayList<>();
                for (int i = 0; i < pictures.size(); i++) {
                    Map<String, Object> g = pick(slots.get(i), "upper", "left", "width", "height");
                    g.put("source_img", str(pictures.get(i), "source_img"));
                    gallery.add(g);
                }
                page.put("diary_gallery", gallery);
                out.add(page);
            }
            return ok(out);
        });
        s.on("albumcloudgallerylist", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : ApiServer.page(cloudPictures(store, req.get("user_id")), req)) {
                out.add(pick(r, "gallery_id", "user_id", "thumb_img", "big_img", "source_img", "img_size", "video_url"));
            }
            return ok(out);
        });
    }

    private static List<Map<String, Object>> rows(Store store, String table, java.util.function.Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : store.where(table, test)) {
            out.add(pick(r, "module_id", "module_name", "big_img"));
        }
        return out;
    }
}
