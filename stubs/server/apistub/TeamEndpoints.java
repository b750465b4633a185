/*
 * API stand-in: team, distribution, business management, promotion team, information.
 * A user's team (users.parent_id, as myteamlist): level 1 the users whose parent_id is the user, level 2 theirs.
 * Distribution orders are the team's work orders (table orders), each earning its level's distribution_rates
 * share. A store's business members are the users bound to it (users.store_id), sorted into its
 * business_groups (users.grouping_id; a member in none of them is 未分组). Applications to the promotion team
 * are team_applications rows (state "0" unpaid, "1" paid and in review, "2" passed, "3" refused; the cashier
 * pays them, see MoneyEndpoints). Information items are informations rows; pushing one writes system_msgs.
 */
package apistub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static apistub.ApiServer.fail;
import static apistub.ApiServer.ok;
import static apistub.ApiServer.now;
import static apistub.MoneyEndpoints.amount;
import static apistub.MoneyEndpoints.money;
import static apistub.Store.pick;
import static apistub.Store.str;

final class TeamEndpoints {
    private static final String[] MEMBER = {"user_id", "head_img", "nick_name", "login_name", "role_type", "we_chat",
            "is_allow_control"};
    /** Work order states 1 unpaid, 2 paid, 3 shipped, 4 received, 5 cancelled. */
    private static final String[] STATE_NAMES = {"", "待付款", "待发货", "待收货", "已完成", "已取消"};
    /** The order states each distribution tab shows: all, unpaid, paid, done. */
    private static final String[] DISTRIBUTION_TABS = {"1234", "1", "23", "4"};
    private static final String[] APPLICATION_INFO = {"true_name", "user_tel", "province_id", "province_name", "city_id",
            "city_name", "district_id", "district_name", "address_detail", "industry_id", "id_photo"};
    private static final String[] INFO = {"information_id", "user_id", "information_name", "information_brief",
            "information_type", "thumb_img", "link_url", "is_show_top", "is_push"};
    /** Information items a store may show on the home page. */
    private static final int MAX_TOP = 4;

    private TeamEndpoints() {
    }

    static void register(ApiServer s) {
        s.store.addSeed("seed-a13.json");
        registerTeam(s);
        registerBusiness(s);
        registerPromotion(s);
        registerInfo(s);
    }

    /** The user the request's user_id names, or null. */
    private static Map<String, Object> user(Store store, ApiServer.Req req) {
        return req.get("user_id").isEmpty() ? null : store.find("users", "user_id", req.get("user_id"));
    }

    private static Map<String, Object> member(Store store, Map<String, Object> u) {
        Map<String, Object> row = pick(u, MEMBER);
        row.put("total_member", String.valueOf(store.where("users", "parent_id", str(u, "user_id")).size()));
        return row;
    }

    /** 1 when the buyer's parent is the user, 2 when the parent's parent is, else 0. */
    private static int level(Store store, String userId, String buyerId) {
        Map<String, Object> buyer = store.find("users", "user_id", buyerId);
        String parentId = str(buyer, "parent_id");
        if (parentId.isEmpty()) {
            return 0;
        }
        return parentId.equals(userId) ? 1 : userId.equals(str(store.find("users", "user_id", parentId), "parent_id")) ? 2 : 0;
    }

    private static String productName(Store store, Map<String, Object> order) {
        Map<String, Object> product = store.find("products", "product_id", str(order, "product_id"));
        return product == null ? str(order, "work_name") : str(product, "product_name");
    }

    /** The orders the user made or the users bound to it made, newest first, in the state asked ("0" all but cancelled). */
    private static List<Map<String, Object>> storeOrders(Store store, String userId, String state) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : store.table("orders")) {
            String buyer = str(o, "user_id");
            String orderState = str(o, "order_state");
            if ((buyer.equals(userId) || userId.equals(str(store.find("users", "user_id", buyer), "store_id")))
                    && ("0".equals(state) ? !"5".equals(orderState) : state.equals(orderState))) {
                list.add(0, o);
            }
        }
        return list;
    }

    /** An order as the order lists read it, with its buyer. */
    private static Map<String, Object> orderOut(Store store, Map<String, Object> o) {
        Map<String, Object> out = pick(o, "order_id", "order_sn", "add_time", "order_state", "total_price", "freight",
                "logistics_number");
        int state = amount(str(o, "order_state")).intValue();
        out.put("order_state_name", state > 0 && state < STATE_NAMES.length ? STATE_NAMES[state] : "");
        out.put("count_buy", str(o, "buy_num"));
        out.putAll(pick(store.find("users", "user_id", str(o, "user_id")), "nick_name", "head_img", "login_name"));
        Map<String, Object> work = pick(o, "page", "thumb_img");
        work.put("works_name", str(o, "work_name"));
        work.put("works_type", productName(store, o));
        out.put("works_list", new ArrayList<>(Collections.singletonList(work)));
        return out;
    }

    private static void registerTeam(ApiServer s) {
        Store store = s.store;
        s.on("mymemberlist", req -> {
            Map<String, Object> user = user(store, req);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : user == null ? list : store.where("users", "parent_id", str(user, "user_id"))) {
                list.add(member(store, u));
            }
            return list.isEmpty() ? fail(101, "暂无下级成员") : ok(list);
        });
        // order_state is the tab: 0 all, 1 unpaid, 2 paid, 3 done; the totals are all the team's orders'.
        s.on("distributionorderlist", req -> {
            Map<String, Object> user = user(store, req);
            int tab = req.getInt("order_state", -1);
            if (user == null || tab < 0 || tab >= DISTRIBUTION_TABS.length) {
                return fail(101, "参数错误");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            int count = 0;
            BigDecimal profit = BigDecimal.ZERO;
            for (Map<String, Object> o : store.table("orders")) {
                int level = level(store, str(user, "user_id"), str(o, "user_id"));
                String state = str(o, "order_state");
                if (level == 0 || state.length() != 1 || !DISTRIBUTION_TABS[0].contains(state)) {
                    continue;
                }
                count++;
                String rate = str(store.find("distribution_rates", "level", String.valueOf(level)), "rate");
                profit = profit.add(money(o, "total_price").multiply(amount(rate).max(BigDecimal.ZERO)));
                if (DISTRIBUTION_TABS[tab].contains(state)) {
                    Map<String, Object> row = pick(o, "order_sn", "add_time", "total_price");
                    row.put("count_buy", str(o, "buy_num"));
                    row.put("module_name", productName(store, o));
                    row.putAll(pick(store.find("users", "user_id", str(o, "user_id")), "nick_name", "head_img", "login_name"));
                    list.add(0, row);
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("total_order", String.valueOf(count));
            result.put("total_profit", profit.setScale(2, RoundingMode.HALF_UP).toPlainString());
            result.put("order_list", new ArrayList<>(ApiServer.page(list, req)));
            return ok(result);
        });
        // change_type 0 commission, 1 partner profit, 2 delivery fees (account_logs.change_type)
        s.on("accountchangelist", req -> {
            List<Map<String, Object>> logs = store.where("account_logs", r -> !req.get("user_id").isEmpty()
                    && req.get("user_id").equals(str(r, "user_id")) && req.get("change_type").equals(str(r, "change_type")));
            Collections.reverse(logs);
            return ok(new ArrayList<>(ApiServer.page(logs, req)));
        });
        // 我的代理: the users the user brought in, with what their own and their members' paid orders came to
        s.on("userlist", req -> {
            Map<String, Object> user = user(store, req);
            if (user == null) {
                return fail(101, "用户不存在");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> agent : store.where("users", "parent_id", str(user, "user_id"))) {
                BigDecimal trading = BigDecimal.ZERO.setScale(2);
                for (Map<String, Object> o : storeOrders(store, str(agent, "user_id"), "0")) {
                    if (Arrays.asList("2", "3", "4").contains(str(o, "order_state"))) {
                        trading = trading.add(money(o, "total_price"));
                    }
                }
                Map<String, Object> item = pick(agent, "user_id", "nick_name", "head_img", "login_name", "address_detail");
                item.put("trading_amount", trading.toPlainString());
                list.add(item);
            }
            return ok(new ArrayList<>(ApiServer.page(list, req)));
        });
        // A store's (or a member's) orders: its own and its members', with the store and its totals.
        s.on("secondstoreorderlist", req -> {
            Map<String, Object> user = user(store, req);
            if (user == null) {
                return fail(101, "用户不存在");
            }
            String userId = str(user, "user_id");
            List<Map<String, Object>> orders = storeOrders(store, userId, req.get("order_state"));
            BigDecimal total = BigDecimal.ZERO.setScale(2);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> o : orders) {
                total = total.add(money(o, "total_price"));
                list.add(orderOut(store, o));
            }
            Map<String, Object> result = pick(user, "nick_name", "login_name", "address_detail");
            result.put("total", total.toPlainString());
            result.put("total_order", String.valueOf(orders.size()));
            result.put("total_user", String.valueOf(store.where("users", "store_id", userId).size()));
            result.put("order_list", new ArrayList<>(ApiServer.page(list, req)));
            return ok(result);
        });
    }

    /** The owner's group with this id, or null. */
    private static Map<String, Object> group(Store store, String ownerId, String groupingId) {
        Map<String, Object> g = store.find("business_groups", "grouping_id", groupingId);
        return g != null && ownerId.equals(str(g, "user_id")) ? g : null;
    }

    private static Map<String, Object> groupOut(String name, List<Map<String, Object>> members) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("grouping_name", name);
        g.put("group_member_list", members);
        return g;
    }

    private static void registerBusiness(ApiServer s) {
        Store store = s.store;
        s.on("businessmanagement", req -> {
            Map<String, Object> owner = user(store, req);
            if (owner == null) {
                return fail(101, "用户不存在");
            }
            String ownerId = str(owner, "user_id");
            List<Map<String, Object>> members = store.where("users", "store_id", ownerId);
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map<String, Object> g : store.where("business_groups", "user_id", ownerId)) {
                List<Map<String, Object>> in = new ArrayList<>();
                for (Map<String, Object> m : members) {
                    if (str(g, "grouping_id").equals(str(m, "grouping_id"))) {
                        in.add(pick(m, MEMBER));
                    }
                }
                groups.add(groupOut(str(g, "grouping_name"), in));
            }
            List<Map<String, Object>> rest = new ArrayList<>();
            for (Map<String, Object> m : members) {
                if (group(store, ownerId, str(m, "grouping_id")) == null) {
                    rest.add(pick(m, MEMBER));
                }
            }
            if (!rest.isEmpty()) {
                groups.add(groupOut("未分组", rest));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("prompt", "长按分组名称管理分组，点击成员移动分组");
            result.put("group_list", groups);
            return ok(result);
        });
        // is_group "1" marks the group op_user_id is in ("0" lists the groups only)
        s.on("grouplist", req -> {
            Map<String, Object> owner = user(store, req);
            if (owner == null) {
                return fail(101, "用户不存在");
            }
            String in = str(store.find("users", "user_id", req.get("op_user_id")), "grouping_id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> g : store.where("business_groups", "user_id", str(owner, "user_id"))) {
                Map<String, Object> item = pick(g, "grouping_id", "grouping_name");
                item.put("is_group", str(g, "grouping_id").equals(in) ? "1" : "0");
                list.add(item);
            }
            return ok(list);
        });
        // 103 the name is taken
        s.on("addgroupinginfo", req -> {
            Map<String, Object> owner = user(store, req);
            String name = req.get("grouping_name").trim();
            if (owner == null || name.isEmpty()) {
                return fail(101, "参数错误");
            }
            if (!store.where("business_groups", r -> str(owner, "user_id").equals(str(r, "user_id"))
                    && name.equals(str(r, "grouping_name"))).isEmpty()) {
                return fail(103, "分组名称已存在");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", str(owner, "user_id"));
            row.put("grouping_name", name);
            store.insert("business_groups", "grouping_id", row);
            return ok(null);
        });
        // 103 another group has the name, 104 no such group
        s.on("updategroupinginfo", req -> {
            Map<String, Object> owner = user(store, req);
            String name = req.get("grouping_name").trim();
            Map<String, Object> g = owner == null ? null : group(store, str(owner, "user_id"), req.get("grouping_id"));
            if (g == null) {
                return fail(104, "该分组不存在");
            }
            if (name.isEmpty()) {
                return fail(101, "参数错误");
            }
            if (!store.where("business_groups", r -> str(g, "user_id").equals(str(r, "user_id")) && r != g
                    && name.equals(str(r, "grouping_name"))).isEmpty()) {
                return fail(103, "分组名称已存在");
            }
            g.put("grouping_name", name);
            return ok(null);
        });
        // 103 no such group, 104 it still has members
        s.on("deletegroupinginfo", req -> {
            Map<String, Object> g = req.get("grouping_id").isEmpty() ? null
                    : store.find("business_groups", "grouping_id", req.get("grouping_id"));
            if (g == null) {
                return fail(103, "该分组不存在");
            }
            if (!store.where("users", r -> str(g, "user_id").equals(str(r, "store_id"))
                    && str(g, "grouping_id").equals(str(r, "grouping_id"))).isEmpty()) {
                return fail(104, "分组内还有成员，不能删除");
            }
            store.table("business_groups").remove(g);
            return ok(null);
        });
        // op_user_id moves into grouping_id: 103 not the owner's member, 104 no such group, 105 already in it
        s.on("transfergroupinginfo", req -> {
            Map<String, Object> owner = user(store, req);
            Map<String, Object> m = store.find("users", "user_id", req.get("op_user_id"));
            if (owner == null || m == null || !str(owner, "user_id").equals(str(m, "store_id"))) {
                return fail(103, "该成员不存在");
            }
            if (group(store, str(owner, "user_id"), req.get("grouping_id")) == null) {
                return fail(104, "该分组不存在");
            }
            if (req.get("grouping_id").equals(str(m, "grouping_id"))) {
                return fail(105, "该成员已在此分组中");
            }
            m.put("grouping_id", req.get("grouping_id"));
            return ok(null);
        });
        s.on("searchbusinessmanagement", req -> {
            Map<String, Object> owner = user(store, req);
            String key = req.get("key_word");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : owner == null ? list : store.where("users", "store_id", str(owner, "user_id"))) {
                if (str(m, "nick_name").contains(key) || str(m, "login_name").contains(key)) {
                    list.add(member(store, m));
                }
            }
            return list.isEmpty() ? fail(101, "暂无数据") : ok(list);
        });
        s.on("mystoreaddress", req -> {
            Map<String, Object> user = user(store, req);
            return user == null ? fail(101, "用户不存在") : ok(pick(user, "lat", "lng", "address_detail", "house_number"));
        });
        // control_type "0": user_id logs in as op_user_id, a member bound to it that allows it (its a_user_id
        // becomes user_id); "1": op_user_id hands back to user_id. 103 not allowed, 104 no such user.
        s.on("remotecontrol", req -> {
            Map<String, Object> target = store.find("users", "user_id", req.get("op_user_id"));
            Map<String, Object> controller = store.find("users", "user_id", req.get("user_id"));
            if (req.get("user_id").isEmpty() || target == null || controller == null) {
                return fail(104, "该用户不存在");
            }
            if ("1".equals(req.get("control_type"))) {
                return ok(AccountEndpoints.loginInfo(controller));
            }
            if (!str(controller, "user_id").equals(str(target, "store_id")) || !"1".equals(str(target, "is_allow_control"))) {
                return fail(103, "对方未开启远程控制");
            }
            Map<String, Object> info = AccountEndpoints.loginInfo(target);
            info.put("a_user_id", str(controller, "user_id"));
            return ok(info);
        });
    }

    /** The user's latest application of the type ("1" VIP, "2" partner), or null. */
    private static Map<String, Object> latest(Store store, String userId, String type) {
        List<Map<String, Object>> rows = store.where("team_applications",
                r -> userId.equals(str(r, "user_id")) && type.equals(str(r, "application_type")));
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    private static Object applyInfo(Store store, ApiServer.Req req, String type) {
        Map<String, Object> user = user(store, req);
        List<Map<String, Object>> gifts = new ArrayList<>();
        for (Map<String, Object> g : store.where("gifts", "application_type", type)) {
            gifts.add(pick(g, "gift_id", "gift_name", "big_img"));
        }
        if (user == null || gifts.isEmpty()) {
            return fail(101, "暂无申请信息");
        }
        List<Map<String, Object>> industries = new ArrayList<>();
        for (Map<String, Object> i : store.table("industries")) {
            industries.add(pick(i, "industry_id", "industry_name"));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        Map<String, Object> last = latest(store, str(user, "user_id"), type);
        if (last != null) {
            result.put("application_info", pick(last, APPLICATION_INFO));
        }
        result.put("gift_list", gifts);
        result.put("industry_list", industries);
        return ok(result);
    }

    private static void registerPromotion(ApiServer s) {
        Store store = s.store;
        s.on("extensionteam", req -> {
            Map<String, Object> user = user(store, req);
            if (user == null) {
                return fail(101, "用户不存在");
            }
            Map<String, Object> vip = latest(store, str(user, "user_id"), "1");
            Map<String, Object> partner = latest(store, str(user, "user_id"), "2");
            String partnerState = partner == null ? "0" : str(partner, "state");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("role_type", str(user, "role_type"));
            result.put("vip_state", vip == null ? "0" : str(vip, "state"));
            result.put("partner_state", "0".equals(partnerState) && partner != null ? "4" : partnerState);
            String[][] kinds = {{"1", "vip"}, {"2", "partner"}};
            for (String[] kind : kinds) {
                Map<String, Object> type = store.find("promotion_types", "application_type", kind[0]);
                String html = "<html><head><meta charset=\"utf-8\"><title>" + str(type, "title") + "</title></head><body>"
                        + str(type, "content") + "</body></html>";
                String url = s.keep("team_" + kind[1] + ".html", html.getBytes(StandardCharsets.UTF_8));
                result.put(kind[1] + "_cost", str(type, "cost"));
                result.put(kind[1] + "_content_url", url);
                result.put("share_" + kind[1] + "_url", url);
            }
            result.put("share_title", "加入推广团队");
            result.put("share_content", "成为会员或合伙人，一起分享美好时光");
            result.put("prompt", "申请提交并支付后，我们会尽快审核");
            result.put("explain", "会员：" + str(store.find("promotion_types", "application_type", "1"), "content")
                    + "\n合伙人：" + str(store.find("promotion_types", "application_type", "2"), "content"));
            return ok(result);
        });
        s.on("vipapplicationinfosecond", req -> applyInfo(store, req, "1"));
        s.on("partnerapplicationinfosecond", req -> applyInfo(store, req, "2"));
        // 102 this user can't apply for it, 103 no such gift, 104 an application is in review or passed,
        // 105 a partner's id photo is missing, 106 a wrong concession code. An unpaid one is replaced.
        s.on("addapplicationsecond", req -> {
            Map<String, Object> user = user(store, req);
            String type = req.get("application_type");
            Map<String, Object> kind = store.find("promotion_types", "application_type", type);
            if (user == null || kind == null) {
                return fail(101, "参数错误");
            }
            String userId = str(user, "user_id");
            String role = str(user, "role_type");
            if ("1".equals(type) ? !"1".equals(role) : !Arrays.asList("1", "2", "4", "-1", "-2").contains(role)) {
                return fail(102, "您当前的等级无需申请");
            }
            Map<String, Object> gift = store.find("gifts", "gift_id", req.get("gift_id"));
            if (gift == null || !type.equals(str(gift, "application_type"))) {
                return fail(103, "请选择礼包");
            }
            Map<String, Object> last = latest(store, userId, type);
            if (last != null && Arrays.asList("1", "2").contains(str(last, "state"))) {
                return fail(104, "1".equals(str(last, "state")) ? "您的申请正在审核中" : "您的申请已通过");
            }
            String photo = req.files.getOrDefault("img", last == null ? "" : str(last, "id_photo"));
            if ("2".equals(type) && photo.isEmpty()) {
                return fail(105, "请上传证件照片");
            }
            Map<String, Object> code = null;
            if (!req.get("concession_code").isEmpty()) {
                code = store.find("concession_codes", "concession_code", req.get("concession_code"));
                if (code == null || !"0".equals(str(code, "state"))) {
                    return fail(106, "优惠码无效");
                }
                code.put("state", "1");
            }
            BigDecimal discount = code == null ? BigDecimal.ZERO.setScale(2) : money(code, "discount_amount");
            BigDecimal price = money(kind, "cost").subtract(discount).max(BigDecimal.ZERO.setScale(2));
            store.table("team_applications").removeIf(r -> userId.equals(str(r, "user_id"))
                    && type.equals(str(r, "application_type")) && "0".equals(str(r, "state")));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("application_sn", "T" + System.currentTimeMillis() + store.table("team_applications").size());
            row.put("user_id", userId);
            row.put("price", price.toPlainString());
            row.put("state", price.signum() > 0 ? "0" : "1");
            row.put("application_type", type);
            row.put("discount_amount", discount.toPlainString());
            for (String k : new String[]{"true_name", "user_tel", "province_id", "city_id", "district_id", "address_detail",
                    "industry_id", "gift_id"}) {
                row.put(k, req.get(k));
            }
            for (String k : new String[]{"province", "city", "district"}) {
                row.put(k + "_name", str(store.find("regions", "id", req.get(k + "_id")), "name"));
            }
            row.put("id_photo", photo);
            row.put("add_time", now());
            store.table("team_applications").add(row);
            return ok(pick(row, "application_sn", "price", "discount_amount"), price.signum() > 0 ? "申请已提交，请完成支付" : "申请已提交，请等待审核");
        });
    }

    /** The user's items on the home page. */
    private static int topCount(Store store, String userId) {
        return store.where("informations", r -> userId.equals(str(r, "user_id")) && "1".equals(str(r, "is_show_top"))).size();
    }

    /** Sends the item to the members of its store as a message (type "3", information). */
    private static void push(Store store, Map<String, Object> info) {
        for (Map<String, Object> m : store.where("users", "store_id", str(info, "user_id"))) {
            Map<String, Object> msg = new LinkedHashMap<>();
            msg.put("user_id", str(m, "user_id"));
            msg.put("type", "3");
            msg.put("title", str(info, "information_name"));
            msg.put("content", str(info, "information_brief"));
            msg.put("add_time", now());
            msg.put("link_url", str(info, "link_url"));
            msg.put("logo_id", str(info, "information_id"));
            msg.put("state", "1");
            msg.put("type_img", str(info, "thumb_img"));
            store.insert("system_msgs", "system_id", msg);
        }
        info.put("is_push", "1");
    }

    private static void registerInfo(ApiServer s) {
        Store store = s.store;
        // The platform's items (user_id "0"), the user's own and its store's; those on the home page first, newest first.
        s.on("informationlist", req -> {
            Map<String, Object> user = user(store, req);
            if (user == null) {
                return fail(101, "用户不存在");
            }
            List<String> owners = Arrays.asList("0", str(user, "user_id"), str(user, "store_id"));
            List<Map<String, Object>> top = new ArrayList<>();
            List<Map<String, Object>> rest = new ArrayList<>();
            for (Map<String, Object> i : store.table("informations")) {
                if (!str(i, "user_id").isEmpty() && owners.contains(str(i, "user_id"))) {
                    ("1".equals(str(i, "is_show_top")) ? top : rest).add(0, pick(i, INFO));
                }
            }
            top.addAll(rest);
            return ok(new ArrayList<>(ApiServer.page(top, req)));
        });
        // information_type 1 no link, 2 the detail is a link, 3 the detail is the page's text.
        // 102 not a store, 103 no cover, 104 no type, 105 already MAX_TOP items on the home page.
        s.on("addinformationinfo", req -> {
            Map<String, Object> user = user(store, req);
            if (user == null || !"2".equals(str(user, "role_type"))) {
                return fail(102, "只有店铺可以发布资讯");
            }
            String cover = req.files.getOrDefault("info_pic", "");
            String type = req.get("information_type");
            if (cover.isEmpty()) {
                return fail(103, "请上传封面图片");
            }
            if (!Arrays.asList("1", "2", "3").contains(type)) {
                return fail(104, "请选择资讯类型");
            }
            String top = "1".equals(req.get("is_show_top")) ? "1" : "0";
            if ("1".equals(top) && topCount(store, str(user, "user_id")) >= MAX_TOP) {
                return fail(105, "首页显示的资讯不能超过" + MAX_TOP + "条");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("user_id", str(user, "user_id"));
            for (String k : new String[]{"information_name", "information_brief", "detail", "information_type"}) {
                info.put(k, req.get(k));
            }
            info.put("thumb_img", cover);
            String link = "";
            if ("2".equals(type)) {
                link = req.get("detail");
            } else if ("3".equals(type)) {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + req.get("information_name")
                        + "</title></head><body>" + req.get("detail") + "</body></html>";
                link = s.keep("information.html", html.getBytes(StandardCharsets.UTF_8));
            }
            info.put("link_url", link);
            info.put("is_show_top", top);
            info.put("is_push", "0");
            store.insert("informations", "information_id", info);
            if ("1".equals(req.get("is_push"))) {
                push(store, info);
            }
            return ok(null);
        });
        // 103 already pushed
        s.on("pushinformationinfo", req -> {
            Map<String, Object> info = store.find("informations", "information_id", req.get("information_id"));
            if (info == null || req.get("information_id").isEmpty()) {
                return fail(101, "资讯不存在");
            }
            if ("1".equals(str(info, "is_push"))) {
                return fail(103, "该资讯已推送");
            }
            push(store, info);
            return ok(null);
        });
        // Toggles the home page: 100 now on it, 103 now off it, 105 already MAX_TOP on it.
        s.on("showinformationinfotop", req -> {
            Map<String, Object> info = store.find("informations", "information_id", req.get("information_id"));
            if (info == null || req.get("information_id").isEmpty()) {
                return fail(101, "资讯不存在");
            }
            if ("1".equals(str(info, "is_show_top"))) {
                info.put("is_show_top", "0");
                return fail(103, "已取消首页显示");
            }
            if (topCount(store, str(info, "user_id")) >= MAX_TOP) {
                return fail(105, "首页显示的资讯不能超过" + MAX_TOP + "条");
            }
            info.put("is_show_top", "1");
            return ok(null);
        });
        s.on("delinformationinfo", req -> {
            String id = req.get("information_id");
            return !id.isEmpty() && store.delete("informations", "information_id", id) ? ok(null) : fail(101, "资讯不存在");
        });
    }
}
