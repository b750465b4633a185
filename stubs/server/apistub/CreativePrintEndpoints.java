/*
 * API stand-in: creative works, printing and product types.
 * Products (table products) carry their details and their pages (position_info, in the seed as nested JSON,
 * sent as text); product_classes group them for the creative lists (type "1" print, "2" business cards).
 * Fonts and text colours for the business-card editor; the cloud album list of the print picker (cloud_gallery).
 * Works themselves stay on the phone.
 */
package apistub;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static apistub.ApiServer.fail;
import static apistub.ApiServer.ok;
import static apistub.Store.str;

final class CreativePrintEndpoints {
    private static final Gson GSON = new Gson();
    /** What a product list row shows (PrintTypeModel). */
    private static final String[] LIST_COLUMNS = {"product_id", "product_name", "product_img", "product_price",
            "sale_num", "is_vip", "one_level_rebate"};

    private CreativePrintEndpoints() {
    }

    private static List<Map<String, Object>> listRows(List<Map<String, Object>> products) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : products) {
            rows.add(Store.pick(p, LIST_COLUMNS));
        }
        return rows;
    }

    static void register(ApiServer s) {
        Store store = s.store;
        s.store.addSeed("seed-a8.json");
        s.on("printphotoslist", req -> ok(listRows(ApiServer.page(
                store.where("products", "product_type", req.get("product_type")), req))));
        s.on("productinfo", req -> {
            Map<String, Object> p = store.find("products", "product_id", req.get("product_id"));
            if (p == null) {
                return fail(101, "商品不存在");
            }
            Map<String, Object> row = new LinkedHashMap<>(p);
            Object pages = p.get("position_info");
            row.put("position_info", pages instanceof String ? pages : GSON.toJson(pages));
            return ok(row);
        });
        s.on("productclasslist", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : store.where("product_classes", "type", req.get("type"))) {
                rows.add(Store.pick(c, "product_class_id", "product_class_name"));
            }
            return ok(rows);
        });
        s.on("productlist", req -> {
            Map<String, Object> c = store.find("product_classes", "product_class_id", req.get("product_class_id"));
            if (c == null || !str(c, "type").equals(req.get("type"))) {
                return fail(101, "分类不存在");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("product_list", listRows(ApiServer.page(
                    store.where("products", "product_class_id", str(c, "product_class_id")), req)));
            return ok(result);
        });
        // A product's big preview: the first preview page of its template (product_previews).
        s.on("productpreviewimg", req -> {
            Map<String, Object> p = store.find("products", "product_id", req.get("product_id"));
            if (p == null) {
                return fail(101, "商品不存在");
            }
            for (Map<String, Object> v : store.where("product_previews", "product_template_id", str(p, "product_template_id"))) {
                if ("1".equals(str(v, "page_num"))) {
                    return ok(Store.pick(v, "product_preview_id", "preview_img"));
                }
            }
            return fail(101, "暂无预览图");
        });
        s.on("typefacelist", req -> ok(new ArrayList<>(store.table("typefaces"))));
        s.on("colorsetlist", req -> ok(new ArrayList<>(store.table("color_sets"))));
    }
}
