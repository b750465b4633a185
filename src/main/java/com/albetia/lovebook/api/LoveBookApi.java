/*
 * Wraps each server call the app makes in a static method that packs its arguments into a new
 * string map of form fields and returns the reply string unparsed, leaving any JSON handling to
 * the caller. There are two routes. Some methods give an action name and the map to a
 * BaseDataManager helper (postWithImages, postLogged, postLoggedAlt or postWithVersion). The rest
 * pass a full endpoint to HttpRequestUtils.request or requestWithFiles, then log the reply at info
 * level under the tag dev before returning it. No state is shared and no call order is required,
 * since every method builds its own map, and paged lists send the page number as text with a fixed
 * page size of 30.
 */
package com.albetia.lovebook.api;

import android.text.TextUtils;
import android.util.Log;

import com.albetia.hhbaseutils.HttpRequestUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 与服务器交互的API
 */
public class LoveBookApi {

    /**
     * 上传素材图
     */
    public static String uploadCloudImg(String user_id, String cloud_img_str) {
        // Both arguments go in as given. HashMap accepts null values, so a null argument becomes a
        // null field handed to the helper rather than failing here. Every postWithImages call in
        // this class passes null as its third argument.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("cloud_img_str", cloud_img_str);
        return BaseDataManager.postWithImages("uploadcloudimg", params, null);
    }

    /**
     * 获取首页信息
     */
    public static String getHomeIndex(String user_id) {
        // Only the action name homeindex is given, not a full endpoint; postLogged receives the
        // name and the map.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        return BaseDataManager.postLogged("homeindex", params);
    }

    /**
     * 获取个人信息
     */
    public static String getUserSetInfo(String user_id) {
        // Same single-field shape as getHomeIndex, but routed through postWithImages with a null
        // third argument.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        return BaseDataManager.postWithImages("usersetinfo", params, null);
    }

    /**
     * 更新个人设置信息
     */
    public static String updateUserSetInfo(String user_id, String mark, String forbid_type) {
        // The order of the put calls does not shape the request fields, because a HashMap keeps no
        // insertion order; mark, forbid_type and user_id may come out in any order.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("forbid_type", forbid_type);
        params.put("mark", mark);
        return BaseDataManager.postWithImages("updateusersetinfo", params, null);
    }

    /**
     * 一键已读所有消息
     */
    public static String updateSystemAllState(String user_id) {
        // Only user_id is sent and no message ids, so the request names no single message; it goes
        // through postLoggedAlt rather than postLogged.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        return BaseDataManager.postLoggedAlt("updatesystemallstate", params);
    }

    /**
     * 获取业务管理信息
     */
    public static String getBusinessManagement(String user_id) {
        // Single-field request on the postLoggedAlt route, like updateSystemAllState.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        return BaseDataManager.postLoggedAlt("businessmanagement", params);
    }

    /**
     * 获取商品详情
     */
    public static String getProductInfo(String user_id, String productId) {
        // The camelCase argument productId is sent under the snake_case key product_id, the naming
        // the form keys in this class follow.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("product_id", productId);
        return BaseDataManager.postWithImages("productinfo", params, null);
    }

    /**
     * 生成订单
     */
    public static String createOrder(String productTemplateId, String addressId, String userId, String isUseIntegral, String memo, String buyNum, String productId, String workName, String page, String couponId) {
        // Ten arguments map one to one onto form keys, but the signature order differs from the
        // put order: productTemplateId comes first in the signature and is put last, so callers
        // must match arguments by name and position carefully, since all are plain strings.
        Map<String, String> params = new HashMap<>();
        params.put("address_id", addressId);
        params.put("user_id", userId);
        params.put("is_use_integral", isUseIntegral);
        params.put("memo", memo);
        params.put("buy_num", buyNum);
        params.put("product_id", productId);
        params.put("work_name", workName);
        params.put("page", page);
        params.put("coupon_id", couponId);
        // TextUtils.isEmpty is true for both null and a zero-length string, so either becomes "0";
        // for example null or "" sends "0", while "15" sends "15". No other field gets a default,
        // so a null couponId or memo is put as a null value.
        params.put("product_template_id", TextUtils.isEmpty(productTemplateId) ? "0" : productTemplateId);
        return BaseDataManager.postWithImages("addordersecond", params, null);
    }

    /**
     * 订单确认
     */
    public static String confirmOrderSecond(String user_id, String product_id, String total_page, String buy_num) {
        // total_page and buy_num are strings passed through unchecked; no number parsing happens
        // here, so a non-numeric value reaches the helper as is.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("product_id", product_id);
        params.put("total_page", total_page);
        params.put("buy_num", buy_num);
        return BaseDataManager.postWithImages("orderconfirmsecond", params, null);
    }

    /**
     * 获取商品块数组
     */
    public static String getProductArrayList(String product_id, String product_template_id, String img_num) {
        // Unlike createOrder, product_template_id has no "0" default here, so a null or empty
        // value is put unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("product_id", product_id);
        params.put("img_num", img_num);
        params.put("product_template_id", product_template_id);
        return BaseDataManager.postWithImages("productarraylist", params, null);
    }

    /**
     * 获取我的小组列表
     */
    public static String getBusinessManagerGroupList(String user_id, String op_user_id) {
        // From here the group methods skip BaseDataManager and call HttpRequestUtils.request with
        // a full endpoint, then log and return the same string.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("op_user_id", op_user_id);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/grouplist", params);
        // String concatenation turns a null reply into the text null in the log line, and the null
        // itself is still returned to the caller.
        Log.i("dev", "getBusinessManagerGroupList==" + json);
        return json;
    }

    /**
     * 删除小组
     */
    public static String deleteGroup(String grouping_id) {
        // Only grouping_id is sent; no user_id goes with it, unlike the other group calls.
        Map<String, String> params = new HashMap<>();
        params.put("grouping_id", grouping_id);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/deletegroupinginfo", params);
        Log.i("dev", "deleteGroup==" + json);
        return json;
    }

    /**
     * 重命名小组名称
     */
    public static String updateGroupName(String user_id, String grouping_name, String grouping_id) {
        // Argument order is user_id, grouping_name, grouping_id, all strings, so a swapped name
        // and id would not be caught at compile time.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("grouping_name", grouping_name);
        params.put("grouping_id", grouping_id);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/updategroupinginfo", params);
        Log.i("dev", "updateGroupName==" + json);
        return json;
    }

    /**
     * 添加小组
     */
    public static String addGroup(String user_id, String grouping_name) {
        // Same fields as updateGroupName minus grouping_id.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("grouping_name", grouping_name);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/addgroupinginfo", params);
        Log.i("dev", "addGroup==" + json);
        return json;
    }

    /**
     * 转让小组
     */
    public static String transferGroupInfo(String user_id, String op_user_id, String grouping_id) {
        // Carries two user ids, user_id and op_user_id, plus the group id; the two user fields are
        // put as given with no check that they differ.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("op_user_id", op_user_id);
        params.put("grouping_id", grouping_id);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/transfergroupinginfo", params);
        Log.i("dev", "transferGroupInfo==" + json);
        return json;
    }

    /**
     * 获取颜色列表
     */
    public static String getColorList() {
        // The map stays empty but is still passed, so the request helper receives an empty,
        // non-null parameter map.
        Map<String, String> params = new HashMap<>();
        String json = HttpRequestUtils.request("https://api.photoalbum.example/colorsetlist", params);
        Log.i("dev", "getColorList==" + json);
        return json;
    }

    /**
     * 获取模板分类
     */
    public static String getModuleTypeDetails(String size_id) {
        Map<String, String> params = new HashMap<>();
        params.put("module_id", size_id);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/modulegallerylist", params);
        Log.i("dev", "getMoudleTypeDetails==" + json);
        return json;
    }

    /**
     * 获取模块列表
     */
    public static String getModuleList(String module_type, int page) {
        // page is turned into text with page + "", for example 2 becomes "2"; page_size is fixed
        // at 30, so with a page size of 30 each page number moves the window by 30 items.
        Map<String, String> params = new HashMap<>();
        params.put("module_type", module_type);
        params.put("page_size", "30");
        params.put("page", page + "");
        String json = HttpRequestUtils.request("https://api.photoalbum.example/modulelist", params);
        Log.i("dev", "getModuleList==" + json);
        return json;
    }

    /**
     * 获取模板设定
     */
    public static String getModuleSettingDetails(String size_id) {
        Map<String, String> params = new HashMap<>();
        params.put("module_id", size_id);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/moduledetail", params);
        Log.i("dev", "getMoudleSettingDetails==" + json);
        return json;
    }

    /**
     * 获取页数列表
     */
    public static String getPageNumList(String module_id, String size_id, String paper_id) {
        // Three ids are sent together as given; none gets a default.
        Map<String, String> params = new HashMap<>();
        params.put("module_id", module_id);
        params.put("size_id", size_id);
        params.put("paper_id", paper_id);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/workspagelist", params);
        Log.i("dev", "getPageNumList==" + json);
        return json;
    }

    /**
     * 获取模板块数组
     */
    public static String getModuleArrayList(String size_id, String img_num) {
        // img_num is sent as a string; no count check is made here.
        Map<String, String> params = new HashMap<>();
        params.put("size_id", size_id);
        params.put("img_num", img_num);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/modulearraylist", params);
        Log.i("dev", "getModuleArrayList==" + json);
        return json;
    }

    /**
     * 获取云相册素材列表
     */
    public static String getAlbumCloudGalleryList(String userId, int page) {
        // Same paging fields as getModuleList (page as text, page_size 30), but routed through
        // postLoggedAlt instead of a direct request.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("page", page + "");
        params.put("page_size", "30");
        return BaseDataManager.postLoggedAlt("albumcloudgallerylist", params);
    }

    /**
     * 发送遥控指令
     */
    public static String sendRemoteControl(String op_user_id, String user_id, String token, String control_type) {
        // device_type is always sent as "0" whatever the caller passes, and the token argument
        // goes under the key device_token.
        Map<String, String> params = new HashMap<>();
        params.put("device_type", "0");
        params.put("device_token", token);
        params.put("op_user_id", op_user_id);
        params.put("user_id", user_id);
        params.put("control_type", control_type);
        return BaseDataManager.postLogged("remotecontrol", params);
    }

    /**
     * 添加地址
     */
    public static String addAddress(boolean isDefault, String telphone, String address, String[] areaIdArr, String consignee, String user_id) {
        // isDefault is flattened to "1" for true and "0" for false.
        Map<String, String> params = new HashMap<>();
        String defluatStatus = isDefault ? "1" : "0";
        params.put("is_default", defluatStatus);
        params.put("telphone", telphone);
        params.put("address", address);
        // Only indices 1 to 3 of areaIdArr are read, mapped to province, city and district; index
        // 0 is never sent, and missing levels are filled with "0". Example: a 3-element array {a,
        // b, c} sends province_id=b, city_id=c, district_id="0". A length of 0 or above 4 matches
        // no case, so no region keys are put at all, and a null array throws NullPointerException
        // on length.
        switch (areaIdArr.length) {
            case 1:
                params.put("district_id", "0");
                params.put("city_id", "0");
                params.put("province_id", "0");
                break;
            case 2:
                params.put("district_id", "0");
                params.put("city_id", "0");
                params.put("province_id", areaIdArr[1]);
                break;
            case 3:
                params.put("district_id", "0");
                params.put("city_id", areaIdArr[2]);
                params.put("province_id", areaIdArr[1]);
                break;
            case 4:
                params.put("district_id", areaIdArr[3]);
                params.put("city_id", areaIdArr[2]);
                params.put("province_id", areaIdArr[1]);
                break;
        }
        // consignee and user_id are put after the switch, so they are sent whichever case ran,
        // including when no case matched.
        params.put("consignee", consignee);
        params.put("user_id", user_id);

        // Address calls use direct requests; the reply is logged under the prefix addAddress
        // before being returned.
        String json = HttpRequestUtils.request("https://api.photoalbum.example/addadress", params);
        Log.i("dev", "addAddress==" + json);
        return json;
    }

    /**
     * 编辑地址
     */
    public static String editAddressInfo(String id, boolean isDefault, String[] areaIdArr, String address, String telphone, String consignee, String user_id) {
        // Builds the same fields as addAddress plus id, the address being edited; the switch below
        // has to stay in step with the one in addAddress so both send regions the same way.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        String defluatStatus = isDefault ? "1" : "0";
        params.put("is_default", defluatStatus);
        params.put("telphone", telphone);
        params.put("address", address);
        // Same length-based mapping as addAddress: a 4-element array {a, b, c, d} gives
        // province_id=b, city_id=c, district_id=d.
        switch (areaIdArr.length) {
            case 1:
                params.put("district_id", "0");
                params.put("city_id", "0");
                params.put("province_id", "0");
                break;
            case 2:
                params.put("district_id", "0");
                params.put("city_id", "0");
                params.put("province_id", areaIdArr[1]);
                break;
            case 3:
                params.put("district_id", "0");
                params.put("city_id", areaIdArr[2]);
                params.put("province_id", areaIdArr[1]);
                break;
            case 4:
                params.put("district_id", areaIdArr[3]);
                params.put("city_id", areaIdArr[2]);
                params.put("province_id", areaIdArr[1]);
                break;
        }
        params.put("consignee", consignee);
        params.put("user_id", user_id);

        String json = HttpRequestUtils.request("https://api.photoalbum.example/editadress", params);
        Log.i("dev", "editAddressInfo==" + json);
        return json;
    }

    /**
     * 获取地址地区
     */
    public static String getAddressAreaList(String pid, int layer_id) {
        // layer_id is converted from int to text, e.g. 1 becomes "1"; pid is passed as given.
        Map<String, String> params = new HashMap<>();
        params.put("pid", pid);
        params.put("layer_id", layer_id + "");
        String json = HttpRequestUtils.request("https://api.photoalbum.example/regionlist", params);
        Log.i("dev", "getAddressAreaList==" + json);
        return json;
    }

    /**
     * 获取地址列表
     */
    public static String getAddressList(String user_id, String module_id) {
        // module_id is sent alongside user_id; both go through unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("module_id", module_id);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/seconduseraddresslist", params);
        Log.i("dev", "getAddressList ==" + json);
        return json;
    }

    /**
     * 获取账户变动明细
     */
    public static String getAccountChangeList(String user_id, String change_type, int page) {
        // Paged like the other lists: page as text, page_size fixed at 30; change_type is passed
        // through as given.
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("page_size", "30");
        params.put("user_id", user_id);
        params.put("change_type",change_type);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/accountchangelist", params);
        Log.i("dev", "getAccountChangeList==" + json);
        return json;
    }

    /**
     * 设置默认地址
     */
    public static String changeAddressDefaultState(String user_id, String id) {
        // The signature takes (user_id, id) but they are put under id and user_id; swapping the
        // two strings at a call site would not be caught.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("user_id", user_id);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/setdefaultadress", params);
        Log.i("dev", "changeAddressDefaultState==" + json);
        return json;
    }

    /**
     * 通知列表
     */
    public static String getInfoList(String user_id, int page) {
        // Paged list: page as text, page_size 30, for one user_id.
        Map<String, String> params = new HashMap<>();
        params.put("page_size", "30");
        params.put("page", page + "");
        params.put("user_id", user_id);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/informationlist", params);
        Log.i("dev", "getInfoList==" + json);
        return json;
    }

    /**
     * 推送通知
     */
    public static String pushInfo(String information_id) {
        // Only the information_id is sent, naming the notice this call acts on.
        Map<String, String> params = new HashMap<>();
        params.put("information_id", information_id);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/pushinformationinfo", params);
        Log.i("dev", "pushInfo==" + json);
        return json;
    }

    /**
     * 置顶显示通知
     */
    public static String showInfoMain(String information_id) {
        // Same single-field shape as pushInfo, sent to a different endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("information_id", information_id);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/showinformationinfotop", params);
        Log.i("dev", "showInfoMain==" + json);
        return json;
    }


    /**
     * 我的团队列表
     */
    public static String getMyTeamList(String level, String user_id, int page, String key_word) {
        // key_word is the one normalised field: null becomes an empty string, while any non-empty
        // value passes unchanged. level and user_id get no such treatment, so a null there is put
        // as null.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("key_word", TextUtils.isEmpty(key_word) ? "" : key_word);
        params.put("level", level);
        params.put("page_size", "30");
        params.put("page", page + "");
        String json = HttpRequestUtils.request("https://api.photoalbum.example/myteamlist", params);
        Log.i("dev", "getMyTeamList==" + json);
        return json;
    }

    /**
     * 下级团队列表
     */
    public static String getMyTeamNextList(String user_id) {
        // Single-field request by user_id with no paging fields.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/mymemberlist", params);
        Log.i("dev", "getMyTeamNextList==" + json);
        return json;
    }

    /**
     * 商家搜索
     */
    public static String searchBusiness(String user_id, String key_word) {
        // Unlike getMyTeamList, key_word is not normalised here, so a null keyword is put as a
        // null value.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("key_word", key_word);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/searchbusinessmanagement", params);
        Log.i("dev", "searchBusiness==" + json);
        return json;
    }

    /**
     * 冲印照片列表
     */
    public static String getPrintPhotosList(String user_id, String product_type, int page) {
        // Paged list sent through postWithImages rather than a direct request, with page as text
        // and page_size 30.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("page", page + "");
        params.put("product_type", product_type);
        params.put("page_size", "30");
        return BaseDataManager.postWithImages("printphotoslist", params, null);
    }

    /**
     * 获取物流列表
     */
    public static String getLogisticsList(String logistics_number) {
        // Keyed only by logistics_number; no user id is sent.
        Map<String, String> params = new HashMap<>();
        params.put("logistics_number", logistics_number);
        return BaseDataManager.postLogged("logisticslist", params);
    }

    /**
     * 获取推广团队信息
     */
    public static String getExtendTeamInfo(String user_id) {
        // Single-field direct request by user_id.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/extensionteam", params);
        Log.i("dev", "getExtendTeamInfo==" + json);
        return json;
    }

    /**
     * 获取遥控器设备详情
     */
    public static String getRemoteControlDetail(String user_id) {
        // Goes through postLogged, the same route sendRemoteControl uses.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        return BaseDataManager.postLogged("remotecontroldetail", params);
    }

    /**
     * 按日期获取日记列表
     */
    public static String getDiaryListByDate(String start_time, String end_time, String user_id, String size_id) {
        // start_time and end_time are strings passed straight through; no date format or range
        // check happens here, so start after end is not caught.
        Map<String, String> params = new HashMap<>();
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        params.put("user_id", user_id);
        params.put("size_id", size_id);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/worksmakediary", params);
        Log.i("dev", "getDiaryListByDate==" + json);
        return json;
    }

    /**
     * 获取日记块数组
     */
    public static String getDiaryArrayList(String diary_id_str, String product_template_id) {
        // product_template_id is not defaulted, unlike in createOrder; diary_id_str is passed
        // through unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("product_template_id", product_template_id);
        params.put("diary_id_str", diary_id_str);
        return BaseDataManager.postWithImages("diaryarraylist", params, null);
    }

    /**
     * 获取日记图片数量
     */
    public static String getDiaryImgNum(String user_id, String start_time, String end_time) {
        // Uses the same time fields as getDiaryListByDate but without size_id.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/diaryimgnum", params);
        Log.i("dev", "getDiaryImgNum==" + json);
        return json;
    }

    /**
     * 添加文字效果
     */
    public static String addWordEffect(String order_sn, String word_effect) {
        Map<String, String> params = new HashMap<>();
        params.put("order_sn", order_sn);
        params.put("work_effect", word_effect);
        return BaseDataManager.postLogged("addwordeffect", params);
    }

    /**
     * 删除云相册图片
     */
    public static String deleteCloudGallery(String user_id, String gallery_id_str) {
        // The only call to postWithVersion in this class; gallery_id_str is put unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("gallery_id_str", gallery_id_str);
        return BaseDataManager.postWithVersion("deletecloudgalleryinfo", params);
    }

    /**
     * 加入购物车
     */
    public static String addToShopCart(String goods_id, String user_id, String buy_num, String first_specification_value_id, String second_specification_value_id) {
        // Both specification ids are put even when null, so the helper always receives all five
        // keys.
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goods_id);
        params.put("user_id", user_id);
        params.put("buy_num", buy_num);
        params.put("first_specification_value_id", first_specification_value_id);
        params.put("second_specification_value_id", second_specification_value_id);
        return BaseDataManager.postLoggedAlt("addshopcart", params);
    }

    /**
     * 分享到圈子
     */
    public static String shareToCircle(String userId, String order_id) {
        // The argument userId is sent as user_id, together with order_id.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("order_id", order_id);
        return BaseDataManager.postLoggedAlt("sharetocircle", params);
    }

    /**
     * 获取商品列表
     */
    public static String getProductList(String userId, String type, String product_class_id, int page) {
        // Paged like the other lists, with type and product_class_id as extra filters put as
        // given.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("type", type);
        params.put("product_class_id", product_class_id);
        params.put("page_size", "30");
        params.put("page", page + "");
        return BaseDataManager.postLoggedAlt("productlist", params);
    }


    /***
     * 删除地址
     */
    public static String deleteAddress(String address_id) {
        // The address id goes under the key id, the same key editAddressInfo and
        // changeAddressDefaultState use for the address.
        Map<String, String> params = new HashMap<>();
        params.put("id", address_id);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/deleteadress", params);
        Log.i("dev", "deleteAddress==" + json);
        return json;
    }

    /**
     * 发布通知
     */
    public static String publishInfo(String user_id, String info_pic, String title, String remarks, String detail, String information_type, String is_show_top, String is_push) {
        // title and remarks are sent as information_name and information_brief; is_show_top and
        // is_push are passed as the given strings with no conversion.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("information_name", title);
        params.put("information_brief", remarks);
        params.put("detail", detail);
        params.put("information_type", information_type);
        params.put("is_show_top", is_show_top);
        params.put("is_push", is_push);
        // info_pic goes in a second map handed to requestWithFiles as its file map, under the key
        // info_pic, kept apart from the text fields.
        Map<String, String> file = new HashMap<>();
        file.put("info_pic", info_pic);
        String json = HttpRequestUtils.requestWithFiles("https://api.photoalbum.example/addinformationinfo", params, file);
        Log.i("dev", "publishInfo==" + json);
        return json;
    }

    /**
     * 删除日记
     */
    public static String deleteDiary(String diaryId) {
        // Single-field direct request by diary_id.
        Map<String, String> params = new HashMap<>();
        params.put("diary_id", diaryId);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/deldiaryinfo", params);
        Log.i("dev", "deleteDiary==" + json);
        return json;
    }

    /**
     * 删除通知
     */
    public static String deleteInfo(String informationId) {
        // The log message uses the prefix delInfo rather than the method name, so search the dev
        // log for that prefix.
        Map<String, String> params = new HashMap<>();
        params.put("information_id", informationId);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/delinformationinfo", params);
        Log.i("dev", "delInfo==" + json);
        return json;
    }

    /**
     * 获取分销记录
     */
    public static String getDistributionOrderList(String user_id, String order_state, int page) {
        // Paged list: page as text, page_size 30, filtered by order_state; the log prefix is
        // getDistributionOrder, not the full method name.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("order_state", order_state);
        params.put("page", page + "");
        params.put("page_size", "30");
        String json = HttpRequestUtils.request("https://api.photoalbum.example/distributionorderlist", params);
        Log.i("dev", "getDistributionOrder==" + json);
        return json;
    }

    /**
     * 获取店铺地址
     */
    public static String getShopAddress(String user_id) {
        // Single-field direct request by user_id.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/mystoreaddress", params);
        Log.i("dev", "getShopAddress==" + json);
        return json;
    }

    /**
     * 续费合伙人
     */
    public static String payVip(String user_id, String user_type) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("pay_type", user_type);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/continuepaypartner", params);
        Log.i("dev", "payVip==" + json);
        return json;
    }

    /**
     * 获取推荐注册地址
     */
    public static String getShareUrl(String user_id) {
        // The reply is returned as the raw string; the caller has to pull the address out of it.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        String json = HttpRequestUtils.request("https://api.photoalbum.example/recommendregisteraddress", params);
        Log.i("dev", "getShareUrl==" + json);
        return json;
    }

}
