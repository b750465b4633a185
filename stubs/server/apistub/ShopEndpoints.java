/*
 * API stand-in: the shop — shop home, classes, goods lists and search, goods detail with
 * specifications and price by stock, parameters, suppliers, add to cart, buy now (confirm, order), comments,
 * the exchange orders and their states, and the work orders of SureOrderActivity.
 */
package apistub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static apistub.AddressStoreEndpoints.addressDetail;
import static apistub.AddressStoreEndpoints.defaultAddress;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.ok;
import static apistub.ApiServer.now;
import static apistub.ApiServer.today;
import static apistub.Store.pick;
import static apistub.Store.str;

final class ShopEndpoints {
    private static final String[] STATE_NAMES = {"", "待付款", "待发货", "待收货", "待评价", "已完成", "已取消"};
    /** Work orders: points pay part of the money at set_value points a yuan, up to is_can_use points a copy. */
    private static final int POINTS_A_YUAN = 10, POINTS_A_COPY = 100;

    private ShopEndpoints() {
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static double num(Map<String, Object> row, String column) {
        try {
            return Double.parseDouble(str(row, column));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Unit price and stock of a goods for the chosen values: {goods_price, market_price, goods_stock}, or null. */
    static Map<String, Object> price(Store store, String goodsId, String firstId, String secondId) {
        Map<String, Object> goods = store.find("goods", "goods_id", goodsId);
        if (goods == null) {
            return null;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        if (store.where("goods_specs", "goods_id", goodsId).isEmpty()) {
            out.put("goods_price", str(goods, "member_price"));
            out.put("market_price", str(goods, "market_price"));
            out.put("goods_stock", str(goods, "stock_num"));
            return out;
        }
        for (Map<String, Object> r : store.where("goods_stock_prices", "goods_id", goodsId)) {
            if (str(r, "first_specification_value_id").equals(firstId) && str(r, "second_specification_value_id").equals(secondId)) {
                out.put("goods_price", str(r, "goods_price"));
                out.put("market_price", str(r, "market_prcie"));
                out.put("goods_stock", str(r, "goods_stock"));
                return out;
            }
        }
        return null;
    }

    /** The class and every class under it. */
    private static boolean inClass(Store store, String classId, String wanted) {
        for (int depth = 0; depth < 5 && !classId.isEmpty() && !"0".equals(classId); depth++) {
            if (classId.equals(wanted)) {
                return true;
            }
            classId = str(store.find("goods_classes", "class_id", classId), "parent_id");
        }
        return false;
    }

    private static List<Map<String, Object>> images(List<Map<String, Object>> rows, String idColumn) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            out.add(pick(r, idColumn, "thumb_img", "big_img", "source_img"));
        }
        return out;
    }

    private static List<Map<String, Object>> comments(Store store, String goodsId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.where("goods_comments", "goods_id", goodsId)) {
            Map<String, Object> row = pick(c, "add_time", "comment", "head_img", "nick_name", "score");
            row.put("comment_img_list", images(store.where("goods_comment_imgs", "comment_id", str(c, "comment_id")), "gallery_id"));
            out.add(0, row);
        }
        return out;
    }

    private static List<Map<String, Object>> specifications(Store store, String goodsId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : store.where("goods_specs", "goods_id", goodsId)) {
            Map<String, Object> spec = pick(s, "specification_id", "specification_name");
            List<Map<String, Object>> values = new ArrayList<>();
            for (Map<String, Object> v : store.where("goods_spec_values", "specification_id", str(s, "specification_id"))) {
                Map<String, Object> value = pick(v, "specification_value_id", "specification_value_name", "thumb_img");
                int stock = 0;
                for (Map<String, Object> r : store.where("goods_stock_prices", "goods_id", goodsId)) {
                    String id = str(v, "specification_value_id");
                    if (id.equals(str(r, "first_specification_value_id")) || id.equals(str(r, "second_specification_value_id"))) {
                        stock += (int) num(r, "goods_stock");
                    }
                }
                value.put("total_stock", String.valueOf(stock));
                values.add(value);
            }
            spec.put("specification_value_list", values);
            out.add(spec);
        }
        return out;
    }

    /** The goods line of an order or a confirmation; null when the goods or its specification values are unknown. */
    private static Map<String, Object> goodsLine(Store store, Map<String, Object> goods, String firstId, String secondId, int buyNum) {
        String goodsId = str(goods, "goods_id");
        Map<String, Object> price = price(store, goodsId, firstId, secondId);
        if (price == null) {
            return null;
        }
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("goods_id", goodsId);
        line.put("goods_name", str(goods, "goods_name"));
        line.put("goods_img", str(goods, "goods_img"));
        line.put("goods_price", str(price, "goods_price"));
        line.put("market_price", str(price, "market_price"));
        line.put("goods_stock", str(price, "goods_stock"));
        line.put("buy_num", String.valueOf(buyNum));
        List<Map<String, Object>> specs = store.where("goods_specs", "goods_id", goodsId);
        String[] ids = {firstId, secondId};
        String[] keys = {"first", "second"};
        for (int i = 0; i < 2; i++) {
            Map<String, Object> value = i < specs.size() ? store.find("goods_spec_values", "specification_value_id", ids[i]) : null;
            line.put(keys[i] + "_specification_value_id", value == null ? "0" : ids[i]);
            line.put(keys[i] + "_specification_name", value == null ? "" : str(specs.get(i), "specification_name"));
            line.put(keys[i] + "_specification_value_name", value == null ? "" : str(value, "specification_value_name"));
        }
        return line;
    }

    /** The user's usable coupons of a class for a key and an order amount. */
    private static List<Map<String, Object>> usableCoupons(Store store, String userId, String couponClass, String keyId, double amount) {
        String today = today();
        return store.where("coupons", c -> userId.equals(str(c, "user_id")) && "1".equals(str(c, "state"))
                && couponClass.equals(str(c, "coupon_class")) && ("0".equals(str(c, "key_id")) || keyId.equals(str(c, "key_id")))
                && num(c, "use_limit_fees") <= amount && today.compareTo(str(c, "end_time")) <= 0);
    }

    /**
     * Checks the user, the address, the points and the coupon of a new order (works and goods alike) and
     * takes the points and the coupon. Returns the coupon amount, or an error reply (a Map).
     */
    private static Object takePointsAndCoupon(Store store, Map<String, Object> user, Map<String, Object> address,
                                             int points, String couponId, String couponClass, String keyId, double amount) {
        if (user == null) {
            return fail(101, "用户不存在");
        }
        if (address == null || !str(address, "user_id").equals(str(user, "user_id"))) {
            return fail(103, "请选择收货地址");
        }
        if (points > num(user, "points")) {
            return fail(105, "积分不足");
        }
        double couponAmount = 0;
        Map<String, Object> coupon = null;
        if (!couponId.isEmpty() && !"0".equals(couponId)) {
            for (Map<String, Object> c : usableCoupons(store, str(user, "user_id"), couponClass, keyId, amount)) {
                if (couponId.equals(str(c, "coupon_id"))) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                return fail(106, "优惠券不可用");
            }
            couponAmount = num(coupon, "coupon_amount");
            coupon.put("state", "2");
        }
        user.put("points", String.valueOf((int) num(user, "points") - points));
        return couponAmount;
    }

    private static Map<String, Object> orderOut(Store store, Map<String, Object> o, boolean detail) {
        Map<String, Object> out = pick(o, "order_id", "order_state", "order_total_fees", "refund_state", "logistics_number", "use_score");
        int state = (int) num(o, "order_state");
        out.put("order_state_name", state > 0 && state < STATE_NAMES.length ? STATE_NAMES[state] : "");
        List<Map<String, Object>> items = new ArrayList<>();
        int count = 0;
        for (Map<String, Object> i : store.where("goods_order_items", "order_id", str(o, "order_id"))) {
            items.add(pick(i, "buy_num", "goods_img", "goods_name", "goods_price", "market_price", "first_specification_name",
                    "first_specification_value_name", "second_specification_name", "second_specification_value_name"));
            count += (int) num(i, "buy_num");
        }
        out.put("order_goods_list", items);
        if (detail) {
            out.put("order_no", str(o, "order_sn"));
            out.put("add_time", str(o, "add_time"));
            out.put("goods_count", String.valueOf(count));
            out.put("consumption_code", str(o, "consumption_code"));
            Map<String, Object> address = pick(o, "consignee", "telphone", "address_detail");
            address.put("id", str(o, "address_id"));
            out.put("user_address_info", address);
        } else {
            out.put("order_sn", str(o, "order_sn"));
            out.put("GoodsCount", String.valueOf(count));
        }
        return out;
    }

    static void register(ApiServer s) {
        Store store = s.store;
        s.store.addSeed("seed-a11.json");

        s.on("goodsindex", req -> {
            Map<String, Object> index = new LinkedHashMap<>();
            index.put("advert_list", store.table("shop_adverts"));
            index.put("goods_class_list", store.where("goods_classes", "parent_id", "0"));
            index.put("hot_goods_list", store.where("goods", "is_hot", "1"));
            index.put("new_goods_list", store.where("goods", "is_new", "1"));
            return ok(index);
        });
        // class_id "0" chooses the first class; every first class comes with its second and third classes.
        s.on("goodsclasslist", req -> {
            String classId = req.get("class_id");
            if (!"0".equals(classId) && store.find("goods_classes", "class_id", classId) == null) {
                return fail(101, "分类不存在");
            }
            List<Map<String, Object>> firsts = new ArrayList<>();
            for (Map<String, Object> c : store.where("goods_classes", "parent_id", "0")) {
                Map<String, Object> first = pick(c, "class_id", "class_name", "web_thumb_img");
                first.put("second_class_list", secondClasses(store, str(c, "class_id")));
                firsts.add(first);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("firsrt_class_list", firsts);
            return ok(out);
        });
        s.on("goodssecondclasslist", req -> {
            if (store.find("goods_classes", "class_id", req.get("class_id")) == null) {
                return fail(101, "分类不存在");
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("second_class_list", secondClasses(store, req.get("class_id")));
            return ok(out);
        });
        // type 1 by class (or keywords, in the name or the bar code), 2 hot, 3 new goods; ranks 1 descending, 2 ascending.
        s.on("goodslist", req -> {
            String keyWords = req.get("key_words");
            String classId = req.get("class_id");
            int type = req.getInt("type", 1);
            List<Map<String, Object>> rows = store.where("goods", g -> (type != 2 || "1".equals(str(g, "is_hot")))
                    && (type != 3 || "1".equals(str(g, "is_new")))
                    && (classId.isEmpty() || "0".equals(classId) || inClass(store, str(g, "class_id"), classId))
                    && (str(g, "goods_name").contains(keyWords) || str(g, "bar_code").equals(keyWords)));
            String[][] ranks = {{"sale_num_rank", "sale_num"}, {"member_price_rank", "member_price"}, {"market_price_rank", "market_price"}};
            for (String[] rank : ranks) {
                int order = req.getInt(rank[0], 0);
                if (order == 1 || order == 2) {
                    Comparator<Map<String, Object>> by = Comparator.comparingDouble(g -> num(g, rank[1]));
                    rows.sort(order == 1 ? by.reversed() : by);
                }
            }
            return ok(ApiServer.page(rows, req));
        });
        s.on("goodsdetail", req -> {
            String goodsId = req.get("goods_id");
            Map<String, Object> g = store.find("goods", "goods_id", goodsId);
            if (g == null) {
                return fail(101, "商品不存在");
            }
            Map<String, Object> out = new LinkedHashMap<>(g);
            List<Map<String, Object>> comments = comments(store, goodsId);
            out.put("count_comment", String.valueOf(comments.size()));
            out.put("goods_comment_list", comments.subList(0, Math.min(2, comments.size())));
            out.put("goodsgallerylist", images(store.where("goods_gallery", "goods_id", goodsId), "photo_id"));
            out.put("specification", specifications(store, goodsId));
            out.put("stock_price_list", store.where("goods_stock_prices", "goods_id", goodsId));
            return ok(out);
        });
        s.on("goodsparamater", req -> {
            if (store.find("goods", "goods_id", req.get("goods_id")) == null) {
                return fail(101, "商品不存在");
            }
            return ok(store.where("goods_params", "goods_id", req.get("goods_id")));
        });
        // Suppliers of a goods, the nearest first when the user's place is known.
        s.on("goodsagentlist", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : store.where("goods_agents", "goods_id", req.get("goods_id"))) {
                Map<String, Object> row = pick(a, "user_id", "nick_name", "login_name", "head_img", "address_detail");
                double km = distance(req.get("lat"), req.get("lng"), a);
                row.put("distance", Double.isNaN(km) ? "" : String.format("%.1fkm", km));
                row.put("km", Double.isNaN(km) ? 0 : km);
                out.add(row);
            }
            out.sort(Comparator.comparingDouble(r -> (Double) r.get("km")));
            out.forEach(r -> r.remove("km"));
            return ok(ApiServer.page(out, req));
        });
        s.on("goodscommentlist", req -> {
            if (store.find("goods", "goods_id", req.get("goods_id")) == null) {
                return fail(101, "商品不存在");
            }
            return ok(ApiServer.page(comments(store, req.get("goods_id")), req));
        });
        s.on("addshopcart", req -> {
            Map<String, Object> g = store.find("goods", "goods_id", req.get("goods_id"));
            int buyNum = req.getInt("buy_num", 0);
            if (g == null || store.find("users", "user_id", req.get("user_id")) == null) {
                return fail(101, "商品不存在");
            }
            if ("1".equals(str(g, "goods_type"))) {
                return fail(102, "该商品不能加入购物车");
            }
            String first = req.get("first_specification_value_id");
            String second = req.get("second_specification_value_id");
            Map<String, Object> price = price(store, str(g, "goods_id"), first, second);
            if (price == null) {
                return fail(103, "请选择商品规格");
            }
            Map<String, Object> row = null;
            for (Map<String, Object> c : store.where("cart", "user_id", req.get("user_id"))) {
                if (str(c, "goods_id").equals(str(g, "goods_id")) && str(c, "first_specification_value_id").equals(first)
                        && str(c, "second_specification_value_id").equals(second)) {
                    row = c;
                }
            }
            int total = buyNum + (row == null ? 0 : (int) num(row, "buy_num"));
            if (buyNum < 1 || total > num(price, "goods_stock")) {
                return fail(104, "库存不足");
            }
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("user_id", req.get("user_id"));
                row.put("goods_id", str(g, "goods_id"));
                row.put("first_specification_value_id", first);
                row.put("second_specification_value_id", second);
                row.put("add_time", now());
                store.insert("cart", "cart_id", row);
            }
            row.put("buy_num", String.valueOf(total));
            return ok(null, "已加入购物车");
        });
        s.on("goodsorderconfirm", req -> {
            String userId = req.get("user_id");
            Map<String, Object> g = store.find("goods", "goods_id", req.get("goods_id"));
            if (g == null || store.find("users", "user_id", userId) == null) {
                return fail(101, "商品不存在");
            }
            int buyNum = req.getInt("buy_num", 0);
            Map<String, Object> line = goodsLine(store, g, req.get("first_specification_value_id"), req.get("second_specification_value_id"), buyNum);
            if (line == null) {
                return fail(103, "请选择商品规格");
            }
            if (buyNum < 1 || buyNum > num(line, "goods_stock")) {
                return fail(104, "库存不足");
            }
            line.remove("goods_stock");
            line.put("goods_photo", line.remove("goods_img"));
            line.put("member_price", line.remove("goods_price"));
            line.put("goods_type", str(g, "goods_type"));
            double total = num(line, "member_price") * buyNum;
            line.put("total_price", money(total));
            line.put("total_point", String.valueOf((int) num(line, "market_price") * buyNum));
            Map<String, Object> address = defaultAddress(store, userId);
            Map<String, Object> addressOut = address == null ? new LinkedHashMap<>()
                    : pick(address, "id", "consignee", "telphone", "province_id", "province_name", "city_id", "city_name",
                    "district_id", "district_name", "address", "is_default");
            if (address != null) {
                addressOut.put("address_detail", addressDetail(address));
            }
            addressOut.put("freight", str(g, "freight"));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("coupon_num", String.valueOf(usableCoupons(store, userId, "2", str(g, "goods_id"), total).size()));
            out.put("default_address_info", addressOut);
            out.put("goods_info", line);
            return ok(out);
        });
        s.on("addgoodsorder", req -> {
            String userId = req.get("user_id");
            Map<String, Object> g = store.find("goods", "goods_id", req.get("goods_id"));
            Map<String, Object> user = store.find("users", "user_id", userId);
            if (g == null) {
                return fail(101, "商品不存在");
            }
            int buyNum = req.getInt("buy_num", 0);
            String first = req.get("first_specification_value_id");
            String second = req.get("second_specification_value_id");
            Map<String, Object> line = goodsLine(store, g, first, second, buyNum);
            if (line == null) {
                return fail(103, "请选择商品规格");
            }
            if (buyNum < 1 || buyNum > num(line, "goods_stock")) {
                return fail(104, "库存不足");
            }
            String shopUserId = req.get("shop_user_id");
            if ("1".equals(str(g, "goods_type")) && store.where("goods_agents", a -> str(a, "goods_id").equals(str(g, "goods_id"))
                    && str(a, "user_id").equals(shopUserId)).isEmpty()) {
                return fail(107, "请选择供应商");
            }
            Map<String, Object> address = store.find("addresses", "id", req.get("address_id"));
            double goodsMoney = num(line, "goods_price") * buyNum;
            int points = (int) num(line, "market_price") * buyNum;
            Object taken = takePointsAndCoupon(store, user, address, points, req.get("coupon_id"), "2", str(g, "goods_id"), goodsMoney);
            if (taken instanceof Map) {
                return taken;
            }
            double fees = Math.max(0, goodsMoney + num(g, "freight") - (Double) taken);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("order_sn", "G" + System.currentTimeMillis() + (store.table("goods_orders").size() + 1));
            order.put("user_id", userId);
            order.put("order_state", fees > 0 ? "1" : "2");
            order.put("refund_state", "1");
            order.put("refund_reason", "");
            order.put("order_total_fees", money(fees));
            order.put("use_score", String.valueOf(points));
            order.put("coupon_id", req.get("coupon_id").isEmpty() ? "0" : req.get("coupon_id"));
            order.put("shop_user_id", shopUserId.isEmpty() ? "0" : shopUserId);
            order.put("memo", req.get("memo"));
            order.put("address_id", str(address, "id"));
            order.put("consignee", str(address, "consignee"));
            order.put("telphone", str(address, "telphone"));
            order.put("address_detail", addressDetail(address));
            order.put("logistics_number", "");
            order.put("add_time", now());
            order.put("consumption_code", "1".equals(str(g, "goods_type")) ? "{base}/img/code_" + order.get("order_sn") + ".png" : "");
            store.insert("goods_orders", "order_id", order);
            line.remove("goods_stock");
            line.put("order_id", order.get("order_id"));
            store.insert("goods_order_items", "item_id", line);
            for (Map<String, Object> r : store.where("goods_stock_prices", r -> str(r, "goods_id").equals(str(g, "goods_id"))
                    && str(r, "first_specification_value_id").equals(first) && str(r, "second_specification_value_id").equals(second))) {
                r.put("goods_stock", String.valueOf((int) num(r, "goods_stock") - buyNum));
            }
            g.put("stock_num", String.valueOf((int) num(g, "stock_num") - buyNum));
            g.put("sale_num", String.valueOf((int) num(g, "sale_num") + buyNum));
            return ok(pick(order, "order_id", "order_sn", "order_total_fees"), "下单成功");
        });
        s.on("goodsorderlist", req -> {
            String mark = req.get("order_state");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : store.where("goods_orders", "user_id", req.get("user_id"))) {
                boolean refund = !"1".equals(str(o, "refund_state"));
                if ("0".equals(mark) || "-1".equals(mark) && refund || !refund && mark.equals(str(o, "order_state"))) {
                    out.add(0, orderOut(store, o, false));
                }
            }
            return ok(ApiServer.page(out, req));
        });
        s.on("goodsorderdetail", req -> {
            Map<String, Object> o = store.find("goods_orders", "order_id", req.get("order_id"));
            return o == null ? fail(101, "订单不存在") : ok(orderOut(store, o, true));
        });
        // 6 cancel an unpaid order, 7 ask a refund of a paid one, 4 confirm receipt, 8 delete a closed one.
        s.on("updategoodsorderstate", req -> {
            Map<String, Object> o = store.find("goods_orders", "order_id", req.get("order_id"));
            if (o == null) {
                return fail(101, "订单不存在");
            }
            String state = str(o, "order_state");
            boolean noRefund = "1".equals(str(o, "refund_state"));
            String msg;
            switch (req.get("order_state")) {
                case "6":
                    if (!"1".equals(state)) {
                        return fail(103, "订单状态已改变");
                    }
                    o.put("order_state", "6");
                    Map<String, Object> user = store.find("users", "user_id", str(o, "user_id"));
                    user.put("points", String.valueOf((int) (num(user, "points") + num(o, "use_score"))));
                    Map<String, Object> coupon = store.find("coupons", "coupon_id", str(o, "coupon_id"));
                    if (coupon != null) {
                        coupon.put("state", "1");
                    }
                    msg = "订单已取消";
                    break;
                case "7":
                    if (!noRefund || !"2".equals(state) && !"3".equals(state)) {
                        return fail(103, "订单状态已改变");
                    }
                    if (req.get("refund_reason").trim().isEmpty()) {
                        return fail(104, "请填写退款原因");
                    }
                    o.put("refund_state", "2");
                    o.put("refund_reason", req.get("refund_reason"));
                    msg = "退款申请已提交";
                    break;
                case "4":
                    if (!noRefund || !"3".equals(state)) {
                        return fail(103, "订单状态已改变");
                    }
                    o.put("order_state", "4");
                    msg = "已确认收货";
                    break;
                case "8":
                    if (noRefund ? !"5".equals(state) && !"6".equals(state) : !"3".equals(str(o, "refund_state"))) {
                        return fail(103, "订单不能删除");
                    }
                    store.table("goods_orders").remove(o);
                    msg = "订单已删除";
                    break;
                default:
                    return fail(102, "订单状态错误");
            }
            return ok(null, msg);
        });
        // One comment for each goods of a received order; image_<n> are the pictures.
        s.on("addgoodscomment", req -> {
            Map<String, Object> o = store.find("goods_orders", "order_id", req.get("order_id"));
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (o == null || user == null || !str(o, "user_id").equals(str(user, "user_id"))) {
                return fail(101, "订单不存在");
            }
            if (!"4".equals(str(o, "order_state"))) {
                return fail(103, "订单不能评价");
            }
            if (req.get("comment").trim().isEmpty()) {
                return fail(104, "请填写评论内容");
            }
            for (Map<String, Object> item : store.where("goods_order_items", "order_id", str(o, "order_id"))) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("goods_id", str(item, "goods_id"));
                c.put("order_id", str(o, "order_id"));
                c.put("user_id", str(user, "user_id"));
                c.put("nick_name", str(user, "nick_name"));
                c.put("head_img", str(user, "head_img"));
                c.put("comment", req.get("comment"));
                c.put("score", req.get("score"));
                c.put("add_time", now());
                store.insert("goods_comments", "comment_id", c);
                for (String url : new java.util.TreeMap<>(req.files).values()) {
                    Map<String, Object> img = new LinkedHashMap<>();
                    img.put("comment_id", c.get("comment_id"));
                    img.put("thumb_img", url);
                    img.put("big_img", url);
                    img.put("source_img", url);
                    store.insert("goods_comment_imgs", "gallery_id", img);
                }
            }
            o.put("order_state", "5");
            return ok(null, "评论成功");
        });
        registerWorkOrders(s);
    }

    private static List<Map<String, Object>> secondClasses(Store store, String firstId) {
        List<Map<String, Object>> seconds = new ArrayList<>();
        for (Map<String, Object> c : store.where("goods_classes", "parent_id", firstId)) {
            Map<String, Object> second = pick(c, "class_name");
            List<Map<String, Object>> thirds = new ArrayList<>();
            for (Map<String, Object> t : store.where("goods_classes", "parent_id", str(c, "class_id"))) {
                thirds.add(pick(t, "class_id", "class_name", "web_thumb_img"));
            }
            second.put("third_class_list", thirds);
            seconds.add(second);
        }
        return seconds;
    }

    /** Kilometres between the user's place and a supplier, NaN when the user's place is unknown. */
    private static double distance(String lat, String lng, Map<String, Object> a) {
        try {
            return AddressStoreEndpoints.metres(Double.parseDouble(lat), Double.parseDouble(lng), num(a, "lat"), num(a, "lng")) / 1000;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * The work orders that SureOrderActivity confirms and makes (a photo book or another printed work of a
     * product, table orders).
     */
    private static void registerWorkOrders(ApiServer s) {
        Store store = s.store;
        s.on("orderconfirmsecond", req -> {
            Map<String, Object> product = store.find("products", "product_id", req.get("product_id"));
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (product == null || user == null) {
                return fail(101, "产品不存在");
            }
            Map<String, Object> out = new LinkedHashMap<>();
            Map<String, Object> address = defaultAddress(store, str(user, "user_id"));
            out.put("id", str(address, "id"));
            out.put("nick_name", str(address, "consignee"));
            out.put("login_name", str(address, "telphone"));
            out.put("address_detail", address == null ? "" : addressDetail(address));
            out.put("warn", "请确认收货地址");
            out.put("freight", str(product, "freight"));
            out.put("price", str(product, "product_price"));
            out.put("points", String.valueOf((int) num(user, "points")));
            out.put("is_can_use", String.valueOf(POINTS_A_COPY));
            out.put("set_value", String.valueOf(POINTS_A_YUAN));
            double total = num(product, "product_price") * req.getInt("buy_num", 1);
            out.put("coupon_num", String.valueOf(usableCoupons(store, str(user, "user_id"), "1", str(product, "product_id"), total).size()));
            return ok(out);
        });
        s.on("addordersecond", req -> {
            Map<String, Object> product = store.find("products", "product_id", req.get("product_id"));
            if (product == null) {
                return fail(101, "产品不存在");
            }
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            Map<String, Object> address = store.find("addresses", "id", req.get("address_id"));
            int buyNum = Math.max(1, req.getInt("buy_num", 1));
            double goodsMoney = num(product, "product_price") * buyNum;
            int points = 0;
            if ("1".equals(req.get("is_use_integral"))) {
                points = (int) Math.min(Math.min(POINTS_A_COPY * buyNum, num(user, "points")), goodsMoney * POINTS_A_YUAN);
            }
            Object taken = takePointsAndCoupon(store, user, address, points, req.get("coupon_id"), "1", str(product, "product_id"), goodsMoney);
            if (taken instanceof Map) {
                return taken;
            }
            double total = Math.max(0, goodsMoney + num(product, "freight") - points / (double) POINTS_A_YUAN - (Double) taken);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("order_sn", "W" + System.currentTimeMillis() + (store.table("orders").size() + 1));
            order.put("user_id", str(user, "user_id"));
            order.put("total_price", money(total));
            order.put("order_state", total > 0 ? "1" : "2");
            for (String k : new String[]{"product_id", "product_template_id", "work_name", "page", "memo", "is_use_integral"}) {
                order.put(k, req.get(k));
            }
            order.put("buy_num", String.valueOf(buyNum));
            order.put("price", str(product, "product_price"));
            order.put("freight", str(product, "freight"));
            order.put("use_points", String.valueOf(points));
            order.put("coupon_id", req.get("coupon_id").isEmpty() ? "0" : req.get("coupon_id"));
            order.put("address_id", str(address, "id"));
            order.put("consignee", str(address, "consignee"));
            order.put("telphone", str(address, "telphone"));
            order.put("address_detail", addressDetail(address));
            order.put("add_time", now());
            store.insert("orders", "order_id", order);
            return ok(pick(order, "order_id", "order_sn", "total_price"), "下单成功");
        });
    }
}
