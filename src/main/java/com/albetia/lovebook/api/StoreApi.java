/*
 * Wraps store, coupon, gallery, scan and diary calls. Each static method packs its arguments into
 * a new HashMap under snake_case keys and passes it, with a fixed action name, to
 * BaseDataManager.postLogged, returning the response string untouched. Every method in this class
 * uses postLogged. Paged lists send page as decimal text plus a constant page_size of 30. Nothing
 * is validated or kept between calls, so the methods can run in any order, and null arguments go
 * straight into the map.
 */
package com.albetia.lovebook.api;

import java.util.HashMap;
import java.util.Map;

public class StoreApi {

    /**
     * Sends an empty map, so the result depends only on the action name and on anything
     * BaseDataManager adds itself.
     */
    public static String getIndustryList() {
        Map<String, String> paramMap = new HashMap<>();
        return BaseDataManager.postLogged("industrylist", paramMap);
    }

    /**
     * No user id is sent, so this list does not vary by caller; only page picks which slice of 30
     * comes back.
     */
    public static String getDefaultJournalTagsList(int page) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("page", page + "");
        paramMap.put("page_size", "30");
        return BaseDataManager.postLogged("defaultjournaltagslist", paramMap);
    }

    public static String getStoreRecordList(String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        return BaseDataManager.postLogged("storerecordlist", paramMap);
    }

    /**
     * Same keys as getStoreCloudGalleryList; the action name alone decides which gallery list is
     * read.
     */
    public static String getCloudGalleryList(String userId, int page) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("page", page + "");
        paramMap.put("page_size", "30");
        return BaseDataManager.postLogged("cloudgallerylist", paramMap);
    }

    /**
     * Put order does not matter, because HashMap keeps no insertion order; storeId and userId are
     * only told apart by their keys.
     */
    public static String changeStore(String storeId, String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("store_id", storeId);
        return BaseDataManager.postLogged("changestore", paramMap);
    }

    /**
     * state is forwarded as the caller's string without mapping, so the caller must use the
     * server's codes.
     */
    public static String getCouponList(String state, String userId, int page) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("page_size", "30");
        paramMap.put("page", page + "");
        paramMap.put("state", state);
        return BaseDataManager.postLogged("couponlist", paramMap);
    }

    /**
     * totalPrice is sent as the caller's text, for example "99.50" goes out exactly as written,
     * with no parsing or rounding.
     */
    public static String getCouponUseList(String userId, String totalPrice, String couponClass, String keyId, int page) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("page_size", "30");
        paramMap.put("page", page + "");
        paramMap.put("total_price", totalPrice);
        paramMap.put("coupon_class", couponClass);
        paramMap.put("key_id", keyId);
        return BaseDataManager.postLogged("couponuselist", paramMap);
    }

    /**
     * Combines keyword, city, industry and position filters in one request; lat and lng stay
     * strings and are not checked for range.
     */
    public static String getStoreList(String keyWord, String userId, String cityId, String industryId, String lat, String lng, int page) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("key_word", keyWord);
        paramMap.put("user_id", userId);
        paramMap.put("city_id", cityId);
        paramMap.put("industry_id", industryId);
        paramMap.put("lng", lng);
        paramMap.put("lat", lat);
        paramMap.put("page_size", "30");
        paramMap.put("page", page + "");
        return BaseDataManager.postLogged("storelist", paramMap);
    }

    /**
     * Like getIndustryList, this sends no parameters at all.
     */
    public static String getOpenCityList() {
        Map<String, String> paramMap = new HashMap<>();
        return BaseDataManager.postLogged("opencitylist", paramMap);
    }

    public static String getPartnerApplicationInfoSecond(String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        return BaseDataManager.postLogged("partnerapplicationinfosecond", paramMap);
    }

    /**
     * Differs from getCloudGalleryList only in action name; paging works the same way, 30 items
     * per page.
     */
    public static String getStoreCloudGalleryList(String userId, int page) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("page", page + "");
        paramMap.put("page_size", "30");
        return BaseDataManager.postLogged("storecloudgallerylist", paramMap);
    }

    public static String addUserCouponInfo(String couponId, String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("coupon_id", couponId);
        return BaseDataManager.postLogged("addusercouponinfo", paramMap);
    }

    public static String getCouponNum(String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        return BaseDataManager.postLogged("couponnum", paramMap);
    }

    /**
     * couponSn is forwarded unchanged, with no trimming or format check.
     */
    public static String scanReceiveCoupon(String couponSn, String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("coupon_sn", couponSn);
        return BaseDataManager.postLogged("scanreceivecoupon", paramMap);
    }

    /**
     * Keyed by product_id alone, with no user id.
     */
    public static String getProductPreviewImg(String productId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("product_id", productId);
        return BaseDataManager.postLogged("productpreviewimg", paramMap);
    }

    /**
     * The argument order (userId, couponId) is the reverse of addUserCouponInfo (couponId,
     * userId); callers must match each signature.
     */
    public static String deleteUserCouponInfo(String userId, String couponId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("coupon_id", couponId);
        return BaseDataManager.postLogged("deleteusercouponinfo", paramMap);
    }

    public static String getArAdvertInfo(String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        return BaseDataManager.postLogged("aradvertinfo", paramMap);
    }

    /**
     * galleryIdStr is sent as one string; this method neither splits it nor joins several ids.
     */
    public static String transferCloudGalleryInfo(String userId, String galleryIdStr) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("gallery_id_str", galleryIdStr);
        return BaseDataManager.postLogged("transfercloudgalleryinfo", paramMap);
    }

    /**
     * The action name "merchantscavenging" differs from the method name, so search by that string
     * when tracing this request. qrContent is forwarded unchanged.
     */
    public static String scanMerchant(String qrContent, String userId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("qr_content", qrContent);
        return BaseDataManager.postLogged("merchantscavenging", paramMap);
    }

    /**
     * Sends no user id; the request is keyed only by diaryId, with the video URL as plain text.
     */
    public static String syncDiaryVideo(String diaryId, String videoUrl) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("diary_id", diaryId);
        paramMap.put("video_url", videoUrl);
        return BaseDataManager.postLogged("diarysynvideo", paramMap);
    }

}
