/*
 * Static wrappers over the HMS GRS SDK: they initialize it with an app name and a service country,
 * set the app's config name, and look up a service URL by service name and region.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

public class GrsUtils {

    /**
     * The first key becomes the GRS app name and the second the service country.
     */
    public static void initGrs(Context context, String grs_app_key, String grs_service_key) {
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setAppName(grs_app_key);
        grsBaseInfo.setSerCountry(grs_service_key);
        GrsApi.grsSdkInit(context, grsBaseInfo);
    }

    public static void setConfigName(String configName) {
        GrsApp.getInstance().setAppConfigName(configName);
    }

    public static String getGrsUrl(String serviceName, String region) {
        // The SDK's synchronous lookup returns the URL directly instead of through a callback.
        return GrsApi.synGetGrsUrl(serviceName, region);
    }

}
