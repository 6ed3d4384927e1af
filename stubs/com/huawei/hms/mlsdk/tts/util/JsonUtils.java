// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.util.JsonUtils, with only the members this project calls.
package com.huawei.hms.mlsdk.tts.util;

import com.huawei.hms.mlsdk.tts.MLTtsSpeaker;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    public static Set<MLTtsSpeaker> toJsonArray(String a0) {
        return null;
    }

    public static JSONObject parseObject(String a0) {
        return null;
    }

    public static String getString(JSONObject a0, String a1) {
        return null;
    }

    public static JSONArray getArray(JSONObject a0, String a1) {
        return null;
    }

    public static JSONArray parseArray(String a0) {
        return null;
    }
}
