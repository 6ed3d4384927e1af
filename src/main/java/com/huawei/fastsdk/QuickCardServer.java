/*
 * Resolves quick card service URLs through the HMS GRS client, lazily building one shared client
 * for the device's issue country code. Both getters start initialization on first use, then ask
 * the client synchronously for the STORE or BIROOT address. They return an empty string when
 * initialization failed or any Throwable is thrown, such as when the GRS classes are absent.
 */
package com.huawei.fastsdk;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

/**
 * used to get grs service url
 *
 */
public class QuickCardServer {
    private static final String TAG = "QuickCardServer";

    /**
     * Shared by both getters; with no lock, concurrent first calls may each build a client and the
     * last assignment stays.
     */
    private static volatile GrsClient grsClient;

    private static final String SERVICE_NAME = "com.huawei.cloud.quickcard";

    private static final String STORE = "STORE";

    private static final String BI_ROOT = "BIROOT";

    private static volatile boolean hasInit;

    public static String getReportUri(Context context) {
        try {
            if (!hasInit) {
                initGrs(context);
            }
            // hasInit is checked again because initGrs may have just failed.
            if (hasInit && grsClient != null) {
                return grsClient.synGetGrsUrl(SERVICE_NAME, BI_ROOT);
            }
        } catch (Throwable th) {
            Log.e(TAG, "getReportUri: no grs sdk found");
        }
        return "";
    }

    public static String getStoreUri(Context context) {
        try {
            if (!hasInit) {
                initGrs(context);
            }
            if (hasInit && grsClient != null) {
                return grsClient.synGetGrsUrl(SERVICE_NAME, STORE);
            }
        } catch (Throwable th) {
            Log.e(TAG, "getStoreUri: no grs sdk found");
        }
        return "";
    }

    private static void initGrs(Context context) {
        try {
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
            grsBaseInfo.setSerCountry(GrsApp.getInstance().getIssueCountryCode(context));
            grsClient = new GrsClient(context, grsBaseInfo);
            hasInit = true;
        } catch (Throwable th) {
            // Leaving hasInit false makes the next getter call try initialization again.
            hasInit = false;
        }
    }
}
