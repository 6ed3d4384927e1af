// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ml.grs.GrsUtils, with only the members this project calls.
// The ML kit's server addresses, looked up through the route service (GrsClient reads the app's route configuration;
// there is no route server here, so an app without that configuration gets no addresses).
package com.huawei.hms.ml.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.ml.common.utils.CountryCodeBean;

import java.util.ArrayList;
import java.util.List;

public class GrsUtils {
    private static final String ML_SERVICE = "com.huawei.hms.ml";

    private static final String VISION_SEARCH_SERVICE = "com.huawei.hms.ml.visionsearch";

    private static final String[] URL_KEYS = {"ROOT", "ROOTBACK"};

    private static volatile GrsClient grsClient;

    public static synchronized void initGrsClient(Context context) {
        grsClient = newClient(context, new CountryCodeBean(context, false).getCountryCode());
    }

    public static String getUrl(String key) {
        GrsClient client = grsClient;
        return client == null ? null : client.synGetGrsUrl(ML_SERVICE, key);
    }

    public static List<String> getUrls(Context context, boolean forceRefresh) {
        if (grsClient == null || forceRefresh) {
            initGrsClient(context);
        }
        return collect(grsClient, ML_SERVICE);
    }

    public static GrsClient initGrsVisionSearchClientWithCountry(Context context, String countryCode) {
        if (context == null || TextUtils.isEmpty(countryCode)) {
            return null;
        }
        return newClient(context, countryCode);
    }

    public static List<String> getVisionSearchUrls(GrsClient a0) {
        return collect(a0, VISION_SEARCH_SERVICE);
    }

    /** Gives each address that has no scheme an https:// prefix. */
    public static List<String> addHttpsHeaders(List<String> urls) {
        List<String> result = new ArrayList<>();
        if (urls == null) {
            return result;
        }
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            result.add(url.startsWith("http://") || url.startsWith("https://") ? url : "https://" + url);
        }
        return result;
    }

    private static GrsClient newClient(Context context, String countryCode) {
        GrsBaseInfo baseInfo = new GrsBaseInfo();
        baseInfo.setSerCountry(countryCode);
        return new GrsClient(context, baseInfo);
    }

    private static List<String> collect(GrsClient client, String serviceName) {
        List<String> urls = new ArrayList<>();
        if (client == null) {
            return urls;
        }
        for (String key : URL_KEYS) {
            String url = client.synGetGrsUrl(serviceName, key);
            if (!TextUtils.isEmpty(url)) {
                urls.add(url);
            }
        }
        return urls;
    }
}
