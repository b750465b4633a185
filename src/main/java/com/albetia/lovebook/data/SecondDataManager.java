/*
 * Builds request parameter maps for address, diary, template, product class, partner-application
 * and user-center endpoints, and passes each map with an endpoint name to BaseDataManager,
 * returning its String result unchanged. Plain queries go through getResultWithVersion. The three
 * methods that send files (addDiary, editDiary, applyJoinPromotionTeam) go through
 * getUploadFileResultWithVersion with a second map from form field name to local file path. Before
 * upload, diary images larger than 1,572,864 bytes are recompressed into the image cache directory
 * with HHImageUtils, and the original path is used if compression fails. All methods are static
 * and share no state, so calls need no particular order.
 */
package com.albetia.lovebook.data;

import android.text.TextUtils;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lovebook.constant.ConstantParam;
import com.albetia.lovebook.ui.model.WjhShowImagePhotoListModel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so callers use the class directly and never need an instance.
 */
public class SecondDataManager {

    /**
     * 获取地址列表
     * @param user_id
     * @param key_id
     * @param list_type
     * @return
     */
    public static String getAddressList(String user_id, String key_id, String list_type) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("key_id", key_id);
        // The list_type argument is sent under the key "type", not under its own name.
        map.put("type", list_type);
        return BaseDataManager.getResultWithVersion("useraddresslist", map, null);
    }
    /**
     * 获取日记本列表
     */
    public static String getDiaryList(String userId,int page) {
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("user_id",userId);
        paramsMap.put("page",page+"");
        // Page size is fixed at 30, and page is turned into text by concatenation, so page 2 is
        // sent as "2".
        paramsMap.put("page_size","30");
        return BaseDataManager.getResultWithVersion("diarylist",paramsMap,null);
    }

    /**
     * 添加日记本
     * @param content
     * @param addDate
     * @param tags
     * @return
     */
    public static String addDiary(String userId, String content,String tags,String addDate,List<WjhShowImagePhotoListModel> list){
        Map<String,String> params = new HashMap<>();
        params.put("diary_content",content);
        params.put("user_id",userId);
        params.put("diary_time",addDate);
        params.put("journal_tags",tags);
        //添加图片
        Map<String, String> fileMap = new HashMap<>();
        // Entries whose thumb_img is "-1" are skipped, but their index is not reused, so field
        // names can have gaps: a list [a, "-1", b] yields photo_img_str_0 and photo_img_str_2.
        for (int i = 0; i < list.size(); i++) {
            WjhShowImagePhotoListModel imgModel = list.get(i);
            if ("-1".equals(list.get(i).getThumb_img())) {
                continue;
            }
            File file = new File(imgModel.getThumb_img());
            // The limit is 1024 * 1536 = 1,572,864 bytes. File.length() returns 0 for a path that
            // does not exist, so such a path is sent unchanged rather than compressed.
            if (file.length() <= 1024 * 1536) {
//                设置上传参数
                fileMap.put("photo_img_str_" + i, list.get(i).getThumb_img());
            } else {
//                创建压缩图片的保存路径
                String savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
//                压缩图片
                boolean isCompress = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
                        .compressImageFile(list.get(i).getThumb_img(), 1000, 1000, savePath, 85);

                // If compression fails, the original oversized path is sent instead, so a
                // non-skipped image always gets a field.
                if (isCompress) {
                    fileMap.put("photo_img_str_" + i, savePath);
                } else {
                    fileMap.put("photo_img_str_" + i, list.get(i).getThumb_img());
                }
            }
        }
        // fileMap is always a map here, possibly empty when every entry was skipped.
        return BaseDataManager.getUploadFileResultWithVersion("adddiaryinfo",params,fileMap);
    }

    /**
     * @param imageList
     * @param diaryContentStr
     * @param diaryId
     * @param img_str
     * @param journalTags
     * @return
     */
    public static String editDiary(List<WjhShowImagePhotoListModel> imageList, String diaryContentStr, String diaryId, String img_str, String journalTags,String add_data) {
        Map<String, String> params = new HashMap<>();
        params.put("diary_content",diaryContentStr);
        params.put("diary_id",diaryId);
        // img_str is passed through exactly as the caller built it. The diary is identified by
        // diary_id, and no user_id is sent.
        params.put("img_str",img_str);
        params.put("journal_tags",journalTags);
        params.put("diary_time",add_data);
        //添加图片
        Map<String, String> fileMap = new HashMap<>();
        // posi is advanced on both the skip path and the upload path, so at every key it equals i.
        int posi = 0;
        for (int i = 0; i < imageList.size(); i++) {
            WjhShowImagePhotoListModel imgModel = imageList.get(i);
            // Only entries whose gallery_id is "-1" and whose thumb_img is not "-1" are uploaded.
            // Any other gallery id, or a thumb_img of "-1", skips the entry.
            if (!("-1".equals(imageList.get(i).getGallery_id()) && !"-1".equals(imageList.get(i).getThumb_img()))) {
                posi++;
                continue;
            }
            File file = new File(imgModel.getThumb_img());
            // Files within the size limit go under photo_img_str_ plus the index. Compressed or
            // fallback files go under image_ plus posi, so the field name depends on file size.
            // Compression quality here is 88, against 85 in addDiary.
            if (file.length() <= 1024 * 1536) {
//                设置上传参数
                fileMap.put("photo_img_str_" + i, imageList.get(i).getThumb_img());
            } else {
//                创建压缩图片的保存路径
                String savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
//                压缩图片
                boolean isCompress = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
                        .compressImageFile(imageList.get(i).getThumb_img(), 1000, 1000, savePath, 88);

                if (isCompress) {
                    fileMap.put("image_" + posi, savePath);
                } else {
                    fileMap.put("image_" + posi, imageList.get(i).getThumb_img());
                }
            }
            posi++;
        }
        // Uses the same upload path as addDiary, but with the "editdiaryinfo" endpoint.
        return BaseDataManager.getUploadFileResultWithVersion("editdiaryinfo",params,fileMap);
    }

    /**
     * 获取日记本历史标签列表
     * @param user_id
     * @return
     */
    public static String getDiaryHistoryTagList(String user_id) {
        Map<String,String> params = new HashMap<>();
        params.put("user_id",user_id);
        // Only user_id is sent; the server side decides which tags count as history.
        return BaseDataManager.getResultWithVersion("journaltagslist",params,null);
    }
    /**
     * 获取筛选后的日记本列表
     * @param userId
     * @param page
     * @param start_time
     * @param end_time
     * @param journal_tags
     * @return
     */
    public static String getFilterDiaryList(String userId, int page, String start_time,String end_time, String journal_tags) {
        Map<String,String> params = new HashMap<>();
        params.put("user_id",userId);
        params.put("page_size","30");
        // Uses the same fixed page size of 30 as getDiaryList. Tags and the start and end times
        // are forwarded as given, even if null or empty.
        params.put("page",""+page);
        params.put("journal_tags",journal_tags);
        params.put("start_time",start_time);
        params.put("end_time",end_time);
        return BaseDataManager.getResultWithVersion("diaryselectlist",params,null);
    }

    /**
     * 日记本模板列表
     * @param product_id
     * @param product_style_id
     * @return
     */
    public static String getDiaryModuleList(String product_id,String product_style_id) {
        Map<String,String> params = new HashMap<>();
        params.put("product_style_id",product_style_id);
        params.put("product_id",product_id);
        // Both ids are sent as given, with no check for null or empty values.
        return BaseDataManager.getResultWithVersion("producttemplatelist",params,null);
    }

    /**
     * 日记本模板预览列表
     * @param template_id
     * @return
     */
    public static String getDiaryModulePreviewList(String template_id) {
        Map<String,String> params = new HashMap<>();
        // The template_id argument is sent under the key product_template_id.
        params.put("product_template_id",template_id);
        return BaseDataManager.getResultWithVersion("productpreviewlist",params,null);
    }
    /**
     * 获取商品分类列表
     * @param user_id
     * @param product_category
     * @return
     */
    public static String getProductClassList(String user_id,String product_category) {
        Map<String,String> params = new HashMap<>();
        // product_category is sent under the key "type".
        params.put("type",product_category);
        params.put("user_id",user_id);
        return BaseDataManager.getResultWithVersion("productclasslist",params,null);
    }

    /**
     * 获取VIP合伙人的申请基础信息
     * @param user_id
     * @return
     */
    public static String getVipApplyInfo(String user_id) {
        Map<String,String> params = new HashMap<>();
        params.put("user_id",user_id);
        // Only user_id is sent to the "vipapplicationinfosecond" endpoint; the partner variant
        // below differs only in endpoint name.
        return BaseDataManager.getResultWithVersion("vipapplicationinfosecond",params,null);
    }
    /**
     * 获取商家合伙人的申请基础信息
     * @param user_id
     * @return
     */
    public static String getPartnerApplyInfo(String user_id) {
        Map<String,String> params = new HashMap<>();
        params.put("user_id",user_id);
        // Same shape as getVipApplyInfo, but it calls the "partnerapplicationinfosecond" endpoint.
        return BaseDataManager.getResultWithVersion("partnerapplicationinfosecond",params,null);
    }
    /**
     * 申请合伙人
     * @param user_id
     * @return
     */
    public static String applyJoinPromotionTeam(String user_id, String application_type, String true_name, String user_tel, String we_chat,
                                                String address_detail, String businessLicensePath, String[] codes, String gift_id,

                                                String industry_id, String concession_code) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("application_type", application_type);//申请的合伙人类型   1：vip合伙人   2：商家合伙人
        params.put("true_name", true_name);//申请人真实姓名
        params.put("user_tel", user_tel);//申请人手机号
        params.put("we_chat", we_chat);//申请人微信号
        params.put("address_detail", address_detail);//申请公司的详细地址
        params.put("gift_id", gift_id);//赠送商品的id
        params.put("concession_code", concession_code);//推荐码
        params.put("industry_id", industry_id);//所属行业编号
        //添加省市区编号
        switch (codes.length) {
            case 1:
                params.put("district_id", "0");
                params.put("city_id", "0");
                params.put("province_id", "0");
                break;
            case 2:
                params.put("district_id", "0");
                params.put("city_id", "0");
                params.put("province_id", codes[1]);
                break;
            case 3:
                params.put("district_id", "0");
                params.put("city_id", codes[2]);
                params.put("province_id", codes[1]);
                break;
            case 4:
                params.put("district_id", codes[3]);
                params.put("city_id", codes[2]);
                params.put("province_id", codes[1]);
                break;
        }

        //添加营业执照
        Map<String, String> fileMap = null;
        // The license image is attached only when application_type is "2" and the path is
        // non-empty. Otherwise fileMap stays null and null is passed on, so the path is ignored
        // for type "1".
        if ("2".equals(application_type) && !TextUtils.isEmpty(businessLicensePath)) {
            fileMap = new HashMap<>();
            fileMap.put("img", businessLicensePath);
        }
        return BaseDataManager.getUploadFileResultWithVersion("addapplicationsecond", params, fileMap);
    }

    /**
     * 获取日记本的详情信息
     */
    public static String getDiaryDetails(String diaryId) {
        Map<String,String> params = new HashMap<>();
        params.put("diary_id",diaryId);
        // Calls the two-argument getResultWithVersion overload, unlike the list queries that pass
        // an explicit null third argument.
        return BaseDataManager.getResultWithVersion("diaryinfo",params);
    }

    /**
     * 获取用户中心个人数据
     * @param user_id 用户id
     * @return
     */
    public static String getUserCenterData(String user_id) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // Uses the same two-argument overload as getDiaryDetails, with the endpoint name
        // "userInfoown".
        return BaseDataManager.getResultWithVersion("userInfoown", params);
    }
}
