package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

/**
 * The resultStr of a wallet result that the task makes itself (wallet absent, unsupported or not
 * bound): its error code and description as a JSON object.
 */
public class ResultMessages {
    public static String build(int resultCode, String resultDesc) {
        JSONObject result = new JSONObject(true);
        result.put("resultCode", resultCode);
        result.put("resultDesc", resultDesc);
        return result.toJSONString();
    }
}
