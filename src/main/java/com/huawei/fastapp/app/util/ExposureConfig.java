/*
 * Turns the server's client configuration into lists and values for the IFastAppWhiteList
 * interface, and reads the exposure timing values. parseWhitelist is a static path that builds a
 * WhitelistBean from a given JSON object. The instance getters instead read the JSON last passed
 * to saveWhitelist. Each getter calls stored(), which reads and parses the preference again on
 * every call with no caching, so a save is seen by the next read. Both paths share toList, which
 * accepts a JSON array, JSON array text or comma-separated text.
 */
package com.huawei.fastapp.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.management.bean.WhitelistBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The client configuration sent by the server (white lists, custom keys) and the exposure
 * period. The last configuration is kept as JSON in the "fastapp_client_config" preferences
 * (saveWhitelist); every list is empty until one was saved.
 */
public class ExposureConfig implements IFastAppWhiteList {
    private static final String TAG = "ExposureConfig";

    private static final String PREFS_NAME = "fastapp_client_config";

    private static final String KEY_WHITELIST = "whitelist";

    /**
     * Least time between two exposure reports of one item.
     */
    private static final long DEFAULT_EXPOSURE_PERIOD = 60 * 60 * 1000L;

    /**
     * One second, used when no positive threshold is stored.
     */
    private static final long DEFAULT_EXPOSURE_THRESHOLD = 1000L;

    private static final String KEY_EXPOSURE_PERIOD = "exposurePeriod";

    private final Context context;

    public ExposureConfig(Context context) {
        // The application context is kept so that a passed Activity is not held. A null context
        // leaves every getter on its empty or default value and makes saveWhitelist do nothing.
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * Reads the server's client configuration; customKeys are kept by name in the custom key map.
     */
    public static WhitelistBean parseWhitelist(JSONObject object, List<String> customKeys, boolean keepCustom) {
        WhitelistBean bean = new WhitelistBean();
        // A null object gives a bean with no fields set and no custom map.
        if (object == null) {
            return bean;
        }
        bean.setId(object.getString("id"));
        // fastjson's getIntValue gives 0 for a missing key, so version and status read as 0 when
        // absent.
        bean.setVersion(object.getIntValue("version"));
        bean.setStatus(object.getIntValue("status"));
        bean.setExt(object.getString("ext"));
        bean.setCreateDate(object.getString("createDate"));
        bean.setModifyDate(object.getString("modifyDate"));
        bean.setDirectIp(object.getString("directIp"));
        bean.setDeepLinkWhiteList(toList(object.get("deepLinkWhiteList")));
        bean.setHwQuickAppWhiteList(toList(object.get("hwQuickAppWhiteList")));
        bean.setBannerNotificationList(toList(object.get("bannerNotificationList")));
        bean.setJumpFromWebAllowList(toList(object.get("jumpFromWebAllowList")));
        bean.setFoldScreenQuickAppWhiteList(toList(object.get("foldScreenQuickAppWhiteList")));
        HashMap<String, String> custom = new HashMap<>();
        // Custom keys are copied only when keepCustom is true and a key list is given. Otherwise
        // the bean gets an empty map. A listed key that is missing from the object maps to null.
        if (keepCustom && customKeys != null) {
            for (String key : customKeys) {
                Object value = object.get(key);
                custom.put(key, value == null ? null : value.toString());
            }
        }
        bean.setCustomKeyMap(custom);
        return bean;
    }

    /**
     * Never returns null. A missing value, a number or a JSON object all give an empty list, and
     * null array items are dropped.
     */
    private static List<String> toList(Object value) {
        List<String> list = new ArrayList<>();
        if (value instanceof JSONArray) {
            for (Object item : (JSONArray) value) {
                if (item != null) {
                    list.add(item.toString());
                }
            }
        } else if (value instanceof String && !TextUtils.isEmpty((String) value)) {
            try {
                // A string is first tried as JSON array text, for example "[\"a\",\"b\"]".
                JSONArray array = JSON.parseArray((String) value);
                for (Object item : array) {
                    if (item != null) {
                        list.add(item.toString());
                    }
                }
            } catch (JSONException e) {
                // If fastjson rejects the text, it is read as a comma list. For example "a, b,,c"
                // gives [a, b, c], because items are trimmed and empty ones are skipped.
                for (String item : ((String) value).split(",")) {
                    if (!TextUtils.isEmpty(item.trim())) {
                        list.add(item.trim());
                    }
                }
            }
        }
        return list;
    }

    /**
     * Keeps the configuration JSON for later reads.
     */
    public void saveWhitelist(String json) {
        if (context == null) {
            return;
        }
        // apply() writes asynchronously, but the in-memory preferences are updated at once, so an
        // immediate read already sees the new JSON.
        prefs().edit().putString(KEY_WHITELIST, json).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gives an empty object when there is no context, nothing saved, unparsable text or a JSON
     * null. Getters therefore fall back to empty lists or defaults instead of failing.
     */
    private JSONObject stored() {
        if (context == null) {
            return new JSONObject();
        }
        String json = prefs().getString(KEY_WHITELIST, null);
        if (TextUtils.isEmpty(json)) {
            return new JSONObject();
        }
        try {
            JSONObject object = JSON.parseObject(json);
            return object == null ? new JSONObject() : object;
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "stored config is broken");
            return new JSONObject();
        }
    }

    private List<String> list(String key) {
        return toList(stored().get(key));
    }

    public long getExposurePeriod() {
        Long period = stored().getLong(KEY_EXPOSURE_PERIOD);
        // A missing, zero or negative stored value falls back to one hour. For example, -5 gives
        // 3,600,000.
        return period == null || period <= 0 ? DEFAULT_EXPOSURE_PERIOD : period;
    }

    /**
     * Least time in ms an item must stay on screen to count as seen.
     */
    public long getThreshold() {
        Long threshold = stored().getLong("exposureThreshold");
        return threshold == null || threshold <= 0 ? DEFAULT_EXPOSURE_THRESHOLD : threshold;
    }

    public long getPeriod() {
        return getExposurePeriod();
    }

    @Override
    public boolean containsWhiteListKey() {
        // True once any saved configuration parses to an object with at least one key. An empty
        // saved object "{}" counts as no configuration.
        return !stored().isEmpty();
    }

    @Override
    public List<String> getAdBlockedH5QuickappList() {
        return list("adBlockedH5QuickappList");
    }

    @Override
    public List<String> getAgdAllowedRpks() {
        return list("agdAllowedRpks");
    }

    @Override
    public Map<String, List<String>> getAppAllowList() {
        Map<String, List<String>> result = new HashMap<>();
        // Each package's entry goes through toList, so it may be stored as an array or as text. A
        // missing or non-object appAllowList gives an empty map.
        JSONObject allow = stored().getJSONObject("appAllowList");
        if (allow != null) {
            for (Map.Entry<String, Object> entry : allow.entrySet()) {
                result.put(entry.getKey(), toList(entry.getValue()));
            }
        }
        return result;
    }

    @Override
    public List<String> getBannerNotificationList() {
        return list("bannerNotificationList");
    }

    @Override
    public List<String> getBlockedQuickappList() {
        return list("blockedQuickappList");
    }

    @Override
    public String getCustomKeyDownloadConfig() {
        return stored().getString("downloadConfig");
    }

    @Override
    public String getCustomKeyString(String key) {
        // Reads any top-level key of the saved configuration. A missing key gives null.
        return key == null ? null : stored().getString(key);
    }

    @Override
    public List<String> getCustomMenuList() {
        return list("customMenuList");
    }

    @Override
    public List<String> getDeepLinkList() {
        return list("deepLinkWhiteList");
    }

    @Override
    public Map<String, String> getDownloadConfigMap() {
        // downloadConfig is itself JSON text stored as a string value. Its entries are flattened
        // to strings here, and unparsable text gives an empty map.
        Map<String, String> result = new HashMap<>();
        String config = getCustomKeyDownloadConfig();
        if (TextUtils.isEmpty(config)) {
            return result;
        }
        try {
            JSONObject object = JSON.parseObject(config);
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                result.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
            }
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "download config is broken");
        }
        return result;
    }

    @Override
    public List<String> getFoldscreenQuickAppList() {
        return list("foldScreenQuickAppWhiteList");
    }

    @Override
    public List<String> getHwQuickappList() {
        return list("hwQuickAppWhiteList");
    }

    @Override
    public List<String> getJumpFromWebAllowList() {
        return list("jumpFromWebAllowList");
    }

    @Override
    public List<String> getPrepareDomainList() {
        return list("prepareDomainList");
    }

    @Override
    public boolean inAllowJumpList(String urlPath) {
        if (TextUtils.isEmpty(urlPath)) {
            return false;
        }
        // A prefix match against the stored jump list, so one entry admits every path that starts
        // with it. An empty path is always refused.
        for (String prefix : getJumpFromWebAllowList()) {
            if (urlPath.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isBlockQuickapp(String quickAppName) {
        // Unlike the jump list, this needs an exact, case-sensitive name match.
        return quickAppName != null && getBlockedQuickappList().contains(quickAppName);
    }

    /**
     * An unmodifiable empty list, for callers that want no configuration.
     */
    public static List<String> emptyList() {
        return Collections.emptyList();
    }
}
