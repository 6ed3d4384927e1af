/*
 * Parses one deep-link URI at construction into a DeepLinkInfo and maps its target name to an
 * integer id. The constructor fills targetMap before calling parseDeepLink, because parsing checks
 * the target against that map. A URI that fails any check leaves currentLink null, so getDeepLink
 * returns null and getTargetId returns -1. Calling clear() drops the parsed link, after which both
 * behave the same way.
 */
package com.huawei.fastapp;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;

/**
 * Manage DeepLink
 *
 */
public class DeepLinkManager {
    private static final String TAG = "DeepLinkManage";

    private static final String CONTENT_SEARCH_TARGET = "content_search";

    /**
     * Stays null until parseDeepLink accepts a URI, and becomes null again after clear().
     */
    private DeepLinkInfo currentLink = null;

    private HashMap<String, Integer> targetMap = new HashMap<>();

    /**
     * Construct DeepLinkManager with the uri.
     */
    public DeepLinkManager(Uri uri) {
        // The keys are the only targets parseDeepLink keeps; both "home" and "manager" map to 0.
        targetMap.put("home", 0);
        targetMap.put("app", 1);
        targetMap.put("game", 2);
        targetMap.put("discover", 3);
        targetMap.put("manager", 0);
        targetMap.put("single_app_manager", 5);
        targetMap.put(CONTENT_SEARCH_TARGET, 6);
        // The returned value is ignored; a successful parse is kept through currentLink instead.
        parseDeepLink(uri);
    }

    private DeepLinkInfo parseDeepLink(Uri uri) {
        if (uri == null) {
            FastLogUtils.d(TAG, "uri is null");
            return null;
        }
        try {
            DeepLinkInfo deepLinkInfo = new DeepLinkInfo();
            // A fresh DeepLinkInfo carries the expected scheme, host and path, so it serves as the
            // template for the comparison.
            if (!deepLinkInfo.scheme.equals(uri.getScheme())) {
                FastLogUtils.w(TAG, "scheme invalid");
                return null;
            }
            if (!deepLinkInfo.host.equals(uri.getHost())) {
                FastLogUtils.w(TAG, "host invalid");
                return null;
            }
            // Uses equals, so the path must match exactly: "/jump/x" is rejected even though it
            // starts with "/jump".
            if (!deepLinkInfo.pathPrefix.equals(uri.getPath())) {
                FastLogUtils.w(TAG, "pathPrefix invalid");
                return null;
            }
            deepLinkInfo.channel = uri.getQueryParameter("channel");
            if (TextUtils.isEmpty(deepLinkInfo.channel)) {
                FastLogUtils.w(TAG, "channel is empty");
                return null;
            }
            // A missing or unknown target is not rejected but replaced by "home". For example,
            // target=foo is stored as "home" and gives id 0.
            deepLinkInfo.target = uri.getQueryParameter("target");
            if (TextUtils.isEmpty(deepLinkInfo.target) || !targetMap.containsKey(deepLinkInfo.target)) {
                deepLinkInfo.target = "home";
            }
            deepLinkInfo.packageName = uri.getQueryParameter("packageName");
            // Checked after the target fallback, so only an explicit single_app_manager target
            // needs a packageName.
            if ("single_app_manager".equals(deepLinkInfo.target)
                    && TextUtils.isEmpty(deepLinkInfo.packageName)) {
                FastLogUtils.d(TAG, "target is single_app_manager, packageName cannot empty");
                return null;
            }
            deepLinkInfo.searchKey = uri.getQueryParameter("searchKey");
            // Trimming first makes a whitespace-only searchKey count as empty in the
            // content_search check below.
            if (deepLinkInfo.searchKey != null) {
                deepLinkInfo.searchKey = deepLinkInfo.searchKey.trim();
            }
            if (CONTENT_SEARCH_TARGET.equals(deepLinkInfo.target) && TextUtils.isEmpty(deepLinkInfo.searchKey)) {
                FastLogUtils.d(TAG, "target is content_search, searchKey cannot empty");
                return null;
            }
            this.currentLink = deepLinkInfo;
            FastLogUtils.d(TAG, "deep link info:" + deepLinkInfo.toString());
            return this.currentLink;
        } catch (UnsupportedOperationException exception) {
            FastLogUtils.e(TAG, "extractValidDeepLink UnsupportedOperationException");
            return null;
        }
    }

    /**
     * Clean the data.
     */
    public void clear() {
        this.currentLink = null;
    }

    /**
     * Obtain the link information of DeepLink.
     */
    public DeepLinkInfo getDeepLink() {
        return currentLink;
    }

    /**
     * Obtain the targetId, or -1 if there is no valid link.
     */
    public int getTargetId() {
        // Both guards are needed because callers can change the target through setTarget on the
        // returned info. For an unknown name, map.get would return null and unboxing it would
        // throw.
        if (currentLink == null) {
            return -1;
        }
        if (!targetMap.containsKey(currentLink.target)) {
            return -1;
        }
        return targetMap.get(currentLink.target);
    }

    /**
     * this is an inner helper class to save all the encapsulation of information of DeepLink.
     */
    public static class DeepLinkInfo {
        /**
         * These defaults are the values parseDeepLink requires the incoming URI's scheme, host and
         * path to equal.
         */
        private String scheme = "hwfastcenter";

        private String host = "center";

        private String pathPrefix = "/jump";

        private String channel;

        private String target;

        private String packageName;

        private String searchKey;

        /**
         * Get the channel information of DeepLink.
         */
        public String getChannel() {
            return channel;
        }

        /**
         * Set the package of DeepLink.
         */
        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        /**
         * Get the package information of DeepLink.
         */
        public String getPackageName() {
            return packageName;
        }

        /**
         * Get the scheme of DeepLink.
         */
        public String getScheme() {
            return scheme;
        }

        /**
         * set the searchKey of DeepLink.
         */
        public void setSearchKey(String searchKey) {
            this.searchKey = searchKey;
        }

        /**
         * Get the searchKey information of DeepLink.
         */
        public String getSearchKey() {
            return searchKey;
        }

        /**
         * Get the target information of DeepLink.
         */
        public String getTarget() {
            return target;
        }

        /**
         * Set the channel of DeepLink.
         */
        public void setChannel(String channel) {
            this.channel = channel;
        }

        /**
         * Set the target of DeepLink.
         */
        public void setTarget(String target) {
            this.target = target;
        }

        @Override
        public String toString() {
            return "DeepLinkInfo{" + "scheme='" + scheme + '\'' + ", host='" + host + '\'' + ", pathPrefix='"
                    + pathPrefix + '\'' + ", channel='" + channel + '\'' + ", target='" + target + '\''
                    + ", packageName='" + packageName + '\'' + ", searchKey='" + searchKey + '\'' + '}';
        }
    }
}
