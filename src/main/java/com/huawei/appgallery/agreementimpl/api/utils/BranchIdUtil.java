/*
 * Picks the numeric branch id of the privacy agreement and of the user protocol from string
 * resources, chosen by the signing entity that AgreementHomeCountryUtil reports. Both methods
 * return 0 for a null context, for the "com.huawei.appmarket" package on an Honor build, and for
 * any signing entity other than 1, 2 or 3. For the privacy agreement under entity 3, the caller
 * package chooses among an appmarket, a gamebox and a generic oversea resource. A resource string
 * that does not parse as an integer also yields 0.
 */
package com.huawei.appgallery.agreementimpl.api.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.base.os.HwBuildEx;
import com.huawei.fastapp.BrandPackageUtils;

public class BranchIdUtil {
    private static final String TAG = "BranchIdUtil";
    /**
     * Fallback returned whenever no branch can be chosen.
     */
    private static final int DEFAULT_BRANCH = 0;

    public static int getAppPrivacyBranchId(Context appContext) {
        // With a null caller package, the appmarket comparison under entity 3 never matches.
        return getAppPrivacyBranchId(appContext, null);
    }

    public static int getAppPrivacyBranchId(Context appContext, String callerPkg) {
        if (appContext == null) {
            AgreementLog.LOG.w(TAG, "getAppPrivacyBranchId context is null");
            return DEFAULT_BRANCH;
        }
        String appPackageName = appContext.getPackageName();
        // This runs before the signing entity is read, so on an Honor build the market package
        // gets 0 whatever its region.
        if (TextUtils.equals(appPackageName, "com.huawei.appmarket") && HwBuildEx.IS_HONOR) {
            return DEFAULT_BRANCH;

        }
        int signingEntity = AgreementHomeCountryUtil.getSigningEntity();
        String branchid;
        // 1: mainland China, 2: second center, 3: oversea
        switch (signingEntity) {
            case 1: {
                branchid = appContext.getResources().getString(R.string.app_privacy_branchid_cn);
                break;
            }
            case 2: {
                branchid = appContext.getResources().getString(R.string.app_privacy_branchid_second_center);
                break;
            }
            case 3: {
                if (TextUtils.equals(callerPkg, "com.huawei.appmarket")) {
                    branchid = appContext.getResources().getString(R.string.appgallery_privacy_branchid_oversea);
                } else {
                    // The gamebox name goes through BrandPackageUtils.getBrandPackage before the
                    // comparison, while the market name is compared literally.
                    if (TextUtils.equals(callerPkg, BrandPackageUtils.getBrandPackage("com.huawei.gamebox"))) {
                        branchid = appContext.getResources().getString(R.string.gamecenter_privacy_branchid_oversea);
                    } else {
                        branchid = appContext.getResources().getString(R.string.app_privacy_branchid_oversea);
                    }
                }
                break;
            }
            default:
                return DEFAULT_BRANCH;
        }

        // Stays 0 if the resource is not a valid integer. For example, "abc" logs
        // NumberFormatException and returns 0, while "7" returns 7.
        int branchId = 0;
        try {
            branchId = Integer.parseInt(branchid);
        } catch (NumberFormatException e) {
            AgreementLog.LOG.e(TAG, "NumberFormatException");
        }
        AgreementLog.LOG.i(TAG, "getAppPrivacyBranchId branchId = " + branchId);
        return branchId;
    }

    /**
     * Same flow as getAppPrivacyBranchId, except that no caller package takes part, so entity 3
     * always uses the single oversea user-protocol resource.
     */
    public static int getUserProtocolBranchId(Context appContext) {
        if (appContext == null) {
            AgreementLog.LOG.w(TAG, "getUserProtocolBranchId context is null");
            return DEFAULT_BRANCH;
        }
        String appPackageName = appContext.getPackageName();
        if (TextUtils.equals(appPackageName, "com.huawei.appmarket") && HwBuildEx.IS_HONOR) {
            return DEFAULT_BRANCH;

        }
        int signingEntity = AgreementHomeCountryUtil.getSigningEntity();
        String branchid;
        switch (signingEntity) {
            case 1: {
                branchid = appContext.getResources().getString(R.string.user_protocol_branchid_cn);
                break;
            }
            case 2: {
                branchid = appContext.getResources().getString(R.string.user_protocol_branchid_second_center);
                break;
            }
            case 3: {
                branchid = appContext.getResources().getString(R.string.user_protocol_branchid_oversea);
                break;
            }
            default:
                return DEFAULT_BRANCH;
        }

        // A resource that fails to parse leaves 0, as in the privacy method.
        int branchId = 0;
        try {
            branchId = Integer.parseInt(branchid);
        } catch (NumberFormatException e) {
            AgreementLog.LOG.e(TAG, "NumberFormatException");
        }
        AgreementLog.LOG.i(TAG, "getUserProtocolBranchId branchId = " + branchId);
        return branchId;
    }
}
