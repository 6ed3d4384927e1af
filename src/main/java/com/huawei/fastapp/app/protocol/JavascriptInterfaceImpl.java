/*
 * Lets JavaScript in a WebView ask whether to show a privacy center entry (needDisplay) and open
 * it (agreementCheckMore). Both methods act on the activity returned by h.e() and apply the same
 * four checks: the agreement is signed, the country check passes, the version check passes, and
 * the device is provisioned. needDisplay also requires that the intent from
 * buildPrivacyCenterIntent resolves to an activity. Neither method keeps any state between calls.
 */
package com.huawei.fastapp.app.protocol;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.webkit.JavascriptInterface;

import com.huawei.fastapp.PrivacyHelper;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.app.launcher.AgreementPrefs;
import com.huawei.fastapp.account.EmuiVersion;
import com.huawei.fastapp.utils.FastAppLog;

public class JavascriptInterfaceImpl {
    private static final String TAG = "JavascriptInterfaceImpl";

    @JavascriptInterface
    public void agreementCheckMore() {
        // If this returns null, the call does nothing.
        Activity activity = com.huawei.android.hms.agent.common.a_2.h.e();
        if (activity != null) {
            // The && chain stops at the first false check, so the later lookups run only after the
            // earlier ones pass.
            boolean result = PrivacyHelper.isAgreementSigned(activity)
                    && AgreementUtil.INSTANCE.isChinaCountry()
                    && EmuiVersion.getInstance().isEmui10OrLater()
                    && !AgreementPrefs.isNotProvisioned(activity);
            if (result) {
                // startActivity can throw, for example when no matching component is installed.
                // The error is logged and not passed back to the JavaScript caller.
                try {
                    Intent intent = buildPrivacyCenterIntent();
                    activity.startActivity(intent);
                } catch(Exception e) {
                    FastAppLog.error(TAG, "start privacy center error");
                }
            }
        }
    }

    /**
     * Builds an explicit component intent with no action or data, so it can resolve only if that
     * exact package and class exist on the device.
     */
    private Intent buildPrivacyCenterIntent() {
        Intent intent = new Intent();
        String packageName = "com.huawei.systemmanager";
        String className = "com.huawei.dataprivacycenter.MainActivity";
        intent.setClassName(packageName, className);
        return intent;
    }

    @JavascriptInterface
    public boolean needDisplay() {
        // Stays false when the activity is null, when any check fails, or when the intent cannot
        // be resolved.
        boolean result = false;
        Activity activity = com.huawei.android.hms.agent.common.a_2.h.e();
        if (activity != null) {
            boolean privacyCenterAvailable = PrivacyHelper.isAgreementSigned(activity)
                    && AgreementUtil.INSTANCE.isChinaCountry()
                    && EmuiVersion.getInstance().isEmui10OrLater()
                    && !AgreementPrefs.isNotProvisioned(activity);
            if (privacyCenterAvailable) {
                Intent intent = buildPrivacyCenterIntent();
                // resolveActivity returns null when the target is missing, so the page is told to
                // hide an entry that agreementCheckMore could not open.
                ResolveInfo info = activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (info != null) {
                    result = true;
                }
            }
        }

        return result;
    }
}
