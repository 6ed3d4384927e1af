/*
 * Holds archive bytes and short-lived random tokens in one shared instance so that
 * ArchiveRemoteAccessProvider can hand each archive out once. A caller stores bytes with
 * saveArchiveContent and gets a content URI ending in a fresh 16-hex-character token from
 * generateRemoteReadUri. The token is kept with its save time under a key built from the app id
 * and unique name. The provider checks the token through readRandomValue, which expires it after
 * 30 minutes, and removes the bytes with takeArchiveContent. Only get() is synchronized.
 */
package com.huawei.hms.jos.games.archive;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.game.k0;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.HEX;
import com.huawei.hms.utils.Util;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveRemoteAccessSupport {
    private static ArchiveRemoteAccessSupport instance;

    /**
     * Each entry is dropped on the first takeArchiveContent or when its token expires.
     */
    private Map<String, byte[]> archiveContents = new HashMap<>();

    /**
     * Values are JSON with random_value and random_time, the save time in milliseconds.
     */
    private Map<String, String> randomValues = new HashMap<>();

    private ArchiveRemoteAccessSupport() {

    }

    private String createRandomValue() {
        byte[] random = new byte[8];
        new SecureRandom().nextBytes(random);
        return HEX.encodeHexString(random, false);
    }

    private String currentAppId() {
        return Util.getAppId(k0.b().a());
    }

    /**
     * No separator joins the parts, so app id 'a' with name 'bc' and app id 'ab' with name 'c'
     * share the key 'random_abc'.
     */
    private String buildRandomKey(String appId, String uniqueName) {
        return "random_" + appId + uniqueName;
    }

    private String buildRemoteUri(String uniqueName, String randomValue) {
        Context appContext = k0.b().a();
        if (appContext != null) {
            String appId = Util.getAppId(appContext);
            return "content://" + appContext.getPackageName() + ".hmssdk.jos.archive/" + appId
                    + File.separator + uniqueName + File.separator + randomValue;
        } else {
            return null;
        }
    }

    private void saveRandomValue(String uniqueName, String randomValue) {
        String key = buildRandomKey(currentAppId(), uniqueName);
        long time = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put("random_value", randomValue);
            json.put("random_time", time);
        } catch (JSONException e) {
            HMSLog.e("ArchiveRemoteAccessSupport", "save uri random meet JSONException.");
        }

        randomValues.put(key, json.toString());
    }

    public static synchronized  ArchiveRemoteAccessSupport get() {
        if (instance == null) {
            instance = new ArchiveRemoteAccessSupport();
        }

        return instance;
    }

    /**
     * Also returns null for a zero time or bad JSON. Expiry comes after 30 × 60 × 1000 = 1,800,000
     * ms: a token saved at t and read at t + 1,800,001 is gone, together with the bytes under the
     * same unique name.
     */
    String readRandomValue(String appId, String uniqueName) {
        String key = buildRandomKey(appId, uniqueName);
        String randomValue = randomValues.get(key);
        if (TextUtils.isEmpty(randomValue)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(randomValue);
            String random = json.optString("random_value");
            long saveTime = json.optLong("random_time");
            if (saveTime == 0) {
                HMSLog.e("ArchiveRemoteAccessSupport", "read random value failed, no value");
                return null;
            }

            if (System.currentTimeMillis() - saveTime > 30 * 60 * 1000) {
                HMSLog.e("ArchiveRemoteAccessSupport", "read random value failed is out time");
                randomValues.remove(key);
                archiveContents.remove(uniqueName);
                return null;
            }

            return random;
        } catch (Exception e) {
            HMSLog.e("ArchiveRemoteAccessSupport", "read random value failed  meet JSONException");
        }

        return null;
    }

    byte[] takeArchiveContent(String uniqueName) {
        return archiveContents.remove(uniqueName);
    }

    /**
     * The URI is built before the token is saved; without a context the URI is null, but the token
     * is still stored and replaces any earlier one for the same name.
     */
    public String generateRemoteReadUri(String uniqueName) {
        if (TextUtils.isEmpty(uniqueName)) {
            HMSLog.w("ArchiveRemoteAccessSupport", "uniqueName is null");
            return null;
        }

        String randomValue = createRandomValue();

        String result = buildRemoteUri(uniqueName, randomValue);

        saveRandomValue(uniqueName, randomValue);
        return result;
    }

    /**
     * A second save under the same name replaces the earlier bytes.
     */
    public void saveArchiveContent(byte[] data, String uniqueName) {
        if (data == null || TextUtils.isEmpty(uniqueName)) {
            return;
        }

        archiveContents.put(uniqueName, data);
    }
}
