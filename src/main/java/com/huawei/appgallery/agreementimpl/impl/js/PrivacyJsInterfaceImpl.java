/*
 * Stateless static helpers that report the device brand and the light or dark theme as plain
 * strings, and open a data privacy activity; each call logs what it returns or does.
 */
package com.huawei.appgallery.agreementimpl.impl.js;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.fastapp.BrandPackageUtils;
import com.huawei.fastapp.GeneralUtils;
import com.huawei.hms.ui.SafeIntent;

import java.util.Locale;

/**
 * Privacy statement JS bridge interface implementation
 */
public class PrivacyJsInterfaceImpl {
    private static final String TAG = "PrivacyJsInterfaceImpl";

    public static String getPhoneBrand() {
        String brand = Build.BRAND;
        AgreementLog.LOG.i(TAG, "getPhoneBrand: " + brand);
        // Build.BRAND may be empty; callers then get an empty string, never null.
        if (TextUtils.isEmpty(brand)) {
            return "";
        }
        return brand.toLowerCase(Locale.ENGLISH);
    }

    public static String getThemeMode() {
        String currentThemeMode = "white";
        // Any theme that is not dark reports white.
        if (GeneralUtils.isDarkTheme()) {
            currentThemeMode = "black";
        }
        AgreementLog.LOG.i(TAG, "getThemeMode: " + currentThemeMode);
        return currentThemeMode;
    }

    public static void openReadMore(Context context) {
        if (context == null) {
            AgreementLog.LOG.e(TAG, "openReadMore context is null");
            return;
        }
        try {
            AgreementLog.LOG.i(TAG, "openReadMore ");
            Intent intent = new Intent();
            // Failures such as a missing target activity are caught and only logged, so callers
            // get no signal that nothing opened.
            intent.setClassName(BrandPackageUtils.getBrandPackage("com.huawei.systemmanager"),
                "com.huawei.dataprivacycenter.MainActivity");
            context.startActivity(new SafeIntent(intent));
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "openReadMore error");
        }
    }
}
