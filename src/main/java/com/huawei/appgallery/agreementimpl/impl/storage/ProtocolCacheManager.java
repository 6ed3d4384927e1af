/*
 * Static facade over the SP store that records and checks agreement signing for the device (the
 * normal and OOBE flags) and for the logged-in user (online). A device signature counts only while
 * the stored version and zone match the current ones and the signing entity matches the stored
 * site id, so a version or country change invalidates it without any write. A user signature is
 * stored as a hash of user id and home country, so switching account or country also invalidates
 * it. Setters write related keys in one batchEdit commit.
 */
package com.huawei.appgallery.agreementimpl.impl.storage;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.bean.SignAgrReqBean;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.basement.utils.NonNullUtils;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.AesCryptoUtils;

import org.json.JSONObject;

public final class ProtocolCacheManager {

    private static final String TAG = "ProtocolCacheManager";

    // the last successful query expires after QUERY_PERIOD
    private static final long QUERY_PERIOD = 3 * 24 * 60 * 60 * 1000L; // 3 days

    // If the time from the user's last signature is less than VALID_DATE, it considered valid.
    private static final long VALID_DATE = 15 * 24 * 60 * 60 * 1000L;

    // if server support associate agreement, if not use the default value.
    private static boolean supportAssociateAgreement;
    /**
     * These four flags let isSignedForDevice and isSignedForUser log on their first call and
     * afterwards only when the result changes; they live only in memory.
     */
    private static boolean everLoggedIsSignedForUser = false;
    private static boolean everLoggedIsSignedForDevice = false;
    private static boolean lastValueOfIsSignedForDevice = false;
    private static boolean lastValueOfIsSignedForUser = false;

    /**
     * Though it is a check, it writes the current entity id when no site id is stored yet, so
     * later calls compare against it. It returns true when either id is 0 or the two match; for
     * example, stored 1 and current 2 give false.
     */
    private static boolean checkSigningEntity(String homeCountry) {
        int siteId = AgreementHomeCountryUtil.getSigningEntity(homeCountry);
        if (!SP.getInstance().contains(Constants.AGREEMENT_SITE_ID)) {
            SP.getInstance().putInt(Constants.AGREEMENT_SITE_ID, siteId);
        }

        int signSiteId = SP.getInstance().getInt(Constants.AGREEMENT_SITE_ID, 0);
        return siteId == 0 || signSiteId == 0 || siteId == signSiteId;
    }

    /**
     * clear all protocol cache
     */
    public static void clear() {
        AgreementLog.LOG.i(TAG, "clear.");
        // Removes every key in the SP file, including signing flags, times and the stop-service
        // flag; the ConsentRecordsSp history lives in another file and stays.
        SP.getInstance().clear();
    }

    @NonNull
    public static String getAgreementVer() {
        // Entity 1 uses getProtocolVersion and any other value uses getOverseaProtocolVersion.
        // Signatures store this value and are compared against it later, so changing either
        // version invalidates stored device signatures.
        if (AgreementHomeCountryUtil.getSigningEntity() == 1) {
            return AgreementInfoManager.getHelper().getProtocolVersion();
        } else {
            return AgreementInfoManager.getHelper().getOverseaProtocolVersion();
        }
    }

    @NonNull
    public static String getHomeCountry() {
        // Returns the zone saved at signing, not the live value from AgreementHomeCountryUtil; it
        // is empty when nothing was signed or after a device cancel.
        return NonNullUtils.toNonNull(SP.getInstance().getString(Constants.ACCOUNT_SERVICE_ZONE, ""));
    }

    @NonNull
    public static String getLanguage() {
        return NonNullUtils.toNonNull(SP.getInstance().getString(Constants.LANGUAGE_SERVICE_ZONE, ""));
    }

    /**
     * get the user signs protocol online
     *
     * @return the user signs protocol online date time
     */
    public static String getOnlineSignedDisplayTime() {
        Context context = AppEnvironment.getInstance().getContext();
        long time = SP.getInstance().getLong(Constants.USER_SING_TIME_ONLINE, 0);
        // A value of 0 means the time was never set and gives an empty string instead of a 1970
        // date.
        if (time != 0) {
            return DateUtils.formatDateTime(context, time,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
        }

        return "";
    }

    /**
     * get the protocol which user signs
     *
     * @return user signed protocol
     */
    @Nullable
    public static SignAgrReqBean getReportResult() {
        try {
            String reportResult = SP.getInstance().getString(Constants.SIGNED_AGREEMENT, null);
            // An absent key returns null here; malformed JSON or a failing fromJson is caught
            // below and also gives null.
            if (reportResult == null) {
                return null;
            }

            SignAgrReqBean request = new SignAgrReqBean();
            request.fromJson(new JSONObject(reportResult));
            return request;
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "getReportResult failed, " + e.toString());
            return null;
        }
    }

    public static boolean isQueryTimeExpired() {
        long lastQueryTime = SP.getInstance().getLong(Constants.LAST_QUERY_SUCCESS_TIME, 0L);
        long currentTime = System.currentTimeMillis();
        // A missing key reads as 0, so with no recorded query this reports expired. Math.abs also
        // counts a last query time that lies in the future as expired once the gap passes
        // 259,200,000 ms (3 days).
        return Math.abs(currentTime - lastQueryTime) > QUERY_PERIOD;
    }

    public static boolean isServerSupportAssociateAgreement() {
        // The persisted value wins over the in-memory field; the field, which starts false, is
        // used only while the key has never been stored.
        if (SP.getInstance().contains(Constants.SUPPORT_ASSOCIATE_AGREEMENT)) {
            return SP.getInstance().getBoolean(Constants.SUPPORT_ASSOCIATE_AGREEMENT, false);
        }
        return supportAssociateAgreement;
    }

    /**
     * Stored and offline protocols are agreed for agreement version match check, if the version
     * changes, should sign again
     * set home country match check, if home country changes, should sign again
     *
     * @return device could signed or not
     */
    public static boolean isSignedForDevice() {

        String agreementVer = getAgreementVer();
        String homeCountry = AgreementHomeCountryUtil.getHomeCountry();
        boolean isSigned = false;
        // All four tests must pass, and the string comparisons ignore case; for example, after a
        // cancel AGREEMENT_VERSION is empty, so the second test fails. checkSigningEntity comes
        // last, so it can only write the site id once the earlier tests have passed.
        if (SP.getInstance().getBoolean(Constants.AGREE_LOCAL_PROTOCOL, false)
                && agreementVer.equalsIgnoreCase(SP.getInstance().getString(Constants.AGREEMENT_VERSION, ""))
                && homeCountry.equalsIgnoreCase(SP.getInstance().getString(Constants.ACCOUNT_SERVICE_ZONE, ""))
                && checkSigningEntity(homeCountry)) {
            isSigned = true;
        }
        if (!everLoggedIsSignedForDevice || isSigned != lastValueOfIsSignedForDevice) {
            AgreementLog.LOG.i(TAG, "isSignedForDevice, " + "country: " + homeCountry + ", isSigned: " + isSigned
                    + ", agreementVer: " + agreementVer);
            everLoggedIsSignedForDevice = true;
            lastValueOfIsSignedForDevice = isSigned;
        }
        return isSigned;
    }

    public static boolean isSignedForDeviceByOOBE() {

        String agreementVer = getAgreementVer();
        String homeCountry = AgreementHomeCountryUtil.getHomeCountry();

        boolean isSigned = false;
        // Same tests as isSignedForDevice but on the OOBE flag. Both paths share
        // AGREEMENT_VERSION, ACCOUNT_SERVICE_ZONE and the site id, so signing either path also
        // refreshes the match data for the other.
        if (SP.getInstance().getBoolean(Constants.AGREE_LOCAL_PROTOCOL_OOBE, false)
                && agreementVer.equalsIgnoreCase(SP.getInstance().getString(Constants.AGREEMENT_VERSION, ""))
                && homeCountry.equalsIgnoreCase(SP.getInstance().getString(Constants.ACCOUNT_SERVICE_ZONE, ""))
                && checkSigningEntity(homeCountry)) {
            isSigned = true;
        }

        // Unlike isSignedForDevice, this logs on every call.
        AgreementLog.LOG.i(TAG, "isSignedForDeviceByOOBE, " + "country: " + homeCountry + ", isSigned: " + isSigned
                + ", agreementVer: " + agreementVer);

        return isSigned;

    }

    /**
     * check whether the user has signed the online protocol or not
     *
     * @return true for has signed and false for not sign
     */
    public static boolean isSignedForUser() {
        String agree_info = SP.getInstance().getString(Constants.AGREE_ONLINE_PROTOCOL, "");
        String userId = UserSession.getInstance().getUserId();
        String homeCountry = AgreementHomeCountryUtil.getHomeCountry();

        // The stored value is this same hash, so a different user id or home country gives a
        // different check and therefore false. A null hash also gives false.
        String check = AesCryptoUtils.hash(userId + "|" + homeCountry);
        boolean isSigned = false;

        if (check != null && check.equalsIgnoreCase(agree_info) && checkSigningEntity(homeCountry)) {
            isSigned = true;
        }

        if (!everLoggedIsSignedForUser || isSigned != lastValueOfIsSignedForUser) {
            AgreementLog.LOG.i(TAG, "isSignedForUser, " + "country: " + homeCountry + ", isSigned: " + isSigned);
            everLoggedIsSignedForUser = true;
            lastValueOfIsSignedForUser = isSigned;
        }
        return isSigned;
    }

    /**
     * Adds a 15-day limit on top of isSignedForUser, measured from USER_SING_TIME_OFFLINE; a
     * missing time reads as 0 and fails the limit. For example, a signature 16 days old gives
     * 1,382,400,000 ms, which is more than 1,296,000,000, so the result is false.
     */
    public static boolean isSignedForUserCheckSignTime() {
        boolean isSigned = ProtocolCacheManager.isSignedForUser();
        if (isSigned) {
            long sign_time = SP.getInstance().getLong(Constants.USER_SING_TIME_OFFLINE, 0);
            long currentTime = System.currentTimeMillis();
            if (Math.abs(currentTime - sign_time) > VALID_DATE) {
                isSigned = false;
                AgreementLog.LOG.i(TAG, "isSignedForUserCheckSignTime, " + "isSigned: " + isSigned);
            }
        }
        return isSigned;
    }

    public static boolean isStoppedService() {
        return SP.getInstance().getBoolean(Constants.STOP_SERVICE, false);
    }

    /**
     * set the last successful query time
     */
    public static void setLastQueryTime() {
        long currentTime = System.currentTimeMillis();
        // After a successful query, isQueryTimeExpired stays false for the next 3 days.
        SP.getInstance().putLong(Constants.LAST_QUERY_SUCCESS_TIME, currentTime);
    }

    /**
     * set the last successful sign agreement time
     */
    public static void setOnlineSignedTime(long time) {
        SP.getInstance().putLong(Constants.USER_SING_TIME_ONLINE, time);
    }

    /**
     * set the report result
     */
    public static void setReportResult(@Nullable SignAgrReqBean value) {
        try {
            if (value == null) {
                // Storing null through SharedPreferences removes the key, so getReportResult then
                // returns null.
                SP.getInstance().putString(Constants.SIGNED_AGREEMENT, null);
            } else {
                // If toJson throws, nothing is written and the previous value stays.
                SP.getInstance().putString(Constants.SIGNED_AGREEMENT, value.toJson());
            }
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "setReportResult failed, " + e.toString());
        }
    }

    /**
     * sign or cancel sign offline protocol
     */
    public static void setSignedForDevice(String homeCountry, boolean isSigned) {
        SP.IBatchEdit editor;
        // Cancelling clears both the normal and OOBE flags and resets version, zone and site id,
        // so both device checks fail afterwards; the online user hash is not touched.
        if (!isSigned) {
            // The lambda runs inside SP.batchEdit, so all its puts are committed together; its log
            // call runs before that commit.
            editor = editor_ -> {
                editor_.putBoolean(Constants.AGREE_LOCAL_PROTOCOL_OOBE, isSigned);
                editor_.putBoolean(Constants.AGREE_LOCAL_PROTOCOL, isSigned);
                editor_.putString(Constants.AGREEMENT_VERSION, "");
                editor_.putString(Constants.ACCOUNT_SERVICE_ZONE, "");
                editor_.putInt(Constants.AGREEMENT_SITE_ID, 0);
                AgreementLog.LOG.i(TAG, "setSignedForDevice, " + "country: " + homeCountry + ", isSigned: " + isSigned);
            };
        } else {
            editor = editor_ -> {
                // Signing removes the stop-service flag and sets only the normal flag, not the
                // OOBE one.
                editor_.remove(Constants.STOP_SERVICE);
                editor_.putBoolean(Constants.AGREE_LOCAL_PROTOCOL, isSigned);
                // The version and entity are captured at signing time, so later checks can detect
                // a change.
                String agreementVer = getAgreementVer();
                editor_.putString(Constants.AGREEMENT_VERSION, agreementVer);
                editor_.putString(Constants.ACCOUNT_SERVICE_ZONE, homeCountry);
                int siteID = AgreementHomeCountryUtil.getSigningEntity(homeCountry);
                editor_.putInt(Constants.AGREEMENT_SITE_ID, siteID);
                AgreementLog.LOG.i(TAG, "setSignedForDevice, " + "country: " + homeCountry + ", signingEntity: " + siteID
                        + ", isSigned: " + isSigned + ", agreementVer: " + agreementVer);
            };
        }
        SP.getInstance().batchEdit(editor);
    }

    public static void setSignedForDeviceByOOBE(String homeCountry, boolean isSigned) {

        SP.IBatchEdit editor;
        // Cancelling OOBE also resets the shared version, zone and site id, which invalidates a
        // normal device signature too, even though AGREE_LOCAL_PROTOCOL stays set.
        if (!isSigned) {
            editor = editor_ -> {
                editor_.putBoolean(Constants.AGREE_LOCAL_PROTOCOL_OOBE, isSigned);
                editor_.putString(Constants.AGREEMENT_VERSION, "");
                editor_.putString(Constants.ACCOUNT_SERVICE_ZONE, "");
                editor_.putInt(Constants.AGREEMENT_SITE_ID, 0);
                AgreementLog.LOG.i(TAG, "setSignedForDeviceByOOBE, " + "country: " + homeCountry + ", isSigned: "
                        + isSigned);
            };
        } else {
            editor = editor_ -> {
                editor_.remove(Constants.STOP_SERVICE);
                editor_.putBoolean(Constants.AGREE_LOCAL_PROTOCOL_OOBE, isSigned);
                String agreementVer = getAgreementVer();
                editor_.putString(Constants.AGREEMENT_VERSION, agreementVer);
                editor_.putString(Constants.ACCOUNT_SERVICE_ZONE, homeCountry);
                int siteID = AgreementHomeCountryUtil.getSigningEntity(homeCountry);
                editor_.putInt(Constants.AGREEMENT_SITE_ID, siteID);
                AgreementLog.LOG.i(TAG, "setSignedForDeviceByOOBE, " + "country: " + homeCountry + ", signingEntity: "
                        + siteID + ", isSigned: " + isSigned + ", agreementVer: " + agreementVer);
            };
        }
        SP.getInstance().batchEdit(editor);
    }

    /**
     * sign or cancel sign online protocol
     */
    public static void setSignedForUser(String homeCountry, boolean isSigned) {
        AgreementLog.LOG.i(TAG, "setSignedForUser, " + "country: " + homeCountry + ", isSigned: " + isSigned);

        // Cancelling only blanks the hash; the zone, site id, language and sign time remain.
        if (!isSigned) {
            SP.getInstance().putString(Constants.AGREE_ONLINE_PROTOCOL, "");
        } else {
            SP.getInstance()
                    .batchEdit(editor_ -> {
                        editor_.remove(Constants.STOP_SERVICE);
                        // The user id is read when the batch runs, and the hash binds the
                        // signature to it and to homeCountry, matching the check in
                        // isSignedForUser.
                        String userId = UserSession.getInstance().getUserId();
                        editor_.putString(Constants.AGREE_ONLINE_PROTOCOL,
                                AesCryptoUtils.hash(userId + "|" + homeCountry));
                        // Overwriting the zone and site id here also changes what the device
                        // checks compare against, so signing as a user under another country
                        // invalidates the device signature.
                        editor_.putString(Constants.ACCOUNT_SERVICE_ZONE, homeCountry);
                        int siteID = AgreementHomeCountryUtil.getSigningEntity(homeCountry);
                        editor_.putInt(Constants.AGREEMENT_SITE_ID, siteID);
                        editor_.putString(Constants.LANGUAGE_SERVICE_ZONE,
                                AgreementInfoManager.getHelper().getTelePhoneLanguage());
                        // This is the only write of this time, and it feeds the 15-day check in
                        // isSignedForUserCheckSignTime.
                        editor_.putLong(Constants.USER_SING_TIME_OFFLINE, System.currentTimeMillis());
                    });
        }
    }

    public static void setStoppedService(boolean stoppedService) {

        SP.getInstance().putBoolean(Constants.STOP_SERVICE, stoppedService);
    }

    public static void setSupportAssociateAgreement(boolean enable) {
        // Updates both the in-memory default and the persisted flag; after this call the persisted
        // value is what isServerSupportAssociateAgreement returns.
        supportAssociateAgreement = enable;
        SP.getInstance().putBoolean(Constants.SUPPORT_ASSOCIATE_AGREEMENT, enable);
    }
}
