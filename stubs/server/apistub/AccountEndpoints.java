/*
 * API stand-in: accounts — version check, verify codes, register, login, forgotten password.
 * Passwords arrive as the app sends them (md5 of md5) and are stored and compared as such.
 */
package apistub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import static apistub.ApiServer.fail;
import static apistub.ApiServer.ok;
import static apistub.Store.str;

final class AccountEndpoints {
    /** A verify code stays good this long. */
    static final long CODE_LIFE_MS = 10 * 60 * 1000;
    private static final Random RANDOM = new Random();

    private AccountEndpoints() {
    }

    static boolean isPhone(String tel) {
        return tel.matches("1\\d{10}");
    }

    /** The reply fields of a logged-in user (LoginModel); a_user_id "0": no other user controls the account. */
    static Map<String, Object> loginInfo(Map<String, Object> user) {
        Map<String, Object> info = Store.pick(user, "user_id", "head_img", "is_bind", "nick_name", "role_type");
        info.put("a_user_id", "0");
        return info;
    }

    /**
     * Null when the code is the one sent to the phone for that request type, else the failure reply with the
     * endpoint's code for a wrong code (none sent, or another) or for one too old.
     */
    static Map<String, Object> checkCode(Store store, String tel, String type, String code, int wrong, int expired) {
        Map<String, Object> row = null;
        for (Map<String, Object> r : store.where("verify_codes", "user_tel", tel)) {
            if (type.equals(str(r, "request_type"))) {
                row = r;
            }
        }
        if (row == null || !str(row, "verify_code").equals(code)) {
            return fail(wrong, "验证码错误");
        }
        return System.currentTimeMillis() - Long.parseLong(str(row, "time")) > CODE_LIFE_MS ? fail(expired, "验证码已过期") : null;
    }

    /** A new user of the phone and password in that role, bound to no store (not stored yet). */
    static Map<String, Object> newUser(String tel, String pwd, String role) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("login_name", tel);
        user.put("user_tel", tel);
        user.put("login_pwd", pwd);
        user.put("nick_name", tel.substring(0, 3) + "****" + tel.substring(7));
        user.put("head_img", "{base}/img/head.png");
        user.put("role_type", role);
        user.put("is_bind", "0");
        return user;
    }

    static void register(ApiServer s) {
        Store store = s.store;
        s.on("checksoftversion", req -> {
            Map<String, Object> v = store.find("versions", "category", req.get("category"));
            return v == null ? fail(101, "无版本信息") : ok(Store.pick(v, "itunes_url", "update_content",
                    "update_time", "version_name", "version_num"));
        });
        // request_type 0 register (the phone must be new), 1 find password (it must be registered),
        // 2 other changes of a logged-in user.
        s.on("getverifycode", req -> {
            String tel = req.get("user_tel");
            String type = req.get("request_type");
            if (!isPhone(tel)) {
                return fail(103, "手机号格式错误");
            }
            boolean registered = store.find("users", "login_name", tel) != null;
            if ("0".equals(type) && registered || "1".equals(type) && !registered) {
                return fail(104, registered ? "手机号已注册" : "手机号未注册");
            }
            store.table("verify_codes").removeIf(r -> tel.equals(str(r, "user_tel")) && type.equals(str(r, "request_type")));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_tel", tel);
            row.put("request_type", type);
            row.put("verify_code", String.format("%06d", RANDOM.nextInt(1000000)));
            row.put("time", String.valueOf(System.currentTimeMillis()));
            store.table("verify_codes").add(row);
            return ok(null);
        });
        s.on("regist", req -> {
            String tel = req.get("login_name");
            if (!isPhone(tel)) {
                return fail(103, "手机号格式错误");
            }
            if (store.find("users", "login_name", tel) != null) {
                return fail(106, "手机号已注册");
            }
            Map<String, Object> refused = checkCode(store, tel, "0", req.get("verify_code"), 104, 105);
            if (refused != null) {
                return refused;
            }
            Map<String, Object> user = newUser(tel, req.get("login_pwd"), "0");
            user.put("device_token", req.get("device_token"));
            store.insert("users", "user_id", user);
            return ok(loginInfo(user));
        });
        s.on("login", req -> {
            Map<String, Object> user = store.find("users", "login_name", req.get("login_name"));
            if (user == null) {
                return fail(104, "用户不存在");
            }
            if (!str(user, "login_pwd").equals(req.get("login_pwd"))) {
                return fail(105, "密码错误");
            }
            user.put("device_token", req.get("device_token"));
            return ok(loginInfo(user));
        });
        s.on("findpwd", req -> {
            String tel = req.get("user_tel");
            if (!isPhone(tel)) {
                return fail(103, "手机号格式错误");
            }
            Map<String, Object> user = store.find("users", "login_name", tel);
            if (user == null) {
                return fail(104, "手机号未注册");
            }
            Map<String, Object> refused = checkCode(store, tel, "1", req.get("verify_code"), 105, 106);
            if (refused != null) {
                return refused;
            }
            user.put("login_pwd", req.get("new_login_pwd"));
            return ok(loginInfo(user));
        });
        s.on("updatedevicestate", req -> {
            // user_id "0": the device signs out, no user keeps its token
            if ("0".equals(req.get("user_id"))) {
                for (Map<String, Object> u : store.where("users", "device_token", req.get("device_token"))) {
                    u.put("device_token", "");
                }
                return ok(null);
            }
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null) {
                return fail(104, "用户不存在");
            }
            user.put("device_token", req.get("device_token"));
            return ok(null);
        });
    }
}
