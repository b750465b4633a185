/*
 * Forwards to HttpUtils.post and postWithFiles, so each call blocks and returns the response body,
 * or "" on failure.
 */
package com.albetia.hhbaseutils;

import java.util.Map;

/**
 * HttpUtils的另一组名字
 */
public class HttpRequestUtils {

    public static String request(String url, Map<String, String> params) {
        return HttpUtils.post(url, params);
    }

    /**
     * filePaths：part名 -> 本地文件路径
     */
    public static String requestWithFiles(String url, Map<String, String> params, Map<String, String> filePaths) {
        return HttpUtils.postWithFiles(url, params, filePaths);
    }
}
