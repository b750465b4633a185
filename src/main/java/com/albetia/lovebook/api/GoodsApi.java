/*
 * Builds request parameters for goods browsing, ordering and commenting calls and hands each set
 * to BaseDataManager under a fixed action name, returning the response string unchanged. Every
 * method is static and stateless. Each one fills a fresh HashMap with snake_case keys, turns int
 * arguments into decimal text, and picks one BaseDataManager entry point. postWithVersion serves
 * most calls, postLoggedAlt serves the comment list, and postLoggedWithFiles is used when images
 * are attached. Paged calls send a fixed page_size of 30, so callers move through results by
 * raising page. No argument is checked, and a null string goes into the map as it is.
 */
package com.albetia.lovebook.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsApi {

    public static String getGoodsIndex(String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        return BaseDataManager.postWithVersion("goodsindex", paramMap);
    }

    /**
     * The comment list is the only read here that goes through postLoggedAlt instead of
     * postWithVersion, so any change to one entry point does not reach it.
     */
    public static String getGoodsCommentList(String goodsId, int page) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("goods_id", goodsId);
        // Concatenating with an empty string gives the decimal text of the int, for example page 2
        // becomes "2"; the server always receives it together with page_size "30".
        paramMap.put("page", page + "");
        paramMap.put("page_size", "30");
        return BaseDataManager.postLoggedAlt("goodscommentlist", paramMap);
    }

    public static String getGoodsDetail(String userId, String goodsId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("goods_id", goodsId);
        return BaseDataManager.postWithVersion("goodsdetail", paramMap);
    }

    /**
     * orderState is passed through as text, so the caller supplies whatever state code the server
     * expects; this method does not check it.
     */
    public static String getGoodsOrderList(String userId, String orderState, int page) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("order_state", orderState);
        paramMap.put("page", page + "");
        paramMap.put("page_size", "30");
        return BaseDataManager.postWithVersion("goodsorderlist", paramMap);
    }

    /**
     * Every argument is sent on every call, even ones a caller may not need. The int flags and
     * ranks become decimal strings, while keyWords, classId and userId may go in as null.
     */
    public static String getGoodsList(String keyWords, String classId, int mark, int type,
                                      int saleNumRank, int memberPriceRank, int marketPriceRank,
                                      int page, String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("key_words", keyWords);
        paramMap.put("class_id", classId);
        paramMap.put("mark", mark + "");
        paramMap.put("type", type + "");
        paramMap.put("sale_num_rank", saleNumRank + "");
        paramMap.put("member_price_rank", memberPriceRank + "");
        paramMap.put("market_price_rank", marketPriceRank + "");
        paramMap.put("page", page + "");
        paramMap.put("page_size", "30");
        paramMap.put("user_id", userId);
        return BaseDataManager.postWithVersion("goodslist", paramMap);
    }

    /**
     * refund_reason is sent whatever the orderState, so callers that are not refunding still pass
     * a value, possibly null or empty.
     */
    public static String updateGoodsOrderState(String orderId, String orderState, String refundReason) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("order_id", orderId);
        paramMap.put("order_state", orderState);
        paramMap.put("refund_reason", refundReason);
        return BaseDataManager.postWithVersion("updategoodsorderstate", paramMap);
    }

    /**
     * lat and lng stay strings, so no number format or range is applied before sending.
     */
    public static String getGoodsAgentList(String goodsId, String lat, String lng, int page) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("goods_id", goodsId);
        paramMap.put("lat", lat);
        paramMap.put("lng", lng);
        paramMap.put("page", page + "");
        paramMap.put("page_size", "30");
        return BaseDataManager.postWithVersion("goodsagentlist", paramMap);
    }

    /**
     * Sends the same five keys that addGoodsOrder begins with. The two specification value ids
     * choose the variant being priced or checked, and buyNum stays a string.
     */
    public static String confirmGoodsOrder(String userId, String goodsId, String buyNum,
                                           String firstSpecificationValueId, String secondSpecificationValueId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("goods_id", goodsId);
        paramMap.put("buy_num", buyNum);
        paramMap.put("first_specification_value_id", firstSpecificationValueId);
        paramMap.put("second_specification_value_id", secondSpecificationValueId);
        return BaseDataManager.postWithVersion("goodsorderconfirm", paramMap);
    }

    /**
     * Extends the confirmGoodsOrder keys with address, logistics, shop user, memo and coupon.
     * Every field is sent even when empty, so a missing coupon reaches the server as null or
     * whatever the caller passes.
     */
    public static String addGoodsOrder(String userId, String goodsId, String buyNum,
                                       String firstSpecificationValueId, String secondSpecificationValueId,
                                       String addressId, String logisticsTypes, String shopUserId, String memo, String couponId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("goods_id", goodsId);
        paramMap.put("buy_num", buyNum);
        paramMap.put("first_specification_value_id", firstSpecificationValueId);
        paramMap.put("second_specification_value_id", secondSpecificationValueId);
        paramMap.put("address_id", addressId);
        paramMap.put("logistics_types", logisticsTypes);
        paramMap.put("shop_user_id", shopUserId);
        paramMap.put("memo", memo);
        paramMap.put("coupon_id", couponId);
        return BaseDataManager.postWithVersion("addgoodsorder", paramMap);
    }

    /**
     * Text fields and images travel in separate maps. imgList must not be null, because size() is
     * called on it directly.
     */
    public static String addGoodsComment(String userId, String orderId, String comment, String score,
                                         List<String> imgList) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("order_id", orderId);
        paramMap.put("comment", comment);
        paramMap.put("score", score);
        Map<String, String> fileMap = new HashMap<>();
        // Keys use the list index, so skipped placeholders leave gaps. For example ["add",
        // "a.jpg", "b.jpg"] gives image_1 and image_2 but no image_0.
        for (int i = 0; i < imgList.size(); i++) {
            // "add" marks the placeholder entry, not an image path
            if (!"add".equals(imgList.get(i))) {
                fileMap.put("image_" + i, imgList.get(i));
            }
        }
        // fileMap can be empty when the list holds only placeholders; the request still goes out
        // with the text fields.
        return BaseDataManager.postLoggedWithFiles("addgoodscomment", paramMap, fileMap);
    }

    public static String getGoodsClassList(String classId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("class_id", classId);
        return BaseDataManager.postWithVersion("goodsclasslist", paramMap);
    }

    /**
     * Takes the same single class_id as getGoodsClassList; only the action name differs.
     */
    public static String getGoodsSecondClassList(String classId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("class_id", classId);
        return BaseDataManager.postWithVersion("goodssecondclasslist", paramMap);
    }

    public static String getGoodsParameter(String goodsId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("goods_id", goodsId);
        return BaseDataManager.postWithVersion("goodsparamater", paramMap);
    }

    public static String getGoodsOrderDetail(String orderId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("order_id", orderId);
        return BaseDataManager.postWithVersion("goodsorderdetail", paramMap);
    }

}
