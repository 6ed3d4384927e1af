/*
 * Static entry point for agreement-signing state. Signing entity queries, sign-result reporting
 * and the per-device and per-user flags go to the manager from AgreementModuleHelper, while the
 * plain isSigned check asks AgreementServiceHelper whether everything is signed. The two-argument
 * isSigned only consults the stored user flag after the given user id and home country both match
 * the current session, ignoring case. A separate out-of-box signing record is kept in FlagStore as
 * the country code it was signed for, and is never treated as signed on devices whose locale
 * properties contain CN.
 */
package com.huawei.appgallery.foundation.agreement;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.basement.utils.NonNullUtils;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.fastapp.AgreementModuleHelper;
import com.huawei.fastapp.AgreementServiceHelper;
import com.huawei.fastapp.FlagStore;
import com.huawei.fastapp.HomeCountryUtils;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.StringCheckUtils;
import com.huawei.fastapp.SystemPropertyUtils;

public class Agreement {
    private static final String TAG = "Agreement";

    /**
     * 大区用户基础服务声明签署状态对应的键名以国家为粒度
     */
    public static final String OOBE_BASE_SERVICE_STATEMENT_SIGNED_COUNTRY =
            "oobe_base_service_statement_signed_country";

    public static int getSigningEntity() {
        return AgreementModuleHelper.getManager().getSigningEntity();
    }

    /**
     * 二级域用户
     */
    public static boolean isSecondCenter() {
        return getSigningEntity() == 2;
    }

    /**
     * 一级域用户
     */
    public static boolean isChina() {
        return getSigningEntity() == 1;
    }

    /**
     * aspiegel用户
     */
    public static boolean isAspiegel() {
        return getSigningEntity() == 3;
    }

    public static void reportSignResult(boolean isSigned, @Nullable IAgreementReportTaskCallback callback) {
        AgreementModuleHelper.getManager().reportSignResult(isSigned, callback);
    }

    public static void setSignedForDevice(String signedCountryCode, boolean isSigned) {
        AgreementModuleHelper.getManager().setSignedForDevice(signedCountryCode, isSigned);
    }

    public static void setSignedForUser(String signedCountryCode, boolean isSigned) {
        AgreementModuleHelper.getManager().setSignedForUser(signedCountryCode, isSigned);
    }

    public static boolean isSigned() {
        return AgreementServiceHelper.getInstance().isAllSigned();
    }

    public static boolean isSigned(@Nullable String userId, @Nullable String homeCountry) {
        // toNonNull lets a null userId or homeCountry be compared without an exception; any
        // mismatch returns false before the manager is asked.
        if (!NonNullUtils.toNonNull(userId).equalsIgnoreCase(UserSession.getInstance().getUserId())) {
            AppLogger.traceLog(TAG, "userId not equal.");
            return false;
        }
        if (!NonNullUtils.toNonNull(homeCountry).equalsIgnoreCase(HomeCountryUtils.getHomeCountryCode())) {
            AppLogger.traceLog(TAG, "country not equal.");
            return false;
        }
        return AgreementModuleHelper.getManager().isSignedForUser();
    }

    /**
     * 是否是中国大陆手机，大陆手机不校验
     */
    private static boolean isChinaRegion() {
        // The locale property is read first; only when it is empty or lacks CN is the region
        // property read. Because contains is a substring test, any value with CN anywhere in it
        // counts.
        String product = SystemPropertyUtils.getSystemProperty("ro.product.locale");
        if (!StringCheckUtils.isEmpty(product) && product.contains("CN")) {
            return true;
        }
        product = SystemPropertyUtils.getSystemProperty("ro.product.locale.region");
        return !StringCheckUtils.isEmpty(product) && product.contains("CN");

    }

    public static boolean isSignedForDeviceByOOBE() {
        if (isChinaRegion()) {
            return false;
        }
        // The stored value is the country signed for, with null as default; TextUtils.equals
        // treats two nulls as equal, so a missing record matches only when the home country code
        // is also null.
        String oldSignCountry = FlagStore.getInstance().getString(OOBE_BASE_SERVICE_STATEMENT_SIGNED_COUNTRY,
                null);
        return TextUtils.equals(HomeCountryUtils.getHomeCountryCode(), oldSignCountry);
    }

    /**
     * Passing false writes null in place of the country code, so the check above then compares the
     * home country against null.
     */
    public static void setSignedForDeviceByOOBE(String countryCode, boolean hasSigned) {
        FlagStore.getInstance().putString(OOBE_BASE_SERVICE_STATEMENT_SIGNED_COUNTRY,
                hasSigned ? countryCode : null);
    }
}
