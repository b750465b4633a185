/*
 * Reads fields out of server response JSON strings without ever throwing; a failure is printed and
 * a fallback value is returned. getResponceCode turns "code" into an int, with -1 as the failure
 * value. getResult Base64-decodes a field, or a field nested inside it. getParamInfo and
 * getHintMsg return a top-level string field, or "" on failure.
 */
package com.albetia.lovebook.data;

import android.text.TextUtils;

import com.albetia.hhbaseutils.HHEncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 处理返回数据的基础类
 */
public class JsonParse {
    /*
     * 获取返回报文的code值
     */
    public static int getResponceCode(String result) {
        return getResponceCode(result, "code");
    }

    /*
     * 获取返回报文的code值
     */
    public static int getResponceCode(String result, String codeName) {
        // -1 is returned for null or empty input, unparseable JSON, a missing key or a non-integer
        // value; for example {"code":"200"} gives 200 and {"code":"ok"} gives -1.
        int code = -1;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                code = Integer.valueOf(jsonObject.getString(codeName));
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * 
     * 得到本次请求的数据
     * 
     * @param data
     *            请求到的数据
     * @param resultName
     *            结果字段的名称
     * @param name
     *            结果里单一的名称，没有则不传。
     * @return 请求到的数据
     */
    public static String getResult(String data, String resultName, String name) {
        // Every exception is caught, including those raised for null data, so any failure yields
        // "" instead of an error.
        String content = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            String result = jsonObject.getString(resultName);
            // When name is null or empty, the resultName field is decoded directly. Otherwise that
            // field is parsed again as JSON and its name field is decoded.
            if (TextUtils.isEmpty(name)) {
                content = HHEncryptUtils.decodeBase64(result);
            } else {
                JSONObject jObject = new JSONObject(result);
                content = HHEncryptUtils.decodeBase64(jObject.getString(name));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 获取json格式的msg/data等信息
     * 
     * @param data
     * @param paramsName
     * @return
     */
    public static String getParamInfo(String data, String paramsName) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // A missing key yields "" here rather than an exception.
                String topString = jsonObject.optString(paramsName);
                return TextUtils.isEmpty(topString) ? "" : topString;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     *  获取返回信息中的msg
     *
     * @param code String
     * @return String
     */
    public static String getHintMsg(String code) {
        String result = "";
        if (!TextUtils.isEmpty(code)) {
            try {
                JSONObject obj = new JSONObject(code);
                // The parameter holds the whole response body; the method returns its "msg" field,
                // or "" if the input is empty or unparseable.
                result = obj.optString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
