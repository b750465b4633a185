/* API stand-in: account settings, profile, messages, customer service, sharing. */
package apistub;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static apistub.ApiServer.fail;
import static apistub.ApiServer.ok;
import static apistub.ApiServer.now;
import static apistub.Store.str;

/**
 * Registers request handlers on the given ApiServer for user-centre actions: the profile summary,
 * profile edits, login and withdrawal passwords, privacy switches, remote-control and
 * startup-image settings, withdrawal accounts, system messages, customer-service answers, invite
 * codes with QR images, and help pages. The seed-a3.json seed is added to the server's shared
 * Store before any handler is attached. Handlers change Store row maps in place, so an edit is
 * seen by later requests with no separate save step. Most handlers first look up the user by the
 * request's user_id and answer fail with a numeric code and a Chinese message when that user is
 * absent; otherwise they answer ok with a map built by row or Store.pick, where num makes missing
 * counts and switches read as "0". Uploaded pictures, generated QR PNGs and help-page HTML go
 * through ApiServer.keep, and the value it returns is stored or sent back as the reference to that
 * picture or page.
 */
final class UserCenterEndpoints {
    private UserCenterEndpoints() {
    }

    /** A column of the user's row, "0" when it has none (counts, switches, amounts). */
    private static String num(Map<String, Object> user, String column) {
        String v = str(user, column);
        return v.isEmpty() ? "0" : v;
    }

    private static Map<String, Object> row(Object... keyValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    /** A user's code: the store's own invite code, else one made from the user id. */
    private static String inviteCode(Map<String, Object> user) {
        String code = str(user, "invite_code");
        return code.isEmpty() ? String.format("LB%04d", Integer.parseInt(str(user, "user_id"))) : code;
    }

    /** The uploaded picture kept again under a name ending in _<width>x<height>.<ext>, or null if it is no picture. */
    private static String keepPicture(ApiServer s, String url, String name) {
        byte[] data = url.isEmpty() ? null : s.upload(url);
        try {
            BufferedImage image = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
            return image == null ? null : s.keep(name + "_" + image.getWidth() + "x" + image.getHeight() + ".png", data);
        } catch (IOException e) {
            return null;
        }
    }

    private static String qrPng(ApiServer s, String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return s.keep("qr.png", out.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(ApiServer s) {
        Store store = s.store;
        store.addSeed("seed-a3.json");

        // 用户中心 (MainUserCenterFragment)
        s.on("userinfoown", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null) {
                return fail(104, "用户不存在");
            }
            Map<String, Object> info = Store.pick(user, "nick_name", "head_img", "vip_state", "address_detail",
                    "house_number", "lat", "lng");
            for (String c : Arrays.asList("points", "unread_comment_count")) {
                info.put(c, num(user, c));
            }
            info.put("fans_count", String.valueOf(store.where("user_follows", "follow_user_id", str(user, "user_id")).size()));
            info.put("follow_count", String.valueOf(store.where("user_follows", "user_id", str(user, "user_id")).size()));
            info.put("balance", str(user, "balance").isEmpty() ? "0.00" : str(user, "balance"));
            info.put("recharge_amount", str(user, "recharge_amount").isEmpty() ? "0.00" : str(user, "recharge_amount"));
            info.put("info_count", String.valueOf(store.where("system_msgs", r -> str(r, "user_id").equals(str(user, "user_id"))
                    && !"2".equals(str(r, "state"))).size()));
            return ok(info);
        });

        // 个人资料
        s.on("userinfo", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null) {
                return fail(104, "用户不存在");
            }
            Map<String, Object> info = Store.pick(user, "user_id", "login_name", "nick_name", "head_img", "birthday");
            info.put("sex", num(user, "sex"));
            info.put("is_allow_control", num(user, "is_allow_control"));
            return ok(info);
        });
        // mark: 1 head image (file user_head_img), 2 nick name, 3 sex, 4 phone, 5 birthday, 6 allow remote control
        s.on("edituserinfo", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null) {
                return fail(102, "用户不存在");
            }
            String info = req.get("user_info_str").trim();
            switch (req.get("mark")) {
                case "1":
                    String head = req.files.get("user_head_img");
                    if (head == null) {
                        return fail(104, "请上传头像");
                    }
                    user.put("head_img", head);
                    return ok(row("head_image", head));
                case "2":
                    if (info.isEmpty()) {
                        return fail(106, "昵称不能为空");
                    }
                    user.put("nick_name", info);
                    return ok(null);
                case "3":
                case "6":
                    if (!info.equals("0") && !info.equals("1")) {
                        return fail(106, "参数错误");
                    }
                    user.put("3".equals(req.get("mark")) ? "sex" : "is_allow_control", info);
                    return ok(null);
                case "4":
                    if (!AccountEndpoints.isPhone(info)) {
                        return fail(106, "手机号格式错误");
                    }
                    Map<String, Object> other = store.find("users", "login_name", info);
                    if (other != null && other != user) {
                        return fail(105, "该手机号已被绑定");
                    }
                    user.put("login_name", info);
                    user.put("user_tel", info);
                    return ok(null);
                case "5":
                    if (!info.matches("\\d{4}-\\d{2}-\\d{2}")) {
                        return fail(106, "日期格式错误");
                    }
                    user.put("birthday", info);
                    return ok(null);
                default:
                    return fail(106, "参数错误");
            }
        });
        s.on("editoldpwd", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null) {
                return fail(104, "用户不存在");
            }
            if (!str(user, "login_pwd").equals(req.get("old_pwd"))) {
                return fail(103, "原密码错误");
            }
            user.put("login_pwd", req.get("new_pwd"));
            return ok(null);
        });
        // 设置支付（提现）密码：登录密码和发到登录手机上的验证码
        s.on("setwithdrawalspwd", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null) {
                return fail(102, "用户不存在");
            }
            if (!str(user, "login_pwd").equals(req.get("login_pwd"))) {
                return fail(103, "登录密码错误");
            }
            Map<String, Object> refused = AccountEndpoints.checkCode(store, str(user, "login_name"), "2", req.get("verify_code"), 104, 105);
            if (refused != null) {
                return refused;
            }
            user.put("withdrawals_pwd", req.get("withdrawals_pwd"));
            return ok(null);
        });

        // 账号设置：1 禁止关注 2 隐藏主页 3 禁止回复
        String[] switches = {"forbid_follow", "hide_home", "forbid_reply"};
        s.on("usersetinfo", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null) {
                return fail(104, "用户不存在");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            for (String c : switches) {
                info.put(c, num(user, c));
            }
            return ok(info);
        });
        s.on("updateusersetinfo", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            int mark = req.getInt("mark", 0);
            String value = req.get("forbid_type");
            if (user == null || mark < 1 || mark > 3 || !value.equals("0") && !value.equals("1")) {
                return fail(103, "参数错误");
            }
            user.put(switches[mark - 1], value);
            return ok(null);
        });
        // 设置页读取的远程控制状态（users.is_allow_control）；p_nick_name 是可以遥控的店铺（users.store_id）
        s.on("remotecontroldetail", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            String shop = user == null || str(user, "store_id").isEmpty() ? ""
                    : str(store.find("users", "user_id", str(user, "store_id")), "nick_name");
            return user == null ? fail(104, "用户不存在") : ok(row("is_allow_control", num(user, "is_allow_control"),
                    "p_nick_name", shop, "prompt", shop.isEmpty() ? "" : "开启后，" + shop + "可以远程登录您的账号，帮您制作和管理作品"));
        });

        // 开机画面：商户（role_type -1、-2、2）为自己的会员设置
        s.on("startupimgsetinfo", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null) {
                return fail(104, "用户不存在");
            }
            if (str(user, "android_img").isEmpty()) {
                return fail(101, "未设置开机画面");
            }
            return ok(Store.pick(user, "android_img", "ios_img"));
        });
        s.on("updatestartupimgsetinfo", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null || !Arrays.asList("-1", "-2", "2").contains(str(user, "role_type"))) {
                return fail(107, "当前不能设置开机画面");
            }
            String ios = req.files.getOrDefault("ios_img", "");
            String android = req.files.getOrDefault("android_img", "");
            if (ios.isEmpty() && android.isEmpty()) {
                return fail(103, "请上传图片");
            }
            if (ios.isEmpty() || android.isEmpty()) {
                return ios.isEmpty() ? fail(104, "请上传苹果开机画面") : fail(105, "请上传安卓开机画面");
            }
            String iosImg = keepPicture(s, ios, "ios");
            String androidImg = keepPicture(s, android, "android");
            if (iosImg == null || androidImg == null) {
                return fail(106, "图片上传失败");
            }
            user.put("ios_img", iosImg);
            user.put("android_img", androidImg);
            return ok(null);
        });

        // 提现账号（表 user_accounts）
        s.on("myaccountlist", req -> ok(ApiServer.page(new ArrayList<>(store.where("user_accounts", "user_id",
                req.get("user_id"))), req)));
        s.on("adduseraccount", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            String type = req.get("account_type");
            String no = req.get("account_no").trim();
            if (user == null || str(user, "login_name").isEmpty()) {
                return fail(104, "请先绑定手机号");
            }
            boolean valid = "1".equals(type) ? AccountEndpoints.isPhone(no) || no.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                    : "2".equals(type) && no.matches("[A-Za-z][-_A-Za-z0-9]{5,19}|1\\d{10}");
            if (!valid || req.get("true_name").trim().isEmpty()) {
                return fail(103, "账号格式不正确");
            }
            Map<String, Object> refused = AccountEndpoints.checkCode(store, str(user, "login_name"), "2", req.get("verify_code"), 105, 106);
            if (refused != null) {
                return refused;
            }
            String isDefault = "1".equals(req.get("is_default")) ? "1" : "0";
            if (isDefault.equals("1")) {
                for (Map<String, Object> r : store.where("user_accounts", "user_id", req.get("user_id"))) {
                    r.put("is_default", "0");
                }
            }
            store.insert("user_accounts", "user_account_id", row("user_id", req.get("user_id"), "account_type", type,
                    "account_no", no, "card_holder_name", req.get("true_name").trim(), "true_name", req.get("true_name").trim(),
                    "is_default", isDefault));
            return ok(null);
        });
        // 默认账号的开关：设为默认时同一用户的其他账号不再默认
        s.on("setdefaultaccount", req -> {
            Map<String, Object> account = store.find("user_accounts", "user_account_id", req.get("user_account_id"));
            if (account == null) {
                return fail(104, "账号不存在");
            }
            boolean makeDefault = !"1".equals(str(account, "is_default"));
            if (makeDefault) {
                for (Map<String, Object> r : store.where("user_accounts", "user_id", str(account, "user_id"))) {
                    r.put("is_default", "0");
                }
            }
            account.put("is_default", makeDefault ? "1" : "0");
            return ok(null);
        });
        s.on("deluseraccount", req -> store.delete("user_accounts", "user_account_id", req.get("user_account_id"))
                ? ok(null) : fail(104, "账号不存在"));

        // 系统消息（表 system_msgs，state 2 为已读），新的在前
        s.on("systemlist", req -> {
            List<Map<String, Object>> list = new ArrayList<>(store.where("system_msgs", "user_id", req.get("user_id")));
            list.sort((a, b) -> Integer.parseInt(str(b, "system_id")) - Integer.parseInt(str(a, "system_id")));
            return ok(ApiServer.page(list, req));
        });
        s.on("updatesystemstate", req -> {
            Map<String, Object> msg = store.find("system_msgs", "system_id", req.get("system_id"));
            if (msg == null || !str(msg, "user_id").equals(req.get("user_id"))) {
                return fail(104, "消息不存在");
            }
            msg.put("state", "2");
            return ok(null);
        });
        s.on("updatesystemallstate", req -> {
            for (Map<String, Object> msg : store.where("system_msgs", "user_id", req.get("user_id"))) {
                msg.put("state", "2");
            }
            return ok(null, "已全部标为已读");
        });
        s.on("delsinglesystemuser", req -> {
            Map<String, Object> msg = store.find("system_msgs", "system_id", req.get("info_id"));
            if (msg == null || !str(msg, "user_id").equals(req.get("user_id"))) {
                return fail(104, "消息不存在");
            }
            store.delete("system_msgs", "system_id", req.get("info_id"));
            return ok(null);
        });
        s.on("emptysystemuserinfo", req -> {
            store.delete("system_msgs", "user_id", req.get("user_id"));
            return ok(null);
        });

        // 客服：问题里有问答表（service_answers）的关键词时回答它，否则请用户留言或加客服微信
        s.on("customerservice", req -> {
            String question = req.get("key_word");
            Map<String, Object> service = store.find("service_answers", "key_word", "");
            for (Map<String, Object> r : store.table("service_answers")) {
                if (!str(r, "key_word").isEmpty() && question.contains(str(r, "key_word"))) {
                    return ok(row("answers_content", str(r, "answers_content"), "is_matching", "1",
                            "customer_img", str(service, "customer_img"), "wechat", str(service, "wechat")));
                }
            }
            return ok(row("answers_content", str(service, "answers_content"), "is_matching", "0",
                    "customer_img", str(service, "customer_img"), "wechat", str(service, "wechat")));
        });
        s.on("leaveword", req -> {
            if (req.get("key_word").trim().isEmpty() || store.find("users", "user_id", req.get("user_id")) == null) {
                return fail(102, "留言内容不能为空");
            }
            String img = req.files.getOrDefault("answer_img", "");
            if (!img.isEmpty() && s.upload(img).length == 0) {
                return fail(103, "图片上传失败");
            }
            store.insert("leave_words", "word_id", row("user_id", req.get("user_id"), "key_word", req.get("key_word").trim(),
                    "answer_img", img, "add_time", now()));
            return ok(null);
        });

        // 我的二维码：邀请注册的地址带上用户的邀请码，二维码图由 zxing 生成
        s.on("usercodeinfo", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null) {
                return fail(104, "用户不存在");
            }
            String code = inviteCode(user);
            return ok(row("invite_code", code, "background_img", "{base}/img/qr_bg.png",
                    "qr_code", qrPng(s, s.baseUrl() + "/register?invite_code=" + code)));
        });
        s.on("recommendregisteraddress", req -> {
            Map<String, Object> user = store.find("users", "user_id", req.get("user_id"));
            if (user == null) {
                return fail(104, "用户不存在");
            }
            return ok(row("share_address", "{base}/register?invite_code=" + inviteCode(user),
                    "recommend_register_url", "{base}/img/share_bg.png"));
        });
        s.on("shareaddress", req -> ok(row("share_address", "{base}/share")));
        // 帮助页（表 helpers）：页面放在服务器上，回答它的地址
        s.on("userhelpdetail", req -> {
            Map<String, Object> helper = store.find("helpers", "helper_id", req.get("helper_id"));
            if (helper == null) {
                return fail(101, "页面不存在");
            }
            String html = "<html><head><meta charset=\"utf-8\"><title>" + str(helper, "title") + "</title></head><body>"
                    + str(helper, "content") + "</body></html>";
            return ok(row("detail_url", s.keep("helper_" + str(helper, "helper_id") + ".html",
                    html.getBytes(StandardCharsets.UTF_8))));
        });
    }
}
