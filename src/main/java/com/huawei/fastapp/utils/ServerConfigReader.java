/*
 * Reads text assets and pulls a single string value out of a JSON asset. readAssetText opens the
 * asset and readStreamText decodes it as UTF-8 and closes it. Each failure along that path is
 * logged and turned into an empty string instead of being thrown.
 */
package com.huawei.fastapp.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.InputStream;

import org.json.JSONObject;

public class ServerConfigReader {

    private static final String tag = "ServerConfigReader";

    public static String readAssetText(@NonNull Context context, @NonNull String assetName) {
        InputStream inputStream = null;
        try {
            // If opening fails, inputStream stays null, and readStreamText turns that into "".
            inputStream = context.getAssets().open(assetName);
        } catch (Exception e) {
            FastLogUtils.e("open  failed :" + assetName);
        }
        return readStreamText(inputStream);
    }

    /**
     * Returns "" for a null context, an unreadable asset, or text that is not a JSON object. For
     * example, empty text makes the JSONObject constructor throw, which is caught, so value stays
     * "". optString also gives "" for a missing key, so callers cannot tell a missing key from a
     * failure. startTime exists only for the debug log.
     */
    public static String readAssetJsonValue(Context context, @NonNull String assetName, @NonNull String key) {
        long startTime = System.currentTimeMillis();
        String value = "";
        if (context == null) {
            return value;
        }
        String text = readAssetText(context, assetName);
        try {
            JSONObject jsonObject =  new JSONObject(text);
            value = jsonObject.optString(key);
            FastLogUtils.d(tag,"read assetName:" + assetName + " key:" + key + " result:" + value + " json:" + jsonObject + " time:" + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            FastLogUtils.e("read key failed: " + key);
        }
        return value;
    }

    /**
     * Takes ownership of the stream: the finally block closes it whether the read succeeds or
     * fails. A null stream yields "".
     */
    private static  String readStreamText(InputStream inputStream) {
        String result = "";
        if (inputStream == null) {
            return result;
        }
        try {
            result = StreamUtils.readString(inputStream, "utf-8");
        } catch (Exception e) {
            FastLogUtils.e( "read  failed");
        } finally {
            StreamUtils.close(inputStream);
        }
        return result;
    }
}
