/*
 * Reads the HwAccount.json asset as UTF-8 text and returns its top-level ACCOUNT or
 * ACCOUNT_GATEWAY string. Each getter reopens and rereads the asset on every call. A read error or
 * any JSON problem is logged and turned into an empty string, not thrown.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HwAccountConfig {
    private static final String ACCOUNT_FILE_NAME = "HwAccount.json";

    public static String getAccount(Context context) {
        String accountJson = readAccountJson(context);
        String account = "";
        try {
            // getString throws JSONException both for text that is not a JSON object (including
            // the empty string readStream returns after a read error) and for a missing key.
            // Either way the result falls back to "".
            account = new JSONObject(accountJson).getString("ACCOUNT");
        } catch (JSONException e) {
            FastLogUtils.e("read ACCOUNT failed");
        }
        return account;
    }

    public static String getAccountGateway(Context context) {
        String accountJson = readAccountJson(context);
        String accountGateway = "";
        try {
            accountGateway = new JSONObject(accountJson).getString("ACCOUNT_GATEWAY");
        } catch (JSONException e) {
            FastLogUtils.e("read ACCOUNT_GATEWAY failed");
        }
        return accountGateway;
    }

    public static String readAccountJson(Context context) {
        InputStream inputStream = null;
        try {
            // If opening fails, the error is logged and inputStream stays null when it is passed
            // to readStream.
            inputStream = context.getAssets().open(ACCOUNT_FILE_NAME);
        } catch (IOException e) {
            FastLogUtils.e("open HwAccount.json failed");
        }
        return readStream(inputStream);
    }

    public static String readStream(InputStream inputStream) {
        try {
            return StreamUtils.readToString(inputStream, "utf-8");
        } catch (IOException e) {
            FastLogUtils.e("read HwAccount.json failed");
        } finally {
            // The finally block closes the stream whether reading succeeded or not, so callers of
            // readStream must not reuse it.
            StreamUtils.closeQuietly(inputStream);
        }
        return "";
    }
}
