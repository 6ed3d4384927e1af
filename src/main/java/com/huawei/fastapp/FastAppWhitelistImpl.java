/*
 * Reads a JSON whitelist string that FastAppPreferences stores under "key_fasy_app_whitelist" and
 * turns single settings in it into lists, maps, strings and numbers for IFastAppWhiteList callers.
 * Most getters fetch and parse the stored string again on each call, so a change to the preference
 * shows up on the next call. The only state kept between calls is the static pair that caches the
 * map built by getRpkCallAllowedPkgMap. Some settings are top-level JSON arrays, some are
 * comma-separated strings split by parseWhitelistBean, and a few are looked up at the top level
 * first and then inside the JSON text held in the "ext" field. Failures fall back to an empty list
 * or map, an empty string or the default exposure period, and many paths report them through
 * ClientConfigReporter with the version read so far.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.management.bean.WhitelistBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Instances hold only the Context used to reach FastAppPreferences and ClientConfigReporter. The
 * static helpers take a Context argument instead, so they can be called without an instance.
 */
public class FastAppWhitelistImpl implements IFastAppWhiteList {
    private static final String LOG_TAG = "WhitelistUtils";
    /**
     * Passed as the third field of the failure reports built here; getBannerNotificationList and
     * getJumpFromWebAllowList pass the same text as a literal.
     */
    private static final String INVALID_VERSION = "-1";
    /**
     * Fallback exposure period in milliseconds. It is returned whenever no threshold is stored or
     * the stored one does not parse as a long.
     */
    private static final long DEFAULT_EXPOSURE_PERIOD = 1000;

    /**
     * JSON field names read from the whitelist. allowAllKey is the exception: inAllowJumpList
     * compares it against list entries, and when it is present it admits every URL path.
     */
    public static final String hwAppAllowListKey = "hwAppAllowList";
    public static final String allowAllKey = "allowAll";
    public static final String downloadConfigKey = "downloadConfig";
    public static final String preparsedDomainListKey = "preparsedDomainList";
    public static final String exposureThresholdKey = "exposureThreshold";
    public static final String customMenuListKey = "customMenuList";
    public static final String rpkCallAllowedPkgKey = "rpkCallAllowedPkg";
    public static final String agdAllowedRpkKey = "agdAllowedRpk";
    public static final String noRecordRpkKey = "noRecordRpk";
    public static final String rpkDownloadConfigKey = "rpkDownloadConfig";
    public static final String bannerNotificationListKey = "bannerNotificationList";
    public static final String blockQuickAppListKey = "blockQuickAppList";
    public static final String adBlockedH5QuickappListKey = "adBlockedH5QuickappList";
    /**
     * Whitelist text that the cached map below was built from. It is compared with equals against
     * the freshly read preference, so any change in the stored text, even whitespace, forces a
     * rebuild. Being static, it is shared by every instance and by the static getter.
     */
    private static String lastWhitelistJson = "";
    /**
     * Last map built by getRpkCallAllowedPkgMap, null until a parse reaches its end. The same
     * object is handed to every caller that hits the cache, so a caller that changes it changes
     * what later callers see.
     */
    private static Map<String, Map<String, List<String>>> whitelistMapCache;
    private Context context;

    /**
     * WhitelistUtil Constructor
     *
     * @param context context
     */
    public FastAppWhitelistImpl(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Fallback for getCustomMenuList that parses the "ext" text and copies each element of its
     * customMenuList array as a string. A null parse, a missing or empty array, or a JSONException
     * each give an empty list; on an exception the partly filled list is dropped for a new empty
     * one.
     */
    private static List<String> parseCustomMenuList(String ext) {
        String temExtInfo = ext;
        // The regex "\\t" matches the tab character and "\\n" the newline, so every such character
        // is removed before parsing, including any inside string values.
        temExtInfo = temExtInfo.replaceAll("\\t", "");
        temExtInfo = temExtInfo.replaceAll("\\n", "");
        List<String> customMenuArrayList = new ArrayList<>();
        try {
            JSONObject object = JSON.parseObject(temExtInfo);
            if (object == null) {
                return customMenuArrayList;
            }
            JSONArray arrayJsonArray = object.getJSONArray(FastAppWhitelistImpl.customMenuListKey);
            if (arrayJsonArray == null || arrayJsonArray.size() == 0) {
                return customMenuArrayList;
            }
            for (int i = 0; i < arrayJsonArray.size(); i++) {
                customMenuArrayList.add(arrayJsonArray.getString(i));
            }
        } catch (JSONException e) {
            FastLogUtils.e(LOG_TAG, "getCustomMenuArrayList JSON parse error");
            return new ArrayList<>();
        }
        return customMenuArrayList;
    }

    /**
     * Fallback for getExposurePeriod that reads exposureThreshold from the "ext" text after
     * removing tabs and newlines. A null parse or an empty threshold gives the 1000 ms default.
     */
    private static long parseExposurePeriod(String ext) {
        String extStr = ext.replaceAll("\\t", "");
        extStr = extStr.replaceAll("\\n", "");
        JSONObject object = null;
        long exposurePeriod;
        try {
            object = JSON.parseObject(extStr);
            if (object == null) {
                return DEFAULT_EXPOSURE_PERIOD;
            }
            if (TextUtils.isEmpty(object.getString(FastAppWhitelistImpl.exposureThresholdKey))) {
                return DEFAULT_EXPOSURE_PERIOD;
            }
            // The threshold is read through getString and then Long.parseLong, so it may be a JSON
            // number or a numeric string. For example, 1500 and "1500" both give 1500, while "15s"
            // fails to parse and gives 1000.
            exposurePeriod = Long.parseLong(object.getString(FastAppWhitelistImpl.exposureThresholdKey));
        } catch (RuntimeException e) {
            FastLogUtils.eF(LOG_TAG, "getExposurePeriod JSON parse error or exposureThreshold format error");
            return DEFAULT_EXPOSURE_PERIOD;
        }
        return exposurePeriod;
    }

    /**
     * findMatchedPattern
     *
     * @param pattern pattern
     * @param patterns patterns
     * @return pattern String
     */
    public static String findMatchedPattern(String pattern, Collection<String> patterns) {
        // Matches by prefix after removing every '*' from the candidate, wherever it sits, and
        // returns the first match in the collection's iteration order. For "com.a.b" and
        // ["com.x.*", "com.a.*"], "com.x." is not a prefix but "com.a." is, so "com.a.*" is
        // returned. A candidate made only of '*' reduces to "" and matches any non-empty pattern.
        // An empty or null pattern, a null collection or no match gives "".
        if (!TextUtils.isEmpty(pattern) && patterns != null) {
            for (String whitePattern : patterns) {
                if (!TextUtils.isEmpty(whitePattern) && pattern.startsWith(whitePattern.replace("*", ""))) {
                    return whitePattern;
                }
            }
        }

        return "";
    }

    /**
     * no record rpk list
     *
     * @param context Context
     * @return list
     */
    public static List<String> getNoRecordRpks(Context context) {
        // Reads the top-level noRecordRpk array as strings. An empty whitelist is reported and
        // gives an empty list. A null parse or a missing array gives an empty list without a
        // report.
        List<String> noRecordRpks = new ArrayList<>();
        FastAppPreferences preferences = FastAppPreferences.getInstance(context);
        String whiteList = preferences.getStringByProvider("key_fasy_app_whitelist", "");
        int version = -1;
        if (TextUtils.isEmpty(whiteList)) {
            FastLogUtils.e(LOG_TAG, "getNoRecordRpksList| whiteList is empty");
            // The version in this report stays -1 because the whitelist has not been parsed at
            // this point.
            ClientConfigReporter.ReportData reportData = new ClientConfigReporter.ReportData(
                "localGetFail", String.valueOf(version), INVALID_VERSION,
                "local", "key_fasy_app_whitelist",
                "white list empty");
            ClientConfigReporter.report(context, reportData);
            return noRecordRpks;
        }
        try {
            JSONObject configInfo = JSON.parseObject(whiteList);
            if (configInfo == null) {
                FastLogUtils.eF(LOG_TAG, "parseObject error config is null");
                return noRecordRpks;
            }
            // The version is read before the array is looked up, so a later parse error is
            // reported with the stored version rather than -1.
            version = configInfo.getInteger("version");
            JSONArray noRecordRpkArrayJson = configInfo.getJSONArray(FastAppWhitelistImpl.noRecordRpkKey);
            if (noRecordRpkArrayJson == null) {
                FastLogUtils.eF(LOG_TAG, "getJSONArray error CUSTOM_KEY_NO_RECORD_RPK is null");
                return noRecordRpks;
            }
            // Writes the array back to JSON text and parses it again, which turns every element
            // into a String.
            noRecordRpks = JSON.parseArray(noRecordRpkArrayJson.toJSONString(), String.class);
        } catch (JSONException e) {
            FastLogUtils.e(LOG_TAG, "getNoRecordRpksList| getNoRecordRpksList JSON parse error");
            ClientConfigReporter.ReportData reportData = new ClientConfigReporter.ReportData(
                "localGetFail", String.valueOf(version), INVALID_VERSION,
                "local", FastAppWhitelistImpl.noRecordRpkKey, "JSON parse error");
            ClientConfigReporter.report(context, reportData);
        }
        return noRecordRpks;
    }

    /**
     * Map of rpk package name to its trusted callers and their signatures, cached per whitelist content
     *
     * @param context Context
     * @return map
     */
    public static Map<String, Map<String, List<String>>> getRpkCallAllowedPkgMap(Context context) {
        // Builds a map from each entry's rpkPackageName to a map from each trusted caller's
        // packageName to its signature list. For
        // {"rpkCallAllowedPkg":[{"rpkPackageName":"r1","trustedCaller":[{"packageName":"p1","sign":["s1"]}]}]}
        // the result is {r1={p1=[s1]}}.
        Map<String, Map<String, List<String>>> rpkCallAllowPkgMap = new HashMap<>();
        FastAppPreferences preferences = FastAppPreferences.getInstance(context);
        String whiteList = preferences.getStringByProvider("key_fasy_app_whitelist", "");
        // On a hit, the shared cached object itself is returned, not a copy, so callers get the
        // same instance until the stored text changes.
        if (lastWhitelistJson.equals(whiteList) && whitelistMapCache != null) {
            return whitelistMapCache;
        }
        // The remembered string is updated before parsing and the old map is dropped with it. The
        // map cache is only set again at the end of a parse that reaches it, so after the early
        // returns below the next call parses again instead of returning the old whitelist's map.
        lastWhitelistJson = whiteList;
        whitelistMapCache = null;
        int version = -1;
        // An empty whitelist is reported and yields a fresh empty map, which is not stored as the
        // cache.
        if (TextUtils.isEmpty(whiteList)) {
            FastLogUtils.eF(LOG_TAG, "getRpkCallAllowedPkg| whiteList is empty");
            ClientConfigReporter.ReportData reportData = new ClientConfigReporter.ReportData(
                "localGetFail", String.valueOf(version), INVALID_VERSION,
                "local", "key_fasy_app_whitelist",
                "white list empty");
            ClientConfigReporter.report(context, reportData);
            return rpkCallAllowPkgMap;
        }
        try {
            JSONObject configInfo = JSON.parseObject(whiteList);
            if (configInfo == null) {
                FastLogUtils.eF(LOG_TAG, "parseObject error config is null");
                return rpkCallAllowPkgMap;
            }
            version = configInfo.getInteger("version");
            JSONArray delegationRpkArrayJson = configInfo.getJSONArray(FastAppWhitelistImpl.rpkCallAllowedPkgKey);
            if (delegationRpkArrayJson == null) {
                FastLogUtils.eF(LOG_TAG, "getJSONArray error CUSTOM_KEY_RPK_CALL_ALLOWED_PKG is null");
                return rpkCallAllowPkgMap;
            }
            List<JSONObject> delegationJsonArray =
                JSON.parseArray(delegationRpkArrayJson.toJSONString(), JSONObject.class);
            // Entries without a trustedCaller array are skipped and get no key at all. An entry
            // whose callers are all rejected still gets an empty caller map. A repeated
            // rpkPackageName keeps only the last entry's callers.
            for (JSONObject delegationRpk : delegationJsonArray) {
                String rpkPkgName = delegationRpk.getString("rpkPackageName");
                Map<String, List<String>> trustedCallerInfo = new HashMap<>();
                JSONArray trustedCallerArrayJson = delegationRpk.getJSONArray("trustedCaller");
                if (trustedCallerArrayJson == null) {
                    FastLogUtils.eF(LOG_TAG, "getJSONArray error trustedCaller is null");
                    continue;
                }
                List<JSONObject> trustedCallerJsonArray =
                    JSON.parseArray(trustedCallerArrayJson.toJSONString(), JSONObject.class);
                // A caller is kept only with a non-empty packageName and at least one signature. A
                // repeated packageName within one entry keeps the last signature list.
                for (JSONObject trustedCaller : trustedCallerJsonArray) {
                    String pkgName = trustedCaller.getString("packageName");
                    JSONArray signArrayJson = trustedCaller.getJSONArray("sign");
                    if (signArrayJson == null) {
                        FastLogUtils.eF(LOG_TAG, "getJSONArray error sign is null");
                        continue;
                    }
                    List<String> signList = JSON.parseArray(signArrayJson.toJSONString(), String.class);
                    if (TextUtils.isEmpty(pkgName) || signList == null || signList.size() == 0) {
                        FastLogUtils.eF(LOG_TAG, "getRpkCallAllowedPkg| packageName or signList empty");
                        continue;
                    }
                    trustedCallerInfo.put(pkgName, signList);
                }
                rpkCallAllowPkgMap.put(rpkPkgName, trustedCallerInfo);
            }
        } catch (JSONException e) {
            FastLogUtils.eF(LOG_TAG, "getRpkCallAllowedPkg| getAppAllowList JSON parse error");
            ClientConfigReporter.ReportData reportData = new ClientConfigReporter.ReportData(
                "localGetFail", String.valueOf(version), INVALID_VERSION,
                "local", FastAppWhitelistImpl.rpkCallAllowedPkgKey, "JSON parse error");
            ClientConfigReporter.report(context, reportData);
        }
        // A JSONException also falls through to here, so entries added before the error are cached
        // and returned. Reaching this line is what makes the next call with the same text a cache
        // hit.
        whitelistMapCache = rpkCallAllowPkgMap;
        return rpkCallAllowPkgMap;
    }

    /**
     * matchesAnyPattern
     *
     * @param pattern pattern
     * @param patterns patterns
     * @return boolean
     */
    public static boolean matchesAnyPattern(String pattern, List<String> patterns) {
        // True exactly when findMatchedPattern returns a non-empty string. That happens only when
        // a non-empty candidate, with '*' removed, is a prefix of a non-empty pattern.
        String matchedPattern = FastAppWhitelistImpl.findMatchedPattern(pattern, patterns);
        return !TextUtils.isEmpty(matchedPattern);
    }

    /**
     * Flattens an array of objects into one map from each field name to its value read as a list
     * of strings. For [{"a":["h1"]},{"b":["h2","h3"]}] the result is {a=[h1], b=[h2,h3]}, and a
     * name that appears in two objects keeps the later list. Null elements are skipped. On a
     * JSONException the entries gathered so far are still returned after the failure is reported
     * with the given version.
     */
    private Map<String, List<String>> parseAppAllowMap(JSONArray appAllowArrayJson, int version) {
        String msg = "";
        Map<String, List<String>> appAllowMap = new HashMap<>();
        // Null or empty input is only logged at debug level and is not reported.
        if (appAllowArrayJson == null || appAllowArrayJson.size() == 0) {
            msg = "hwAppAllowList null";
            FastLogUtils.d(LOG_TAG, msg);
            return appAllowMap;
        }
        try {
            for (int index = 0; index < appAllowArrayJson.size(); index++) {
                JSONObject dmToHashJsonObject = appAllowArrayJson.getJSONObject(index);
                if (dmToHashJsonObject != null) {
                    Set<Entry<String, Object>> entrys = dmToHashJsonObject.entrySet();
                    for (Entry<String, Object> entry : entrys) {
                        // Each value is written back to JSON text and parsed again, so a JSON
                        // array of any element type comes back as a list of strings.
                        List<String> hashList =
                            JSON.parseArray(JSON.toJSONString(entry.getValue()), String.class);
                        appAllowMap.put(entry.getKey(), hashList);
                    }
                }
            }
        } catch (JSONException e) {
            ClientConfigReporter.ReportData reportData = new ClientConfigReporter.ReportData(
                "localGetFail", String.valueOf(version), INVALID_VERSION,
                "local", FastAppWhitelistImpl.hwAppAllowListKey, "JSON parse error");
            ClientConfigReporter.report(context, reportData);
            msg = "getAppAllowList JSON parse error";
            FastLogUtils.e(LOG_TAG, msg);
        }
        msg = "appAllowList: " + appAllowMap.toString();
        FastLogUtils.d(LOG_TAG, msg);
        return appAllowMap;
    }

    /**
     * parse WhitelistBean
     *
     * @param configInfo configInfo
     * @param customkeys custom keys
     * @return whitelist bean
     */
    public static WhitelistBean parseWhitelistBean(JSONObject configInfo, List<String> customkeys) {
        // Copies scalar fields and splits five comma-separated string fields into lists. Each list
        // is a fixed-size view from Arrays.asList and its items are not trimmed, so "a, b" gives
        // ["a", " b"]. An absent list field leaves its setter uncalled. Each requested custom key
        // is stored as "" when absent, so with a non-empty customkeys list the custom map is
        // always set and never holds null.
        WhitelistBean whitelistBean = new WhitelistBean();
        whitelistBean.setId(configInfo.getString("id"));
        whitelistBean.setVersion(configInfo.getInteger("version"));
        // The rpkDownloadConfig value is stored as the bean's direct IP;
        // getCustomKeyDownloadConfig reads the same field straight from the JSON instead.
        whitelistBean.setDirectIp(configInfo.getString(FastAppWhitelistImpl.rpkDownloadConfigKey));
        String deepLinkWhiteList = configInfo.getString("deepLinkWhiteList");
        if (deepLinkWhiteList != null) {
            whitelistBean.setDeepLinkWhiteList(Arrays.asList(deepLinkWhiteList.split(",")));
        }
        String hwQuickAppWhiteList = configInfo.getString("hwQuickAppWhiteList");
        if (hwQuickAppWhiteList != null) {
            whitelistBean.setHwQuickAppWhiteList(Arrays.asList(hwQuickAppWhiteList.split(",")));
        }

        String bannerNotificationList = configInfo.getString("bannerNotificationList");
        if (bannerNotificationList != null) {
            whitelistBean.setBannerNotificationList(Arrays.asList(bannerNotificationList.split(",")));
        }

        String jumpfrowweballowlist = configInfo.getString("jumpFromWebAllowlist");
        if (jumpfrowweballowlist != null) {
            whitelistBean.setJumpFromWebAllowList(Arrays.asList(jumpfrowweballowlist.split(",")));
        }

        String foldScreenQuickAppWhiteList = configInfo.getString("foldScreenQuickAppWhiteList");
        if (foldScreenQuickAppWhiteList != null) {
            whitelistBean.setFoldScreenQuickAppWhiteList(Arrays.asList(foldScreenQuickAppWhiteList.split(",")));
        }
        if (customkeys != null && !customkeys.isEmpty()) {
            HashMap<String, String> customKeyMap = new HashMap<>();
            for (String key : customkeys) {
                // For array and object values getString yields their JSON text. getAppAllowList,
                // getCustomMenuList, getDownloadConfigMap and getPrepareDomainList rely on this
                // when they parse the result again.
                customKeyMap.put(key, configInfo.getString(key) == null ? "" : configInfo.getString(key));
            }
            whitelistBean.setCustomKeyMap(customKeyMap);
        }
        whitelistBean.setCreateDate(configInfo.getString("createDate"));
        whitelistBean.setModifyDate(configInfo.getString("modifyDate"));
        whitelistBean.setExt(configInfo.getString("ext"));
        whitelistBean.setStatus(configInfo.getInteger("status"));
        return whitelistBean;
    }

    /**
     * Obtain the exposure time from the configuration file.
     *
     * @return exposure time(ms)
     */
    public long getExposurePeriod() {
        // Takes the top-level exposureThreshold first and falls back to the one inside "ext". A
        // top-level value that is not a valid long gives the default at once, without consulting
        // "ext". For example, a top-level "2000" gives 2000; with no top-level value and an "ext"
        // of {"exposureThreshold":"500"}, the result is 500.
        FastAppPreferences preferences = FastAppPreferences.getInstance(context);
        String whiteList = preferences.getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(whiteList)) {
            return DEFAULT_EXPOSURE_PERIOD;
        }
        JSONObject configInfo = JSON.parseObject(whiteList);
        String ext = "";
        if (configInfo != null) {
            WhitelistBean whitelistBean = parseWhitelistBean(configInfo, null);
            // getCustomKeyString reads and parses the preference again on its own; it does not
            // reuse configInfo.
            String exposurePeriodStr = getCustomKeyString(FastAppWhitelistImpl.exposureThresholdKey);
            if (!TextUtils.isEmpty(exposurePeriodStr)) {
                String msg = "exposureThreshold :" + exposurePeriodStr;
                FastLogUtils.d(LOG_TAG, msg);
                try {
                    return Long.parseLong(exposurePeriodStr);
                } catch (RuntimeException e) {
                    FastLogUtils.eF(LOG_TAG, "exposureThreshold format error");
                    return DEFAULT_EXPOSURE_PERIOD;
                }
            }
            if (!TextUtils.isEmpty(whitelistBean.getExt())) {
                ext = whitelistBean.getExt();
            } else {
                return DEFAULT_EXPOSURE_PERIOD;
            }

            return parseExposurePeriod(ext);

        }
        return DEFAULT_EXPOSURE_PERIOD;
    }

    /**
     * Is there any white list
     *
     * @return boolean
     */
    @Override
    public boolean containsWhiteListKey() {
        FastAppPreferences preferences = FastAppPreferences.getInstance(context);
        // Answers only whether the preference key exists, without reading or parsing its value.
        return preferences.hasStringKey("key_fasy_app_whitelist");
    }

    /**
     * get AdBlockedH5QuickappList
     *
     * @return List
     */
    @Override
    public List<String> getAdBlockedH5QuickappList() {
        // Returns the top-level adBlockedH5QuickappList array as strings. Only an empty whitelist
        // or a JSONException is reported; a null parse or a missing array returns an empty list
        // silently.
        FastAppPreferences preferences = FastAppPreferences.getInstance(context);
        String whiteList = preferences.getStringByProvider("key_fasy_app_whitelist", "");
        int version = -1;
        if (!TextUtils.isEmpty(whiteList)) {
            try {
                JSONObject configInfo = JSON.parseObject(whiteList);
                if (configInfo != null) {
                    version = configInfo.getInteger("version");
                    JSONArray blockArrayJson = configInfo
                        .getJSONArray(FastAppWhitelistImpl.adBlockedH5QuickappListKey);
                    if (blockArrayJson != null) {
                        return blockArrayJson.toJavaList(String.class);
                    }
                }
            } catch (JSONException e) {
                ClientConfigReporter.ReportData reportData = new ClientConfigReporter.ReportData(
                    "localGetFail", String.valueOf(version),
                    INVALID_VERSION, "local",
                    FastAppWhitelistImpl.adBlockedH5QuickappListKey, "JSON parse error");
                ClientConfigReporter.report(context, reportData);
                FastLogUtils.e(LOG_TAG, "getAdBlockedH5QuickappList JSON parse error");
            }
        } else {
            ClientConfigReporter.ReportData reportData = new ClientConfigReporter.ReportData(
                "localGetFail", String.valueOf(version), INVALID_VERSION,
                "local", "key_fasy_app_whitelist",
                "white list empty");
            ClientConfigReporter.report(context, reportData);
        }
        return new ArrayList<>();
    }

    /**
     * get agd allowed rpk
     *
     * @return list
     */
    @Override
    public List<String> getAgdAllowedRpks() {
        // Follows the same flow as getNoRecordRpks for the top-level agdAllowedRpk array. It
        // returns an empty list when the whitelist is empty, fails to parse or lacks the array.
        List<String> agdAllowedRpks = new ArrayList<>();
        FastAppPreferences preferences = FastAppPreferences.getInstance(context);
        String whiteList = preferences.getStringByProvider("key_fasy_app_whitelist", "");
        int version = -1;
        if (TextUtils.isEmpty(whiteList)) {
            FastLogUtils.e(LOG_TAG, "getAgdAllowedRpks| whiteList is empty");
            ClientConfigReporter.ReportData reportData = new ClientConfigReporter.ReportData(
                "localGetFail", String.valueOf(version), INVALID_VERSION,
                "local", "key_fasy_app_whitelist",
                "white list empty");
            ClientConfigReporter.report(context, reportData);
            return agdAllowedRpks;
        }
        try {
            JSONObject configInfo = JSON.parseObject(whiteList);
            if (configInfo == null) {
                FastLogUtils.eF(LOG_TAG, "parseObject error config is null");
                return agdAllowedRpks;
            }
            version = configInfo.getInteger("version");
            JSONArray agdAllowedRpkArrayJson = configInfo.getJSONArray(FastAppWhitelistImpl.agdAllowedRpkKey);
            if (agdAllowedRpkArrayJson == null) {
                FastLogUtils.eF(LOG_TAG, "getJSONArray error CUSTOM_KEY_AGD_ALLOWED_RPK is null");
                return agdAllowedRpks;
            }
            agdAllowedRpks = JSON.parseArray(agdAllowedRpkArrayJson.toJSONString(), String.class);
        } catch (JSONException e) {
            FastLogUtils.e(LOG_TAG, "getRpkCallAllowedPkg| getAppAllowList JSON parse error");
            ClientConfigReporter.ReportData reportData = new ClientConfigReporter.ReportData(
                "localGetFail", String.valueOf(version), INVALID_VERSION,
                "local", FastAppWhitelistImpl.agdAllowedRpkKey, "JSON parse error");
            ClientConfigReporter.report(context, reportData);
        }
        return agdAllowedRpks;
    }

    /**
     * getAppAllowList
     *
     * @return Map
     */
    @Override
    public Map<String, List<String>> getAppAllowList() {
        // Prefers a top-level hwAppAllowList value and falls back to the hwAppAllowList array
        // inside the "ext" JSON text; both paths go through parseAppAllowMap. An empty whitelist
        // returns an empty map without a report.
        FastAppPreferences preferences = FastAppPreferences.getInstance(context);
        String whiteList = preferences.getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(whiteList)) {
            return new HashMap<>();
        }
        int version = -1;
        try {
            JSONObject configInfo = JSON.parseObject(whiteList);
            if (configInfo != null) {
                version = configInfo.getInteger("version");
                WhitelistBean whitelistBean = parseWhitelistBean(configInfo, null);
                // The value arrives as JSON text from getCustomKeyString, or as "" when the field
                // is absent, which sends control to the "ext" fallback.
                String hwAppAllowListStr = getCustomKeyString(FastAppWhitelistImpl.hwAppAllowListKey);
                if (!TextUtils.isEmpty(hwAppAllowListStr)) {
                    JSONArray appAllowArrayJson = JSON.parseArray(hwAppAllowListStr);
                    return parseAppAllowMap(appAllowArrayJson, whitelistBean.getVersion());
                }
                String customMenuStr = "";
                if (!TextUtils.isEmpty(whitelistBean.getExt())) {
                    customMenuStr = whitelistBean.getExt();
                    // Tabs and newlines are stripped before the "ext" text is parsed, as in
                    // parseCustomMenuList and parseExposurePeriod.
                    customMenuStr = customMenuStr.replaceAll("\\t", "");
                    customMenuStr = customMenuStr.replaceAll("\\n", "");
                    String msg = "extInfo: " + customMenuStr;
                    FastLogUtils.d(LOG_TAG, msg);
                    JSONObject ext = JSON.parseObject(customMenuStr);
                    if (ext != null) {
                        JSONArray appAllowArrayJson = ext.getJSONArray(FastAppWhitelistImpl.hwAppAllowListKey);
                        return parseAppAllowMap(appAllowArrayJson, whitelistBean.getVersion());
                    }
                }
            }
        } catch (JSONException e) {
            FastLogUtils.e(LOG_TAG, "getAppAllowList JSON parse error");
            ClientConfigReporter.ReportData reportData = new ClientConfigReporter.ReportData(
                "localGetFail", String.valueOf(version), INVALID_VERSION,
                "local", hwAppAllowListKey, "JSON parse error");
            ClientConfigReporter.report(context, reportData);
        }
        return new HashMap<>();
    }

    /**
     * get Banner Notification List
     *
     * @return list
     */
    @Override
    public List<String> getBannerNotificationList() {
        // Returns the comma-split top-level bannerNotificationList. An empty whitelist and a parse
        // error are both reported with -1 as the version.
        FastAppPreferences preferences = FastAppPreferences.getInstance(context);
        String currentWitheList = preferences.getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(currentWitheList)) {
            FastLogUtils.d(LOG_TAG, "currentWitheList is empty");
            ClientConfigReporter.ReportData reportData =
                new ClientConfigReporter.ReportData("localGetFail",
                    String.valueOf(-1), "-1",
                    "local", "key_fasy_app_whitelist",
                    "white list empty");
            ClientConfigReporter.report(context, reportData);
            return new ArrayList<>();
        }
        JSONObject configInfo = new JSONObject();
        try {
            configInfo = JSON.parseObject(currentWitheList);
            if (configInfo == null) {
                FastLogUtils.d(LOG_TAG, "configInfo is null");
                return new ArrayList<>();
            }
        } catch (JSONException e) {
            FastLogUtils.e(LOG_TAG, "getBannerNotificationList| getBannerNotificationList JSON parse error");
            ClientConfigReporter.ReportData reportData =
                new ClientConfigReporter.ReportData("localGetFail",
                    String.valueOf(-1), "-1",
                    "local", "key_fasy_app_whitelist",
                    "JSON parse error");
            ClientConfigReporter.report(context, reportData);
        }

        // Only a non-null configInfo reaches this line: a null parse returns inside the try. After
        // a JSONException, configInfo keeps the empty object made before the try, so the bean is
        // then built from an object with no fields.
        if (configInfo == null) {
            FastLogUtils.d(LOG_TAG, "configInfo is null");
            return new ArrayList<>();
        }
        WhitelistBean whitelistBean = parseWhitelistBean(configInfo, null);
        return whitelistBean.getBannerNotificationList();
    }

    /**
     * getBlockedQuickappList
     *
     * @return List
     */
    @Override
    public List<String> getBlockedQuickappList() {
        // Reads the top-level blockQuickAppList array. Unlike most list getters here, it reports
        // nothing on an empty whitelist or a parse error.
        FastAppPreferences preferences = FastAppPreferences.getInstance(context);
        String whiteList = preferences.getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(whiteList)) {
            return new ArrayList<>();
        }
        try {
            JSONObject configInfo = JSON.parseObject(whiteList);
            if (configInfo != null) {
                JSONArray blockArrayJson = configInfo.getJSONArray(FastAppWhitelistImpl.blockQuickAppListKey);
                if (blockArrayJson != null) {
                    return blockArrayJson.toJavaList(String.class);
                }
            }
        } catch (JSONException e) {
            FastLogUtils.e(LOG_TAG, "getBlockedQuickappList JSON parse error");
        }
        return new ArrayList<>();
    }

    /**
     * getCustomKeyDownloadConfig
     *
     * @return String
     */
    @Override
    public String getCustomKeyDownloadConfig() {
        // The region check comes first, so outside that region the whitelist is never read and ""
        // is returned.
        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            FastLogUtils.iF(LOG_TAG, "not china region, no need IP direct");
            return "";
        }
        int version = -1;
        FastAppPreferences preferences = FastAppPreferences.getInstance(context);
        String whiteList = preferences.getStringByProvider("key_fasy_app_whitelist", "");
        try {
            if (!TextUtils.isEmpty(whiteList)) {
                JSONObject configInfo = JSON.parseObject(whiteList);
                if (configInfo != null) {
                    version = configInfo.getInteger("version");
                    // Returns the top-level value as stored. The version read on the line above
                    // only feeds the report in the catch block.
                    return configInfo.getString(FastAppWhitelistImpl.rpkDownloadConfigKey);
                }
            } else {
                FastLogUtils.e(LOG_TAG, "getCustomKeyDownloadConfig| whiteList is empty");
                ClientConfigReporter.ReportData reportData =
                    new ClientConfigReporter.ReportData("localGetFail", String.valueOf(version), INVALID_VERSION,
                        "local", "key_fasy_app_whitelist",
                        "white list empty");
                ClientConfigReporter.report(context, reportData);
            }
        } catch (JSONException e) {
            FastLogUtils.e(LOG_TAG, "getCustomKeyDownloadConfig| getCustomKeyDownloadConfig JSON parse error");
            ClientConfigReporter.ReportData reportData =
                new ClientConfigReporter.ReportData("localGetFail", String.valueOf(version), INVALID_VERSION,
                    "local", FastAppWhitelistImpl.rpkDownloadConfigKey, "JSON parse error");
            ClientConfigReporter.report(context, reportData);
        }
        return "";
    }

    /**
     * getCustomKeyString
     *
     * @param key key
     * @return String
     */
    @Override
    public String getCustomKeyString(String key) {
        // Looks a key up at the top level through parseWhitelistBean's custom map, which turns an
        // absent field into "". Objects and arrays come back as their JSON text. Each call rereads
        // and reparses the preference, and several getters call this method on top of their own
        // parse.
        FastAppPreferences preferences = FastAppPreferences.getInstance(context);
        String whiteList = preferences.getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(whiteList)) {
            return "";
        }
        JSONObject configInfo = JSON.parseObject(whiteList);
        if (configInfo != null) {
            List<String> customKeys = new ArrayList<>();
            customKeys.add(key);
            WhitelistBean whitelistBean = parseWhitelistBean(configInfo, customKeys);
            if (whitelistBean.getCustomKeyMap() != null) {
                return whitelistBean.getCustomKeyMap().get(key);
            }
        }
        return "";
    }

    /**
     * get custom menu list
     *
     * @return list
     */
    @Override
    public List<String> getCustomMenuList() {
        // A non-empty "ext" field is required before either source is consulted, so a top-level
        // customMenuList is ignored when "ext" is empty. Otherwise the top-level list wins over
        // the one in "ext", and each element is read as a string.
        FastAppPreferences preferences = FastAppPreferences.getInstance(context);
        String whiteList = preferences.getStringByProvider("key_fasy_app_whitelist", "");
        if (!TextUtils.isEmpty(whiteList)) {
            JSONObject configInfo = JSON.parseObject(whiteList);
            if (configInfo != null) {
                WhitelistBean whitelistBean = parseWhitelistBean(configInfo, null);
                String ext = whitelistBean.getExt();
                if (TextUtils.isEmpty(ext)) {
                    return new ArrayList<>();
                }
                String customMenuListStr = getCustomKeyString(FastAppWhitelistImpl.customMenuListKey);
                List<String> customMenuArrayList = new ArrayList<>();
                if (!TextUtils.isEmpty(customMenuListStr)) {
                    JSONArray customMenuArrayJson = JSON.parseArray(customMenuListStr);
                    for (int i = 0; i < customMenuArrayJson.size(); i++) {
                        customMenuArrayList.add(customMenuArrayJson.getString(i));
                    }
                    FastLogUtils.d(LOG_TAG, "customMenuArrayList:" + customMenuArrayList.toString());
                    return customMenuArrayList;
                }

                return parseCustomMenuList(ext);
            }
        }

        return new ArrayList<>();
    }

    /**
     * getDeepLinkList
     *
     * @return list
     */
    @Override
    public List<String> getDeepLinkList() {
        // Returns the comma-split top-level deepLinkWhiteList as set by parseWhitelistBean. An
        // empty whitelist or a null parse gives an empty list.
        FastAppPreferences preferences = FastAppPreferences.getInstance(context);
        String whiteList = preferences.getStringByProvider("key_fasy_app_whitelist", "");
        if (!TextUtils.isEmpty(whiteList)) {
            JSONObject configInfo = JSON.parseObject(whiteList);
            if (configInfo != null) {
                WhitelistBean whitelistBean = parseWhitelistBean(configInfo, null);
                return whitelistBean.getDeepLinkWhiteList();
            }
        }

        return new ArrayList<>();
    }

    /**
     * getDownloadConfigMap
     *
     * @return Map
     */
    @Override
    public Map<String, String> getDownloadConfigMap() {
        // Turns the top-level downloadConfig object into a map from field name to the value's JSON
        // text. String values keep their quotes: {"x":"y","n":5} maps x to the three-character
        // text "y" with quotes and n to the text 5.
        FastAppPreferences preferences = FastAppPreferences.getInstance(context);
        String whiteList = preferences.getStringByProvider("key_fasy_app_whitelist", "");
        int version = -1;
        if (!TextUtils.isEmpty(whiteList)) {
            try {
                JSONObject configInfo = JSON.parseObject(whiteList);
                if (configInfo != null) {
                    version = configInfo.getInteger("version");
                    String configMapStr = getCustomKeyString(FastAppWhitelistImpl.downloadConfigKey);
                    if (!TextUtils.isEmpty(configMapStr)) {
                        JSONObject configMapJson = JSON.parseObject(configMapStr);
                        Map<String, String> configMap = new HashMap<>();
                        Set<Entry<String, Object>> entrys = configMapJson.entrySet();
                        for (Entry<String, Object> entry : entrys) {
                            String value = JSON.toJSONString(entry.getValue());
                            configMap.put(entry.getKey(), value);
                        }
                        String msg = "getDownloadConfigMap: " + configMap.toString();
                        FastLogUtils.d(LOG_TAG, msg);
                        return configMap;
                    }
                }
            } catch (JSONException e) {
                FastLogUtils.e(LOG_TAG, "getDownloadConfigMap JSON parse error");
                ClientConfigReporter.ReportData reportData =
                    new ClientConfigReporter.ReportData("localGetFail", String.valueOf(version), INVALID_VERSION,
                        "local", hwAppAllowListKey, "JSON parse error");
                ClientConfigReporter.report(context, reportData);
            }
        }
        return new HashMap<>();
    }

    /**
     * getFoldscreenQuickAppList
     *
     * @return list
     */
    @Override
    public List<String> getFoldscreenQuickAppList() {
        // Returns the comma-split top-level foldScreenQuickAppWhiteList from parseWhitelistBean.
        // An empty whitelist or a null parse gives an empty list.
        FastAppPreferences preferences = FastAppPreferences.getInstance(context);
        String whiteList = preferences.getStringByProvider("key_fasy_app_whitelist", "");
        if (!TextUtils.isEmpty(whiteList)) {
            JSONObject configInfo = JSON.parseObject(whiteList);
            if (configInfo != null) {
                WhitelistBean whitelistBean = parseWhitelistBean(configInfo, null);
                return whitelistBean.getFoldScreenQuickAppWhiteList();
            }
        }
        return new ArrayList<>();
    }

    /**
     * getHwQuickAppList
     *
     * @return list
     */
    @Override
    public List<String> getHwQuickappList() {
        // Returns the comma-split top-level hwQuickAppWhiteList from parseWhitelistBean. An empty
        // whitelist or a null parse gives an empty list.
        FastAppPreferences preferences = FastAppPreferences.getInstance(context);
        String whiteList = preferences.getStringByProvider("key_fasy_app_whitelist", "");
        if (!TextUtils.isEmpty(whiteList)) {
            JSONObject configInfo = JSON.parseObject(whiteList);
            if (configInfo != null) {
                WhitelistBean whitelistBean = parseWhitelistBean(configInfo, null);
                return whitelistBean.getHwQuickAppWhiteList();
            }
        }

        return new ArrayList<>();
    }

    /**
     * get Jump from web allow list
     *
     * @return list
     */
    @Override
    public List<String> getJumpFromWebAllowList() {
        // Returns the comma-split top-level jumpFromWebAllowlist. An empty whitelist and a parse
        // error are reported with -1 as the version. After a parse error, configInfo keeps the
        // empty object made before the try, so the bean is built from no fields.
        FastAppPreferences preferences = FastAppPreferences.getInstance(context);
        String currentWitheList = preferences.getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(currentWitheList)) {
            FastLogUtils.d(LOG_TAG, "currentWitheList is empty");
            ClientConfigReporter.ReportData reportData =
                new ClientConfigReporter.ReportData("localGetFail",
                    String.valueOf(-1), "-1",
                    "local", "key_fasy_app_whitelist",
                    "white list empty");
            ClientConfigReporter.report(context, reportData);
            return new ArrayList<>();
        }
        JSONObject configInfo = new JSONObject();
        try {
            configInfo = JSON.parseObject(currentWitheList);
        } catch (JSONException e) {
            FastLogUtils.e(LOG_TAG, "getJumpFromWebAllowList| getJumpFromWebAllowList JSON parse error");
            ClientConfigReporter.ReportData reportData =
                new ClientConfigReporter.ReportData("localGetFail",
                    String.valueOf(-1), "-1",
                    "local", "key_fasy_app_whitelist", "JSON parse error");
            ClientConfigReporter.report(context, reportData);
        }

        if (configInfo == null) {
            FastLogUtils.d(LOG_TAG, "configInfo is null");
            return new ArrayList<>();
        }
        WhitelistBean whitelistBean = parseWhitelistBean(configInfo, null);
        return whitelistBean.getJumpFromWebAllowList();
    }

    /**
     * getPrepareDomainList
     *
     * @return List
     */
    @Override
    public List<String> getPrepareDomainList() {
        // Reads the preparsedDomainList array nested inside the top-level downloadConfig object. A
        // downloadConfig without that array, or no downloadConfig at all, gives an empty list.
        FastAppPreferences preferences = FastAppPreferences.getInstance(context);
        String whiteList = preferences.getStringByProvider("key_fasy_app_whitelist", "");
        int version = -1;
        if (!TextUtils.isEmpty(whiteList)) {
            try {
                JSONObject configInfo = JSON.parseObject(whiteList);
                if (configInfo != null) {
                    version = configInfo.getInteger("version");
                    String configMapStr = getCustomKeyString(FastAppWhitelistImpl.downloadConfigKey);
                    if (!TextUtils.isEmpty(configMapStr)) {
                        JSONObject configMapJson = JSON.parseObject(configMapStr);
                        JSONArray preparsedDomainListJson =
                            configMapJson.getJSONArray(FastAppWhitelistImpl.preparsedDomainListKey);
                        List<String> preparsedDomainList = new ArrayList<>();
                        if (preparsedDomainListJson != null) {
                            preparsedDomainList = preparsedDomainListJson.toJavaList(String.class);
                        }
                        FastLogUtils.d(LOG_TAG, "getPrepareDomainList: " + preparsedDomainList.toString());
                        return preparsedDomainList;
                    }
                }
            } catch (JSONException e) {
                FastLogUtils.e(LOG_TAG, "getPrepareDomainList JSON parse error");
                ClientConfigReporter.ReportData reportData =
                    new ClientConfigReporter.ReportData("localGetFail", String.valueOf(version), INVALID_VERSION,
                        "local", hwAppAllowListKey, "JSON parse error");
                ClientConfigReporter.report(context, reportData);
            }
        }

        return new ArrayList<>();
    }

    /**
     * is in white list
     *
     * @param urlPath url path
     * @return boolean
     */
    @Override
    public boolean inAllowJumpList(String urlPath) {
        // Requires an exact, case-sensitive match on the whole path. An entry equal to "allowAll"
        // admits every path, null included.
        List<String> allowJumpList = getJumpFromWebAllowList();
        return allowJumpList.contains(urlPath) || allowJumpList.contains(FastAppWhitelistImpl.allowAllKey);
    }

    /**
     * isBlockQuickapp
     *
     * @param quickAppName quickAppName
     * @return boolean
     */
    @Override
    public boolean isBlockQuickapp(String quickAppName) {
        // An empty or null name is never blocked, and the whitelist is not read for it. Otherwise
        // the name must equal a list entry exactly.
        if (TextUtils.isEmpty(quickAppName)) {
            return false;
        }
        List<String> blockQuickappList = getBlockedQuickappList();
        return blockQuickappList.contains(quickAppName);
    }
}
