/*
 * API stand-in: addresses, regions, stores and locations.
 * A store is a user with role_type "2" (invite_code, lat, lng, address_detail, house_number, city_id,
 * industry_id, is_recommend); a member binds one by its invite code (users.store_id, is_bind "1").
 */
package apistub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static apistub.ApiServer.fail;
import static apistub.ApiServer.ok;
import static apistub.Store.str;

final class AddressStoreEndpoints {
    private AddressStoreEndpoints() {
    }

    static void register(ApiServer s) {
        Store store = s.store;
        s.store.addSeed("seed-a5.json");

        // 收货地址
        s.on("regionlist", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : store.where("regions", "pid", req.get("pid"))) {
                if (req.get("layer_id").equals(str(r, "layer_id"))) {
                    list.add(Store.pick(r, "id", "name"));
                }
            }
            return ok(list);
        });
        s.on("seconduseraddresslist", req -> ok(addressList(store, req.get("user_id"), "0")));
        s.on("useraddresslist", req -> ok(addressList(store, req.get("user_id"), freight(store, req))));
        s.on("addadress", req -> {
            if (store.find("users", "user_id", req.get("user_id")) == null) {
                return fail(104, "用户不存在");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", req.get("user_id"));
            String error = fillAddress(store, row, req);
            if (error != null) {
                return fail(103, error);
            }
            store.insert("addresses", "id", row);
            return ok(null);
        });
        s.on("editadress", req -> {
            Map<String, Object> row = store.find("addresses", "id", req.get("id"));
            if (row == null || !str(row, "user_id").equals(req.get("user_id"))) {
                return fail(104, "地址不存在");
            }
            Map<String, Object> changed = new LinkedHashMap<>(row);
            String error = fillAddress(store, changed, req);
            if (error != null) {
                return fail(103, error);
            }
            row.putAll(changed);
            return ok(null);
        });
        s.on("setdefaultadress", req -> {
            Map<String, Object> row = store.find("addresses", "id", req.get("id"));
            if (row == null || !str(row, "user_id").equals(req.get("user_id"))) {
                return fail(104, "地址不存在");
            }
            makeDefault(store, row);
            return ok(null);
        });
        s.on("deleteadress", req -> store.delete("addresses", "id", req.get("id")) ? ok(null) : fail(104, "地址不存在"));

        // 门店
        s.on("bindstore", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null) {
                return fail(106, "用户不存在");
            }
            if ("1".equals(str(user, "is_bind"))) {
                return fail(103, "已绑定店铺");
            }
            String role = str(user, "role_type");
            if (!"1".equals(role) && !"4".equals(role)) {
                return fail(105, "不是会员");
            }
            Map<String, Object> shop = storeByCode(store, req.get("recommend_code"));
            if (shop == null) {
                return fail(104, "邀请码错误");
            }
            user.put("store_id", str(shop, "user_id"));
            user.put("is_bind", "1");
            return ok(null);
        });
        s.on("storedetail", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            Map<String, Object> shop = "2".equals(str(user, "role_type")) ? user : storeOf(store, str(user, "store_id"));
            return shop == null ? fail(104, "没有店铺") : ok(Store.pick(shop, "address_detail", "house_number", "lat",
                    "lng", "login_name", "nick_name"));
        });
        s.on("agentlist", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> shop : byDistance(store, stores(store), req)) {
                Map<String, Object> item = Store.pick(shop, "user_id", "nick_name", "head_img", "login_name",
                        "address_detail", "invite_code", "distance");
                item.put("count_member", String.valueOf(store.where("users", "store_id", str(shop, "user_id")).size()));
                list.add(item);
            }
            return ok(ApiServer.page(list, req));
        });
        s.on("industrylist", req -> ok(store.table("industries")));
        s.on("storelist", req -> {
            String cityId = req.get("city_id");
            String industryId = req.get("industry_id");
            String keyWord = req.get("key_word");
            List<Map<String, Object>> found = new ArrayList<>();
            List<Map<String, Object>> recommended = new ArrayList<>();
            for (Map<String, Object> shop : byDistance(store, stores(store), req)) {
                if (!cityId.isEmpty() && !"0".equals(cityId) && !cityId.equals(str(shop, "city_id"))) {
                    continue;
                }
                Map<String, Object> item = Store.pick(shop, "user_id", "nick_name", "head_img", "address_detail");
                long metres = (long) number(str(shop, "distance"));
                item.put("distance", str(shop, "distance").isEmpty() ? ""
                        : metres < 1000 ? metres + "m" : String.format("%.1fkm", metres / 1000.0));
                if ("1".equals(str(shop, "is_recommend"))) {
                    recommended.add(item);
                }
                if (("0".equals(industryId) || industryId.equals(str(shop, "industry_id")))
                        && str(shop, "nick_name").contains(keyWord)) {
                    found.add(item);
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            Map<String, Object> mine = storeOf(store, str(store.find("users", "user_id", req.get("user_id")), "store_id"));
            if (mine != null) {
                result.put("store_info", Store.pick(mine, "user_id", "nick_name", "head_img", "address_detail"));
            }
            result.put("recommend_store_list", recommended);
            result.put("store_list", ApiServer.page(found, req));
            return ok(result);
        });
        s.on("opencitylist", req -> {
            List<Map<String, Object>> hot = new ArrayList<>();
            List<Map<String, Object>> open = new ArrayList<>();
            for (Map<String, Object> city : store.table("open_cities")) {
                open.add(Store.pick(city, "city_id", "city_name", "initial_letter"));
                if ("1".equals(str(city, "is_hot"))) {
                    hot.add(Store.pick(city, "city_id", "city_name"));
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("hot_city_list", hot);
            result.put("open_city_list", open);
            return ok(result);
        });
        s.on("changestore", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            Map<String, Object> shop = storeOf(store, req.get("store_id"));
            if (user == null || shop == null) {
                return fail(104, "店铺不存在");
            }
            user.put("current_store_id", str(shop, "user_id"));
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("user_id", str(user, "user_id"));
            record.put("store_id", str(shop, "user_id"));
            record.put("time", String.valueOf(System.currentTimeMillis()));
            store.table("store_records").removeIf(r -> str(r, "user_id").equals(str(user, "user_id"))
                    && str(r, "store_id").equals(str(shop, "user_id")));
            store.table("store_records").add(0, record);
            return ok(null, "已切换到" + str(shop, "nick_name"));
        });
        s.on("storerecordlist", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : store.where("store_records", "user_id", req.get("user_id"))) {
                Map<String, Object> shop = storeOf(store, str(r, "store_id"));
                if (shop != null) {
                    list.add(Store.pick(shop, "user_id", "nick_name", "head_img", "address_detail"));
                }
            }
            return ok(list);
        });
        // 加盟代理：验证码发到代理的手机（request_type 2），新用户是 user_id 名下的店铺
        s.on("adduserinfo", req -> {
            String tel = req.get("login_name");
            if (!AccountEndpoints.isPhone(tel)) {
                return fail(108, "手机号格式错误");
            }
            Map<String, Object> refused = AccountEndpoints.checkCode(store, tel, "2", req.get("verify_code"), 105, 106);
            if (refused != null) {
                return refused;
            }
            Map<String, Object> old = store.find("users", "login_name", tel);
            if (old != null) {
                if (str(old, "parent_id").equals(req.get("user_id"))) {
                    return fail(107, "不能重复添加代理");
                }
                return "2".equals(str(old, "role_type")) ? fail(103, "该手机号已是代理") : fail(104, "该用户不能成为代理");
            }
            Map<String, Object> user = AccountEndpoints.newUser(tel, req.get("login_pwd"), "2");
            user.put("parent_id", req.get("user_id"));
            store.insert("users", "user_id", user);
            user.put("invite_code", "S" + user.get("user_id"));
            return ok(null);
        });

        // 位置：店铺在地图上选的地址和门牌号
        s.on("useraddress", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null) {
                return fail(104, "用户不存在");
            }
            for (String key : new String[]{"lat", "lng", "address_detail", "house_number"}) {
                user.put(key, req.get(key));
            }
            return ok(null);
        });
    }

    private static List<Map<String, Object>> addressList(Store store, String userId, String freight) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : store.where("addresses", "user_id", userId)) {
            Map<String, Object> item = Store.pick(r, "id", "consignee", "telphone", "province_id", "province_name",
                    "city_id", "city_name", "district_id", "district_name", "address", "address_detail", "is_default");
            item.put("freight", freight);
            list.add("1".equals(str(r, "is_default")) ? 0 : list.size(), item);
        }
        return list;
    }

    /** The user's default address, else the first, null when there is none. */
    static Map<String, Object> defaultAddress(Store store, String userId) {
        List<Map<String, Object>> rows = store.where("addresses", "user_id", userId);
        for (Map<String, Object> a : rows) {
            if ("1".equals(str(a, "is_default"))) {
                return a;
            }
        }
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The whole address of an address row, as orders show it. */
    static String addressDetail(Map<String, Object> a) {
        return str(a, "province_name") + str(a, "city_name") + str(a, "district_name") + str(a, "address");
    }

    /** The freight of the goods (type 2) or product (type 1) the order is for, "0" when it has none. */
    private static String freight(Store store, ApiServer.Req req) {
        Map<String, Object> row = null;
        if ("2".equals(req.get("type"))) {
            row = store.find("goods", "goods_id", req.get("key_id"));
        } else if ("1".equals(req.get("type"))) {
            row = store.find("products", "product_id", req.get("key_id"));
        }
        String freight = str(row, "freight");
        return freight.isEmpty() ? "0" : freight;
    }

    /** Puts the request's address fields into the row; returns what is wrong, or null. */
    private static String fillAddress(Store store, Map<String, Object> row, ApiServer.Req req) {
        if (req.get("consignee").trim().isEmpty() || req.get("address").trim().isEmpty()) {
            return "请填写收货人和详细地址";
        }
        if (!AccountEndpoints.isPhone(req.get("telphone"))) {
            return "手机号格式错误";
        }
        String[] levels = {"province", "city", "district"};
        for (String level : levels) {
            String id = req.get(level + "_id");
            Map<String, Object> region = store.find("regions", "id", id);
            if (region == null && !("0".equals(id) && !"province".equals(level))) {
                return "请选择所在地区";
            }
            row.put(level + "_id", id);
            row.put(level + "_name", str(region, "name"));
        }
        row.put("consignee", req.get("consignee").trim());
        row.put("telphone", req.get("telphone"));
        row.put("address", req.get("address").trim());
        row.put("address_detail", req.get("address").trim());
        row.put("is_default", "1".equals(req.get("is_default")) ? "1" : "0");
        if ("1".equals(row.get("is_default"))) {
            makeDefault(store, row);
        }
        return null;
    }

    private static void makeDefault(Store store, Map<String, Object> row) {
        for (Map<String, Object> r : store.where("addresses", "user_id", str(row, "user_id"))) {
            r.put("is_default", "0");
        }
        row.put("is_default", "1");
    }

    private static List<Map<String, Object>> stores(Store store) {
        return store.where("users", "role_type", "2");
    }

    private static Map<String, Object> storeOf(Store store, String userId) {
        Map<String, Object> user = store.find("users", "user_id", userId);
        return "2".equals(str(user, "role_type")) ? user : null;
    }

    private static Map<String, Object> storeByCode(Store store, String code) {
        for (Map<String, Object> shop : stores(store)) {
            if (!code.isEmpty() && code.equalsIgnoreCase(str(shop, "invite_code"))) {
                return shop;
            }
        }
        return null;
    }

    /**
     * Copies of the stores with "distance" in metres from the request's lat/lng, nearest first; with no
     * position sent (or "0") the distance stays empty and the order as stored.
     */
    private static List<Map<String, Object>> byDistance(Store store, List<Map<String, Object>> shops, ApiServer.Req req) {
        double lat = number(req.get("lat"));
        double lng = number(req.get("lng"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> shop : shops) {
            Map<String, Object> copy = new LinkedHashMap<>(shop);
            copy.put("distance", lat == 0 || lng == 0 ? ""
                    : String.valueOf(Math.round(metres(lat, lng, number(str(shop, "lat")), number(str(shop, "lng"))))));
            list.add(copy);
        }
        if (lat != 0 && lng != 0) {
            list.sort(Comparator.comparingLong(m -> Long.parseLong(str(m, "distance"))));
        }
        return list;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
