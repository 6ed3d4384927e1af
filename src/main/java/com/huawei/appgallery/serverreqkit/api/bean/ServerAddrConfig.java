/*
 * Keeps a static registry of server addresses looked up by string key, in two layers: a global map
 * and per-business-type maps whose entries take priority. Callers register ServerAddr entries,
 * optionally with a site ID folded into the key, and later resolve them through getAddr or
 * getServerAddr. Business-type lookups fall back to the global map when the type or key is absent.
 * Each ServerAddr holds a primary address, a backup address and a flag that picks which one is
 * handed out. Registering ota.host in the global map also pushes that address and port 443 to
 * DeviceStateKit.
 */
package com.huawei.appgallery.serverreqkit.api.bean;

import com.huawei.appgallery.devicestatekit.DeviceStateKit;
import com.huawei.fastapp.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class ServerAddrConfig {

    public static final String AG_AUTH_SERVICE = "appgallery.auth.service";
    public static final String APP_PRIVACY_DOMIAN = "app.privacy.domain";
    public static final String DEV_DOMAIN = "developer.domain.url";
    public static final String GEETEST_STATIC_URL = "geetest.static.url";
    public static final String GALLERY_DOMAIN = "gallery.domain.url";
    public static final String AHEAD_CONN = "ahead.conn.url";

    public static final String OTA_HOST = "ota.host";
    public static final String CAS_DOMAIN = "casdomain.url";
    public static final String UAS_URL = "uas.url";
    public static final String MOBLE_WEB_URL = "mobileweb.url";
    public static final String GALLERY_WAP_DETAIL = "gallery.wap.detail";
    public static final String HMS_WAP_DETAIL = "hms.wap.detail";
    public static final String FORUM_WAP_URL = "forumwap.url";
    public static final String FASTAPP_DOWNLOADURL = "fastapp.downloadurl";
    public static final String SERVER_STORE = "server.store";
    public static final String SERVER_DPS = "server.dps";
    public static final String SERVER_UC = "server.uc";

    public static final String USER_PROTOCOL_DOMIAN = "user.protocol.domian";
    public static final String CONSUMER_PRIVACY_DOMIAN = "consumer.privacy.domain";
    public static final String JGW_URL = "jgw.url";

    public static final String GES_URL = "ges.url";
    public static final String CGES_URL = "cges.url";
    public static final String GES_WAP_URL_LOCAL = "ges.wap.url.local";
    public static final String JCS_URL = "gcs.url";
    public static final String GAME_WAP_URL_LOCAL = "gamewap.url.local";
    public static final String JXS_URL = "jxs.url";
    /**
     * Joined into keys as key + ".site" + siteID, so key "server.store" with site 5 becomes
     * "server.store.site5"; register and get build the key the same way, so both sides must pass
     * the same site ID.
     */
    private static final String SITE_SUFFIX = "site";
    /**
     * Global registry, read directly by the String-keyed overloads and used as the fallback for
     * business-type lookups.
     */
    private static Map<String, ServerAddr> map = new HashMap();
    /**
     * One map per business type, created on the first registration of that type; its entries win
     * over the global map for the same key.
     */
    private static final Map<Integer, Map<String, ServerAddr>> SERVER_ADDR_EX =
            new HashMap();
    public static final String GEETEST_DOMAIN="geetest.domain";

    private static final int OTA_PORT = 443;

    /**
     * Empties both layers. Afterwards getAddr returns "" and getServerAddr returns an empty
     * ServerAddr until keys are registered again.
     */
    public static void clear() {
        map.clear();
        SERVER_ADDR_EX.clear();
    }

    public static String getAddr(int businessType, String key) {
        return getAddr(businessType, key, null);
    }

    /**
     * A siteID of null, -1 or 0 means no site, so the plain key is used. If the business type's
     * map holds the key, its entry answers. Otherwise the call falls through to the global lookup
     * with the original key and site.
     */
    public static String getAddr(int businessType, String key, Integer siteID) {
        if (SERVER_ADDR_EX.containsKey(businessType)) {
            String finalKey = key;
            if (siteID != null && siteID != -1 && siteID != 0) {
                finalKey = key + "." + SITE_SUFFIX + siteID;
            }
            Map<String, ServerAddr> subMap = SERVER_ADDR_EX.get(businessType);
            if (subMap.containsKey(finalKey)) {
                ServerAddr addr = subMap.get(finalKey);
                return addr.isUseBackupAddr()
                        ? addr.getBackupAddr()
                        : addr.getAddr();
            }
        }
        return getAddr(key, siteID);
    }

    public static String getAddr(String key) {
        return getAddr(key, null);
    }

    /**
     * Returns "" for an unregistered key. A registered entry whose backup flag is set yields its
     * backup address, which stays null if it was never set.
     */
    public static String getAddr(String key, Integer siteID) {
        String tempKey = key;
        if (siteID != null && siteID != -1 && siteID != 0) {
            tempKey = key + "." + SITE_SUFFIX + siteID;
        }
        ServerAddr addr = map.get(tempKey);
        if (addr == null) {
            return "";
        }
        return addr.isUseBackupAddr()
                ? addr.getBackupAddr()
                : addr.getAddr();
    }

    /**
     * The second argument is used as the map key exactly as given, with no site suffix. A miss in
     * the business-type map falls back to the global map.
     */
    public static ServerAddr getServerAddr(int businessType, String siteID) {
        if (SERVER_ADDR_EX.containsKey(businessType)) {
            Map<String, ServerAddr> subMap = SERVER_ADDR_EX.get(businessType);
            if (subMap.containsKey(siteID)) {
                return subMap.get(siteID);
            }
        }
        return getServerAddr(siteID);
    }

    public static ServerAddr getServerAddr(String siteID) {
        ServerAddr addr = map.get(siteID);
        // A miss returns a new ServerAddr instead of null; that instance is not stored.
        if (addr == null) {
            return new ServerAddr();
        }
        return addr;
    }

    public static void registerServerAddr(int businessType, String key, ServerAddr addr) {
        registerServerAddr(businessType, key, addr, null);
    }

    /**
     * Creates the business-type map on first use, then stores under the site-suffixed key and
     * replaces any entry with the same key. Unlike the global overload, this path never updates
     * DeviceStateKit.
     */
    public static void registerServerAddr(int businessType, String key, ServerAddr addr,
                                          Integer siteID) {
        String finalKey = key;
        Map<String, ServerAddr> subMap = SERVER_ADDR_EX.get(businessType);
        if (subMap == null) {
            subMap = new HashMap();
            SERVER_ADDR_EX.put(businessType, subMap);
        }
        if (siteID != null && siteID != -1 && siteID != 0) {
            finalKey = key + "." + SITE_SUFFIX + siteID;
        }
        subMap.put(finalKey, addr);
    }

    public static void registerServerAddr(String key, ServerAddr addr) {
        registerServerAddr(key, addr, null);
    }

    public static void registerServerAddr(String key, ServerAddr addr, Integer siteID) {
        String tempKey = key;
        if (siteID != null && siteID != -1 && siteID != 0) {
            tempKey = key + "." + SITE_SUFFIX + siteID;
        }
        map.put(tempKey, addr);
        // Compares the key without its suffix, so registering ota.host for any site triggers this.
        // The host read back, however, is the entry stored without a site suffix.
        if (key.equals("ota.host")) {
            DeviceStateKit.setReachableTestHost(getAddr("ota.host"));
            DeviceStateKit.setReachableTestPort(443);
        }
    }

    /**
     * Removes the exact key given and adds no site suffix, so a site entry must be removed by its
     * full key, e.g. "server.store.site5". An unknown business type is ignored.
     */
    public static void removeServerAddr(int businessType, String key) {
        if (SERVER_ADDR_EX.containsKey(businessType)) {
            Map<String, ServerAddr> subMap = SERVER_ADDR_EX.get(businessType);
            if (subMap != null) {
                subMap.remove(key);
            }
        }
    }

    public static void removeServerAddr(String key) {
        map.remove(key);
    }

    /**
     * One endpoint: a primary address that defaults to "", an optional backup, and a flag choosing
     * which one is served.
     */
    public static class ServerAddr {
        private String addr = "";
        private String backupAddr;
        private boolean useBackupAddr = false;

        /**
         * While the flag is set this getter already returns the backup address.
         */
        public String getAddr() {

            if (useBackupAddr) {
                return backupAddr;
            } else {
                return addr;
            }

        }

        public String getBackupAddr() {
            return backupAddr;
        }

        public boolean isUseBackupAddr() {
            return useBackupAddr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public void setBackupAddr(String backupAddr) {
            // Rebases the incoming backup against the address currently served. The result
            // therefore depends on whether setAddr and setUseBackupAddr were called before this.
            backupAddr = UrlUtils.rebaseUrl(getAddr(), backupAddr);
            this.backupAddr = backupAddr;
        }

        public void setUseBackupAddr(boolean useBackupAddr) {
            this.useBackupAddr = useBackupAddr;
        }

        @Override
        public String toString() {
            return "addr=" + this.addr + ", useBackupAddr=" + this.useBackupAddr + ", backupAddr="
                    + this.backupAddr;
        }
    }
}
