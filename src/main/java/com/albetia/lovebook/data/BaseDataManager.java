/*
 * Sends POST requests to the server and returns the raw response text. Each public method adds the
 * app version name under "v" to the caller's parameter map and builds the URL as ConstantParam.IP
 * plus the method name. It then sends with an empty header map, logs the response and returns it
 * unparsed for JsonParse to read. Plain form requests go through
 * HHWebDataUtils.sendPostRequestWithArray_B and requests carrying files through
 * sendPostRequest_B_D. CommunityDataManager builds the maps and picks which method to call.
 */
package com.albetia.lovebook.data;

import com.albetia.hhbaseutils.HHAppUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHWebDataUtils;
import com.albetia.hhbaseutils.model.HHAbsNameValueModel;
import com.albetia.lovebook.LoveBookApplication;
import com.albetia.lovebook.constant.ConstantParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 信息基本管理类
 */
public class BaseDataManager {

    private static final String TAG = "BaseDataManager";

    public static String getResultWithVersion(String methodName,
                                              Map<String, String> map) {
        // This writes into the caller's map, so the map must be mutable, and any "v" it already
        // holds is overwritten.
        map.put("v", HHAppUtils.getVerName(LoveBookApplication.getMyApplicationContext()));
        return getResult(methodName, map, null);
    }

    public static String getResultWithVersion(String methodName,
                                              Map<String, String> map,
                                              Map<String, List<? extends HHAbsNameValueModel>> arrayMap) {
        map.put("v", HHAppUtils.getVerName(LoveBookApplication.getMyApplicationContext()));
        return getResult(methodName, map, arrayMap);
    }

    /**
     * This method does not add "v" itself; both of its callers put it into the map before calling.
     */
    private static String getResult(String methodName,
                                    Map<String, String> map,
                                    Map<String, List<? extends HHAbsNameValueModel>> arrayMap) {
        Map<String, String> headMap = new HashMap<>();
        // For example, methodName "topiclist" posts to the base address followed directly by
        // "topiclist".
        String result = HHWebDataUtils.sendPostRequestWithArray_B(ConstantParam.IP + methodName, map, arrayMap, headMap);
        // The whole response body is written to the info log.
        HHLog.i(TAG, methodName + "==" + result);
        return result;
    }

    public static String getUploadFileResultWithVersion(String methodName,
                                                        Map<String, String> map,
                                                        Map<String, String> fileMap) {
        // fileMap maps form field names to local file paths, such as the "image0" or "video"
        // entries CommunityDataManager fills.
        map.put("v", HHAppUtils.getVerName(LoveBookApplication.getMyApplicationContext()));
        Map<String, String> headMap = new HashMap<String, String>();
        String result = HHWebDataUtils.sendPostRequest_B_D(ConstantParam.IP + methodName, map, null, fileMap, headMap);
        HHLog.i(TAG, methodName + "==" + result);
        return result;
    }

    /**
     * Sends the same request as getResultWithVersion(methodName, map): version added, no array
     * parameters and empty headers.
     */
    public static String getResult(String methodName, Map<String, String> map) {
        map.put("v", HHAppUtils.getVerName(LoveBookApplication.getMyApplicationContext()));
        Map<String, String> headMap = new HashMap<String, String>();
        String result = HHWebDataUtils.sendPostRequestWithArray_B(ConstantParam.IP + methodName, map, null, headMap);
        HHLog.i(TAG, methodName + "==" + result);
        return result;
    }

    /**
     * 获取 未封装版本
     *
     * @param methodName String
     * @param map        Map<String, String>
     * @return String
     */
    public static String getRequestResult(String methodName,
                                          Map<String, String> map) {
        // Sends the same request as getResult(methodName, map); the two differ only in name.
        map.put("v", HHAppUtils.getVerName(LoveBookApplication.getMyApplicationContext()));
        Map<String, String> headMap = new HashMap<>();
        String result = HHWebDataUtils.sendPostRequestWithArray_B(ConstantParam.IP+methodName, map, null, headMap);
        HHLog.i(TAG, methodName + "==" + result);
        return result;
    }

    /**
     * 获取 未封装版本
     *
     * @param methodName String
     * @param map        Map<String, String>
     * @param fileMap    文件
     * @return String
     */
    public static String getRequestResult(String methodName,
                                          Map<String, String> map,
                                          Map<String, String> fileMap) {
        // Sends the same request as getUploadFileResultWithVersion given the same arguments.
        map.put("v", HHAppUtils.getVerName(LoveBookApplication.getMyApplicationContext()));
        Map<String, String> headMap = new HashMap<String, String>();
        String result = HHWebDataUtils.sendPostRequest_B_D(ConstantParam.IP + methodName, map, null, fileMap, headMap);
        HHLog.i(TAG, methodName + "==" + result);
        return result;
    }
}
