/*
 * Other names for HttpUtils.execute, each passing null for the slots it does not use. Every call
 * is a blocking POST that returns the response body, or "" on failure.
 */
package com.albetia.hhbaseutils;

import com.albetia.hhbaseutils.model.HHAbsNameValueModel;

import java.util.List;
import java.util.Map;

/**
 * HttpUtils的另一组名字：POST表单（_B）、带文件（_B_D）、带数组参数（WithArray_B）
 */
public class HHWebDataUtils {

    public static String sendPostRequest_B(String url, Map<String, String> params) {
        return HttpUtils.execute(url, params, null, null, null, null);
    }

    /**
     * filePaths：part名 -> 本地文件路径
     */
    public static String sendPostRequest_B_D(String url, Map<String, String> params, Map<String, String> filePaths) {
        // Sent as multipart when at least one path names an existing file; otherwise the same
        // fields go out URL-encoded.
        return HttpUtils.execute(url, params, null, null, filePaths, null);
    }

    public static String sendPostRequest_B_D(String url, Map<String, String> params,
                                             Map<String, List<? extends HHAbsNameValueModel>> arrays,
                                             Map<String, String> filePaths, Map<String, String> headers) {
        // Each arrays entry becomes key[i][name] fields; no UploadFile lists are passed on this
        // path.
        return HttpUtils.execute(url, params, arrays, null, filePaths, headers);
    }

    public static String sendPostRequestWithArray_B(String url, Map<String, String> params,
                                                    Map<String, List<? extends HHAbsNameValueModel>> arrays,
                                                    Map<String, String> headers) {
        return HttpUtils.execute(url, params, arrays, null, null, headers);
    }
}
