/*
 * Wraps each server action behind the app's user, order, account, store and message screens as a
 * static method. Each method fills a string-to-string map of form fields, posts it to one named
 * endpoint and returns the raw response string without parsing it. Most methods go through the
 * private getResult helper. A few call HHWebDataUtils directly, and some hand off to
 * BaseDataManager. Password fields are always passed through encodeMD5_32 twice before sending,
 * except in userLogin when the caller turns hashing off, and the class keeps no state between
 * calls.
 */
package com.albetia.lovebook.data;

import android.text.TextUtils;
import android.util.Log;

import com.albetia.hhbaseutils.HHEncryptUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHWebDataUtils;
import com.albetia.lovebook.ui.model.WjhWorkInfoModel;

import java.util.HashMap;
import java.util.Map;

public class UserDataManager {
    /**
     * Log tag read only by getResult, so filtering the log on this exact text shows the responses
     * that helper receives and none from the methods that post directly.
     */
    private static final String TAG = "BaseDataManager";

    /**
     * Posts directly instead of through getResult, so this response is not logged under TAG; the
     * two ids are forwarded as given.
     */
    public static String updateSystemState(String system_id, String user_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("system_id", system_id);
        map.put("user_id", user_id);
        String result = HHWebDataUtils.sendPostRequest_B("http://api.service.example/updatesystemstate", map);
        return result;
    }

    /**
     * device_type is fixed to "0" here, in userLogin and in userRegister, so callers cannot report
     * any other device type through this class.
     */
    public static String updateToken(String device_token, String user_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("device_token", device_token);
        map.put("device_type", "0");
        String result = HHWebDataUtils.sendPostRequest_B("http://api.service.example/updatedevicestate", map);
        return result;
    }

    /**
     * Sends only the user id and hands back the fee endpoint's answer unchanged; any parsing or
     * error handling is up to the caller.
     */
    public static String getuserfee(String user_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        String result = HHWebDataUtils.sendPostRequest_B("http://api.service.example/getuserfee", map);
        return result;
    }


    /**
     * Goes through BaseDataManager.getResult rather than this class's private helper of the same
     * name, so whatever that class does with the request applies here. The key is_use_banlance is
     * sent exactly as spelled, so renaming it changes the request the server sees.
     */
    public static String hybridpaycashier( String is_use_banlance, String pay_mark, String pay_type, String order_sn) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("is_use_banlance", is_use_banlance);
        map.put("pay_mark", pay_mark);
        map.put("pay_type", pay_type);
        map.put("order_sn", order_sn);
        return BaseDataManager.getResult("hybridpaycashier", map);
    }
    /**
     * Amount, pay type and user id are forwarded as text with no check here, so a malformed amount
     * reaches the server as typed.
     */
    public static String addrecharge( String recharge_amount, String pay_type,String user_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("recharge_amount", recharge_amount);
        map.put("pay_type", pay_type);
        map.put("user_id", user_id);
        String result = HHWebDataUtils.sendPostRequest_B("http://api.service.example/addrecharge", map);
        return result;
    }

    /**
     * Only the fixed category "0" is sent. The response is logged with android.util.Log under the
     * "cyb" tag, not under TAG.
     */
    public static String versionUpdate() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("category", "0");
        String result = HHWebDataUtils.sendPostRequest_B("http://api.service.example/checksoftversion", map);
        // Logs the whole response at info level before returning it.
        Log.i("cyb" , "versionUpdate result===" + result);
        return result;
    }

    /**
     * Asks the server to confirm an order for one user and one module; both ids pass through
     * getResult unchanged.
     */
    public static String getSureOrder(String user_id, String module_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("module_id", module_id);
        return getResult("orderconfirm", map);
    }

    public static String getShopCarSetUp(String module_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("module_id", module_id);
        String result = HHWebDataUtils.sendPostRequest_B("http://api.service.example/moduleparameter", map);
        return result;
    }

    /**
     * shop_cart_paras goes out as one preformatted string; this method neither builds nor checks
     * its format.
     */
    public static String getShopCarPrice(String shop_cart_paras) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("shop_cart_paras", shop_cart_paras);
        String result = HHWebDataUtils.sendPostRequest_B("http://api.service.example/shopcartpricelist", map);
        return result;
    }

    public static String getuserfeesanddefault(String user_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        String result = HHWebDataUtils.sendPostRequest_B("http://api.service.example/getuserfeesanddefault", map);
        return result;
    }

    /**
     * request_type is passed through unchanged, so the caller decides which verification flow the
     * code is requested for.
     */
    public static String getVerifyCodeNew(String user_tel, String request_type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_tel", user_tel);
        map.put("request_type", request_type);
        return getResult("getverifycode", map);
    }

    /**
     * With isEnstry true the raw password becomes encodeMD5_32(encodeMD5_32(login_pwd)), the same
     * form userRegister and the password-change methods send. With false the string is sent as
     * given, so a caller that already holds the double-hashed value must pass false, or the server
     * receives a hash of that hash.
     */
    public static String userLogin(String login_name, String login_pwd, String device_token, boolean isEnstry) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("login_name", login_name);
        if (isEnstry)
            map.put("login_pwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(login_pwd)));
        else map.put("login_pwd", login_pwd);
        map.put("device_token", device_token);
        map.put("device_type", "0");
        return getResult("login", map);
    }

    /**
     * Registration always double-hashes, so the value sent matches what userLogin sends with
     * isEnstry true for the same password.
     */
    public static String userRegister(String login_name, String login_pwd, String device_token, String verify_code) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("login_name", login_name);
        map.put("login_pwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(login_pwd)));
        map.put("device_token", device_token);
        map.put("device_type", "0");
        map.put("verify_code", verify_code);
        return getResult("regist", map);
    }

    /**
     * Only the new password is hashed; the phone number and verification code are sent as typed.
     */
    public static String forgetPSw(String user_tel, String new_login_pwd, String verify_code) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_tel", user_tel);
        map.put("new_login_pwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(new_login_pwd)));
        map.put("verify_code", verify_code);
        return getResult("findpwd", map);

    }

    /**
     * The withdrawal password and the login password are each double-hashed independently, so both
     * arguments must be the plain text the user entered.
     */
    public static String setPayPsw(String user_id, String verify_code, String withdrawals_pwd, String login_pwd) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("verify_code", verify_code);
        map.put("withdrawals_pwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(withdrawals_pwd)));
        map.put("login_pwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(login_pwd)));
        return getResult("setwithdrawalspwd", map);
    }

    /**
     * Both old and new passwords are double-hashed here, so old_pwd must be plain text; passing an
     * already-hashed value would hash it twice more.
     */
    public static String updatePsw(String user_id, String new_pwd, String old_pwd) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("new_pwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(new_pwd)));
        map.put("old_pwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(old_pwd)));
        return getResult("editoldPwd", map);
    }

    /**
     * Hands off to BaseDataManager.getResult instead of the private helper, so the response is not
     * logged under this class's TAG.
     */
    public static String getNoReadNum(String userId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", userId);
        return BaseDataManager.getResult("systemuserinfo", map);
    }

    public static String getMyQr(String user_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        return getResult("usercodeinfo", map);
    }

    public static String getUserinfo(String user_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        return getResult("userinfo", map);
    }

    /**
     * mark decides how user_info_str is sent. With mark "1" it is posted as the file entry
     * user_head_img through sendPostRequest_B_D. Any other mark sends it as the plain
     * user_info_str field through sendPostRequest_B. Both branches use the same edit endpoint.
     */
    public static String updateUserinfo(String user_id, String mark, String user_info_str) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("mark", mark);
        String result = null;
        // equals is called on the mark argument itself, so a null mark throws NullPointerException
        // before any request is made.
        if (mark.equals("1")) {
            // user_info_str is still sent, but as an empty string, so the field is present in both
            // branches while the real value travels in the file map.
            map.put("user_info_str", "");
            Map<String, String> filemap = new HashMap<String, String>();
            filemap.put("user_head_img", user_info_str);
            result = HHWebDataUtils.sendPostRequest_B_D("http://api.service.example/edituserinfo", map, filemap);
        } else {
            map.put("user_info_str", user_info_str);
            result = HHWebDataUtils.sendPostRequest_B("http://api.service.example/edituserinfo", map);
        }
        return result;
    }

    /**
     * Paged list: page 3 becomes the text "3" through page + "", and page_size is always "30", so
     * the caller can only choose which page to fetch; order_state is passed through as given.
     */
    public static String getMyOrderList(String user_id, int page, String order_state) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("page", page + "");
        map.put("page_size", "30");
        map.put("order_state", order_state);
        return getResult("orderlist", map);

    }

    /**
     * Order id and new state are sent as given; no check here that the state change is allowed.
     */
    public static String updateOrderState(String order_id, String order_state) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", order_id);
        map.put("order_state", order_state);
        return getResult("updateorderstate", map);

    }

    public static String getOrderDetail(String order_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", order_id);
        return getResult("orderinfo", map);
    }

    /**
     * Same paging scheme as getMyOrderList: the caller's page number as text and a fixed size of
     * 30.
     */
    public static String getMyIncome(String user_id, int page) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("page", page + "");
        map.put("page_size", "30");
        return getResult("accountchangefees", map);
    }

    public static String getMyVipList(String user_id, int page) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("page", page + "");
        map.put("page_size", "30");
        return getResult("ordinaryuserlist", map);
    }

    public static String getMyVipOrderList(String user_id, int page) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("page", page + "");
        map.put("page_size", "30");
        return getResult("userorderlist", map);
    }

    /**
     * The pay password is double-hashed, the same form setPayPsw sends as withdrawals_pwd, so a
     * password set there arrives here in matching form.
     */
    public static String confirmPayPsw(String user_id, String pay_pwd) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("pay_pwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(pay_pwd)));
        return getResult("userpwdconfirm", map);
    }

    /**
     * The amount is forwarded as text with no range or format check; account_id chooses the payout
     * account.
     */
    public static String withdrawals(String user_id, String withdrawals_amount, String account_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("withdrawals_amount", withdrawals_amount);
        map.put("account_id", account_id);
        return getResult("addwithdrawalsapply", map);
    }

    public static String getMyAccountList(String user_id, int page) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("page", page + "");
        map.put("page_size", "30");
        return getResult("myaccountlist", map);
    }

    /**
     * Only the account record id is sent; no user id goes with it.
     */
    public static String setDefaultAccount(String user_account_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_account_id", user_account_id);
        return getResult("setdefaultaccount", map);
    }

    public static String delAccount(String user_account_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_account_id", user_account_id);
        return getResult("deluseraccount", map);
    }

    /**
     * All six fields are forwarded as text, including is_default, whose accepted values the caller
     * must supply in the form the server expects.
     */
    public static String addAccount(String user_id, String account_no, String account_type, String true_name, String verify_code, String is_default) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("account_no", account_no);
        map.put("account_type", account_type);
        map.put("true_name", true_name);
        map.put("verify_code", verify_code);
        map.put("is_default", is_default);
        return getResult("adduseraccount", map);
    }

    public static String getChongzhiList(String user_id, int page, String role_type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("role_type", role_type);
        map.put("page", page + "");
        map.put("page_size", "30");
        return getResult("givelist", map);
    }

    public static String rechargeRebate(String userId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", userId);
        return getResult("newrechargerebate", map);
    }

    /**
     * Parameter order is lng, page, lat, with the page number between the two coordinates, so
     * swapping arguments at a call site silently exchanges longitude and latitude.
     */
    public static String getNearbyStore(String lng, int page, String lat) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("lng", lng);
        map.put("lat", lat);
        map.put("page", page + "");
        map.put("page_size", "30");
        return getResult("agentlist", map);
    }

    /**
     * The recommend code is sent unchanged; this method does not check its format.
     */
    public static String bindStore(String user_id, String recommend_code) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("recommend_code", recommend_code);
        return getResult("bindstore", map);
    }


    public static String getStoreInfo(String userId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", userId);
        return getResult("storedetail", map);
    }

    public static String getCustomerService(String key_word, String user_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("key_word", key_word);
        map.put("user_id", user_id);
        return getResult("customerservice", map);
    }

    public static String getSystemMsgList(String user_id, int page) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("page", page + "");
        map.put("page_size", "30");
        return getResult("systemlist", map);
    }

    /**
     * Deletes one message by info_id for the given user; emptySystemMsg below clears them all.
     */
    public static String deteleSystemMsg(String info_id, String user_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("info_id", info_id);
        map.put("user_id", user_id);
        return getResult("delsinglesystemuser", map);
    }

    public static String emptySystemMsg(String user_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        return getResult("emptysystemuserinfo", map);
    }

    public static String getSystemMsgDetails(String system_id, String user_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("system_id", system_id);
        map.put("user_id", user_id);
        return getResult("systeminfo", map);
    }

    /**
     * Posts an empty map, so the request carries no fields at all.
     */
    public static String getShareAddress() {
        Map<String, String> map = new HashMap<String, String>();
        return getResult("shareaddress", map);
    }

    public static String getHelperUrl(String helper_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("helper_id", helper_id);
        return getResult("userhelpdetail", map);
    }

    public static String getStartimage(String user_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        return getResult("startupimgsetinfo", map);
    }

    /**
     * Both image arguments go into the file map under ios_img and android_img, with user_id as the
     * only plain field. The call bypasses getResult, so the response is not logged.
     */
    public static String setStartimage(String user_id, String iosImg, String androidImg) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        Map<String, String> fileMap = new HashMap<String, String>();
        fileMap.put("ios_img", iosImg);
        fileMap.put("android_img", androidImg);
        return HHWebDataUtils.sendPostRequest_B_D("http://api.service.example/updatestartupimgsetinfo", map, fileMap);
    }

    public static String getMyDaiLiList(String user_id, int page) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("page", page + "");
        map.put("page_size", "30");
        return getResult("userlist", map);
    }

    public static String getMyStoreOrderList(String user_id, String order_state, int page) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("order_state", order_state);
        map.put("page", page + "");
        map.put("page_size", "30");
        return getResult("secondstoreorderlist", map);
    }

    /**
     * Sends the receiving user, the giving user and the amount as text; no check here that the
     * amount is positive.
     */
    public static String giveMoney(String user_id, String giver_user_id, String give_amount) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("giver_user_id", giver_user_id);
        map.put("give_amount", give_amount);
        return getResult("givemoney", map);
    }

    /**
     * Flattens the order form and the work model into a single field map. model is read through
     * its getters without a null check, so a null model throws NullPointerException before the
     * request. The map goes through BaseDataManager.getResultWithVersion instead of getResult.
     */
    public static String addOrder(String contacts, String address_id, String tel, String address_detail, String user_id, String is_use_integral, String memo, WjhWorkInfoModel model, String works_detail_str) {


        Map<String, String> map = new HashMap<String, String>();
        map.put("contacts", contacts);
        map.put("address_id", address_id);
        map.put("tel", tel);
        map.put("address_detail", address_detail);
        map.put("user_id", user_id);
        map.put("is_use_integral", is_use_integral);
        map.put("memo", memo);
        map.put("buy_num", model.getBuy_num());
        map.put("module_id", model.getModule_id());
        map.put("work_name", model.getWork_name());
        map.put("size_id", model.getSize_id());
        map.put("module_cover_id", model.getCover_id());
        map.put("bind_id", model.getBind_id());
        map.put("color_id", model.getColor_id());
        map.put("paper_id", model.getPaper_id());
        // Here page carries the work's page count from getPage_num, not a list page number as in
        // the paged queries.
        map.put("page", model.getPage_num());
        map.put("is_optimization", model.getIs_optimize());
        map.put("works_detail_str", works_detail_str);
        // The third argument is passed as null; whatever it controls inside getResultWithVersion
        // is left unset for orders.
        String result = BaseDataManager.getResultWithVersion("addorder", map, null);
        return result;
    }

    /**
     * Creates a store login under the current user_id; the new store's password is double-hashed
     * like every other password field.
     */
    public static String addStore(String login_name, String login_pwd, String verify_code, String user_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("login_name", login_name);
        map.put("login_pwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(login_pwd)));
        map.put("verify_code", verify_code);
        map.put("user_id", user_id);
        return getResult("adduserinfo", map);
    }

    /**
     * Posts a message with an optional image. TextUtils.isEmpty is true for both null and "", so
     * in either case a plain post without a file map is sent. Otherwise answer_img goes into the
     * file map. Both branches use the same endpoint and return its raw response.
     */
    public static String liuyan(String key_word, String user_id, String answer_img) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("key_word", key_word);
        map.put("user_id", user_id);
        String result = null;
        if (TextUtils.isEmpty(answer_img)) {
            result = HHWebDataUtils.sendPostRequest_B("http://api.service.example/leaveword", map);
        } else {
            Map<String, String> fileMap = new HashMap<String, String>();
            fileMap.put("answer_img", answer_img);
            result = HHWebDataUtils.sendPostRequest_B_D("http://api.service.example/leaveword", map, fileMap);
        }
        return result;
    }

    /**
     * The map is a HashMap, so insertion order has no effect on the request; only the key names
     * tie each value to its field.
     */
    public static String updateAddress(String lng, String lat, String address_detail, String house_number, String user_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("lat", lat);
        map.put("lng", lng);
        map.put("address_detail", address_detail);
        map.put("house_number", house_number);
        map.put("user_id", user_id);
        return getResult("useraddress", map);
    }

    /**
     * Builds the endpoint address by appending methodName to a fixed base address, posts the map
     * through sendPostRequest_B and logs the response under TAG before returning it. For example,
     * "login" posts to the base address followed by login. Every response that passes through here
     * is written to the log, including those of the login and password calls.
     */
    private static String getResult(String methodName, Map<String, String> map) {
        String result = HHWebDataUtils.sendPostRequest_B("http://api.service.example/" + methodName, map);
        HHLog.i(TAG, "result==" + result);
        return result;
    }
}
