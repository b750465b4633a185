/*
 * Fields are read out of the JSON text returned by the API helpers, each read being one org.json
 * parse. Every helper catches its parse errors, logs the stack trace and returns a fallback value
 * instead of throwing, -1 for integers and "" for strings. parseNestedField also runs the value
 * through EncodeUtils.decode.
 */
package com.albetia.lovebook.api;

import android.text.TextUtils;

import com.albetia.hhbaseutils.EncodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    // 解析错误码，返回int
    public static int parseCode(String json) {
        // For example, {"code":"200"} and {"code":200} both give 200.
        return parseIntField(json, "code");
    }

    // 解析JSON中的某个int类型字段（如code）
    public static int parseIntField(String json, String key) {
        // Null or empty input returns -1 without attempting a parse.
        if (TextUtils.isEmpty(json)) {
            return -1;
        }
        try {
            JSONObject object = new JSONObject(json);
            // A missing key or a non-numeric value yields -1.
            return Integer.valueOf(object.getString(key));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        // A server code of -1 cannot be told apart from this failure value.
        return -1;
    }

    // 解析msg字段
    public static String parseMessage(String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONObject object = new JSONObject(json);
            // optString returns "" when "msg" is absent, so a missing message and a parse failure
            // look the same.
            return object.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 解析并解码某个字段；subKey不为空时先把该字段解析为对象，再取其中的subKey
    public static String parseNestedField(String json, String dataKey, String subKey) {
        // There is no empty-input check; any failure is caught by the broad Exception handler and
        // turned into "", including null input, a missing key or an inner value that is not an
        // object.
        try {
            JSONObject object = new JSONObject(json);
            String dataJson = object.getString(dataKey);
            String result = "";
            // With {"data":"X"} and an empty subKey, X is decoded whole. With
            // {"data":{"name":"Y"}} and subKey "name", the inner object is parsed and only Y is
            // decoded.
            if (TextUtils.isEmpty(subKey)) {
                result = EncodeUtils.decode(dataJson); // 直接解码整个字符串
            } else {
                JSONObject dataObject = new JSONObject(dataJson);
                result = EncodeUtils.decode(dataObject.getString(subKey));
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    // 解析任意标签为字符串
    public static String parseOptionalField(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONObject object=new JSONObject(json);
           String userid= object.optString(key);
            // optString already yields "" for a missing key, so both branches return the same
            // result in that case.
            if (TextUtils.isEmpty(userid)) {
                return "";
            } else {
               return  userid;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }



}
