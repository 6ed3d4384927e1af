/*
 * Stamps account-related event records with fixed SDK version strings, the installed HMS package's
 * versionName and the current user id, then hands each record to one static listener. init()
 * stores the listener and tries the version lookup once. report() retries that lookup whenever the
 * cached name is still empty, so a failed first lookup does not stick. Nothing is reported until
 * init() has supplied a non-null listener.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.utils.HMSPackageManager;

public class AccountBiReporter {

    public static final String ACTION_SIGN_IN = "SignIn";
    public static final String ACTION_SILENT_SIGN_IN = "SilentSignIn";
    public static final String ACTION_JUMP_TO_ACCOUNT_INFO = "JumpToAccountInfo";
    public static final String ACTION_CHANGE_SERVICE_COUNTRY = "ChangeServiceCountry";
    public static final String ACTION_GET_SESSION = "GetSession";
    public static final String ACTION_SIGN_IN_WITH_CODE = "SignInWithCode";
    public static final String ACTION_LOG_OUT = "LogOut";

    private static final String TAG = "AccountBiDelegate";

    private static ChangeListener delegate;

    /**
     * Cached versionName of the HMS package. It stays null while lookups fail, so report() can
     * then set a null HMS version.
     */
    private static String hmsVersionName;

    private static void loadHmsVersionName(Context context) {
        if (context == null) {
            return;
        }

        // The two specific catch blocks overwrite this text; any other exception is logged with it
        // unchanged.
        String message = "getHMSPackage Exception";

        try {
            String hmsPackage = HMSPackageManager
                    .getInstance(context)
                    .getHMSPackageName();
            PackageInfo packageInfo = context
                    .getPackageManager()
                    .getPackageInfo(hmsPackage, 16384);
            hmsVersionName = packageInfo.versionName;
            return;
        } catch (PackageManager.NameNotFoundException e) {
            message = "getHMSPackage NameNotFoundException";
        } catch (UnsupportedOperationException e) {
            message = "getHMSPackage UnsupportedOperationException";
        } catch (Exception e) {
            // logged below with the generic message
        }

        FastLogUtils.eF(TAG, message);
    }

    /**
     * A null listener leaves any earlier listener in place, and the version lookup runs either
     * way.
     */
    public static void init(Context context, ChangeListener delegate) {
        if (delegate != null) {
            AccountBiReporter.delegate = delegate;
        }
        loadHmsVersionName(context);
    }

    public static void report(Context context, EventRecord record) {
        // Without a listener or a record, the event is dropped and nothing is logged.
        if (delegate != null && record != null) {
            record.setAccountSdkVersion("11.4.2.300");
            record.setHwIdSdkVersion("6.1.0.300");
            record.setUserAuthSdkVersion("11.2.1.100");

            // The lookup is retried only while the cached name is empty, so one success serves
            // every later report.
            if (TextUtils.isEmpty(hmsVersionName)) {
                loadHmsVersionName(context);
            }
            record.setHmsApkVersion(hmsVersionName);
            record.setUserId(AccountSessionManager.getInstance().getUserId());

            delegate.onChanged(record);
        }
    }
}
