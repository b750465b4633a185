/*
 * API stand-in: income, withdrawals, gifts, recharge, VIP and the cashier.
 * Two pots of money per user (users columns, see server-tables): balance (income, withdrawable; its changes
 * are the account_logs rows) and recharge_amount (recharged money that pays orders and is given to members).
 * Alipay and WeChat never pay here: a payment through them gets its pay parameters and changes nothing;
 * a payment wholly from the balance pays the order at once.
 */
package apistub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static apistub.ApiServer.fail;
import static apistub.ApiServer.ok;
import static apistub.ApiServer.now;
import static apistub.Store.str;

final class MoneyEndpoints {
    /** What the cashier can pay, by pay_mark: table, number column, amount column, state column, unpaid, paid. */
    private static final String[][] PAYABLES = {
            {"1", "orders", "order_sn", "total_price", "order_state", "1", "2"},
            {"4", "goods_orders", "order_sn", "order_total_fees", "order_state", "1", "2"},
            {"2", "team_applications", "application_sn", "price", "state", "0", "1"},
            {"3", "team_applications", "application_sn", "price", "state", "0", "1"},
    };

    private MoneyEndpoints() {
    }

    static BigDecimal money(Map<String, Object> row, String column) {
        return amount(str(row, column));
    }

    /** The amount a text gives, or -1 when it is none. */
    static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return text.trim().isEmpty() ? BigDecimal.ZERO.setScale(2) : new BigDecimal("-1");
        }
    }

    /** Changes the user's income balance and adds the change record. */
    static void log(Store store, Map<String, Object> user, String title, String desc, BigDecimal change) {
        BigDecimal balance = money(user, "balance").add(change);
        user.put("balance", balance.toPlainString());
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", str(user, "user_id"));
        row.put("log_title", title);
        row.put("log_desc", desc);
        row.put("account_change_fees", (change.signum() > 0 ? "+" : "") + change.toPlainString());
        row.put("account_balance", balance.toPlainString());
        row.put("add_time", now());
        store.insert("account_logs", "log_id", row);
    }

    /** The pay parameters of an Alipay ("1") or WeChat ("2") payment of the amount, or null for another way. */
    static Map<String, Object> payParams(String payType, String sn, String subject, BigDecimal amount) {
        Map<String, Object> result = new LinkedHashMap<>();
        if ("1".equals(payType)) {
            // The Alipay order string here has only the trade number, subject and amount, with no
            // sign or sign_type, whereas Alipay's app payment takes a signed order string.
            result.put("alipay_result", "out_trade_no=\"" + sn + "\"&subject=\"" + subject + "\"&total_fee=\""
                    + amount.toPlainString() + "\"");
        } else if ("2".equals(payType)) {
            result.put("appid", "YOUR_WX_APP_ID");
            result.put("partnerid", "stand-in");
            // The prepay id is built from the number itself and no WeChat Pay order is placed,
            // whereas in WeChat Pay the prepay id comes back from WeChat's own order call.
            result.put("prepayid", "wx" + sn);
            result.put("packageValue", "Sign=WXPay");
            result.put("noncestr", Long.toHexString(System.nanoTime()));
            result.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is the hex hash code of the number joined with the amount, not the
            // signature over the pay parameters made with the merchant key, which WeChat Pay
            // checks.
            result.put("sign", Integer.toHexString((sn + amount).hashCode()));
        } else {
            return null;
        }
        return result;
    }

    static void register(ApiServer s) {
        Store store = s.store;
        s.store.addSeed("seed-a4.json");
        s.on("accountchangefees", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null) {
                return fail(101, "用户不存在");
            }
            Map<String, Object> total = new LinkedHashMap<>();
            for (String c : new String[]{"balance", "total_income", "total_withdrawals", "total_deal", "total_share", "total_order"}) {
                total.put(c, money(user, c).toPlainString());
            }
            List<Map<String, Object>> logs = store.where("account_logs", "user_id", req.get("user_id"));
            Collections.reverse(logs);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("total_info", total);
            result.put("change_record_list", new ArrayList<>(ApiServer.page(logs, req)));
            return ok(result);
        });
        s.on("getuserfeesanddefault", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null) {
                return fail(101, "用户不存在");
            }
            List<Map<String, Object>> accounts = store.where("user_accounts", "user_id", req.get("user_id"));
            Map<String, Object> account = new LinkedHashMap<>();
            for (Map<String, Object> a : accounts) {
                if (account.isEmpty() || "1".equals(str(a, "is_default"))) {
                    account = Store.pick(a, "user_account_id", "account_type", "account_no", "card_holder_name",
                            "true_name", "is_default");
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("balance", money(user, "balance").toPlainString());
            result.put("content", "提现金额须为100元的整数倍，1至3个工作日到账");
            result.put("account_info", account);
            return ok(result);
        });
        // 103 more than the balance, 104 a balance below the least withdrawal, 105 no such account, 106 a wrong amount.
        s.on("addwithdrawalsapply", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null) {
                return fail(101, "用户不存在");
            }
            Map<String, Object> account = store.find("user_accounts", "user_account_id", req.get("account_id"));
            if (account == null || !str(account, "user_id").equals(req.get("user_id"))) {
                return fail(105, "提现账户不存在");
            }
            BigDecimal amount = amount(req.get("withdrawals_amount"));
            if (amount.compareTo(new BigDecimal(100)) < 0 || amount.remainder(new BigDecimal(100)).signum() != 0) {
                return fail(106, "提现金额须为100的整数倍");
            }
            BigDecimal balance = money(user, "balance");
            if (balance.compareTo(new BigDecimal(100)) < 0) {
                return fail(104, "可提现金额不足");
            }
            if (amount.compareTo(balance) > 0) {
                return fail(103, "提现金额超出可提现余额");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", req.get("user_id"));
            row.put("withdrawals_amount", amount.toPlainString());
            row.put("account_id", req.get("account_id"));
            row.put("state", "0");
            row.put("add_time", now());
            store.insert("withdrawals", "withdrawals_id", row);
            user.put("total_withdrawals", money(user, "total_withdrawals").add(amount).toPlainString());
            log(store, user, "提现申请", "提现到" + str(account, "account_no"), amount.negate());
            return ok(null);
        });
        s.on("userpwdconfirm", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null) {
                return fail(101, "用户不存在");
            }
            if (str(user, "withdrawals_pwd").isEmpty()) {
                return fail(103, "请先设置支付密码");
            }
            return str(user, "withdrawals_pwd").equals(req.get("pay_pwd")) ? ok(null) : fail(104, "支付密码错误");
        });
        // user_id receives; the giver pays from the recharged money.
        s.on("givemoney", req -> {
            Map<String, Object> giver = store.find("users", "user_id", req.get("giver_user_id"));
            Map<String, Object> receiver = store.find("users", "user_id", req.get("user_id"));
            if (giver == null || receiver == null) {
                return fail(103, "会员不存在");
            }
            BigDecimal amount = amount(req.get("give_amount"));
            if (amount.signum() <= 0) {
                return fail(105, "请输入正确的金额");
            }
            if (money(giver, "recharge_amount").compareTo(amount) < 0) {
                return fail(104, "余额不足");
            }
            giver.put("recharge_amount", money(giver, "recharge_amount").subtract(amount).toPlainString());
            receiver.put("recharge_amount", money(receiver, "recharge_amount").add(amount).toPlainString());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", req.get("user_id"));
            row.put("giver_user_id", req.get("giver_user_id"));
            row.put("give_amount", amount.toPlainString());
            row.put("add_time", now());
            store.insert("gives", "give_id", row);
            return ok(null, "赠送成功");
        });
        // A member (role_type "1") sees what was given to them; others see what they gave.
        s.on("givelist", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null) {
                return fail(101, "用户不存在");
            }
            boolean received = "1".equals(req.get("role_type"));
            List<Map<String, Object>> gives = store.where("gives", received ? "user_id" : "giver_user_id", req.get("user_id"));
            Collections.reverse(gives);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> g : ApiServer.page(gives, req)) {
                Map<String, Object> other = store.find("users", "user_id", str(g, received ? "giver_user_id" : "user_id"));
                Map<String, Object> item = Store.pick(g, "add_time", "give_amount");
                item.put("nick_name", str(other, "nick_name"));
                item.put("head_img", str(other, "head_img"));
                list.add(item);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("recharge_amount", money(user, "recharge_amount").toPlainString());
            result.put("give_list", list);
            return ok(result);
        });
        // The current user's members (bound to them: store_id); trading_amount = what their paid orders came to.
        s.on("ordinaryuserlist", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : ApiServer.page(store.where("users", "store_id", req.get("user_id")), req)) {
                BigDecimal trading = BigDecimal.ZERO.setScale(2);
                for (Map<String, Object> o : store.where("orders", "user_id", str(u, "user_id"))) {
                    if (Arrays.asList("2", "3", "4").contains(str(o, "order_state"))) {
                        trading = trading.add(money(o, "total_price"));
                    }
                }
                Map<String, Object> item = Store.pick(u, "user_id", "nick_name", "head_img", "login_name");
                item.put("trading_amount", trading.toPlainString());
                list.add(item);
            }
            return ok(list);
        });
        s.on("getuserfee", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null) {
                return fail(101, "用户不存在");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("recharge_amount", money(user, "recharge_amount").toPlainString());
            result.put("balance", money(user, "balance").toPlainString());
            return ok(result);
        });
        s.on("newrechargerebate", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            Map<String, Object> rebate = store.find("recharge_rebates", "role_type", str(user, "role_type"));
            if (user == null || rebate == null) {
                return fail(101, "暂无充值信息");
            }
            return ok(Store.pick(rebate, "min_rechange", "rebate"));
        });
        s.on("addrecharge", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null) {
                return fail(101, "用户不存在");
            }
            BigDecimal amount = amount(req.get("recharge_amount"));
            if (amount.signum() <= 0) {
                return fail(103, "充值金额错误");
            }
            String sn = "R" + System.currentTimeMillis() + store.table("recharges").size();
            Map<String, Object> params = payParams(req.get("pay_type"), sn, "账户充值", amount);
            if (params == null) {
                return fail(104, "支付方式错误");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("recharge_sn", sn);
            row.put("user_id", req.get("user_id"));
            row.put("recharge_amount", amount.toPlainString());
            row.put("pay_type", req.get("pay_type"));
            row.put("state", "0");
            store.insert("recharges", "recharge_id", row);
            return ok(params);
        });
        // The user's latest unpaid VIP/partner application, paid again by Alipay or WeChat.
        s.on("continuepaypartner", req -> {
            List<Map<String, Object>> applications = store.where("team_applications",
                    r -> req.get("user_id").equals(str(r, "user_id")) && "0".equals(str(r, "state")));
            if (applications.isEmpty()) {
                return fail(103, "没有待支付的申请");
            }
            Map<String, Object> application = applications.get(applications.size() - 1);
            Map<String, Object> params = payParams(req.get("pay_type"), str(application, "application_sn"), "合伙人申请",
                    money(application, "price"));
            return params == null ? fail(106, "支付方式错误") : ok(params);
        });
        // pay_type "0" pays wholly from recharge_amount; "1"/"2" give Alipay/WeChat parameters for what is left
        // after the balance when is_use_banlance is "1". 103 no such unpaid order, 105 balance too small.
        s.on("hybridpaycashier", req -> {
            String[] payable = null;
            for (String[] p : PAYABLES) {
                if (p[0].equals(req.get("pay_mark"))) {
                    payable = p;
                }
            }
            Map<String, Object> order = payable == null ? null : store.find(payable[1], payable[2], req.get("order_sn"));
            if (order == null || !payable[5].equals(str(order, payable[4]))) {
                return fail(103, "订单异常");
            }
            Map<String, Object> user = store.find("users", "user_id", str(order, "user_id"));
            BigDecimal total = money(order, payable[3]);
            BigDecimal balance = money(user, "recharge_amount");
            if ("0".equals(req.get("pay_type"))) {
                if (user == null || balance.compareTo(total) < 0) {
                    return fail(105, "余额不足");
                }
                user.put("recharge_amount", balance.subtract(total).toPlainString());
                order.put(payable[4], payable[6]);
                return ok(null);
            }
            BigDecimal rest = "1".equals(req.get("is_use_banlance")) ? total.subtract(balance.min(total)) : total;
            Map<String, Object> params = payParams(req.get("pay_type"), req.get("order_sn"), "订单支付", rest);
            return params == null ? fail(106, "支付方式错误") : ok(params);
        });
    }
}
