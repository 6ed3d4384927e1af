/*
 * Reads the HwAccount.json asset as UTF-8 text and pulls single string fields out of it. Any
 * failure to open, read or parse is logged and becomes an empty string, so callers check for ""
 * rather than catch exceptions.
 */
package com.huawei.fastapp.account;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.StreamUtils;

/**
 * Class parsing HwAccount.json file tools
 */
public class HwAccountReader {
    private static final String FILE_NAME = "HwAccount.json";

    /**
     * Read string by stream
     */
    public static String readStream(InputStream is) {
        try {
            return StreamUtils.readString(is, "utf-8");
        } catch (IOException e) {
            FastAppLog.error("read " + FILE_NAME + " failed");
        } finally {
            // The stream is closed whether or not reading succeeded.
            StreamUtils.closeQuietly(is);
        }
        return "";
    }

    /**
     * Get and obtain the specified account file
     *
     * @param context Application context
     * @return String
     */
    public static String readAccountFile(Context context) {
        InputStream accountStream = null;
        try {
            // If opening fails, accountStream stays null and is still passed to readStream.
            accountStream = context.getAssets().open(FILE_NAME);
        } catch (IOException e) {
            FastAppLog.error("open " + FILE_NAME + " failed");
        }
        return readStream(accountStream);
    }

    /**
     * Get Account
     *
     * @param context Application context
     * @return String
     */
    public static String getAccount(Context context) {
        // The file is read and parsed again on every call; nothing is cached.
        String hwAccountString = readAccountFile(context);
        String account = "";
        try {
            // An empty or malformed file, or a missing "ACCOUNT" key, throws JSONException here
            // and leaves account as "".
            JSONObject jsonObject = new JSONObject(hwAccountString);
            account = jsonObject.getString("ACCOUNT");
        } catch (JSONException e) {
            FastAppLog.error("read ACCOUNT failed");
        }
        return account;
    }

    /**
     * Get gateway
     *
     * @param context Application context
     * @return String
     */
    public static String getGateway(Context context) {
        String hwAccountString = readAccountFile(context);
        String gateway = "";
        try {
            JSONObject jsonObject = new JSONObject(hwAccountString);
            gateway = jsonObject.getString("ACCOUNT_GATEWAY");
        } catch (JSONException e) {
            FastAppLog.error("read ACCOUNT_GATEWAY failed");
        }
        return gateway;
    }
}
