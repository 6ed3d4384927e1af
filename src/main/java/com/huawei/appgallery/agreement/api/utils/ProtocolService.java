/*
 * Opens the agreement web view screen for a given URL. It builds the UI module for the
 * "AgreementWebViewActivity" activity of the "Agreement" module, puts the URL and an OOBE flag
 * into the intent extras, and launches it through ServiceLauncher.
 */
package com.huawei.appgallery.agreement.api.utils;

import android.content.Context;
import android.content.Intent;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.fastapp.ServiceLauncher;
import com.huawei.fastapp.UIModule;

public final class ProtocolService {
    private static final String TAG = "ProtocolService";

    public static void openUserProtocol(Context context, String url) {
        // Treats the page as not opened from OOBE.
        openUserProtocol(context, url, false);
    }

    public static void openUserProtocol(Context context, String url, boolean openFromOOBE) {
        AgreementLog.LOG.d(TAG, "openUserProtocol: " + url);
        try {
            String moduleId = "Agreement";
            String activityId = "AgreementWebViewActivity";
            UIModule module = HmfUtils.createUIModule(moduleId, activityId);
            Intent cardIntent = new Intent();
            cardIntent.putExtra("key_param_url", url);
            cardIntent.putExtra("key_param_OOBE", openFromOOBE);
            ServiceLauncher.getInstance().startWithIntent(context, module, cardIntent);
        }catch(Exception e) {
            AgreementLog.LOG.e(TAG, "Exception when calling openUserProtocol: " + e.getMessage());
        }

    }

}
