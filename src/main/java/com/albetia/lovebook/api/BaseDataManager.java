/*
 * Static helpers send every API call as a request through HttpUtils and return the raw response
 * text. Each helper first writes the app version name into the caller's params map under "v". It
 * then prefixes the relative endpoint with the fixed API host, passes an empty header map, and
 * logs the endpoint with its response. postWithVersion and postWithImages share sendRequest, which
 * takes lists of UploadFile objects. The other four helpers call HttpUtils directly, and their
 * WithFiles forms pass a map of file paths instead.
 */
package com.albetia.lovebook.api;

import com.albetia.hhbaseutils.AppVersionUtils;
import com.albetia.hhbaseutils.HttpUtils;
import com.albetia.hhbaseutils.LogUtil;
import com.albetia.hhbaseutils.model.UploadFile;
import com.albetia.lovebook.LoveBookApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseDataManager {

    // 默认(无文件)
    public static String postWithVersion(String url, Map<String, String> params) {
        // The caller's map is changed in place, so it must be mutable, and any "v" entry it
        // already holds is overwritten.
        params.put("v", AppVersionUtils.getVersionName(LoveBookApplication.getAppContext()));
        return sendRequest(url, params, null);
    }

    // 默认(有文件)
    public static String postWithImages(String url, Map<String, String> params, Map<String, List<? extends UploadFile>> images) {
        params.put("v", AppVersionUtils.getVersionName(LoveBookApplication.getAppContext()));
        return sendRequest(url, params, images);
    }

    // 不带文件的请求
    public static String postLogged(String url, Map<String, String> params) {
        params.put("v", AppVersionUtils.getVersionName(LoveBookApplication.getAppContext()));
        Map<String, String> headers = new HashMap<>();
        // url is a relative endpoint name such as "diarylist", and plain concatenation builds the
        // full address.
        String fullUrl = "https://api.app.example/" + url;
        String response = HttpUtils.request(fullUrl, params, null, headers);
        LogUtil.log("BaseDataManager", url + "==" + response);
        return response;
    }

    // 带文件路径的请求
    public static String postLoggedWithFiles(String url, Map<String, String> params, Map<String, String> files) {
        params.put("v", AppVersionUtils.getVersionName(LoveBookApplication.getAppContext()));
        Map<String, String> headers = new HashMap<>();
        String fullUrl = "https://api.app.example/" + url;
        // The image-list argument is null here; attachments travel only in the files map, which
        // holds local file paths.
        String response = HttpUtils.request(fullUrl, params, null, files, headers);
        LogUtil.log("BaseDataManager", url + "==" + response);
        return response;
    }

    // 不带文件的请求
    public static String postLoggedAlt(String url, Map<String, String> params) {
        params.put("v", AppVersionUtils.getVersionName(LoveBookApplication.getAppContext()));
        Map<String, String> headers = new HashMap<>();
        String fullUrl = "https://api.app.example/" + url;
        String response = HttpUtils.request(fullUrl, params, null, headers);
        LogUtil.log("BaseDataManager", url + "==" + response);
        return response;
    }

    // 带文件路径的请求
    public static String postLoggedAltWithFiles(String url, Map<String, String> params, Map<String, String> files) {
        params.put("v", AppVersionUtils.getVersionName(LoveBookApplication.getAppContext()));
        Map<String, String> headers = new HashMap<>();
        String fullUrl = "https://api.app.example/" + url;
        String response = HttpUtils.request(fullUrl, params, null, files, headers);
        LogUtil.log("BaseDataManager", url + "==" + response);
        return response;
    }

    // 底层发送请求
    private static String sendRequest(String url, Map<String, String> params,
                                      Map<String, List<? extends UploadFile>> images) {
        // The images argument may be null, which is how postWithImages callers send a form with no
        // files.
        String fullUrl = "https://api.app.example/" + url;
        Map<String, String> headers = new HashMap<>();
        String response = HttpUtils.request(fullUrl, params, images, headers);
        LogUtil.log("BaseDataManager", url + "==" + response);
        return response;
    }
}
