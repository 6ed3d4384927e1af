package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Values of the JSON config files shipped in the app's assets.
 */
public class ConfigFileUtils {
    private static final String TAG = "ConfigFileUtils";

    /**
     * The value of a top-level key of an asset JSON file, as text; null when the file or key is
     * missing or the file is no JSON object.
     */
    public static String readValue(Context context, String fileName, String key) {
        if (context == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(key)) {
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            String content = StreamUtils.readToString(inputStream, "utf-8");
            JSONObject config = JSON.parseObject(content);
            return config == null ? null : config.getString(key);
        } catch (IOException | RuntimeException e) {
            FastLogUtils.e(TAG, "read " + fileName + " failed");
            return null;
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

}
