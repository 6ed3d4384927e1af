package com.huawei.fastapp.api.common;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents an error response in the API communication.
 * Contains error code and message information.
 */
public class ResponseError {
    private int code;
    private String message;

    /**
     * Creates a new ResponseError with the specified code and message.
     *
     * @param code error code
     * @param message error message
     */
    public ResponseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Converts this error to a JSON object for serialization.
     *
     * @return JSONObject representation of this error
     */
    public JSONObject toJson() {
        // Built from the current fields on each call, so later setter calls show up in later
        // results.
        JSONObject result = new JSONObject();
        // The __EXCEPTION__ flag marks this object as an error; toMap must keep the same three
        // keys.
        result.put("__EXCEPTION__", true);
        result.put("code", code);
        // A null message is passed to put unchanged.
        result.put("message", message);
        return result;
    }

    /**
     * Converts this error to a Map for serialization.
     *
     * @return Map representation of this error
     */
    public Map<String, Object> toMap() {
        // Capacity 3 gives a table of 4 with a threshold of 3 at the default load factor, so the
        // three entries fit without a resize.
        Map<String, Object> result = new HashMap<>(3);
        result.put("__EXCEPTION__", true);
        result.put("code", code);
        result.put("message", message);
        return result;
    }

    /**
     * Gets the error code.
     *
     * @return error code
     */
    public int getCode() {
        return code;
    }

    /**
     * Gets the error message.
     *
     * @return error message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the error code.
     *
     * @param code new error code
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Sets the error message.
     *
     * @param message new error message
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
