/*
 * Abstract base for server replies: the JSON constructor fills code, message and result from the
 * msg, code and result keys of a JSON object, and decodeText passes text through
 * DecodeUtils.decode.
 */
package com.albetia.lovebook.base;

import android.text.TextUtils;

import com.albetia.hhbaseutils.DecodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiResult<T> {
    private int code;
    private String message;
    public String result;


    public ApiResult() {

    }

    public ApiResult(String json) {
        parseJson(json);
    }

    private void parseJson(String json) {
        // Empty input and JSON that fails to parse both leave code at -1 with empty message and
        // result; a parsed object lacking "code" gives 0 through optInt instead.
        final int minCode = -1;
        if (TextUtils.isEmpty(json)) {
            code = minCode;
            message = "";
            result = "";
            return;
        }
        try {
            JSONObject jobj = new JSONObject(json);
            code = jobj.optInt("code");
            message = jobj.optString("msg");
            result = jobj.optString("result", "");
        } catch (JSONException e) {
            code = minCode;
            message = "";
            result = "";
        }
    }

    public int getCode() {
        return code;
    }

    public String decodeText(String result){
        return  DecodeUtils.decode(result);
    }

    public String getMessage() {
        return message;
    }
}
