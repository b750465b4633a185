/*
 * Issues user, account, password, order and support requests to one host by three routes. The
 * private sendRequest helper builds the URL from an action name, posts through HttpUtils.post and
 * logs the reply. Other methods call HttpUtils.post or postWithFiles with a full literal URL and
 * log nothing, except checkSoftVersion. getHybridPayCashier and getSystemUserInfo go through
 * BaseDataManager.postLogged instead. Every method is static and builds a fresh map, so there is
 * no shared state and no required call order. Password fields pass through EncryptUtils.encrypt
 * twice before sending, except in login when the caller turns that off.
 */
package com.albetia.lovebook.api;

import android.text.TextUtils;
import android.util.Log;

import com.albetia.hhbaseutils.EncryptUtils;
import com.albetia.hhbaseutils.HttpUtils;
import com.albetia.hhbaseutils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class UserApi {

    /**
     * Sends only a fixed category of "0". It is the only direct HttpUtils call here that logs its
     * result, using android.util.Log with the tag "dev".
     */
    public static String checkSoftVersion(){
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("category", "0");
        String resultStr = HttpUtils.post("https://api.app.example/checksoftversion", paramMap);
        Log.i("dev", "versionUpdate result===" + resultStr);
        return resultStr;
    }

    /**
     * Posts directly rather than through sendRequest, so the reply is not logged.
     */
    public static String getUserFee(String userId) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("user_id", userId);
        return HttpUtils.post("https://api.app.example/getuserfee", paramMap);
    }

    public static String getAccountChangeFees(String userId, int page) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("page", page + "");
        paramMap.put("page_size", "30");
        return sendRequest("accountchangefees", paramMap);
    }



    /**
     * The signature puts page before orderState, while getSecondStoreOrderList takes orderState
     * before page; the argument order must match each method.
     */
    public static String getOrderList(String userId, int page, String orderState) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("page", page + "");
        paramMap.put("page_size", "30");
        paramMap.put("order_state", orderState);
        return sendRequest("orderlist", paramMap);
    }

    public static String updateSystemState(String systemId, String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("system_id", systemId);
        paramMap.put("user_id", userId);
        return HttpUtils.post("https://api.app.example/updatesystemstate", paramMap);
    }

    public static String getSecondStoreOrderList(String userId, String orderState, int page) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("order_state", orderState);
        paramMap.put("page", page + "");
        paramMap.put("page_size", "30");
        return sendRequest("secondstoreorderlist", paramMap);
    }

    /**
     * rechargeAmount and payType go out as the caller's strings, with no parsing, and the call is
     * not logged.
     */
    public static String addRecharge(String rechargeAmount, String payType, String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("recharge_amount", rechargeAmount);
        paramMap.put("pay_type", payType);
        paramMap.put("user_id", userId);
        return HttpUtils.post("https://api.app.example/addrecharge", paramMap);
    }

    /**
     * The only payment-cashier call here; it goes through BaseDataManager.postLogged, not
     * sendRequest, so logging and any extra parameters depend on that class.
     */
    public static String getHybridPayCashier(String isUseBalance, String payMark, String payType, String orderSn) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("is_use_banlance", isUseBalance);
        paramMap.put("pay_mark", payMark);
        paramMap.put("pay_type", payType);
        paramMap.put("order_sn", orderSn);
        return BaseDataManager.postLogged("hybridpaycashier", paramMap);
    }

    /**
     * The signature takes lng before lat, so callers must pass longitude first even though the map
     * is filled latitude first.
     */
    public static String addUserAddress(String lng, String lat, String addressDetail, String houseNumber, String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("lat", lat);
        paramMap.put("lng", lng);
        paramMap.put("address_detail", addressDetail);
        paramMap.put("house_number", houseNumber);
        paramMap.put("user_id", userId);
        return sendRequest("useraddress", paramMap);
    }

    /**
     * isDefault and accountType are forwarded as plain strings; only the password-style fields
     * elsewhere in this class are encrypted.
     */
    public static String  addUserAccount(String userId, String accountNo, String accountType, String trueName, String verifyCode, String isDefault) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("account_no", accountNo);
        paramMap.put("account_type", accountType);
        paramMap.put("true_name", trueName);
        paramMap.put("verify_code", verifyCode);
        paramMap.put("is_default", isDefault);
        return sendRequest("adduseraccount", paramMap);
    }

    /**
     * With needEncrypt true the password is encrypted twice, as in register. With false, loginPwd
     * is sent exactly as the caller gives it, so the caller is responsible for its form.
     */
    public static String login(String loginName, String loginPwd, String deviceToken, boolean needEncrypt) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("login_name", loginName);
        paramMap.put("login_pwd", needEncrypt?EncryptUtils.encrypt(EncryptUtils.encrypt(loginPwd)):loginPwd);
        paramMap.put("device_token", deviceToken);
        // device_type is fixed at "0", the same value register and updateDeviceState send.
        paramMap.put("device_type", "0");
        return sendRequest("login", paramMap);
    }

    /**
     * 发送请求并打印返回值日志
     *
     * @param actionName 接口名称
     * @param paramMap   参数
     * @return 返回值
     */
    private static String sendRequest(String actionName, Map<String, String> paramMap) {
        // actionName is appended with no encoding, so it must be a bare path segment such as
        // "userinfo". Its letter case is kept, as in "editoldPwd".
        String url = "https://api.app.example/" + actionName;
        String dataStr = HttpUtils.post(url, paramMap);
        // Logs under the tag BaseDataManager with the action name and the full reply, then returns
        // the reply unchanged.
        LogUtil.i("BaseDataManager", actionName + "==" + dataStr);
        return dataStr;
    }

    /**
     * Sends an empty parameter map; only the action name shapes the request.
     */
    public static String getShareAddress() {
        Map<String, String> paramMap = new HashMap<String, String>();
        return sendRequest("shareaddress", paramMap);
    }

    /**
     * A direct post with no logging, unlike the sendRequest calls around it.
     */
    public static String getModuleParameter(String moduleId) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("module_id", moduleId);
        return HttpUtils.post("https://api.app.example/moduleparameter", paramMap);
    }

    public static String getOrdinaryUserList(String userId, int page) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("page", page + "");
        paramMap.put("page_size", "30");
        return sendRequest("ordinaryuserlist", paramMap);
    }

    /**
     * roleType is forwarded as text and, together with user_id, chooses the list; paging uses 30
     * items per page.
     */
    public static String getGiveList(String userId, int page, String roleType) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("role_type", roleType);
        paramMap.put("page", page + "");
        paramMap.put("page_size", "30");
        return sendRequest("givelist", paramMap);
    }

    /**
     * Posts directly and is not logged. device_type "0" matches what login and register send.
     */
    public static String updateDeviceState(String deviceToken, String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("device_token", deviceToken);
        paramMap.put("device_type", "0");
        return HttpUtils.post("https://api.app.example/updatedevicestate", paramMap);
    }

    /**
     * Identifies the account by phone number, not user id. Only the new password is encrypted
     * twice; verifyCode goes as plain text.
     */
    public static String findPassword(String userTel, String newLoginPwd, String verifyCode) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_tel", userTel);
        paramMap.put("new_login_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(newLoginPwd)));
        paramMap.put("verify_code", verifyCode);
        return sendRequest("findpwd", paramMap);
    }

    /**
     * The action name is "regist", not the method name. The password is always encrypted twice
     * here; there is no flag as in login.
     */
    public static String register(String loginName, String loginPwd, String deviceToken, String verifyCode) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("login_name", loginName);
        paramMap.put("login_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(loginPwd)));
        paramMap.put("device_token", deviceToken);
        paramMap.put("device_type", "0");
        paramMap.put("verify_code", verifyCode);
        return sendRequest("regist", paramMap);
    }

    /**
     * shopCartParas is one string that is sent as it is; this method does not build or check it.
     */
    public static String getShopCartPriceList(String shopCartParas) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("shop_cart_paras", shopCartParas);
        return HttpUtils.post("https://api.app.example/shopcartpricelist", paramMap);
    }

    public static String getUserOrderList(String userId, int page) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("page", page + "");
        paramMap.put("page_size", "30");
        return sendRequest("userorderlist", paramMap);
    }

    /**
     * The signature order is lng, page, lat, so the page number sits between the two coordinates;
     * mixing them up sends a coordinate as the page.
     */
    public static String getAgentList(String lng, int page, String lat) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("lng", lng);
        paramMap.put("lat", lat);
        paramMap.put("page", page + "");
        paramMap.put("page_size", "30");
        return sendRequest("agentlist", paramMap);
    }

    /**
     * requestType is forwarded as text, and the server's reply depends on it.
     */
    public static String getVerifyCode(String userTel, String requestType) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_tel", userTel);
        paramMap.put("request_type", requestType);
        return sendRequest("getverifycode", paramMap);
    }

    /**
     * Both the old and the new password are encrypted twice, so the server compares values that
     * have been encoded the same way.
     */
    public static String  editOldPassword(String userId, String newPwd, String oldPwd) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("new_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(newPwd)));
        paramMap.put("old_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(oldPwd)));
        return sendRequest("editoldPwd", paramMap);
    }

    /**
     * Two different secrets are sent, the new withdrawal password and the current login password,
     * each encrypted twice; verifyCode stays plain.
     */
    public static String setWithdrawalsPassword(String userId, String verifyCode, String withdrawalsPwd, String loginPwd) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("verify_code", verifyCode);
        paramMap.put("withdrawals_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(withdrawalsPwd)));
        paramMap.put("login_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(loginPwd)));
        return sendRequest("setwithdrawalspwd", paramMap);
    }

    public static String getUserFeesAndDefault(String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        return HttpUtils.post("https://api.app.example/getuserfeesanddefault", paramMap);
    }

    /**
     * Pages through the user's accounts 30 at a time; setDefaultAccount and deleteUserAccount
     * later act on one of them by id alone.
     */
    public static String getMyAccountList(String userId, int page) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("page", page + "");
        paramMap.put("page_size", "30");
        return sendRequest("myaccountlist", paramMap);
    }

    /**
     * Sends only order id and state, with no user id; GoodsApi has a separate goods order state
     * call with its own action name.
     */
    public static String updateOrderState(String orderId, String orderState) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("order_id", orderId);
        paramMap.put("order_state", orderState);
        return sendRequest("updateorderstate", paramMap);
    }

    /**
     * mark must not be null, because equals is called on it. The meaning of info depends on mark.
     */
    public static String editUserInfo(String userId, String mark, String info) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("user_id", userId);
        paramMap.put("mark", mark);
        String resultStr;
        // mark "1" uploads a new head image; otherwise info is sent as text
        if (mark.equals("1")) {
            // user_info_str is still sent, empty, so both branches carry the same text keys.
            paramMap.put("user_info_str", "");
            Map<String, String> fileMap = new HashMap<String, String>();
            fileMap.put("user_head_img", info);
            // Uses the multipart route with a file map whose only entry is user_head_img set to
            // info.
            resultStr = HttpUtils.postWithFiles("https://api.app.example/edituserinfo", paramMap, fileMap);
        } else {
            paramMap.put("user_info_str", info);
            // info goes into the text field and the request is a plain post with no files.
            resultStr = HttpUtils.post("https://api.app.example/edituserinfo", paramMap);
        }
        return resultStr;
    }

    /**
     * Sends login name, double-encrypted password and verify code together with an existing
     * user_id.
     */
    public static String addUserInfo(String loginName, String loginPwd, String verifyCode, String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("login_name", loginName);
        paramMap.put("login_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(loginPwd)));
        paramMap.put("verify_code", verifyCode);
        paramMap.put("user_id", userId);
        return sendRequest("adduserinfo", paramMap);
    }

    /**
     * Uses BaseDataManager.postLogged, while the neighbouring getSystemList uses sendRequest.
     */
    public static String getSystemUserInfo(String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        return BaseDataManager.postLogged("systemuserinfo", paramMap);
    }

    public static String getSystemList(String userId, int page) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("page", page + "");
        paramMap.put("page_size", "30");
        return sendRequest("systemlist", paramMap);
    }

    /**
     * The payment password is encrypted twice, like the login passwords, before being checked by
     * the server.
     */
    public static String confirmUserPassword(String userId, String payPwd) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("pay_pwd", EncryptUtils.encrypt(EncryptUtils.encrypt(payPwd)));
        return sendRequest("userpwdconfirm", paramMap);
    }

    /**
     * withdrawalsAmount is sent as the caller's text, with no parsing or rounding; accountId
     * chooses the target account.
     */
    public static String addWithdrawalsApply(String userId, String withdrawalsAmount, String accountId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("withdrawals_amount", withdrawalsAmount);
        paramMap.put("account_id", accountId);
        return sendRequest("addwithdrawalsapply", paramMap);
    }

    public static String getUserCodeInfo(String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        return sendRequest("usercodeinfo", paramMap);
    }

    public static String getUserList(String userId, int page) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("page", page + "");
        paramMap.put("page_size", "30");
        return sendRequest("userlist", paramMap);
    }

    /**
     * recommendCode is forwarded unchanged, with no trimming or format check.
     */
    public static String bindStore(String userId, String recommendCode) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("recommend_code", recommendCode);
        return sendRequest("bindstore", paramMap);
    }

    /**
     * Both file entries are always added, even if one path is null or empty; unlike leaveWord,
     * there is no emptiness check before the multipart post.
     */
    public static String updateStartupImgSetInfo(String userId, String iosImg, String androidImg) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        Map<String,String> filesMap = new HashMap<>();
        filesMap.put("ios_img", iosImg);
        filesMap.put("android_img", androidImg);
        return HttpUtils.postWithFiles("https://api.app.example/updatestartupimgsetinfo", paramMap, filesMap);
    }

    public static String getUserInfo(String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        return sendRequest("userinfo", paramMap);
    }

    public static String getCustomerService(String keyWord, String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("key_word", keyWord);
        paramMap.put("user_id", userId);
        return sendRequest("customerservice", paramMap);
    }

    /**
     * userId and giverUserId are separate keys, so swapping the arguments swaps the two parties;
     * giveAmount stays text.
     */
    public static String giveMoney(String userId, String giverUserId, String giveAmount) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("giver_user_id", giverUserId);
        paramMap.put("give_amount", giveAmount);
        return sendRequest("givemoney", paramMap);
    }

    public static String getOrderInfo(String orderId) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("order_id", orderId);
        return sendRequest("orderinfo", paramMap);
    }

    /**
     * Removes one entry chosen by info_id for the given user; emptySystemUserInfo sends only
     * user_id.
     */
    public static String deleteSingleSystemUser(String infoId, String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("info_id", infoId);
        paramMap.put("user_id", userId);
        return sendRequest("delsinglesystemuser", paramMap);
    }

    /**
     * The message is sent under key_word, with an optional image.
     */
    public static String leaveWord(String keyWord, String userId, String answerImg) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("key_word", keyWord);
        paramMap.put("user_id", userId);
        String resultStr;
        // TextUtils.isEmpty is true for both null and "", so either one gives a plain post, and
        // only a non-empty path triggers the multipart upload.
        if (TextUtils.isEmpty(answerImg)) {
            resultStr = HttpUtils.post("https://api.app.example/leaveword", paramMap);
        } else {
            Map<String,String> filesMap = new HashMap<>();
            filesMap.put("answer_img", answerImg);
            resultStr = HttpUtils.postWithFiles("https://api.app.example/leaveword", paramMap, filesMap);
        }
        return resultStr;
    }

    /**
     * Keyed only by the account id, with no user id sent.
     */
    public static String setDefaultAccount(String userAccountId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_account_id", userAccountId);
        return sendRequest("setdefaultaccount", paramMap);
    }

    /**
     * mark is forwarded as text alongside user_id; updateStartupImgSetInfo is the matching upload
     * call.
     */
    public static String getStartupImgSetInfo(String userId, String mark) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("mark", mark);
        return sendRequest("startupimgsetinfo", paramMap);
    }

    public static String deleteUserAccount(String userAccountId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_account_id", userAccountId);
        return sendRequest("deluseraccount", paramMap);
    }

    public static String getNewRechargeRebate(String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        return sendRequest("newrechargerebate", paramMap);
    }

    public static String getStoreDetail(String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        return sendRequest("storedetail", paramMap);
    }

    /**
     * Sends only user_id, unlike deleteSingleSystemUser, which also names one info_id.
     */
    public static String emptySystemUserInfo(String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        return sendRequest("emptysystemuserinfo", paramMap);
    }

    /**
     * Keyed only by helper_id, with no user id sent.
     */
    public static String getUserHelpDetail(String helperId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("helper_id", helperId);
        return sendRequest("userhelpdetail", paramMap);
    }

}
