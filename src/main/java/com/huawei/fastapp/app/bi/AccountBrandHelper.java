/*
 * Fetches the account brand string from the HMS account content provider and hands it to a
 * ResultCallback2. getAccountBrand runs three checks in order on a background task: the HMS
 * package version from isHmsVersionSupported, a trust check on the provider authority, and
 * isLoggedIn. isLoggedIn reads the has_login URI and falls back to AccountManager accounts typed
 * by the HMS package name. A null context or any failed check yields an empty string, while a
 * brand query that returns no row or throws yields null.
 */
package com.huawei.fastapp.app.bi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.AppTrustChecker;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ThreadUtils;
import com.huawei.hms.utils.HMSPackageManager;

/**
 * AccountBrandHelper
 */
public class AccountBrandHelper {

    private static final String tag = "QuickAppHiAnalyticsHelper";

    /**
     * Authority given to the trust check in getAccountBrand; it must match the host of both
     * content URIs below, or the check guards a different provider than the one queried.
     */
    private static final String accountProviderAuthority = "com.huawei.hwid.api.provider";

    private static final String hasLoginUri = "content://com.huawei.hwid.api.provider/has_login";

    /**
     * Only the first column of the first row returned by this URI is read as the brand.
     */
    private static final String queryBrandUri = "content://com.huawei.hwid.api.provider/queryAccountBrand";

    /**
     * 判断HMS版本是否满足要求
     */
    private boolean isHmsVersionSupported(Context context) {
        // Any exception from resolving the HMS package name or from getPackageInfo, including the
        // package not being installed, is caught below and counts as unsupported.
        try {
            PackageInfo pkgInfo = context.getPackageManager()
                        .getPackageInfo(HMSPackageManager.getInstance(context).getHMSPackageName(),
                                16384);

            // The threshold comparison is delegated to CollectionUtils.isVersionCodeAbove, and a
            // false result from it means unsupported.
            if (!CollectionUtils.isVersionCodeAbove(pkgInfo, 50008100L, true)) {
                return false;
            }
        } catch (Exception e) {
            FastLogUtils.e(tag, "isHmsVersionSupport exception.");
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the provider row has hasLogin equal to 1. When the provider gives no
     * row, or the query fails with a non-security exception, it instead returns true if
     * GET_ACCOUNTS is granted and at least one account of the HMS package type exists.
     */
    @SuppressLint("MissingPermission")
    private boolean isLoggedIn(Context context) {
        if (context == null) {
            return false;
        }
        boolean isLogin = false;
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.parse(hasLoginUri);
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // A missing column or a failed read throws into the generic catch below, which
                // runs the same account fallback as the no-row branch.
                int hasLogin = cursor.getInt(cursor.getColumnIndex("hasLogin"));
                FastLogUtils.d(tag, "isLogin:" + hasLogin);
                if (1 == hasLogin) {
                    isLogin = true;
                }
            } else {
                // The permission is checked before getAccountsByType is called, so without
                // GET_ACCOUNTS the result stays false; the SuppressLint on the method covers this
                // call.
                if (ContextCompat.checkSelfPermission(context, "android.permission.GET_ACCOUNTS")
                        == PackageManager.PERMISSION_GRANTED) {
                    Account[] accounts = AccountManager.get(context)
                            .getAccountsByType(HMSPackageManager.getInstance(context).getHMSPackageName());
                    if (accounts != null && accounts.length > 0) {
                        isLogin = true;
                    }
                }
            }
        } catch (SecurityException e) {
            // A SecurityException skips the account fallback entirely, so the method returns
            // false.
            FastLogUtils.e("SecurityException");
        } catch (Exception e) {
            // This fallback has its own catch so that a failure here still lets the method return
            // its false default.
            try {
                if (ContextCompat.checkSelfPermission(context, "android.permission.GET_ACCOUNTS")
                        == PackageManager.PERMISSION_GRANTED) {
                    Account[] accounts = AccountManager.get(context).getAccountsByType(
                            HMSPackageManager.getInstance(context).getHMSPackageName());
                    if (accounts != null && accounts.length > 0) {
                        isLogin = true;
                    }
                }
            } catch (Exception e2) {
                FastLogUtils.e(tag, "isLogin t");
            }
        } finally {
            // The cursor is closed on every path, including both exception branches.
            if (cursor != null) {
                cursor.close();
            }
        }

        return isLogin;
    }


    /**
     * 获取AccountBrand
     */
    public void getAccountBrand(final Context context, @NonNull final ResultCallback2<String> callback) {
        // A null context is answered synchronously, before any task is queued.
        if (context == null) {
            FastLogUtils.e(tag, "getAccountBrand context is null.");
            callback.onResult("");
            return;
        }
        Runnable bgTask = new Runnable() {
            @Override
            public void run() {
                // Each failed check reports an empty string and returns, so every run of the task
                // calls the callback exactly once.
                if (!isHmsVersionSupported(context)) {
                    FastLogUtils.e(tag, "getAccountBrand version not support.");
                    callback.onResult("");
                    return;
                }

                if (!AppTrustChecker.isTrustedContentProvider(context.getApplicationContext(), accountProviderAuthority)) {
                    callback.onResult("");
                    return;
                }

                if (!isLoggedIn(context)) {
                    FastLogUtils.e(tag, "getAccountBrand version not lo in.");
                    callback.onResult("");
                    return;
                }

                ContentResolver resolver = context.getContentResolver();
                Uri uri = Uri.parse(queryBrandUri);
                Cursor cursor = null;
                // Stays null when the cursor is null or empty or the query throws, so the callback
                // can receive null rather than an empty string.
                String accountBrand = null;
                try {
                    cursor = resolver.query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        accountBrand = cursor.getString(0);
                        FastLogUtils.d(tag, "accountBrand success:" + accountBrand);
                    } else {
                        FastLogUtils.d(tag, "accountBrand failed cursor.");
                    }
                } catch (SecurityException e) {
                    FastLogUtils.e("SecurityException");
                } catch (Exception e2) {
                    FastLogUtils.e(tag, "getAcccountBrand exception.");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Reached after the try block on success and after either catch, carrying whatever
                // brand was read.
                callback.onResult(accountBrand);
            }
        };
        // getAccountBrand does no provider or package I/O itself; every check and query after the
        // null-context test happens inside bgTask as scheduled by ThreadUtils.INSTANCE.
        ThreadUtils.INSTANCE.execute(bgTask);
    }

    /**
     * 结果回调
     */
    public interface ResultCallback2<T> {
        /**
         * 结果回调
         */
        void onResult(T result);
    }
}
