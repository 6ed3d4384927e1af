/*
 * Wraps one JSON reply from the service: parserResult reads the integer code and string message
 * from it and keeps the raw text, and the getters expose these three values.
 */
package com.huawei.hiai.nlu.model;

import com.huawei.hiai.nlu.sdk.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseResult {

    private String jsonRes;

    private int code;
    private String message;

    public ResponseResult() {
    }

    public ResponseResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * A null reply gives code 4 and no text. Otherwise the raw string is stored before parsing, so
     * it survives a JSONException, and after one the fields keep whatever was read before the
     * failure, with code defaulting to 0.
     */
    public static ResponseResult parserResult(String jsonRes) {
        ResponseResult result = new ResponseResult();

        if (jsonRes != null) {
            try {
                result.jsonRes = jsonRes;
                JSONObject jsonObj = new JSONObject(jsonRes);
                result.code = jsonObj.getInt("code");
                result.message = jsonObj.getString("message");
                if (result.getCode() == 0) {
                    return result;
                }
                // A non-zero code is only logged, and the caller gets the same object either way.
                LogUtil.e("ResponseResult", "get ResponseResult fail. errorCode=" + result.getCode());
                LogUtil.e("ResponseResult", "get ResponseResult fail. message=" + result.getMessage());
                return result;
            } catch (JSONException e) {
                LogUtil.e("ResponseResult", "ResponseResult parserResult.");
            }
        } else {
            result.code = 4;
        }
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getJsonRes() {
        return jsonRes;
    }

    public String getMessage() {
        return message;
    }


}
