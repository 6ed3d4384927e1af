/*
 * Supplies configuration for outgoing requests: URL paths read from the wlacconfig.properties
 * asset into Contants on first need, and a service domain looked up through the GRS client by
 * issue country. The path getters load the file only while the stored value is empty. If a key is
 * absent, later calls load the file again.
 */
package com.huawei.hms.framework.wlac.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

import java.util.Properties;

public class ContantsUtil {
    private static final String TAG = "ContantsUtil";
    private static String domainKey = "domain";
    /**
     * One GrsBaseInfo is shared by all getDOMAIN calls; each call overwrites its issue country
     * before building a client.
     */
    private static GrsBaseInfo hmsGrsInfo = new GrsBaseInfo();
    private static String fileName = "wlacconfig.properties";
    private static String grsServicesName = "com.huawei.wlac";
    private static String urlGetPathKey = "url_get_path";
    private static String urlPathKey = "url_path";

    /**
     * Both paths come from the same load, so a missing key overwrites the stored value with null.
     * Failures, including a null context or a missing asset, are logged and leave both paths
     * unchanged.
     */
    public static void getContants(Context context) {
        String excLog = "Exception getContants: failed";
        try {
            Properties properties = new Properties();
            properties.load(context.getAssets().open(fileName));
            String contant = properties.getProperty(urlPathKey);
            String getContant = properties.getProperty(urlGetPathKey);
            Contants.setUrlPath(contant);
            Contants.setUrlGetPath(getContant);
        } catch (RuntimeException e) {
            Logger.w(TAG, "RuntimeException getContants: failed");
        } catch (Exception e2) {
            Logger.w(TAG, excLog);
        }
    }

    /**
     * A null or empty country skips the lookup and returns "". Otherwise the synchronous GRS
     * result for the configured service name and domain key is returned as is.
     */
    public static String getDOMAIN(Context contex, String country) {
        String grsDomain = "";
        if (!BasicUtil.checkNull(country)) {
            hmsGrsInfo.setIssueCountry(country);
            GrsClient grsClient = new GrsClient(contex, hmsGrsInfo);
            grsDomain = grsClient.synGetGrsUrl(grsServicesName, domainKey);
            Logger.v(TAG, "grsDomain = " + grsDomain);
        }
        return grsDomain;
    }

    public static String getURLGETPATH(Context context) {
        if (TextUtils.isEmpty(Contants.getUrlGetPath())) {
            getContants(context);
        }
        return Contants.getUrlGetPath();
    }

    public static String getURLPATH(Context context) {
        if (TextUtils.isEmpty(Contants.getUrlPath())) {
            getContants(context);
        }
        return Contants.getUrlPath();
    }
}
