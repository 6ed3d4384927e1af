/*
 * Lets an agreement page open the system data privacy center through JavaScript. Both methods take
 * the most recent activity from ActivityMgr. Both require a Chinese locale, China as the country,
 * EMUI 10 or later and a provisioned device. needDisplay also requires a Huawei device and an
 * activity that resolves the privacy center intent; agreementCheckMore simply tries to start it.
 */
package com.huawei.fastapp.app.protocol;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.EmuiSupportUtil;
import com.huawei.fastapp.PrivacyHelper;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastLogUtils;

public class PrivacyCenterJsInterface {

    public static final String CHECK_MORE_VALUE = "checkMore";
    public static final String INTERFACE_NAME = "agrattr";

    private static final String TAG = "JavascriptInterfaceImpl";

    /**
     * Targets the same privacy center class inside the Honor or the Huawei system manager package,
     * chosen by device type.
     */
    private Intent buildPrivacyCenterIntent() {
        Intent intent = new Intent();
        String packageName;
        if (DeviceInfoUtil2.isHonorDevice()) {
            packageName = "com.hihonor.systemmanager";
        } else {
            packageName = "com.huawei.systemmanager";
        }
        intent.setClassName(packageName, "com.huawei.dataprivacycenter.MainActivity");
        return intent;
    }

    @JavascriptInterface
    public void agreementCheckMore() {
        final Activity activity = ActivityMgr.INST.getLastActivity();
        // Fails silently: when there is no activity or any condition is unmet, nothing starts and
        // the page gets no signal.
        if (activity == null
                || !AgreementRegionHelper.INSTANCE.isChineseLocale()
                || !AgreementRegionHelper.INSTANCE.isChinaCountry()
                || !EmuiSupportUtil.getInstance().isAtLeastEmui10()
                || PrivacyHelper.isNotProvisioned(activity)) {
            return;
        }
        try {
            activity.startActivity(buildPrivacyCenterIntent());
        } catch (Exception e) {
            FastLogUtils.e(TAG, "start privacy center error");
        }
    }

    @JavascriptInterface
    public boolean needDisplay() {
        final Activity activity = ActivityMgr.INST.getLastActivity();
        if (activity == null
                || !AgreementRegionHelper.INSTANCE.isChineseLocale()
                || !AgreementRegionHelper.INSTANCE.isChinaCountry()
                || !EmuiSupportUtil.getInstance().isAtLeastEmui10()
                || PrivacyHelper.isNotProvisioned(activity)
                || !DeviceInfoUtil2.isHuaweiDevice()) {
            return false;
        }
        final Intent intent = buildPrivacyCenterIntent();
        // True only when the package manager finds a default-category activity for the intent, so
        // the page can hide its entry when the privacy center is absent.
        if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            return true;
        } else {
            return false;
        }
    }
}
