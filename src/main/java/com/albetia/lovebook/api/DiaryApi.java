/*
 * Endpoints for diaries, tags, templates, user search, addresses and applications are called from
 * here, and each one returns the raw server response string. Each method builds a fresh params map
 * from its arguments and hands it to one of the BaseDataManager helpers, which adds the version
 * and sends it. Uploads are passed as a second map from form keys to local file paths. The diary
 * methods check each picked image's size first and may write a smaller copy under
 * StoragePaths.saveImagePath before sending it.
 */
package com.albetia.lovebook.api;

import android.text.TextUtils;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lovebook.config.StoragePaths;
import com.albetia.lovebook.ui.model.WjhShowImagePhotoListModel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日记本接口
 */
public class DiaryApi {
    //获取字体列表
    public static String getTypefaceList() {
        Map<String, String> params = new HashMap<>();
        // The map starts empty; postWithVersion adds "v" before sending, so the request carries
        // only the version.
        return BaseDataManager.postWithVersion("typefacelist", params);
    }

    //获取日记自定义标签主题
    public static String getJournalTagsList(String user_id) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // Passing null images sends a plain form with no attachments.
        return BaseDataManager.postWithImages("journaltagslist", params, null);
    }

    //获取我发表的日记列表
    public static String getDiaryList(String user_id, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // Numbers are sent as decimal strings, and page_size is fixed at 30 for every paged call.
        params.put("page", page + "");
        params.put("page_size", 30 + "");
        return BaseDataManager.postLoggedAlt("diarylist", params);
    }

    //获取日记筛选后的列表
    public static String getDiarySelectList(String user_id, int page, String start_date, String end_date, String journal_tags) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("page_size", 30 + "");
        params.put("page", page + "");
        // Arguments are stored as given; a null tag or date goes into the HashMap as a null value
        // and is not filtered out here.
        params.put("journal_tags", journal_tags);
        params.put("start_time", start_date);
        params.put("end_time", end_date);
        return BaseDataManager.postWithImages("diaryselectlist", params, null);
    }

    //获取模板列表
    public static String getProductTemplateList(String product_id, String product_style_id) {
        Map<String, String> params = new HashMap<>();
        params.put("product_style_id", product_style_id);
        params.put("product_id", product_id);
        return BaseDataManager.postWithImages("producttemplatelist", params, null);
    }

    //搜索用户
    public static String searchUsers(String user_id, String key_word, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("key_word", key_word);
        params.put("page", page + "");
        params.put("page_size", 30 + "");
        return BaseDataManager.postLoggedAlt("searchuserlist", params);
    }

    //获取用户地址列表
    public static String getUserAddressList(String user_id, String key_id, String type, String lat, String lng) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("key_id", key_id);
        params.put("type", type);
        params.put("lat", lat);
        params.put("lng", lng);
        return BaseDataManager.postWithImages("useraddresslist", params, null);
    }

    //添加日记
    public static String addDiary(String user_id, String diary_content, String diary_tags, String diary_time, String img_str, String is_syn) {
        Map<String, String> params = new HashMap<>();
        params.put("diary_content", diary_content);
        params.put("user_id", user_id);
        params.put("diary_time", diary_time);
        params.put("journal_tags", diary_tags);
        params.put("is_syn", is_syn);
        // video_url is always sent as the constant "Android" for this endpoint.
        params.put("video_url", "Android");
        Map<String, String> map = new HashMap<>();
        // At most one attachment is sent, under photo_img_str_0; an empty or null img_str leaves
        // the files map empty but non-null.
        if (!TextUtils.isEmpty(img_str)) {
            map.put("photo_img_str_0", img_str);
        }
        return BaseDataManager.postLoggedAltWithFiles("adddiaryinfo", params, map);
    }

    //regionIds按长度依次取省、市、区，缺少的级别传0
    public static String addSecondApplication(String user_id, String application_type, String true_name, String user_tel, String address_detail,
                                              String img_str, String[] regionIds, String gift_id,String industry_id, String concession_code) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("application_type", application_type);
        params.put("true_name", true_name);
        params.put("user_tel", user_tel);
        params.put("gift_id", gift_id);
        params.put("concession_code", concession_code);
        params.put("address_detail", address_detail);
        params.put("industry_id", industry_id);
        // Index 0 is never read; slots 1 to 3 fill province, city and district. For example, {x,
        // "11", "1101"} has length 3 and gives province 11, city 1101 and district 0. A length of
        // 0 or more than 4 adds no region keys, and a null array throws.
        switch (regionIds.length) {
            case 1:
                params.put("province_id", "0");
                params.put("city_id", "0");
                params.put("district_id", "0");
                break;
            case 2:
                params.put("province_id", regionIds[1]);
                params.put("city_id", "0");
                params.put("district_id", "0");
                break;
            case 3:
                params.put("province_id", regionIds[1]);
                params.put("city_id", regionIds[2]);
                params.put("district_id", "0");
                break;
            case 4:
                params.put("province_id", regionIds[1]);
                params.put("city_id", regionIds[2]);
                params.put("district_id", regionIds[3]);
                break;
        }
        // The files map stays null unless application_type is "2" and an image path is given; only
        // then is one file sent under "img".
        Map<String, String> map =null;
        if ("2".equals(application_type)) {
            if (!TextUtils.isEmpty(img_str)) {
                map = new HashMap<>();
                map.put("img",img_str);
            }
        }
        return BaseDataManager.postLoggedWithFiles("addapplicationsecond", params, map);
    }

    //添加带图片的日记，超过1.5M的图片先压缩
    public static String addDiaryWithImages(String user_id, String diary_content, String diary_tags, String diary_time, List<WjhShowImagePhotoListModel> images, String is_syn) {
        Map<String, String> params = new HashMap<>();
        params.put("diary_content", diary_content);
        params.put("user_id", user_id);
        params.put("diary_time", diary_time);
        params.put("journal_tags", diary_tags);
        params.put("is_syn", is_syn);

        Map<String, String> map = new HashMap<>();
        // Keys use the list index, so skipped entries leave gaps: thumbs [a, "-1", b] produce
        // photo_img_str_0 and photo_img_str_2.
        for (int i = 0; i < images.size(); i++) {
            if (!"-1".equals(images.get(i).getThumb_img())) {
                // The compressed copy's file name comes from the current time in milliseconds.
                String smallPicturePath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
                File file = new File(images.get(i).getThumb_img());
                // The limit is 1.5 × 1024 × 1024 = 1,572,864 bytes. File.length returns 0 for a
                // file that does not exist, so such a path takes this branch and is sent
                // unchanged.
                if (file.length() <= 1.5 * 1024 * 1024) {
                    map.put("photo_img_str_" + i, images.get(i).getThumb_img());
                } else {
                    // The helper writes a copy to smallPicturePath, passing 1000, 1000 and 85. If
                    // it reports failure, the original path is sent instead, so the entry is never
                    // dropped.
                    boolean compressSuccess = HHImageUtils.getInstance(StoragePaths.saveImagePath)
                            .compressImage(images.get(i).getThumb_img(), 1000, 1000,
                                    smallPicturePath, 85);
                    if (compressSuccess) {
                        map.put("photo_img_str_" + i, smallPicturePath);
                    } else {
                        map.put("photo_img_str_" + i, images.get(i).getThumb_img());
                    }
                }
            }
        }
        return BaseDataManager.postLoggedWithFiles("adddiaryinfo", params, map);
    }

    //编辑日记
    public static String editDiary(List<WjhShowImagePhotoListModel> images, String diary_content, String diary_id, String img_str, String tags_id, String diary_time) {
        Map<String, String> params = new HashMap<>();
        params.put("diary_content", diary_content);
        params.put("diary_id", diary_id);
        params.put("img_str", img_str);
        params.put("journal_tags", tags_id);
        params.put("diary_time", diary_time);

        Map<String, String> map = new HashMap<>();
        int k = 0;
        for (int i = 0; i < images.size(); i++) {
            // Only entries whose gallery id is "-1" and whose thumb is not "-1" are attached; all
            // others are sent as neither file nor param.
            if ("-1".equals(images.get(i).getGallery_id())) {
                if (!"-1".equals(images.get(i).getThumb_img())) {
                    String smallPicturePath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
                    File file = new File(images.get(i).getThumb_img());
                    // Files within the size limit go under photo_img_str_ plus the index, while
                    // larger files go under image_ plus k.
                    if (file.length() <= 1.5 * 1024 * 1024) {
                        map.put("photo_img_str_" + i, images.get(i).getThumb_img());
                    } else {
                        boolean compressSuccess = HHImageUtils.getInstance(StoragePaths.saveImagePath)
                                .compressImage(images.get(i).getThumb_img(), 1000, 1000,
                                        smallPicturePath, 88);
                        if (compressSuccess) {
                            map.put("image_" + k, smallPicturePath);
                        } else {
                            map.put("image_" + k, images.get(i).getThumb_img());
                        }
                    }
                }
            }
            // k advances on every pass, whatever the entry, so it always equals i at the point of
            // use.
            k++;
        }
        return BaseDataManager.postLoggedWithFiles("editdiaryinfo", params, map);
    }
    //获取颜色列表
    public static String getColorSetList() {
        Map<String, String> params = new HashMap<>();
        return BaseDataManager.postWithVersion("colorsetlist", params);
    }

    //获取模板的预览图
    public static String getProductPreviewList(String product_template_id) {
        Map<String, String> params = new HashMap<>();
        params.put("product_template_id", product_template_id);
        return BaseDataManager.postWithImages("productpreviewlist", params, null);
    }

    public static String getProductClassList(String user_id, String longitude) {
        Map<String, String> params = new HashMap<>();
        // The second argument is sent under the key "type".
        params.put("type", longitude);
        params.put("user_id", user_id);
        return BaseDataManager.postLoggedAlt("productclasslist", params);
    }

    public static String getVipApplicationInfo(String user_id) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // The user id is the only field sent to this endpoint, with no files.
        return BaseDataManager.postWithImages("vipapplicationinfosecond", params, null);
    }

    public static String getDiaryInfo(String diary_id) {
        Map<String, String> params = new HashMap<>();
        params.put("diary_id", diary_id);
        // diary_id alone selects the diary; the version is added by postWithVersion.
        return BaseDataManager.postWithVersion("diaryinfo", params);
    }

    public static String getUserInfo(String user_id) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // The endpoint name is mixed-case, and the server path must match it exactly.
        return BaseDataManager.postWithVersion("userInfoown", params);
    }
}
