/*
 * API stand-in: cart, orders, logistics and coupons.
 * The goods cart (table cart, rows added by the shop's addshopcart) groups its goods by merchant
 * (goods.merchant_id, "1" when unset) and becomes one exchange order (goods_orders) at checkout.
 * Work orders (table orders) are listed, shown, cancelled and received here; the cashier pays them.
 * Coupons: activity coupons (activity_coupons) are received into the user's coupons.
 * The works cart of the photo-book maker keeps its works on the phone: it asks prices and options here.
 */
package apistub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static apistub.AddressStoreEndpoints.addressDetail;
import static apistub.AddressStoreEndpoints.defaultAddress;
import static apistub.ApiServer.fail;
import static apistub.ApiServer.ok;
import static apistub.ApiServer.now;
import static apistub.ApiServer.today;
import static apistub.MoneyEndpoints.amount;
import static apistub.MoneyEndpoints.money;
import static apistub.Store.pick;
import static apistub.Store.str;

final class CartOrderEndpoints {
    /** Work order states: 1 unpaid, 2 paid, 3 shipped, 4 received, 5 cancelled. */
    private static final String[] STATE_NAMES = {"", "待付款", "待发货", "待收货", "已完成", "已取消"};

    /** A request the server turns down, with the reply it gives. */
    private static final class Refused extends RuntimeException {
        final Map<String, Object> reply;

        Refused(int code, String msg) {
            super(msg, null, false, false);
            reply = fail(code, msg);
        }
    }

    private CartOrderEndpoints() {
    }

    private static List<String> ids(String joined) {
        return Arrays.asList(joined.split(","));
    }

    /** Unit price and stock of a goods for the chosen specification values: {goods_price, market_price, goods_stock}, or null. */
    private static Map<String, Object> price(Store store, Map<String, Object> goods, String firstId, String secondId) {
        String goodsId = str(goods, "goods_id");
        if (store.where("goods_specs", "goods_id", goodsId).isEmpty()) {
            Map<String, Object> out = pick(goods, "member_price", "market_price", "stock_num");
            out.put("goods_price", out.remove("member_price"));
            out.put("goods_stock", out.remove("stock_num"));
            return out;
        }
        for (Map<String, Object> r : store.where("goods_stock_prices", "goods_id", goodsId)) {
            if (str(r, "first_specification_value_id").equals(firstId) && str(r, "second_specification_value_id").equals(secondId)) {
                Map<String, Object> out = pick(r, "goods_price", "market_prcie", "goods_stock");
                out.put("market_price", out.remove("market_prcie"));
                return out;
            }
        }
        return null;
    }

    /** A cart row as the cart and the order show it; stock_num "0" when its goods or specification is gone. */
    private static Map<String, Object> cartLine(Store store, Map<String, Object> cart) {
        Map<String, Object> goods = store.find("goods", "goods_id", str(cart, "goods_id"));
        String[] ids = {str(cart, "first_specification_value_id"), str(cart, "second_specification_value_id")};
        Map<String, Object> price = goods == null ? null : price(store, goods, ids[0], ids[1]);
        Map<String, Object> line = pick(cart, "goods_id", "buy_num", "add_time");
        line.put("shop_cart_id", str(cart, "cart_id"));
        line.put("goods_name", str(goods, "goods_name"));
        line.put("goods_photo", str(goods, "goods_img"));
        line.put("goods_price", str(price, "goods_price"));
        line.put("market_price", str(price, "market_price"));
        line.put("stock_num", price == null ? "0" : str(price, "goods_stock"));
        line.put("freight", str(goods, "freight"));
        line.put("merchant_id", str(goods, "merchant_id").isEmpty() ? "1" : str(goods, "merchant_id"));
        List<Map<String, Object>> specs = store.where("goods_specs", "goods_id", str(cart, "goods_id"));
        String[] keys = {"first", "second"};
        for (int i = 0; i < 2; i++) {
            Map<String, Object> value = i < specs.size() ? store.find("goods_spec_values", "specification_value_id", ids[i]) : null;
            line.put(keys[i] + "_specification_value_id", ids[i]);
            line.put(keys[i] + "_specification_name", value == null ? "" : str(specs.get(i), "specification_name"));
            line.put(keys[i] + "_specification_value_name", value == null ? "" : str(value, "specification_value_name"));
        }
        return line;
    }

    private static Map<String, Object> merchant(Store store, String merchantId) {
        return pick(store.find("merchants", "merchant_id", merchantId), "merchant_id", "merchant_name", "merchant_logo");
    }

    /** The user's cart rows of these ids, each in stock for its count, grouped by merchant. */
    private static Map<String, List<Map<String, Object>>> linesByMerchant(Store store, String userId, List<String> cartIds) {
        Map<String, List<Map<String, Object>>> out = new LinkedHashMap<>();
        for (String id : cartIds) {
            Map<String, Object> cart = store.find("cart", "cart_id", id.trim());
            if (cart == null || !userId.equals(str(cart, "user_id"))) {
                throw new Refused(101, "购物车商品不存在");
            }
            Map<String, Object> line = cartLine(store, cart);
            if (amount(str(line, "buy_num")).compareTo(amount(str(line, "stock_num"))) > 0) {
                throw new Refused(104, str(line, "goods_name") + "库存不足");
            }
            out.computeIfAbsent(str(line, "merchant_id"), k -> new ArrayList<>()).add(line);
        }
        return out;
    }

    private static BigDecimal goodsMoney(List<Map<String, Object>> lines) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (Map<String, Object> line : lines) {
            sum = sum.add(money(line, "goods_price").multiply(amount(str(line, "buy_num")))).setScale(2, RoundingMode.HALF_UP);
        }
        return sum;
    }

    /** One shipment a merchant: the dearest freight of its goods. */
    private static BigDecimal freight(List<Map<String, Object>> lines) {
        BigDecimal max = BigDecimal.ZERO.setScale(2);
        for (Map<String, Object> line : lines) {
            max = max.max(money(line, "freight"));
        }
        return max;
    }

    /** The user's usable coupons of a class for an order amount and its goods (or products). */
    private static List<Map<String, Object>> usableCoupons(Store store, String userId, String couponClass, Set<String> keys, BigDecimal total) {
        String today = today();
        return store.where("coupons", c -> userId.equals(str(c, "user_id")) && "1".equals(str(c, "state"))
                && couponClass.equals(str(c, "coupon_class")) && ("0".equals(str(c, "key_id")) || keys.contains(str(c, "key_id")))
                && money(c, "use_limit_fees").compareTo(total) <= 0 && today.compareTo(str(c, "end_time")) <= 0);
    }

    private static Set<String> goodsIds(List<Map<String, Object>> lines) {
        Set<String> out = new HashSet<>();
        for (Map<String, Object> line : lines) {
            out.add(str(line, "goods_id"));
        }
        return out;
    }

    static void register(ApiServer s) {
        s.store.addSeed("seed-a12.json");
        registerCart(s);
        registerOrders(s);
        registerCoupons(s);
        registerWorksCart(s);
    }

    private static void registerCart(ApiServer s) {
        Store store = s.store;
        // Newest first; goods out of stock or gone are listed apart. 101 an empty cart.
        s.on("shopcartlist", req -> {
            List<Map<String, Object>> rows = store.where("cart", "user_id", req.get("user_id"));
            if (rows.isEmpty()) {
                return fail(101, "购物车还没有商品");
            }
            Collections.reverse(rows);
            Map<String, Map<String, Object>> merchants = new LinkedHashMap<>();
            List<Map<String, Object>> invalid = new ArrayList<>();
            for (Map<String, Object> row : rows) {
                Map<String, Object> line = cartLine(store, row);
                if (amount(str(line, "stock_num")).signum() <= 0) {
                    invalid.add(line);
                    continue;
                }
                Map<String, Object> m = merchants.computeIfAbsent(str(line, "merchant_id"), id -> {
                    Map<String, Object> out = merchant(store, id);
                    out.put("goods_list", new ArrayList<>());
                    return out;
                });
                ((List<Object>) m.get("goods_list")).add(line);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("merchant_list", new ArrayList<>(merchants.values()));
            out.put("invalid_goods_list", invalid);
            return ok(out);
        });
        s.on("delshopcart", req -> {
            List<String> ids = ids(req.get("shop_cart_id_str"));
            boolean removed = store.table("cart").removeIf(c -> req.get("user_id").equals(str(c, "user_id")) && ids.contains(str(c, "cart_id")));
            return removed ? ok(null, "删除成功") : fail(101, "购物车商品不存在");
        });
        // 103 a count below 1, 104 more than the stock.
        s.on("updateshopcartcount", req -> {
            Map<String, Object> cart = store.find("cart", "cart_id", req.get("shop_cart_id"));
            if (cart == null || !req.get("user_id").equals(str(cart, "user_id"))) {
                return fail(101, "购物车商品不存在");
            }
            int buyNum = req.getInt("buy_num", 0);
            if (buyNum < 1) {
                return fail(103, "购买数量至少为1");
            }
            if (buyNum > amount(str(cartLine(store, cart), "stock_num")).intValue()) {
                return fail(104, "库存不足");
            }
            cart.put("buy_num", String.valueOf(buyNum));
            return ok(null, "修改成功");
        });
        s.on("shopcartorderconfirm", req -> {
            String userId = req.get("user_id");
            Map<String, Object> user = store.find("users", "user_id", userId);
            try {
                List<Map<String, Object>> merchants = new ArrayList<>();
                BigDecimal total = BigDecimal.ZERO.setScale(2);
                int count = 0;
                for (Map.Entry<String, List<Map<String, Object>>> e : linesByMerchant(store, userId, ids(req.get("shop_cart_ids"))).entrySet()) {
                    List<Map<String, Object>> lines = e.getValue();
                    BigDecimal goods = goodsMoney(lines);
                    BigDecimal freight = freight(lines);
                    int num = 0;
                    for (Map<String, Object> line : lines) {
                        num += amount(str(line, "buy_num")).intValue();
                    }
                    List<Map<String, Object>> coupons = new ArrayList<>();
                    for (Map<String, Object> c : usableCoupons(store, userId, "2", goodsIds(lines), goods)) {
                        coupons.add(pick(c, "coupon_id", "coupon_name", "coupon_amount", "start_time", "end_time",
                                "use_limit_fees", "coupon_class_name"));
                    }
                    Map<String, Object> m = merchant(store, e.getKey());
                    m.put("merchant_logistics_fees", freight.toPlainString());
                    m.put("logistics_name", "快递");
                    m.put("total_merchant_price", goods.add(freight).toPlainString());
                    m.put("count_buy_num", String.valueOf(num));
                    m.put("coupon_count", String.valueOf(coupons.size()));
                    m.put("goods_list", lines);
                    m.put("user_coupon_list", coupons);
                    merchants.add(m);
                    total = total.add(goods).add(freight);
                    count += num;
                }
                Map<String, Object> address = defaultAddress(store, userId);
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("total_price", total.toPlainString());
                out.put("total_num", String.valueOf(count));
                out.put("user_point", str(user, "points").isEmpty() ? "0" : str(user, "points"));
                out.put("default_address_info", address == null ? new LinkedHashMap<>() : addressOut(address));
                out.put("merchant_list", merchants);
                return ok(out);
            } catch (Refused r) {
                return r.reply;
            }
        });
        // shop_cart_id_and_memo: "cartIds&couponId&memo" a merchant, joined by "|". One exchange order for all;
        // 103 no address of the user, 104 too little stock, 106 a coupon not usable (or chosen twice).
        s.on("addshopcartorder", req -> {
            String userId = req.get("user_id");
            Map<String, Object> address = store.find("addresses", "id", req.get("address_id"));
            if (address == null || !userId.equals(str(address, "user_id"))) {
                return fail(103, "请选择收货地址");
            }
            List<Map<String, Object>> items = new ArrayList<>();
            List<String> couponIds = new ArrayList<>();
            List<String> memos = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO.setScale(2);
            try {
                for (String part : req.get("shop_cart_id_and_memo").split("\\|")) {
                    String[] fields = part.split("&", 3);
                    List<Map<String, Object>> lines = new ArrayList<>();
                    for (List<Map<String, Object>> l : linesByMerchant(store, userId, ids(fields[0])).values()) {
                        lines.addAll(l);
                    }
                    BigDecimal goods = goodsMoney(lines);
                    BigDecimal couponAmount = BigDecimal.ZERO;
                    String couponId = fields.length > 1 ? fields[1] : "0";
                    if (!couponId.isEmpty() && !"0".equals(couponId)) {
                        Map<String, Object> coupon = null;
                        for (Map<String, Object> c : usableCoupons(store, userId, "2", goodsIds(lines), goods)) {
                            if (couponId.equals(str(c, "coupon_id")) && !couponIds.contains(couponId)) {
                                coupon = c;
                            }
                        }
                        if (coupon == null) {
                            return fail(106, "优惠券不可用");
                        }
                        couponIds.add(couponId);
                        couponAmount = money(coupon, "coupon_amount");
                    }
                    if (fields.length > 2 && !fields[2].trim().isEmpty()) {
                        memos.add(fields[2].trim());
                    }
                    total = total.add(goods.add(freight(lines)).subtract(couponAmount).max(BigDecimal.ZERO));
                    items.addAll(lines);
                }
            } catch (Refused r) {
                return r.reply;
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("order_sn", "G" + System.currentTimeMillis() + (store.table("goods_orders").size() + 1));
            order.put("user_id", userId);
            order.put("order_state", total.signum() > 0 ? "1" : "2");
            order.put("refund_state", "1");
            order.put("refund_reason", "");
            order.put("order_total_fees", total.toPlainString());
            order.put("use_score", "0");
            order.put("coupon_id", couponIds.isEmpty() ? "0" : String.join(",", couponIds));
            order.put("shop_user_id", "0");
            order.put("memo", String.join("；", memos));
            order.putAll(pick(addressOut(address), "address_id", "consignee", "telphone", "address_detail"));
            order.put("logistics_number", "");
            order.put("consumption_code", "");
            order.put("add_time", now());
            store.insert("goods_orders", "order_id", order);
            for (Map<String, Object> line : items) {
                Map<String, Object> item = pick(line, "goods_id", "goods_name", "goods_price", "market_price", "buy_num",
                        "first_specification_value_id", "first_specification_name", "first_specification_value_name",
                        "second_specification_value_id", "second_specification_name", "second_specification_value_name");
                item.put("order_id", order.get("order_id"));
                item.put("goods_img", str(line, "goods_photo"));
                store.insert("goods_order_items", "item_id", item);
                int buyNum = amount(str(line, "buy_num")).intValue();
                for (Map<String, Object> r : store.where("goods_stock_prices", r -> str(r, "goods_id").equals(str(line, "goods_id"))
                        && str(r, "first_specification_value_id").equals(str(line, "first_specification_value_id"))
                        && str(r, "second_specification_value_id").equals(str(line, "second_specification_value_id")))) {
                    r.put("goods_stock", String.valueOf(amount(str(r, "goods_stock")).intValue() - buyNum));
                }
                Map<String, Object> goods = store.find("goods", "goods_id", str(line, "goods_id"));
                goods.put("stock_num", String.valueOf(amount(str(goods, "stock_num")).intValue() - buyNum));
                goods.put("sale_num", String.valueOf(amount(str(goods, "sale_num")).intValue() + buyNum));
                store.delete("cart", "cart_id", str(line, "shop_cart_id"));
            }
            for (String id : couponIds) {
                store.find("coupons", "coupon_id", id).put("state", "2");
            }
            return ok(pick(order, "order_id", "order_sn", "order_total_fees"), "下单成功");
        });
    }

    private static Map<String, Object> addressOut(Map<String, Object> a) {
        Map<String, Object> out = pick(a, "consignee", "telphone");
        out.put("address_id", str(a, "id"));
        out.put("address_detail", addressDetail(a));
        return out;
    }

    private static String productName(Store store, Map<String, Object> o) {
        Map<String, Object> product = store.find("products", "product_id", str(o, "product_id"));
        return product == null ? str(o, "product_name") : str(product, "product_name");
    }

    /** A work order as the order list and its details read it. */
    private static Map<String, Object> orderOut(Store store, Map<String, Object> o) {
        Map<String, Object> out = pick(o, "order_id", "order_sn", "add_time", "order_state", "total_price", "freight",
                "logistics_number", "is_upload_complete");
        int state = amount(str(o, "order_state")).intValue();
        out.put("order_state_name", state > 0 && state < STATE_NAMES.length ? STATE_NAMES[state] : "");
        out.put("count_buy", str(o, "buy_num"));
        Map<String, Object> work = pick(o, "order_id", "page", "buy_num", "thumb_img");
        work.put("works_name", str(o, "work_name"));
        work.put("works_type", productName(store, o));
        work.put("work_price", str(o, "price"));
        out.put("works_list", new ArrayList<>(Collections.singletonList(work)));
        return out;
    }

    private static void registerOrders(ApiServer s) {
        Store store = s.store;
        // order_state "0" all (but cancelled), else orders in that state; newest first.
        s.on("orderlist", req -> {
            String mark = req.get("order_state");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : store.where("orders", "user_id", req.get("user_id"))) {
                String state = str(o, "order_state");
                if ("0".equals(mark) ? !"5".equals(state) : mark.equals(state)) {
                    out.add(0, orderOut(store, o));
                }
            }
            return ok(new ArrayList<>(ApiServer.page(out, req)));
        });
        s.on("orderinfo", req -> {
            Map<String, Object> o = store.find("orders", "order_id", req.get("order_id"));
            if (o == null) {
                return fail(101, "订单不存在");
            }
            Map<String, Object> out = orderOut(store, o);
            out.put("address_info", pick(o, "consignee", "telphone", "address_detail"));
            out.put("share_title", str(o, "work_name"));
            out.put("share_content", productName(store, o));
            out.put("share_url", "{base}/order/" + str(o, "order_sn"));
            return ok(out);
        });
        // 5 cancels an unpaid order (its points and coupon go back), 4 confirms a shipped one; 103 another state.
        s.on("updateorderstate", req -> {
            Map<String, Object> o = store.find("orders", "order_id", req.get("order_id"));
            if (o == null) {
                return fail(101, "订单不存在");
            }
            String target = req.get("order_state");
            String from = "5".equals(target) ? "1" : "4".equals(target) ? "3" : null;
            if (from == null) {
                return fail(102, "订单状态错误");
            }
            if (!from.equals(str(o, "order_state"))) {
                return fail(103, "订单状态不能更改");
            }
            o.put("order_state", target);
            if ("5".equals(target)) {
                Map<String, Object> user = store.find("users", "user_id", str(o, "user_id"));
                user.put("points", String.valueOf(amount(str(user, "points")).intValue() + amount(str(o, "use_points")).intValue()));
                Map<String, Object> coupon = store.find("coupons", "coupon_id", str(o, "coupon_id"));
                if (coupon != null) {
                    coupon.put("state", "1");
                }
            }
            return ok(null, "5".equals(target) ? "订单已取消" : "已确认收货");
        });
        s.on("logisticslist", req -> {
            Map<String, Object> logistics = store.find("logistics", "logistics_number", req.get("logistics_number"));
            if (logistics == null) {
                return fail(101, "暂无物流信息");
            }
            List<Map<String, Object>> records = new ArrayList<>();
            for (Map<String, Object> r : store.where("logistics_records", "logistics_number", req.get("logistics_number"))) {
                records.add(0, pick(r, "present_position", "add_time"));
            }
            Map<String, Object> out = pick(logistics, "logistics_number", "company_name");
            out.put("logistics_list", records);
            return ok(out);
        });
    }

    private static boolean expired(Map<String, Object> c) {
        return today().compareTo(str(c, "end_time")) > 0;
    }

    private static final String[] COUPON_COLUMNS = {"coupon_id", "coupon_name", "coupon_amount", "use_limit_fees",
            "give_limit_fees", "coupon_class", "coupon_class_name", "key_id", "store_id", "start_time", "end_time"};

    private static void registerCoupons(ApiServer s) {
        Store store = s.store;
        // state 0 activity coupons the user can still receive; 1 unused, 2 used, 3 expired.
        s.on("couponlist", req -> {
            String userId = req.get("user_id");
            String state = req.get("state");
            List<Map<String, Object>> rows;
            if ("0".equals(state)) {
                rows = store.where("activity_coupons", a -> !expired(a) && store.where("coupons", c -> userId.equals(str(c, "user_id"))
                        && str(a, "coupon_id").equals(str(c, "activity_coupon_id"))).isEmpty());
            } else {
                rows = store.where("coupons", c -> userId.equals(str(c, "user_id")) && state.equals(couponState(c)));
                Collections.reverse(rows);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : ApiServer.page(rows, req)) {
                out.add(pick(c, COUPON_COLUMNS));
            }
            return ok(out);
        });
        s.on("couponnum", req -> {
            int[] counts = new int[4];
            for (Map<String, Object> c : store.where("coupons", "user_id", req.get("user_id"))) {
                counts[amount(couponState(c)).intValue()]++;
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("un_used_num", String.valueOf(counts[1]));
            out.put("used_num", String.valueOf(counts[2]));
            out.put("expired", String.valueOf(counts[3]));
            return ok(out);
        });
        s.on("couponuselist", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : usableCoupons(store, req.get("user_id"), req.get("coupon_class"),
                    Collections.singleton(req.get("key_id")), amount(req.get("total_price")))) {
                out.add(pick(c, COUPON_COLUMNS));
            }
            return ok(new ArrayList<>(ApiServer.page(out, req)));
        });
        s.on("addusercouponinfo", req -> receiveCoupon(store, req.get("user_id"), req.get("coupon_id")));
        s.on("deleteusercouponinfo", req -> {
            boolean removed = store.table("coupons").removeIf(c -> req.get("user_id").equals(str(c, "user_id"))
                    && req.get("coupon_id").equals(str(c, "coupon_id")));
            return removed ? ok(null, "删除成功") : fail(101, "优惠券不存在");
        });
    }

    /** The user takes one of the activity coupons: 101 no such coupon or user, 102 taken already, 103 expired. */
    static Map<String, Object> receiveCoupon(Store store, String userId, String activityCouponId) {
        Map<String, Object> a = store.find("activity_coupons", "coupon_id", activityCouponId);
        if (a == null || store.find("users", "user_id", userId) == null) {
            return fail(101, "优惠券不存在");
        }
        if (!store.where("coupons", c -> userId.equals(str(c, "user_id")) && str(a, "coupon_id").equals(str(c, "activity_coupon_id"))).isEmpty()) {
            return fail(102, "已领取过该优惠券");
        }
        if (expired(a)) {
            return fail(103, "优惠券已过期");
        }
        Map<String, Object> coupon = pick(a, COUPON_COLUMNS);
        coupon.remove("coupon_id");
        coupon.put("user_id", userId);
        coupon.put("state", "1");
        coupon.put("activity_coupon_id", str(a, "coupon_id"));
        store.insert("coupons", "coupon_id", coupon);
        return ok(null, "领取成功");
    }

    /** "1" unused, "2" used, "3" expired (an unused one past its end date too). */
    private static String couponState(Map<String, Object> c) {
        String state = str(c, "state");
        return "1".equals(state) && expired(c) ? "3" : state;
    }

    private static void registerWorksCart(ApiServer s) {
        Store store = s.store;
        // Options a work in the works cart can be set to, and the prices of the module.
        s.on("moduleparameter", req -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("module_color_list", store.table("work_colors"));
            out.put("module_optimization_list", store.table("work_optimizations"));
            out.put("module_paper_list", store.table("work_papers"));
            List<Map<String, Object>> prices = new ArrayList<>();
            for (Map<String, Object> p : store.where("module_prices", "module_id", req.get("module_id"))) {
                prices.add(pick(p, "price_id", "size_id", "price", "paper_num", "paper_price"));
            }
            out.put("module_price_list", prices);
            return ok(out);
        });
        // shop_cart_paras: "index,module_id,page,color_id,size_id,paper_id,count|..."; the price of a copy is the
        // module's price for the size and colour, plus paper_price for each paper_num pages (or part) above base_page.
        s.on("shopcartpricelist", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (String item : req.get("shop_cart_paras").split("\\|")) {
                String[] f = item.split(",");
                if (f.length < 5) {
                    continue;
                }
                List<Map<String, Object>> rows = store.where("module_prices", p -> f[1].equals(str(p, "module_id"))
                        && f[4].equals(str(p, "size_id")) && f[3].equals(str(p, "color_id")));
                if (rows.isEmpty()) {
                    return fail(101, "作品规格不存在");
                }
                Map<String, Object> p = rows.get(0);
                int extra = Math.max(0, amount(f[2]).intValue() - amount(str(p, "base_page")).intValue());
                int step = Math.max(1, amount(str(p, "paper_num")).intValue());
                BigDecimal price = money(p, "price").add(money(p, "paper_price").multiply(new BigDecimal((extra + step - 1) / step)));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("cart_id", f[0]);
                row.put("cart_price", price.toPlainString());
                out.add(row);
            }
            return ok(out);
        });
    }
}
