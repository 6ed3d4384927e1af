/*
 * Parses JSON text into an org.json JSONObject and turns objects back into JSON text for cards.
 * Both methods fall back to an empty result instead of throwing.
 */
package com.huawei.fastapp.quickcard.ability.impl;

import com.huawei.fastapp.JsonAbility;
import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;
import com.huawei.fastapp.utils.FastLogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json Ability interface.
 */
public class JsonAbilityImpl implements JsonAbility {
    private static final String TAG = "JsonAbilityImp";

    /**
     * parse a string, and generate a JsonObject.
     */
    @Override
    @QuickMethod
    public JSONObject parse(String jsonStr) {
        // Starting from an empty object means null or malformed input yields {} instead of null;
        // malformed text is only logged.
        JSONObject jsonObject = new JSONObject();
        if (jsonStr == null) {
            return jsonObject;
        }
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "parse str to object exception.");
        }
        return jsonObject;
    }

    /**
     * Stringify a object, and generate a json string.
     */
    @Override
    @QuickMethod
    public String stringify(Object obj) {
        // JSONObject.wrap turns maps into JSONObject and collections or arrays into JSONArray.
        // Other results, such as strings, numbers or null, match neither check below and give "".
        obj = JSONObject.wrap(obj);
        String jsonStr = "";
        if (obj instanceof JSONObject) {
            jsonStr = ((JSONObject) obj).toString();
        }
        if (obj instanceof JSONArray) {
            jsonStr = ((JSONArray) obj).toString();
        }
        return jsonStr;
    }
}
