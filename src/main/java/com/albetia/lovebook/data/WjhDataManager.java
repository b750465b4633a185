/*
 * Wraps each server call the app makes in one static method that fills a HashMap of form fields
 * from its arguments, hands it with an endpoint to a shared helper, and returns the helper's
 * string result untouched, leaving parsing to callers. Methods up to searchBusiness pass full
 * addresses to HHWebDataUtils and log the result under TAG. The later ones pass a bare endpoint
 * name to BaseDataManager and log nothing here. Upload methods add a second map from form field
 * name to local file path, shrinking large photos into ConstantParam.IMAGE_SAVE_CACHE first, and
 * no state is kept between calls beyond the constant tag.
 */
package com.albetia.lovebook.data;

import android.text.TextUtils;
import android.util.Log;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHWebDataUtils;
import com.albetia.lovebook.constant.ConstantParam;
import com.albetia.lovebook.ui.model.WjhShowImagePhotoListModel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取数据管理器
 */
public class WjhDataManager {

    /**
     * Log tag shared by every logging call in this class; each HHWebDataUtils-based method logs
     * the full response text at info level under it, so filtering logcat by this tag shows all raw
     * replies.
     */
    private static final String TAG = "wu";

    /**
     * Fetches the main screen data for a user; both arguments go into the form unchanged, so a
     * null role or id becomes a null map value handed straight to the helper.
     */
    public static String getMainData(String userId, String u_ROLE) {
        String url =  "https://api.photodiary.example/informationinfoindex";
        Map<String, String> params = new HashMap<String, String>();
        params.put("role_type", u_ROLE);
        params.put("user_id", userId);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getMainData==" + json);
        return json;
    }

    /**
     * Requests one page of modules of the given type. The page size is fixed at 30 and the page
     * number is sent as its decimal string, e.g. page 2 becomes "2"; the caller picks the
     * numbering base, nothing here adjusts it.
     */
    public static String getModuleList(String moduleType, int page) {
        String url =  "https://api.photodiary.example/modulelist";
        Map<String, String> params = new HashMap<String, String>();
        params.put("module_type", moduleType);
        params.put("page_size", "30");
        params.put("page", page + "");
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getModuleList==" + json);
        return json;
    }

    /**
     * Loads the gallery list belonging to one module id.
     */
    public static String getMoudleTypeDetails(String id) {
        String url =  "https://api.photodiary.example/modulegallerylist";
        Map<String, String> params = new HashMap<String, String>();
        params.put("module_id", id);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getMoudleTypeDetails==" + json);
        return json;
    }

    /**
     * Loads the detail record for one module; it sends the same single module_id field as
     * getMoudleTypeDetails but to a different endpoint, so the two are not interchangeable.
     */
    public static String getMoudleSettingDetails(String id) {
        String url =  "https://api.photodiary.example/moduledetail";
        Map<String, String> params = new HashMap<String, String>();
        params.put("module_id", id);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getMoudleSettingDetails==" + json);
        return json;
    }

    /**
     * Pages through a user's diary entries, 30 per page, with the same string conversion of the
     * index as getModuleList.
     */
    public static String getDiaryList(String userId, int pageIndex) {
        String url =  "https://api.photodiary.example/diarylist";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("page_size", "30");
        params.put("page", pageIndex + "");
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getDiarylist==" + json);
        return json;
    }

    /**
     * Creates a diary entry with text and photos. Text fields go in params, while photos go in a
     * separate files map from field name to local path, which sendPostRequest_B_D receives
     * alongside the fields.
     */
    public static String publishDiary(String userId, String content, List<WjhShowImagePhotoListModel> mList) {
        String url =  "https://api.photodiary.example/adddiaryinfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("diary_content", content);

        Map<String, String> files = new HashMap<String, String>();
        // Keys use the list position i, not a running count, so skipped entries leave gaps: a list
        // of [placeholder "-1", photo, photo] produces photo_img_str_1 and photo_img_str_2 with no
        // photo_img_str_0.
        for (int i = 0; i < mList.size(); i++) {
            WjhShowImagePhotoListModel listModel = mList.get(i);
            // An item whose thumb path is the string "-1" is treated as a placeholder rather than
            // a file and is left out of the upload entirely.
            if(!"-1".equals(mList.get(i).getThumb_img())) {
                File file = new File(listModel.getThumb_img());
                // The threshold is 5 * 1024 * 1024 * 0.3 = 1,572,864 bytes (1.5 MiB), computed as
                // a double. A 1,000,000-byte photo is sent as is; a 3,000,000-byte one is
                // compressed first. File.length() returns 0 for a path that does not exist, so a
                // missing file takes this branch and its path is still put in the map.
                if (file.length() <= 5 * 1024 * 1024 * 0.3) {
                    files.put("photo_img_str_" + i, mList.get(i).getThumb_img());
                } else {
                    // The compressed copy is named after the current time in milliseconds inside
                    // the image cache directory, so the original photo on the device is not
                    // overwritten.
                    String savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
                    // Asks HHImageUtils to write a copy bounded by 1000 by 1000 at quality 85 into
                    // savePath; the boolean it returns decides which of the two paths is uploaded.
                    boolean isCompress = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
                            .compressImageFile(mList.get(i).getThumb_img(), 1000, 1000, savePath, 85);
                    if (isCompress) {
                        files.put("photo_img_str_" + i, savePath);
                    } else {
                        // If compression reports failure the original, larger file is uploaded
                        // instead, so the photo is not dropped from the diary.
                        files.put("photo_img_str_" + i, mList.get(i).getThumb_img());
                    }
                }
            }
        }
        // Fields and files go out in one request; an empty files map, e.g. from an empty list or a
        // list of only placeholders, is still passed rather than skipped.
        String json = HHWebDataUtils.sendPostRequest_B_D(url, params, files);
        Log.i(TAG, "publishDiary==" + json);
        return json;
    }

    /**
     * Loads one diary by id.
     */
    public static String getDiaryDetails(String diaryId) {
        String url =  "https://api.photodiary.example/diaryinfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("diary_id", diaryId);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getDiaryDetails==" + json);
        return json;
    }

    /**
     * Pages through information entries for a user, 30 per page.
     */
    public static String getInfoList(String userId, int pageIndex) {
        String url =  "https://api.photodiary.example/informationlist";
        Map<String, String> params = new HashMap<String, String>();
        params.put("page_size", "30");
        params.put("page", pageIndex + "");
        params.put("user_id", userId);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getInfoList==" + json);
        return json;
    }

    /**
     * Publishes an information entry with one picture. All flag arguments are passed through as
     * strings exactly as given; this method applies no mapping like the boolean to "1"/"0"
     * conversion used for addresses.
     */
    public static String publishInfo(String userId, String imgPath, String title, String subTitle, String contentMemo, String infoType, String isToTop, String isPush) {
        String url =  "https://api.photodiary.example/addinformationinfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("information_name", title);
        params.put("information_brief", subTitle);
        params.put("detail", contentMemo);
        params.put("information_type", infoType);
        params.put("is_show_top", isToTop);
        params.put("is_push", isPush);
        Map<String, String> files = new HashMap<String, String>();
        // The picture path goes in without a size check or compression, unlike the diary photos,
        // so the file at imgPath is sent at its full size.
        files.put("info_pic",imgPath);
        String json = HHWebDataUtils.sendPostRequest_B_D(url, params, files);
        Log.i(TAG, "publishInfo==" + json);
        return json;
    }

    /**
     * Deletes an information entry by id.
     */
    public static String delInfo(String id) {
        String url =  "https://api.photodiary.example/delinformationinfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("information_id", id);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "delInfo==" + json);
        return json;
    }

    /**
     * Sends one information id to the showinformationinfotop endpoint; information_id is the only
     * field.
     */
    public static String showInfoMain(String id) {
        String url =  "https://api.photodiary.example/showinformationinfotop";
        Map<String, String> params = new HashMap<String, String>();
        params.put("information_id", id);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "showInfoMain==" + json);
        return json;
    }

    /**
     * Sends one information id to the pushinformationinfo endpoint.
     */
    public static String pushInfo(String id) {
        String url =  "https://api.photodiary.example/pushinformationinfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("information_id", id);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "pushInfo==" + json);
        return json;
    }

    /**
     * Despite its name this posts a user_account_id to the setdefaultaccount endpoint; marking a
     * shipping address as default is done by changeAddressDefaultState, which uses a different
     * endpoint and fields.
     */
    public static String setDefaultAddress(String id) {
        String url =  "https://api.photodiary.example/setdefaultaccount";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_account_id",id );

        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "setDefaultAddress==" + json);
        return json;
    }

    /**
     * Lists a user's addresses for a module; the first argument is sent as user_id.
     */
    public static String getAddressList(String hehId, String module_id) {
        String url =  "https://api.photodiary.example/seconduseraddresslist";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id",hehId );
        params.put("module_id", module_id);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getAddressList ==" + json);
        return json;
    }

    /**
     * Updates an existing address; it builds the same fields as addAddress plus the address id
     * under "id", which is what distinguishes an edit from a new address.
     */
    public static String editAddressInfo(String address_id, boolean isDefaultAddress, String[] areaCode, String area_Detail, String area_Phone, String area_User, String userId) {
        String url =  "https://api.photodiary.example/editadress";
        Map<String, String> params = new HashMap<String, String>();
        params.put("id",address_id);
        // The boolean is sent as "1" for true and "0" for false.
        params.put("is_default", isDefaultAddress ? "1" : "0");
        params.put("telphone", area_Phone);
        params.put("address", area_Detail);
        // Region ids come from areaCode positions 1 to 3 and position 0 is never read; each level
        // the array does not reach is sent as "0". For {x, p, c} (length 3) this yields
        // province_id p, city_id c and district_id "0". A length of 0 or more than 4 matches no
        // case, so no region keys are sent at all.
        switch (areaCode.length) {
            case 1:
                params.put("district_id", "0");
                params.put("city_id", "0");
                params.put("province_id", "0");
                break;
            case 2:
                params.put("district_id", "0");
                params.put("city_id", "0");
                params.put("province_id", areaCode[1]);
                break;
            case 3:
                params.put("district_id", "0");
                params.put("city_id", areaCode[2]);
                params.put("province_id", areaCode[1]);
                break;
            case 4:
                params.put("district_id", areaCode[3]);
                params.put("city_id", areaCode[2]);
                params.put("province_id", areaCode[1]);
                break;
        }
        // consignee and user_id are added after the switch, so they are sent whatever the array
        // length.
        params.put("consignee", area_User);
        params.put("user_id", userId);

        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "editAddressInfo==" + json);
        return json;
    }

    /**
     * Creates a new address; the field set matches editAddressInfo except that no "id" is sent.
     */
    public static String addAddress(boolean isDefaultAddress, String area_Phone, String address_detail, String[] areaCode, String area_User, String userId) {
        String url =  "https://api.photodiary.example/addadress";
        Map<String, String> params = new HashMap<String, String>();

        params.put("is_default", isDefaultAddress ? "1" : "0");
        params.put("telphone", area_Phone);
        params.put("address", address_detail);
        // Same region mapping as editAddressInfo: index 1 is province, 2 is city, 3 is district,
        // missing levels become "0", and lengths outside 1 to 4 send no region keys. The mapping
        // is repeated in editAddressInfo and beVip, so a change here has to be made in all three
        // to keep the requests consistent.
        switch (areaCode.length) {
            case 1:
                params.put("district_id", "0");
                params.put("city_id", "0");
                params.put("province_id", "0");
                break;
            case 2:
                params.put("district_id", "0");
                params.put("city_id", "0");
                params.put("province_id", areaCode[1]);
                break;
            case 3:
                params.put("district_id", "0");
                params.put("city_id", areaCode[2]);
                params.put("province_id", areaCode[1]);
                break;
            case 4:
                params.put("district_id", areaCode[3]);
                params.put("city_id", areaCode[2]);
                params.put("province_id", areaCode[1]);
                break;
        }
        params.put("consignee", area_User);
        params.put("user_id", userId);

        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "addAddress==" + json);
        return json;
    }

    /**
     * Deletes one address by its id.
     */
    public static String deleteAddress(String id) {
        String url =  "https://api.photodiary.example/deleteadress";
        Map<String, String> params = new HashMap<String, String>();
        params.put("id",id);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "deleteAddress==" + json);
        return json;
    }

    /**
     * Marks an address as the user's default, sending both the address id and the user id.
     */
    public static String changeAddressDefaultState(String userId, String id) {
        String url =  "https://api.photodiary.example/setdefaultadress";
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("user_id", userId);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "changeAddressDefaultState==" + json);
        return json;
    }

    /**
     * Fetches the regions under a parent region: typeID is sent as pid and the level as its
     * decimal string under layer_id.
     */
    public static String getAddressAreaList(String typeID, int typeLevel) {
        String url =  "https://api.photodiary.example/regionlist";
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", typeID);
        params.put("layer_id", typeLevel + "");
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getAddressAreaList==" + json);
        return json;
    }

    /**
     * Asks for diary image counts for a user between two times; the times are sent as the given
     * strings with no formatting or ordering check here.
     */
    public static String getDiaryImgNum(String hehId, String startTime, String endTime) {
        String url =  "https://api.photodiary.example/diaryimgnum";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", hehId);
        params.put("start_time", startTime);
        params.put("end_time", endTime);

        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getDiaryImgNum==" + json);
        return json;
    }

    /**
     * Requests the page list for a module, size and paper combination.
     */
    public static String getPageNumList(String moduleId, String sizeId, String paperId) {
        String url =  "https://api.photodiary.example/workspagelist";
        Map<String, String> params = new HashMap<String, String>();
        params.put("module_id", moduleId);
        params.put("size_id", sizeId);
        params.put("paper_id", paperId);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getPageNumList==" + json);
        return json;
    }

    /**
     * Requests module arrangements for a size id and an image count.
     */
    public static String getModuleArrayList(String sizeId, String imgNum) {
        String url =  "https://api.photodiary.example/modulearraylist";
        Map<String, String> params = new HashMap<String, String>();
        params.put("size_id", sizeId);
        params.put("img_num", imgNum);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getModuleArrayList==" + json);
        return json;
    }

    /**
     * Takes no arguments, so the form map is created empty and passed to the helper as is.
     */
    public static String getColorList() {
        String url =  "https://api.photodiary.example/colorsetlist";
        Map<String, String> params = new HashMap<String, String>();
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getColorList==" + json);
        return json;
    }

    /**
     * Requests a user's diaries between two times, together with a size id.
     */
    public static String getDiaryListByDate(String startTime, String endTime, String hehId, String sizeId) {
        String url =  "https://api.photodiary.example/worksmakediary";
        Map<String, String> params = new HashMap<String, String>();
        params.put("start_time", startTime);
        params.put("end_time", endTime);
        params.put("user_id", hehId);
        params.put("size_id", sizeId);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getDiaryListByDate==" + json);
        return json;
    }

    /**
     * Deletes one diary by id.
     */
    public static String deleteDiary(String diaryId) {
        String url =  "https://api.photodiary.example/deldiaryinfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("diary_id", diaryId);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "deleteDiary==" + json);
        return json;
    }

    /**
     * Fetches the referral data for a user; the raw response is returned, so callers must pull the
     * link out of it themselves.
     */
    public static String getShareUrl(String userId) {
        String url =  "https://api.photodiary.example/recommendregisteraddress";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getShareUrl==" + json);
        return json;
    }

    /**
     * Edits a diary: the new text and the id are sent as fields, delIds is sent under img_str
     * exactly as given, and only photos that are new on the device are attached.
     */
    public static String editDiary(List<WjhShowImagePhotoListModel> mList, String content, String diaryId, String delIds) {
        String url =  "https://api.photodiary.example/editdiaryinfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("diary_content", content);
        params.put("diary_id", diaryId);
        params.put("img_str", delIds);

        Map<String, String> files = new HashMap<String, String>();
        int posi =0;// 为了存图片订单的顺序值
        // posi is incremented once per element whether or not that element is uploaded, so at
        // element i it always equals i.
        for (int i = 0; i < mList.size(); i++) {
            WjhShowImagePhotoListModel listModel = mList.get(i);
            // An element is uploaded only when its gallery id is "-1" and its thumb path is not
            // "-1", so images that already carry a gallery id are not sent again.
            if ("-1".equals(mList.get(i).getGallery_id()) && !"-1".equals(mList.get(i).getThumb_img())) {
                File file = new File(listModel.getThumb_img());
                // Same 1,572,864-byte threshold as publishDiary; files at or under it are keyed
                // photo_img_str_i with their original path.
                if (file.length() <= 5 * 1024 * 1024 * 0.3) {
                    files.put("photo_img_str_" + i, mList.get(i).getThumb_img());
                } else {
                    String savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
                    // Compression here uses quality 88 rather than the 85 of publishDiary; the
                    // result is keyed image_posi, with the original path used instead if
                    // compression fails.
                    boolean isCompress = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
                            .compressImageFile(mList.get(i).getThumb_img(), 1000, 1000, savePath, 88);
                    if (isCompress) {
                        files.put("image_" + posi, savePath);
                    } else {
                        files.put("image_" + posi, mList.get(i).getThumb_img());
                    }
                }
            }
            posi++;
        }
        // Sends the fields and the newly added photos together in one request.
        String json = HHWebDataUtils.sendPostRequest_B_D(url, params, files);
        Log.i(TAG, "editDiary==" + json);
        return json;
    }


    /**
     * Fetches the referral QR code data for a user.
     */
    public static String getExtendQr(String userId) {
        String url =  "https://api.photodiary.example/recommendqrcode";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getExtendQr==" + json);
        return json;
    }

    /**
     * Fetches a user's extension team information.
     */
    public static String getExtendTeamInfo(String userId) {
        String url =  "https://api.photodiary.example/extensionteam";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getExtendTeamInfo==" + json);
        return json;
    }

    /**
     * Fetches the store address for a user.
     */
    public static String getShopAddress(String userId) {
        String url =  "https://api.photodiary.example/mystoreaddress";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getShopAddress==" + json);
        return json;
    }

    /**
     * Fetches the business management list for a user.
     */
    public static String getBusinessManagementList(String userId) {
        String url =  "https://api.photodiary.example/businessmanagement";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getBusinessManagementList==" + json);
        return json;
    }

    /**
     * Records a sign-in for the user; nothing here prevents repeated calls, each one sends a new
     * request.
     */
    public static String sign(String userId) {
        String url =  "https://api.photodiary.example/addsignin";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "sign==" + json);
        return json;
    }

    /**
     * Pages through distribution orders filtered by order state, 30 per page.
     */
    public static String getDistributionOrder(String userId, String orderState, int page) {
        String url =  "https://api.photodiary.example/distributionorderlist";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("order_state", orderState);
        params.put("page",page+"");
        params.put("page_size","30");
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getDistributionOrder==" + json);
        return json;
    }

    /**
     * Lists groups; user_id and op_user_id carry two separate ids supplied by the caller.
     */
    public static String getBusinessManagerGroupList(String userId,String operatorUserId) {
        String url =  "https://api.photodiary.example/grouplist";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("op_user_id", operatorUserId);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getBusinessManagerGroupList==" + json);
        return json;
    }

    /**
     * Sends a grouping id with the two user ids to the transfergroupinginfo endpoint.
     */
    public static String transferGroupInfo(String userId,String operatorUserId,String groupingId) {
        String url =  "https://api.photodiary.example/transfergroupinginfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("op_user_id", operatorUserId);
        params.put("grouping_id", groupingId);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "transferGroupInfo==" + json);
        return json;
    }

    /**
     * Pages through team members at a level, 30 per page, with an optional keyword.
     */
    public static String getMyTeamList(String level, String userId,int pageIndex,String keyWords) {
        String url =  "https://api.photodiary.example/myteamlist";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        // TextUtils.isEmpty is true for null as well as "", so a missing keyword is sent as an
        // empty string rather than as a null map value.
        params.put("key_word", TextUtils.isEmpty(keyWords) ? "":keyWords);
        params.put("level", level);
        params.put("page_size", "30");
        params.put("page", pageIndex+"");
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getMyTeamList==" + json);
        return json;
    }

    /**
     * Fetches the member list for one user id.
     */
    public static String getMyTeamNextList(String userId) {
        String url =  "https://api.photodiary.example/mymemberlist";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getMyTeamNextList==" + json);
        return json;
    }

    /**
     * Submits an application of the given type with contact details and region; the region mapping
     * matches addAddress.
     */
    public static String beVip(String userId, String beVipType, String area_User, String area_Phone, String area_weChat,String address_detail, String payInfoImgPath, String[] areaCode) {
        String url =  "https://api.photodiary.example/addapplication";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("application_type", beVipType);
        params.put("true_name", area_User);
        params.put("user_tel", area_Phone);
        params.put("we_chat", area_weChat);
        params.put("address_detail", address_detail);
        // As in addAddress, index 0 of areaCode is ignored and lengths outside 1 to 4 leave all
        // region keys out.
        switch (areaCode.length) {
            case 1:
                params.put("district_id", "0");
                params.put("city_id", "0");
                params.put("province_id", "0");
                break;
            case 2:
                params.put("district_id", "0");
                params.put("city_id", "0");
                params.put("province_id", areaCode[1]);
                break;
            case 3:
                params.put("district_id", "0");
                params.put("city_id", areaCode[2]);
                params.put("province_id", areaCode[1]);
                break;
            case 4:
                params.put("district_id", areaCode[3]);
                params.put("city_id", areaCode[2]);
                params.put("province_id", areaCode[1]);
                break;
        }
        // The files map stays null unless the type is exactly "2" and a payment image path is
        // present; for any other type the image path is ignored even if set, and
        // sendPostRequest_B_D receives null.
        Map<String, String> files = null;
        if("2".equals(beVipType)  && !TextUtils.isEmpty(payInfoImgPath)){
            files = new HashMap<String, String>();
            files.put("img",payInfoImgPath);
        }
        String json = HHWebDataUtils.sendPostRequest_B_D(url, params, files);
        Log.i(TAG, "beVip==" + json);
        return json;
    }

    /**
     * Sends the chosen pay type for the user to the continuepaypartner endpoint.
     */
    public static String payVip(String userId, String payType) {
        String url =  "https://api.photodiary.example/continuepaypartner";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("pay_type", payType);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "payVip==" + json);
        return json;
    }


    /**
     * Renames a group for a user.
     */
    public static String updateGroupName(String userId,String groupName, String groupId) {
        String url =  "https://api.photodiary.example/updategroupinginfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("grouping_name", groupName);
        params.put("grouping_id", groupId);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "updateGroupName==" + json);
        return json;
    }

    /**
     * Creates a group with the given name for a user.
     */
    public static String addGroup(String userId, String groupName) {
        String url =  "https://api.photodiary.example/addgroupinginfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("grouping_name", groupName);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "addGroup==" + json);
        return json;
    }

    /**
     * Deletes a group by id; no user id is sent.
     */
    public static String deleteGroup(String groupId) {
        String url =  "https://api.photodiary.example/deletegroupinginfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("grouping_id", groupId);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "deleteGroup==" + json);
        return json;
    }

    /**
     * Pages through account change records of one change type, 30 per page.
     */
    public static String getAccountChangeList(String userId, String changeType, int pageIndex) {
        String url =  "https://api.photodiary.example/accountchangelist";
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", pageIndex + "");
        params.put("page_size", "30");
        params.put("user_id", userId);
        params.put("change_type", changeType);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "getAccountChangeList==" + json);
        return json;
    }

    /**
     * Searches business management entries by keyword; unlike getMyTeamList the keyword is sent as
     * given, so a null stays null in the map.
     */
    public static String searchBusiness(String userId, String keyWord) {
        String url =  "https://api.photodiary.example/searchbusinessmanagement";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("key_word", keyWord);
        String json = HHWebDataUtils.sendPostRequest_B(url, params);
        Log.i(TAG, "searchBusiness==" + json);
        return json;
    }

    /**
     * From here on requests go through BaseDataManager with a bare endpoint name instead of a full
     * address, and the response is returned without being logged here.
     */
    public static String getLogisticsList(String sn) {
        String url = "logisticslist";
        Map<String, String> params = new HashMap<String, String>();
        params.put("logistics_number", sn);
        return BaseDataManager.getResult(url, params);
    }

    /**
     * Fetches the user's VIP application info.
     */
    public static String getBeVipInfo(String userId) {
        String url = "vipapplicationinfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        return BaseDataManager.getResult(url, params);
    }

    /**
     * Fetches the user's partner application info.
     */
    public static String getParentInfo(String userId) {
        String url = "partnerapplicationinfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        return BaseDataManager.getResult(url, params);
    }

    /**
     * Uploads cloud images for a user. Unlike the diary methods, every path is compressed
     * regardless of size and none is skipped; each key img_i matches its list position, so three
     * paths yield img_0, img_1 and img_2.
     */
    public static String uploadCloudImg(String userId, List<String> mList) {
        String url =  "uploadcloudimg";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        Map<String, String> files = new HashMap<String, String>();
        for (int i = 0; i < mList.size(); i++) {
            String savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
            boolean isCompress = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
                    .compressImageFile(mList.get(i), 1000, 1000, savePath, 85);
            // A failed compression falls back to the original path, so every entry of the list
            // ends up in the files map.
            if (isCompress) {
                files.put("img_" + i, savePath);
            } else {
                files.put("img_" + i, mList.get(i));
            }
        }
        // Uses the upload variant of BaseDataManager, which takes the files map alongside the
        // fields.
        return BaseDataManager.getUploadFileResultWithVersion(url, params, files);
    }

    /**
     * Fetches remote control details for a user.
     */
    public static String getControlDetails(String userId) {
        String url = "remotecontroldetail";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        return BaseDataManager.getResult(url, params);
    }

    /**
     * Pages through the user's cloud album gallery, 30 per page.
     */
    public static String getCloudAlbumGalleryList(String userId, int pageIndex) {
        String url = "albumcloudgallerylist";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("page", pageIndex + "");
        params.put("page_size", "30");
        return BaseDataManager.getResult(url, params);
    }

    /**
     * Deletes cloud gallery entries; the ids go in one field in whatever form the caller joined
     * them, with no splitting or joining here.
     */
    public static String deleteCloudGallery(String userId, String delGalleryIds) {

        String url = "deletecloudgalleryinfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("gallery_id_str", delGalleryIds);
        return BaseDataManager.getResultWithVersion(url, params);
    }

    /**
     * Sends a remote control command: device_type is always "0", memberToken goes under
     * device_token and the two user ids under op_user_id and user_id.
     */
    public static String remoteControl(String opUserId, String userId, String memberToken, String controlType) {
        String url = "remotecontrol";
        Map<String, String> params = new HashMap<String, String>();
        params.put("device_type",""+0);
        params.put("device_token", memberToken);
        params.put("op_user_id",opUserId);
        params.put("user_id", userId);
        params.put("control_type", controlType);
        return BaseDataManager.getResult(url, params);
    }

    /**
     * Sends the chosen work effect ids for an order under work_effect.
     */
    public static String addWorkEffect(String orderSn, String productChooseIds) {

        String url = "addwordeffect";
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_sn",orderSn);
        params.put("work_effect", productChooseIds);
        return BaseDataManager.getResult(url, params);
    }

    /**
     * Reuses the uploadcloudimg endpoint of uploadCloudImg but sends the chosen ids as
     * cloud_img_str and passes null as the files argument, so no images are attached.
     */
    public static String addCloudeEffect(String  uesrId, String productChooseIds) {

        String url = "uploadcloudimg";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id",  uesrId);
        params.put("cloud_img_str", productChooseIds);
        return BaseDataManager.getResultWithVersion(url, params,null);
    }

    /**
     * Fetches home page data for a user.
     */
    public static String getMainPageInfo(String hehId) {
        String url = "homeindex";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", hehId);
        return BaseDataManager.getResult(url, params);
    }

    /**
     * Fetches the user's account settings through the versioned call with no files.
     */
    public static String getUserAccountSettingInfo(String hehId) {
        String url = "usersetinfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", hehId);
        return BaseDataManager.getResultWithVersion(url, params,null);
    }

    /**
     * Pages through print products of one product type, 30 per page.
     */
    public static String getPrintTypeList(String hehId, String typeTag, int pageIndex) {
        String url = "printphotoslist";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", hehId);
        params.put("page", pageIndex+"");
        params.put("product_type", typeTag);
        params.put("page_size", "30");
        return BaseDataManager.getResultWithVersion(url, params,null);
    }

    /**
     * Fetches one product's details for a user.
     */
    public static String getPrintTypeDetails(String hehId, String productId) {
        String url = "productinfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", hehId);
        params.put("product_id", productId);
        return BaseDataManager.getResultWithVersion(url, params,null);
    }

    /**
     * Updates one account setting: type goes under forbid_type and isOpen under mark, both as
     * given.
     */
    public static String setAccountSettting(String hehId, String isOpen, String type) {
        String url = "updateusersetinfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", hehId);
        params.put("forbid_type", type);
        params.put("mark", isOpen);
        return BaseDataManager.getResultWithVersion(url, params,null);
    }

    /**
     * Requests a second order confirmation; imgNum is sent as total_page and the argument named
     * productPrice is sent as buy_num.
     */
    public static String getSecondSureOrder(String hehId, String productId, String imgNum, String productPrice) {
        String url = "orderconfirmsecond";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", hehId);
        params.put("product_id", productId);
        params.put("total_page", imgNum);
        params.put("buy_num", productPrice);
        return BaseDataManager.getResultWithVersion(url, params,null);
    }

    /**
     * Places an order: chooseType goes under is_use_integral, imgTag under page and discountId
     * under coupon_id, all passed through as strings with no checks here.
     */
    public static String addOrder(String addressId, String hehId, String chooseType, String remarkInfo, String buyNum, String productId, String bookTitle, String imgTag, String discountId) {
        String url = "addordersecond";
        Map<String, String> params = new HashMap<String, String>();
        params.put("address_id", addressId);
        params.put("user_id", hehId);
        params.put("is_use_integral",chooseType );
        params.put("memo", remarkInfo);
        params.put("buy_num",buyNum );
        params.put("product_id",productId );
        params.put("work_name", bookTitle);
        params.put("page",imgTag);
        params.put("coupon_id",discountId);
        return BaseDataManager.getResultWithVersion(url, params,null);
    }

    /**
     * Pages through products of one type and product class, 30 per page.
     */
    public static String getCreativeTypeList(String hehId, String typeTag, String categoryId, int pageIndex) {
        String url = "productlist";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", hehId);
        params.put("type", typeTag);
        params.put("product_class_id", categoryId);
        params.put("page_size", "30");
        params.put("page", pageIndex+"");
        return BaseDataManager.getResultWithVersion(url, params,null);
    }

    /**
     * Requests layouts for a set of diaries under a template; diaryIds is sent as one pre-joined
     * string.
     */
    public static String getDiaryArrayList(String diaryIds, String templateId) {
        String url = "diaryarraylist";
        Map<String, String> params = new HashMap<String, String>();
        params.put("product_template_id", templateId);
        params.put("diary_id_str", diaryIds);
        return BaseDataManager.getResultWithVersion(url, params,null);
    }

    /**
     * Requests layouts for products under a template with an image count.
     */
    public static String getProductArrayList(String productIdStr, String templateId, String imgNum) {
        String url = "productarraylist";
        Map<String, String> params = new HashMap<String, String>();
        params.put("product_id", productIdStr);
        params.put("img_num", imgNum);
        params.put("product_template_id", templateId);
        return BaseDataManager.getResultWithVersion(url, params,null);
    }
}
