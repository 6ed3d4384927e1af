package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.agd.AgdModule;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.fastapp.utils.FastLogUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class AdRpkUtils {
    private static final String TAG = "AdRpkUtil";
    private static final String KEY_DETAIL_TAB_CONTENT_CARD = "appDetailTabContentCard";
    private static final String KEY_APP_NAME = "appName";
    private static final String KEY_APP_NAME_SUFFIX = "appNameSuffix";

    /**
     * Get Rpk MatchedName.
     *
     * @param rpkPackageName Target rpkPackagename in the Rpk whitelist
     * @param context        Global context
     * @return Returns true for whitelist rpk exist
     */
    public static boolean hasMatchedRpk(Context context, String rpkPackageName) {
        if (TextUtils.isEmpty(rpkPackageName)) {
            return false;
        }
        // The rpk is allowed when a match is found among the whitelist keys; an empty match means
        // it has no entry.
        String matchedRpkPkg = AgdModule.getMatchedName(rpkPackageName,
                FastAppWhitelistImpl.getRpkCallAllowedPkgMap(context).keySet());
        return !TextUtils.isEmpty(matchedRpkPkg);
    }

    /**
     * Whether the call is trusted.
     *
     * @param rpkPackageName    rpk package name in white list
     * @param callerPackageName caller package name
     * @return true if app is trusted
     */
    public static boolean isTrustedCaller(Context context, String rpkPackageName,
                                          String callerPackageName) {
        FastLogUtils.iF(TAG, "isTrustedCaller| rpkPackageName=" + rpkPackageName
                + ", callerPackageName=" + callerPackageName);
        // The signing hash is looked up before the name check; an empty name or an empty hash
        // rejects the call.
        String callerSignHash = AppTrustChecker.getSigningKeyHash(context, callerPackageName);
        if (TextUtils.isEmpty(callerPackageName) || TextUtils.isEmpty(callerSignHash)) {
            return false;
        }
        // get all white list rpk map
        final Map<String, Map<String, List<String>>> rpkWhiteList =
                FastAppWhitelistImpl.getRpkCallAllowedPkgMap(context);
        // find package name of rpk (which is caller's target rpk) in the rpk white list.
        final String matchedRpkPkg =
                AgdModule.getMatchedName(rpkPackageName, rpkWhiteList.keySet());
        if (TextUtils.isEmpty(matchedRpkPkg)) {
            return false;
        }
        // get caller appList from the rpk white list.
        Map<String, List<String>> callerAppMap = rpkWhiteList.get(matchedRpkPkg);
        // The whitelist maps an rpk package to caller packages, each with its accepted signing
        // hashes. A caller missing from that map is rejected.
        List<String> signList =
                (callerAppMap == null) ? null : callerAppMap.get(callerPackageName);
        if (signList == null) {
            FastLogUtils.wF(TAG, "isTrustedCaller| signList is null");
            return false;
        }
        // Exact string match against any listed hash; an empty list never trusts.
        for (String sign : signList) {
            if (callerSignHash.equals(sign)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the Caption of the quick application in the switchable screen.
     *
     * @param pageInfo rpk PageInfo
     * @return String
     */
    public static String getTaskDescriptionTitle(RpkPageInfo pageInfo) {
        // The title is the decoded card's appName followed by appNameSuffix, e.g. "Maps" + " Lite"
        // gives "Maps Lite". Returns "" whenever anything is missing.
        if (pageInfo == null) {
            return "";
        }
        final JSONObject extras = pageInfo.getExtras();
        String appName = "";
        if (extras == null) {
            return appName;
        }
        try {
            final String appDetailTabContentCardString =
                    extras.getString(KEY_DETAIL_TAB_CONTENT_CARD);
            if (TextUtils.isEmpty(appDetailTabContentCardString)) {
                return appName;
            }

            // The extras value is Base64 of UTF-8 JSON. Malformed Base64 raises
            // IllegalArgumentException and bad JSON raises JSONException, both caught below.
            final byte[] result = Base64.decode(appDetailTabContentCardString, Base64.DEFAULT);
            final String cardStr = new String(result, StandardCharsets.UTF_8);
            final JSONObject cardObj = JSON.parseObject(cardStr);
            final String name = cardObj.getString(KEY_APP_NAME);
            final String nameSuffix = cardObj.getString(KEY_APP_NAME_SUFFIX);

            // Both parts must be non-empty; a name without a suffix still yields "".
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(nameSuffix)) {
                return name + nameSuffix;
            }
        } catch (IllegalArgumentException | JSONException e) {
            FastLogUtils.eF(TAG, "getTaskDescriptionTitle| IllegalArgumentException or JSONException");
        }
        return appName;
    }
}
